package net.dortevo.xctool;

import java.io.Serializable;

/** A video decoder the engine offers: its codec, its decoder name, and whether the engine picks the decoder itself. */
public final class XCCodecVideo implements Serializable {
    public String codec = "";
    public String decoder = "";
    public boolean automatic = true;

    public boolean isAutomatic() {
        return automatic;
    }
}
