package android.support.v4.media.session;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.core.app.NotificationCompat;

import app.ui.compat.ViewUtils;
import app.util.XcUtils;
import net.dortevo.xctool.XCXID;

/** Outlined application helpers: service notifications, typed messages and id labels. */
public final class a_2 {
    /** The capture service's foreground notification, opening the given front activity. */
    public static Parcelable m(Context context, Class activity) {
        return notification(context, activity, "capture");
    }

    /** The netstream service's foreground notification, opening the given front activity. */
    public static Parcelable n(Context context, Class activity) {
        return notification(context, activity, "netstream");
    }

    private static Notification notification(Context context, Class activity, String channel) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(channel, context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_LOW));
        }
        Intent open = new Intent(context, activity).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PendingIntent pending = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(context, channel)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentIntent(pending)
                .setOngoing(true)
                .build();
    }

    /** A typed message (key 32 = type) for the user, shown as a toast. */
    public static void f0(Context context, SparseArray params) {
        ViewUtils.showToast(context, params);
    }

    /** Label of an id in the info texts. */
    public static String r(Context context, XCXID id) {
        return id.getHexString();
    }

    /** Opens url in the browser. */
    public static void d0(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            XcUtils.logError("a_2", "no browser for " + url);
        }
    }
}
