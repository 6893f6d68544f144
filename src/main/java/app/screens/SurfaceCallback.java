/*
 * Repaints an overlay surface of VideoActivity whenever its size or format changes. Each repaint
 * passes the panel and line colours and this kind's edge choice to
 * VideoActivity.paintPanelSurface.
 */
package app.screens;

import android.view.SurfaceHolder;

import net.obvalia.R;
import net.obvalia.mobile.VideoActivity;

/** Paints the overlay surfaces: kind 0 with its edge line at the bottom, kind 1 at the top. */
public final class SurfaceCallback implements SurfaceHolder.Callback {
    public final VideoActivity activity;
    public final int kind;

    public SurfaceCallback(VideoActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Painting happens only here, with the current width and height. Android calls
        // surfaceChanged at least once after a surface is created, so that first paint is covered;
        // kind 1 passes true.
        VideoActivity.paintPanelSurface(activity, holder, width, height, activity.getColor(R.color.panel), activity.getColor(R.color.panel_line), kind == 1);
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
    }
}
