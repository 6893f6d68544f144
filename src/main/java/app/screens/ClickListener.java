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

    private boolean hasAspectMode() {
        return activity.isScaleMode() || (activity.displayFlags & 4) != 0;
    }

    @Override
    public final void onClick(View view) {
        VideoActivity act = this.activity;
        switch (this.kind) {
            case 0:
                AppUtils.logInfo(TAG, "pip press");
                if (Build.VERSION.SDK_INT >= 26) {
                    XCSize size = new XCSize(16, 9);
                    if (act.screenSize.isValid()) {
                        size = new XCSize(act.screenSize);
                    }
                    if (act.scaleSetting == 2 || act.scaleSetting == 4) {
                        size.rotate();
                    }
                    Rational rational = new Rational(size.width, size.height);
                    act.enterPictureInPictureMode(new PictureInPictureParams.Builder().setAspectRatio(rational).build());
                    return;
                }
                act.enterPictureInPictureMode();
                return;
            case 1:
                AppUtils.logInfo(TAG, "back unbind");
                XCCenterAction.getInstance().connectorChannelUnbind(act.channelId);
                return;
            case 2:
                // The colour sliders: shown only when the stream takes colour settings.
                if (act.sliderPanel.getVisibility() == View.VISIBLE) {
                    act.sliderPanel.setVisibility(View.GONE);
                } else if ((act.displayFlags & 1) != 0) {
                    act.sliderPanel.setVisibility(View.VISIBLE);
                    act.updateSliderWidths();
                } else {
                    VideoActivity.showMessageDialog(act);
                }
                return;
            case 3:
                if (hasAspectMode()) {
                    act.zoomLevel++;
                    // Scale mode steps through levels 0 to 10; reform mode through 0, 11, 12, 13.
                    if (!act.isScaleMode() && act.zoomLevel < 11) {
                        act.zoomLevel = 11;
                    }
                    if ((act.isScaleMode() && act.zoomLevel > 10) || act.zoomLevel >= 14) {
                        act.zoomLevel = 0;
                    }
                    Helpers.logAppended(new StringBuilder("user change zoom to "), act.zoomLevel, TAG);
                    act.updateAspectRatioAndZoom(false, true, true);
                    return;
                }
                VideoActivity.showMessageDialog(act);
                return;
            case 4:
                // Fit: back to the picture's own ratio at its original zoom.
                if (hasAspectMode()) {
                    act.aspectMode = 0;
                    act.zoomLevel = 0;
                    act.updateAspectRatioAndZoom(false, true, true);
                    return;
                }
                VideoActivity.showMessageDialog(act);
                return;
            case 5:
                if (hasAspectMode()) {
                    act.aspectMode++;
                    if (act.aspectMode >= 10) {
                        act.aspectMode = 0;
                    }
                    Helpers.logAppended(new StringBuilder("user change aspect to "), act.aspectMode, TAG);
                    act.updateAspectRatioAndZoom(true, false, true);
                    return;
                }
                VideoActivity.showMessageDialog(act);
                return;
            case 6:
                AppUtils.logInfo(TAG, "replay");
                XCCenterAction.getInstance().connectorChannelUnbind(act.channelId);
                XCCenterAction.getInstance().connectorChannelBind(act.channelId, act.sessionId);
                act.updateUiState(1);
                return;
            case 8:
                act.mutedFlag = !act.mutedFlag;
                AudioManager audio = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, act.mutedFlag ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
                act.muteButton.setSelected(act.mutedFlag);
                return;
            case 7:
            case 9:
                // Share and record have no engine call: the feature-unavailable notice.
                VideoActivity.showMessageDialog(act);
                return;
            case 10:
                if (act.topOverlay.getVisibility() == View.VISIBLE) {
                    act.hideControls();
                    act.controlPanel.setVisibility(View.GONE);
                    act.sliderPanel.setVisibility(View.GONE);
                } else {
                    act.showControls();
                    act.controlPanel.setVisibility(View.VISIBLE);
                    act.updateThumbnailVisibility();
                }
                return;
            default:
                AppUtils.logInfo(TAG, "press reset bcsh button");
                ImageSettings settings = SettingsStore.getInstance().load(act);
                settings.brightness = 50;
                settings.contrast = 50;
                settings.saturation = 50;
                settings.hue = 0;
                VideoActivity.applySliders(act, settings);
                SettingsStore.getInstance().save(act, settings);
                return;
        }
    }
}
