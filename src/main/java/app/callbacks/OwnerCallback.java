package app.callbacks;

import android.app.Activity;

import java.io.IOException;

import app.util.XcUtils;
import net.dortevo.xctool.ConnectionInfo;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Holder of a kind and its owner; kind 24 is the application as the network scanner's listener,
 * kind 15 the TV front's update check, which offers a newer version in a dialog (UiTaskRunnable 15).
 */
public final class OwnerCallback implements Callback {
    public final int kind;
    public final Object owner;

    public OwnerCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        XcUtils.logError("FrontTVActivity", "update check failure IOException " + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        ConnectionInfo result = XcUtils.newerUpdate(response, ((Activity) owner).getPackageName());
        if (result != null) {
            ((Activity) owner).runOnUiThread(new UiTaskRunnable(result, kind, this));
        }
    }
}
