/*
 * Hosts the leanback LicenseFragment, plus a centred progress spinner that the activation code
 * shows or hides through setVisibility().
 */
package net.obvalia.tv;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.leanback.app.GuidedStepSupportFragment;

import app.tv.ui.BaseActivity;
import app.tv.ui.LicenseFragment;

/** Hosts LicenseFragment, with a progress spinner shown while an activation is in flight. */
public class ActivateTVActivity extends BaseActivity {
    public ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progress = new ProgressBar(this);
        progress.setVisibility(View.GONE);
        // The spinner is laid over the content view, which the fragment fills, and starts hidden.
        addContentView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (savedInstanceState == null) {
            // The fragment is added only on first creation. After recreation the fragment manager
            // restores it.
            GuidedStepSupportFragment.addAsRoot(this, new LicenseFragment(), android.R.id.content);
        }
    }

    /** Shows (VISIBLE) or hides (GONE) the activation progress. */
    public void setVisibility(int visibility) {
        progress.setVisibility(visibility);
        // Raising the spinner keeps it drawn above the fragment's views.
        if (visibility == View.VISIBLE)
            progress.bringToFront();
    }
}
