/*
 * Activity whose whole screen is a VideoInfoFragment guided step.
 */
package net.obvalia.tv;

import android.os.Bundle;

import androidx.leanback.app.GuidedStepSupportFragment;

import app.tv.ui.BaseActivity;
import app.tv.ui.VideoInfoFragment;

/** Hosts VideoInfoFragment. */
public class InfoTVActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is skipped on recreation, when the restored fragment is already in place.
        if (savedInstanceState == null) {
            GuidedStepSupportFragment.addAsRoot(this, new VideoInfoFragment(), android.R.id.content);
        }
    }
}
