/*
 * Base for the app's screens: it styles the system bars on creation and, while a screen is in the
 * foreground, keeps one NotifyReceiver registered with LocalBroadcastManager for the
 * "net.local.notify.center" action. onResume creates and registers the receiver and then asks for
 * the node state. onPause unregisters it and clears it, so registration follows the pairing of
 * resume and pause. Permission results under codes 1000 and 1001 go to the application object, and
 * other codes reach only the superclass.
 */
package app.screens;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.WindowInsetsControllerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.notify.NotifyReceiver;
import imaging.BitmapUtil;
import app.util.XcUtils;

import net.obvalia.ObvaliaApplication;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;

public abstract class BaseActivity extends Activity {

    public static final int NO_FLAGS = 0;

    /**
     * Non-null only between onResume and onPause; clearing it in onPause keeps a later pause from
     * unregistering the same receiver a second time.
     */
    public NotifyReceiver channelReceiver = null;

    /**
     * Only request code 1000 is handled here. Its result and data go to the application object, so
     * the application context must be an ObvaliaApplication or the cast throws.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            default:
                break;

            case 1000:
                XcUtils.logDebug("BaseActivity", "onActivityResult call screenMirrorPermissionResult");
                ObvaliaApplication app = (ObvaliaApplication) getApplicationContext();
                app.onScreenMirrorPermissionResult(resultCode, data);
                break;
        }
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        // Makes LAYOUT_STABLE the only visibility flag, replacing any flags already set, so the
        // content layout does not shift when the system bars show or hide.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // The inset controller is picked newest first by API level (35 and up, 30 and up, 26 and
        // up, then the legacy one) inside WindowInsetsControllerCompat.
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        // With dark mode off, light bars are requested, which means dark icons; with dark mode on,
        // the icons are light. isDarkMode is called once for each bar.
        controller.setAppearanceLightStatusBars(!BitmapUtil.isDarkMode(this));

        controller.setAppearanceLightNavigationBars(!BitmapUtil.isDarkMode(this));
    }

    public void onPause() {
        super.onPause();

        XcUtils.logDebug("BaseActivity", "onPause");

        if (channelReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(channelReceiver);
            channelReceiver = null;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            default:
                break;

            case 1001:
                // Stays 0 when the request was denied or cancelled (a cancelled request can give
                // an empty grantResults) and becomes -1 on a grant; only the first result is read.
                int sourceChoice = 0;
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    sourceChoice = -1;
                }
                XcUtils.logDebug("BaseActivity", "onRequestPermissionsResult call audioMirrorPermissionResult "+sourceChoice);
                ObvaliaApplication app = (ObvaliaApplication) getApplicationContext();
                app.onAudioPermissionResult(sourceChoice);
                // The connection is accepted whether or not audio was granted, but only after the
                // audio result has been passed on.
                XcUtils.logDebug("BaseActivity", "onRequestPermissionsResult call acceptIncomingConnection");
                app.acceptIncomingConnection(this);
                break;
        }
    }

    public void onResume() {
        super.onResume();

        XcUtils.logDebug("BaseActivity", "onResume");

        // A fresh receiver is built on each resume; onPause dropped the previous one, so
        // registrations do not pile up over pause and resume cycles.
        channelReceiver = new NotifyReceiver(this, 5);
        LocalBroadcastManager.getInstance(this).registerReceiver(channelReceiver, new IntentFilter("net.local.notify.center"));

        // Runs after the receiver is registered, so any local broadcast that follows from the
        // state request while the screen is resumed can reach it.
        XCCenterNotify.getInstance().resetNodeStateNotified();
        XCCenterAction.getInstance().nodeSendRequestState();
    }
}
