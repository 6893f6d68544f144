/*
 * Wraps a resolution level as a string key, with "low" as the default. allLevels lists the seven
 * known keys, and toString turns a key into a display label. Any key outside that list is still
 * accepted and shows as "Unknown".
 */
package net.dortevo.xctool;

import java.io.Serializable;
import java.util.ArrayList;

public final class ResolutionLevel implements Serializable {
    public final String key;

    public ResolutionLevel() {
        this.key = "low";
    }

    public ResolutionLevel(String key) {
        this.key = key;
    }

    /**
     * Copies only the key reference; sharing it is harmless because a String cannot change.
     */
    public ResolutionLevel(ResolutionLevel res) {
        this.key = res.key;
    }

    /**
     * Each call builds a new list with new objects, running from "automatic" down to "low", so
     * callers may change the result.
     */
    public static ArrayList allLevels() {
        ArrayList levels = new ArrayList();
        levels.add(new ResolutionLevel("automatic"));
        levels.add(new ResolutionLevel("maximum"));
        levels.add(new ResolutionLevel("super"));
        levels.add(new ResolutionLevel("high"));
        levels.add(new ResolutionLevel("medium"));
        levels.add(new ResolutionLevel("classic"));
        levels.add(new ResolutionLevel("low"));
        return levels;
    }

    @Override
    public final String toString() {
        // compareTo returning 0 means an exact, case-sensitive match, so a key of "Low" matches no
        // branch and ends at "Unknown". A null key throws NullPointerException here.
        if (this.key.compareTo("low") == 0) {
            return "Low resolution";
        }
        if (this.key.compareTo("classic") == 0) {
            return "Classic resolution";
        }
        if (this.key.compareTo("medium") == 0) {
            return "Medium resolution";
        }
        if (this.key.compareTo("high") == 0) {
            return "High resolution";
        }
        if (this.key.compareTo("super") == 0) {
            return "Super resolution";
        }
        if (this.key.compareTo("maximum") == 0) {
            return "Maximum resolution";
        }
        if (this.key.compareTo("automatic") == 0) {
            return "Automatic best";
        }
        return "Unknown";
    }
}
