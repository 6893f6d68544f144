package app.notify;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.widget.Toast;

import app.callbacks.TaskRunnable;
import app.callbacks.UiTaskRunnable;
import app.tv.ui.DispatchRunnable;
import app.tv.ui.MainFragment;
import app.tv.ui.MenuFragment;
import app.tv.ui.VideoInfoFragment;
import app.tv.ui.VideoStateRunnable;
import app.callbacks.UiTaskRunnable;
import app.util.PermissionUtils;
import app.util.UiHelpers;
import app.util.XcUtils;
import core.SettingsStore;
import net.dortevo.xctool.FieldInfo;
import net.dortevo.xctool.FrontItem;
import net.dortevo.xctool.SessionEvent;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCXID;
import net.obvalia.ObvaliaApplication;
import net.obvalia.mobile.FrontActivity;
import net.obvalia.mobile.InfoActivity;
import net.obvalia.mobile.VideoActivity;
import net.obvalia.tv.FrontTVActivity;
import net.obvalia.tv.VideoTVActivity;

/**
 * Receiver of the center's notifications ("net.local.notify.center") for one owner; kind says
 * which owner it serves. Kind 0: the application, which shows the engine's error reports and
 * accepts an incoming channel, or a started broadcast, on the activity in the foreground; when the
 * mirrored incoming channel closes or is lost it ends the capture and says so. Kind 6:
 * the phone video screen, which follows its channel's state; kind 12: the TV video screen.
 * Kind 10: the TV menu; kind 11: the TV front grid; kind 13: the TV info screen.
 * Kind 5: the phone screens (app.screens.BaseActivity); the front screen's list follows every report.
 */
public final class NotifyReceiver extends BroadcastReceiver {
    public final Object target;
    public final int kind;

