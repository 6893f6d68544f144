package app.util;

import android.app.Activity;
import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.dortevo.xctool.FrontItem;
import okio.Okio;

public final class PermissionUtils {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * Opens the app resource of the given type and name (mode: the AssetManager access mode, unused).
     * The resource is read whole and closed here, so the stream handed back holds nothing open.
     */
    public static InputStream openResource(Context context, String type, String name, int mode) {
        try (InputStream in = context.getResources().openRawResource(context.getResources().getIdentifier(name, type, context.getPackageName()))) {
            return new ByteArrayInputStream(Okio.buffer(Okio.source(in)).readByteArray());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The session's name, or its id as text when it has none. */
    public static String getSessionName(FrontItem item) {
        return item.name.isEmpty() ? item.session.getString() : item.name;
    }
}
