/*
 * Shows a two-action Leanback guided step. Action 0 opens a download page in the attached activity
 * and action 1 finishes that activity. The activity reference is taken in onAttach and cleared in
 * onDetach, so the guidance and click handlers work only while the fragment is attached.
 */
package app.tv.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.util.Helpers;
import app.util.UiHelpers;
import app.util.XcUtils;
import net.obvalia.R;

public class DownloadPromptFragment extends androidx.leanback.app.GuidedStepSupportFragment {
    public BaseActivity activity;

    @Override
    public final void onCreateActions(List arrayList, Bundle savedInstanceState) {
        XcUtils.logDebug("DownloadPromptFragment", "onCreateActions");
        String title = getString(R.string.base_msg_extra_line4);
        String description = getString(R.string.upsell_switch);
        androidx.leanback.widget.GuidedAction downloadAction = new androidx.leanback.widget.GuidedAction.Builder(getContext()).id(0L).title(title).description(description).build();
        String closeTitle = getString(R.string.cancel);
        String closeDescription = getString(R.string.exit_tooltip);
        androidx.leanback.widget.GuidedAction closeAction = new androidx.leanback.widget.GuidedAction.Builder(getContext()).id(1L).title(closeTitle).description(closeDescription).build();
        arrayList.add(downloadAction);
        arrayList.add(closeAction);
    }

    @Override
    public final androidx.leanback.widget.GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String description = getString(R.string.base_msg_extra_line1) + " \u2764";
        // Reads the activity stored in onAttach. That field stays null if the attached context was
        // not an activity.
        Drawable drawable = this.activity.getDrawable(R.drawable.icon_download);
        XcUtils.logDebug("DownloadPromptFragment", "onCreateGuidance");
        return new androidx.leanback.widget.GuidanceStylist.Guidance(getString(R.string.upsell_switch), description, null, drawable);
    }

    @Override
    public final void onGuidedActionClicked(androidx.leanback.widget.GuidedAction action) {
        // Ids other than 0 and 1 reach the early return and are ignored.
        int id = (int) action.getId();
        Helpers.logValue("onGuidedActionClicked item ", id, "DownloadPromptFragment");
        if (id == 0) {
            UiHelpers.openUrl(this.activity, "https://tvapp.example/downloads");
        } else {
            if (id != 1) {
                return;
            }
            this.activity.finish();
        }
    }

    @Override
    public final int onProvideTheme() {
        return R.style.LeanbackWizard;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        XcUtils.logDebug("DownloadPromptFragment", "onAttach");
        // The context is kept only when the helper reports it is an activity. Otherwise the field
        // keeps its current value.
        if (Helpers.isActivity(context)) {
            this.activity = (BaseActivity) context;
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        XcUtils.logDebug("DownloadPromptFragment", "onDetach");
        this.activity = null;
    }
}
