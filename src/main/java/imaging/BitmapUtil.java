package imaging;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;

import app.util.PermissionUtils;
import net.dortevo.xctool.FrontItem;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCXID;

import java.io.IOException;

import app.util.XcUtils;

/** Bitmap and colour helpers of the screens. */
public final class BitmapUtil {
    /** True when the system night mode is on. */
    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** A tile for the session: a colour taken from its id, with the first letter of its name. */
    public static Bitmap getSessionBitmap(FrontItem item) {
        Bitmap bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float[] hsv = {(item.session.hashCode() & 0x7fffffff) % 360, 0.5f, 0.6f};
        canvas.drawColor(Color.HSVToColor(hsv));
        String name = PermissionUtils.getSessionName(item);
        if (!name.isEmpty()) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(64f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(name.substring(0, 1).toUpperCase(), 64f, 86f, paint);
        }
        return bitmap;
    }

    /** A blurred copy: scaled down to an eighth and back up with filtering. */
    public static Bitmap blurBitmap(Bitmap source) {
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 8), Math.max(1, source.getHeight() / 8), true);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }

    /** The bitmap cut to a circle on a disc of the given colour. */
    public static Bitmap circleBitmap(Bitmap source, int color) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - 2f, paint);
        return out;
    }

    /** A new full-install session of the package installer, or null. */
    public static PackageInstaller.Session createInstallSession(Context context) {
        try {
            PackageInstaller installer = context.getPackageManager().getPackageInstaller();
            int id = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            return installer.openSession(id);
        } catch (IOException | RuntimeException e) {
            XcUtils.logError("BitmapUtil", "install session " + e.getMessage());
            return null;
        }
    }

    /** Commits the written session; the installer reports to activityClass with action package + actionSuffix. */
    public static boolean commitInstallSession(Activity activity, PackageInstaller.Session session, Class<?> activityClass, String actionSuffix) {
        if (session == null) {
            return false;
        }
        try {
            Intent intent = new Intent(activity, activityClass).setAction(activity.getPackageName() + actionSuffix);
            PendingIntent pending = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            session.commit(pending.getIntentSender());
            session.close();
            return true;
        } catch (RuntimeException e) {
            XcUtils.logError("BitmapUtil", "commit " + e.getMessage());
            return false;
        }
    }

    /** The saved avatar image, or the default avatar of the id when there is none. */
    public static Bitmap decodeAvatar(XCXID id, byte[] data) {
        Bitmap bitmap = data == null || data.length == 0 ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null)
            return bitmap;
        FrontItem item = new FrontItem();
        item.session = new XCXID(id);
        return getSessionBitmap(item);
    }

    /** The bitmap scaled to fit in size, keeping its shape; null for an empty bitmap. */
    public static Bitmap scale(Bitmap bitmap, XCSize size) {
        if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0)
            return null;
        float ratio = Math.min((float) size.width / bitmap.getWidth(), (float) size.height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false), Math.max(1, Math.round(bitmap.getWidth() * ratio)), Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }

    /** The bitmap as PNG bytes. */
    public static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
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
