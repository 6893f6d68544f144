package app.screens;

import android.window.OnBackInvokedCallback;

import net.dortevo.xctool.XCCenterAction;
import net.obvalia.mobile.VideoActivity;
import util.AppUtils;

/**
 * Back callbacks (API 33+) of the video screens, by kind. Kind 0: the phone video screen unbinds,
 * as its onBackPressed does.
 */
public final class BackCallback implements OnBackInvokedCallback {
    public final Object owner;
    public final int kind;

    public BackCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onBackInvoked() {
        if (this.kind == 0) {
            AppUtils.logInfo("VideoActivity", "onBackInvoked unbind");
            XCCenterAction.getInstance().connectorChannelUnbind(((VideoActivity) this.owner).channelId);
        }
    }
}
