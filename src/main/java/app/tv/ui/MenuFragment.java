/*
 * Shows the main Leanback menu. Each row opens a TV activity, finishes the host, or quits the app
 * with a result. On each resume the screen checks whether the connector has a bound channel. If
 * that channel is incoming, its session and channel IDs are kept in fields, the mode and info row
 * descriptions are refreshed, and a NotifyReceiver (code 10) is registered until onPause.
 * updateRowTitles locates rows by id through findRowById and indexOfRow, so it works on whatever
 * actions the fragment currently holds.
 */
package app.tv.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;

import java.util.ArrayList;
import java.util.List;
import java.util.Iterator;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.callbacks.BroadcastSubscription;
import app.notify.NotifyReceiver;
import app.util.Helpers;
import app.util.PermissionUtils;
import app.util.XcUtils;
import net.obvalia.ObvaliaApplication;
import net.obvalia.tv.AboutTVActivity;
import net.obvalia.tv.ActivateTVActivity;
import net.obvalia.tv.InfoTVActivity;
import net.obvalia.tv.InstructionTVActivity;
import net.obvalia.tv.LiveTVActivity;
import net.obvalia.tv.SettingsTVActivity;
import net.obvalia.tv.SwitchTVActivity;
import net.obvalia.tv.UpdateTVActivity;
import net.dortevo.xctool.ConnectionInfo;
import net.dortevo.xctool.FrontItem;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.NetworkState;
import net.dortevo.xctool.XCXID;
import net.obvalia.R;

public class MenuFragment extends androidx.leanback.app.GuidedStepSupportFragment {

    public static final int OPTIONS_REQUEST_CODE = 0;

    /**
     * Created in onResume and cleared in onPause, so notifications arrive only while the menu is
     * resumed.
     */
    public NotifyReceiver receiver = null;

    public BaseActivity activity;

    /**
     * Replaced on every resume and info click by either a new XCXID or the bound session ID.
     * updateRowTitles reads it to pick the info text.
     */
    public XCXID sessionId;

    /**
     * Kept in step with sessionId: both are set together, and only from an incoming binding.
     */
    public XCXID channelId;

    @Override
    public final void onResume() {
        super.onResume();
        XcUtils.logDebug("MenuFragment", "onResume");
        // Both IDs are reset before the binding check, so a binding that has ended or is not
        // incoming leaves no old IDs behind.
        this.sessionId = new XCXID();
        this.channelId = new XCXID();
        if (XCCenterAction.getInstance().connectorChannelIsBinded(new XCXID())) {
            XCXID bindedSessionID = XCCenterAction.getInstance().connectorGetBindedSessionID(new XCXID());
            XCXID bindedChannelID = XCCenterAction.getInstance().connectorGetBindedChannelID(new XCXID());
            // Only an incoming bound channel is kept. For any other binding the fields keep the
            // new XCXID values.
            if (XCCenterAction.getInstance().connectorChannelIsIncoming(bindedChannelID)) {
                this.channelId = bindedChannelID;
                this.sessionId = bindedSessionID;
            }
        }
        // Must run after the IDs are resolved, because the info row's description depends on them.
        updateRowTitles();
        this.receiver = new NotifyReceiver(this, 10);
        LocalBroadcastManager.getInstance(this.activity).registerReceiver(this.receiver, new IntentFilter("net.local.notify.center"));
    }

