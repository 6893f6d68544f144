/*
 * Chooses where a tap on a session row of the front screen leads, based on the FrontItem at that
 * position. An empty session id opens the instructions. While a connector is in progress, only a
 * warning dialog appears, and its text depends on broadcast mode. Otherwise a session with
 * channels opens the channel list, and a session without channels opens the video screen directly.
 */
package app.screens;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.util.XcUtils;
import net.obvalia.mobile.ChannelsActivity;
import net.obvalia.mobile.FrontActivity;
import net.obvalia.mobile.InstructionActivity;
import net.obvalia.mobile.R;
import net.obvalia.mobile.VideoActivity;
import net.dortevo.xctool.FrontItem;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCXID;

public final class FrontItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Supplies the adapter that is read by position, and the context for every intent and dialog
     * started here.
     */
    public final FrontActivity activity;
    public FrontItemClickListener(FrontActivity activity) { this.activity = activity; }
    @Override public final void onItemClick(AdapterView parent, View view, int position, long id) {
            FrontItem item = activity.sessionsAdapter.getItem(position);
            XCXID sessionId = item.session;

            if (sessionId.isEmpty()) {
                Intent intent = new Intent(activity, InstructionActivity.class);
                // REORDER_TO_FRONT brings an existing instance of the screen forward instead of
                // stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);

            } else {
                // Connecting or connected
                if (XCCenterAction.getInstance().connectorIsInProgress()) {
                    // Both in-progress branches only warn and never navigate, so no other session
                    // can be opened until the connector is no longer in progress.
                    if (XCCenterAction.getInstance().connectorIsBroadcast()) {
                        XcUtils.logDebug("FrontActivity", "broadcast mode");

                        // A period is appended to the string resource text before it becomes the
                        // dialog message.
                        String disclaimer = activity.getString(R.string.castow_msg_icc_line78) + ".";
                        ((Dialog) AlertHelper.buildAlert(activity,activity.getString(R.string.base_msg_warning), disclaimer).dialog).show();
                    } else {
                        XcUtils.logDebug("FrontActivity", "already connected");
                        String disclaimer = activity.getString(R.string.castow_msg_icc_line77) + ".";
                        ((Dialog) AlertHelper.buildAlert(activity,activity.getString(R.string.base_msg_warning), disclaimer).dialog).show();
                    }

                } else {
                    // Only whether the channel list is empty matters here; the channels themselves
                    // are not read.
                    if (!item.channels.isEmpty()) {
                        Intent intent = new Intent(activity, ChannelsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("SESSIONID",sessionId);
                        activity.startActivity(intent);

                    } else {

                        // With no channels to pick from, channel id (0, 0) is passed as the fixed
                        // choice.
                        XCXID selectedId = XcUtils.buildChannelId(0,0);
                        Intent intent = new Intent(activity, VideoActivity.class);
                        XcUtils.logDebug("FrontActivity", "selected session "+sessionId.getHexString());

                        // setFlags replaces any earlier flags instead of adding to them;
                        // NO_HISTORY keeps the video screen out of the back stack once the user
                        // leaves it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("SESSIONID",sessionId);
                        intent.putExtra("CHANNELID",selectedId);

                        activity.startActivity(intent);
                        XcUtils.logDebug("FrontActivity", "started video activity for session "+sessionId.getHexString());
                    }
                }
            }
    }
}
