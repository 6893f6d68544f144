/*
 * Drives a Leanback update screen: it checks for a newer version, then lets the user download the
 * package into a PackageInstaller session and commit it. There is a single action, id 0, whose
 * meaning depends on the state field: showState sets the state and onGuidedActionClicked reads it.
 * The states used here are 0 checking, 1 up to date, 2 update offered, 3 downloading, 4 ready to
 * install, 5 success, 6 cancelled and 7 failed. Network work goes through two UpdateCallback
 * instances that read and write this fragment's fields. The pending call is kept in updateCall so
 * that onPause and the cancel action can stop it.
 */
package app.tv.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.SparseArray;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Iterator;

import progress.DownloadProgressListener;

import imaging.BitmapUtil;
import app.format.BitrateFormatter;
import app.util.Helpers;
import app.util.XcUtils;
import net.obvalia.tv.UpdateTVActivity;
import net.dortevo.xctool.ConnectionInfo;
import net.dortevo.xctool.HttpClientHolder;
import app.ui.compat.ViewUtils;
import net.obvalia.R;

public class UpdateCheckFragment extends androidx.leanback.app.GuidedStepSupportFragment {
    /**
     * Set in onAttach and cleared in onDetach. UpdateCallback checks it for null before touching
     * the UI.
     */
    public BaseActivity activity;
    /**
     * The check or download call currently in flight, or null once it has been cancelled or
     * cleared here.
     */
    public okhttp3.Call updateCall;
    /**
     * Starts as an empty ConnectionInfo so that onResume can test forced and version before any
     * check has run.
     */
    public ConnectionInfo updateResult = new ConnectionInfo();
    public int state = 0;
    public long downloadProgress = 0;
    /**
     * Created when a download starts, committed in state 4, then set back to null.
     */
    public PackageInstaller.Session installSession = null;
    public OutputStream outStream = null;
    public final UpdateCallback checkCallback = new UpdateCallback(this, 0);
    public final UpdateCallback downloadCallback = new UpdateCallback(this, 1);
    /**
     * Passed with the download request only. The check request gets no progress listener.
     */
    public final DownloadProgressListener downloadListener = new DownloadProgressListener(1, this);
    public static final int initialState = 0;

    @Override
    public final void onResume() {
        super.onResume();
        XcUtils.logDebug("UpdateCheckFragment", "onResume");
        // A result already known to be forced and newer skips the network and shows the download
        // offer again. That result comes from the intent extras or an earlier check.
        ConnectionInfo connectionInfo = this.updateResult;
        if (connectionInfo.forced && XcUtils.isNewerVersion(connectionInfo.versionMajor, connectionInfo.versionMinor)) {
            showState(getString(R.string.new_version) + ": " + this.updateResult.versionMajor + "." + this.updateResult.versionMinor, 2);
            return;
        }
        // Any other non-zero state means a result is already on screen, so resuming does not start
        // a new check. onPause cancels a pending check without leaving state 0, so that case sends
        // the request again here.
        if (this.state != 0) {
            Helpers.logAppended(new StringBuilder("already have check update result state "), this.state, "UpdateCheckFragment");
            return;
        }
        XcUtils.logDebug("UpdateCheckFragment", "check update");
        this.updateCall = HttpClientHolder.getInstance().enqueueRequest(XcUtils.updateUrl(), "update.json",
                new BitrateFormatter().buildUserAgent(this.activity), this.checkCallback, null);
    }

    @Override
    public final void onCreateActions(List arrayList, Bundle savedInstanceState) {
        Bundle extras;
        Intent intent = this.activity.getIntent();
        XcUtils.logDebug("UpdateCheckFragment", "onCreateActions");
        // onCreateActions runs before onResume, so an UPDATE_RESULT passed in the launching intent
        // is already in place for the test in onResume. A missing entry falls back to an empty
        // result.
        if (intent != null && (extras = intent.getExtras()) != null) {
            XcUtils.logDebug("UpdateCheckFragment", "get extras");
            ConnectionInfo connectionInfo = (ConnectionInfo) extras.getSerializable("UPDATE_RESULT");
            this.updateResult = connectionInfo;
            if (connectionInfo == null) {
                this.updateResult = new ConnectionInfo();
            }
        }
        String title = getString(R.string.cancel);
        String description = getString(R.string.exit_tooltip);
        // The only action. Its id 0 is the one that setActionText and onGuidedActionClicked look
        // for.
        androidx.leanback.widget.GuidedAction action = new androidx.leanback.widget.GuidedAction.Builder(getContext()).id(0L).title(title).description(description).build();
        arrayList.add(action);
    }

