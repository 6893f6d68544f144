package net.dortevo.xctool;

import java.io.Serializable;

/** A session or channel event the engine reports: the id it concerns and its name. */
public final class SessionEvent implements Serializable {
    public XCXID id = new XCXID();
    public String name = "";

    public SessionEvent() {}
}
