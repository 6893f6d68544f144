package app.tv.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;

import java.util.ArrayList;
import java.util.Iterator;

import app.notify.CastSubscription;
import app.notify.NotifyReceiver;
import app.util.PermissionUtils;
import app.util.XcUtils;
import net.obvalia.ObvaliaApplication;
import net.obvalia.tv.AboutTVActivity;
import net.obvalia.tv.ActivateTVActivity;
import net.obvalia.tv.InfoTVActivity;
import net.obvalia.tv.InstructionTVActivity;
import net.obvalia.tv.LiveTVActivity;
import net.obvalia.tv.SettingsTVActivity;
import net.obvalia.tv.SwitchTVActivity;
import net.obvalia.tv.UpdateTVActivity;
import net.dortevo.xctool.ConnectionInfo;
import net.dortevo.xctool.FrontItem;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCToolState;
import net.dortevo.xctool.XCXID;

public class MenuFragment extends androidx.leanback.app.f_2 {

    public static final int requestCode = 0;

    public NotifyReceiver receiver = null;

    public BaseActivity activity;

    public XCXID sessionId;

    public XCXID channelId;

    @Override
    public final void A() {
        super.A();
        XcUtils.logDebug("r", "onResume");
        // The IDs are recreated on each resume and keep the bound ones only when the bound channel
        // is incoming.
        this.sessionId = new XCXID();
        this.channelId = new XCXID();
        if (XCCenterAction.getInstance().connectorChannelIsBinded(new XCXID())) {
            XCXID bindedSessionID = XCCenterAction.getInstance().connectorGetBindedSessionID(new XCXID());
            XCXID bindedChannelID = XCCenterAction.getInstance().connectorGetBindedChannelID(new XCXID());
            if (XCCenterAction.getInstance().connectorChannelIsIncoming(bindedChannelID)) {
                this.channelId = bindedChannelID;
                this.sessionId = bindedSessionID;
            }
        }
        // Titles are refreshed before the receiver starts delivering updates.
        updateRowTitles();
        this.receiver = new NotifyReceiver(this, 10);
        a1.d.b(this.activity).c(this.receiver, new IntentFilter("net.local.notify.center"));
    }

