/*
 * A mutable fraction, used as XCVideoResolution's frame rate. Its default of 0/1 keeps the
 * denominator nonzero.
 */
package net.dortevo.xctool;

import java.io.Serializable;

public final class XCFraction implements Serializable {
    public int numerator;
    public int denominator;

    public XCFraction() {
        this(0, 1);
    }

    public XCFraction(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }
}
