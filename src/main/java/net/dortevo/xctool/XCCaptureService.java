package net.dortevo.xctool;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcelable;

/** The screen-capture service; the application binds it through ConnectionListener mode 0. */
public class XCCaptureService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Parcelable notification = intent == null ? null : intent.getParcelableExtra("CAPTURE_SERVICE_NOTIFICATION");
        if (notification instanceof Notification) {
            startForeground(2, (Notification) notification);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new CaptureBinder(this);
    }
}
