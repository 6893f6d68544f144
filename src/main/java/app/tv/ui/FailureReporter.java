package app.tv.ui;
import net.obvalia.R;

/** Shows the update failure (kind 1: check, 2: download) on the TV update screen. */
public final class FailureReporter implements Runnable {
    public final int kind;
    public final UpdateCallback owner;

    public FailureReporter(int kind, UpdateCallback owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        UpdateCheckFragment fragment = owner.owner;
        fragment.showState(fragment.getString(R.string.update_failed) + ". " + fragment.getString(R.string.try_again_later) + ".", 7);
    }
}
