package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's alert-dialog helper. The dialog is made before its listeners are set, so the buttons
 * and the dismissal read the listener fields when they happen.
 */
public class ButtonDialog {
    public Object dialog;
    public DialogCallback dismissCallback;
    public DialogListener positiveListener;
    public DialogListener neutralListener;
    public DialogListener negativeListener;

    public ButtonDialog(int unused) {
    }

    /** Builds the dialog at once (in the dialog field) with a positive and a negative button. */
    public ButtonDialog(AlertDialog.Builder builder, String positive, String negative) {
        setButtons(builder, positive, negative, "");
        this.dialog = create(builder);
    }

    public static AlertDialog.Builder newBuilder(Context context, String title, String message) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message);
    }

    /** Sets the buttons whose label is not empty. */
    public final void setButtons(AlertDialog.Builder builder, String positive, String negative, String neutral) {
        if (!positive.isEmpty()) {
            builder.setPositiveButton(positive, (dialog, which) -> press(this.positiveListener));
        }
        if (!negative.isEmpty()) {
            builder.setNegativeButton(negative, (dialog, which) -> press(this.negativeListener));
        }
        if (!neutral.isEmpty()) {
            builder.setNeutralButton(neutral, (dialog, which) -> press(this.neutralListener));
        }
    }

    public final AlertDialog create(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener((DialogInterface d) -> {
            if (this.dismissCallback != null) {
                this.dismissCallback.onDialogDismiss();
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
