/*
 * Activity that shows MainFragment as its root guided step, filling the content area.
 */
package net.obvalia.tv;

import android.os.Bundle;

import androidx.leanback.app.GuidedStepSupportFragment;

import app.tv.ui.BaseActivity;
import app.tv.ui.MainFragment;

/** Hosts MainFragment. */
public class LiveTVActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on a fresh start, so a restored one isn't doubled.
        if (savedInstanceState == null) {
            GuidedStepSupportFragment.addAsRoot(this, new MainFragment(), android.R.id.content);
        }
    }
}
