/*
 * Runs one of several background or UI update jobs chosen by the kind value, with holder, data and
 * extra carrying untyped arguments that each branch casts to the types it expects. Kind 0 runs a
 * Callable and hands its result with a consumer to a Handler's thread. Kinds 1 through 5 refresh
 * an info screen title, reorder or redraw a grid row, fill a video info panel, or set a menu
 * fragment's ids. Every other kind updates a video activity's media session and hint texts. A
 * caller must pair each kind with matching argument types, since a mismatch fails with
 * ClassCastException only when run executes.
 */
package app.callbacks;

import android.content.BroadcastReceiver;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import app.tv.ui.MenuFragment;
import app.tv.ui.VideoInfoFragment;

import app.util.Helpers;
import app.util.PermissionUtils;
import app.util.UiHelpers;
import app.util.XcUtils;
import app.ui.compat.ViewUtils;

import app.format.BitrateFormatter;
import app.notify.NotifyReceiver;

import androidx.core.util.Consumer;
import androidx.leanback.widget.ArrayObjectAdapter;

import java.util.concurrent.Callable;

import net.obvalia.mobile.InfoActivity;
import net.obvalia.tv.FrontTVActivity;
import net.obvalia.tv.FrontTVGridFragment;
import net.obvalia.tv.VideoTVActivity;
import net.dortevo.xctool.FieldInfo;
import net.dortevo.xctool.FrontItem;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.StreamSettings;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCVideoResolution;
import net.dortevo.xctool.XCXID;
import net.obvalia.R;

public final class TaskRunnable implements Runnable {

    /**
     * Selects the branch in run; being final, a task keeps its kind for life, and values outside 0
     * to 5 fall to the default branch.
     */
    public final int kind;
    /**
     * Holder, data and extra are typed as Object so this one class can carry every branch's
     * arguments; their real types depend on kind.
     */
    public Object holder;
    public Object data;
    public Object extra;

