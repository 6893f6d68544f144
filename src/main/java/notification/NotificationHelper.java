/*
 * Lazily created singleton whose only work is cancelling the notifications this application has
 * posted.
 */
package notification;

import android.app.NotificationManager;
import android.content.Context;

/** Clears the application's notifications. */
public final class NotificationHelper {
    public static volatile NotificationHelper instance;

    /**
     * Synchronized so that concurrent first calls create one instance; after release, the next
     * call makes a new one.
     */
    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    public final void clearAll(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, and then nothing is cleared.
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
