// Stand-in for the native streaming engine behind XCCenterAction and XCCenterNotify (the real one
// is a native library that cannot run here). It keeps what the calls set, answers queries from
// that state and reports back only through XCCenterNotify.onNotify, as the engine does; peers,
// sessions and incoming channels enter through announceSession/removeSession/offerChannel.
package net.dortevo.engine;

import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Bundle;
import android.view.Surface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import net.dortevo.xctool.NetworkState;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCCodecMedia;
import net.dortevo.xctool.XCNetwork;
import net.dortevo.xctool.XCXID;

public final class XCEngine {
    public static volatile XCEngine instance;

    public int serviceState;
    public boolean broadcast;
    public boolean incoming;
    public int syncCount;
    public long pushedBytes;
    public XCXID boundChannel = new XCXID();
    public XCXID boundSession = new XCXID();
    public XCXID inProgressChannel = new XCXID();
    public XCXID inProgressSession = new XCXID();
    public final ArrayList<XCNetwork> links = new ArrayList<>();
    public final HashMap<XCXID, byte[]> fields = new HashMap<>();
    public final HashMap<String, Object> media = new HashMap<>();
    /** The surfaces handed out for streams' pictures, by stream id. */
    public final HashMap<XCXID, ImageReader> surfaces = new HashMap<>();
    /** What the decoder of a bound channel supports (XCCenterNotify.MEDIA_*); all of it by default. */
    public int mediaFlags = XCCenterNotify.MEDIA_COLOR | XCCenterNotify.MEDIA_SCALE | XCCenterNotify.MEDIA_FORCE_ASPECT;

    public static synchronized XCEngine getInstance() {
        if (instance == null) {
            instance = new XCEngine();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    /** State 1 starts the service: broadcast follows the active subscription. 0 stops it. */
    public void changeServiceState(int state) {
        serviceState = state;
        broadcast = state != 0 && NetworkState.getInstance().broadcastSubscription.isActive();
        reportState();
    }

    public void reportState() {
        Bundle details = new Bundle();
        details.putInt("STATE", serviceState);
        XCCenterNotify.getInstance().onNotify(XCCenterNotify.NOTIFY_STATE, details);
    }

    public boolean matches(XCXID held, XCXID asked) {
        return !held.isEmpty() && (asked.isEmpty() || held.equals(asked));
    }

    public boolean isInProgress() {
        return !inProgressChannel.isEmpty() || !boundChannel.isEmpty();
    }

    public boolean isIncoming(XCXID channel) {
        return incoming && (matches(inProgressChannel, channel) || matches(boundChannel, channel));
    }

    public void bind(XCXID channel, XCXID session) {
        boundChannel = new XCXID(channel);
        boundSession = new XCXID(session);
        reportChannel(channel, XCCenterNotify.CHANNEL_BOUND);
    }

    /** An empty id unbinds every channel. */
    public void unbind(XCXID channel) {
        if (channel.isEmpty() || channel.equals(boundChannel) || channel.equals(inProgressChannel)) {
            if (!boundChannel.isEmpty()) {
                reportChannel(boundChannel, XCCenterNotify.CHANNEL_CLOSED);
            }
            boundChannel = new XCXID();
            boundSession = new XCXID();
            inProgressChannel = new XCXID();
            inProgressSession = new XCXID();
            incoming = false;
        }
    }

    /** The state of a channel changes (XCCenterNotify.CHANNEL_*); a bound one comes with mediaFlags. */
    public void reportChannel(XCXID channel, int state) {
        Bundle details = new Bundle();
        details.putSerializable("CHANNELID", new XCXID(channel));
        details.putInt("STATE", state);
        details.putInt("FLAGS", mediaFlags);
        XCCenterNotify.getInstance().onNotify(XCCenterNotify.NOTIFY_CHANNEL_STATE, details);
    }

    /** A media event of the bound channel (NOTIFY_STREAM_INFO, NOTIFY_ROTATION, or a CHANNEL_REBINDING state): key and value go with its CHANNELID. */
    public void reportMedia(int notify, String key, Serializable value) {
        Bundle details = new Bundle();
        details.putSerializable("CHANNELID", new XCXID(boundChannel));
        details.putSerializable(key, value);
        if (notify == XCCenterNotify.NOTIFY_CHANNEL_STATE) {
            details.putInt("STATE", XCCenterNotify.CHANNEL_REBINDING);
        }
        XCCenterNotify.getInstance().onNotify(notify, details);
    }

    /** The video decoders: the automatic entry (the engine picks) first, then each video type of each decoder the device's MediaCodecList lists. */
    public ArrayList<XCCodecMedia> decoders() {
        ArrayList<XCCodecMedia> list = new ArrayList<>();
        list.add(new XCCodecMedia());
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            for (String type : info.getSupportedTypes()) {
                if (!info.isEncoder() && type.startsWith("video/")) {
                    XCCodecMedia entry = new XCCodecMedia();
                    entry.video.automatic = false;
                    entry.video.codec = type;
                    entry.video.decoder = info.getName();
                    list.add(entry);
                }
            }
        }
        return list;
    }

    /** A listed index is kept as the decoder in use and accepted (0); any other is refused (-1). */
    public int selectDecoder(int index) {
        if (index < 0 || index >= decoders().size()) {
            return -1;
        }
        media.put("decoder", index);
        return 0;
    }

    public void sync() {
        syncCount++;
    }

    public int push(XCXID stream, long length) {
        pushedBytes += length;
        return 0;
    }

    /** The surface a stream's picture is drawn into: an ImageReader of that size, kept under the stream's id. */
    public Surface surface(XCXID stream, int width, int height) {
        ImageReader reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        surfaces.put(new XCXID(stream), reader);
        return reader.getSurface();
    }

    /** A peer's session appears on the network. */
    public void announceSession(XCXID session, String name, ArrayList<XCXID> channels) {
        Bundle details = new Bundle();
        details.putSerializable("SESSIONID", session);
        details.putString("NAME", name);
        details.putSerializable("CHANNELS", channels);
        XCCenterNotify.getInstance().onNotify(XCCenterNotify.NOTIFY_SESSION_ADD, details);
    }

    public void removeSession(XCXID session) {
        Bundle details = new Bundle();
        details.putSerializable("SESSIONID", session);
        XCCenterNotify.getInstance().onNotify(XCCenterNotify.NOTIFY_SESSION_DEL, details);
    }

    /** A field of a peer's node changes; the user id field comes with the new name. */
    public void updateField(XCXID session, String field, String name) {
        Bundle details = new Bundle();
        details.putSerializable("SESSIONID", session);
        details.putSerializable("FIELDID", new XCXID().setFromString(field));
        if (name != null) {
            details.putString("NAME", name);
        }
        XCCenterNotify.getInstance().onNotify(XCCenterNotify.NOTIFY_FIELD, details);
    }

    /** A peer asks to connect to channel of session. */
    public void offerChannel(XCXID session, XCXID channel) {
        inProgressSession = new XCXID(session);
        inProgressChannel = new XCXID(channel);
        incoming = true;
        Bundle details = new Bundle();
        details.putSerializable("SESSIONID", session);
        details.putSerializable("CHANNELID", channel);
        XCCenterNotify.getInstance().onNotify(XCCenterNotify.NOTIFY_CHANNEL, details);
    }
}
