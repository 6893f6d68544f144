package androidx.activity;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

/** Outlined API 33 call: registers a back callback at the default priority. */
public final class o_2 {
    public static void k(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }

    /** The same call, under the name the phone video screen uses. */
    public static void h(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        k(dispatcher, callback);
    }
}
