/*
 * Carries one deferred UI step, and run() picks that step by kind, casting owner and argument to
 * the types each case needs. The cases deliver a typeface or a consumer value. Some skip their
 * work when a network Call was canceled and otherwise hide a screen or report an update failure.
 * Others offer an update install once the window has focus, or turn session events, rotation
 * bundles and stream snapshots into titles, labels and layout refreshes on phone and TV screens.
 * The two dialog cases give this runnable to their button listeners, and each run rereads the
 * three final fields.
 */
package app.callbacks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;


import androidx.core.provider.FontsContractCompat;
import androidx.core.util.Consumer;

import app.format.BitrateFormatter;


import app.notify.NotifyReceiver;


import app.screens.ActivateScreen;
import app.screens.ButtonListener;
import app.screens.DialogHolder;
import app.screens.FrontScreen;
import app.screens.UpdateScreen;

import okhttp3.Call;

import app.text.StringBuilders;

import app.tv.ui.TvButtonListener;
import app.tv.ui.TvScreenHolder;
import app.tv.ui.UpdateCallback;
import app.tv.ui.VideoInfoFragment;

import app.ui.compat.ViewUtils;

import app.util.PermissionUtils;
import app.util.UiHelpers;
import app.util.XcUtils;


import net.obvalia.mobile.ActivateActivity;
import net.obvalia.mobile.FrontActivity;
import net.obvalia.mobile.InfoActivity;
import net.obvalia.mobile.UpdateActivity;
import net.obvalia.mobile.VideoActivity;
import net.obvalia.tv.FrontTVActivity;
import net.obvalia.tv.VideoTVActivity;
import net.dortevo.xctool.ConnectionInfo;
import net.dortevo.xctool.FrontItem;
import net.dortevo.xctool.SessionEvent;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.StreamSettings;
import net.dortevo.xctool.StreamSnapshot;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCVideoResolution;
import net.dortevo.xctool.XCXID;
import net.obvalia.R;
import dialogs.ButtonDialog;

/**
 * Runs one of several UI callbacks, selected by {@code kind}, with the given owner and argument.
 */
public final class UiTaskRunnable implements Runnable {
    /**
     * Selects the branch in run(). Values 0, 1 and 3 to 21 have their own cases; any other value
     * does nothing. The types of owner and argument
     * depend on kind, and a mismatch fails with ClassCastException only when run() executes.
     */
    public final int kind;
    /**
     * The target of the step, such as a Typeface, a screen holder, an OwnerCallback or a
     * NotifyReceiver whose target is the activity or fragment to update.
     */
    public final Object argument;
    /**
     * The source of the step, depending on kind: for example a font callback, a Consumer, an
     * okhttp Call, ConnectionInfo, an XCXID, a SessionEvent, SessionInfo, a Bundle or a
     * StreamSnapshot.
     */
    public final Object owner;

    /**
     * Takes owner first, while the other constructor takes argument first. Both fill the same
     * three fields, so callers must match the order of the constructor they use.
     */
    public UiTaskRunnable(Object owner, int kind, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }
    public UiTaskRunnable(Object argument, Object owner, int kind, boolean flag) {
        this.kind = kind;
        this.argument = argument;
        this.owner = owner;
    }

