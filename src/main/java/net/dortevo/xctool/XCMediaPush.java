/*
 * Mutable timing, rotation and type fields for one media push, all starting at zero.
 */
package net.dortevo.xctool;

public final class XCMediaPush {
    public long pts;
    public long dts;
    public long duration;
    public int rotation;
    public int type;

    public XCMediaPush() {}
}