    @Override
    public final void R(ArrayList list) {
        String str;
        String string = l(2131820841);
        // The subscription name replaces the default description only while broadcasting with an
        // active limiter; updateRowTitles applies the same rule.
        if (XCCenterAction.getInstance().connectorIsBroadcast() && XCToolState.getInstance().rateLimiter.isActive()) {
            str = CastSubscription.displayName(this.activity, (String) XCToolState.getInstance().rateLimiter.target);
            string = str;
        }
        String string2 = l(2131820713);
        androidx.leanback.widget.b0 mAction = new androidx.leanback.widget.b0();
        mAction.a = -1L;
        new ArrayList<>();
        mAction.a = 1L;
        mAction.b = string2;
        mAction.e = null;
        mAction.c = string;
        mAction.f = null;
        mAction.g = 524289;
        mAction.h = 524289;
        mAction.i = 1;
        mAction.j = 1;
        mAction.d = 112;
        mAction.k = null;
        String string3 = l(2131820701);
        String string4 = l(2131820737);
        androidx.leanback.widget.b0 mAction2 = new androidx.leanback.widget.b0();
        mAction2.a = -1L;
        new ArrayList<>();
        mAction2.a = 2L;
        mAction2.b = string3;
        mAction2.e = null;
        mAction2.c = string4;
        mAction2.f = null;
        mAction2.g = 524289;
        mAction2.h = 524289;
        mAction2.i = 1;
        mAction2.j = 1;
        mAction2.d = 112;
        mAction2.k = null;
        String string5 = l(2131820836);
        String string6 = l(2131820559);
        androidx.leanback.widget.b0 mAction3 = new androidx.leanback.widget.b0();
        mAction3.a = -1L;
        new ArrayList<>();
        mAction3.a = 3L;
        mAction3.b = string5;
        mAction3.e = null;
        mAction3.c = string6;
        mAction3.f = null;
        mAction3.g = 524289;
        mAction3.h = 524289;
        mAction3.i = 1;
        mAction3.j = 1;
        mAction3.d = 112;
        mAction3.k = null;
        String string7 = l(2131820705);
        String string8 = l(2131820693);
        androidx.leanback.widget.b0 mAction4 = new androidx.leanback.widget.b0();
        mAction4.a = -1L;
        new ArrayList<>();
        mAction4.a = 4L;
        mAction4.b = string7;
        mAction4.e = null;
        mAction4.c = string8;
        mAction4.f = null;
        mAction4.g = 524289;
        mAction4.h = 524289;
        mAction4.i = 1;
        mAction4.j = 1;
        mAction4.d = 112;
        mAction4.k = null;
        String string9 = l(2131820935);
        String string10 = l(2131820588);
        androidx.leanback.widget.b0 mAction5 = new androidx.leanback.widget.b0();
        mAction5.a = -1L;
        new ArrayList<>();
        mAction5.a = 5L;
        mAction5.b = string9;
        mAction5.e = null;
        mAction5.c = string10;
        mAction5.f = null;
        mAction5.g = 524289;
        mAction5.h = 524289;
        mAction5.i = 1;
        mAction5.j = 1;
        mAction5.d = 112;
        mAction5.k = null;
        String string11 = l(2131820544);
        String str2 = l(2131820544) + " " + l(2131821005);
        androidx.leanback.widget.b0 mAction6 = new androidx.leanback.widget.b0();
        mAction6.a = -1L;
        new ArrayList<>();
        mAction6.a = 6L;
        mAction6.b = string11;
        mAction6.e = null;
        mAction6.c = str2;
        mAction6.f = null;
        mAction6.g = 524289;
        mAction6.h = 524289;
        mAction6.i = 1;
        mAction6.j = 1;
        mAction6.d = 112;
        mAction6.k = null;
        // Row 7 is not added to the list; only its strings are loaded.
        l(2131820710);
        l(2131820711);
        new ArrayList<>();
        String string12 = l(2131820818);
        String string13 = l(2131820872);
        androidx.leanback.widget.b0 mAction7 = new androidx.leanback.widget.b0();
        mAction7.a = -1L;
        new ArrayList<>();
        mAction7.a = 8L;
        mAction7.b = string12;
        mAction7.e = null;
        mAction7.c = string13;
        mAction7.f = null;
        mAction7.g = 524289;
        mAction7.h = 524289;
        mAction7.i = 1;
        mAction7.j = 1;
        mAction7.d = 112;
        mAction7.k = null;
        String string14 = l(2131820582);
        String string15 = l(2131820826);
        androidx.leanback.widget.b0 mAction8 = new androidx.leanback.widget.b0();
        mAction8.a = -1L;
        new ArrayList<>();
        mAction8.a = 9L;
        mAction8.b = string14;
        mAction8.e = null;
        mAction8.c = string15;
        mAction8.f = null;
        mAction8.g = 524289;
        mAction8.h = 524289;
        mAction8.i = 1;
        mAction8.j = 1;
        mAction8.d = 112;
        mAction8.k = null;
        int color = this.activity.getColor(2131034160);
        SpannableString makeBold = XcUtils.makeBold(XcUtils.makeColoredString(l(2131820863), color));
        String string16 = l(2131820688);
        androidx.leanback.widget.b0 mAction9 = new androidx.leanback.widget.b0();
        mAction9.a = -1L;
        new ArrayList<>();
        mAction9.a = 0L;
        mAction9.b = makeBold;
        mAction9.e = null;
        mAction9.c = string16;
        mAction9.f = null;
        mAction9.g = 524289;
        mAction9.h = 524289;
        mAction9.i = 1;
        mAction9.j = 1;
        mAction9.d = 112;
        mAction9.k = null;
        // Row 0 is listed first, then 1 to 6, 8 and 9.
        list.add(mAction9);
        list.add(mAction);
        list.add(mAction2);
        list.add(mAction3);
        list.add(mAction4);
        list.add(mAction5);
        list.add(mAction6);
        list.add(mAction7);
        list.add(mAction8);
    }

    @Override
    public final androidx.emoji2.text.y_2 S() {
        String string = l(2131820777);
        Drawable mIcon = this.activity.getDrawable(2131165572);
        return new androidx.emoji2.text.y_2(l(2131820761), string, null, mIcon);
    }

