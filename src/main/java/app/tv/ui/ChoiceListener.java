package app.tv.ui;

import androidx.leanback.widget.a0;

import dialogs.DialogCallback;
import dialogs.DialogListener;

/**
 * Listener of the TV video screen's "full version" dialog: the positive button opens the
 * downloads page; every button and the dismissal drop the screen's dialog reference.
 */
public final class ChoiceListener implements DialogListener, DialogCallback {
    public final VideoTVClickListener owner;

    public ChoiceListener(VideoTVClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onDialogButtonPress(a0 dialog) {
        if (dialog.d_2 == this) {
            android.support.v4.media.session.a_2.d0(this.owner.activity, "https://vendor.example/downloads");
        }
        this.owner.activity.dialog = null;
    }

    @Override
    public final void onDialogDismiss() {
        this.owner.activity.dialog = null;
    }
}
