package app.text;

/** Outlined string building. */
public final class StringBuilders {
    public static StringBuilder of(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
