package app.screens;

import app.ui.SettingsEntry;

/** Told when a settings row is tapped; the row's id picks what happens. */
public interface SettingsCallback {
    void onSettingSelected(int optionId, SettingsEntry option);
}
