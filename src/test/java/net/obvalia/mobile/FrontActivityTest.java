/*
 * Tests the phone front screen's handling of sessions the engine reports and of an update offer
 * from a local update server. The engine singleton and the bound streaming service are shared
 * process state, so the tests release the engine around use and register the service binder before
 * building the activity. Each check drives the engine or a click, drains the main looper so posted
 * UI updates land, and then reads the adapter, the next started intent or the latest alert dialog.
 */
package net.obvalia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.TextView;

import java.nio.file.Files;
import java.util.ArrayList;

import app.screens.FrontScreen;
import app.util.XcUtils;
import net.dortevo.engine.XCEngine;
import net.dortevo.xctool.ConnectionInfo;
import net.dortevo.xctool.HttpClientHolder;
import net.dortevo.xctool.XCNetstreamService;
import net.dortevo.xctool.XCXID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class FrontActivityTest {
    @Test
    public void announcedSessionIsARowAndTapsRouteIt() {
        // Clears any engine left over from an earlier test, so the adapter starts with only its
        // fixed row.
        XCEngine.release();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric binds no service by itself, so this hands the activity a real service binder
        // for its bindService call.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XCNetstreamService.class),
                Robolectric.buildService(XCNetstreamService.class).create().get().onBind(null));
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        XCXID peer = new XCXID().setFromRandom();
        XCEngine.getInstance().announceSession(peer, "Kitchen phone", new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idle();
        // Two rows are expected: row 0 is a fixed row, which the click below shows opens the
        // instructions, and the announced session becomes row 1.
        assertEquals(2, front.sessionsAdapter.getCount());
        assertEquals("Kitchen phone", ((TextView) front.sessionsAdapter.getView(1, null, front.sessionsList)).getText().toString());

        // A click on row 0 starts InstructionActivity instead of a video screen.
        front.sessionsList.performItemClick(null, 0, 0);
        assertEquals(InstructionActivity.class.getName(), shadowOf(front).getNextStartedActivity().getComponent().getClassName());

        front.sessionsList.performItemClick(null, 1, 1);
        Intent video = shadowOf(front).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(peer, video.getSerializableExtra("SESSIONID"));
        // The session row routes to the video screen with the peer as SESSIONID and channel id (0,
        // 0) as CHANNELID.
        assertEquals(XcUtils.buildChannelId(0, 0), video.getSerializableExtra("CHANNELID"));

        // Connected already: the warning shows and nothing starts.
        XCEngine.getInstance().bind(XcUtils.buildChannelId(0, 0), peer);
        front.sessionsList.performItemClick(null, 1, 1);
        // getNextStartedActivity removes the intent it returns, so null here means this third
        // click started nothing new.
        assertNull(shadowOf(front).getNextStartedActivity());
        // The dialog text is compared with the string resource castow_msg_icc_line77 followed by a
        // period.
        assertEquals(front.getString(R.string.castow_msg_icc_line77) + ".", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The peer renames itself: the row follows and the refresh indicator turns on.
        XCEngine.getInstance().updateField(peer, "node.userid.field", "Living room");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Living room", ((TextView) front.sessionsAdapter.getView(1, null, front.sessionsList)).getText().toString());
        // The rename leaves the refresh indicator on, so a row update also shows as a refresh in
        // progress.
        assertTrue(front.refreshLayout.isRefreshing());
        XCEngine.release();
    }
    @Test
    public void newerVersionOnTheServerIsOfferedAndOpensTheUpdateScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XCNetstreamService.class),
                Robolectric.buildService(XCNetstreamService.class).create().get().onBind(null));
        // The local server offers version 9.1 of package net.obvalia together with a 10-byte
        // temporary APK.
        UpdateServer server = new UpdateServer("net.obvalia", "9.1", Files.write(Files.createTempFile("obvalia", ".apk"), new byte[10]));
        try {
            // The start's own check went to no server; with the window focused, a check finds 9.1.
            FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().windowFocusChanged(true).get();
            // Queues an update request to the test server by hand, with a FrontScreen wrapping the
            // activity as the receiver of the answer.
            HttpClientHolder.getInstance().enqueueRequest(server.baseUrl(), "update.json", "test", new FrontScreen(front), null);
            // The request completes on another thread, so this polls for up to 250 rounds of 20
            // ms, about 5 seconds, and drains the main looper each round until a dialog appears.
            for (int i = 0; i < 250 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(dialog).getMessage().toString().contains("9.1"));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent update = shadowOf(front).getNextStartedActivity();
            assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
            // The UPDATE_RESULT extra carries the parsed version, whose major part 9 comes from
            // "9.1".
            assertEquals(9, ((ConnectionInfo) update.getSerializableExtra("UPDATE_RESULT")).versionMajor);
        } finally {
            // The finally block stops the server even when an assertion fails, so it does not
            // outlive the test.
            server.stop();
        }
    }
}
