package net.dortevo.xctool;

import java.io.Serializable;
import java.util.ArrayList;

/** A peer session the engine announced, with its name and channels. */
public final class FrontItem implements Serializable {
    public XCXID session = new XCXID();
    public String name = "";
    public final ArrayList<XCXID> channels = new ArrayList<>();

    public FrontItem() {}

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FrontItem && ((FrontItem) obj).session.equals(session);
    }

    @Override
    public int hashCode() {
        return session.hashCode();
    }
}
