package app.text;

/** Starts a StringBuilder with two strings. */
public final class StringBuilders {
    public static StringBuilder of(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
