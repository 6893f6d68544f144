/*
 * Shows UpdateCheckFragment and passes it the package installer's status intents, which arrive
 * through onNewIntent.
 */
package net.obvalia.tv;

import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;

import androidx.leanback.app.GuidedStepSupportFragment;

import app.tv.ui.BaseActivity;
import app.tv.ui.UpdateCheckFragment;
import net.obvalia.R;

/** Hosts the TV UpdateCheckFragment and hands it the installer's answer to the commit. */
public class UpdateTVActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            GuidedStepSupportFragment.addAsRoot(this, new UpdateCheckFragment(), android.R.id.content);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This can be null when no guided step is current; the state branches below then do
        // nothing, but the user-action branch still runs.
        UpdateCheckFragment fragment = (UpdateCheckFragment) GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(getSupportFragmentManager());
        // A missing status counts as a failure.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // The installer asks for user confirmation: the intent it put in EXTRA_INTENT is
            // started and the fragment is not updated.
            startActivity(intent.getParcelableExtra(Intent.EXTRA_INTENT));
        } else if (fragment != null && status == PackageInstaller.STATUS_SUCCESS) {
            fragment.showState(getString(R.string.install), 5);
        } else if (fragment != null) {
            // Every other status, including the default failure, shows the failed message with
            // state code 7.
            fragment.showState(getString(R.string.update_failed) + ". " + getString(R.string.try_again_later) + ".", 7);
        }
    }
}
