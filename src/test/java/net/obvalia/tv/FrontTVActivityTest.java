/*
 * Tests the TV front screen's card grid and its options menu against the engine singleton, with
 * the streaming service binder registered before each test because Robolectric binds none itself.
 * Announced sessions become FrontItem cards kept in name order, and a click starts VideoTVActivity
 * with the session and its first channel. The menu test builds OptionsTVActivity from the captured
 * intent, steps through each menu action id, and checks that quit finishes the menu with an
 * OPTIONS_QUIT result, clears the action singleton and resets the stream mode, and that the front
 * screen finishes when it receives that result.
 */
package net.obvalia.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;

import java.util.ArrayList;

import app.tv.ui.MenuFragment;
import net.dortevo.engine.XCEngine;
import net.dortevo.xctool.FrontItem;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCNetstreamService;
import net.dortevo.xctool.XCXID;
import net.obvalia.ObvaliaApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class FrontTVActivityTest {
    @Before
    public void bindService() {
        // A created service's binder answers the bindService call of each activity built in these
        // tests.
        XCNetstreamService service = Robolectric.buildService(XCNetstreamService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(RuntimeEnvironment.getApplication(), XCNetstreamService.class), service.onBind(null));
    }

    @Test
    public void announcedSessionAppearsInTheGridAndOpensTheVideoScreen() {
        FrontTVActivity activity = Robolectric.buildActivity(FrontTVActivity.class).setup().get();
        XCXID peer = new XCXID().setFromRandom();
        XCXID channel = new XCXID().setFromRandom();
        ArrayList<XCXID> channels = new ArrayList<>();
        channels.add(channel);
        XCEngine.getInstance().announceSession(peer, "Kitchen phone", channels);
        shadowOf(Looper.getMainLooper()).idle();

        // One announced session yields exactly one card, whose fields come from the announcement.
        assertEquals(1, activity.gridFragment.adapter.size());
        FrontItem item = (FrontItem) activity.gridFragment.adapter.get(0);
        assertEquals("Kitchen phone", item.name);
        // Calling the listener directly skips view lookup; null viewholder and row arguments are
        // enough for the click to start the video screen.
        activity.gridFragment.getOnItemViewClickedListener().onItemClicked(null, item, null, null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoTVActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(peer, started.getSerializableExtra("SESSIONID"));
        // CHANNELID is the only channel announced with the peer.
        assertEquals(channel, started.getSerializableExtra("CHANNELID"));

        // A second peer sorts after it; renamed, the first card moves behind it (TaskRunnable 2).
        XCEngine.getInstance().announceSession(new XCXID().setFromRandom(), "Living room", new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idle();
        // "Kitchen phone" sorts before "Living room", so the first card stays at index 0.
        assertEquals("Kitchen phone", ((FrontItem) activity.gridFragment.adapter.get(0)).name);
        XCEngine.getInstance().updateField(peer, "node.userid.field", "Porch phone");
        shadowOf(Looper.getMainLooper()).idle();
        // After the rename, "Living room" sorts before "Porch phone", so the cards swap places.
        assertEquals("Living room", ((FrontItem) activity.gridFragment.adapter.get(0)).name);
        assertEquals("Porch phone", ((FrontItem) activity.gridFragment.adapter.get(1)).name);
        ((ObvaliaApplication) activity.getApplication()).release();
    }

    @Test
    public void menuRowsOpenTheirScreensAndQuitReleasesTheApplication() {
        FrontTVActivity front = Robolectric.buildActivity(FrontTVActivity.class).setup().get();
        // MENU opens the options screen for a result, so the capture uses the for-result queue.
        front.onKeyDown(android.view.KeyEvent.KEYCODE_MENU, null);
        Intent menuIntent = shadowOf(front).getNextStartedActivityForResult().intent;
        FragmentActivity options = Robolectric.buildActivity(OptionsTVActivity.class, menuIntent).setup().get();
        MenuFragment menu = (MenuFragment) GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(options.getSupportFragmentManager());
        // Array index equals action id: ids 0 to 6 each start the screen at the same position.
        Class[] screens = {SwitchTVActivity.class, LiveTVActivity.class, InfoTVActivity.class, SettingsTVActivity.class,
                InstructionTVActivity.class, UpdateTVActivity.class, AboutTVActivity.class};
        for (int id = 0; id < screens.length; id++) {
            menu.onGuidedActionClicked(menu.findActionById(id));
            assertEquals(screens[id].getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
        }
        // No action has id 7; quit uses id 8.
        assertNull(menu.findActionById(7));

        // Instructions shows the phone's steps, About the app's name and version, each on an opaque window.
        menu.onGuidedActionClicked(menu.findActionById(4));
        Activity instructions = Robolectric.buildActivity(InstructionTVActivity.class, shadowOf(options).getNextStartedActivity()).setup().get();
        // Instructions shows a title, a blank line and then the instructions_text string, all in
        // the first child of the content view.
        assertEquals("Instructions\n\n" + instructions.getString(R.string.instructions_text),
                ((TextView) ((ViewGroup) instructions.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
        assertEquals(PixelFormat.OPAQUE, instructions.getWindow().getDecorView().getBackground().getOpacity());
        menu.onGuidedActionClicked(menu.findActionById(6));
        Activity about = Robolectric.buildActivity(AboutTVActivity.class, shadowOf(options).getNextStartedActivity()).setup().get();
        // About shows the app name and version "Obvalia 1.0" in the same title-then-body layout.
        assertEquals("About\n\nObvalia 1.0", ((TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
        assertEquals(PixelFormat.OPAQUE, about.getWindow().getDecorView().getBackground().getOpacity());

        // The info row follows a channel the engine binds.
        XCXID peer = new XCXID().setFromRandom();
        XCEngine.getInstance().announceSession(peer, "Hall tablet", new ArrayList<>());
        // Binding a random channel to the peer is enough for the info row to show that peer's name
        // as its description.
        XCCenterAction.getInstance().connectorChannelBind(new XCXID().setFromRandom(), peer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hall tablet", menu.findActionById(2).getDescription().toString());

        // Quit finishes the menu with RESULT_OK and OPTIONS_QUIT set to true.
        menu.onGuidedActionClicked(menu.findActionById(8));
        assertTrue(options.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(options).getResultCode());
        assertTrue(shadowOf(options).getResultIntent().getBooleanExtra("OPTIONS_QUIT", false));
        // The action singleton is cleared and the stream mode falls to 0, so the application is
        // released by quitting.
        assertNull(XCCenterAction.instance);
        assertEquals(0, ((ObvaliaApplication) options.getApplication()).streamMode);

        // The front screen ends on the menu's quit result.
        shadowOf(front).receiveResult(new Intent(front, OptionsTVActivity.class), Activity.RESULT_OK, shadowOf(options).getResultIntent());
        assertTrue(front.isFinishing());
    }
}
