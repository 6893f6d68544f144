/*
 * Starts UpdateTVActivity from the update dialog and passes along the ConnectionInfo that the
 * wrapped UiTaskRunnable holds, as the UPDATE_RESULT extra.
 */
package app.tv.ui;

import android.app.Activity;
import android.content.Intent;

import dialogs.ButtonDialog;

import app.callbacks.OwnerCallback;
import app.callbacks.UiTaskRunnable;
import dialogs.DialogListener;
import net.dortevo.xctool.ConnectionInfo;
import net.obvalia.tv.UpdateTVActivity;

/** The buttons of the TV "update available" dialog: the positive one opens the update screen. */
public final class TvButtonListener implements DialogListener {
    public final UiTaskRunnable task;

    public TvButtonListener(UiTaskRunnable task) {
        this.task = task;
    }

    @Override
    public void onDialogButtonPress(ButtonDialog dialog) {
        if (dialog.positiveListener == this) {
            // The task's argument must be an OwnerCallback whose owner is an Activity, and
            // task.owner must be a ConnectionInfo, or these casts throw. Any other button does
            // nothing here.
            Activity activity = (Activity) ((OwnerCallback) task.argument).owner;
            Intent intent = new Intent(activity, UpdateTVActivity.class);
            intent.putExtra("UPDATE_RESULT", (ConnectionInfo) task.owner);
            activity.startActivity(intent);
        }
    }
}
