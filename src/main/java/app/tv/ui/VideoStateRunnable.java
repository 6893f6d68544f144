/*
 * Carries one channel notification to a VideoTVActivity. The constructor fixes the channel state
 * and the notify value. run switches on the state to change the UI state and the four control
 * buttons, and on bind also the colour settings and the delayed hide tasks. The activity is
 * reached through target.target, which every branch casts.
 */
package app.tv.ui;

import app.notify.NotifyReceiver;
import app.util.Helpers;
import core.SettingsStore;
import net.obvalia.tv.VideoTVActivity;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCSize;
import util.AppUtils;

public final class VideoStateRunnable implements Runnable {
    /**
     * The channel state switched on in run; value holds the notify bits, where the bit worth 2
     * gates the bound branch and the bit worth 1 the default branch.
     */
    public final int action;
    public final NotifyReceiver target;
    public final int value;

    /**
     * The second argument becomes value and the third, the channel's XCCenterNotify.CHANNEL_* state, becomes action.
     */
    public VideoStateRunnable(NotifyReceiver receiver, int notify, int state) {
        action = state;
        target = receiver;
        value = notify;
    }

    @Override
    public final void run() {
        // A busy channel sets UI state 3; a closed one does the same and finishes; a bound one enables the
        // controls. Any other state disables them and resets.
        switch (action) {
            case XCCenterNotify.CHANNEL_BUSY:
                // The cast that follows throws ClassCastException if target.target is not a
                // VideoTVActivity.
                Helpers.logAppended(new StringBuilder("notify "), value, "VideoTVActivity");

                ((VideoTVActivity)target.target).setUiState(3);
                return;
            case XCCenterNotify.CHANNEL_CLOSED:
                Helpers.logAppended(new StringBuilder("notify "), value, "VideoTVActivity");

                VideoTVActivity activity = ((VideoTVActivity)target.target);
                activity.setUiState(3);

                activity.finish();
                return;
            case XCCenterNotify.CHANNEL_BOUND:
                VideoTVActivity boundActivity = ((VideoTVActivity)target.target);

                boundActivity.aspectButton.setEnabled(true);
                boundActivity.zoomButton.setEnabled(true);
                boundActivity.pipButton.setEnabled(true);
                boundActivity.controlButton.setEnabled(true);

                // MEDIA_COLOR applies the colour settings. ready ensures the hide tasks at 300
                // and 1300 ms are posted once, until the default branch clears it.
                if ((boundActivity.flags & XCCenterNotify.MEDIA_COLOR) != 0) {
                    AppUtils.logDebug("VideoTVActivity",
                            "found BCSH interface");
                    VideoTVActivity.applyImageSettings(boundActivity,
                            SettingsStore.getInstance().load(boundActivity));

                    if (!boundActivity.ready) {
                        boundActivity.ready = true;
                        HideControlsTask firstTask =
                                new HideControlsTask(boundActivity, 1);
                        HideControlsTask secondTask =
                                new HideControlsTask(boundActivity, 2);
                        boundActivity.surfaceView.postDelayed(firstTask, 300L);
                        boundActivity.surfaceView.postDelayed(secondTask, 1300L);
                    }
                }

                // screenSize is reset to a new XCSize on loss, so aspect and zoom are recalculated
                // only once it is valid again.
                if (boundActivity.screenSize.isValid())
                    boundActivity.updateAspectRatioAndZoom(false, false, false);

                // UI state 2 is set only while the bit worth 2 is clear: value 1 sets it, while
                // value 3 leaves the state alone.
                if ((value & 2) == 0)
                    boundActivity.setUiState(2);
                return;
            default:
                VideoTVActivity lostActivity = ((VideoTVActivity)target.target);

                lostActivity.aspectButton.setEnabled(false);
                lostActivity.zoomButton.setEnabled(false);
                lostActivity.pipButton.setEnabled(false);
                lostActivity.controlButton.setEnabled(false);

                // Clearing ready here lets the next bind post the hide tasks again.
                lostActivity.colorResendPosted = false;
                lostActivity.ready = false;

                lostActivity.screenSize = new XCSize();

                // State 4 is set unless the UI is already in state 3 or the bit worth 1 is set;
                // for example, uiState 2 with value 0 becomes 4, and with value 1 it stays 2.
                if (lostActivity.uiState != 3 &&
                        (value & 1) == 0)
                    lostActivity.setUiState(4);
                return;
        }
    }
}
