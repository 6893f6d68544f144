package app.callbacks;

/**
 * The broadcast subscription: whether broadcasting is on, its target name and mode.
 * (2, false) is the state without broadcast.
 */
public final class BroadcastSubscription {
    public final int mode;
    public final boolean active;
    public Object target = "";

    public BroadcastSubscription(int mode, boolean active) {
        this.mode = mode;
        this.active = active;
    }

    public final boolean isActive() {
        return active;
    }

    /** The cast type number the engine uses for a subscription target. */
    public static int hashOf(String target) {
        return target.hashCode();
    }
}
