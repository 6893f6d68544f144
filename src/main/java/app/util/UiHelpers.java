package app.util;

import android.app.AlertDialog;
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

import app.screens.AlertHelper;
import app.ui.compat.ViewUtils;
import app.screens.DialogHolder;
import net.dortevo.xctool.ResolutionLevel;
import net.dortevo.xctool.StreamIds;
import net.dortevo.xctool.XCCodecVideo;
import net.dortevo.xctool.XCXID;
import net.obvalia.R;

/** Application helpers: service notifications, typed messages and id labels. */
public final class UiHelpers {
    /** The capture service's foreground notification, opening the given front activity. */
    public static Parcelable captureNotification(Context context, Class activity) {
        return notification(context, activity, "capture");
    }

    /** The netstream service's foreground notification, opening the given front activity. */
    public static Parcelable netstreamNotification(Context context, Class activity) {
        return notification(context, activity, "netstream");
    }

    private static Notification notification(Context context, Class activity, String channel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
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
    public static void showMessage(Context context, SparseArray params) {
        ViewUtils.showToast(context, params);
    }

    /** Label of an id in the info texts. */
    public static String idLabel(Context context, XCXID id) {
        return id.getHexString();
    }

    /** Opens url in the browser. */
    public static void openUrl(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            XcUtils.logError("UiHelpers", "no browser for " + url);
        }
    }

    /** Label of a streaming resolution level. */
    public static String resolutionLabel(Context context, ResolutionLevel level) {
        return AlertHelper.resolutionLabel(context, level);
    }

    /** Label of the audio source: device audio (loop), microphone (default) or none. */
    public static String audioSourceLabel(Context context, XCXID source) {
        if (source.equals(StreamIds.STREAMER_LOOP_AUDIO))
            return context.getString(R.string.audio_source_1_label);
        if (source.equals(StreamIds.STREAMER_DEF_AUDIO))
            return context.getString(R.string.audio_source_2_label);
        return context.getString(R.string.audio_source_3_label);
    }

    /** The decoder's own name. */
    public static String decoderName(Context context, XCCodecVideo codec) {
        return codec.decoder;
    }

    /** The decoder's title: "Automatic" when the engine picks it, else its name. */
    public static String decoderTitle(Context context, XCCodecVideo codec) {
        return AlertHelper.codecLabel(context, codec);
    }

    /** The codec the decoder plays. */
    public static String codecName(Context context, XCCodecVideo codec) {
        return AlertHelper.codecDescription(context, codec);
    }

    /** An alert with a title, a message, two buttons that hand on to the holder's listeners and an icon named by its drawable. */
    public static DialogHolder buildChoiceAlert(Context context, String title, String message, String positive, String negative, String icon) {
        DialogHolder holder = new DialogHolder();
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, holder).setNegativeButton(negative, holder);
        int iconId = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
        if (iconId != 0) {
            builder.setIcon(iconId);
        }
        holder.dialog = builder.create();
        return holder;
    }
}
