/*
 * An audio dimension type with no state, built without arguments.
 */
package net.dortevo.xctool;

public final class XCAudioDimension {
    public XCAudioDimension() {}
}
