/*
 * Runs the TV launcher screen. It initializes the application, requests update.json, and puts
 * FrontTVGridFragment in the content view. While the screen is resumed, a NotifyReceiver listens
 * for XCCenterNotify broadcasts, and it is removed on pause. The menu key opens OptionsTVActivity
 * for a result, and an OPTIONS_QUIT answer finishes this screen.
 */
package net.obvalia.tv;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.callbacks.OwnerCallback;
import app.format.BitrateFormatter;
import app.notify.NotifyReceiver;
import app.tv.ui.BaseActivity;
import app.tv.ui.MenuFragment;
import app.util.XcUtils;

import net.dortevo.xctool.HttpClientHolder;
import net.dortevo.xctool.XCCenterNotify;
import net.obvalia.ObvaliaApplication;

/**
 * The TV launcher screen: starts the application's engine and shows the sessions grid. The menu
 * key (or the grid's orb) opens the options menu for a result; its OPTIONS_QUIT ends this screen.
 */
public class FrontTVActivity extends BaseActivity {

    public FrontTVGridFragment gridFragment;

    public NotifyReceiver receiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ObvaliaApplication) getApplication()).initialize();
        // The update check's response goes to an OwnerCallback created with 15 and this activity.
        HttpClientHolder.getInstance().enqueueRequest(XcUtils.updateUrl(), "update.json",
                new BitrateFormatter().buildUserAgent(this), new OwnerCallback(15, this), null);
        this.gridFragment = new FrontTVGridFragment();
        // commitNow attaches the fragment synchronously, so refresh() in the first onResume runs
        // on an attached fragment.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, this.gridFragment).commitNow();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.gridFragment.refresh();
        // A new receiver is registered on each resume and released in onPause, so no broadcasts
        // arrive while the screen is in the background.
        this.receiver = new NotifyReceiver(this, 11);
        LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, new IntentFilter(XCCenterNotify.ACTION));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Consuming the menu key stops it reaching the default handling.
            startActivityForResult(new Intent(this, OptionsTVActivity.class), MenuFragment.OPTIONS_REQUEST_CODE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the options request with OPTIONS_QUIT set to true ends the
        // screen. Any other result leaves it open.
        if (requestCode == MenuFragment.OPTIONS_REQUEST_CODE && resultCode == RESULT_OK && data != null && data.getBooleanExtra("OPTIONS_QUIT", false)) {
            XcUtils.logDebug("FrontTVActivity", "quit");
            finish();
        }
    }
}
