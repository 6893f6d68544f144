package app.tv.ui;

import app.notify.NotifyReceiver;
import net.obvalia.ObvaliaApplication;
import net.dortevo.xctool.NetworkState;
import net.obvalia.R;

public final class DispatchRunnable implements Runnable {
    public final int mode;
    public final NotifyReceiver receiver;

    public DispatchRunnable(NotifyReceiver receiver, int mode) {
        this.mode = mode;
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        // Mode 0 accepts the incoming connection. Mode 1 changes the icon only while broadcastSubscription
        // is active, to the drawable MainFragment uses when broadcasting. Any other mode sets the other icon
        // unconditionally.
        int mode = this.mode;
        if (mode == 0) {
            MainFragment fragment = (MainFragment) this.receiver.target;
            ((ObvaliaApplication) fragment.activity.getApplicationContext()).acceptIncomingConnection(fragment.activity);
        } else if (mode == 1) {
            if (NetworkState.getInstance().broadcastSubscription.isActive()) {
                MainFragment fragment = (MainFragment) this.receiver.target;
                fragment.getGuidanceStylist().getIconView().setImageDrawable(fragment.activity.getDrawable(R.drawable.icon_broadcast));
            }
        } else {
            MainFragment fragment = (MainFragment) this.receiver.target;
            fragment.getGuidanceStylist().getIconView().setImageDrawable(fragment.activity.getDrawable(R.drawable.icon_private));
        }
    }
}
