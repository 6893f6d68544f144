/*
 * Checks that InfoTVActivity shows a peer session's name and stream figures, and that the engine
 * unbinds the channel once the session is removed. The notify center is bound to the application
 * first. A peer is then announced, offered a channel and bound to it before the activity is built.
 * A STREAM_INFO report carrying a SessionInfo then reaches the screen through the main looper, and
 * the breadcrumb and description views are read.
 */
package app.tv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import net.dortevo.engine.XCEngine;
import net.dortevo.xctool.Counter;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.StreamSettings;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCXID;
import net.obvalia.ObvaliaApplication;
import net.obvalia.tv.InfoTVActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import net.obvalia.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class VideoInfoFragmentTest {
    @Test
    public void streamFiguresFillTheGuidanceAndTheSessionsEndUnbinds() {
        XCCenterNotify.getInstance().bindNetworkService(RuntimeEnvironment.getApplication());
        XCXID peer = new XCXID().setFromRandom();
        XCXID channel = new XCXID().setFromRandom();
        XCEngine.getInstance().announceSession(peer, "Hall tablet", new ArrayList<>());
        XCEngine.getInstance().offerChannel(peer, channel);
        XCEngine.getInstance().bind(channel, peer);
        InfoTVActivity activity = Robolectric.buildActivity(InfoTVActivity.class).setup().get();

        SessionInfo info = new SessionInfo();
        info.localId = peer;
        // 3725000 ms is 3725 s, that is 3600 + 120 + 5, or 1 h 2 min 5 s. The description must
        // show it as 01:02:05.
        info.createdAt = new Date(3725000);
        info.sent = new Counter();
        info.localResolution = new StreamSettings();
        // The assertion below expects these flags to be shown as AES-256.
        info.localResolution.encryptionFlags = 2;
        info.remoteResolution = new StreamSettings();
        XCEngine.getInstance().reportMedia(XCCenterNotify.NOTIFY_STREAM_INFO, "INFO", info);
        // The report is delivered through the main looper, so it must be idled before the views
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Hall tablet", ((TextView) activity.findViewById(R.id.guidance_breadcrumb)).getText().toString());
        String figures = ((TextView) activity.findViewById(R.id.guidance_description)).getText().toString();
        assertTrue(figures, figures.contains("AES-256") && figures.contains("01:02:05"));

        // The session leaves: its channel is unbound.
        XCEngine.getInstance().removeSession(peer);
        // Removal also goes through the main looper before boundChannel is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(XCEngine.getInstance().boundChannel.isEmpty());
        ((ObvaliaApplication) activity.getApplication()).release();
    }
}
