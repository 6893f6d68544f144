package imaging;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.res.Configuration;

import java.io.IOException;

import app.util.XcUtils;

/** Bitmap and colour helpers of the screens. */
public final class BitmapUtil {
    /** True when the system night mode is on. */
    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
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
}
