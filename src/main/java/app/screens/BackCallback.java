package app.screens;

import android.view.KeyEvent;
import android.window.OnBackInvokedCallback;

import net.dortevo.xctool.XCCenterAction;
import net.obvalia.mobile.VideoActivity;
import net.obvalia.tv.VideoTVActivity;
import util.AppUtils;

/**
 * Back callbacks (API 33+) of the video screens, by kind. Kind 0: the phone video screen unbinds,
 * as its onBackPressed does. Kind 1: the TV video screen handles a
 * back gesture as its back key, closing one layer per press.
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
        } else if (this.kind == 1) {
            ((VideoTVActivity) this.owner).onKeyDown(KeyEvent.KEYCODE_BACK,
                    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
    }
}
