/*
 * Checks that the info screen's toolbar title follows renames of the session bound to channel (0,
 * 0) and ignores renames of any other session. The engine is released first and the application is
 * initialized against a local binder, then two sessions are announced and one is bound before the
 * activity is built. Each rename is followed by a looper drain before the title and sessionId are
 * read.
 */
package net.obvalia.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;

import app.util.XcUtils;
import net.dortevo.engine.XCEngine;
import net.dortevo.xctool.LocalBinder;
import net.dortevo.xctool.XCNetstreamService;
import net.dortevo.xctool.XCXID;
import net.obvalia.ObvaliaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
    @Test
    public void onlyTheShownSessionsRenameRetitlesTheScreen() {
        XCEngine.release();
        ObvaliaApplication app = (ObvaliaApplication) RuntimeEnvironment.getApplication();
        // A null component name makes this binder the answer for any bindService call, and the
        // LocalBinder wraps a service that is built but never created.
        shadowOf(app).setComponentNameAndServiceForBindService(null, new LocalBinder(Robolectric.buildService(XCNetstreamService.class).get()));
        // initialize runs after the binder is registered, so its service binding connects.
        app.initialize();
        XCXID shown = new XCXID().setFromRandom();
        XCXID other = new XCXID().setFromRandom();
        XCEngine.getInstance().announceSession(shown, "Kitchen phone", new ArrayList<>());
        XCEngine.getInstance().announceSession(other, "Bedroom TV", new ArrayList<>());
        XCEngine.getInstance().bind(XcUtils.buildChannelId(0, 0), shown);
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        assertEquals("Kitchen phone", info.toolbar.getTitle().toString());

        // Renaming the other session must leave both the title and the tracked session id
        // unchanged.
        XCEngine.getInstance().updateField(other, "node.userid.field", "Guest room");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kitchen phone", info.toolbar.getTitle().toString());
        assertEquals(shown, info.sessionId);

        // Renaming the shown session updates the title but keeps sessionId the same, so the screen
        // tracks the session by its id, not by its name.
        XCEngine.getInstance().updateField(shown, "node.userid.field", "Hall");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hall", info.toolbar.getTitle().toString());
        assertEquals(shown, info.sessionId);
        // Releasing the application in the test itself keeps its state from leaking into later
        // tests.
        app.release();
    }
}
