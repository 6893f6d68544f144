/*
 * Builds strings for logs and display. Two helpers append an int and log the text at debug level,
 * the others join strings, and one tests whether a Context is an Activity.
 */
package app.util;

import android.app.Activity;
import android.content.Context;

/** Small helpers: string joins and a debug log with an int. */
public final class Helpers {
    public static void logValue(String prefix, int value, String tag) {
        XcUtils.logDebug(tag, prefix + value);
    }

    public static void logAppended(StringBuilder text, int value, String tag) {
        // Appends into the caller's builder, so the value stays in it after logging.
        text.append(value);
        XcUtils.logDebug(tag, text.toString());
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String appendString(Context context, int resId, StringBuilder sb, String suffix) {
        sb.append(context.getString(resId));
        sb.append(suffix);
        return sb.toString();
    }

    public static StringBuilder builderOf(String prefix, Object value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    /**
     * Returns false for an application or service context, and also for a wrapper around an
     * activity.
     */
    public static boolean isActivity(Context context) {
        return context instanceof Activity;
    }
}