    @Override
    public final void T(androidx.leanback.widget.b0 action) {
        int i = (int) action.a;
        if (i == 0) {
            Intent intent = new Intent(this.activity, SwitchTVActivity.class);
            // 131072 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT. setFlags elsewhere replaces all
            // flags, and on a new Intent the effect is the same.
            intent.addFlags(131072);
            L(intent);
        } else if (i == 1) {
            Intent intent1 = new Intent(this.activity, LiveTVActivity.class);
            intent1.setFlags(131072);
            L(intent1);
        } else if (i == 2) {
            // Same ID resolution as in A, repeated so the info screen opens with the current
            // binding.
            this.sessionId = new XCXID();
            this.channelId = new XCXID();
            if (XCCenterAction.getInstance().connectorChannelIsBinded(new XCXID())) {
                XCXID bindedSessionID = XCCenterAction.getInstance().connectorGetBindedSessionID(new XCXID());
                XCXID bindedChannelID = XCCenterAction.getInstance().connectorGetBindedChannelID(new XCXID());
                if (XCCenterAction.getInstance().connectorChannelIsIncoming(bindedChannelID)) {
                    this.channelId = bindedChannelID;
                    this.sessionId = bindedSessionID;
                }
            }
            Intent intent2 = new Intent(this.activity, InfoTVActivity.class);
            intent2.addFlags(131072);
            L(intent2);
        } else if (i == 3) {
            Intent intent3 = new Intent(this.activity, SettingsTVActivity.class);
            intent3.addFlags(131072);
            L(intent3);
        } else if (i == 4) {
            Intent intent4 = new Intent(this.activity, InstructionTVActivity.class);
            intent4.setFlags(131072);
            L(intent4);
        } else if (i == 5) {
            Intent intent5 = new Intent(this.activity, UpdateTVActivity.class);
            intent5.setFlags(131072);
            intent5.putExtra("UPDATE_RESULT", new ConnectionInfo());
            L(intent5);
        } else if (i == 6) {
            Intent intent6 = new Intent(this.activity, AboutTVActivity.class);
            intent6.setFlags(131072);
            L(intent6);
        } else if (i == 7) {
            Intent intent7 = new Intent(this.activity, ActivateTVActivity.class);
            intent7.setFlags(131072);
            L(intent7);
        } else if (i == 8) {
            Intent intent8 = new Intent();
            XcUtils.logDebug("r", "set quit result");
            intent8.putExtra("OPTIONS_QUIT", true);
            // -1 is Activity.RESULT_OK. The result is set before finish so the caller receives
            // OPTIONS_QUIT.
            this.activity.setResult(-1, intent8);
            this.activity.finish();
            XcUtils.logDebug("r", "release app");
            ((ObvaliaApplication) this.activity.getApplicationContext()).release();
        } else if (i == 9) {
            this.activity.finish();
        }
    }

    @Override
    public final int V() {
        return 2131886094;
    }

    public final androidx.leanback.widget.b0 findRowById(int i) {
        // Iterates a copy of b0 and returns the first row with the id, or null when none matches.
        Iterator it = new ArrayList(b0).iterator();
        while (it.hasNext()) {
            androidx.leanback.widget.b0 action = (androidx.leanback.widget.b0) it.next();
            if (action.a == ((long) i)) {
                return action;
            }
        }
        return null;
    }

    public final int indexOfRow(int i) {
        Iterator it = new ArrayList(b0).iterator();
        int index = 0;
        while (it.hasNext()) {
            if (((androidx.leanback.widget.b0) it.next()).a == ((long) i)) {
                return index;
            }
            index++;
        }
        // A missing id yields 0, the same as the first row's index.
        return 0;
    }

    /** Refreshes the descriptions of the live row and the info row from the current cast state. */
    public final void updateRowTitles() {
        androidx.leanback.widget.b0 liveAction = findRowById(1);
        androidx.leanback.widget.b0 infoAction = findRowById(2);
        if (liveAction != null) {
            String string = l(2131820841);
            if (XCCenterAction.getInstance().connectorIsBroadcast() && XCToolState.getInstance().rateLimiter.isActive()) {
                string = CastSubscription.displayName(this.activity, (String) XCToolState.getInstance().rateLimiter.target);
            }
            liveAction.c = string;
            // Q is given the row's index after its description changes.
            Q(indexOfRow(1));
        }
        if (infoAction == null) {
            return;
        }
        // Priority is broadcast text, then the text for missing IDs, then the session description.
        // When no session is found, the old text stays but the row is still refreshed.
        if (XCCenterAction.getInstance().connectorIsBroadcast()) {
            infoAction.c = l(2131820727);
        } else if (this.channelId.isEmpty() || this.sessionId.isEmpty()) {
            infoAction.c = l(2131820737);
        } else {
            FrontItem session = XCCenterNotify.getInstance().getSession(this.sessionId);
            if (session != null) {
                infoAction.c = PermissionUtils.describe(session);
            }
        }
        Q(indexOfRow(2));
    }

    @Override
    public final void s(Context context) {
        super.s(context);
        XcUtils.logDebug("r", "onAttach");
        if (androidx.activity.result.b_2.o(context)) {
            this.activity = (BaseActivity) context;
        }
    }

    @Override
    public final void w() {
        C = true;
        XcUtils.logDebug("r", "onDetach");
        this.activity = null;
    }

    @Override
    public final void y() {
        C = true;
        XcUtils.logDebug("r", "onPause");
        if (this.receiver != null) {
            // The null check keeps a second pause from unregistering twice.
            a1.d.b(this.activity).e(this.receiver);
            this.receiver = null;
        }
    }
}
