package selection;

import java.io.Serializable;

import net.dortevo.xitool.XISpannableString;

/**
 * An entry of the TV selection list (IndexSelectionTVActivity): its title and value. An entry with
 * a url can't be picked: choosing it shows the url (with the SELECTION_DIALOG_* text, if given).
 */
public class SettingsChoiceEntry implements Serializable {
    public int index = -1;
    public XISpannableString title = new XISpannableString();
    public XISpannableString value = new XISpannableString();
    public SettingsDetail detail = new SettingsDetail();
    public int iconId = -1;
    public int imageId = -1;
    public int colorId = -1;
    public String tag = "";
    public String url = "";

    public SettingsChoiceEntry() {
    }

    public SettingsChoiceEntry(String title, int index, String value) {
        this(index, title, value, "", "");
    }

    public SettingsChoiceEntry(int index, String title, String value, String tag, String url) {
        this.index = index;
        this.title = new XISpannableString(title);
        this.value = new XISpannableString(value);
        this.tag = tag;
        this.url = url;
    }
}
