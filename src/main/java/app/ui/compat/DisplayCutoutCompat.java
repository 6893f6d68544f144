package app.ui.compat;

import android.view.WindowManager;

/** API 28 call. */
public final class DisplayCutoutCompat {
    /** Lets the window extend into the display cutout on the short edges. */
    public static void useShortEdges(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
