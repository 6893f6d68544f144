/*
 * Drives the phone update flow as a small state machine held in state. showMessage() sets the
 * state and the button label. onAction() decides what a button tap does from that state. onCreate
 * starts at checking (0), unless the intent carries a forced, newer version, in which case it goes
 * straight to available (2). From 2 a tap opens an installer session and downloads into its
 * stream. At 4 a tap commits the session, and onNewIntent reports the installer's verdict.
 */
package net.obvalia.mobile;

import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStream;

import app.format.BitrateFormatter;
import app.screens.BaseActivity;
import app.screens.UpdateScreen;
import app.util.XcUtils;
import imaging.BitmapUtil;
import net.dortevo.xctool.ConnectionInfo;
import net.dortevo.xctool.HttpClientHolder;
import progress.DownloadProgressListener;
import net.obvalia.R;

/**
 * Phone update screen, the twin of the TV UpdateCheckFragment. States: 0 checking, 1 up to date,
 * 2 available, 3 downloading, 4 verified, 5 installed, 6 cancelled, 7 error. The extra
 * UPDATE_RESULT may carry a found update; else update.json is asked for.
 */
public class UpdateActivity extends BaseActivity {
    /**
     * Replaced by the UPDATE_RESULT extra when one is passed. Otherwise the empty default is used
     * for the forced check below.
     */
    public ConnectionInfo updateInfo = new ConnectionInfo();
    /**
     * The in-flight check or download request. It is cancelled on a cancel tap and in onDestroy.
     */
    public okhttp3.Call updateCall;
    public int state = 0;
    public PackageInstaller.Session installSession;
    public OutputStream outStream;
    public TextView messageView;
    public Button actionButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectionInfo info = (ConnectionInfo) getIntent().getSerializableExtra("UPDATE_RESULT");
        if (info != null) {
            updateInfo = info;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        messageView = new TextView(this);
        actionButton = new Button(this);
        actionButton.setOnClickListener(v -> onAction());
        layout.addView(messageView);
        layout.addView(actionButton);
        setContentView(layout);
        // Skipping the check needs both the forced flag and a version newer than the running one.
        // Otherwise the check is requested even when an update was passed in.
        if (updateInfo.forced && XcUtils.isNewerVersion(updateInfo.versionMajor, updateInfo.versionMinor)) {
            showMessage(getString(R.string.new_version) + ": " + updateInfo.versionMajor + "." + updateInfo.versionMinor, 2);
            return;
        }
        showMessage(getString(R.string.checking_update) + "...", 0);
        // The check and the later download both go through HttpClientHolder with an UpdateScreen
        // callback, created here with 0 and at the download with 1.
        updateCall = HttpClientHolder.getInstance().enqueueRequest(XcUtils.updateUrl(), "update.json",
                new BitrateFormatter().buildUserAgent(this), new UpdateScreen(this, 0), null);
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops the request from running on after the screen is destroyed.
        if (updateCall != null) {
            HttpClientHolder.getInstance().cancelCall(updateCall);
            updateCall = null;
        }
        super.onDestroy();
    }

    /** The installer's answer to the commit. */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing status counts as failure, so an unexpected intent shows the error state.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // The installer needs the user to confirm, so the confirmation screen it supplied in
            // EXTRA_INTENT is started.
            startActivity(intent.getParcelableExtra(Intent.EXTRA_INTENT));
        } else if (status == PackageInstaller.STATUS_SUCCESS) {
            showMessage(getString(R.string.install), 5);
        } else {
            showMessage(getString(R.string.update_failed) + ". " + getString(R.string.try_again_later) + ".", 7);
        }
    }

    public void onAction() {
        // States 0 and 3 cancel, 2 starts the download, and 4 installs. Every other state (1, 5,
        // 6, 7) just closes the screen.
        switch (state) {
            case 0:
            case 3:
                if (updateCall != null) {
                    HttpClientHolder.getInstance().cancelCall(updateCall);
                    updateCall = null;
                }
                showMessage(getString(R.string.cancelled), 6);
                return;
            case 2:
                // From Android O, installing needs the user's permission to install unknown apps.
                // The state stays 2, so tapping again after granting it retries.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
                    showMessage(getString(R.string.allow_unknown_sources), 2);
                    startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(android.net.Uri.parse(XcUtils.getPackageSpec(this))));
                    return;
                }
                installSession = BitmapUtil.createInstallSession(this);
                try {
                    // A length of -1 tells PackageInstaller the size is unknown. A null session
                    // skips the open and leads to the error below.
                    outStream = installSession == null ? null : installSession.openWrite(getPackageName(), 0L, -1L);
                } catch (IOException e) {
                    XcUtils.logError("UpdateActivity", e.getMessage());
                    // The session is abandoned when its stream can't be opened, and the null
                    // stream check then shows the error.
                    installSession.abandon();
                }
                if (outStream == null) {
                    showMessage(getString(R.string.update_failed) + ". " + getString(R.string.try_again_later) + ".", 7);
                    return;
                }
                updateCall = HttpClientHolder.getInstance().enqueueRequest(XcUtils.resolveDownloadUrl(updateInfo), "", "Mozilla/5.0",
                        new UpdateScreen(this, 1), new DownloadProgressListener(0, this));
                // The download starts at 0% in state 3, so a tap during the download cancels it.
                showMessage(getString(R.string.downloading) + ": 0%", 3);
                return;
            case 4:
                updateCall = null;
                // The commit's outcome is delivered back to this activity and handled in
                // onNewIntent. A false return is shown as an error at once.
                if (!BitmapUtil.commitInstallSession(this, installSession, UpdateActivity.class, ".mobile.UpdateActivity.SESSION_API_PACKAGE_INSTALLED")) {
                    showMessage(getString(R.string.update_failed) + ". " + getString(R.string.try_again_later) + ".", 7);
                }
                // The session is dropped whether or not the commit succeeded, so a later tap can't
                // commit it again.
                installSession = null;
                return;
            default:
                finish();
        }
    }

    /** Stores the state and shows the message with the button for it. */
    public void showMessage(String message, int newState) {
        state = newState;
        messageView.setText(message);
        // The label follows the state: 2 Download, 4 Install, 5 Done, and every other state
        // Cancel. In state 7 the Cancel label closes the screen.
        int buttonText = newState == 2 ? R.string.download : newState == 4 ? R.string.install : newState == 5 ? R.string.done : R.string.cancel;
        actionButton.setText(getString(buttonText));
    }
}
