/*
 * An immutable triple of cast type, mode and direction, each fixed at construction.
 */
package net.dortevo.xctool;

public final class XCCastMethod {
    public final int type;
    public final int mode;
    public final int direction;

    public XCCastMethod(int type, int mode, int direction) {
        this.type = type;
        this.mode = mode;
        this.direction = direction;
    }
}
