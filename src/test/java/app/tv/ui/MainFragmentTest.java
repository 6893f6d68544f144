/*
 * Robolectric test, under the television qualifier, of MainFragment's mode rows and upsell row. It
 * binds a service built by Robolectric into the application, initialises the application, opens
 * LiveTVActivity and clicks rows by id. After each switch it checks the connector and network
 * state. It also checks the mode descriptions that a newly built OptionsTVActivity shows, and that
 * the upsell dialog's positive button starts an ACTION_VIEW intent.
 */
package app.tv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;

import net.dortevo.xctool.NetworkState;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCNetstreamService;
import net.obvalia.ObvaliaApplication;
import net.obvalia.tv.LiveTVActivity;
import net.obvalia.tv.OptionsTVActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import net.obvalia.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class MainFragmentTest {
    private static GuidedStepSupportFragment step(FragmentActivity activity) {
        return GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(activity.getSupportFragmentManager());
    }

    @Test
    public void modeRowsSwitchBroadcastAndTheMenuShowsIt() {
        ObvaliaApplication app = (ObvaliaApplication) RuntimeEnvironment.getApplication();
        XCNetstreamService service = Robolectric.buildService(XCNetstreamService.class).create().get();
        // This must come before app.initialize, so that its bindService call gets this service's
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XCNetstreamService.class), service.onBind(null));
        app.initialize();
        FragmentActivity live = Robolectric.buildActivity(LiveTVActivity.class).setup().get();
        MainFragment main = (MainFragment) step(live);

        main.onGuidedActionClicked(main.findActionById(2));
        assertTrue(XCCenterAction.getInstance().connectorIsBroadcast());
        assertTrue(NetworkState.getInstance().broadcastSubscription.isActive());
        // Broadcast mode leaves two cast methods registered.
        assertEquals(2, NetworkState.getInstance().castMethods.size());
        // Built after the switch, so its menu rows describe the current mode; rows 1 and 2 both
        // show it.
        FragmentActivity options = Robolectric.buildActivity(OptionsTVActivity.class).setup().get();
        assertEquals(options.getString(R.string.broadcast_mode), step(options).findActionById(1).getDescription().toString());
        assertEquals(options.getString(R.string.broadcast_mode), step(options).findActionById(2).getDescription().toString());

        // Row 1 switches back, which also turns the broadcast subscription off.
        main.onGuidedActionClicked(main.findActionById(1));
        assertFalse(XCCenterAction.getInstance().connectorIsBroadcast());
        assertFalse(NetworkState.getInstance().broadcastSubscription.isActive());

        // The upsell row's dialog: Download opens the downloads page.
        shadowOf(live).clearNextStartedActivities();
        main.onGuidedActionClicked(main.findActionById(0));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the started activities before the click makes this the intent the dialog
        // started.
        Intent view = shadowOf(live).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://vendor.example/downloads", view.getDataString());
        // Releases the application so its state does not carry into other tests.
        app.release();
    }
}
