package app.tv.ui;

import android.view.View;

import core.SettingsStore;
import net.obvalia.tv.VideoTVActivity;

/**
 * Delayed jobs of the TV video screen. Kind 0 hides the info panel; kinds 1 and 2 (posted 300 and
 * 1300 ms after the colour controls first become usable) send the stored colour settings again, so
 * the decoder that has just started picks them up.
 */
public final class HideControlsTask implements Runnable {
    public final VideoTVActivity activity;
    public final int kind;

    public HideControlsTask(VideoTVActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.kind == 0) {
            this.activity.infoPanel.setVisibility(View.GONE);
            return;
        }
        VideoTVActivity.applyImageSettings(this.activity, SettingsStore.getInstance().load(this.activity));
    }
}
