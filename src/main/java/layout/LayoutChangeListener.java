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
        VideoActivity act = this.activity;
        int w = act.mainOverlay.getWidth();
        int h = act.mainOverlay.getHeight();
        int orientation = act.getResources().getConfiguration().orientation;
        if (w == act.lastLayoutSize.width && h == act.lastLayoutSize.height && orientation == act.orientation) {
            return;
        }
        act.mainOverlay.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        act.lastLayoutSize = new XCSize(w, h);
        act.orientation = orientation;
        act.calcFontSize();
        act.updateSliderWidths();
        act.updateThumbnailVisibility();
        if (act.screenSize.isValid()) {
            act.updateAspectRatioAndZoom(false, false, false);
        }
    }
}
