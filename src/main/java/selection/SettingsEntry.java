package selection;

/** A plain entry of the TV selection list: no link. */
public final class SettingsEntry extends SettingsChoiceEntry {
    public SettingsEntry(int index, String title, String value, String tag) {
        super(index, title, value, tag, "");
    }

    public SettingsEntry(String title, int index, String value) {
        super(title, index, value);
    }
}
