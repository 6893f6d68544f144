package app.screens;

import net.obvalia.mobile.ActivateActivity;

/** The screen that the activation request report back to. */
public final class ActivateScreen {
    public final ActivateActivity activity;

    public ActivateScreen(ActivateActivity activity) {
        this.activity = activity;
    }
}
