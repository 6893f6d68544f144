package net.dortevo.xctool;

import java.io.Serializable;

/** A node field the engine reports as changed: the field's id. */
public final class FieldInfo implements Serializable {
    public XCXID id = new XCXID();

    public FieldInfo() {}
}
