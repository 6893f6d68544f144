/*
 * Exercises the phone video screen against the engine singleton: binding when a surface arrives,
 * the state changes the engine reports, the zoom, aspect and brightness controls, replay, and
 * leaving. Each test announces one session and builds the activity with SESSIONID and CHANNELID
 * extras; start stops after create, so each test drives the rest of the lifecycle. Engine reports
 * are delivered through the main looper, so the tests drain it before reading state. currentState
 * is read as a number: 0 before a surface, 1 while reconnecting or after a channel event, 2 once
 * playing, and 4 after the channel is lost.
 */
package net.obvalia.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import net.obvalia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    /**
     * Fresh random ids per test instance keep tests from matching sessions or channels left in the
     * engine by earlier tests.
     */
    private final XCXID session = new XCXID().setFromRandom();
    private final XCXID channel = new XCXID().setFromRandom();

    private ActivityController<VideoActivity> start(Intent intent) {
        // Connects the notification center to the network service before anything is announced, so
        // engine reports reach the activity.
        XCCenterNotify.getInstance().bindNetworkService(RuntimeEnvironment.getApplication());
        XCEngine.getInstance().announceSession(session, "Kitchen phone", new ArrayList<>());
        // Only create is run here; callers chain start and resume, or read the activity straight
        // after create, as the no-ids test does.
        return Robolectric.buildActivity(VideoActivity.class, intent).create();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bindsOnSurfaceShowsThePictureAndLeavesOnBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("SESSIONID", session).putExtra("CHANNELID", channel);
        ActivityController<VideoActivity> controller = start(intent).start().resume();
        VideoActivity activity = controller.get();
        XCEngine engine = XCEngine.getInstance();
        // Without a surface nothing is bound yet: state 0, a connecting label and disabled media
        // controls.
        assertEquals(0, activity.currentState);
        assertEquals(activity.getString(R.string.connecting_label) + "...", activity.statusText.getText().toString());
        assertFalse(activity.zoomButton.isEnabled());

        // The bind happens synchronously inside surfaceChanged, but the switch to state 2 arrives
        // only after the looper drains.
        activity.surfaceChanged(activity.videoHolder, PixelFormat.RGBA_8888, 640, 360);
        assertEquals(channel, engine.boundChannel);
        idle();
        assertEquals(2, activity.currentState);
        // Display flags are copied from the engine's media flags once playback starts.
        assertEquals(engine.mediaFlags, activity.displayFlags);
        assertTrue(activity.zoomButton.isEnabled());

        // Stopped, the screen unbinds and loses its surface; started again, the new surface binds.
        controller.pause().stop();
        // Losing the surface after stop empties the engine's bound channel; a new surfaceChanged
        // after resume binds again.
        activity.surfaceDestroyed(activity.videoHolder);
        assertTrue(engine.boundChannel.isEmpty());
        controller.start().resume();
        activity.surfaceChanged(activity.videoHolder, PixelFormat.RGBA_8888, 640, 360);
        assertEquals(channel, engine.boundChannel);
        idle();
        assertFalse(activity.isFinishing());

        activity.zoomButton.performClick();
        assertEquals(activity.getString(R.string.autofit_mode), activity.zoomLabel.getText().toString());
        assertEquals(View.VISIBLE, activity.zoomOverlay.getVisibility());
        // Zoom mode sends a two-element Double array as the scale.
        assertEquals(2, ((Double[]) engine.media.get("scale")).length);
        activity.aspectButton.performClick();
        assertEquals(activity.getString(R.string.aspect_mode_ignore), activity.zoomLabel.getText().toString());

        activity.brightnessSlider.setValue(70);
        long now = SystemClock.uptimeMillis();
        // The CANCEL event ends the slider gesture, and only then is the value sent to the engine,
        // saved and shown.
        activity.brightnessSlider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        assertEquals(70, ((XCValue) engine.media.get("brightness")).value);
        assertEquals(70, SettingsStore.getInstance().load(activity).brightness.intValue());
        assertEquals("70", activity.brightnessValue.getText().toString());

        // The channel is lost: media controls off, state 4.
        engine.reportChannel(channel, XCCenterNotify.CHANNEL_LOST);
        idle();
        assertEquals(4, activity.currentState);
        assertFalse(activity.zoomButton.isEnabled());

        // Replay unbinds and binds again: the screen stays, reconnecting, then playing.
        activity.findViewById(R.id.button_replay).performClick();
        // Replay switches to state 1 at once; the rebind completes after the looper drains, and
        // the screen does not finish.
        assertEquals(1, activity.currentState);
        idle();
        assertFalse(activity.isFinishing());
        assertEquals(channel, engine.boundChannel);
        assertEquals(2, activity.currentState);
        assertTrue(activity.zoomButton.isEnabled());

        // Back unbinds synchronously, but the activity reports finishing only after the looper
        // runs.
        activity.onBackPressed();
        assertTrue(engine.boundChannel.isEmpty());
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutIdsShowsNoSessionAndFinishes() {
        // The intent lacks CHANNELID, so the activity finishes during create and shows a toast
        // starting with the session_unavailable text.
        VideoActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("SESSIONID", session)).get();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.session_unavailable)));
    }
    @Test
    public void streamInfoSizesThePictureAndARebindNamesTheTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("SESSIONID", session).putExtra("CHANNELID", channel);
        VideoActivity activity = start(intent).start().resume().get();
        XCEngine engine = XCEngine.getInstance();
        activity.surfaceChanged(activity.videoHolder, PixelFormat.RGBA_8888, 640, 360);
        idle();
        // The counter and creation date are filled in, presumably because the info handler reads
        // them; only the 1280x720 size is checked.
        SessionInfo info = new SessionInfo();
        info.remoteResolution = new StreamSettings();
        info.remoteResolution.outputResolution.size = new XCSize(1280, 720);
        info.received = new Counter();
        info.createdAt = new Date(0);
        engine.reportMedia(XCCenterNotify.NOTIFY_STREAM_INFO, "INFO", info);
        idle();
        // The stream's reported width 1280, not the 640 surface width, sizes the picture.
        assertEquals(1280, activity.screenSize.width);

        SessionEvent event = new SessionEvent();
        event.name = "Camera";
        engine.reportMedia(XCCenterNotify.NOTIFY_CHANNEL_STATE, "EVENT", event);
        idle();
        // The title joins the announced session name and the event name with " / ".
        assertEquals("Kitchen phone / Camera", activity.sessionTitle.getText().toString());
        // A channel-state event returns the screen to state 1.
        assertEquals(1, activity.currentState);
    }
}
