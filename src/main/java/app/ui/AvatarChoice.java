package app.ui;

import android.text.SpannableString;

/** One choice of the avatar picker: its id and the text shown. */
public final class AvatarChoice {
    public final int id;
    public final SpannableString text;

    public AvatarChoice(int id, SpannableString text) {
        this.id = id;
        this.text = text;
    }
}
