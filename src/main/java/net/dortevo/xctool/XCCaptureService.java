package net.dortevo.xctool;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

import app.util.XcUtils;

/**
 * The screen-capture service, started with CAPTURE_SERVICE_NOTIFICATION (its foreground
 * notification), CAPTURE_SERVICE_RESULT_INTENT and CAPTURE_SERVICE_RESULT_CODE (the consent
 * result the MediaProjection comes from). The projection renders the screen into a virtual display
 * of the screen's size and density whose surface the engine takes for stream 1. It records audio
 * when the permission is granted (audioPermissionState 2) and a source is chosen, then marks the stream
 * started. The application binds it through ConnectionListener mode 0.
 */
public class XCCaptureService extends Service {
    public MediaProjection projection;
    public VirtualDisplay display;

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
            if (projection != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                ((DisplayManager) getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY).getRealMetrics(metrics);
                Surface surface = XCCenterAction.getInstance().mediaVideoGetSurface(app.getStreamId(1), metrics.widthPixels, metrics.heightPixels);
                // From Android 14 a projection makes no display without a callback registered.
                projection.registerCallback(new MediaProjection.Callback() {}, null);
                display = projection.createVirtualDisplay("XCCaptureService", metrics.widthPixels, metrics.heightPixels,
                        metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
            }
            XCXID source = NetworkState.getInstance().audioSourceId;
            if (NetworkState.getInstance().audioPermissionState == 2 && !source.isEmpty()) {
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
        if (display != null) {
            display.release();
            display = null;
        }
        if (projection != null) {
            projection.stop();
            projection = null;
        }
        super.onDestroy();
    }
}
