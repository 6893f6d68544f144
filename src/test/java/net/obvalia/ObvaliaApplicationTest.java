/*
 * Walks the application through initialize and release. XCNetstreamService's binder is registered
 * first so binding completes as on a device. initialize must start that service, write settings,
 * begin scanning and set up network state, and a second call returns 1. An error report and a peer
 * session are then passed through. release must stop both services, clear the singletons and allow
 * a fresh initialize that returns 0.
 */
package net.obvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;

import core.SettingsStore;
import net.dortevo.xctool.NetworkScanner;
import net.dortevo.xctool.NetworkState;
import net.dortevo.xctool.XCCaptureService;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCNetstreamService;
import net.dortevo.xctool.XCXID;
import net.dortevo.engine.XCEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ObvaliaApplicationTest {
    @Test
    public void initializeStartsTheServiceAndReleaseTearsItDown() {
        ObvaliaApplication app = (ObvaliaApplication) RuntimeEnvironment.getApplication();
        // The settings directory already exists before initialize is called.
        assertTrue(new File(app.getFilesDir(), "settings").isDirectory());
        XCNetstreamService service = Robolectric.buildService(XCNetstreamService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XCNetstreamService.class), service.onBind(null));

        assertEquals(0, app.initialize());
        // Idling lets the bind callback run, after which netstreamService must hold the service
        // built above.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(XCNetstreamService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertSame(service, XCCenterAction.getInstance().netstreamService);
        assertTrue(NetworkScanner.getInstance().scanning);
        assertTrue(SettingsStore.file(app).isFile());
        // The loaded settings carry a user name after initialize.
        assertFalse(SettingsStore.getInstance().load(app).userName.isEmpty());
        assertEquals(55, NetworkState.getInstance().totalCount);
        // A second call on an initialized app returns 1 instead of 0.
        assertEquals(1, app.initialize());

        // An error report reaches the application's receiver as a notification.
        app.reportError("link failed", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("link failed", ShadowToast.getTextOfLatestToast());

        // A peer's session enters through the engine and is then known to the notify center.
        XCXID peer = new XCXID().setFromRandom();
        XCEngine.getInstance().announceSession(peer, "Living room TV", new ArrayList<>());
        assertEquals("Living room TV", XCCenterNotify.getInstance().getSession(peer).name);

        NetworkScanner scanner = NetworkScanner.getInstance();
        // The scanner is fetched before release because release clears the singletons and the old
        // instance is checked afterwards.
        app.release();
        assertEquals(0, app.streamMode);
        assertFalse(scanner.scanning);
        assertNull(XCCenterAction.instance);
        assertNull(NetworkState.instance);
        // The capture service is stopped before the netstream service.
        assertEquals(XCCaptureService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(XCNetstreamService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // After release the app can be initialized again, and it returns 0 as on the first call.
        assertEquals(0, app.initialize());
        app.release();
    }
}
