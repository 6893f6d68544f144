package app.tv.ui;

import android.util.SparseArray;

import java.io.IOException;

import androidx.emoji2.text.t_2;
import dialogs.ButtonDialog;
import app.callbacks.UiTaskRunnable;
import app.format.BitrateFormatter;
import app.ui.compat.ViewUtils;
import app.util.UiHelpers;
import dialogs.DialogCallback;
import dialogs.DialogListener;
import dialogs.InputDialog;
import net.dortevo.xctool.HttpClientHolder;
import net.obvalia.tv.ActivateTVActivity;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import util.AppUtils;

/**
 * Listener of two dialogs. Built with a VideoTVClickListener: the TV video screen's "full
 * version" dialog; the positive button opens the downloads page, every button and the dismissal
 * drop the screen's dialog reference. Built with the licence screen, by kind: 0 and 1 are the OkHttp callbacks of the activation
 * request, 2 the Yes of the activation confirm, 3 and 4 the accept and clear buttons of the key
 * dialog. The server's answer sets the screen's state: 2xx activated, 403 forbidden, 409
 * incompatible, any other code invalid, no answer no network; a cancelled call changes nothing.
 */
public final class ChoiceListener implements DialogListener, DialogCallback, Callback {
    public final VideoTVClickListener owner;
    public final LicenseFragment fragment;
    public final int kind;

    public ChoiceListener(VideoTVClickListener owner) {
        this.owner = owner;
        this.fragment = null;
        this.kind = -1;
    }

    public ChoiceListener(LicenseFragment fragment, int kind) {
        this.owner = null;
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onDialogButtonPress(ButtonDialog dialog) {
        if (this.owner != null) {
            if (dialog.positiveListener == this) {
                UiHelpers.openUrl(this.owner.activity, "https://vendor.example/downloads");
            }
            this.owner.activity.dialog = null;
            return;
        }
        LicenseFragment f = this.fragment;
        switch (kind) {
            case 2/*activate*/:
                f.setState(2);
                String url = System.getProperty("obvalia.license.url", "https://vendor.example");
                f.pendingCall = HttpClientHolder.getInstance().enqueueRequest(url,
                        "activate?key=" + f.licenseKey + "&device=" + AppUtils.getDeviceId(f.activity),
                        new BitrateFormatter().buildUserAgent(f.activity), f.primaryListener, null);
                return;
            case 3/*accept key*/:
                String key = ((InputDialog) dialog).getText().trim();
                if (!new t_2(key).d()) {
                    SparseArray<Object> args = new SparseArray<Object>();
                    args.put(32, 22);
                    args.put(10, f.getString(2131820875) + ". " + f.getString(2131820792) + ".");
                    ViewUtils.showToast(f.activity, args);
                    return;
                }
                setKey(key, key);
                return;
            case 4/*clear key*/:
                setKey("", f.getString(2131820792));
                return;
            default:
                return;
        }
    }

    @Override
    public final void onDialogDismiss() {
        if (this.owner != null)
            this.owner.activity.dialog = null;
    }

    /** A changed key is shown in row 1 and must be activated again. */
    private void setKey(String key, String description) {
        LicenseFragment f = this.fragment;
        boolean changed = !key.equals(f.licenseKey);
        f.licenseKey = key;
        f.updateAction(f.getString(2131820711), 1, description);
        if (changed && f.state != 1)
            f.setState(0);
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        AppUtils.logError("c", "activation failed " + e.getLocalizedMessage());
        report(call, 9);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        int code = response.code();
        response.close();
        report(call, response.isSuccessful() ? 3 : code == 403 ? 6 : code == 409 ? 8 : 7);
    }

    private void report(Call call, int state) {
        BaseActivity activity = this.fragment.activity;
        if (activity == null)
            return;
        // Kinds 13/14 hide the host's activation progress unless the call was cancelled.
        activity.runOnUiThread(new UiTaskRunnable(new TvScreenHolder((ActivateTVActivity) activity), call, kind == 0 ? 13 : 14, false));
        activity.runOnUiThread(() -> {
            if (call.isCanceled() || this.fragment.pendingCall != call)
                return;
            this.fragment.pendingCall = null;
            this.fragment.setState(state);
        });
    }
}
