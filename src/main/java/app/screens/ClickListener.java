/*
 * Dispatches the taps on the phone video screen's controls by the kind given at construction.
 * Zoom, fit and aspect act only when the screen has an aspect mode; otherwise, like share and
 * record, they show the feature-unavailable notice. Other kinds handle picture-in-picture,
 * unbinding, replay, mute, showing the controls and resetting the colour settings.
 */
package app.screens;

import android.app.PictureInPictureParams;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.util.Rational;
import android.view.View;

import core.ImageSettings;
import core.SettingsStore;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCSize;
import net.obvalia.mobile.VideoActivity;
import util.AppUtils;
import app.util.Helpers;

/** The video screen's clicks; kind says which control was pressed. */
public final class ClickListener implements View.OnClickListener {
    private static final String TAG = "VideoActivity";
    public final VideoActivity activity;
    public final int kind;

    public ClickListener(VideoActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /**
     * An aspect mode exists when the screen is in scale mode or when bit 4 is set in the display
     * flags taken from the bound channel.
     */
    private boolean hasAspectMode() {
        return activity.isScaleMode() || (activity.displayFlags & 4) != 0;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AppUtils.logInfo(TAG, "pip press");
                // The aspect ratio can be passed only through PictureInPictureParams, which needs
                // API 26; older systems enter picture-in-picture without a ratio.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // With no valid picture size yet, the window uses 16:9.
                    XCSize size = new XCSize(16, 9);
                    if (activity.screenSize.isValid()) {
                        size = new XCSize(activity.screenSize);
                    }
                    // Under scale settings 2 and 4 the size is rotated before its width and height
                    // form the ratio.
                    if (activity.scaleSetting == 2 || activity.scaleSetting == 4) {
                        size.rotate();
                    }
                    activity.enterPictureInPictureMode(new PictureInPictureParams.Builder().setAspectRatio(new Rational(size.width, size.height)).build());
                    return;
                }
                activity.enterPictureInPictureMode();
                return;
            case 1:
                AppUtils.logInfo(TAG, "back unbind");
                XCCenterAction.getInstance().connectorChannelUnbind(activity.channelId);
                return;
            case 2:
                // The colour sliders: shown only when the stream takes colour settings.
                if (activity.sliderPanel.getVisibility() == View.VISIBLE) {
                    activity.sliderPanel.setVisibility(View.GONE);
                } else if ((activity.displayFlags & 1) != 0) {
                    activity.sliderPanel.setVisibility(View.VISIBLE);
                    activity.updateSliderWidths();
                } else {
                    VideoActivity.showMessageDialog(activity);
                }
                return;
            case 3:
                if (hasAspectMode()) {
                    // Scale mode example: 10 becomes 11 and wraps to 0. Reform mode example: 0
                    // becomes 1 and is raised to 11, and 13 becomes 14 and wraps to 0.
                    activity.zoomLevel++;
                    // Scale mode steps through levels 0 to 10; reform mode through 0, 11, 12, 13.
                    if (!activity.isScaleMode() && activity.zoomLevel < 11) {
                        activity.zoomLevel = 11;
                    }
                    if ((activity.isScaleMode() && activity.zoomLevel > 10) || activity.zoomLevel >= 14) {
                        activity.zoomLevel = 0;
                    }
                    Helpers.logAppended(new StringBuilder("user change zoom to "), activity.zoomLevel, TAG);
                    // The first flag is false and the second true, the reverse of the aspect
                    // change below.
                    activity.updateAspectRatioAndZoom(false, true, true);
                    return;
                }
                VideoActivity.showMessageDialog(activity);
                return;
            case 4:
                // Fit: back to the picture's own ratio at its original zoom.
                if (hasAspectMode()) {
                    activity.aspectMode = 0;
                    activity.zoomLevel = 0;
                    activity.updateAspectRatioAndZoom(false, true, true);
                    return;
                }
                VideoActivity.showMessageDialog(activity);
                return;
            case 5:
                if (hasAspectMode()) {
                    // The aspect mode cycles through 0 to 9, so 9 becomes 10 and wraps back to 0.
                    activity.aspectMode++;
                    if (activity.aspectMode >= 10) {
                        activity.aspectMode = 0;
                    }
                    Helpers.logAppended(new StringBuilder("user change aspect to "), activity.aspectMode, TAG);
                    activity.updateAspectRatioAndZoom(true, false, true);
                    return;
                }
                VideoActivity.showMessageDialog(activity);
                return;
            case 6:
                AppUtils.logInfo(TAG, "replay");
                // Unbind comes before bind. The closed report for this unbind then arrives while
                // the channel is bound again, so videoState in NotifyReceiver keeps the screen
                // open instead of finishing it.
                XCCenterAction.getInstance().connectorChannelUnbind(activity.channelId);
                XCCenterAction.getInstance().connectorChannelBind(activity.channelId, activity.sessionId);
                activity.updateUiState(1);
                return;
            case 8:
                // Only the music stream is muted or unmuted, and the button's selected state
                // mirrors the flag. The flag is not read back from the system, so a change made
                // outside this screen is not reflected here.
                activity.mutedFlag = !activity.mutedFlag;
                AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, activity.mutedFlag ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
                activity.muteButton.setSelected(activity.mutedFlag);
                return;
            case 7:
            case 9:
                // Share and record have no engine call: the feature-unavailable notice.
                VideoActivity.showMessageDialog(activity);
                return;
            case 10:
                // Visibility of the top overlay decides the direction. Hiding also closes the
                // slider panel, while showing leaves the sliders closed until the colour button is
                // pressed.
                if (activity.topOverlay.getVisibility() == View.VISIBLE) {
                    activity.hideControls();
                    activity.controlPanel.setVisibility(View.GONE);
                    activity.sliderPanel.setVisibility(View.GONE);
                } else {
                    activity.showControls();
                    activity.controlPanel.setVisibility(View.VISIBLE);
                    activity.updateThumbnailVisibility();
                }
                return;
            default:
                // Every kind not listed above resets the colour settings. The settings are loaded
                // first so their other values stay, then brightness, contrast and saturation go to
                // the midpoint 50 and hue to 0. The values are applied to the sliders and saved,
                // so they persist.
                AppUtils.logInfo(TAG, "press reset bcsh button");
                ImageSettings settings = SettingsStore.getInstance().load(activity);
                settings.brightness = 50;
                settings.contrast = 50;
                settings.saturation = 50;
                settings.hue = 0;
                VideoActivity.applySliders(activity, settings);
                SettingsStore.getInstance().save(activity, settings);
                return;
        }
    }
}
