package app.tv.ui;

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

    public static final int requestCode = 0;

    public NotifyReceiver receiver = null;

    public BaseActivity activity;

    public XCXID sessionId;

    public XCXID channelId;

    @Override
    public final void onResume() {
        super.onResume();
        XcUtils.logDebug("MenuFragment", "onResume");
        // The IDs are recreated on each resume and keep the bound ones only when the bound channel
        // is incoming.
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
        // Titles are refreshed before the receiver starts delivering updates.
        updateRowTitles();
        this.receiver = new NotifyReceiver(this, 10);
        LocalBroadcastManager.getInstance(this.activity).registerReceiver(this.receiver, new IntentFilter("net.local.notify.center"));
    }

    @Override
    public final void onCreateActions(List list, Bundle savedInstanceState) {
        String str;
        String string = getString(R.string.private_mode);
        // The subscription name replaces the default description only while broadcasting with an
        // active limiter; updateRowTitles applies the same rule.
        if (XCCenterAction.getInstance().connectorIsBroadcast() && NetworkState.getInstance().rateLimiter.isActive()) {
            str = BroadcastSubscription.displayName(this.activity, (String) NetworkState.getInstance().rateLimiter.target);
            string = str;
        }
        String string2 = getString(R.string.mode_title);
        androidx.leanback.widget.GuidedAction mAction = new androidx.leanback.widget.GuidedAction.Builder(getContext()).id(1L).title(string2).description(string).build();
        String string3 = getString(R.string.info_title);
        String string4 = getString(R.string.no_session);
        androidx.leanback.widget.GuidedAction mAction2 = new androidx.leanback.widget.GuidedAction.Builder(getContext()).id(2L).title(string3).description(string4).build();
        String string5 = getString(R.string.settings_title);
        String string6 = getString(R.string.settings_description);
        androidx.leanback.widget.GuidedAction mAction3 = new androidx.leanback.widget.GuidedAction.Builder(getContext()).id(3L).title(string5).description(string6).build();
        String string7 = getString(R.string.instructions_title);
        String string8 = getString(R.string.instructions_description);
        androidx.leanback.widget.GuidedAction mAction4 = new androidx.leanback.widget.GuidedAction.Builder(getContext()).id(4L).title(string7).description(string8).build();
        String string9 = getString(R.string.install);
        String string10 = getString(R.string.update_description);
        androidx.leanback.widget.GuidedAction mAction5 = new androidx.leanback.widget.GuidedAction.Builder(getContext()).id(5L).title(string9).description(string10).build();
        String string11 = getString(R.string.about_title);
        String str2 = getString(R.string.about_title) + " " + getString(R.string.about_description);
        androidx.leanback.widget.GuidedAction mAction6 = new androidx.leanback.widget.GuidedAction.Builder(getContext()).id(6L).title(string11).description(str2).build();
        // Row 7 is not added to the list; only its strings are loaded.
        getString(R.string.licence_title);
        getString(R.string.licence_key);
        new ArrayList<>();
        String string12 = getString(R.string.quit_title);
        String string13 = getString(R.string.quit_description);
        androidx.leanback.widget.GuidedAction mAction7 = new androidx.leanback.widget.GuidedAction.Builder(getContext()).id(8L).title(string12).description(string13).build();
        String string14 = getString(R.string.cancel);
        String string15 = getString(R.string.exit_tooltip);
        androidx.leanback.widget.GuidedAction mAction8 = new androidx.leanback.widget.GuidedAction.Builder(getContext()).id(9L).title(string14).description(string15).build();
        int color = this.activity.getColor(R.color.upsell_accent);
        SpannableString makeBold = XcUtils.makeBold(XcUtils.makeColoredString(getString(R.string.upsell_switch), color));
        String string16 = getString(R.string.upsell_description);
        androidx.leanback.widget.GuidedAction mAction9 = new androidx.leanback.widget.GuidedAction.Builder(getContext()).id(0L).title(makeBold).description(string16).build();
        // Row 0 is listed first, then 1 to 6, 8 and 9.
        list.add(mAction9);
        list.add(mAction);
        list.add(mAction2);
        list.add(mAction3);
        list.add(mAction4);
        list.add(mAction5);
        list.add(mAction6);
        list.add(mAction7);
        list.add(mAction8);
    }

    @Override
    public final androidx.leanback.widget.GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String string = getString(R.string.choose_option);
        Drawable mIcon = this.activity.getDrawable(R.drawable.icon_menu);
        return new androidx.leanback.widget.GuidanceStylist.Guidance(getString(R.string.menu_title), string, null, mIcon);
    }

    @Override
    public final void onGuidedActionClicked(androidx.leanback.widget.GuidedAction action) {
        int i = (int) action.getId();
        if (i == 0) {
            Intent intent = new Intent(this.activity, SwitchTVActivity.class);
            // 131072 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT. setFlags elsewhere replaces all
            // flags, and on a new Intent the effect is the same.
            intent.addFlags(131072);
            startActivity(intent);
        } else if (i == 1) {
            Intent intent1 = new Intent(this.activity, LiveTVActivity.class);
            intent1.setFlags(131072);
            startActivity(intent1);
        } else if (i == 2) {
            // Same ID resolution as in A, repeated so the info screen opens with the current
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
            Intent intent2 = new Intent(this.activity, InfoTVActivity.class);
            intent2.addFlags(131072);
            startActivity(intent2);
        } else if (i == 3) {
            Intent intent3 = new Intent(this.activity, SettingsTVActivity.class);
            intent3.addFlags(131072);
            startActivity(intent3);
        } else if (i == 4) {
            Intent intent4 = new Intent(this.activity, InstructionTVActivity.class);
            intent4.setFlags(131072);
            startActivity(intent4);
        } else if (i == 5) {
            Intent intent5 = new Intent(this.activity, UpdateTVActivity.class);
            intent5.setFlags(131072);
            intent5.putExtra("UPDATE_RESULT", new ConnectionInfo());
            startActivity(intent5);
        } else if (i == 6) {
            Intent intent6 = new Intent(this.activity, AboutTVActivity.class);
            intent6.setFlags(131072);
            startActivity(intent6);
        } else if (i == 7) {
            Intent intent7 = new Intent(this.activity, ActivateTVActivity.class);
            intent7.setFlags(131072);
            startActivity(intent7);
        } else if (i == 8) {
            Intent intent8 = new Intent();
            XcUtils.logDebug("MenuFragment", "set quit result");
            intent8.putExtra("OPTIONS_QUIT", true);
            // -1 is Activity.RESULT_OK. The result is set before finish so the caller receives
            // OPTIONS_QUIT.
            this.activity.setResult(-1, intent8);
            this.activity.finish();
            XcUtils.logDebug("MenuFragment", "release app");
            ((ObvaliaApplication) this.activity.getApplicationContext()).release();
        } else if (i == 9) {
            this.activity.finish();
        }
    }

    @Override
    public final int onProvideTheme() {
        return R.style.LeanbackWizard;
    }

    public final androidx.leanback.widget.GuidedAction findRowById(int i) {
        // Iterates a copy of getActions() and returns the first row with the id, or null when none matches.
        Iterator it = new ArrayList(getActions()).iterator();
        while (it.hasNext()) {
            androidx.leanback.widget.GuidedAction action = (androidx.leanback.widget.GuidedAction) it.next();
            if (action.getId() == ((long) i)) {
                return action;
            }
        }
        return null;
    }

    public final int indexOfRow(int i) {
        Iterator it = new ArrayList(getActions()).iterator();
        int index = 0;
        while (it.hasNext()) {
            if (((androidx.leanback.widget.GuidedAction) it.next()).getId() == ((long) i)) {
                return index;
            }
            index++;
        }
        // A missing id yields 0, the same as the first row's index.
        return 0;
    }

    /** Refreshes the descriptions of the live row and the info row from the current cast state. */
    public final void updateRowTitles() {
        androidx.leanback.widget.GuidedAction liveAction = findRowById(1);
        androidx.leanback.widget.GuidedAction infoAction = findRowById(2);
        if (liveAction != null) {
            String string = getString(R.string.private_mode);
            if (XCCenterAction.getInstance().connectorIsBroadcast() && NetworkState.getInstance().rateLimiter.isActive()) {
                string = BroadcastSubscription.displayName(this.activity, (String) NetworkState.getInstance().rateLimiter.target);
            }
            liveAction.setDescription(string);
            // Q is given the row's index after its description changes.
            notifyActionChanged(indexOfRow(1));
        }
        if (infoAction == null) {
            return;
        }
        // Priority is broadcast text, then the text for missing IDs, then the session description.
        // When no session is found, the old text stays but the row is still refreshed.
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
        notifyActionChanged(indexOfRow(2));
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        XcUtils.logDebug("MenuFragment", "onAttach");
        if (Helpers.isActivity(context)) {
            this.activity = (BaseActivity) context;
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        XcUtils.logDebug("MenuFragment", "onDetach");
        this.activity = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        XcUtils.logDebug("MenuFragment", "onPause");
        if (this.receiver != null) {
            // The null check keeps a second pause from unregistering twice.
            LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }
}
