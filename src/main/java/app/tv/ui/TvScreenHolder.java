package app.tv.ui;

import net.obvalia.tv.ActivateTVActivity;

/** The TV screen that the activation request reports back to. */
public final class TvScreenHolder {
    public final ActivateTVActivity activity;

    public TvScreenHolder(ActivateTVActivity activity) {
        this.activity = activity;
    }
}
