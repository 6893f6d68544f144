package app.tv.ui;

import android.widget.ImageView;

import app.notify.NotifyReceiver;
import net.obvalia.ObvaliaApplication;
import net.dortevo.xctool.NetworkState;
import net.obvalia.R;

public final class DispatchRunnable implements Runnable {
    public final int mode;
    public final NotifyReceiver receiver;

    public DispatchRunnable(NotifyReceiver receiver, int i) {
        this.mode = i;
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        // Mode 0 accepts the incoming connection. Mode 1 changes the icon only while rateLimiter
        // is active, to the drawable S uses when broadcasting. Any other mode sets the other icon
        // unconditionally.
        int i = this.mode;
        if (i == 0) {
            MainFragment fragment = (MainFragment) this.receiver.target;
            ((ObvaliaApplication) fragment.activity.getApplicationContext()).acceptIncomingConnection(fragment.activity);
        } else if (i == 1) {
            if (NetworkState.getInstance().rateLimiter.isActive()) {
                MainFragment fragment2 = (MainFragment) this.receiver.target;
                ((ImageView) fragment2.getGuidanceStylist().getIconView()).setImageDrawable(fragment2.activity.getDrawable(R.drawable.icon_broadcast));
            }
        } else {
            MainFragment fragment3 = (MainFragment) this.receiver.target;
            ((ImageView) fragment3.getGuidanceStylist().getIconView()).setImageDrawable(fragment3.activity.getDrawable(R.drawable.icon_private));
        }
    }
}
