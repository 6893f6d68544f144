package app.tv.ui;

import app.notify.NotifyReceiver;
import app.util.Helpers;
import core.SettingsStore;
import net.obvalia.tv.VideoTVActivity;
import net.dortevo.xctool.XCSize;
import util.AppUtils;

public final class VideoStateRunnable implements Runnable {
    public final int action;
    public final NotifyReceiver target;
    public final int value;

    /**
     * The second argument becomes value and the third becomes action.
     */
    public VideoStateRunnable(NotifyReceiver user_target, int notify, int job) {
        action = job;
        target = user_target;
        value = notify;
    }

    @Override
    public final void run() {
        // Action 0 sets UI state 3. Action 1 does the same and finishes. Action 2 enables the
        // controls. Any other value disables them and resets.
        switch (action) {
            case 0:
                Helpers.logAppended(new StringBuilder("notify "), value, "VideoTVActivity");

                ((VideoTVActivity)target.target).setUiState(3);
                return;
            case 1:
                Helpers.logAppended(new StringBuilder("notify "), value, "VideoTVActivity");

                VideoTVActivity activity = ((VideoTVActivity)target.target);
                activity.setUiState(3);

                activity.finish();
                return;
            case 2:
                VideoTVActivity activity_2 = ((VideoTVActivity)target.target);

                activity_2.aspectButton.setEnabled(true);
                activity_2.zoomButton.setEnabled(true);
                activity_2.pipButton.setEnabled(true);
                activity_2.controlButton.setEnabled(true);

                // Bit 0 of flags applies the colour settings. ready ensures the hide tasks at 300
                // and 1300 ms are posted once, until the default branch clears it.
                if ((activity_2.flags & 1) != 0) {
                    AppUtils.logDebug("VideoTVActivity",
                            "found BCSH interface");
                    VideoTVActivity.applyImageSettings(activity_2,
                            SettingsStore.getInstance().load(activity_2));

                    if (!activity_2.ready) {
                        activity_2.ready = true;
                        HideControlsTask task_first =
                                new HideControlsTask(activity_2, 1);
                        HideControlsTask task_second =
                                new HideControlsTask(activity_2, 2);
                        activity_2.surfaceView.postDelayed(task_first, 300L);
                        activity_2.surfaceView.postDelayed(task_second, 1300L);
                    }
                }

                if (activity_2.screenSize.isValid())
                    activity_2.updateAspectRatioAndZoom(false, false, false);

                // If bit 1 of value is set, UI state 2 is not set.
                if ((value & 2) == 0)
                    activity_2.setUiState(2);
                return;
            default:
                VideoTVActivity activity_3 = ((VideoTVActivity)target.target);

                activity_3.aspectButton.setEnabled(false);
                activity_3.zoomButton.setEnabled(false);
                activity_3.pipButton.setEnabled(false);
                activity_3.controlButton.setEnabled(false);

                activity_3.visible = false;
                activity_3.ready = false;

                activity_3.screenSize = new XCSize();

                // State 4 is skipped if uiState is already 3 or bit 0 of value is set. For
                // example, value 1 keeps the current state.
                if (activity_3.uiState != 3 &&
                        (value & 1) == 0)
                    activity_3.setUiState(4);
                return;
        }
    }
}