    @Override
    public final void onCreateActions(List list, Bundle savedInstanceState) {
        // The mode row says private unless the connector is broadcasting and the subscription is
        // active. In that case it shows the subscription target's display name, the same rule
        // updateRowTitles applies later.
        String modeDescription = getString(R.string.private_mode);
        if (XCCenterAction.getInstance().connectorIsBroadcast() && NetworkState.getInstance().broadcastSubscription.isActive()) {
            modeDescription = BroadcastSubscription.displayName(this.activity, (String) NetworkState.getInstance().broadcastSubscription.target);
        }
        String modeTitle = getString(R.string.mode_title);
        androidx.leanback.widget.GuidedAction modeRow = new androidx.leanback.widget.GuidedAction.Builder(getContext()).id(1L).title(modeTitle).description(modeDescription).build();
        String infoTitle = getString(R.string.info_title);
        String noSession = getString(R.string.no_session);
        // The info row starts as "no session". updateRowTitles replaces this once the rows exist.
        androidx.leanback.widget.GuidedAction infoRow = new androidx.leanback.widget.GuidedAction.Builder(getContext()).id(2L).title(infoTitle).description(noSession).build();
        String settingsTitle = getString(R.string.settings_title);
        String settingsDescription = getString(R.string.settings_description);
        androidx.leanback.widget.GuidedAction settingsRow = new androidx.leanback.widget.GuidedAction.Builder(getContext()).id(3L).title(settingsTitle).description(settingsDescription).build();
        String instructionsTitle = getString(R.string.instructions_title);
        String instructionsDescription = getString(R.string.instructions_description);
        androidx.leanback.widget.GuidedAction instructionsRow = new androidx.leanback.widget.GuidedAction.Builder(getContext()).id(4L).title(instructionsTitle).description(instructionsDescription).build();
        String installTitle = getString(R.string.install);
        String updateDescription = getString(R.string.update_description);
        androidx.leanback.widget.GuidedAction updateRow = new androidx.leanback.widget.GuidedAction.Builder(getContext()).id(5L).title(installTitle).description(updateDescription).build();
        String aboutTitle = getString(R.string.about_title);
        String aboutDescription = getString(R.string.about_title) + " " + getString(R.string.about_description);
        androidx.leanback.widget.GuidedAction aboutRow = new androidx.leanback.widget.GuidedAction.Builder(getContext()).id(6L).title(aboutTitle).description(aboutDescription).build();
        // Row 7 is not added to the list; only its strings are loaded.
        getString(R.string.licence_title);
        getString(R.string.licence_key);
        new ArrayList<>();
        String quitTitle = getString(R.string.quit_title);
        String quitDescription = getString(R.string.quit_description);
        androidx.leanback.widget.GuidedAction quitRow = new androidx.leanback.widget.GuidedAction.Builder(getContext()).id(8L).title(quitTitle).description(quitDescription).build();
        String exitTitle = getString(R.string.cancel);
        String exitTooltip = getString(R.string.exit_tooltip);
        androidx.leanback.widget.GuidedAction exitRow = new androidx.leanback.widget.GuidedAction.Builder(getContext()).id(9L).title(exitTitle).description(exitTooltip).build();
        // The upsell row has id 0 and is built last, but it is added first so it appears at the
        // top.
        int color = this.activity.getColor(R.color.upsell_accent);
        SpannableString upsellTitle = XcUtils.makeBold(XcUtils.makeColoredString(getString(R.string.upsell_switch), color));
        String upsellDescription = getString(R.string.upsell_description);
        androidx.leanback.widget.GuidedAction upsellRow = new androidx.leanback.widget.GuidedAction.Builder(getContext()).id(0L).title(upsellTitle).description(upsellDescription).build();
        // Display order: upsell, mode, info, settings, instructions, update, about, quit, exit. No
        // row with id 7 is added.
        list.add(upsellRow);
        list.add(modeRow);
        list.add(infoRow);
        list.add(settingsRow);
        list.add(instructionsRow);
        list.add(updateRow);
        list.add(aboutRow);
        list.add(quitRow);
        list.add(exitRow);
    }

