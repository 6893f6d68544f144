package dialogs;

import androidx.leanback.widget.a0;

/** Told when a button of a dialog of the androidx.leanback.widget.a0 helper is pressed. */
public interface DialogListener {
    void onDialogButtonPress(a0 dialog);
}
