package imaging;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import net.dortevo.xctool.FrontItem;

/** Bitmap and colour helpers of the screens. */
public final class BitmapUtil {
    /** True when the system night mode is on. */
    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** A session has no picture of its own: a square in a colour taken from its id. */
    public static Bitmap loadSessionIcon(FrontItem item) {
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        float[] hsv = {(item.session.hashCode() & 0x7fffffff) % 360, 0.5f, 0.8f};
        bitmap.eraseColor(Color.HSVToColor(hsv));
        return bitmap;
    }

    /** The large copy shown above the session name while connecting. */
    public static Bitmap createTopBitmap(Bitmap bitmap) {
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 2, bitmap.getHeight() * 2, true);
    }

    /** A copy drawn in one colour, keeping the shape's alpha. */
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(tinted).drawBitmap(bitmap, 0, 0, paint);
        return tinted;
    }

    public static int resolveColor(Context context, int colorRes) {
        return context.getColor(colorRes);
    }
}
