package text;

/** Text joins. */
public final class TextHelper {
    public static StringBuilder appendLine(String text, String line) {
        return new StringBuilder(text).append(line);
    }
}
