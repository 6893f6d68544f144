/*
 * Clears the VideoTVActivity's dialog field when a dialog is dismissed or one of its buttons is
 * pressed, so both callbacks leave the activity without a dialog reference.
 */
package app.tv.ui;

import dialogs.ButtonDialog;
import dialogs.DialogCallback;
import dialogs.DialogListener;
import net.obvalia.tv.VideoTVActivity;

public final class VideoDialogListener implements DialogCallback, DialogListener {
    public final VideoTVActivity activity;

    public VideoDialogListener(VideoTVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogDismiss() {
        activity.dialog = null;
    }

    @Override
    public void onDialogButtonPress(ButtonDialog dialog) {
        activity.dialog = null;
    }
}
