package app.screens;

import net.obvalia.mobile.FrontActivity;

/** The screen that the front screen's update check report back to. */
public final class FrontScreen {
    public final FrontActivity activity;

    public FrontScreen(FrontActivity activity) {
        this.activity = activity;
    }
}
