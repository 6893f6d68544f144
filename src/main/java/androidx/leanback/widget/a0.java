package androidx.leanback.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import dialogs.DialogCallback;
import dialogs.DialogListener;

/**
 * The app's alert-dialog helper (kept under the name the minifier gave it). The dialog is made
 * before its listeners are set, so the buttons and the dismissal read c, d_2, e and f when they
 * happen: d_2 the positive button, e the neutral one, f the negative one, c the dismissal.
 */
public class a0 {
    public Object b;
    public DialogCallback c;
    public DialogListener d_2;
    public DialogListener e;
    public DialogListener f;

    public a0(int unused) {
    }

    /** Builds the dialog at once (in b) with a positive and a negative button. */
    public a0(AlertDialog.Builder builder, String positive, String negative) {
        d(builder, positive, negative, "");
        this.b = b(builder);
    }

    public static AlertDialog.Builder a(Context context, String title, String message) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message);
    }

    /** Sets the buttons whose label is not empty. */
    public final void d(AlertDialog.Builder builder, String positive, String negative, String neutral) {
        if (!positive.isEmpty()) {
            builder.setPositiveButton(positive, (dialog, which) -> press(this.d_2));
        }
        if (!negative.isEmpty()) {
            builder.setNegativeButton(negative, (dialog, which) -> press(this.f));
        }
        if (!neutral.isEmpty()) {
            builder.setNeutralButton(neutral, (dialog, which) -> press(this.e));
        }
    }

    public final AlertDialog b(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener((DialogInterface d) -> {
            if (this.c != null) {
                this.c.onDialogDismiss();
            }
        });
        return dialog;
    }

    private void press(DialogListener listener) {
        if (listener != null) {
            listener.onDialogButtonPress(this);
        }
    }
}
