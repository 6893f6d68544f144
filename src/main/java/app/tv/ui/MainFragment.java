package app.tv.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.View;

import java.util.ArrayList;

import app.callbacks.BroadcastSubscription;
import app.notify.CastSubscription;
import app.notify.NotifyReceiver;
import app.util.XcUtils;
import net.obvalia.ObvaliaApplication;
import net.dortevo.xctool.XCCastMethod;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCToolState;
import net.dortevo.xctool.XCXID;

public class MainFragment extends androidx.leanback.app.f_2 {

    public static final int requestCode = 0;

    public NotifyReceiver receiver = null;

    public BaseActivity activity;

    /** Rebuilds the cast methods list, using the active subscription when there is one. */
    public static void updateSubscriptions() {
        // Defaults. The second entry is replaced when a subscription is active.
        XCCastMethod castMethod = new XCCastMethod(1, 1, 0);
        XCCastMethod subscriptionMethod = new XCCastMethod(0, 2, 1);
        if (XCToolState.getInstance().rateLimiter.isActive()) {
            subscriptionMethod = new XCCastMethod(BroadcastSubscription.hashOf((String) XCToolState.getInstance().rateLimiter.target), XCToolState.getInstance().rateLimiter.mode, 1);
        }
        // Clearing first leaves exactly two entries, castMethod before the subscription entry.
        XCToolState.getInstance().listeners.clear();
        XCToolState.getInstance().listeners.add(castMethod);
        XCToolState.getInstance().listeners.add(subscriptionMethod);
    }

    @Override
    public final void A() {
        super.A();
        XcUtils.logDebug("q", "onResume");
        // A new receiver is registered on each resume and unregistered in y, so broadcasts arrive
        // only while resumed.
        this.receiver = new NotifyReceiver(this, 9);
        a1.d.b(this.activity).c(this.receiver, new IntentFilter("net.local.notify.center"));
    }

    @Override
    public final void R(ArrayList list) {
        int color = this.activity.getColor(2131034160);
        SpannableString makeBold = XcUtils.makeBold(XcUtils.makeColoredString(l(2131820689), color));
        String str = l(2131820913) + " demoapp x";
        androidx.leanback.widget.b0 mAction = new androidx.leanback.widget.b0();
        // The -1 is overwritten by the row id, and T dispatches on ids 0 to 3.
        mAction.a = -1L;
        new ArrayList<>();
        mAction.a = 0L;
        mAction.b = makeBold;
        mAction.e = null;
        mAction.c = str;
        mAction.f = null;
        mAction.g = 524289;
        mAction.h = 524289;
        mAction.i = 1;
        mAction.j = 1;
        mAction.d = 112;
        mAction.k = null;
        // Row 0 is added first so it is listed above rows 1 to 3.
        list.add(mAction);
        String string2 = l(2131820841);
        String string3 = l(2131820764);
        androidx.leanback.widget.b0 mAction2 = new androidx.leanback.widget.b0();
        mAction2.a = -1L;
        new ArrayList<>();
        mAction2.a = 1L;
        mAction2.b = string2;
        mAction2.e = null;
        mAction2.c = string3;
        mAction2.f = null;
        mAction2.g = 524289;
        mAction2.h = 524289;
        mAction2.i = 1;
        mAction2.j = 1;
        mAction2.d = 112;
        mAction2.k = null;
        String string4 = l(2131820727);
        String string5 = l(2131820763);
        androidx.leanback.widget.b0 mAction3 = new androidx.leanback.widget.b0();
        mAction3.a = -1L;
        new ArrayList<>();
        mAction3.a = 2L;
        mAction3.b = string4;
        mAction3.e = null;
        mAction3.c = string5;
        mAction3.f = null;
        mAction3.g = 524289;
        mAction3.h = 524289;
        mAction3.i = 1;
        mAction3.j = 1;
        mAction3.d = 112;
        mAction3.k = null;
        String string6 = l(2131820582);
        String string7 = l(2131820826);
        androidx.leanback.widget.b0 mAction4 = new androidx.leanback.widget.b0();
        mAction4.a = -1L;
        new ArrayList<>();
        mAction4.a = 3L;
        mAction4.b = string6;
        mAction4.e = null;
        mAction4.c = string7;
        mAction4.f = null;
        mAction4.g = 524289;
        mAction4.h = 524289;
        mAction4.i = 1;
        mAction4.j = 1;
        mAction4.d = 112;
        mAction4.k = null;
        list.add(mAction2);
        list.add(mAction3);
        list.add(mAction4);
    }

