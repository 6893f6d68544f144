package androidx.activity.result;

import android.app.Activity;
import android.content.Context;

import app.util.XcUtils;

/** Outlined helpers: string joins and a debug log with an int. */
public final class b_2 {
    public static void k(String prefix, int value, String tag) {
        XcUtils.logDebug(tag, prefix + value);
    }

    public static void m(StringBuilder text, int value, String tag) {
        text.append(value);
        XcUtils.logDebug(tag, text.toString());
    }

    public static String g(String a, String b) {
        return a + b;
    }

    public static String d(Context context, int resId, StringBuilder sb, String suffix) {
        sb.append(context.getString(resId));
        sb.append(suffix);
        return sb.toString();
    }

    public static StringBuilder i(String a, Object b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }

    public static boolean o(Context context) {
        return context instanceof Activity;
    }
}
