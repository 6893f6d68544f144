/*
 * Receives the answer to the front screen's update check on OkHttp's callback thread. When a newer
 * version exists, the result moves to the UI thread, where the dialog is offered.
 */
package app.screens;

import java.io.IOException;

import app.callbacks.UiTaskRunnable;
import app.util.XcUtils;
import net.dortevo.xctool.ConnectionInfo;
import net.obvalia.mobile.FrontActivity;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** The front screen's update check: a newer version is offered in a dialog (UiTaskRunnable kind 5). */
public final class FrontScreen implements Callback {
    public final FrontActivity activity;

    public FrontScreen(FrontActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A failed check is only logged, and the user sees nothing.
        XcUtils.logError("FrontActivity", "update check failure IOException " + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        // A null result means there is no newer version than this package, so nothing is shown.
        ConnectionInfo result = XcUtils.newerUpdate(response, activity.getPackageName());
        if (result != null) {
            // Dialogs must be built on the UI thread. This screen travels with the task so the
            // dialog's button can later reach the activity.
            activity.runOnUiThread(new UiTaskRunnable(result, 5, this));
        }
    }
}
