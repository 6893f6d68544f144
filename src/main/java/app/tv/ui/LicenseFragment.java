/*
 * Runs a license activation screen as a small state machine over the STATE_* values held in state.
 * onResume reads the saved key and the device id to pick the starting state. In this file only
 * setState assigns state; it also shows or hides the host's progress, rewrites the guidance text
 * and relabels action 0. Action 1 edits the key through an input dialog, action 2 opens the shop
 * page, action 3 closes, and action 0 does what the current state calls for. onStop writes
 * licenseKey back to ImageSettings, onPause cancels any pendingCall, and most texts come from
 * string resources fetched by id.
 */
package app.tv.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.emoji2.text.t_2;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidedAction;
import okhttp3.Call;
import core.ImageSettings;
import core.SettingsStore;
import dialogs.ButtonDialog;
import dialogs.InputDialog;
import net.obvalia.tv.ActivateTVActivity;
import net.dortevo.xctool.HttpClientHolder;
import util.AppUtils;
import app.ui.compat.ViewUtils;
import app.util.Helpers;
import app.util.UiHelpers;

public class LicenseFragment extends GuidedStepSupportFragment {
    /**
     * STATE_INITIAL is the only public one; each of the ten values 0 to 9 has a case in setState.
     */
    public static final int STATE_INITIAL = 0;

    private static final int STATE_PARKED = 1;
    private static final int STATE_ACTIVATING = 2;
    private static final int STATE_ACTIVATED = 3;
    private static final int STATE_VALIDATED = 4;
    private static final int STATE_CANCELLED = 5;
    private static final int STATE_LICENSE_KEY_FORBIDDEN = 6;
    private static final int STATE_LICENSE_KEY_INVALID = 7;
    private static final int STATE_LICENSE_KEY_INCOMPATIBLE = 8;
    private static final int STATE_LICENSE_KEY_NO_NETWORK = 9;

    public BaseActivity activity;
    /**
     * The network call in flight, or null; onPause and the cancel branch of action 0 cancel it
     * through HttpClientHolder and reset it to null.
     */
    public Call pendingCall = null;

    public int state = STATE_INITIAL;
    /**
     * When loaded here it holds either a key that passed the t_2 check or the empty string; the
     * input dialog is prefilled with it.
     */
    public String licenseKey = "";

    /**
     * Listeners with keys 0 and 1; the dialogs below are given new ChoiceListener objects with
     * keys 2, 3 and 4 instead.
     */
    public final ChoiceListener primaryListener = new ChoiceListener(this, 0);
    public final ChoiceListener secondaryListener = new ChoiceListener(this, 1);

