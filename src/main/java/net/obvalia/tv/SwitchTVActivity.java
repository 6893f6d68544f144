/*
 * Activity that opens DownloadPromptFragment as its root guided step in the content area.
 */
package net.obvalia.tv;

import android.os.Bundle;

import androidx.leanback.app.GuidedStepSupportFragment;

import app.tv.ui.BaseActivity;
import app.tv.ui.DownloadPromptFragment;

/** Hosts the TV DownloadPromptFragment. */
public class SwitchTVActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start adds it; a recreated activity gets its fragment back.
        if (savedInstanceState == null) {
            GuidedStepSupportFragment.addAsRoot(this, new DownloadPromptFragment(), android.R.id.content);
        }
    }
}
