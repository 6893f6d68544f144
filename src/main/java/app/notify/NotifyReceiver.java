package app.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.util.XcUtils;
import net.dortevo.xctool.XCCenterNotify;
import net.obvalia.tv.FrontTVActivity;

/**
 * Receiver of the center's notifications ("net.local.notify.center") for one owner; kind says
 * which owner it serves. Kind 0: the application, which shows the engine's error reports.
 */
public final class NotifyReceiver extends BroadcastReceiver {
    public final Object target;
    public final int kind;

    public NotifyReceiver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int notify = intent.getIntExtra("NOTIFY", 0);
        switch (this.kind) {
            case 0:
                // 128, 129 and 130 are the errors XCApplication.reportError pushes.
                if (notify >= 128 && notify <= 130) {
                    String details = intent.getStringExtra("DETAILS");
                    XcUtils.logError("ObvaliaApplication", "notify error " + notify + " " + details);
                    Toast.makeText(context, details, Toast.LENGTH_LONG).show();
                }
                return;
            case 11:
                // FrontTVActivity: when a session comes or goes the grid shows the centre's sessions again.
                if (notify == XCCenterNotify.NOTIFY_SESSION_ADD || notify == XCCenterNotify.NOTIFY_SESSION_DEL) {
                    ((FrontTVActivity) this.target).gridFragment.refresh();
                }
                return;
            default:
                XcUtils.logDebug("NotifyReceiver", "kind " + this.kind + " notify " + notify);
        }
    }
}
