package app.tv.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import app.util.XcUtils;

public class DownloadPromptFragment extends androidx.leanback.app.f_2 {
    public BaseActivity activity;

    @Override
    public final void R(ArrayList arrayList) {
        XcUtils.logDebug("w", "onCreateActions");
        String title = l(2131820957);
        String description = l(2131820863);
        androidx.leanback.widget.b0 downloadAction = new androidx.leanback.widget.b0();
        downloadAction.a = -1L;
        new ArrayList();
        downloadAction.a = 0L;
        downloadAction.b = title;
        downloadAction.e = null;
        downloadAction.c = description;
        downloadAction.f = null;
        downloadAction.g = 524289;
        downloadAction.h = 524289;
        downloadAction.i = 1;
        downloadAction.j = 1;
        downloadAction.d = 112;
        downloadAction.k = null;
        String closeTitle = l(2131820582);
        String closeDescription = l(2131820826);
        androidx.leanback.widget.b0 closeAction = new androidx.leanback.widget.b0();
        closeAction.a = -1L;
        new ArrayList();
        closeAction.a = 1L;
        closeAction.b = closeTitle;
        closeAction.e = null;
        closeAction.c = closeDescription;
        closeAction.f = null;
        closeAction.g = 524289;
        closeAction.h = 524289;
        closeAction.i = 1;
        closeAction.j = 1;
        closeAction.d = 112;
        closeAction.k = null;
        arrayList.add(downloadAction);
        arrayList.add(closeAction);
    }

    @Override
    public final androidx.emoji2.text.y_2 S() {
        String description = l(2131820959) + " \u2764";
        Drawable drawable = this.activity.getDrawable(2131165563);
        XcUtils.logDebug("w", "onCreateGuidance");
        return new androidx.emoji2.text.y_2(l(2131820863), description, null, drawable);
    }

    @Override
    public final void T(androidx.leanback.widget.b0 action) {
        int id = (int) action.a;
        androidx.activity.result.b_2.k("onGuidedActionClicked item ", id, "w");
        if (id == 0) {
            android.support.v4.media.session.a_2.d0(this.activity, "https://tvapp.example/downloads");
        } else {
            if (id != 1) {
                return;
            }
            this.activity.finish();
        }
    }

    @Override
    public final int V() {
        return 2131886094;
    }

    @Override
    public final void s(Context context) {
        super.s(context);
        XcUtils.logDebug("w", "onAttach");
        if (androidx.activity.result.b_2.o(context)) {
            this.activity = (BaseActivity) ((Activity) context);
        }
    }

    @Override
    public final void w() {
        this.C = true;
        XcUtils.logDebug("w", "onDetach");
        this.activity = null;
    }
}
