package app.tv.ui;

import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import app.util.XcUtils;

import net.obvalia.ObvaliaApplication;

/**
 * Base of the TV screens: a FragmentActivity, so it can host the guided-step fragments, which
 * cast their host to it. ObvaliaApplication.acceptIncomingConnection asks the host for screen
 * capture (request code 1000) and the audio permission (1001); the answers go back to the
 * application, as on the phone's app.screens.BaseActivity.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            XcUtils.logDebug("BaseActivity", "onActivityResult call screenMirrorPermissionResult");
            ((ObvaliaApplication) getApplicationContext()).onScreenMirrorPermissionResult(resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            int resultCode = RESULT_CANCELED;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                resultCode = RESULT_OK;
            }
            ObvaliaApplication app = (ObvaliaApplication) getApplicationContext();
            app.onAudioPermissionResult(resultCode);
            app.acceptIncomingConnection(this);
        }
    }
}
