/*
 * A mutable width and height pair. A size counts as valid only when both values are positive, so a
 * default 0x0 size is invalid.
 */
package net.dortevo.xctool;

import java.io.Serializable;

public final class XCSize implements Serializable {
    public int width;
    public int height;

    public XCSize() {}

    public XCSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public XCSize(XCSize other) {
        this(other.width, other.height);
    }

    public boolean isValid() {
        return width > 0 && height > 0;
    }

    /** Swaps width and height. */
    public void rotate() {
        // The old width is held first so the swap does not lose it. For example, 1080x1920 becomes
        // 1920x1080.
        int width = this.width;
        this.width = this.height;
        this.height = width;
    }
}
