/*
 * Reacts to layout passes of the activity's main overlay: when its size or the orientation differs
 * from what the activity last recorded, it records the new values and reruns the font, slider and
 * thumbnail updates, plus aspect and zoom once the screen size is valid.
 */
package layout;

import android.view.ViewTreeObserver;

import net.dortevo.xctool.XCSize;
import net.obvalia.mobile.VideoActivity;

/**
 * Kind 2: relays the video screen out once the main overlay's size or the orientation changed,
 * then removes itself (onConfigurationChanged adds it again).
 */
public final class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final VideoActivity activity;

    public LayoutChangeListener(int kind, VideoActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        int width = activity.mainOverlay.getWidth();
        int height = activity.mainOverlay.getHeight();
        int orientation = activity.getResources().getConfiguration().orientation;
        // Unchanged size and orientation return early and keep the listener registered for the
        // next pass.
        if (width == activity.lastLayoutSize.width && height == activity.lastLayoutSize.height && orientation == activity.orientation) {
            return;
        }
        // Removed before the updates, so one registration handles at most one change.
        activity.mainOverlay.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.lastLayoutSize = new XCSize(width, height);
        activity.orientation = orientation;
        activity.calcFontSize();
        activity.updateSliderWidths();
        activity.updateThumbnailVisibility();
        if (activity.screenSize.isValid()) {
            activity.updateAspectRatioAndZoom(false, false, false);
        }
    }
}