    @Override
    public final androidx.emoji2.text.y_2 S() {
        // The icon matches the current broadcast state when the header is built.
        Drawable mIcon = this.activity.getDrawable(2131165574);
        if (XCCenterAction.getInstance().connectorIsBroadcast()) {
            mIcon = this.activity.getDrawable(2131165573);
        }
        return new androidx.emoji2.text.y_2(l(2131820713), l(2131820862), l(2131820714), mIcon);
    }

    @Override
    public final void T(androidx.leanback.widget.b0 action) {
        // Ids outside 0 to 3 are ignored.
        int i = (int) action.a;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        return;
                    }
                    this.activity.finish();
                } else if (!XCCenterAction.getInstance().connectorIsBroadcast()) {
                    XcUtils.logDebug("q", "unbind all");
                    XCCenterAction.getInstance().connectorChannelUnbind(new XCXID());
                    XcUtils.logDebug("q", "stop capture service");
                    ObvaliaApplication.stopCaptureService(this.activity);
                    XCToolState.getInstance().rateLimiter = new CastSubscription(0);
                    XcUtils.logDebug("q", "set subscription");
                    updateSubscriptions();
                    XcUtils.logDebug("q", "restart service");
                    XCCenterAction.getInstance().changeServiceState(0);
                    XCCenterAction.getInstance().changeServiceState(1);
                }
            } else if (XCCenterAction.getInstance().connectorIsBroadcast()) {
                XcUtils.logDebug("q", "unbind all");
                XCCenterAction.getInstance().connectorChannelUnbind(new XCXID());
                XCToolState.getInstance().rateLimiter = new BroadcastSubscription(2, false);
                XcUtils.logDebug("q", "stop capture service");
                ObvaliaApplication.stopCaptureService(this.activity);
                XcUtils.logDebug("q", "remove subscription");
                updateSubscriptions();
                XcUtils.logDebug("q", "stop broadcast");
                XCCenterAction.getInstance().connectorStopBroadcast();
            }
        } else {
            String str = (l(2131820913) + " demoapp x.\n") + l(2131820959) + " ❤";
            AlertDialog.Builder builder = androidx.leanback.widget.a0.a(this.activity, l(2131820703), str);
            String string = l(2131820957);
            String string2 = l(2131820752);
            androidx.leanback.widget.a0 dialog = new androidx.leanback.widget.a0(builder, string, string2);
            // The holder's c callback opens the download link through this fragment's activity, so
            // activity must still be set when it fires.
            dialog.d_2 = new WrappedHolder(this);
            AlertDialog alertDialog = (AlertDialog) dialog.b;
            // -1 is AlertDialog.BUTTON_POSITIVE; getButton may return null before the dialog is
            // shown.
            View button = alertDialog.getButton(-1);
            if (button != null) {
                button.requestFocus();
            }
            alertDialog.show();
        }
    }

    @Override
    public final int V() {
        return 2131886094;
    }

    @Override
    public final void s(Context context) {
        super.s(context);
        XcUtils.logDebug("q", "onAttach");
        if (androidx.activity.result.b_2.o(context)) {
            // activity is set only when the check on context passes; otherwise it stays null.
            this.activity = (BaseActivity) context;
        }
    }

    @Override
    public final void w() {
        C = true;
        XcUtils.logDebug("q", "onDetach");
        // Cleared on detach; calls that use activity after this would fail.
        this.activity = null;
    }

    @Override
    public final void y() {
        C = true;
        XcUtils.logDebug("q", "onPause");
        // The null check keeps a second pause from unregistering twice.
        if (this.receiver != null) {
            a1.d.b(this.activity).e(this.receiver);
            this.receiver = null;
        }
    }
}
