package net.obvalia.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;

import core.SettingsStore;
import net.dortevo.engine.XCEngine;
import net.dortevo.xctool.Counter;
import net.dortevo.xctool.SessionEvent;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.StreamSettings;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCValue;
import net.dortevo.xctool.XCXID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import net.obvalia.R;

@RunWith(RobolectricTestRunner.class)
public class VideoTVActivityTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own random session
     * and channel ids.
     */
    private final XCXID session = new XCXID().setFromRandom();
    private final XCXID channel = new XCXID().setFromRandom();

    @After
    public void release() {
        XCEngine.release();
        XCCenterNotify.release();
        SettingsStore.release();
    }

    @Before
    public void announce() {
        // Releasing first makes the getInstance calls below build fresh singletons, whatever ran
        // before.
        release();
        // announceSession reports NOTIFY_SESSION_ADD only through XCCenterNotify.onNotify, so the
        // center is bound before it; the name is the one later expected in channelText.
        XCCenterNotify.getInstance().bindNetworkService(RuntimeEnvironment.getApplication());
        XCEngine.getInstance().announceSession(session, "Living room TV", new ArrayList<>());
    }

    /**
     * Kept as a field so a test can drive the lifecycle (pause, stop, start, resume) after bound()
     * returns.
     */
    private ActivityController<VideoTVActivity> controller;

    private VideoTVActivity bound() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoTVActivity.class)
                .putExtra("SESSIONID", session).putExtra("CHANNELID", channel);
        controller = Robolectric.buildActivity(VideoTVActivity.class, intent).setup();
        VideoTVActivity activity = controller.get();
        // uiState is still 0 here because the surface has no size yet.
        assertEquals(0, activity.uiState);
        // A 1920x1080 surface change, followed by idling the main looper so posted work runs, is
        // what leads the tests to expect the channel bound.
        activity.surfaceChanged(activity.surfaceHolder, 0, 1920, 1080);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void bindsOnItsSurfaceAndTheRemoteWorksTheControls() {
        VideoTVActivity activity = bound();
        assertEquals(channel, XCEngine.getInstance().boundChannel);
        assertEquals(2, activity.uiState);
        assertEquals("Living room TV", activity.channelText.getText().toString());
        assertTrue(activity.aspectButton.isEnabled());

        // stopped, the screen unbinds; started again, its new surface binds
        controller.pause().stop();
        // Stopping should unbind; XCEngine.unbind resets boundChannel to an empty id.
        assertTrue(XCEngine.getInstance().boundChannel.isEmpty());
        controller.start().resume();
        // After the restart the new surface has to report a size again before the channel binds.
        activity.surfaceChanged(activity.surfaceHolder, 0, 1920, 1080);
        assertEquals(channel, XCEngine.getInstance().boundChannel);

        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(View.VISIBLE, activity.menuPanel.getVisibility());

        // the stream's size and figures reach the screen; a rotation and a rebinding too
        SessionInfo info = new SessionInfo();
        info.remoteResolution = new StreamSettings();
        info.remoteResolution.outputResolution.size = new XCSize(1280, 720);
        info.received = new Counter();
        info.createdAt = new Date(0);
        info.localId = session;
        // reportMedia tags each event with the currently bound channel's id, so these reports only
        // make sense after the rebinding above.
        XCEngine.getInstance().reportMedia(XCCenterNotify.NOTIFY_STREAM_INFO, "INFO", info);
        XCEngine.getInstance().reportMedia(XCCenterNotify.NOTIFY_ROTATION, "ROTATION", 2);
        SessionEvent event = new SessionEvent();
        event.name = "Camera";
        XCEngine.getInstance().reportMedia(XCCenterNotify.NOTIFY_CHANNEL_STATE, "EVENT", event);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1280, activity.screenSize.width);
        assertTrue(activity.firstHintText.getText().toString().contains("1280"));
        // The rotation value 2 reported above is expected as screenMode 2.
        assertEquals(2, activity.screenMode);
        assertEquals(1, activity.uiState);
        assertEquals("Living room TV / Camera", activity.channelText.getText().toString());
        activity.aspectButton.performClick();
        assertEquals(1, activity.aspectMode);
        assertEquals(activity.getString(R.string.aspect_mode_ignore), activity.infoText.getText().toString());
        assertNotNull(XCEngine.getInstance().media.get("scale"));
        activity.zoomButton.performClick();
        assertEquals(activity.getString(R.string.autofit_mode), activity.infoText.getText().toString());
        // Advancing the looper clock by two seconds lets the delayed hide of the info panel run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(View.GONE, activity.infoPanel.getVisibility());
        activity.controlButton.performClick();
        assertEquals(View.VISIBLE, activity.adjustPanel.getVisibility());

        // back closes the colour panel, then the bars, then the channel, which ends the screen
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(View.GONE, activity.adjustPanel.getVisibility());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(View.GONE, activity.menuPanel.getVisibility());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(XCEngine.getInstance().boundChannel.isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void colourStepReachesTheEngineAndTheSettingsAndResetRestores() {
        VideoTVActivity activity = bound();
        activity.controlButton.performClick();
        activity.brightnessUpButton.performClick();
        activity.hueDownButton.performClick();
        // One brightness step up and one hue step down are expected to give 51 and -1; reset below
        // brings back 50 and 0.
        assertEquals(51L, ((XCValue) XCEngine.getInstance().media.get("brightness")).value);
        assertEquals(-1L, ((XCValue) XCEngine.getInstance().media.get("hue")).value);
        assertEquals("51", activity.brightnessValue.getText().toString());
        // Dropping the store makes getInstance build a new one, so the 51 has to come from what
        // was saved, not a cached value.
        SettingsStore.release();
        assertEquals(51, SettingsStore.getInstance().load(activity).brightness.intValue());

        activity.resetButton.performClick();
        assertEquals(50L, ((XCValue) XCEngine.getInstance().media.get("brightness")).value);
        assertEquals(0, SettingsStore.getInstance().load(activity).hue.intValue());
    }

    @Test
    public void anUnsupportedFeatureShowsItsDialog() {
        // Set before binding, because reportChannel sends mediaFlags as FLAGS when the channel
        // binds; with no MEDIA_FORCE_ASPECT the aspect button opens a dialog and aspectMode stays
        // 0.
        XCEngine.getInstance().mediaFlags = 0;
        VideoTVActivity activity = bound();
        activity.aspectButton.performClick();
        assertEquals(0, activity.aspectMode);
        assertTrue(activity.dialog.isShowing());
        activity.dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the dismissal is processed, the activity is expected to have cleared its dialog
        // field.
        assertEquals(null, activity.dialog);
    }

    @Test
    public void withoutIdsItLeavesWithTheNoSessionMessage() {
        // Without the SESSIONID and CHANNELID extras, create alone is expected to finish the
        // screen and toast the session_unavailable text followed by ". ".
        VideoTVActivity activity = Robolectric.buildActivity(VideoTVActivity.class).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.session_unavailable) + ". ", ShadowToast.getTextOfLatestToast());
    }
}
