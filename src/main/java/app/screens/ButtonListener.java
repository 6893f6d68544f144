/*
 * Handles both buttons of the update dialog. The dialog is closed first, and only the positive
 * button goes on to start the update screen, passing along the update result that the task holds.
 */
package app.screens;

import android.content.DialogInterface;
import android.content.Intent;

import app.callbacks.UiTaskRunnable;
import net.dortevo.xctool.ConnectionInfo;
import net.obvalia.mobile.UpdateActivity;

/** The buttons of the "update available" dialog: the positive one opens the update screen. */
public final class ButtonListener implements DialogInterface.OnClickListener {
    public final UiTaskRunnable task;

    public ButtonListener(UiTaskRunnable task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The task is expected to carry the FrontScreen as its argument and the ConnectionInfo
            // as its owner; any other types fail these casts.
            FrontScreen screen = (FrontScreen) task.argument;
            Intent intent = new Intent(screen.activity, UpdateActivity.class);
            // The update screen receives the result under this key.
            intent.putExtra("UPDATE_RESULT", (ConnectionInfo) task.owner);
            screen.activity.startActivity(intent);
        }
    }
}
