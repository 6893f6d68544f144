package net.dortevo.xctool;

/** A ranged media setting: step, minimum, maximum and the current value. */
public final class XCValue {
    public final long step;
    public final long min;
    public final long max;
    public final long value;

    public XCValue(long step, long min, long max, long value) {
        this.step = step;
        this.min = min;
        this.max = max;
        this.value = value;
    }
}