    /**
     * Builds a kind 0 task; holder must then be set to a Handler, data to a Callable and extra to
     * a Consumer before run is called.
     */
    public TaskRunnable() {
        kind = 0;
    }


    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                Object result = null;
                // An exception from the callable is swallowed and result stays null, so the
                // consumer cannot tell a failure from a null result.
                try {
                    result = ((Callable)data).call();
                } catch (Exception e) {
                }
                // The consumer and result are posted inside a UiTaskRunnable to the handler's
                // thread rather than used on the current one.
                Consumer callback = (Consumer)extra;
                ((Handler)holder).post(new UiTaskRunnable(callback, 1, result));
                return;
            }

            case 1: {
                FieldInfo field = (FieldInfo)data;
                FrontItem item = (FrontItem)extra;
                NotifyReceiver receiver = (NotifyReceiver)holder;
                // With a broadcast connector the title only changes for the field the activity
                // shows; otherwise it is set for any field.
                if(XCCenterAction.getInstance().connectorIsBroadcast()) {
                    if(field.id.equals(((InfoActivity)receiver.target).fieldId)) {
                        ((InfoActivity)receiver.target).toolbar.setTitle(PermissionUtils.getSessionName(item));
                    }
                }
                else {
                    ((InfoActivity)receiver.target).toolbar.setTitle(PermissionUtils.getSessionName(item));
                }
                // Session id and the enabled action button are only updated for the matching
                // field, whatever the connector.
                if(field.id.equals(((InfoActivity)receiver.target).fieldId)) {
                    ((InfoActivity)receiver.target).sessionId = new XCXID(item.session);
                    ((InfoActivity)receiver.target).actionButton.setEnabled(true);
                }
                return;
            }

            case 2: {
                FrontItem item = (FrontItem)data;
                NotifyReceiver receiver = (NotifyReceiver) holder;
                XCXID fieldid = (XCXID)extra;
                FrontTVGridFragment grid = ((FrontTVActivity)receiver.target).gridFragment;
                int found = -1;

                XCXID session = item.session;
                XcUtils.logDebug("FrontTVGridFragment", "fieldSession session " + session.getHexString() + " fieldid " + fieldid.getString());
                // Only status, user id and avatar field changes touch the grid; any other field is
                // just logged.
                if((fieldid.compareToString("node.status.field") == 0) || (fieldid.compareToString("node.userid.field") == 0) || (fieldid.compareToString("node.avatar.field") == 0)) {
                    // Linear search by equals; found stays -1 when the item is not in the adapter,
                    // and then nothing is changed.
                    for(int i = 0; i < grid.adapter.size(); ++i) {
                        FrontItem gridItem = (FrontItem)grid.adapter.get(i);
                        if(gridItem.equals(item)) {
                            found = i;
                            break;
                        }
                    }

                    Helpers.logValue("fieldSession found position ", found, "FrontTVGridFragment");
                    if(found >= 0) {
                        // An avatar change only redraws the row in place, while a user id change
                        // can alter the sort order, so that row is moved.
                        if(fieldid.compareToString("node.avatar.field") == 0)
                            grid.adapter.notifyArrayItemRangeChanged(found, 1);
                        else if(fieldid.compareToString("node.userid.field") == 0) {
                            // Move the item to the end, then in front of the first item that sorts after it.
                            ArrayObjectAdapter adapter = grid.adapter;
                            adapter.remove(item);
                            adapter = grid.adapter;
                            adapter.add(adapter.size(), item);
                            adapter = grid.adapter;
                            // A lazy read-only view of the adapter's items. Because it is a view, it
                            // already includes the item appended above.
                            List sorted = adapter.unmodifiableList();

                            // Assumes the rest of the list is already sorted by grid.comparator,
                            // so the first element that sorts after the item marks its slot. For
                            // [A, C, D, B] after appending B: compare(B, A) is not negative,
                            // compare(B, C) is, so i is 1 and B moves from 3 to 1, giving [A, B,
                            // C, D]. If nothing sorts after it, the item stays last.
                            for(int i = 0; i < sorted.size(); i++) {
                                FrontItem sortedItem = (FrontItem)sorted.get(i);
                                if(grid.comparator.compare(item, sortedItem) < 0) {
                                    Helpers.logValue("fieldSession move from last to position ", i, "FrontTVGridFragment");
                                    ArrayObjectAdapter moved = grid.adapter;
                                    int last = moved.size() - 1;
                                    // Skips the move when the slot found is already the last
                                    // position.
                                    if (last != i) {
                                        moved.move(last, i);
                                    }
                                    grid.adapter.notifyArrayItemRangeChanged(i, 1);
                                    break;
                                }
                            }
                        }
                    }
                }
                else
                    XcUtils.logDebug("FrontTVGridFragment", "fieldSession session " + session.getHexString() + " no proc");
                return;
            }

            case 3: {
                SessionInfo info = (SessionInfo) data;
                StreamSettings settings = ((SessionInfo) data).localResolution;
                NotifyReceiver receiver = (NotifyReceiver) holder;
                VideoInfoFragment fragment = (VideoInfoFragment) receiver.target;
                XCXID sessionId = fragment.selectedId;
                // Fixed to GMT so the formatted time is not shifted by the device's zone offset; a
                // value of 3723000 ms prints as 01:02:03, and hours wrap after 24.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                // Updates only when a session is selected and this info belongs to it; otherwise
                // the panel keeps its previous text.
                if (!sessionId.isEmpty() && info.localId.compareTo(sessionId) == 0) {
                    String dataEncryption = fragment.getString(R.string.encryption_label) + ": " + fragment.getString(R.string.not_available);
                    // Bit 0x2 is tested first, so when both bits are set the AES-256 label wins;
                    // with neither set the label reads not available.
                    if ((settings.encryptionFlags & 0x2) != 0) {
                        dataEncryption = fragment.getString(R.string.encryption_label) + ": AES-256";
                    } else if ((settings.encryptionFlags & 0x1) != 0) {
                        dataEncryption = fragment.getString(R.string.encryption_label) + ": AES-128";
                    }
                    XCVideoResolution videoRes = new XCVideoResolution(info.remoteResolution.inputResolution);
                    videoRes.rotateToLandscape();
                    TextView descriptionView = fragment.hostActivity.findViewById(R.id.guidance_description);
                    // Views are looked up on the host activity at each update and skipped when
                    // absent, so nothing happens when that layout is not shown.
                    if (descriptionView != null) {
                        String res = fragment.getString(R.string.info_resolution) + ": " + ViewUtils.describeResolution(fragment.hostActivity, videoRes);
                        String bitrate = fragment.getString(R.string.bitrate_label) + ": " + BitrateFormatter.format(fragment.hostActivity, info.sent.value + settings.startTime);
                        String time = fragment.getString(R.string.elapsed_label) + ": " + sdf.format(info.createdAt);
                        String sessionIdStr = fragment.getString(R.string.identifier_label) + ": " + UiHelpers.idLabel(fragment.hostActivity, info.localId);
                        descriptionView.setText(res + "\n" + dataEncryption + "\n" + bitrate + "\n" + time + "\n" + sessionIdStr);
                    }
                    TextView title = fragment.hostActivity.findViewById(R.id.guidance_breadcrumb);
                    if(null != title) {
                        title.setText(PermissionUtils.getSessionName((FrontItem) extra));
                    }
                }
                return;
            }

            case 4: {
                FieldInfo info = (FieldInfo) data;
                NotifyReceiver receiver = (NotifyReceiver) holder;
                VideoInfoFragment fragment = (VideoInfoFragment) receiver.target;
                XCXID channelId = fragment.selectedId;

                if(info.id.compareTo(channelId) == 0) {
                    FrontItem item = (FrontItem) extra;
                    XCXID sessionId = new XCXID(item.session);
                }
                return;
            }

            case 5: {
                FrontItem item = (FrontItem)data;
                NotifyReceiver receiver = (NotifyReceiver)holder;
                XCXID sessionId = new XCXID(item.session);
                FieldInfo field = (FieldInfo)extra;
                XCXID channelId = new XCXID(field.id);
                ((MenuFragment)receiver.target).sessionId = sessionId;
                ((MenuFragment)receiver.target).channelId = channelId;
                ((MenuFragment)receiver.target).updateRowTitles();
                return;
            }

            default: {
                SessionInfo info = (SessionInfo) data;
                StreamSettings remote = info.remoteResolution;
                VideoTVActivity activity = (VideoTVActivity) ((NotifyReceiver) holder).target;
                // The media session is created once: the first update with a valid remote output
                // size sets screenSize, and later updates find it valid and skip this block.
                if (!activity.screenSize.isValid() && remote.outputResolution.size.isValid()) {
                    activity.screenSize = new XCSize(remote.outputResolution.size);
                    FrontItem item = (FrontItem) extra;
                    String title = activity.getString(R.string.media_session_prefix) + " " + PermissionUtils.getSessionName(item);
                    activity.mediaSession = new MediaSession(activity, "VideoTVActivity");
                    activity.mediaSession.setActive(true);
                    MediaMetadata mediaMetadata = new MediaMetadata.Builder()
                            .putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, title).build();
                    activity.mediaSession.setMetadata(mediaMetadata);
                    activity.updateAspectRatioAndZoom(false, false, false);
                }

                // Hint texts change only while the control bar is visible; updates arriving while
                // it is hidden are dropped, and the texts catch up on the next update after it
                // shows.
                if (activity.controlBar.getVisibility() == View.VISIBLE) {
                    String dataEncryption = activity.getString(R.string.encryption_label) + ": " + activity.getString(R.string.not_available);
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

                    if ((remote.encryptionFlags & 0x2) != 0) {
                        dataEncryption = activity.getString(R.string.encryption_label) + ": AES-256";
                    } else if ((remote.encryptionFlags & 0x1) != 0) {
                        dataEncryption = activity.getString(R.string.encryption_label) + ": AES-128";
                    }

                    XCVideoResolution videoRes = new XCVideoResolution(remote.outputResolution);
                    videoRes.rotateToLandscape();
                    String res = activity.getString(R.string.resolution_label) + ": " + ViewUtils.describeResolution(activity, videoRes);
                    // Unlike the fragment panel, which adds info.sent to the local settings'
                    // startTime, this adds info.received to the remote settings' startTime.
                    String bitrateInfo = activity.getString(R.string.bitrate_label) + ": " + BitrateFormatter.format(activity, info.received.value + remote.startTime);
                    String time = activity.getString(R.string.elapsed_label) + ": " + sdf.format(info.createdAt);
                    String sessionId = activity.getString(R.string.identifier_label) + ": " + UiHelpers.idLabel(activity, info.localId);
                    activity.firstHintText.setText(res);
                    activity.secondHintText.setText(dataEncryption);
                    activity.thirdHintText.setText(bitrateInfo);
                    activity.fourthHintText.setText(time);
                    activity.fifthHintText.setText(sessionId);
                }
            }
        }
    }

    /**
     * General constructor; the receiver becomes holder, and the caller must choose kind to match
     * the types of data and extra.
     */
    public TaskRunnable(BroadcastReceiver receiver, Serializable data, Serializable extra, int kind) {
        this.kind = kind;
        holder = receiver;
        this.data = data;
        this.extra = extra;
    }

    // The byte[] parameter is unused; it only tells this overload apart.
    public TaskRunnable(NotifyReceiver holder, FrontItem data, XCXID extra, byte[] marker) {
        // Always kind 2: holder, data and extra get the receiver, grid item and field id that the
        // grid branch casts them to.
        kind = 2;
        this.holder = holder;
        this.data = data;
        this.extra = extra;
    }
}
