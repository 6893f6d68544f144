package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

/**
 * A ButtonDialog with one text field (id android.R.id.edit) under its message: positive, neutral
 * and negative buttons, each given only when its label is not empty.
 */
public class InputDialog extends ButtonDialog {
    public InputDialog(AlertDialog.Builder builder, String positive, String neutral, String negative) {
        super(0);
        setButtons(builder, positive, negative, neutral);
        this.dialog = create(builder);
    }

    public static AlertDialog.Builder createBuilder(Context context, String title, String message, String text, String hint) {
        EditText edit = new EditText(context);
        edit.setId(android.R.id.edit);
        edit.setSingleLine(true);
        edit.setText(text);
        edit.setHint(hint);
        return newBuilder(context, title, message).setView(edit);
    }

    /** The text in the field. */
    public final String getText() {
        EditText edit = ((AlertDialog) this.dialog).findViewById(android.R.id.edit);
        return edit == null ? "" : edit.getText().toString();
    }
}
