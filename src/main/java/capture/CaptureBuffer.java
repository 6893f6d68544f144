package capture;

/** A capture chunk: data holds the direct ByteBuffer, pts its timestamp (-1 when unknown). */
public final class CaptureBuffer {
    public Object data;
    public long pts = -1L;
}
