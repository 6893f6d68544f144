/*
 * Joins a text and a line with StringBuilders.of and returns that builder.
 */
package text;

import app.text.StringBuilders;

/** Text joins. */
public final class TextHelper {
    public static StringBuilder appendLine(String text, String line) {
        return StringBuilders.of(text, line);
    }
}
