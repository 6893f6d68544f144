/*
 * Activity whose content is MenuFragment as the root guided step; it has no other logic.
 */
package net.obvalia.tv;

import android.os.Bundle;

import androidx.leanback.app.GuidedStepSupportFragment;

import app.tv.ui.BaseActivity;
import app.tv.ui.MenuFragment;

/** The options menu (MenuFragment), started for a result by FrontTVActivity. */
public class OptionsTVActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved state means the fragment manager has already brought MenuFragment back.
        if (savedInstanceState == null) {
            GuidedStepSupportFragment.addAsRoot(this, new MenuFragment(), android.R.id.content);
        }
    }
}
