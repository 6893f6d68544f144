/*
 * Holds a single long count, starting at zero, in a serializable object.
 */
package net.dortevo.xctool;

import java.io.Serializable;

public final class Counter implements Serializable {

    public long value = 0;

    public Counter()
    {
        new XCAudioDimension();
        new XCAudioDimension();
    }
}
