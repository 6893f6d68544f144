package app.ui;

import java.io.Serializable;

/** A field of InputTextActivity: its hint, its text (prefilled, then as entered) and its label. */
public final class TextInputItem implements Serializable {
    public String hint;
    public String text;
    public String label;

    public TextInputItem(String hint, String text, String label) {
        this.hint = hint;
        this.text = text;
        this.label = label;
    }
}
