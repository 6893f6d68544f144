package net.dortevo.xctool;

public final class Counter {

    /**
     * Starts at 0 for every new counter.
     */
    public long value = 0;

    public Counter()
    {
        new XCAudioDimension();
        new XCAudioDimension();
    }
}
