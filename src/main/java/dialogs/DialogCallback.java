package dialogs;

/** Told when a dialog of the androidx.leanback.widget.a0 helper is dismissed. */
public interface DialogCallback {
    void onDialogDismiss();
}
