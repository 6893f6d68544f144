package app.format;

import android.content.Context;
import android.os.Build;

import app.util.XcUtils;

public final class BitrateFormatter {
    /** "<package>/<major.minor> (Android <release>; <device>)". */
    public String buildUserAgent(Context context) {
        return context.getPackageName() + "/" + XcUtils.VERSION_MAJOR + "." + XcUtils.VERSION_MINOR
                + " (Android " + Build.VERSION.RELEASE + "; " + XcUtils.deviceModelName() + ")";
    }
}
