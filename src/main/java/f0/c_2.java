package f0;

import android.app.Activity;
import android.app.PictureInPictureParams;

/** Outlined API 26 calls for picture-in-picture. */
public final class c_2 {
    public static PictureInPictureParams.Builder c() {
        return new PictureInPictureParams.Builder();
    }

    public static void t(Activity activity, PictureInPictureParams params) {
        activity.enterPictureInPictureMode(params);
    }
}