    public NotifyReceiver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int notify = intent.getIntExtra("NOTIFY", 0);
        switch (this.kind) {
            case 0:
                // 128, 129 and 130 are the errors XCApplication.reportError pushes.
                if (notify >= 128 && notify <= 130) {
                    String details = intent.getStringExtra("DETAILS");
                    XcUtils.logError("ObvaliaApplication", "notify error " + notify + " " + details);
                    Toast.makeText(context, details, Toast.LENGTH_LONG).show();
                }
                ObvaliaApplication app = (ObvaliaApplication) this.target;
                XCXID closed = (XCXID) intent.getSerializableExtra("CHANNELID");
                int channelState = intent.getIntExtra("STATE", XCCenterNotify.CHANNEL_BOUND);
                if (notify == XCCenterNotify.NOTIFY_CHANNEL_STATE && closed != null
                        && (channelState == XCCenterNotify.CHANNEL_CLOSED || channelState == XCCenterNotify.CHANNEL_LOST)
                        && XCCenterAction.getInstance().connectorChannelIsIncoming(closed)) {
                    ObvaliaApplication.stopCaptureService(app);
                    // "Connection to X has ended" (type 2), named like the start toast's peer.
                    FrontItem peer = XCCenterNotify.getInstance().getSession(XCCenterAction.getInstance().connectorGetInProgressSessionID(new XCXID()));
                    if (peer != null) {
                        SparseArray<Object> params = new SparseArray<>();
                        params.put(32, 2);
                        params.put(6, UiHelpers.idLabel(app, closed));
                        params.put(0, PermissionUtils.getSessionName(peer));
                        UiHelpers.showMessage(app, params);
                    }
                    return;
                }
                Activity current = app.lifecycleCallbacks.current;
                if (current != null && (notify == XCCenterNotify.NOTIFY_CHANNEL
                        || notify == XCCenterNotify.NOTIFY_STATE && XCCenterAction.getInstance().connectorIsBroadcast())) {
                    app.acceptIncomingConnection(current);
                }
                return;
            case 10: {
                // the TV menu: a channel bound for a known session becomes the one its rows
                // describe (TaskRunnable kind 5); a change of the service state refreshes them.
                MenuFragment menu = (MenuFragment) this.target;
                XCXID channel = (XCXID) intent.getSerializableExtra("CHANNELID");
                FrontItem item = XCCenterNotify.getInstance().getSession(XCCenterAction.getInstance().connectorGetBindedSessionID(new XCXID()));
                if (notify == XCCenterNotify.NOTIFY_CHANNEL_STATE && channel != null && item != null
                        && intent.getIntExtra("STATE", XCCenterNotify.CHANNEL_LOST) == XCCenterNotify.CHANNEL_BOUND) {
                    FieldInfo field = new FieldInfo();
                    field.id = channel;
                    menu.activity.runOnUiThread(new TaskRunnable(this, item, field, 5));
                } else if (notify == XCCenterNotify.NOTIFY_STATE) {
                    menu.updateRowTitles();
                }
                return;
            }
            case 13: {
                // the TV info screen: the stream figures of its session (TaskRunnable kind 3).
                VideoInfoFragment fragment = (VideoInfoFragment) this.target;
                FrontItem item = XCCenterNotify.getInstance().getSession(fragment.selectedId);
                SessionInfo info = (SessionInfo) intent.getSerializableExtra("INFO");
                if (notify == XCCenterNotify.NOTIFY_STREAM_INFO && info != null && item != null) {
                    fragment.hostActivity.runOnUiThread(new TaskRunnable(this, info, item, 3));
                } else if (notify == XCCenterNotify.NOTIFY_SESSION_DEL) {
                    // a session left: UiTaskRunnable kind 17 releases the screen's if it is this one.
                    SessionEvent event = new SessionEvent();
                    event.id = (XCXID) intent.getSerializableExtra("SESSIONID");
                    fragment.hostActivity.runOnUiThread(new UiTaskRunnable(event, 17, this));
                }
                return;
            }
            case 11:
                // FrontTVActivity: when a session comes or goes the grid shows the centre's sessions again;
                // a changed field of a session redraws or moves its card (TaskRunnable 2).
                if (notify == XCCenterNotify.NOTIFY_SESSION_ADD || notify == XCCenterNotify.NOTIFY_SESSION_DEL) {
                    ((FrontTVActivity) this.target).gridFragment.refresh();
                } else if (notify == XCCenterNotify.NOTIFY_FIELD) {
                    FrontItem item = XCCenterNotify.getInstance().getSession((XCXID) intent.getSerializableExtra("SESSIONID"));
                    if (item != null) {
                        ((FrontTVActivity) this.target).runOnUiThread(new TaskRunnable(this, item, (XCXID) intent.getSerializableExtra("FIELDID"), new byte[0]));
                    }
                }
                return;
            case 9:
                // the TV live screen: a change of the service state sets the guidance icon
                // (DispatchRunnable 1 while the service runs, 2 when it stops).
                if (notify == XCCenterNotify.NOTIFY_STATE) {
                    ((MainFragment) this.target).activity.runOnUiThread(new DispatchRunnable(this, intent.getIntExtra("STATE", 0) != 0 ? 1 : 2));
                }
                return;
            case 6: {
                // the phone video screen: its channel's state, rotation (UiTaskRunnable 10), stream
                // info (11) and, when it is bound again, the name of what it carries (12).
                VideoActivity activity = (VideoActivity) this.target;
                XCXID channel = (XCXID) intent.getSerializableExtra("CHANNELID");
                if (channel == null || !channel.equals(activity.channelId)) {
                    return;
                }
                int state = intent.getIntExtra("STATE", XCCenterNotify.CHANNEL_LOST);
                if (notify == XCCenterNotify.NOTIFY_ROTATION) {
                    activity.runOnUiThread(new UiTaskRunnable(intent.getExtras(), 10, this));
                } else if (notify == XCCenterNotify.NOTIFY_STREAM_INFO) {
                    activity.runOnUiThread(new UiTaskRunnable(intent.getSerializableExtra("INFO"), 11, this));
                } else if (notify == XCCenterNotify.NOTIFY_CHANNEL_STATE && state == XCCenterNotify.CHANNEL_REBINDING) {
                    activity.runOnUiThread(new UiTaskRunnable(intent.getSerializableExtra("EVENT"), 12, this));
                } else if (notify == XCCenterNotify.NOTIFY_CHANNEL_STATE) {
                    videoState(activity, state, intent.getIntExtra("FLAGS", 0));
                }
                return;
            }
            case 12: {
                // the TV video screen: its channel's state changes; a bound channel brings what
                // its decoder supports (flags: 1 colour, 2 scale, 4 reform, 8 force aspect).
                // The stream's info fills the hints, a rotation turns the picture, a rebinding
                // shows the new label.
                VideoTVActivity activity = (VideoTVActivity) this.target;
                if (!activity.channelId.equals(intent.getSerializableExtra("CHANNELID"))) {
                    return;
                }
                if (notify == XCCenterNotify.NOTIFY_STREAM_INFO) {
                    activity.runOnUiThread(new TaskRunnable(this, intent.getSerializableExtra("INFO"),
                            XCCenterNotify.getInstance().getSession(activity.sessionId), 6));
                } else if (notify == XCCenterNotify.NOTIFY_ROTATION) {
                    activity.runOnUiThread(new UiTaskRunnable(intent.getExtras(), 20, this));
                } else if (notify == XCCenterNotify.NOTIFY_CHANNEL_STATE) {
                    int state = intent.getIntExtra("STATE", XCCenterNotify.CHANNEL_LOST);
                    if (state == XCCenterNotify.CHANNEL_REBINDING) {
                        activity.runOnUiThread(new UiTaskRunnable(intent.getSerializableExtra("EVENT"), 21, this));
                        return;
                    }
                    if (state == XCCenterNotify.CHANNEL_BOUND) {
                        activity.flags = intent.getIntExtra("FLAGS", 0);
                    }
                    activity.runOnUiThread(new VideoStateRunnable(this, notify, state));
                }
                return;
            }
            case 5:
                // the phone screens: the front list follows every report and its refresh indicator
                // the field updates (UiTaskRunnable 6); the info screen takes a field of the session
                // it shows (TaskRunnable 1) and unbinds when its channel closes (UiTaskRunnable 7).
                if (this.target instanceof FrontActivity) {
                    if (notify == XCCenterNotify.NOTIFY_FIELD) {
                        ((FrontActivity) this.target).runOnUiThread(new UiTaskRunnable(intent.getSerializableExtra("FIELDID"), 6, this));
                    }
                    ((FrontActivity) this.target).refreshSessions();
                } else if (this.target instanceof InfoActivity) {
                    InfoActivity info = (InfoActivity) this.target;
                    FrontItem item = XCCenterNotify.getInstance().getSession((XCXID) intent.getSerializableExtra("SESSIONID"));
                    if (notify == XCCenterNotify.NOTIFY_FIELD && item != null && item.session.equals(info.sessionId)) {
                        FieldInfo field = new FieldInfo();
                        field.id = (XCXID) intent.getSerializableExtra("FIELDID");
                        info.runOnUiThread(new TaskRunnable(this, field, item, 1));
                    } else if (notify == XCCenterNotify.NOTIFY_CHANNEL_STATE
                            && intent.getIntExtra("STATE", XCCenterNotify.CHANNEL_LOST) == XCCenterNotify.CHANNEL_CLOSED) {
                        SessionEvent event = new SessionEvent();
                        event.id = (XCXID) intent.getSerializableExtra("CHANNELID");
                        info.runOnUiThread(new UiTaskRunnable(event, 7, this));
                    }
                }
                return;
            default:
                XcUtils.logDebug("NotifyReceiver", "kind " + this.kind + " notify " + notify);
        }
    }

    /**
     * Busy shows state 3; closed does so and leaves, unless the channel is bound again; bound takes the stream's display flags,
     * enables the media controls and applies the saved colour settings when the stream takes
     * them; lost disables the controls and forgets the picture size (state 4).
     */
    private static void videoState(VideoActivity activity, int state, int flags) {
        XcUtils.logDebug("VideoActivity", "channel state " + state + " flags " + flags);
        if (state == XCCenterNotify.CHANNEL_BUSY) {
            activity.updateUiState(3);
            return;
        }
        if (state == XCCenterNotify.CHANNEL_CLOSED) {
            if (XCCenterAction.getInstance().connectorChannelIsBinded(activity.channelId)) {
                return; // the close of a channel bound again since (Replay): the screen stays
            }
            activity.updateUiState(3);
            activity.finish();
            return;
        }
        boolean ready = state == XCCenterNotify.CHANNEL_BOUND;
        activity.zoomButton.setEnabled(ready);
        activity.muteButton.setEnabled(ready);
        activity.recordButton.setEnabled(ready);
        activity.aspectButton.setEnabled(ready);
        activity.pipButton.setEnabled(ready);
        activity.shareButton.setEnabled(ready);
        if (!ready) {
            activity.screenSize = new XCSize();
            activity.updateUiState(4);
            return;
        }
        activity.displayFlags = flags;
        if ((flags & 1) != 0) {
            VideoActivity.applySliders(activity, SettingsStore.getInstance().load(activity));
        }
        if (activity.screenSize.isValid()) {
            activity.updateAspectRatioAndZoom(false, false, false);
        }
        activity.updateUiState(2);
    }
}
