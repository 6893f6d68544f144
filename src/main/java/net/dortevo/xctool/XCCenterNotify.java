package net.dortevo.xctool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.XcUtils;

/**
 * Receives the engine's reports (onNotify is the engine's only way in), keeps the sessions they
 * announce and hands every report on as a local broadcast "net.local.notify.center" whose int
 * extra NOTIFY holds the code.
 */
public final class XCCenterNotify {
    public static final String ACTION = "net.local.notify.center";
    public static final int NOTIFY_SESSION_ADD = 1;
    public static final int NOTIFY_SESSION_DEL = 2;
    /** A bound channel's stream: CHANNELID, INFO (a SessionInfo: sizes, counters, start time). */
    public static final int NOTIFY_STREAM_INFO = 4;
    /** A bound channel's picture turns: CHANNELID, ROTATION (an Integer; 2 and 4 are quarter turns). */
    public static final int NOTIFY_ROTATION = 8;
    public static final int NOTIFY_CHANNEL = 16;
    public static final int NOTIFY_STATE = 32;
    /** A channel's state: CHANNELID, STATE (CHANNEL_*), FLAGS (MEDIA_*, what its decoder supports). */
    public static final int NOTIFY_CHANNEL_STATE = 64;
    public static final int CHANNEL_BUSY = 0;
    public static final int CHANNEL_CLOSED = 1;
    public static final int CHANNEL_BOUND = 2;
    public static final int CHANNEL_LOST = 3;
    /** The channel is bound again, EVENT (a SessionEvent) naming what it now carries. */
    public static final int CHANNEL_REBINDING = 4;
    public static final int MEDIA_COLOR = 1;
    public static final int MEDIA_SCALE = 2;
    public static final int MEDIA_REFORM = 4;
    public static final int MEDIA_FORCE_ASPECT = 8;
    public static final int NOTIFY_ERROR = 128;
    /** A field of a session's node changed: SESSIONID, FIELDID (e.g. node.userid.field), NAME for the user id. */
    public static final int NOTIFY_FIELD = 256;

    public static volatile XCCenterNotify instance;
    public Context context;
    public boolean nodeStateNotified;
    public final HashMap<XCXID, FrontItem> sessions = new HashMap<>();

    public static XCCenterNotify getInstance() {
        if (instance == null) {
            synchronized (XCCenterNotify.class) {
                if (instance == null) {
                    instance = new XCCenterNotify();
                }
            }
        }
        return instance;
    }

    public static void release() {
        synchronized (XCCenterNotify.class) {
            instance = null;
        }
    }

    public final void bindNetworkService(Context context) {
        this.context = context.getApplicationContext();
    }

    public final void unbindNetworkService(Context context) {
        this.context = null;
    }

    public final FrontItem getSession(XCXID session) {
        synchronized (sessions) {
            return sessions.get(session);
        }
    }

    public final void resetNodeStateNotified() {
        nodeStateNotified = false;
    }

    /** Called by the engine. SESSIONID, NAME and CHANNELS describe a session. */
    public final void onNotify(int notify, Bundle details) {
        XCXID id = (XCXID) details.getSerializable("SESSIONID");
        synchronized (sessions) {
            if (notify == NOTIFY_SESSION_ADD) {
                FrontItem item = new FrontItem();
                item.session = new XCXID(id);
                item.name = details.getString("NAME", "");
                ArrayList<XCXID> channels = (ArrayList<XCXID>) details.getSerializable("CHANNELS");
                if (channels != null) {
                    item.channels.addAll(channels);
                }
                sessions.put(item.session, item);
            } else if (notify == NOTIFY_SESSION_DEL) {
                sessions.remove(id);
            } else if (notify == NOTIFY_FIELD && sessions.containsKey(id) && details.containsKey("NAME")) {
                sessions.get(id).name = details.getString("NAME");
            } else if (notify == NOTIFY_STATE) {
                nodeStateNotified = true;
            }
        }
        Context target = this.context;
        if (target == null) {
            XcUtils.logDebug("XCCenterNotify", "not bound, notify " + notify + " kept");
            return;
        }
        Intent intent = new Intent();
        intent.putExtras(details);
        intent.putExtra("NOTIFY", notify);
        pushNotification(target, intent, false);
    }

    /** Sends the intent to the local receivers; sync delivers before returning. */
    public final void pushNotification(Context context, Intent intent, boolean sync) {
        intent.setAction(ACTION);
        if (sync) {
            LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
        } else {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
