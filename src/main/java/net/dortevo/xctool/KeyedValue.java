/*
 * Pairs a value with a new StringKey built from the given key's text.
 */
package net.dortevo.xctool;

public final class KeyedValue {
    public final StringKey key;
    public final Object value;

    public KeyedValue(StringKey key, Object value) {
        this.key = new StringKey(key.text);
        this.value = value;
    }

}
