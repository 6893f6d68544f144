package androidx.emoji2.text;

import android.view.WindowManager;

/** Outlined API 28 call. */
public final class b_2 {
    /** Lets the window extend into the display cutout on the short edges. */
    public static void s(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
