package app.ui;

/** Told which choice of an OptionPickerDialog was tapped. */
public interface OptionPickerListener {
    void onAvatarOptionSelected(int optionId, AvatarChoice option);
}
