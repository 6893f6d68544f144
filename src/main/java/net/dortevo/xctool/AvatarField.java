package net.dortevo.xctool;

import java.io.Serializable;

/** The user's avatar image bytes as sent in the node's avatar field. */
public final class AvatarField implements Serializable {
    public byte[] value;

    public AvatarField() {
        this(new byte[0]);
    }

    public AvatarField(byte[] value) {
        this.value = value;
    }
}
