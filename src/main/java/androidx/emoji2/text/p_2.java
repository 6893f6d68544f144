package androidx.emoji2.text;

import android.app.Activity;

import java.io.IOException;

import app.callbacks.UiTaskRunnable;
import app.util.XcUtils;
import net.dortevo.xctool.ConnectionInfo;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Holder of a kind and its owner; kind 24 is the application as the network scanner's listener,
 * kind 15 the TV front's update check, which offers a newer version in a dialog (UiTaskRunnable 15).
 */
public final class p_2 implements Callback {
    public final int a;
    public final Object b;

    public p_2(int kind, Object target) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        XcUtils.logError("FrontTVActivity", "update check failure IOException " + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        ConnectionInfo result = XcUtils.newerUpdate(response, ((Activity) b).getPackageName());
        if (result != null) {
            ((Activity) b).runOnUiThread(new UiTaskRunnable(result, a, this));
        }
    }
}
