package app.ui;

/** A row of the phone settings screen; SettingsActionHandler dispatches on its id. */
public final class SettingsEntry {
    public final int id;
    public final String title;

    public SettingsEntry(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
