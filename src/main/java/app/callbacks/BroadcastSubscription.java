package app.callbacks;

import android.content.Context;
import net.obvalia.R;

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

    /** An active subscription (the TV's broadcast mode) of the given mode, no target yet. */
    public BroadcastSubscription(int mode) {
        this(mode, true);
    }

    public final boolean isActive() {
        return active;
    }

    /** The cast type number the engine uses for a subscription target. */
    public static int hashOf(String target) {
        return target.hashCode();
    }

    /** The name shown for a subscription target: the broadcast mode's name when it has none. */
    public static String displayName(Context context, String target) {
        return target == null || target.isEmpty() ? context.getString(R.string.broadcast_mode) : target;
    }
}