    @Override
    public final void onResume() {
        super.onResume();
        String TAG = "c";

        AppUtils.logDebug(TAG, "onResume");
        ImageSettings settings = SettingsStore.getInstance().load(activity);
        // A stored key that fails the t_2 check is not carried into the fragment, and licenseKey
        // becomes empty.
        if (new t_2(settings.licenseKey).d()) {
            licenseKey = settings.licenseKey;
        } else {
            licenseKey = "";
        }

        // A missing device id wins over any key: with an empty id the screen parks even if the
        // stored key passes the check.
        if (AppUtils.getDeviceId(activity).isEmpty())
            setState(STATE_PARKED);
        else {
            if (new t_2(licenseKey).d())
                setState(STATE_VALIDATED);
            else
                setState(STATE_INITIAL);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        String TAG = "c";

        AppUtils.logDebug(TAG, "onStop");
        // The key survives only in ACTIVATED or VALIDATED; for example, leaving while in INITIAL
        // saves an empty key over the stored one.
        if (state != STATE_ACTIVATED && state != STATE_VALIDATED)
            licenseKey = "";

        // Loading fresh settings and changing one field keeps the other stored ImageSettings
        // values.
        ImageSettings settings = SettingsStore.getInstance().load(activity);
        AppUtils.logDebug(TAG, "save key");
        settings.licenseKey = licenseKey;
        SettingsStore.getInstance().save(activity, settings);
    }

    @Override
    public final int onProvideTheme() {
        return 2131886094;
    }

    @Override
    public final void onCreateActions(List actions, Bundle savedInstanceState) {
        String TAG = "c";

        String item0 = getString(2131820547);
        String item0_desc = getString(2131820548);
        String item1 = getString(2131820711);
        String item2 = getString(2131820957);
        String item2_desc = "https://vendor.example/shop";
        String item3 = getString(2131820582);
        String item3_desc = getString(2131820826);

        AppUtils.logDebug(TAG, "onCreateActions");
        // The key is read here as in onResume, so that action 1 can show it as its description.
        ImageSettings settings = SettingsStore.getInstance().load(activity);
        if (new t_2(settings.licenseKey).d())
            licenseKey = settings.licenseKey;
        else
            licenseKey = "";
        String item1_desc = licenseKey;
        // With no key, action 1 shows a prompt string instead of an empty description.
        if (item1_desc.isEmpty()) {
            item1_desc = getString(2131820792);
        }

        // Every action is built, but without a device id only the close action (id 3) is added,
        // which is the list STATE_PARKED works with.
        boolean hasDeviceId = !AppUtils.getDeviceId(activity).isEmpty();

        GuidedAction action = new GuidedAction.Builder(getContext()).id(0L).title(item0).description(item0_desc).build();
        if (hasDeviceId)
            actions.add(action);

        action = new GuidedAction.Builder(getContext()).id(1L).title(item1).description(item1_desc).build();
        if (hasDeviceId)
            actions.add(action);

        action = new GuidedAction.Builder(getContext()).id(2L).title(item2).description(item2_desc).build();
        if (hasDeviceId)
            actions.add(action);

        action = new GuidedAction.Builder(getContext()).id(3L).title(item3).description(item3_desc).build();
        actions.add(action);
    }

    @Override
    public final androidx.leanback.widget.GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String TAG = "c";

        // The drawable and the strings need the fragment attached, since activity is read
        // directly.
        Drawable drawable = activity.getDrawable(2131165570);
        String description = getString(2131820806) + "...";

        String title = getString(2131820710);
        AppUtils.logDebug(TAG, "onCreateGuidance");
        return new androidx.leanback.widget.GuidanceStylist.Guidance(title, description, null, drawable);
    }