    @Override
    public final androidx.leanback.widget.GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String description = getString(R.string.checking_update) + "...";
        Drawable drawable = this.activity.getDrawable(R.drawable.icon_update);
        XcUtils.logDebug("UpdateCheckFragment", "onCreateGuidance");
        return new androidx.leanback.widget.GuidanceStylist.Guidance(getString(R.string.please_wait) + "...", description, null, drawable);
    }

    @Override
    public final void onGuidedActionClicked(androidx.leanback.widget.GuidedAction action) {
        int id = (int) action.getId();
        Helpers.logValue("onGuidedActionClicked item ", id, "UpdateCheckFragment");
        if (id == 0) {
            XcUtils.logDebug("UpdateCheckFragment", "onActionPress");
            // In states 0 and 3 a press cancels the check or download and shows state 6. In 1, 6
            // and 7 it closes the screen, in 4 it commits the install, and in 2 it starts the
            // download. State 5 and any other value do nothing.
            int currentState = this.state;
            if (currentState == 0 || currentState == 3) {
                if (this.updateCall != null) {
                    XcUtils.logDebug("UpdateCheckFragment", "cancel call");
                    HttpClientHolder.getInstance().cancelCall(this.updateCall);
                    this.updateCall = null;
                }
                showState(getString(R.string.cancelled), 6);
                return;
            }
            if (currentState == 1) {
                this.activity.finish();
                return;
            }
            if (currentState != 2) {
                if (currentState != 4) {
                    if (currentState != 6 && currentState != 7) {
                        return;
                    }
                    this.activity.finish();
                    return;
                }
                // Resets updateResult to the same empty value the field starts with, before
                // committing the session.
                this.updateCall = null;
                this.updateResult = new ConnectionInfo();
                // A failed commit moves the screen to state 7. On success this method leaves the
                // state unchanged.
                if (!BitmapUtil.commitInstallSession(this.activity, this.installSession, UpdateTVActivity.class, ".tv.UpdateTVActivity.SESSION_API_PACKAGE_INSTALLED")) {
                    showState(getString(R.string.update_failed) + ". " + getString(R.string.try_again_later) + ".", 7);
                }
                this.installSession = null;
                return;
            }
            // In state 2 a press acts only for a forced result. Otherwise nothing happens.
            if (this.updateResult.forced) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    XcUtils.logDebug("UpdateCheckFragment", "check install permissions");
                    // From Android O the app must be allowed to request package installs. Without
                    // that permission the press only shows a toast and opens the system settings
                    // page for this package, and the user has to press again after granting it.
                    if (!this.activity.getPackageManager().canRequestPackageInstalls()) {
                        SparseArray toastArgs = new SparseArray();
                        XcUtils.logDebug("UpdateCheckFragment", "provide install permissions");
                        toastArgs.put(32, 22);
                        toastArgs.put(10, getString(R.string.allow_unknown_sources));
                        ViewUtils.showToast(this.activity, toastArgs);
                        try {
                            startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse(XcUtils.getPackageSpec(this.activity))));
                            return;
                        } catch (ActivityNotFoundException e) {
                            // Devices that have no such settings screen throw
                            // ActivityNotFoundException, which is shown as an error toast.
                            SparseArray errorArgs = new SparseArray();
                            XcUtils.logError("UpdateCheckFragment", "failed on startActivity " + e.getMessage());
                            errorArgs.put(32, 22);
                            errorArgs.put(10, getString(R.string.error) + ": " + e.getMessage());
                            ViewUtils.showToast(this.activity, errorArgs);
                            return;
                        }
                    }
                }
                String downloadUrl = XcUtils.resolveDownloadUrl(this.updateResult);
                PackageInstaller.Session session = BitmapUtil.createInstallSession(this.activity);
                this.installSession = session;
                // A null session means none could be created, so the screen goes straight to state
                // 7.
                if (session == null) {
                    showState(getString(R.string.update_failed) + ". " + getString(R.string.try_again_later) + ".", 7);
                    return;
                }
                try {
                    // A length of -1 opens the session entry for a stream of unknown size. If it
                    // throws, the session is abandoned and outStream is not assigned.
                    this.outStream = session.openWrite(XcUtils.getPackageSpec(this.activity), 0L, -1L);
                } catch (IOException e) {
                    XcUtils.logError("UpdateCheckFragment", e.getMessage());
                    session.abandon();
                }
                if (this.outStream == null) {
                    XcUtils.logError("UpdateCheckFragment", "no out stream");
                    showState(getString(R.string.update_failed) + ". " + getString(R.string.try_again_later) + ".", 7);
                    return;
                }
                this.updateCall = HttpClientHolder.getInstance().enqueueRequest(downloadUrl, "", "Mozilla/5.0", this.downloadCallback, this.downloadListener);
                // Progress is reset before showState so the label starts at 0%. Later progress
                // updates arrive through downloadListener.
                this.downloadProgress = 0L;
                showState(getString(R.string.downloading) + ": " + this.downloadProgress + "%", 3);
            }
        }
    }

    @Override
    public final int onProvideTheme() {
        return R.style.LeanbackWizard;
    }

    public final void setActionText(String title, String description) {
        androidx.leanback.widget.GuidedAction action;
        // Searches a copy of the action list for id 0. If none is found, nothing changes.
        Iterator it = new ArrayList(this.getActions()).iterator();
        while (true) {
            if (it.hasNext()) {
                action = (androidx.leanback.widget.GuidedAction) it.next();
                if (action.getId() == 0) {
                    break;
                }
            } else {
                action = null;
                break;
            }
        }
        if (action != null) {
            action.setTitle(title);
            action.setDescription(description);
            int selection = 0;
            int index = 0;
            // notifyActionChanged takes a position rather than the action, so a second pass finds
            // the index. With the single action built in onCreateActions the index is 0.
            Iterator actionIterator = new ArrayList(this.getActions()).iterator();
            while (actionIterator.hasNext()) {
                if (((androidx.leanback.widget.GuidedAction) actionIterator.next()).getId() == 0) {
                    selection = index;
                    break;
                }
                index++;
            }
            notifyActionChanged(selection);
        }
    }

    public final void setTitleAndDescription(String title, String description) {
        // The guidance views do not exist until the fragment's view is created, so each one is set
        // only when present.
        TextView titleView = getGuidanceStylist().getTitleView();
        if (titleView != null) {
            titleView.setText(title);
        }
        TextView descriptionView = getGuidanceStylist().getDescriptionView();
        if (descriptionView != null) {
            descriptionView.setText(description);
        }
    }

    // Stores the new state and updates the header texts and the main action for it.
    public final void showState(String message, int newState) {
        // The state is stored even for values with no case below, which leaves the texts
        // unchanged. For example, showState("…: 0%", 3) sets the please-wait title and a cancel
        // action.
        this.state = newState;
        switch (newState) {
            case 0:
            case 3:
                setTitleAndDescription(getString(R.string.please_wait) + "...", message);
                setActionText(getString(R.string.cancel), getString(R.string.exit_tooltip));
                break;
            case 1:
            case 6:
                setTitleAndDescription(getString(R.string.base_msg_warning), message);
                setActionText(getString(R.string.cancel), getString(R.string.exit_tooltip));
                break;
            case 2:
                setTitleAndDescription(getString(R.string.base_msg_warning), message);
                setActionText(getString(R.string.download), getString(R.string.download_description));
                break;
            case 4:
                setTitleAndDescription(getString(R.string.install), message);
                setActionText(getString(R.string.install), getString(R.string.install_description));
                break;
            case 5:
                setTitleAndDescription(getString(R.string.success), message);
                setActionText(getString(R.string.done), getString(R.string.exit_tooltip));
                break;
            case 7:
                setTitleAndDescription(getString(R.string.error), message);
                setActionText(getString(R.string.cancel), getString(R.string.exit_tooltip));
                break;
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        XcUtils.logDebug("UpdateCheckFragment", "onAttach");
        // The context is kept only when the helper reports it is an activity.
        if (Helpers.isActivity(context)) {
            this.activity = (BaseActivity) context;
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        XcUtils.logDebug("UpdateCheckFragment", "onDetach");
        this.activity = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        XcUtils.logDebug("UpdateCheckFragment", "onPause");
        // Leaving the screen cancels any pending call. A check cancelled in state 0 runs again on
        // resume. A download cancelled in state 3 comes back as the state 2 offer, because
        // updateResult still holds the forced, newer result.
        if (this.updateCall != null) {
            XcUtils.logDebug("UpdateCheckFragment", "cancel call");
            HttpClientHolder.getInstance().cancelCall(this.updateCall);
            this.updateCall = null;
        }
    }
}