    @Override
    public final void run() {
        boolean defaultValue = false;
        switch (kind) {
            case 0:
                {
                    // The callback may be null, and then the typeface is dropped without error.
                    Typeface typeface = (Typeface) argument;
                    FontsContractCompat.FontRequestCallback callback = (FontsContractCompat.FontRequestCallback) owner;
                    if (callback != null) {
                        callback.onTypefaceRetrieved(typeface);
                    }
                    return;
                }
            // The argument is passed on unchanged, so a null argument reaches the Consumer as
            // null.
            case 1:
                ((Consumer) owner).accept(argument);
                return;
            // If the Call was canceled before this step runs, the screen is left as it is.
            // Otherwise setVisibility(View.GONE) is called on the activation screen's activity,
            // and case 4 runs the same code.
            case 3:
                if (!((Call) owner).isCanceled()) {
                    ActivateActivity activity = ((ActivateScreen) argument).activity;
                    activity.setVisibility(View.GONE);
                }
                return;
            case 4:
                if (!((Call) owner).isCanceled()) {
                    ActivateActivity activity = ((ActivateScreen) argument).activity;
                    activity.setVisibility(View.GONE);
                }
                return;
            case 5:
                {
                    ConnectionInfo info = (ConnectionInfo) owner;
                    FrontActivity activity = ((FrontScreen) argument).activity;
                    // Without window focus the step only logs and returns. Nothing here posts it
                    // again, so this run shows no dialog.
                    if (!activity.hasWindowFocus()) {
                        XcUtils.logDebug("FrontActivity", "wait activity focus");
                    } else {
                        // Joined with a dot, so versionMajor 12 and versionMinor 3 give "12.3".
                        String version = info.versionMajor + "." + info.versionMinor;
                        // The message is the new-version text, a colon, the joined version, a
                        // period and a space, then the install question, all on one line: for
                        // version 12.3 the middle reads ": 12.3. ".
                        String message = activity.getString(R.string.new_version) + ": " + version + ". " + activity.getString(R.string.install_question);
                        DialogHolder holder = UiHelpers.buildChoiceAlert(activity, activity.getString(R.string.base_msg_warning), message,
                                activity.getString(R.string.yes), activity.getString(R.string.no), "icon_question");
                        // Both listeners keep this runnable, so the button handlers can reach its
                        // kind, owner and argument.
                        holder.positiveListener = new ButtonListener(this);
                        holder.negativeListener = new ButtonListener(this);
                        ((Dialog) holder.dialog).show();
                    }
                    return;
                }
            case 6:
                {
                    XCXID id = (XCXID) owner;
                    // compareToString returns 0 on a match. Only these two field ids turn the
                    // refresh indicator on, and any other id turns it off.
                    boolean isStatusField = id.compareToString("node.status.field") == 0
                            || id.compareToString("node.userid.field") == 0;
                    ((FrontActivity) ((NotifyReceiver) argument).target).refreshLayout.setRefreshing(isStatusField);
                    return;
                }
            case 7:
                {
                    XCXID id = ((SessionEvent) owner).id;
                    NotifyReceiver receiver = (NotifyReceiver) argument;
                    // Only an event for the bound id unbinds, and pendingId is then reset to a new
                    // XCXID. Events for other ids change nothing.
                    if (id.equals(((InfoActivity) receiver.target).boundId)) {
                        XcUtils.logDebug("InfoActivity", "unbind");
                        InfoActivity.unbindSession((InfoActivity) receiver.target);
                        ((InfoActivity) receiver.target).pendingId = new XCXID();
                    }
                    return;
                }
            case 8:
                // An uncanceled Call shows the update_failed text, ". ", the try_again_later text
                // and a final period, with 7 as the second showMessage argument. Case 9 is
                // identical.
                if (!((Call) owner).isCanceled()) {
                    UpdateScreen screen = (UpdateScreen) argument;
                    UpdateActivity activity = screen.activity;
                    String message = screen.activity.getString(R.string.update_failed) + ". " + screen.activity.getString(R.string.try_again_later) + ".";
                    activity.showMessage(message, 7);
                }
                return;
            case 9:
                if (!((Call) owner).isCanceled()) {
                    UpdateScreen screen = (UpdateScreen) argument;
                    UpdateActivity activity = screen.activity;
                    String message = screen.activity.getString(R.string.update_failed) + ". " + screen.activity.getString(R.string.try_again_later) + ".";
                    activity.showMessage(message, 7);
                }
                return;
            case 10:
                {
                    VideoActivity activity = (VideoActivity) ((NotifyReceiver) argument).target;
                    // The ROTATION entry is stored every time, but updateAspectRatioAndZoom runs
                    // only once screenSize is valid.
                    activity.scaleSetting = (Integer) ((Bundle) owner).get("ROTATION");
                    if (activity.screenSize.isValid()) {
                        activity.updateAspectRatioAndZoom(false, false, false);
                    }
                    return;
                }
            case 11:
                {
                    VideoActivity activity = (VideoActivity) ((NotifyReceiver) argument).target;
                    SessionInfo info = (SessionInfo) owner;
                    StreamSettings remote = info.remoteResolution;
                    // screenSize is copied from the remote output size only while it is still
                    // invalid. The first valid size is therefore kept, and later remote sizes do
                    // not replace it here.
                    if (!remote.outputResolution.size.isValid()) {
                        XcUtils.logDebug("VideoActivity", "wait valid video receiver resolution");
                    } else if (!activity.screenSize.isValid()) {
                        activity.screenSize = new XCSize(remote.outputResolution.size);
                        XcUtils.logDebug("VideoActivity", "saved initial size " + activity.screenSize.toString());
                        activity.updateAspectRatioAndZoom(false, false, false);
                    }
                    // The labels are rebuilt only while the control panel is
                    // showing.
                    if (activity.controlPanel.getVisibility() == View.VISIBLE) {
                        String encryptionText = activity.getString(R.string.encryption_label) + ": " + activity.getString(R.string.not_available);
                        // GMT keeps the device offset out of the clock fields, so a value of
                        // 3,723,000 milliseconds prints as 01:02:03. The hours wrap after a day.
                        DateFormat format = new SimpleDateFormat("HH:mm:ss");
                        format.setTimeZone(TimeZone.getTimeZone("GMT"));
                        int encryption = remote.encryptionFlags;
                        // Bit 2 is tested before bit 1, so flags 3 show AES-256, flags 1 show
                        // AES-128, and flags 0 keep the not-available text.
                        if ((encryption & 2) != 0) {
                            encryptionText = activity.getString(R.string.encryption_label) + ": AES-256";
                        } else if ((1 & encryption) != 0) {
                            encryptionText = activity.getString(R.string.encryption_label) + ": AES-128";
                        }
                        XCVideoResolution resolution = new XCVideoResolution(remote.outputResolution);
                        resolution.rotateToLandscape();
                        String resolutionText = activity.getString(R.string.resolution_label) + ": " + ViewUtils.describeResolution(activity, resolution);
                        // The bitrate label formats the sum of received.value and
                        // remote.startTime.
                        String bitrateText = activity.getString(R.string.bitrate_label) + ": " + BitrateFormatter.format(activity, info.received.value + remote.startTime);
                        String timeText = activity.getString(R.string.elapsed_label) + ": " + format.format(info.createdAt);
                        String idText = activity.getString(R.string.identifier_label) + ": " + UiHelpers.idLabel(activity, info.localId);
                        activity.labelPrimary.setText(resolutionText);
                        activity.labelSecondary.setText(encryptionText);
                        activity.labelTertiary.setText(bitrateText);
                        activity.labelQuaternary.setText(timeText);
                        activity.labelQuinary.setText(idText);
                    }
                    return;
                }
            case 12:
                {
                    VideoActivity activity = (VideoActivity) ((NotifyReceiver) argument).target;
                    String name = ((SessionEvent) owner).name;
                    // An empty name, or a title already applied, skips this block. While no
                    // session exists, each name only overwrites titleSuffix.
                    if (!name.isEmpty() && !activity.wasPaused) {
                        FrontItem session = XCCenterNotify.getInstance().getSession(activity.sessionId);
                        activity.titleSuffix = name;
                        if (session != null) {
                            VideoActivity.updateSessionNameAndTitle(activity, session.session);
                            activity.wasPaused = true;
                        }
                    }
                    // updateUiState(1) runs for every event, including events whose name was empty
                    // or ignored.
                    activity.updateUiState(1);
                    return;
                }
            case 13:
                // Does the same as case 3 for the TV screen holder, and case 14 repeats it.
                if (!((Call) owner).isCanceled()) {
                    ((TvScreenHolder) argument).activity.setVisibility(View.GONE);
                }
                return;
            case 14:
                if (!((Call) owner).isCanceled()) {
                    ((TvScreenHolder) argument).activity.setVisibility(View.GONE);
                }
                return;
            case 15:
                {
                    ConnectionInfo info = (ConnectionInfo) owner;
                    OwnerCallback listener = (OwnerCallback) argument;
                    FrontTVActivity activity = (FrontTVActivity) listener.owner;
                    if (!activity.hasWindowFocus()) {
                        XcUtils.logDebug("FrontTVActivity", "wait activity focus");
                    } else {
                        String version = info.versionMajor + "." + info.versionMinor;
                        // Unlike case 5, a newline rather than a space separates the version from
                        // the install question.
                        String message = activity.getString(R.string.new_version) + ": " + version + ".\n" + activity.getString(R.string.install_question);
                        AlertDialog.Builder builder = ButtonDialog.newBuilder(activity, activity.getString(R.string.base_msg_warning), message);
                        ButtonDialog leanbackDialog = new ButtonDialog(builder,
                                activity.getString(R.string.yes), activity.getString(R.string.no));
                        // As in case 5, both TV button listeners hold this runnable.
                        leanbackDialog.positiveListener = new TvButtonListener(this);
                        leanbackDialog.negativeListener = new TvButtonListener(this);
                        AlertDialog dialog = (AlertDialog) leanbackDialog.dialog;
                        // Focusing the positive button gives D-pad navigation a starting point,
                        // and a null button is skipped.
                        View button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        if (button != null) {
                            button.requestFocus();
                        }
                        dialog.show();
                    }
                    return;
                }
            case 16:
                {
                    StreamSnapshot snapshot = (StreamSnapshot) owner;
                    VideoInfoFragment fragment = (VideoInfoFragment) ((NotifyReceiver) argument).target;
                    // Labels are built only while sessionKey is empty; otherwise the snapshot is
                    // ignored.
                    if (fragment.sessionKey.isEmpty()) {
                        DateFormat format = new SimpleDateFormat("HH:mm:ss");
                        format.setTimeZone(TimeZone.getTimeZone("GMT"));
                        String resolutionText = fragment.getText(R.string.snapshot_resolution) + ": " + ViewUtils.describeResolution(fragment.hostActivity, snapshot.resolution);
                        String bitrateText = fragment.getText(R.string.snapshot_bitrate) + ": " + BitrateFormatter.format(fragment.hostActivity, snapshot.startTime + snapshot.endTime);
                        int frameFlags = snapshot.frames;
                        // Bit 2 wins over bit 1 as in case 11, but here it reads AES-128/AES-256.
                        // Flags 1 give AES-128, and flags 0 give the not-available text.
                        String encryptionText = (frameFlags & 2) != 0 ? fragment.getText(R.string.snapshot_encryption) + ": AES-128/AES-256"
                                : (1 & frameFlags) != 0 ? fragment.getText(R.string.snapshot_encryption) + ": AES-128"
                                : fragment.getText(R.string.snapshot_encryption) + ": " + fragment.getText(R.string.not_available);
                        String timeText = fragment.getText(R.string.snapshot_time) + ": " + format.format(snapshot.timestamp);
                        // The duration is appended in its own string form, without the HH:mm:ss
                        // formatting used for the timestamp.
                        String durationText = fragment.getText(R.string.snapshot_duration) + ": " + snapshot.duration;
                        TextView view = fragment.hostActivity.findViewById(R.id.guidance_description);
                        // The five lines are joined with newlines. Nothing is shown when the host
                        // activity has no guidance_description view.
                        if (view != null) {
                            view.setText(resolutionText + "\n" + encryptionText + "\n" + bitrateText + "\n" + timeText + "\n" + durationText);
                        }
                    }
                    return;
                }
            case 17:
                {
                    XCXID id = ((SessionEvent) owner).id;
                    NotifyReceiver receiver = (NotifyReceiver) argument;
                    // Only an event whose id compares equal to sessionKey releases the fragment.
                    if (id.compareTo(((VideoInfoFragment) receiver.target).sessionKey) == 0) {
                        XcUtils.logDebug("VideoInfoFragment", "unbind");
                        ((VideoInfoFragment) receiver.target).release();
                        VideoInfoFragment fragment = (VideoInfoFragment) receiver.target;
                        new XCXID();
                        fragment.getClass();
                    }
                    return;
                }
            case 18:
                // Cases 18 and 19 report the same update failure as cases 8 and 9, using showState
                // on the TV callback's owner.
                if (!((Call) owner).isCanceled()) {
                    ((UpdateCallback) argument).owner.showState(((UpdateCallback) argument).owner.getText(R.string.update_failed) + ". " + ((UpdateCallback) argument).owner.getText(R.string.try_again_later) + ".", 7);
                }
                return;
            case 19:
                if (!((Call) owner).isCanceled()) {
                    ((UpdateCallback) argument).owner.showState(((UpdateCallback) argument).owner.getText(R.string.update_failed) + ". " + ((UpdateCallback) argument).owner.getText(R.string.try_again_later) + ".", 7);
                }
                return;
            case 20:
                {
                    VideoTVActivity activity = (VideoTVActivity) ((NotifyReceiver) argument).target;
                    // Does the same as case 10 for the TV activity, storing the rotation in
                    // screenMode instead.
                    activity.screenMode = (Integer) ((Bundle) owner).get("ROTATION");
                    if (activity.screenSize.isValid()) {
                        activity.updateAspectRatioAndZoom(false, false, false);
                    }
                    return;
                }
            case 21:
                {
                    XCCenterNotify instance = XCCenterNotify.getInstance();
                    NotifyReceiver receiver = (NotifyReceiver) argument;
                    // When getSession gives null, both texts keep their old values, but
                    // setUiState(1) still runs.
                    FrontItem session = instance.getSession(((VideoTVActivity) receiver.target).sessionId);
                    ((VideoTVActivity) receiver.target).label = ((SessionEvent) owner).name;
                    if (session != null) {
                        String name = PermissionUtils.getSessionName(session);
                        // A non-empty label gives "name / label", so session "Den" with label "HD"
                        // gives "Den / HD". An empty label leaves just the name, and the subtitle
                        // always gets the bare name.
                        String title = !((VideoTVActivity) receiver.target).label.isEmpty()
                                ? StringBuilders.of(name, " / ").append(((VideoTVActivity) receiver.target).label).toString() : name;
                        ((VideoTVActivity) receiver.target).channelText.setText(title);
                        ((VideoTVActivity) receiver.target).subtitleText.setText(PermissionUtils.getSessionName(session));
                    }
                    ((VideoTVActivity) receiver.target).setUiState(1);
                    return;
                }
            default:
                return;
        }
    }
}
