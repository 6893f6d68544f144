package app.format;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

import app.util.XcUtils;

public final class BitrateFormatter {
    /** "<package>/<major.minor> (Android <release>; <device>)". */
    public String buildUserAgent(Context context) {
        return context.getPackageName() + "/" + XcUtils.VERSION_MAJOR + "." + XcUtils.VERSION_MINOR
                + " (Android " + Build.VERSION.RELEASE + "; " + XcUtils.deviceModelName() + ")";
    }

    /** A bit rate in bits per second, as "N kbit/s" below a megabit and "N.N Mbit/s" above. */
    public static String format(Context context, long bitsPerSecond) {
        if (bitsPerSecond < 1000000) {
            return (bitsPerSecond / 1000) + " kbit/s";
        }
        return String.format(Locale.US, "%.1f Mbit/s", bitsPerSecond / 1000000.0);
    }
}
