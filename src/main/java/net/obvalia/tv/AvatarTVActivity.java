package net.obvalia.tv;

import android.os.Bundle;

import androidx.leanback.app.GuidedStepSupportFragment;

import app.tv.ui.AvatarFragment;
import app.tv.ui.BaseActivity;

/**
 * Hosts AvatarFragment. The fragment asks for the image permission through this activity, so the
 * answer is handed on to it (it opens the picker once granted).
 */
public class AvatarTVActivity extends BaseActivity {
    public AvatarFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            fragment = new AvatarFragment();
            GuidedStepSupportFragment.addAsRoot(this, fragment, android.R.id.content);
        } else {
            fragment = (AvatarFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
