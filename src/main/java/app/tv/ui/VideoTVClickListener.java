/*
 * Handles clicks on the TV video player's buttons. The kind given at construction selects the
 * behaviour, so each button group gets its own instance. The kinds cover stepping and resetting
 * brightness, contrast, saturation and hue, unbinding the channel, a prompt dialog, cycling aspect
 * and zoom, opening the colour panel, and entering picture-in-picture. Each handler reads or
 * changes state on VideoTVActivity. Colour changes are both sent through XCCenterAction and stored
 * through SettingsStore.
 */
package app.tv.ui;

import android.app.AlertDialog;
import android.app.PictureInPictureParams;
import android.os.Build;
import android.util.Rational;
import android.view.View;

import net.obvalia.tv.VideoTVActivity;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCValue;
import net.dortevo.xitool.XIImageButtonTV;

import app.ui.compat.PictureInPictureCompat;
import app.util.Helpers;
import app.util.XcUtils;
import core.ImageSettings;
import core.SettingsStore;
import net.obvalia.R;
import dialogs.ButtonDialog;

public final class VideoTVClickListener implements View.OnClickListener {
    public final VideoTVActivity activity;
    public final int kind;

    public VideoTVClickListener(VideoTVActivity videoTVActivity, int kind) {
        this.kind = kind;
        this.activity = videoTVActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                XcUtils.logDebug("VideoTVActivity", "press bcsh inc / dec button");
                // Settings are loaded fresh on every press and saved at the end, so each step
                // starts from the stored values rather than from the on-screen labels.
                ImageSettings settings = SettingsStore.getInstance().load(this.activity);
                VideoTVActivity videoActivity = this.activity;
                XIImageButtonTV brightnessDown = videoActivity.brightnessDownButton;
                // The component to change is found by comparing the clicked view with the
                // activity's up and down buttons. Each press moves one step, clamped to 0..100.
                // For example, brightness 100 with the up button stays 100 but is still sent,
                // shown and saved.
                if (view == brightnessDown || view == videoActivity.brightnessUpButton) {
                    if (view == brightnessDown) {
                        if (settings.brightness.intValue() > 0) {
                            settings.brightness = Integer.valueOf(settings.brightness.intValue() - 1);
                        }
                    } else if (settings.brightness.intValue() < 100) {
                        settings.brightness = Integer.valueOf(settings.brightness.intValue() + 1);
                    }
                    XCCenterAction.getInstance().mediaSetBrightness(new XCValue(1L, 0L, 100L, settings.brightness.intValue()));
                    this.activity.brightnessValue.setText(settings.brightness.toString());
                } else {
                    XIImageButtonTV contrastDown = videoActivity.contrastDownButton;
                    if (view == contrastDown || view == videoActivity.contrastUpButton) {
                        if (view == contrastDown) {
                            if (settings.contrast.intValue() > 0) {
                                settings.contrast = Integer.valueOf(settings.contrast.intValue() - 1);
                            }
                        } else if (settings.contrast.intValue() < 100) {
                            settings.contrast = Integer.valueOf(settings.contrast.intValue() + 1);
                        }
                        XCCenterAction.getInstance().mediaSetContrast(new XCValue(1L, 0L, 100L, settings.contrast.intValue()));
                        this.activity.contrastValue.setText(settings.contrast.toString());
                    } else {
                        XIImageButtonTV saturationDown = videoActivity.saturationDownButton;
                        if (view == saturationDown || view == videoActivity.saturationUpButton) {
                            if (view == saturationDown) {
                                if (settings.saturation.intValue() > 0) {
                                    settings.saturation = Integer.valueOf(settings.saturation.intValue() - 1);
                                }
                            } else if (settings.saturation.intValue() < 100) {
                                settings.saturation = Integer.valueOf(settings.saturation.intValue() + 1);
                            }
                            XCCenterAction.getInstance().mediaSetSaturation(new XCValue(1L, 0L, 100L, settings.saturation.intValue()));
                            this.activity.saturationValue.setText(settings.saturation.toString());
                        } else {
                            XIImageButtonTV hueDown = videoActivity.hueDownButton;
                            if (view == hueDown || view == videoActivity.hueUpButton) {
                                if (view == hueDown) {
                                    // Hue is centred on zero and clamped to -50..50, matching the
                                    // bounds of the XCValue sent below.
                                    if (settings.hue.intValue() > -50) {
                                        settings.hue = Integer.valueOf(settings.hue.intValue() - 1);
                                    }
                                } else if (settings.hue.intValue() < 50) {
                                    settings.hue = Integer.valueOf(settings.hue.intValue() + 1);
                                }
                                XCCenterAction.getInstance().mediaSetHue(new XCValue(1L, -50L, 50L, settings.hue.intValue()));
                                this.activity.hueValue.setText(settings.hue.toString());
                            }
                        }
                    }
                }
                // The two delayed HideControlsTask runs, at 300 ms and 1300 ms, are posted once.
                // While colorResendPosted stays set, further presses queue no more runs.
                if (!this.activity.colorResendPosted) {
                    VideoTVActivity owner = this.activity;
                    owner.colorResendPosted = true;
                    HideControlsTask firstTask = new HideControlsTask(owner, 1);
                    HideControlsTask secondTask = new HideControlsTask(owner, 2);
                    owner.surfaceView.postDelayed(firstTask, 300L);
                    owner.surfaceView.postDelayed(secondTask, 1300L);
                }
                SettingsStore.getInstance().save(this.activity, settings);
                return;
            case 1:
                XcUtils.logDebug("VideoTVActivity", "unbind");
                XCCenterAction.getInstance().connectorChannelUnbind(this.activity.channelId);
                return;
            case 2:
                XcUtils.logDebug("VideoTVActivity", "next");
                String message = this.activity.getString(R.string.base_desc_paid) + " tvapp x.\n" + this.activity.getString(R.string.base_msg_extra_line1) + " \u2764";
                // Positive, negative and dismiss each get their own ChoiceListener built on this
                // listener.
                ButtonDialog buttonDialog = new ButtonDialog(ButtonDialog.newBuilder(this.activity, this.activity.getString(R.string.base_msg_warning), message), this.activity.getString(R.string.base_msg_extra_line4), this.activity.getString(R.string.base_button_skip_all));
                buttonDialog.positiveListener = new ChoiceListener(this);
                buttonDialog.negativeListener = new ChoiceListener(this);
                buttonDialog.dismissCallback = new ChoiceListener(this);
                VideoTVActivity dialogOwner = this.activity;
                // The dialog is stored on the activity before it is shown. The positive button is
                // focused only when getButton returns one.
                dialogOwner.dialog = (AlertDialog) buttonDialog.dialog;
                View button = dialogOwner.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (button != null) {
                    button.requestFocus();
                }
                this.activity.dialog.show();
                return;
            case 3:
                XcUtils.logDebug("VideoTVActivity", "aspect");
                // Aspect and zoom can change only in scale mode or when the media flags include
                // MEDIA_REFORM. Otherwise a confirm dialog is shown instead.
                if (this.activity.usesScaleMode() || (this.activity.flags & XCCenterNotify.MEDIA_REFORM) != 0) {
                    this.activity.aspectMode++;
                    // aspectMode cycles through 0 to 9: from 9 the increment gives 10, which wraps
                    // to 0.
                    if (this.activity.aspectMode >= 10) {
                        this.activity.aspectMode = 0;
                    }
                    Helpers.logAppended(new StringBuilder("user change aspect to "), this.activity.aspectMode, "VideoTVActivity");
                    this.activity.updateAspectRatioAndZoom(true, false, true);
                    return;
                }
                VideoTVActivity.showConfirmDialog(this.activity);
                return;
            case 4:
                XcUtils.logDebug("VideoTVActivity", "zoom");
                if (this.activity.usesScaleMode() || (this.activity.flags & XCCenterNotify.MEDIA_REFORM) != 0) {
                    this.activity.zoomMode++;
                    // Outside scale mode, the values 1 to 7, 9 and 10 jump to 11. So from 0 the
                    // sequence runs 0, 11, 12, 13, and 14 wraps back to 0.
                    if (!this.activity.usesScaleMode()) {
                        switch (this.activity.zoomMode) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 9:
                            case 10:
                                this.activity.zoomMode = 11;
                                break;
                        }
                    }
                    if (this.activity.zoomMode >= 14) {
                        this.activity.zoomMode = 0;
                    }
                    Helpers.logAppended(new StringBuilder("user change zoom to "), this.activity.zoomMode, "VideoTVActivity");
                    this.activity.updateAspectRatioAndZoom(false, true, true);
                    return;
                }
                VideoTVActivity.showConfirmDialog(this.activity);
                return;
            case 5:
                XcUtils.logDebug("VideoTVActivity", "bcsh");
                // The colour panel opens only when the media flags include MEDIA_COLOR. The footer
                // is hidden and focus moves to the brightness up button.
                if ((this.activity.flags & XCCenterNotify.MEDIA_COLOR) != 0) {
                    this.activity.adjustPanel.setVisibility(View.VISIBLE);
                    this.activity.footerBar.setVisibility(View.GONE);
                    this.activity.brightnessUpButton.requestFocus();
                    VideoTVActivity.updateAdjustFocus(this.activity, this.activity.brightnessUpButton);
                    return;
                }
                VideoTVActivity.showConfirmDialog(this.activity);
                return;
            case 6:
                XcUtils.logDebug("VideoTVActivity", "pip press");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The aspect ratio defaults to 16:9 and uses the screen size when that size is
                    // valid. For screenMode 2 or 4 the size is rotated before the Rational is
                    // built.
                    XCSize size = new XCSize(16, 9);
                    XcUtils.logDebug("VideoTVActivity", "try to enter pip with ar");
                    if (this.activity.screenSize.isValid()) {
                        size = new XCSize(this.activity.screenSize);
                    }
                    int screenMode = this.activity.screenMode;
                    if (screenMode == 2 || screenMode == 4) {
                        size.rotate();
                    }
                    Rational aspectRatio = new Rational(size.width, size.height);
                    PictureInPictureParams params = PictureInPictureCompat.newParamsBuilder().setAspectRatio(aspectRatio).build();
                    XcUtils.logDebug("VideoTVActivity", "pip ar " + aspectRatio.toString());
                    PictureInPictureCompat.enter(this.activity, params);
                    return;
                }
                XcUtils.logDebug("VideoTVActivity", "try to enter pip");
                // Before Android O the call takes no parameters, so no aspect ratio is passed.
                this.activity.enterPictureInPictureMode();
                return;
            default:
                XcUtils.logDebug("VideoTVActivity", "press reset bcsh button");
                // Reset writes brightness, contrast and saturation 50 and hue 0, applies them to
                // the activity, then saves them.
                ImageSettings resetSettings = SettingsStore.getInstance().load(this.activity);
                resetSettings.brightness = 50;
                resetSettings.contrast = 50;
                resetSettings.saturation = 50;
                resetSettings.hue = 0;
                VideoTVActivity.applyImageSettings(this.activity, resetSettings);
                SettingsStore.getInstance().save(this.activity, resetSettings);
                return;
        }
    }
}
