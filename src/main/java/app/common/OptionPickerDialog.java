/*
 * Builds a list dialog from the choices' texts, in list order, and reports a tap as its index
 * together with the choice at that index. The listener is read only when a tap happens, so it can
 * be set after the dialog is built.
 */
package app.common;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;

import app.ui.AvatarChoice;
import app.ui.OptionPickerListener;

/** A list dialog of choices; the tapped one goes to the listener. */
public final class OptionPickerDialog {
    public final AlertDialog dialog;
    public final ArrayList<AvatarChoice> choices;
    public OptionPickerListener listener;

    public OptionPickerDialog(Context context, ArrayList<AvatarChoice> choices) {
        this.choices = choices;
        // The texts array has the same length and order as choices, so the tapped index picks the
        // matching entry in choices.
        CharSequence[] texts = new CharSequence[choices.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = choices.get(i).text;
        }
        dialog = new AlertDialog.Builder(context).setItems(texts, (d, which) -> {
            // With no listener set, a tap only closes the list.
            if (listener != null) {
                listener.onAvatarOptionSelected(which, choices.get(which));
            }
        }).create();
    }

    public void show() {
        dialog.show();
    }
}
