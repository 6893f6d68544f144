/*
 * Hides part of the video screen when run. Kind 0 hides only the zoom overlay, and every other
 * kind hides the controls together with both panels.
 */
package app.screens;

import android.view.View;

import net.obvalia.mobile.VideoActivity;

/** The video screen's delayed hides: kind 0 the zoom overlay, kind 1 the controls after picture-in-picture. */
public final class DelayedTask implements Runnable {
    public final VideoActivity activity;
    public final int kind;

    public DelayedTask(VideoActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.kind == 0) {
            this.activity.zoomOverlay.setVisibility(View.GONE);
            return;
        }
        // These are the same three steps as the hiding branch of the video screen's controls
        // toggle.
        this.activity.hideControls();
        this.activity.controlPanel.setVisibility(View.GONE);
        this.activity.sliderPanel.setVisibility(View.GONE);
    }
}
