/*
 * A frame size and a frame rate. The copy constructor builds new XCSize and XCFraction objects, so
 * later edits to the copy do not reach the source.
 */
package net.dortevo.xctool;

import java.io.Serializable;

public final class XCVideoResolution implements Serializable {
    public XCSize size = new XCSize();
    public XCFraction rate = new XCFraction();

    public XCVideoResolution() {}

    public XCVideoResolution(XCVideoResolution other) {
        size = new XCSize(other.size);
        rate = new XCFraction(other.rate.numerator, other.rate.denominator);
    }

    /** Swaps width and height when the size is portrait. */
    public void rotateToLandscape() {
        if (size.height > size.width) {
            // Square and landscape sizes are left alone. For example, 720x1280 becomes 1280x720 in
            // a new XCSize.
            size = new XCSize(size.height, size.width);
        }
    }
}
