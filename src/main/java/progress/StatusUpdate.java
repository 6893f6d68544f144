package progress;

import app.tv.ui.UpdateCallback;
import app.tv.ui.UpdateCheckFragment;
import net.obvalia.mobile.UpdateActivity;

/**
 * Shows a final update status on the UI thread. Kind 5: owner is the phone download listener;
 * kind 6: the TV check callback; kind 7: the TV download listener.
 */
public final class StatusUpdate implements Runnable {
    public final Object owner;
    public final int status;
    public final String message;
    public final int kind;

    public StatusUpdate(Object owner, int status, String message, int kind) {
        this.owner = owner;
        this.status = status;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 5:
                ((UpdateActivity) ((DownloadProgressListener) owner).owner).showMessage(message, status);
                return;
            case 6:
                ((UpdateCallback) owner).owner.showState(message, status);
                return;
            default:
                ((UpdateCheckFragment) ((DownloadProgressListener) owner).owner).showState(message, status);
        }
    }
}
