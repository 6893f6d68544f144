package net.dortevo.xctool;

import callbacks.CallbackList;
import java.util.ArrayList;
import java.util.Date;

public final class NetworkState {
    /**
     * volatile is required by the double-checked locking in getInstance. Without it, another
     * thread could see a non-null reference before the constructor's writes are visible.
     */
    public static volatile NetworkState instance;
    public XCDirection direction = new XCDirection();
    public XCDirection localDirection = new XCDirection();
    public XCDirection remoteDirection = new XCDirection();
    public int mode = 0;
    public int status = 0;
    public int flags = 0;
    public int option = 0;
    public int level = 0;
    public int index = 0;
    public int count = 0;
    public int total = 0;
    public int offset = 0;
    public int position = 0;
    public int retries = 0;
    public int errorCode = 0;
    public final ArrayList items = new ArrayList<>();
    public final ArrayList pendingItems = new ArrayList<>();
    public int sendCount = 0;
    public int receiveCount = 0;
    public XCXID selfId = new XCXID();
    public XCXID peerId = new XCXID();
    public boolean connected = false;
    public boolean active = false;
    public boolean busy = false;
    public XCXID sourceId = new XCXID();
    public XCXID targetId = new XCXID();
    public XCXID sessionId = new XCXID();
    public final ArrayList members = new ArrayList<>();
    // "NONE" as a little-endian four-character code
    public int inputFormat = 1162760014;
    /**
     * Same default as inputFormat.
     */
    public int outputFormat = 1162760014;
    public int timeout = 0;
    public int interval = 0;
    public int delay = 0;
    public int limit = 0;
    public int capacity = 0;
    public int threshold = 0;
    public final int defaultIndex;
    public int selectedIndex;
    public CallbackList callbacks;
    public StorePreference storePreference;
    public ResolutionLevel resolutionLevel;
    public LatencyOption latencyOption;
    public BitrateMode bitrateMode;
    public int retryCount;
    public int errorCount;
    public int version;
    public final ArrayList listeners;

    public NetworkState() {
        defaultIndex = -1;
        selectedIndex = 0;
        callbacks = new CallbackList(2, false);
        storePreference = new StorePreference();
        resolutionLevel = new ResolutionLevel();
        latencyOption = new LatencyOption();
        bitrateMode = new BitrateMode();
        retryCount = 0;
        errorCount = 0;
        version = 0;
        listeners = new ArrayList<>();
        new Date().setTime(0L);
    }

    // Lazily created shared instance (double-checked locking)
    public static NetworkState getInstance() {
        if (instance == null) {
            synchronized (NetworkState.class) {
                // The second check inside the lock makes sure that two threads racing past the
                // first check create only one instance.
                if (instance == null) {
                    instance = new NetworkState();
                }
            }
        }
        return instance;
    }

    /**
     * Clears the shared instance, so the next getInstance call builds a fresh one with default
     * values. References already handed out keep pointing at the old object.
     */
    public static void release() {
        synchronized (NetworkState.class) {
            instance = null;
        }
    }
}
