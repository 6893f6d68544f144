/*
 * Activity that puts SettingsGuidedStepFragment in android.R.id.content as the root guided step
 * and does nothing else.
 */
package net.obvalia.tv;

import android.os.Bundle;

import androidx.leanback.app.GuidedStepSupportFragment;

import app.tv.ui.BaseActivity;
import app.tv.ui.SettingsGuidedStepFragment;

/** Hosts SettingsGuidedStepFragment, the TV settings. */
public class SettingsTVActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adding it again after a restore would put two settings steps on screen.
        if (savedInstanceState == null) {
            GuidedStepSupportFragment.addAsRoot(this, new SettingsGuidedStepFragment(), android.R.id.content);
        }
    }
}