    @Override
    public final void onGuidedActionClicked(GuidedAction action) {
        String TAG = "c";

        int item = (int) action.getId();

        Helpers.logValue("onGuidedActionClicked item ", item, TAG);
        switch (item) {
            // Action 0 breaks out to the state switch below; actions 1 to 3 and unknown ids return
            // from this switch.
            case 0/*activate*/:
                break;
            case 1/*license key*/:
                // While activating, the key and shop actions are ignored, and action 0 remains the
                // way to cancel.
                if (state == STATE_ACTIVATING) {
                    AppUtils.logDebug(TAG, "activating state");
                    return;
                }
                // The input dialog is prefilled with the current licenseKey; its positive and
                // neutral buttons report through ChoiceListeners keyed 3 and 4.
                AlertDialog.Builder dialog_builder = InputDialog.createBuilder(
                        activity,
                        getString(2131820711),
                        getString(2131820792),
                        licenseKey,
                        getString(2131820711) + " xxxx-xxxx-xxxx-xxxx-xxxx");
                ButtonDialog dialog = new InputDialog(
                        dialog_builder,
                        getString(2131820755),
                        getString(2131820821),
                        getString(2131820582));

                AppUtils.logDebug(TAG, "onLicenseKeyButtonPress");
                dialog.positiveListener = new ChoiceListener(this, 3);
                dialog.neutralListener = new ChoiceListener(this, 4);

                AlertDialog d_box = (AlertDialog) dialog.dialog;
                d_box.show();
                return;
            case 2/*shop page*/:
                if (state == STATE_ACTIVATING) {
                    AppUtils.logDebug(TAG, "activating state");
                    return;
                }

                UiHelpers.openUrl(activity, "https://vendor.example/shop");
                return;
            case 3/*close*/:
                activity.finish();
                return;
            default:
                return;
        }

        switch (state) {
            case STATE_INITIAL:
                // In INITIAL a key that fails the check only raises a toast; for example, an empty
                // key after onResume never reaches the confirmation dialog.
                if (!new t_2(licenseKey).d()) {
                    SparseArray<Object> args = new SparseArray<Object>();
                    AppUtils.logError(TAG, "invalid license key");
                    args.put(32, 22);
                    args.put(10, getString(2131820875) + ". " + getString(2131820792) + ".");
                    ViewUtils.showToast(activity, args);
                    return;
                }

                // A key that passes the check gets a confirmation dialog whose positive button
                // reports through ChoiceListener key 2.
                AlertDialog.Builder dialog_builder =
                        ButtonDialog.newBuilder(
                                activity,
                        getString(2131820703),
                                getString(2131820554) + ".\n" + getString(2131820880) + ".\n" + getString(2131820632));

                ButtonDialog dialog = new ButtonDialog(dialog_builder,
                        getString(2131820965),
                        getString(2131820735));
                dialog.positiveListener = new ChoiceListener(this, 2);

                AlertDialog d_box = (AlertDialog) dialog.dialog;
                // Focus moves to the positive button only if getButton returns one; a null view
                // skips the request and the dialog still shows.
                View view = d_box.getButton(DialogInterface.BUTTON_POSITIVE);
                if (view != null)
                    view.requestFocus();
                d_box.show();
                return;

            // Cancelling stops the pending call first and then moves to CANCELLED, after which
            // action 0 closes the screen.
            case STATE_ACTIVATING/*cancel activation*/:
                if (pendingCall != null) {
                    AppUtils.logDebug(TAG, "cancel call");
                    HttpClientHolder.getInstance().cancelCall(pendingCall);
                    pendingCall = null;
                }
                setState(STATE_CANCELLED);
                return;
            // PARKED, ACTIVATED, VALIDATED, CANCELLED and all four error states finish the host on
            // action 0.
            default:
                activity.finish();
                return;
        }
    }

    /**
     * Looks the action up by id in a copy of getActions, counting its position for
     * notifyActionChanged; an id not in the list changes nothing. For example, when parked only id
     * 3 is present, so updating id 0 returns at once.
     */
    public final void updateAction(String title, int item, String description) {
        List<GuidedAction> actions = new ArrayList<>(getActions());
        GuidedAction action = null;

        int item_pos = 0;
        for (GuidedAction candidate : actions) {
            if (candidate.getId() == item) {
                action = candidate;
                break;
            }
            item_pos += 1;
        }

        if (action == null)
            return;

        action.setTitle(title);
        action.setDescription(description);
        notifyActionChanged(item_pos);
    }

    /**
     * A null title or description view is skipped, so a call made before the views exist changes
     * nothing.
     */
    public final void setGuidanceText(String title, String description) {
        TextView title_tv = getGuidanceStylist().getTitleView();
        if (title_tv != null)
            title_tv.setText(title);
        TextView description_tv = getGuidanceStylist().getDescriptionView();
        if (description_tv != null)
            description_tv.setText(description);
    }

