package app.tv.ui;

import androidx.leanback.widget.a0;

import app.util.XcUtils;
import dialogs.DialogListener;
import dialogs.InputDialog;

/**
 * Buttons of the TV user-name dialog: accept applies the typed name, the neutral button the
 * default one (the device's model name).
 */
public final class ChoiceDialogListener implements DialogListener {
    public final SettingsGuidedStepFragment fragment;

    public ChoiceDialogListener(SettingsGuidedStepFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDialogButtonPress(a0 dialog) {
        String name = dialog.e == this ? XcUtils.deviceModelName() : ((InputDialog) dialog).getText();
        SettingsGuidedStepFragment.applyUserName(this.fragment, name);
    }
}
