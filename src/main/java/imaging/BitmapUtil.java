package imaging;

import android.content.Context;
import android.content.res.Configuration;

/** Bitmap and colour helpers of the screens. */
public final class BitmapUtil {
    /** True when the system night mode is on. */
    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
