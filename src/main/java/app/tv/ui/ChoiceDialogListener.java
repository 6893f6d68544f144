package app.tv.ui;

import dialogs.ButtonDialog;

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
    public final void onDialogButtonPress(ButtonDialog dialog) {
        String name = dialog.neutralListener == this ? XcUtils.deviceModelName() : ((InputDialog) dialog).getText();
        SettingsGuidedStepFragment.applyUserName(this.fragment, name);
    }
}
