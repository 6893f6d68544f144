/*
 * Runnable that carries one download percentage to the update screen owning the listener and shows
 * it as the downloading string plus the percent.
 */
package progress;

import app.tv.ui.UpdateCheckFragment;
import net.obvalia.mobile.UpdateActivity;
import net.obvalia.R;

/** Shows the download percent on the update screen (kind 0 phone, 1 TV), on the UI thread. */
public final class ProgressUpdate implements Runnable {
    public final DownloadProgressListener listener;
    public final long percent;
    public final int kind;

    public ProgressUpdate(DownloadProgressListener listener, long percent, int kind) {
        this.listener = listener;
        this.percent = percent;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The kind given here, not listener.kind, picks the cast, so the owner must be an
        // UpdateActivity for 0 and an UpdateCheckFragment otherwise, or run throws
        // ClassCastException.
        if (kind == 0) {
            UpdateActivity activity = (UpdateActivity) listener.owner;
            activity.showMessage(activity.getString(R.string.downloading) + ": " + percent + "%", 3);
        } else {
            UpdateCheckFragment fragment = (UpdateCheckFragment) listener.owner;
            // The TV fragment also keeps the last percent in downloadProgress before showing it.
            fragment.downloadProgress = percent;
            fragment.showState(fragment.getString(R.string.downloading) + ": " + percent + "%", 3);
        }
    }
}
