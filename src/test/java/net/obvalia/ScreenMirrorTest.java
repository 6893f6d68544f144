/*
 * Runs screen mirroring end to end inside the application. A peer announces itself and offers a
 * channel, and the activity first requests RECORD_AUDIO with code 1001, then screen capture
 * consent with code 1000. A consent result carrying a projection token starts XCCaptureService,
 * which mirrors the default display into a surface held by the engine and records audio.
 * offerChannel builds the shared starting point. The tests then cover granted audio with a later
 * channel close, a missing capture intent, and a denied permission followed by a cancelled
 * consent. Each test ends with app.release so the singletons are torn down.
 */
package net.obvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;

import app.screens.BaseActivity;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

import net.dortevo.engine.XCEngine;
import net.dortevo.xctool.AudioCapture;
import net.dortevo.xctool.LocalBinder;
import net.dortevo.xctool.NetworkState;
import net.dortevo.xctool.StreamIds;
import net.dortevo.xctool.XCCaptureService;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCNetstreamService;
import net.dortevo.xctool.XCXID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScreenMirrorTest {
    ObvaliaApplication app = (ObvaliaApplication) RuntimeEnvironment.getApplication();
    Screen activity;

    /**
     * An empty subclass so BaseActivity can be built as a concrete activity.
     */
    public static class Screen extends BaseActivity {}

    /** Initialized app with a microphone, an audio source set, and a peer offering a channel. */
    void offerChannel() {
        // With a null component name this binder answers binds that have no registration of their
        // own, so the binds made by initialize get the netstream service.
        shadowOf(app).setComponentNameAndServiceForBindService(null, new LocalBinder(Robolectric.buildService(XCNetstreamService.class).get()));
        app.initialize();
        // Drops the start recorded by initialize, so later getNextStartedService calls see only
        // what the mirror flow starts.
        shadowOf(app).clearStartedServices();
        // A built-in microphone in the input device list gives the flow an audio input.
        AudioDeviceInfo mic = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_MIC).build();
        ReflectionHelpers.setField(ReflectionHelpers.getField(mic, "mPort"), "mRole", 1); // AudioPort.ROLE_SOURCE
        shadowOf(app.getSystemService(AudioManager.class)).setInputDevices(Collections.singletonList(mic));
        // Set before the peer appears, so the flow sees an audio source id when the channel is
        // offered.
        NetworkState.getInstance().audioSourceId = new XCXID(StreamIds.STREAMER_DEF_AUDIO);
        activity = Robolectric.buildActivity(Screen.class).setup().get();
        XCXID peer = new XCXID().setFromRandom();
        XCEngine.getInstance().announceSession(peer, "Living room TV", new ArrayList<>());
        XCEngine.getInstance().offerChannel(peer, new XCXID().setFromRandom());
        // Runs the main-looper work posted by the announcement and the offer, which starts the
        // first request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedAudioAndCaptureStartBindAndRecord() {
        offerChannel();
        // The first request is code 1001, the one the RECORD_AUDIO result below answers.
        assertEquals(1001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Granting the permission moves on to the capture consent request, code 1000.
        IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1000, consent.requestCode);
        // Accepting once consent has already been requested starts no further request.
        app.acceptIncomingConnection(activity);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // The capture service is only built here; it is created later with the intent the app
        // actually starts.
        ServiceController<XCCaptureService> controller = Robolectric.buildService(XCCaptureService.class);
        // Binds made with an intent for XCCaptureService reach this controller's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, XCCaptureService.class),
                new ComponentName(app, XCCaptureService.class), controller.get().onBind(null));
        // the consent's result carries the system's projection token
        Binder token = new Binder();
        // A dynamic proxy implements IMediaProjection: asBinder returns the token and every other
        // method returns null. Attaching it under the interface descriptor lets the token be read
        // back as that interface.
        token.attachInterface((IMediaProjection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IMediaProjection.class},
                (proxy, method, args) -> method.getName().equals("asBinder") ? token : null), IMediaProjection.Stub.DESCRIPTOR);
        // The accepted consent makes the app start XCCaptureService. That started intent is then
        // used to create the service and run onStartCommand.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token));
        XCCaptureService service = controller.withIntent(shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The running capture must post a foreground notification and be registered as the app's
        // capture service.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertSame(service, app.captureService);
        assertTrue(AudioCapture.getInstance().running);
        assertTrue(app.wasStarted);
        // The started-capture toast names the peer.
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("Living room TV"));
        // the screen is mirrored into the surface the engine holds for stream 1, at the screen's size and density
        DisplayManager displays = app.getSystemService(DisplayManager.class);
        // Two displays: the default one plus the virtual display the service created.
        assertEquals(2, displays.getDisplays().length);
        DisplayMetrics screen = new DisplayMetrics();
        displays.getDisplay(Display.DEFAULT_DISPLAY).getRealMetrics(screen);
        DisplayMetrics mirror = new DisplayMetrics();
        service.display.getDisplay().getRealMetrics(mirror);
        // The engine's surface map is keyed by the app's id for stream 1. The virtual display must
        // draw into that reader's surface, and the reader must match the screen's pixel size.
        ImageReader reader = XCEngine.getInstance().surfaces.get(app.getStreamId(1));
        assertSame(reader.getSurface(), service.display.getSurface());
        assertEquals(screen.widthPixels, mirror.widthPixels);
        assertEquals(screen.heightPixels, mirror.heightPixels);
        assertEquals(screen.densityDpi, mirror.densityDpi);
        assertEquals(screen.widthPixels + "x" + screen.heightPixels, reader.getWidth() + "x" + reader.getHeight());
        // two chunks recorded: the first goes before a timestamp is known, the second is pushed
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int reads;
            // Reports a full read for the first two calls and 0 afterwards; readLoop has to return
            // on that for the test to go on.
            @Override public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) { return reads++ < 2 ? size : 0; }
        });
        AudioCapture.readLoop(AudioCapture.getInstance(), AudioCapture.getInstance().recorder);
        // Two chunks read minus the first, which is held back, leaves exactly one bufferSize of
        // pushed bytes.
        assertEquals(AudioCapture.getInstance().bufferSize, XCEngine.getInstance().pushedBytes);

        // the peer closes the mirrored channel: the capture ends and the user is told
        XCEngine.getInstance().reportChannel(XCEngine.getInstance().inProgressChannel, XCCenterNotify.CHANNEL_CLOSED);
        shadowOf(Looper.getMainLooper()).idle();
        // The close stops the capture service and clears app.captureService.
        assertEquals(XCCaptureService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(app.captureService);
        // destroy runs the service's teardown, which must stop audio capture and remove the
        // virtual display, leaving one display.
        controller.destroy();
        assertFalse(AudioCapture.getInstance().running);
        assertEquals(1, displays.getDisplays().length);
        // The toast tells the user the connection to the named peer has ended.
        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("Connection to Living room TV has ended"));

        app.release();
        // release stops the capture service once more.
        assertEquals(XCCaptureService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void withoutACaptureIntentALaterAcceptStillAsks() {
        offerChannel();
        NetworkState.getInstance().captureFlags = 0; // screen casting not configured: no intent
        activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        // Only the 1001 request queued by offerChannel is there; with capture flags at 0 the
        // denial starts no consent request.
        assertEquals(1001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Restoring nonzero capture flags makes the later accept ask for consent.
        NetworkState.getInstance().captureFlags = 4;
        app.acceptIncomingConnection(activity);
        assertEquals(1000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        app.release();
    }

    @Test
    public void deniedAudioSkipsItsPromptAndCancelledCaptureTearsDown() {
        offerChannel();
        assertEquals(1001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        // a denial goes on to capture without audio
        IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1000, consent.requestCode);

        // Cancelling consent with no data must stop the capture service, leave the engine not in
        // progress with syncCount at 1, and start no service.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertEquals(XCCaptureService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(XCEngine.getInstance().isInProgress());
        assertEquals(1, XCEngine.getInstance().syncCount);
        assertNull(shadowOf(app).getNextStartedService());
        app.release();
    }
}
