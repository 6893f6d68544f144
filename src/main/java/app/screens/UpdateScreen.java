/*
 * Handles the phone update flow's HTTP answers on OkHttp's background thread and sends every
 * user-visible result to the UI thread. Mode 0 checks the JSON reply and either stores a newer
 * ConnectionInfo on the activity or reports that the app is up to date. Mode 1 streams the package
 * body through a ResponseBodyHandler into the activity's install-session stream. Any exception
 * thrown while handling either mode ends in the same failure message.
 */
package app.screens;

import java.io.IOException;

import app.callbacks.UiTaskRunnable;
import app.util.XcUtils;
import net.dortevo.xctool.ConnectionInfo;
import net.obvalia.mobile.UpdateActivity;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import net.obvalia.R;

/** The phone UpdateActivity's HTTP callback: mode 0 the update.json check, mode 1 the package download. */
public final class UpdateScreen implements Callback {
    public final UpdateActivity activity;
    public final int mode;

    public UpdateScreen(UpdateActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        XcUtils.logError("UpdateActivity", "result failure IOException " + e.getMessage());
        activity.runOnUiThread(new UiTaskRunnable(this, call, mode == 0 ? 8 : 9, false));
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            XcUtils.logDebug("UpdateActivity", "response code " + response.code());
            if (!response.isSuccessful()) {
                throw new RuntimeException("not success response code " + response.code());
            }
            ResponseBody body = response.body();
            if (mode == 0) {
                // The check needs the type to start with the JSON type. "application/json;
                // charset=utf-8" passes, while "text/x; application/json" or a missing type fails.
                if (body.contentType() == null || body.contentType().toString().indexOf("application/json") != 0) {
                    throw new RuntimeException("invalid content type");
                }
                ConnectionInfo result = XcUtils.parseUpdateResponse(body.string(), activity.getPackageName());
                // The activity's updateInfo is set only on this branch, where the update is marked
                // forced and is newer.
                if (result.forced && XcUtils.isNewerVersion(result.versionMajor, result.versionMinor)) {
                    activity.updateInfo = result;
                    String message = activity.getString(R.string.new_version) + ": " + result.versionMajor + "." + result.versionMinor;
                    activity.runOnUiThread(() -> activity.showMessage(message, 2));
                } else {
                    activity.runOnUiThread(() -> activity.showMessage(activity.getString(R.string.latest_version) + ".", 1));
                }
            } else {
                ResponseBodyHandler sink = new ResponseBodyHandler(this, 0);
                // readAll pushes the whole body through the sink's write calls. close then fsyncs
                // and closes the session stream.
                body.source().readAll(sink);
                sink.close();
            }
        } catch (IOException | RuntimeException e) {
            XcUtils.logError("UpdateActivity", "failed on response " + e.getMessage());
            activity.runOnUiThread(() -> activity.showMessage(activity.getString(R.string.update_failed) + ". " + activity.getString(R.string.try_again_later) + ".", 7));
        }
        // This runs after both the success path and the caught-failure path, so the response is
        // released either way.
        response.close();
    }
}
