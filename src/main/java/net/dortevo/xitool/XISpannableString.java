package net.dortevo.xitool;

import java.io.Serializable;

/** Text that travels in Intent extras (selection entries). */
public final class XISpannableString implements Serializable {
    public String text;

    public XISpannableString() {
        this("");
    }

    public XISpannableString(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
