/*
 * A leanback guided-step screen that lets the user leave while it tracks the bound incoming
 * session. onAttach captures the host and the session ids, onResume and onPause pair the
 * NotifyReceiver registration on the local notify action, and onDetach drops the host. Its only
 * action closes the host activity, and release unbinds the channel.
 */
package app.tv.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.notify.NotifyReceiver;
import app.util.XcUtils;

import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCXID;
import net.obvalia.R;

/**
 * The TV info screen: the bound session's stream figures in the guidance (title = session name in
 * the breadcrumb view, figures in the description view, filled by the dispatch runnables).
 * selectedId and sessionKey hold the bound incoming session, as the menu resolves it; while
 * resumed its NotifyReceiver (kind 13) hands the stream figures on (TaskRunnable kind 3).
 */
public class VideoInfoFragment extends androidx.leanback.app.GuidedStepSupportFragment {

    public BaseActivity hostActivity;

    public XCXID selectedId = new XCXID();

    public XCXID sessionKey = new XCXID();

    public NotifyReceiver receiver = null;

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is created on each resume and removed in onPause, so at most one stays
        // registered. hostActivity is already set here because resume follows onAttach.
        this.receiver = new NotifyReceiver(this, 13);
        LocalBroadcastManager.getInstance(this.hostActivity).registerReceiver(this.receiver, new IntentFilter("net.local.notify.center"));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.receiver != null) {
            LocalBroadcastManager.getInstance(this.hostActivity).unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.hostActivity = (BaseActivity) context;
        // Both ids stay fresh empty XCXIDs unless the bound channel is incoming. In that case both
        // fields share one session-id object.
        if (XCCenterAction.getInstance().connectorChannelIsBinded(new XCXID())) {
            XCXID channelId = XCCenterAction.getInstance().connectorGetBindedChannelID(new XCXID());
            if (XCCenterAction.getInstance().connectorChannelIsIncoming(channelId)) {
                this.selectedId = XCCenterAction.getInstance().connectorGetBindedSessionID(new XCXID());
                this.sessionKey = this.selectedId;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared after detaching so that the fragment keeps no reference to the host.
        this.hostActivity = null;
    }

    @Override
    public androidx.leanback.widget.GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // The description starts as either broadcast mode or no session. The breadcrumb is empty
        // and there is no icon.
        String description = getString(XCCenterAction.getInstance().connectorIsBroadcast() ? R.string.broadcast_mode : R.string.no_session);
        return new androidx.leanback.widget.GuidanceStylist.Guidance(getString(R.string.info_title), description, "", null);
    }

    @Override
    public void onCreateActions(List list, Bundle savedInstanceState) {
        // The single action has id 0, but the click handler ignores ids, so any click finishes the
        // host.
        list.add(new androidx.leanback.widget.GuidedAction.Builder(getContext()).id(0L).title(getString(R.string.cancel)).description(getString(R.string.exit_tooltip)).build());
    }

    @Override
    public void onGuidedActionClicked(androidx.leanback.widget.GuidedAction action) {
        this.hostActivity.finish();
    }

    @Override
    public int onProvideTheme() {
        return R.style.LeanbackWizard;
    }

    /** The session ended: unbinds its channel. */
    public final void release() {
        XcUtils.logDebug("VideoInfoFragment", "release");
        XCCenterAction.getInstance().connectorChannelUnbind(new XCXID());
    }
}
