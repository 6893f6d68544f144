package app.screens;

import android.content.DialogInterface;

/**
 * A built dialog, held as Object as its callers cast it (to Dialog or AlertDialog), and the
 * listeners its two buttons hand on to.
 */
public final class DialogHolder implements DialogInterface.OnClickListener {
    public Object dialog;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogInterface.OnClickListener listener = which == DialogInterface.BUTTON_POSITIVE ? positiveListener : negativeListener;
        if (listener != null) {
            listener.onClick(dialog, which);
        }
    }
}
