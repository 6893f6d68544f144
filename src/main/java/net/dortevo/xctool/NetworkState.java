/*
 * Holds one process-wide set of mutable session settings and counters, all in public fields that
 * callers read and write directly. Each field starts at zero, false or a freshly built object.
 * getInstance creates the shared object on first use, and releaseInstance drops it so that the
 * next getInstance call builds a new one with every field back at its default.
 */
package net.dortevo.xctool;

import app.callbacks.BroadcastSubscription;
import java.util.ArrayList;
import java.util.Date;

public final class NetworkState {
    /**
     * Declared volatile so that the unlocked first check in getInstance sees the reference only
     * after another thread has finished writing it inside the lock.
     */
    public static volatile NetworkState instance;
    public XCDirection inputDirection = new XCDirection();
    public XCDirection outputDirection = new XCDirection();
    public XCDirection defaultDirection = new XCDirection();
    public int lastIndex = 0;
    public int anchorPosition = 0;
    public int markPosition = 0;
    public int qualityMode = 0;
    public int timeoutCount = 0;
    public int frameCount = 0;
    public int dropCount = 0;
    public int bitrateIndex = 0;
    public int bufferIndex = 0;
    public int widthIndex = 0;
    public int heightIndex = 0;
    public int sessionId = 0;
    public final ArrayList completedItems = new ArrayList<>();
    public final ArrayList pendingItems = new ArrayList<>();
    public int qualityIndex = 0;
    public int stateCode = 0;
    public XCXID systemId = new XCXID();
    public XCXID secondId = new XCXID();
    public boolean isConnected = false;
    public boolean isRunning = false;
    public boolean isPaused = false;
    public XCXID audioSourceId = new XCXID();
    public XCXID displaySourceId = new XCXID();
    public XCXID userNameId = new XCXID();
    public final ArrayList history = new ArrayList<>();
    // "NONE" as a little-endian four-character code
    public int initialCode = 1162760014;
    /**
     * Same default as initialCode.
     */
    public int defaultCode = 1162760014;
    public int totalCount = 0;
    public int lastUpdateTime = 0;
    public int sampleCount = 0;
    public int captureFlags = 0;
    public int playbackFlags = 0;
    public int outputFlags = 0;
    /**
     * Final and set only in the constructor, so it stays -1 for the life of each instance.
     */
    public final int defaultIndex;
    public int audioPermissionState;
    public BroadcastSubscription broadcastSubscription;
    public AvatarField avatarField;
    public ResolutionLevel resolutionLevel;
    public LatencyOption latency;
    public BitrateMode bitrateMode;
    public int retryCount;
    public int errorCount;
    public int inputFlags;
    public final ArrayList castMethods;

    public NetworkState() {
        defaultIndex = -1;
        audioPermissionState = 0;
        broadcastSubscription = new BroadcastSubscription(2, false);
        avatarField = new AvatarField();
        resolutionLevel = new ResolutionLevel();
        latency = new LatencyOption();
        bitrateMode = new BitrateMode();
        retryCount = 0;
        errorCount = 0;
        inputFlags = 0;
        castMethods = new ArrayList<>();
        new Date().setTime(0L);
    }

    // Lazily created shared instance (double-checked locking)
    public static NetworkState getInstance() {
        // The first check skips the lock once the object exists, so later calls only read the
        // field.
        if (instance == null) {
            synchronized (NetworkState.class) {
                // Checked again under the lock because another thread may have created the object
                // between the first check and entering the lock; without this, two instances could
                // be built and one overwritten.
                if (instance == null) {
                    instance = new NetworkState();
                }
            }
        }
        return instance;
    }

    /**
     * Code that already holds the old object keeps using it; only later getInstance calls see a
     * new one.
     */
    public static void releaseInstance() {
        synchronized (NetworkState.class) {
            instance = null;
        }
    }
}
