package net.dortevo.xctool;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.IBinder;
import android.os.Parcelable;

import app.util.XcUtils;

/**
 * The screen-capture service, started with CAPTURE_SERVICE_NOTIFICATION (its foreground
 * notification), CAPTURE_SERVICE_RESULT_INTENT and CAPTURE_SERVICE_RESULT_CODE (the consent
 * result the MediaProjection comes from). It records audio when the permission is granted
 * (selectedIndex 2) and a source is chosen, then marks the stream started. The application binds
 * it through ConnectionListener mode 0.
 */
public class XCCaptureService extends Service {
    public MediaProjection projection;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Parcelable notification = intent == null ? null : intent.getParcelableExtra("CAPTURE_SERVICE_NOTIFICATION");
        if (notification instanceof Notification) {
            startForeground(2, (Notification) notification);
        }
        XCApplication app = (XCApplication) getApplicationContext();
        if (intent != null && projection == null) {
            Intent result = intent.getParcelableExtra("CAPTURE_SERVICE_RESULT_INTENT");
            int code = intent.getIntExtra("CAPTURE_SERVICE_RESULT_CODE", 0);
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            if (manager != null && result != null) {
                projection = manager.getMediaProjection(code, result);
            }
            XcUtils.logDebug("XCCaptureService", "projection " + projection);
            XCXID source = NetworkState.getInstance().audioSourceId;
            if (NetworkState.getInstance().selectedIndex == 2 && !source.isEmpty()) {
                AudioCapture.getInstance().start(app, projection, source);
            }
            app.wasStarted = true;
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new CaptureBinder(this);
    }

    @Override
    public void onDestroy() {
        AudioCapture.getInstance().stop();
        if (projection != null) {
            projection.stop();
            projection = null;
        }
        super.onDestroy();
    }
}
