package app.screens;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;

import app.common.OptionPickerDialog;
import app.ui.AvatarChoice;
import net.dortevo.xctool.ResolutionLevel;
import net.dortevo.xctool.XCCodecVideo;
import net.obvalia.R;
import net.obvalia.mobile.SettingsActivity;

/** Dialog and label helpers of the phone screens. */
public final class AlertHelper {
    /** A message dialog with a title and one OK button that closes it. */
    public static DialogHolder buildAlert(Context context, String title, String message) {
        DialogHolder holder = new DialogHolder();
        holder.dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).create();
        return holder;
    }

    public static OptionPickerDialog buildPicker(SettingsActivity activity, ArrayList<AvatarChoice> choices) {
        return new OptionPickerDialog(activity, choices);
    }

    public static String resolutionLabel(Context context, ResolutionLevel level) {
        return level.toString();
    }

    /** The decoder's name, or "Automatic" when the engine picks it. */
    public static String codecLabel(Context context, XCCodecVideo codec) {
        return codec.isAutomatic() ? context.getString(R.string.codec_automatic) : codec.decoder;
    }

    public static String codecDescription(Context context, XCCodecVideo codec) {
        return codec.codec;
    }
}
