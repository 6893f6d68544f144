/*
 * Thin wrappers that keep the picture-in-picture calls, which need API 26, in one class.
 */
package app.ui.compat;

import android.app.Activity;
import android.app.PictureInPictureParams;

/** API 26 calls for picture-in-picture. */
public final class PictureInPictureCompat {
    public static PictureInPictureParams.Builder newParamsBuilder() {
        return new PictureInPictureParams.Builder();
    }

    public static void enter(Activity activity, PictureInPictureParams params) {
        // Its boolean result is dropped.
        activity.enterPictureInPictureMode(params);
    }
}
