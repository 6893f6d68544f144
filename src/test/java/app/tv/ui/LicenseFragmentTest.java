/*
 * Robolectric tests of LicenseFragment inside ActivateTVActivity, which talk to a local
 * LicenseServer whose base url is put in the obvalia.license.url property. Each test types a key
 * into the key dialog, then starts and confirms activation through enterKeyAndActivate. It then
 * checks the fragment's state, the progress view, the query the server saw and the stored key.
 * Setup drops the SettingsStore singleton and fixes ANDROID_ID; teardown puts the property back
 * and stops the server.
 */
package app.tv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import core.SettingsStore;
import net.obvalia.tv.ActivateTVActivity;
import okhttp3.Call;
import server.LicenseServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LicenseFragmentTest {
    /**
     * Read once at class load; when the property was unset, close writes this default back rather
     * than clearing the property.
     */
    private static final String PREVIOUS_URL = System.getProperty("obvalia.license.url", "http://127.0.0.1:9");
    private final Context context = RuntimeEnvironment.getApplication();
    private LicenseServer server;
    private ActivityController<ActivateTVActivity> controller;
    private LicenseFragment fragment;

    @Before
    public void open() throws Exception {
        SettingsStore.release();
        server = new LicenseServer();
        // Set before the activity is built, so the activation request reaches this server, whose
        // lastQuery is checked later.
        System.setProperty("obvalia.license.url", server.baseUrl());
        // A fixed device id makes the device parameter of the query predictable for
        // wellFormedKeyIsSentAndRefused.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "00112233aabbccdd");
        controller = Robolectric.buildActivity(ActivateTVActivity.class).setup();
        fragment = (LicenseFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @After
    public void close() {
        System.setProperty("obvalia.license.url", PREVIOUS_URL);
        server.stop();
    }

    /**
     * Clicks by action id; the position lookup maps the id to its row.
     */
    private void click(long id) {
        fragment.onGuidedActionClicked(fragment.getActions().get(fragment.findActionPositionById(id)));
    }

    private void pressPositive() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Action 1 opens the key dialog, action 0 starts activation, and the Yes button of the latest
     * dialog confirms it.
     */
    private void enterKeyAndActivate(String key) {
        click(1);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.edit)).setText(key);
        pressPositive();
        click(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the Yes handler runs: the server's answer waits for the next idle.
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    @Test
    public void malformedKeyShowsTheInvalidKeyMessage() {
        enterKeyAndActivate("abcd-1234");
        // The toast joins two resource strings, each followed by a period; the key stays empty and
        // the state stays initial.
        assertEquals(context.getString(2131820875) + ". " + context.getString(2131820792) + ".", ShadowToast.getTextOfLatestToast().toString());
        assertEquals("", fragment.licenseKey);
        assertEquals(LicenseFragment.STATE_INITIAL, fragment.state);
    }

    @Test
    public void wellFormedKeyIsSentAndRefused() throws Exception {
        enterKeyAndActivate("AB12-CD34-EF56-GH78-IJ90");
        // Right after the confirmation, the state reads 2 and the progress view is visible while
        // the call is pending.
        assertEquals(2, fragment.state);
        assertEquals(View.VISIBLE, controller.get().progress.getVisibility());
        // Polls for up to 200 rounds of 50 ms, about 10 seconds, and idles the main looper each
        // time so that anything posted to it, such as the server's answer, runs.
        for (int i = 0; i < 200 && fragment.state == 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(6, fragment.state); // forbidden
        assertEquals("key=AB12-CD34-EF56-GH78-IJ90&device=00112233aabbccdd", server.lastQuery);
        assertEquals(View.GONE, controller.get().progress.getVisibility());
        // Pausing and stopping the activity first lets any save done at those lifecycle steps
        // happen before the stored key is read.
        controller.pause().stop();
        assertEquals("", SettingsStore.getInstance().load(context).licenseKey);
    }

    @Test
    public void cancelDuringActivationCancelsTheCall() throws Exception {
        enterKeyAndActivate("AB12-CD34-EF56-GH78-IJ90");
        // The call is kept before cancelling, since the fragment clears pendingCall.
        Call call = fragment.pendingCall;
        click(0);
        assertTrue(call.isCanceled());
        assertNull(fragment.pendingCall);
        // The wait gives a late server answer time to arrive; the state must still read cancelled
        // afterwards.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, fragment.state); // cancelled, whatever the server said
        assertEquals(View.GONE, controller.get().progress.getVisibility());
    }
}
