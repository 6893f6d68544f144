package app.util;

import android.app.Activity;
import android.content.Context;

import java.io.InputStream;

import net.dortevo.xctool.FrontItem;

public final class PermissionUtils {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /** Opens the app resource of the given type and name (mode: the AssetManager access mode, unused). */
    public static InputStream openResource(Context context, String type, String name, int mode) {
        return context.getResources().openRawResource(context.getResources().getIdentifier(name, type, context.getPackageName()));
    }

    /** The session's name, or its id as text when it has none. */
    public static String getSessionName(FrontItem item) {
        return item.name.isEmpty() ? item.session.getString() : item.name;
    }
}
