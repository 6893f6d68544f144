/*
 * Shows a Leanback guided-step screen for choosing between private and broadcast mode, with an
 * upsell row and an exit row. onAttach stores the host activity, and onDetach clears it again.
 * onResume registers a NotifyReceiver (code 9) for "net.local.notify.center" local broadcasts, and
 * onPause unregisters it. Choosing a mode tears down the connector's bindings and replaces
 * NetworkState.broadcastSubscription. It then rebuilds NetworkState.castMethods through
 * updateSubscriptions. Last, it either restarts the service or stops broadcasting. The guidance
 * icon is chosen from the connector's broadcast state each time guidance is created.
 */
package app.tv.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.callbacks.BroadcastSubscription;
import app.notify.NotifyReceiver;
import app.util.Helpers;
import app.util.UiHelpers;
import app.util.XcUtils;
import net.obvalia.ObvaliaApplication;
import net.dortevo.xctool.XCCastMethod;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.NetworkState;
import net.dortevo.xctool.XCXID;
import net.obvalia.R;
import dialogs.ButtonDialog;

public class MainFragment extends androidx.leanback.app.GuidedStepSupportFragment {

    public static final int requestCode = 0;

    /**
     * Non-null only between onResume and onPause, which create and drop it.
     */
    public NotifyReceiver receiver = null;

    /**
     * Set in onAttach and nulled in onDetach, so every method below that calls into it needs the
     * fragment to be attached.
     */
    public BaseActivity activity;

    /** Rebuilds the cast methods list, using the active subscription when there is one. */
    public static void updateSubscriptions() {
        // castMethods always ends up holding exactly two entries, in this order: the fixed (1, 1,
        // 0) entry, then the subscription entry. When the subscription is active, its target is
        // cast to String to be hashed, so an active subscription must carry a String target.
        XCCastMethod castMethod = new XCCastMethod(1, 1, 0);
        XCCastMethod subscriptionMethod = new XCCastMethod(0, 2, 1);
        if (NetworkState.getInstance().broadcastSubscription.isActive()) {
            subscriptionMethod = new XCCastMethod(BroadcastSubscription.hashOf((String) NetworkState.getInstance().broadcastSubscription.target), NetworkState.getInstance().broadcastSubscription.mode, 1);
        }
        // Clearing first keeps repeated calls from piling up entries.
        NetworkState.getInstance().castMethods.clear();
        NetworkState.getInstance().castMethods.add(castMethod);
        NetworkState.getInstance().castMethods.add(subscriptionMethod);
    }

    @Override
    public final void onResume() {
        super.onResume();
        XcUtils.logDebug("MainFragment", "onResume");
        // A new receiver is registered on each resume and unregistered in onPause, so broadcasts arrive
        // only while resumed.
        this.receiver = new NotifyReceiver(this, 9);
        // Uses the same action string as MenuFragment, so both screens react to the same
        // notifications while resumed.
        LocalBroadcastManager.getInstance(this.activity).registerReceiver(this.receiver, new IntentFilter("net.local.notify.center"));
    }

    @Override
    public final void onCreateActions(List list, Bundle savedInstanceState) {
        // The ids 0 to 3 given here are the values onGuidedActionClicked switches on. The upsell
        // title is colored first and then made bold.
        int color = this.activity.getColor(R.color.upsell_accent);
        SpannableString upsellTitle = XcUtils.makeBold(XcUtils.makeColoredString(getString(R.string.upsell_title), color));
        String upsellDescription = getString(R.string.base_desc_paid) + " demoapp x";
        androidx.leanback.widget.GuidedAction upsellRow = new androidx.leanback.widget.GuidedAction.Builder(getContext()).id(0L).title(upsellTitle).description(upsellDescription).build();
        list.add(upsellRow);
        String privateTitle = getString(R.string.private_mode);
        String privateDescription = getString(R.string.private_description);
        androidx.leanback.widget.GuidedAction privateRow = new androidx.leanback.widget.GuidedAction.Builder(getContext()).id(1L).title(privateTitle).description(privateDescription).build();
        String broadcastTitle = getString(R.string.broadcast_mode);
        String broadcastDescription = getString(R.string.broadcast_description);
        androidx.leanback.widget.GuidedAction broadcastRow = new androidx.leanback.widget.GuidedAction.Builder(getContext()).id(2L).title(broadcastTitle).description(broadcastDescription).build();
        String exitTitle = getString(R.string.cancel);
        String exitTooltip = getString(R.string.exit_tooltip);
        androidx.leanback.widget.GuidedAction exitRow = new androidx.leanback.widget.GuidedAction.Builder(getContext()).id(3L).title(exitTitle).description(exitTooltip).build();
        // The order of the add calls sets the display order: upsell, private, broadcast, exit.
        list.add(privateRow);
        list.add(broadcastRow);
        list.add(exitRow);
    }

