package dialogs;


/** Told when a button of a dialog of the ButtonDialog helper is pressed. */
public interface DialogListener {
    void onDialogButtonPress(ButtonDialog dialog);
}
