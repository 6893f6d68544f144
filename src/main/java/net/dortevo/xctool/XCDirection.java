package net.dortevo.xctool;

import java.io.Serializable;

/** Stream direction: 0 none, 1 out, 2 in, 3 both. */
public final class XCDirection implements Serializable {
    public final int value;

    public XCDirection() {
        this(0);
    }

    public XCDirection(int value) {
        this.value = value;
    }
}
