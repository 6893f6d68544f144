package progress;

/**
 * Rides on a download request as its tag. kind 0: owner is a phone UpdateActivity; any other kind:
 * owner is a TV UpdateCheckFragment.
 */
public class DownloadProgressListener {
    public final int kind;
    public final Object owner;

    public DownloadProgressListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
