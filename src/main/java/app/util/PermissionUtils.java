package app.util;

import android.app.Activity;
import android.content.Context;

import net.dortevo.xctool.FrontItem;

public final class PermissionUtils {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /** The session's name, or its id as text when it has none. */
    public static String getSessionName(FrontItem item) {
        return item.name.isEmpty() ? item.session.getString() : item.name;
    }
}
