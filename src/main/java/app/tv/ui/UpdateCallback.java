/*
 * Receives OkHttp results for the update screen in one of two modes fixed at construction: mode 0
 * handles the version check and any other mode handles the package download. A successful check
 * stores its parsed result in the owner's updateResult and posts a status task to the UI thread. A
 * download streams the body into a handler. Failures post a runnable on the owner's activity.
 * Every path first checks that the owner still has an activity, because these callbacks run on
 * OkHttp threads and can arrive after the fragment detaches.
 */
package app.tv.ui;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.screens.ResponseBodyHandler;
import app.callbacks.UiTaskRunnable;
import app.util.XcUtils;
import net.dortevo.xctool.ConnectionInfo;
import net.obvalia.R;
import progress.StatusUpdate;

public final class UpdateCallback implements okhttp3.Callback {
    public final int mode;
    public final UpdateCheckFragment owner;

    public UpdateCallback(UpdateCheckFragment updateCheckFragment, int mode) {
        this.mode = mode;
        this.owner = updateCheckFragment;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // A call that onPause cancelled may end after onDetach cleared the activity: nothing is
        // left to report to.
        if (this.owner.activity == null) {
            return;
        }
        // The two branches differ only in the log text and the code handed to UiTaskRunnable,
        // which lets the UI side tell a failed check from a failed download.
        switch (this.mode) {
            case 0:
                XcUtils.logError("UpdateCheckFragment", "result failure IOException " + e.getMessage());
                this.owner.activity.runOnUiThread(new UiTaskRunnable(this, call, 18, false));
                return;
            default:
                XcUtils.logError("UpdateCheckFragment", "result failure on download IOException " + e.getMessage());
                this.owner.activity.runOnUiThread(new UiTaskRunnable(this, call, 19, false));
                return;
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        if (this.owner.activity == null) {
            // The result is dropped, but closing the response still releases its connection.
            response.close();
            return;
        }
        // kind stays 1 throughout. It picks the FailureReporter variant for a failed check and is
        // also passed to ResponseBodyHandler for downloads.
        int kind = 1;
        switch (this.mode) {
            case 0:
                int checkCode = response.code();
                int resultState = 2;
                try {
                    XcUtils.logDebug("UpdateCheckFragment", "response code " + checkCode);
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body == null) {
                            throw new RuntimeException("no response body");
                        }
                        if (body.contentType() == null) {
                            throw new RuntimeException("no content type");
                        }
                        // indexOf(...) != 0 demands that the type start with application/json. So
                        // "application/json; charset=utf-8" passes, and any other type throws into
                        // the catch below.
                        if (body.contentType().toString().indexOf("application/json") != 0) {
                            throw new RuntimeException("invalid content type");
                        }
                        // body.string() reads the whole body at once. The response is closed
                        // before any UI text is built.
                        ConnectionInfo result = XcUtils.parseUpdateResponse(body.string(), this.owner.activity.getPackageName());
                        int minor = result.versionMinor;
                        int major = result.versionMajor;
                        response.close();
                        String message = this.owner.getString(R.string.latest_version) + ".";
                        // Only a result that is both forced and newer than the running version
                        // becomes state 2 and is kept in updateResult for the later download.
                        // Anything else ends in state 1 with the latest-version text. For example,
                        // major 3 and minor 2 give the new_version text followed by ": 3.2".
                        if (result.forced && XcUtils.isNewerVersion(major, minor)) {
                            XcUtils.logDebug("UpdateCheckFragment", "new version " + major + "." + minor + " is available");
                            StringBuilder sb = new StringBuilder();
                            sb.append(this.owner.getString(R.string.new_version));
                            sb.append(": ");
                            sb.append(major);
                            sb.append(".");
                            sb.append(minor);
                            message = sb.toString();
                            this.owner.updateResult = result;
                        } else {
                            resultState = 1;
                        }
                        this.owner.activity.runOnUiThread(new StatusUpdate(this, resultState, message, 6));
                        return;
                    }
                    // A non-2xx code is turned into an exception, so it shares the catch block's
                    // logging and failure report.
                    throw new RuntimeException("not success response code " + checkCode + " network " + response.networkResponse());
                } catch (IOException | RuntimeException e) {
                    XcUtils.logError("UpdateCheckFragment", "failed on response IOException " + e.getMessage());
                    response.close();
                    this.owner.activity.runOnUiThread(new FailureReporter(kind, this));
                    return;
                }
            default:
                int downloadCode = response.code();
                int downloadFailureKind = 2;
                try {
                    XcUtils.logDebug("UpdateCheckFragment", "download response code " + downloadCode);
                    if (response.isSuccessful()) {
                        ResponseBody downloadBody = response.body();
                        if (downloadBody == null) {
                            throw new RuntimeException("no response body");
                        }
                        ResponseBodyHandler sink = new ResponseBodyHandler(this, kind);
                        // readAll pulls the entire body through the sink on this background
                        // thread. The sink is closed once the body is exhausted.
                        downloadBody.source().readAll(sink);
                        sink.close();
                    } else {
                        throw new RuntimeException("not success response code " + downloadCode + " network " + response.networkResponse());
                    }
                } catch (IOException | RuntimeException e) {
                    XcUtils.logError("UpdateCheckFragment", "failed on response IOException " + e.getMessage());
                    this.owner.activity.runOnUiThread(new FailureReporter(downloadFailureKind, this));
                }
                response.close();
                return;
        }
    }
}