    @Override
    public final androidx.leanback.widget.GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // The private icon is the default. It is replaced only when the connector reports
        // broadcast mode.
        Drawable icon = this.activity.getDrawable(R.drawable.icon_private);
        if (XCCenterAction.getInstance().connectorIsBroadcast()) {
            icon = this.activity.getDrawable(R.drawable.icon_broadcast);
        }
        return new androidx.leanback.widget.GuidanceStylist.Guidance(getString(R.string.mode_title), getString(R.string.main_description), getString(R.string.mode_breadcrumb), icon);
    }

    @Override
    public final void onGuidedActionClicked(androidx.leanback.widget.GuidedAction action) {
        // Dispatch by row id: 0 shows the upsell dialog, 1 selects private mode, 2 selects
        // broadcast mode, and 3 finishes the activity. Any other id is ignored.
        int id = (int) action.getId();
        if (id != 0) {
            if (id != 1) {
                if (id != 2) {
                    if (id != 3) {
                        return;
                    }
                    this.activity.finish();
                } else if (!XCCenterAction.getInstance().connectorIsBroadcast()) {
                    XcUtils.logDebug("MainFragment", "unbind all");
                    XCCenterAction.getInstance().connectorChannelUnbind(new XCXID());
                    XcUtils.logDebug("MainFragment", "stop capture service");
                    ObvaliaApplication.stopCaptureService(this.activity);
                    NetworkState.getInstance().broadcastSubscription = new BroadcastSubscription(0);
                    XcUtils.logDebug("MainFragment", "set subscription");
                    updateSubscriptions();
                    XcUtils.logDebug("MainFragment", "restart service");
                    XCCenterAction.getInstance().changeServiceState(0);
                    XCCenterAction.getInstance().changeServiceState(1);
                }
            } else if (XCCenterAction.getInstance().connectorIsBroadcast()) {
                XcUtils.logDebug("MainFragment", "unbind all");
                XCCenterAction.getInstance().connectorChannelUnbind(new XCXID());
                NetworkState.getInstance().broadcastSubscription = new BroadcastSubscription(2, false);
                XcUtils.logDebug("MainFragment", "stop capture service");
                ObvaliaApplication.stopCaptureService(this.activity);
                XcUtils.logDebug("MainFragment", "remove subscription");
                updateSubscriptions();
                XcUtils.logDebug("MainFragment", "stop broadcast");
                XCCenterAction.getInstance().connectorStopBroadcast();
            }
        } else {
            // The dialog text is the paid description with the app label, a line break, the extra
            // line and a heart.
            String message = (getString(R.string.base_desc_paid) + " demoapp x.\n") + getString(R.string.base_msg_extra_line1) + " ❤";
            AlertDialog.Builder builder = ButtonDialog.newBuilder(this.activity, getString(R.string.base_msg_warning), message);
            String downloadLabel = getString(R.string.base_msg_extra_line4);
            String skipLabel = getString(R.string.base_button_skip_all);
            ButtonDialog dialog = new ButtonDialog(builder, downloadLabel, skipLabel);
            // The Download button's listener opens the download link through this fragment's
            // activity, so activity must still be set when it fires.
            dialog.positiveListener = pressed -> UiHelpers.openUrl(this.activity, "https://vendor.example/downloads");
            // The dialog built by ButtonDialog is cast to AlertDialog so its buttons can be
            // reached.
            AlertDialog alertDialog = (AlertDialog) dialog.dialog;
            // getButton may return null for the positive button before the dialog is
            // shown.
            View button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (button != null) {
                button.requestFocus();
            }
            alertDialog.show();
        }
    }

    @Override
    public final int onProvideTheme() {
        return R.style.LeanbackWizard;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        XcUtils.logDebug("MainFragment", "onAttach");
        // The host is stored only when Helpers.isActivity accepts the context, and the cast
        // assumes that host is a BaseActivity.
        if (Helpers.isActivity(context)) {
            this.activity = (BaseActivity) context;
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        XcUtils.logDebug("MainFragment", "onDetach");
        // Anything that runs after detach, such as the dialog's Download listener, would read null
        // here.
        this.activity = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        XcUtils.logDebug("MainFragment", "onPause");
        // Skips unregistering when no receiver was registered since the last pause.
        if (this.receiver != null) {
            LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }
}
