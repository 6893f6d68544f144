package util;

import app.util.XcUtils;

/** Logging for the screens; the same levels as XcUtils. */
public final class AppUtils {
    public static void logInfo(String tag, String message) { XcUtils.logDebug(tag, message); }
    public static void logDebug(String tag, String message) { XcUtils.logDebug(tag, message); }
    public static void logWarning(String tag, String message) { XcUtils.logWarning(tag, message); }
    public static void logError(String tag, String message) { XcUtils.logError(tag, message); }
}
