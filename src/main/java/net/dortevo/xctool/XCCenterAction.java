/*
 * A lazily created, process-wide singleton that turns the toolkit's connector, node and media
 * calls into reads and writes on the XCEngine singleton. It also keeps the binding to
 * XCNetstreamService. Connector state lives in the engine, and the id getters copy the engine's
 * session and channel ids into ids the caller owns. Media settings are stored in the engine's
 * media map under fixed string keys, and link and field sends go to the engine's links and fields.
 */
package net.dortevo.xctool;

import android.content.Context;
import android.content.Intent;
import android.view.Surface;

import net.dortevo.engine.XCEngine;

import app.util.XcUtils;

/**
 * Front of the streaming engine: every connector, node and media call goes to the engine, which
 * answers from its state. The netstream service is bound here through ConnectionListener.
 */
public final class XCCenterAction {
    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built center to
     * other threads.
     */
    public static volatile XCCenterAction instance;
    public XCNetstreamService netstreamService;
    public ConnectionListener connection;

    public static XCCenterAction getInstance() {
        // The unlocked check keeps the common path free of locking. The second check inside the
        // lock stops two threads that both passed the first check from each creating a center.
        if (instance == null) {
            synchronized (XCCenterAction.class) {
                if (instance == null) {
                    instance = new XCCenterAction();
                }
            }
        }
        return instance;
    }

    /** Drops the center and the engine state behind it. */
    public static void release() {
        // Taking the class lock keeps release from interleaving with a getInstance that is
        // mid-creation. The next getInstance then builds a fresh center.
        synchronized (XCCenterAction.class) {
            instance = null;
            XCEngine.release();
        }
    }

    public static String getTag() {
        return "XCCenterAction";
    }

    /**
     * A static setter, so code outside the class can store the service on a given center.
     * unbindNetworkService clears it again.
     */
    public static void setNetstreamService(XCCenterAction center, XCNetstreamService service) {
        center.netstreamService = service;
    }

    public final void bindNetworkService(Context context) {
        // The connection field blocks a second bind and is kept so that unbind can pass the same
        // listener. The bind result is only logged.
        if (connection == null) {
            connection = new ConnectionListener(1, this);
            XcUtils.logDebug(getTag(), "bind result " + context.bindService(new Intent(context, XCNetstreamService.class), connection, Context.BIND_AUTO_CREATE));
        }
    }

    public final void unbindNetworkService(Context context) {
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
        // Cleared even when nothing was bound, so netstreamService is null after this call either
        // way.
        netstreamService = null;
    }

    public final void changeServiceState(int state) { XCEngine.getInstance().changeServiceState(state); }
    public final boolean connectorIsBroadcast() { return XCEngine.getInstance().broadcast; }
    /**
     * Stopping only clears the engine's broadcast flag, which connectorIsBroadcast reads back.
     */
    public final void connectorStopBroadcast() { XCEngine.getInstance().broadcast = false; }
    public final boolean connectorIsInProgress() { return XCEngine.getInstance().isInProgress(); }
    public final boolean connectorChannelIsIncoming(XCXID channel) { return XCEngine.getInstance().isIncoming(channel); }
    public final boolean connectorChannelIsInProgress(XCXID channel) { return XCEngine.getInstance().matches(XCEngine.getInstance().inProgressChannel, channel); }
    public final boolean connectorChannelIsBinded(XCXID channel) { return XCEngine.getInstance().matches(XCEngine.getInstance().boundChannel, channel); }
    public final void connectorChannelBind(XCXID channel, XCXID session) { XCEngine.getInstance().bind(channel, session); }
    public final void connectorChannelUnbind(XCXID channel) { XCEngine.getInstance().unbind(channel); }
    public final void connectorSync() { XCEngine.getInstance().sync(); }

    // The getters fill the given id and return it.
    public final XCXID connectorGetInProgressSessionID(XCXID out) { return copy(XCEngine.getInstance().inProgressSession, out); }
    public final XCXID connectorGetInProgressChannelID(XCXID out) { return copy(XCEngine.getInstance().inProgressChannel, out); }
    public final XCXID connectorGetBindedSessionID(XCXID out) { return copy(XCEngine.getInstance().boundSession, out); }
    public final XCXID connectorGetBindedChannelID(XCXID out) { return copy(XCEngine.getInstance().boundChannel, out); }

    public final XCXID buildStreamID(int broadcast, int index, int variant) {
        // Builds a text id such as stream.0.1.0 for broadcast 0, index 1 and variant 0. The id
        // holds that text's UTF-8 bytes, cut at 32.
        return new XCXID().setFromString("stream." + broadcast + "." + index + "." + variant);
    }

    public final int mediaAudioPushBuffer(XCXID stream, java.nio.ByteBuffer data, long length, XCMediaPush push, XCAudioInfo info) {
        return XCEngine.getInstance().push(stream, length);
    }

    /** The surface the engine takes a stream's picture from, for a picture of width by height. */
    public final Surface mediaVideoGetSurface(XCXID stream, int width, int height) {
        return XCEngine.getInstance().surface(stream, width, height);
    }

    /**
     * Add and delete both work on the engine's links collection, so a delete needs the XCNetwork
     * that collection holds.
     */
    public final void nodeSendLinkAdd(XCNetwork network) { XCEngine.getInstance().links.add(network); }
    public final void nodeSendLinkDel(XCNetwork network) { XCEngine.getInstance().links.remove(network); }
    public final void nodeSendField(XCXID field, byte[] value) { XCEngine.getInstance().fields.put(field, value); }
    public final void nodeSendRequestState() { XCEngine.getInstance().reportState(); }

    /**
     * Each setter stores its value under a fixed key. Scale is stored as a two-element Double
     * array of x then y, and preview stores the surface.
     */
    public final void mediaSetBrightness(XCValue value) { XCEngine.getInstance().media.put("brightness", value); }
    public final void mediaSetContrast(XCValue value) { XCEngine.getInstance().media.put("contrast", value); }
    public final void mediaSetSaturation(XCValue value) { XCEngine.getInstance().media.put("saturation", value); }
    public final void mediaSetHue(XCValue value) { XCEngine.getInstance().media.put("hue", value); }
    public final void mediaSendSetScale(Double x, Double y) { XCEngine.getInstance().media.put("scale", new Double[]{x, y}); }
    public final void mediaSendSetForceAspectRatio(boolean force) { XCEngine.getInstance().media.put("forceAspectRatio", force); }
    public final void mediaConfigurePreview(Object config, Surface surface) { XCEngine.getInstance().media.put("preview", surface); }
    // Type 1, the only one the callers ask for, is the video decoders.
    public final long mediaGetDecodersCount(int type) { return XCEngine.getInstance().decoders().size(); }
    /**
     * The index must be below mediaGetDecodersCount, since it indexes the engine's decoder list
     * directly.
     */
    public final XCCodecMedia mediaGetDecoder(int type, int index) { return XCEngine.getInstance().decoders().get(index); }
    public final int mediaSelectDecoder(int type, int index) { return XCEngine.getInstance().selectDecoder(index); }

    private static XCXID copy(XCXID from, XCXID out) {
        // Cloning the array means the engine's id and the caller's never share bytes, so editing
        // either one's array leaves the other unchanged.
        out.bytes = from.bytes.clone();
        return out;
    }
}
