/*
 * Serializable retry counter, limit and last error text; the no-argument constructor sets zeros
 * and empty text, and the int constructor leaves the text null.
 */
package net.dortevo.xctool;

import java.io.Serializable;

public final class RetryState implements Serializable {
    public int retryCount;
    public int maxRetries;
    public String lastError;

    public RetryState() {
        retryCount = 0;
        maxRetries = 0;
        lastError = "";
    }

    // Leaves all fields at their defaults
    public RetryState(int unused) {
    }
}
