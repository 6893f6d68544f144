package net.dortevo.xctool;

import java.io.Serializable;

/** A media decoder entry of the engine; its video side is the XCCodecVideo. */
public final class XCCodecMedia implements Serializable {
    public XCCodecVideo video = new XCCodecVideo();

    public XCCodecVideo getVideoCodec() {
        return video;
    }
}
