package androidx.activity.result;

import app.util.XcUtils;

/** Outlined helpers: string joins and a debug log with an int. */
public final class b_2 {
    public static void k(String prefix, int value, String tag) {
        XcUtils.logDebug(tag, prefix + value);
    }

    public static String g(String a, String b) {
        return a + b;
    }

    public static StringBuilder i(String a, Object b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }
}
