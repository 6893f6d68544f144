package dialogs;

/** Told when a dialog of the ButtonDialog helper is dismissed. */
public interface DialogCallback {
    void onDialogDismiss();
}