    @Override
    public final androidx.leanback.widget.GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String description = getString(R.string.choose_option);
        // The guidance has no breadcrumb, so null is passed in its place.
        Drawable icon = this.activity.getDrawable(R.drawable.icon_menu);
        return new androidx.leanback.widget.GuidanceStylist.Guidance(getString(R.string.menu_title), description, null, icon);
    }

    @Override
    public final void onGuidedActionClicked(androidx.leanback.widget.GuidedAction action) {
        // The row id is narrowed from long to int and matched against the ids set in
        // onCreateActions.
        int id = (int) action.getId();
        if (id == 0) {
            Intent intent = new Intent(this.activity, SwitchTVActivity.class);
            // Intent.FLAG_ACTIVITY_REORDER_TO_FRONT is added here; setFlags elsewhere replaces all
            // flags, and on a new Intent the effect is the same.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else if (id == 1) {
            Intent intent = new Intent(this.activity, LiveTVActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else if (id == 2) {
            // Same ID resolution as in onResume, repeated so the info screen opens with the current
            // binding.
            this.sessionId = new XCXID();
            this.channelId = new XCXID();
            if (XCCenterAction.getInstance().connectorChannelIsBinded(new XCXID())) {
                XCXID bindedSessionID = XCCenterAction.getInstance().connectorGetBindedSessionID(new XCXID());
                XCXID bindedChannelID = XCCenterAction.getInstance().connectorGetBindedChannelID(new XCXID());
                if (XCCenterAction.getInstance().connectorChannelIsIncoming(bindedChannelID)) {
                    this.channelId = bindedChannelID;
                    this.sessionId = bindedSessionID;
                }
            }
            // The resolved IDs stay in this fragment's fields. The intent carries no extras, only
            // the reorder flag.
            Intent intent = new Intent(this.activity, InfoTVActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else if (id == 3) {
            Intent intent = new Intent(this.activity, SettingsTVActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else if (id == 4) {
            Intent intent = new Intent(this.activity, InstructionTVActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else if (id == 5) {
            Intent intent = new Intent(this.activity, UpdateTVActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The update screen receives a new ConnectionInfo under the UPDATE_RESULT key.
            intent.putExtra("UPDATE_RESULT", new ConnectionInfo());
            startActivity(intent);
        } else if (id == 6) {
            Intent intent = new Intent(this.activity, AboutTVActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else if (id == 7) {
            Intent intent = new Intent(this.activity, ActivateTVActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else if (id == 8) {
            // The quit intent exists only to carry OPTIONS_QUIT=true back as the activity result.
            Intent intent = new Intent();
            XcUtils.logDebug("MenuFragment", "set quit result");
            intent.putExtra("OPTIONS_QUIT", true);
            // The result is set before finish so the caller receives
            // OPTIONS_QUIT.
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.finish();
            // finish only schedules the activity's end, so the activity can still supply the
            // application context for release afterwards.
            XcUtils.logDebug("MenuFragment", "release app");
            ((ObvaliaApplication) this.activity.getApplicationContext()).release();
        } else if (id == 9) {
            // Exit finishes the activity without setting a result.
            this.activity.finish();
        }
    }

    @Override
    public final int onProvideTheme() {
        return R.style.LeanbackWizard;
    }

    /**
     * The id is widened to long before comparing, matching GuidedAction.getId.
     */
    public final androidx.leanback.widget.GuidedAction findRowById(int id) {
        // Iterates a copy of getActions() and returns the first row with the id, or null when none matches.
        Iterator it = new ArrayList(getActions()).iterator();
        while (it.hasNext()) {
            androidx.leanback.widget.GuidedAction action = (androidx.leanback.widget.GuidedAction) it.next();
            if (action.getId() == ((long) id)) {
                return action;
            }
        }
        return null;
    }

    /**
     * Returns the position among the current actions, or 0 when no row has the id. For example,
     * for id 2 the list upsell(0), mode(1), info(2) gives index 2.
     */
    public final int indexOfRow(int id) {
        Iterator it = new ArrayList(getActions()).iterator();
        int index = 0;
        while (it.hasNext()) {
            if (((androidx.leanback.widget.GuidedAction) it.next()).getId() == ((long) id)) {
                return index;
            }
            index++;
        }
        // A missing id gives 0, the same as the upsell row's position, so callers cannot tell a
        // missing row from the first row.
        return 0;
    }

    /** Refreshes the descriptions of the live row and the info row from the current cast state. */
    public final void updateRowTitles() {
        // Row 1 is the mode row that opens LiveTVActivity, and row 2 is the info row. Either may
        // be absent, and each is handled separately.
        androidx.leanback.widget.GuidedAction liveAction = findRowById(1);
        androidx.leanback.widget.GuidedAction infoAction = findRowById(2);
        if (liveAction != null) {
            String modeDescription = getString(R.string.private_mode);
            if (XCCenterAction.getInstance().connectorIsBroadcast() && NetworkState.getInstance().broadcastSubscription.isActive()) {
                modeDescription = BroadcastSubscription.displayName(this.activity, (String) NetworkState.getInstance().broadcastSubscription.target);
            }
            liveAction.setDescription(modeDescription);
            // notifyActionChanged is given the row's index after its description changes.
            notifyActionChanged(indexOfRow(1));
        }
        if (infoAction == null) {
            return;
        }
        // Precedence for the info text: broadcast mode first, then "no session" if either ID is
        // empty, then the session's name. If getSession returns null, the description is left as
        // it was.
        if (XCCenterAction.getInstance().connectorIsBroadcast()) {
            infoAction.setDescription(getString(R.string.broadcast_mode));
        } else if (this.channelId.isEmpty() || this.sessionId.isEmpty()) {
            infoAction.setDescription(getString(R.string.no_session));
        } else {
            FrontItem session = XCCenterNotify.getInstance().getSession(this.sessionId);
            if (session != null) {
                infoAction.setDescription(PermissionUtils.getSessionName(session));
            }
        }
        // Called even when no description changed, such as when the session lookup returned null.
        notifyActionChanged(indexOfRow(2));
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        XcUtils.logDebug("MenuFragment", "onAttach");
        // The cast assumes the host accepted by Helpers.isActivity is a BaseActivity.
        if (Helpers.isActivity(context)) {
            this.activity = (BaseActivity) context;
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        XcUtils.logDebug("MenuFragment", "onDetach");
        // After detach, onCreateActions, onResume and the click handlers cannot run safely until
        // onAttach sets the activity again.
        this.activity = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        XcUtils.logDebug("MenuFragment", "onPause");
        // Unregisters through the activity, so this depends on onPause running before onDetach.
        if (this.receiver != null) {
            LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }
}
