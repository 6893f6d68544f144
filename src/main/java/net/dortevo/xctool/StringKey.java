/*
 * Immutable string wrapper usable as a map key: equality compares the text exactly through
 * compareTo, and hashCode is the text's hash, so equal keys hash alike. Null text throws in both.
 */
package net.dortevo.xctool;

public final class StringKey {
    public final String text;

    public StringKey(String text) {
        this.text = text;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (getClass() != object.getClass()) {
            return false;
        }
        StringKey stringKey = (StringKey)object;
        return text.compareTo(stringKey.text) == 0;
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }
}
