package app.ui;

import java.io.Serializable;

import net.dortevo.xitool.XISpannableString;

/**
 * An entry of IndexSelectionActivity: its position, title and subtitle. An entry with a link is
 * one the user can't pick: tapping it shows the link instead.
 */
public class SelectionItem implements Serializable {
    public int index;
    public XISpannableString title = new XISpannableString();
    public XISpannableString subtitle = new XISpannableString();
    public String tag = "";
    public String link = "";
    public int linkMode;
    public boolean selectable = true;

    public SelectionItem(int index) {
        this.index = index;
    }

    public SelectionItem(String title, int index, String subtitle) {
        this(index, title, subtitle, "", "");
    }

    public SelectionItem(int index, String title, String subtitle, String tag, String link) {
        this.index = index;
        this.title = new XISpannableString(title);
        this.subtitle = new XISpannableString(subtitle);
        this.tag = tag;
        this.link = link;
    }
}