    /**
     * Only action 0 is relabelled here; actions 1 to 3 keep the text set in onCreateActions.
     */
    public final void setState(int new_state) {
        String TAG = "c";

        Helpers.logValue("new state ", new_state, TAG);
        state = new_state;
        // The host's progress shows exactly while an activation is in flight.
        if (activity instanceof ActivateTVActivity)
            ((ActivateTVActivity) activity).setVisibility(state == STATE_ACTIVATING ? View.VISIBLE : View.GONE);

        // Each case keeps the same title string and changes the description and action 0's label.
        switch (state) {
            case STATE_INITIAL:
                setGuidanceText(
                        getString(2131820710),
                        getString(2131820921) + ".\n" + getString(2131820699) + " https://vendor.example/shop");
                updateAction(getString(2131820547), 0, getString(2131820548));
                break;
            case STATE_PARKED:
                setGuidanceText(
                        getString(2131820710),
                        getString(2131820908) + ".");
                updateAction(getString(2131820755), 0, getString(2131820826));
                break;
            case STATE_ACTIVATING:
                setGuidanceText(
                        getString(2131820710),
                        getString(2131820881) + ".\n" + getString(2131820806) + "...");
                // During activation action 0 takes the same title string as the close action, and
                // clicking it cancels.
                updateAction(getString(2131820582), 0, getString(2131820881));
                break;
            case STATE_ACTIVATED:
                setGuidanceText(
                        getString(2131820710),
                        getString(2131820596) + "\n" + getString(2131820970) + ".");
                updateAction(getString(2131820755), 0, getString(2131820826));
                break;
            case STATE_VALIDATED:
                // Only the validated text shows the license key itself.
                setGuidanceText(
                        getString(2131820710),
                        getString(2131820918) + ".\n" + licenseKey);
                updateAction(getString(2131820755), 0, getString(2131820826));
                break;
            case STATE_CANCELLED:
                setGuidanceText(
                        getString(2131820710),
                        getString(2131820882) + ".");
                updateAction(getString(2131820755), 0, getString(2131820826));
                break;
            case STATE_LICENSE_KEY_FORBIDDEN:
                setGuidanceText(
                        getString(2131820710),
                        getString(2131820920) + ".\n" + getString(2131820968) + ".");
                updateAction(getString(2131820755), 0, getString(2131820826));
                break;
            case STATE_LICENSE_KEY_INVALID:
                setGuidanceText(
                        getString(2131820710),
                        getString(2131820875) + ".\n" + getString(2131820923) + ".");
                updateAction(getString(2131820755), 0, getString(2131820826));
                break;
            case STATE_LICENSE_KEY_INCOMPATIBLE:
                setGuidanceText(
                        getString(2131820710),
                        getString(2131820680) + ".\n" + getString(2131820802) + ".");
                updateAction(getString(2131820755), 0, getString(2131820826));
                break;
            case STATE_LICENSE_KEY_NO_NETWORK:
                setGuidanceText(
                        getString(2131820710),
                        getString(2131820657) + ".\n" + getString(2131820802) + ".");
                updateAction(getString(2131820755), 0, getString(2131820826));
                break;
            // An unknown value is still stored in state but leaves the texts as they were.
            default:
                break;
        }
    }

    @Override
    public final void onAttach(Context ctx) {
        super.onAttach(ctx);
        String TAG = "c";
        AppUtils.logDebug(TAG, "onAttach");

        // activity is assigned only when the Helpers.isActivity check on ctx passes. The rest of the class
        // assumes it was set.
        if (Helpers.isActivity(ctx)) {
            Activity a = (Activity) ctx;
            // Class.cast throws ClassCastException if the attached activity is not a BaseActivity.
            activity = BaseActivity.class.cast(a);
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        String TAG = "c";
        AppUtils.logDebug(TAG, "onDetach");
        // From here on activity is null until the next onAttach.
        activity = null;
    }

    @Override
    public final void onPause() {
        super.onPause();

        String TAG = "c";
        AppUtils.logDebug(TAG, "onPause");
        // Leaving the screen cancels an in-flight call, but state is not changed here.
        if (pendingCall != null) {
            AppUtils.logDebug(TAG, "cancel call");
            HttpClientHolder.getInstance().cancelCall(pendingCall);
            pendingCall = null;
        }
    }
}
