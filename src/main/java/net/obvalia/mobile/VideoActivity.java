/*
 * Runs full-screen playback of one session's video stream, with overlay controls, four image
 * sliders, zoom and aspect handling and picture-in-picture support. onCreate reads the channel and
 * session ids from the intent and finishes with a toast if the session is unknown; otherwise it
 * binds the views and listeners and starts in state 0 with the controls hidden. onStart registers
 * this activity as the video surface callback and registers a local broadcast receiver. The first
 * surfaceChanged hands the surface to XCCenterAction and binds the channel, and surfaceAttached
 * blocks rebinding until surfaceDestroyed. onStop, onBackPressed, surfaceDestroyed and onDestroy
 * unbind it. currentState, set by updateUiState, gates showControls, and zoomLevel, aspectMode and
 * displayFlags drive updateAspectRatioAndZoom, which picture-in-picture changes call with saved
 * and restored values.
 */
package net.obvalia.mobile;

import android.util.Pair;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.slider.Slider;

import layout.LayoutChangeListener;

import androidx.core.view.WindowInsetsControllerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.window.layout.WindowMetrics;
import androidx.window.layout.WindowMetricsCalculator;

import input.SliderTouchListener;

import core.ImageSettings;
import app.notify.NotifyReceiver;

import java.util.ArrayList;

import app.screens.AlertHelper;
import app.screens.ClickListener;
import app.screens.SurfaceCallback;
import app.screens.DelayedTask;
import app.screens.InsetsListener;
import app.screens.BackCallback;

import app.ui.compat.BackCallbackCompat;
import app.ui.compat.DisplayCutoutCompat;
import app.util.Helpers;
import app.util.PermissionUtils;
import util.AppUtils;

import imaging.BitmapUtil;

import net.dortevo.GStreamerSurfaceView;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCFraction;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCValue;
import net.dortevo.xctool.XCXID;
import net.dortevo.xctool.FrontItem;
import net.dortevo.ximobile.XIImageButton;

import app.ui.compat.ViewUtils;
import net.obvalia.R;

/**
 * Implements SurfaceHolder.Callback for the video surface alone; infoSurface and backgroundSurface
 * get separate SurfaceCallback instances in onCreate.
 */
public class VideoActivity extends Activity implements SurfaceHolder.Callback {

    private static final String TAG = "VideoActivity";

    /**
     * Created and registered in onStart, then unregistered and reset to null in onStop. onDestroy
     * treats a non-null value as a sign that onStop returned early in picture-in-picture, and
     * releases everything at that point.
     */
    public NotifyReceiver notifyReceiver = null;

    /**
     * Posted on zoomOverlay 1000 ms after updateAspectRatioAndZoom shows the overlay. It is
     * removed first, so repeated calls restart the delay instead of stacking.
     */
    public final DelayedTask zoomOverlayHider = new DelayedTask(this, 0);
    /**
     * Posted on topOverlay 3000 ms after leaving picture-in-picture. It is removed when entering
     * picture-in-picture and when updateUiState finds the activity in that mode.
     */
    public final DelayedTask pipHideTask = new DelayedTask(this, 1);

    /**
     * Both ids come from the CHANNELID and SESSIONID intent extras in onCreate, which finishes if
     * either is missing. Every bind and unbind call targets channelId.
     */
    public XCXID channelId;
    public XCXID sessionId;
    /**
     * When non-empty, updateSessionNameAndTitle appends it to the title after a slash; onCreate
     * starts it empty.
     */
    public String titleSuffix;
    /**
     * True once surfaceChanged has configured the preview and bound the channel. surfaceDestroyed
     * clears it so the next surface binds again.
     */
    public boolean surfaceAttached;
    public boolean wasPaused;
    public boolean wasStopped;
    public boolean initialized;
    /**
     * onCreate sets it to five minutes past SystemClock.uptimeMillis, and only while it is still
     * 0; for example, an uptime of 1000000 gives 1300000.
     */
    public long autoHideTime = 0L; //uptimeMillis
    /**
     * Passed unchanged to AppUtils.calcScale in scale mode.
     */
    public int scaleSetting = 0; //scaleIdx
    public int spareInt = 0;

    // bits of displayFlags
    private static final int MODE_ASPECT_RATIO_ZOOM = 2;
    private static final int MODE_ASPECT_RATIO_REFORM = 4;
    private static final int MODE_ASPECT_RATIO_FORCE = 8;
    /**
     * Bitmask of the MODE_ constants. The ZOOM bit is tested first, so with both ZOOM and REFORM
     * set (6), updateAspectRatioAndZoom takes the scale path. With neither bit set it logs an
     * error and changes nothing.
     */
    public int displayFlags = 0;

    public boolean mutedFlag = false;
    public boolean fullscreenFlag = false;
    /**
     * Last state passed to updateUiState, 0 to 4 in the cases it handles. State 3 blocks
     * showControls, and state 2 decides whether picture-in-picture changes swap the placeholder
     * views.
     */
    public int currentState = 0;

    /**
     * Indexes handed to AppUtils for the zoom factor, scale, reform size and aspect ratio.
     * aspectMode 0 and 1 have named labels; any other value is labelled with its computed ratio.
     */
    public int zoomLevel;
    public int aspectMode;
    /**
     * Hold zoomLevel and aspectMode while picture-in-picture forces both to 0, and are restored on
     * leaving it.
     */
    public int savedZoom;
    public int savedAspectMode;

    public int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * The same instance is added to mainOverlay's view tree observer in onCreate and again on
     * every configuration change.
     */
    public LayoutChangeListener layoutListener;

    public ConstraintLayout videoContainer;
    public ConstraintLayout leftPanel;
    public ConstraintLayout topOverlay;
    public ConstraintLayout mainOverlay;
    public ConstraintLayout zoomOverlay;
    public ConstraintLayout controlPanel;
    public ConstraintLayout pipOverlay;

    public ConstraintLayout sliderPanel;
    public Slider saturationSlider;
    public Slider hueSlider;
    public Button extraButton;
    public Slider brightnessSlider;
    public Slider contrastSlider;
    public TextView saturationValue;
    public TextView hueValue;
    public TextView brightnessValue;
    public TextView contrastValue;
    public ImageButton backButton;
    public ImageButton rotateButton;
    public ImageButton lockButton;
    public ImageView logoView;
    public ImageView thumbnailView;
    public ImageView backdropView;
    public ProgressBar loadingBar;
    public TextView statusText;
    public TextView sessionTitle;
    public TextView nameView;
    public TextView labelPrimary;
    public TextView labelSecondary;
    public TextView labelTertiary;
    public TextView labelQuaternary;
    public TextView labelQuinary;
    public ImageView gradientView;
    public TextView zoomLabel;
    public ImageButton fitButton;
    public ImageView pipImage;
    public ProgressBar pipProgress;

    public XIImageButton shareButton;
    public XIImageButton muteButton;
    public XIImageButton recordButton;
    public XIImageButton pipButton;
    public XIImageButton zoomButton;
    public XIImageButton aspectButton;

    /**
     * Holder of videoSurface. This activity is added as its callback in onStart and removed in
     * onStop or onDestroy.
     */
    public SurfaceHolder videoHolder;

    public GStreamerSurfaceView videoSurface;
    public SurfaceView infoSurface;
    public SurfaceView backgroundSurface;

    /**
     * Refreshed from mainOverlay's size in onCreate and onConfigurationChanged. In onCreate it is
     * read before the first layout, so it can be 0 by 0 there.
     */
    public XCSize lastLayoutSize = new XCSize();
    /**
     * Copied as the stream size for every aspect and zoom calculation; it starts as a default
     * XCSize.
     */
    public XCSize screenSize = new XCSize();

    /**
     * Created only on API 33 and above and null otherwise, which the registration checks in
     * onStart and onStop rely on.
     */
    public BackCallback backCallback = null;

    /**
     * Hides both overlays and both panel surfaces, then enters sticky immersive mode, so the
     * system bars stay hidden and a swipe only reveals them briefly. Outside dark mode, light-bar
     * flags are added: status and navigation from API 26, and status only below that, because the
     * light navigation flag needs API 26.
     */
    public final void hideControls() {
        Window window = getWindow();
        View decorView = window.getDecorView();

        topOverlay.setVisibility(View.GONE);
        mainOverlay.setVisibility(View.GONE);
        infoSurface.setVisibility(View.GONE);
        backgroundSurface.setVisibility(View.GONE);

        // Hide the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        if (!BitmapUtil.isDarkMode(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Tests bit 2 of displayFlags; for example, 6 gives true and 4 gives false.
     */
    public final boolean isScaleMode() {
        return (displayFlags & MODE_ASPECT_RATIO_ZOOM) != 0;
    }

    /**
     * Reverses hideControls, except in state 3, where the method returns and the controls stay
     * hidden. The layout flags keep the content laid out behind the system bars, so only bar
     * visibility changes and the view layout stays the same.
     */
    public final void showControls() {
        Window window = getWindow();
        View decorView = window.getDecorView();

        if (currentState == 3) {
            return;
        }

        topOverlay.setVisibility(View.VISIBLE);
        mainOverlay.setVisibility(View.VISIBLE);
        infoSurface.setVisibility(View.VISIBLE);
        backgroundSurface.setVisibility(View.VISIBLE);

        // unhide the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (!BitmapUtil.isDarkMode(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Applies zoomLevel and aspectMode to the stream, and can flash a label. Scale mode sends
     * scale factors, computed from the video surface size and screenSize, to the media layer.
     * Reform mode instead resizes videoContainer from the window bounds. updateZoomLabel writes
     * the aspect text and changeMode writes the zoom text, which wins when both are true.
     * runOverlayHide false applies the layout but skips any label or overlay change.
     */
    public final void updateAspectRatioAndZoom(boolean updateZoomLabel, boolean changeMode, boolean runOverlayHide) {

        // The factor also carries mode markers: -1, -2, -3 and 0 select named labels below, and
        // positive values are a plain scale factor.
        double zoomValue = AppUtils.zoomFactor(zoomLevel);

        // Both layout branches replace this 1:1 default before any label uses it.
        XCFraction srcFraction = new XCFraction(1, 1);

        int deviceOrientation = getResources().getConfiguration().orientation;

        XCSize streamSize = new XCSize(screenSize);

        if (isScaleMode()) {

            // Measured size of the video surface; before its first layout this is 0 by 0.
            XCSize surfaceViewSize = new XCSize(videoSurface.getWidth(), videoSurface.getHeight());
            Pair<Double, Double> scaleFactors = AppUtils.calcScale(surfaceViewSize, streamSize, aspectMode, zoomLevel, deviceOrientation, scaleSetting);

            AppUtils.logInfo(TAG, "updateAspectRatioAndZoom use scale mode");

            srcFraction = AppUtils.calcAspectRatio(surfaceViewSize, streamSize, aspectMode);

            XCCenterAction.getInstance().mediaSendSetScale(scaleFactors.first, scaleFactors.second);

        } else if ((displayFlags & MODE_ASPECT_RATIO_REFORM) != 0) {

            // The current window bounds in pixels are the base for the new container size and for
            // the displayed ratio.
            WindowMetrics metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this);
            int displayWidth = metrics.getBounds().width();
            int displayHeight = metrics.getBounds().height();

            XCSize displaySize = new XCSize(displayWidth, displayHeight);

            XCSize reformSize = AppUtils.calcReformSize(displaySize, streamSize, aspectMode, zoomLevel, deviceOrientation);

            // The cast expects videoContainer to sit in a ConstraintLayout. The params are edited
            // in place and set back below, which requests a new layout.
            ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) videoContainer.getLayoutParams();

            AppUtils.logInfo(TAG, "updateAspectRatioAndZoom use reform mode");

            srcFraction = AppUtils.calcAspectRatio(displaySize, streamSize, aspectMode);

            // With MODE_ASPECT_RATIO_FORCE set, automatic aspect (0) turns forced aspect on and
            // any other mode turns it off; without the bit, nothing is sent.
            if (aspectMode == 0) {
                if ((displayFlags & MODE_ASPECT_RATIO_FORCE) != 0) {
                    XCCenterAction.getInstance().mediaSendSetForceAspectRatio(true);
                }
            } else {
                if ((displayFlags & MODE_ASPECT_RATIO_FORCE) != 0) {
                    XCCenterAction.getInstance().mediaSendSetForceAspectRatio(false);
                }
            }

            Integer reformWidth = Integer.valueOf(reformSize.width);
            Integer reformHeight = Integer.valueOf(reformSize.height);

            Helpers.logAppended(new StringBuilder("updateAspectRatioAndZoom width ").append(reformWidth)
                    .append(" height "), reformHeight, TAG);

            lp.width = reformWidth;
            lp.height = reformHeight;
            videoContainer.setLayoutParams(lp);

        } else {
            AppUtils.logError(TAG, "updateAspectRatioAndZoom invalid AR and scale mode");
            return;
        }

        // The layout has already been applied at this point, so callers passing false, such as the
        // picture-in-picture and surface paths, change only the stream geometry.
        if (!runOverlayHide) {
            return;
        }

        String showZoomString = "";
        if (updateZoomLabel) {
            // Modes 0 and 1 show fixed strings. Any other mode shows the computed fraction; for
            // example, 16 over 9 displays "16:9".
            if (aspectMode == 0) {
                showZoomString = getString(R.string.aspect_mode_auto);
            } else if (aspectMode == 1) {
                showZoomString = getString(R.string.aspect_mode_ignore);
            } else {
                showZoomString = srcFraction.numerator + ":" + srcFraction.denominator;
            }
            zoomLabel.setText(showZoomString);
        }

        // Runs after the aspect text, so with both flags set the zoom text replaces it. A factor
        // of 1.5 shows "150%". The cast truncates, so 1.255 shows "125%". Negative values other
        // than -1, -2 and -3 clear the label.
        if (changeMode) {
            if (zoomValue == -1) {
                showZoomString = getString(R.string.autofit_mode);
            } else if (zoomValue == -2) {
                showZoomString = getString(R.string.fit_screen_mode);
            } else if (zoomValue == -3) {
                showZoomString = getString(R.string.vertical_mode);
            } else if (zoomValue > 0) {
                showZoomString = Integer.valueOf((int) (zoomValue * 100)).toString() + "%";
            } else if (zoomValue == 0) {
                showZoomString = getString(R.string.original_mode);
            } else {
                showZoomString = "";
            }
            zoomLabel.setText(showZoomString);
        }

        // Each call makes the overlay visible and restarts its one-second hide timer.
        zoomOverlay.setVisibility(View.VISIBLE);
        zoomOverlay.removeCallbacks(zoomOverlayHider);
        zoomOverlay.postDelayed(zoomOverlayHider, 1000L);
    }

    /**
     * Does nothing unless the slider panel is visible. Slider width is half the window width,
     * capped at 240 dp: at density 3, a 1080 px window gives 540 px and a 2400 px window gives the
     * 720 px cap. extraButton is shown only when the window is at least 420 dp tall, which is 1260
     * px at density 3.
     */
    public final void updateSliderWidths() {
        if (sliderPanel.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams sliderLayout = brightnessSlider.getLayoutParams();
            WindowMetrics metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this);
            int dispWidth = metrics.getBounds().width();
            int dispHeight = metrics.getBounds().height();
            XCSize dispSize = new XCSize(dispWidth, dispHeight);
            float density = AppUtils.getDensity(this);
            int hideThreshold = (int)(420.0f * density);
            if (dispSize.height >= hideThreshold) {
                extraButton.setVisibility(View.VISIBLE);
            } else {
                extraButton.setVisibility(View.GONE);
            }
            int maxSliderWidth = (int)(240.0f * density);
            sliderLayout.width = dispSize.width / 2;
            // A density small enough to make the cap 0 leaves the half-width unchanged instead of
            // shrinking the sliders to nothing.
            if (sliderLayout.width > maxSliderWidth && maxSliderWidth != 0) {
                sliderLayout.width = maxSliderWidth;
            }
            Helpers.logAppended(new StringBuilder("slider width "), sliderLayout.width, TAG);
            // One params object is set on all four sliders, so they always share the same width.
            brightnessSlider.setLayoutParams(sliderLayout);
            contrastSlider.setLayoutParams(sliderLayout);
            saturationSlider.setLayoutParams(sliderLayout);
            hueSlider.setLayoutParams(sliderLayout);
        }
    }

    /**
     * Uses the same 420 dp height test as updateSliderWidths, applied to the blurred backdrop and
     * only while the control panel is visible.
     */
    public final void updateThumbnailVisibility() {
        if (controlPanel.getVisibility() == View.VISIBLE) {
            WindowMetrics metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this);
            int dispWidth = metrics.getBounds().width();
            int dispHeight = metrics.getBounds().height();
            XCSize dispSize = new XCSize(dispWidth, dispHeight);
            float density = AppUtils.getDensity(this);
            int hideThreshold = (int)(density * 420.0f);
            if (dispSize.height >= hideThreshold) {
                backdropView.setVisibility(View.VISIBLE);
            } else {
                backdropView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sizes zoomLabel once so that the longest text it can show fits in half the window width.
     * Below API 29 it returns and the label keeps its layout size. The candidates match the texts
     * updateAspectRatioAndZoom can produce: the named zoom modes (the three fit modes only in
     * scale mode), one percentage, the two aspect names and a 21:9 sample ratio.
     */
    public final void calcFontSize() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        Rect textBounds = new Rect();
        WindowMetrics metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this);
        int dispWidth = metrics.getBounds().width();
        int dispHeight = metrics.getBounds().height();
        XCSize dispSize = new XCSize(dispWidth, dispHeight);
        float maxWidthPercent = 0.5f;
        ArrayList<String> labelsList = new ArrayList<String>();
        double currentZoom = 0;
        int percentZoom = 0;
        XCFraction simpleAspect = new XCFraction(21, 9);
        if (isScaleMode()) {
            // A single percentage from a fixed zoom index stands in for every percentage label in
            // this mode.
            currentZoom = AppUtils.zoomFactor(10);
            percentZoom = (int)(currentZoom * 100);
            labelsList.add(getString(R.string.autofit_mode));
            labelsList.add(getString(R.string.fit_screen_mode));
            labelsList.add(getString(R.string.vertical_mode));
        } else {
            currentZoom = AppUtils.zoomFactor(13);
            percentZoom = (int)(currentZoom * 100);
        }
        labelsList.add(getString(R.string.original_mode));
        labelsList.add(Integer.valueOf(percentZoom).toString() + "%");
        labelsList.add(getString(R.string.aspect_mode_auto));
        labelsList.add(getString(R.string.aspect_mode_ignore));
        labelsList.add(simpleAspect.numerator + ":" + simpleAspect.denominator);
        String longestString = "";
        // Picks the longest label by character count, keeping the first one on ties; pixel width
        // is measured only for the chosen string.
        for (String labelString : labelsList) {
            if (longestString.length() < labelString.length()) {
                longestString = labelString;
            }
        }
        AppUtils.logInfo(TAG, "calc font size for " + longestString);
        // Half the window width: the int cast gives 50, so the limit is width times 50 over 100;
        // for example, 1080 px gives 540 px.
        int maxTextWidth = dispSize.width * (int)(100f * maxWidthPercent) / 100;
        // grow the text size until the longest label reaches the width limit or the size cap
        int currentFontSize = 8;
        // Size is applied before measuring, so each pass measures the size just set. The loop
        // stops at the first size whose bounds reach the limit, or at 32; the size before a reached
        // limit is then applied again. The logged value is the last size tried plus 2.
        do {
            Paint txtPaint = zoomLabel.getPaint();
            zoomLabel.setTextSize(currentFontSize);
            if (currentFontSize >= 32) {
                break;
            }
            currentFontSize += 2;
            txtPaint.getTextBounds(longestString, 0, longestString.length(), textBounds);
        } while (textBounds.width() < maxTextWidth);
        // Sizes are in scaled pixels, because setTextSize without a unit uses sp, while the bounds
        // are in pixels. Example: if the label first reaches 540 px when measured at size 14, size
        // 16 is set when the loop exits and this line applies 12. If the loop stops at the cap
        // instead, the last measurement was under the limit and 32 stays.
        if (textBounds.width() >= maxTextWidth) {
            zoomLabel.setTextSize(currentFontSize - 4);
        }
        Helpers.logValue("calc font size ", currentFontSize, TAG);
    }

    /**
     * Runs the same image pipeline as onCreate: one session bitmap becomes a circular thumbnail
     * and a blurred backdrop. An unknown session id leaves both images as they were.
     */
    public final void loadSessionImages(XCXID givenSessionId) {
        FrontItem inputSession = XCCenterNotify.getInstance().getSession(givenSessionId);
        if (inputSession == null) {
            return;
        }
        Bitmap sessionBitmap = BitmapUtil.getSessionBitmap(inputSession);
        Bitmap blurImage = BitmapUtil.blurBitmap(sessionBitmap);
        Bitmap thumbCircle = BitmapUtil.circleBitmap(sessionBitmap, getColor(R.color.thumb_circle));
        thumbnailView.setImageBitmap(thumbCircle);
        backdropView.setImageBitmap(blurImage);
    }

    /**
     * Static helper that takes the activity explicitly and shows a warning alert whose text is the
     * session shutdown string followed by a period.
     */
    public static void showMessageDialog(VideoActivity activity) {
        ((Dialog) AlertHelper.buildAlert(activity, activity.getString(R.string.base_msg_warning), activity.getString(R.string.session_shutdown_text) + ".").dialog).show();
    }

    /**
     * An unknown session leaves both texts untouched. Example: a session named Lab with
     * titleSuffix "Cam 2" gets the title "Lab / Cam 2", while nameView always gets just "Lab".
     */
    public static void updateSessionNameAndTitle(VideoActivity activity, XCXID givenSessionId) {
        FrontItem inputSession = XCCenterNotify.getInstance().getSession(givenSessionId);
        if (inputSession == null) {
            return;
        }
        String viewTitle = PermissionUtils.getSessionName(inputSession);
        if (!activity.titleSuffix.isEmpty()) {
            viewTitle = PermissionUtils.getSessionName(inputSession) + " / " + activity.titleSuffix;
        }
        activity.sessionTitle.setText(viewTitle);

        activity.nameView.setText(PermissionUtils.getSessionName(inputSession));
    }

    /**
     * Maps a state number to the centre status text and placeholder visibility, then stores it in
     * currentState. States 0, 1, 3 and 4 show connecting, rebinding, busy and failed texts; 2
     * hides every placeholder view; any other value clears the text but keeps the views shown.
     * States 3 and 4 close the slider panel, and 3 also hides the controls, the control panel and
     * the pip overlay.
     */
    public final void updateUiState(int targetSessionState){
        AppUtils.logInfo(TAG, "updateUI");

        boolean hideAll = false;
        String centerText = "";
        if (targetSessionState == 0) {
            centerText = getString(R.string.connecting_label) + "...";
        } else if (targetSessionState == 1) {
            centerText = getString(R.string.rebinding_label) + "...";
        } else if (targetSessionState == 2) {
            hideAll = true;
        } else if (targetSessionState == 3) {
            centerText = getString(R.string.session_busy_text) + "...";
        } else if (targetSessionState == 4) {
            centerText = getString(R.string.session_failed_text) + "...";
        }

        // Stored before the checks below, so any later showControls call already sees state 3 and
        // returns early.
        currentState = targetSessionState;
        Helpers.logAppended(new StringBuilder("switch to state "), currentState, TAG);
        
        int visibility = hideAll ? View.GONE : View.VISIBLE;
        statusText.setText(centerText);
        logoView.setVisibility(visibility);
        thumbnailView.setVisibility(visibility);
        loadingBar.setVisibility(visibility);
        statusText.setVisibility(visibility);
        nameView.setVisibility(visibility);
        gradientView.setVisibility(visibility);
        
        // In state 2 the picture-in-picture placeholder is hidden along with the full-size one.
        if (hideAll) {
            pipImage.setVisibility(View.GONE);
            pipProgress.setVisibility(View.GONE);
        }

        if (currentState == 3 || currentState == 4) {
            if (currentState == 3) {
                hideControls();
                controlPanel.setVisibility(View.GONE);
                pipOverlay.setVisibility(View.GONE);
            }
            if (currentState == 3 || currentState == 4) {
                sliderPanel.setVisibility(View.GONE);
            }

            // In picture-in-picture, states 3 and 4 swap the full-size placeholder for the compact
            // pip image and progress bar, as onPictureInPictureModeChanged does on entry.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (isInPictureInPictureMode()) {
                    mainOverlay.setVisibility(View.GONE);
                    topOverlay.setVisibility(View.GONE);
                    controlPanel.setVisibility(View.GONE);
                    sliderPanel.setVisibility(View.GONE);
                    topOverlay.removeCallbacks(pipHideTask);
                    logoView.setVisibility(View.GONE);
                    thumbnailView.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                    statusText.setVisibility(View.GONE);
                    nameView.setVisibility(View.GONE);
                    pipImage.setVisibility(View.VISIBLE);
                    pipProgress.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    // #################################################
    // Activity
    // #################################################

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Sets up the window, validates the intent and builds the view tree. Nothing here binds
        // the stream; that waits for the first surfaceChanged after onStart registers the
        // callback.
        super.onCreate(savedInstanceState);

        // Registered only on API 33 and above; onStop removes it on the same versions and onStart
        // registers it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            backCallback = new BackCallback(this, 0);
            BackCallbackCompat.register(getOnBackInvokedDispatcher(), backCallback);
        }

        // Fresh per-instance state; zoom and aspect start at 0, the same values picture-in-picture
        // forces.
        titleSuffix = "";
        surfaceAttached = false;
        wasPaused = false;
        wasStopped = false;
        initialized = true;

        zoomLevel = 0;
        aspectMode = 0;

        AppUtils.logInfo(TAG, "onCreate");

        // requestWindowFeature has to come before setContentView below, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // From API 28, short-edges cutout mode lets the window extend into a display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutoutCompat.useShortEdges(getWindow().getAttributes());
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // From API 35 the window is edge-to-edge and bar colors have no effect, so the transparent
        // colors are set only below that level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
            getWindow().setNavigationBarColor(android.graphics.Color.TRANSPARENT);
        }

        this.setContentView(R.layout.activity_video_phone);
        Window window = getWindow();
        final View decorView = window.getDecorView();
        WindowInsetsControllerCompat insetsController;
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            insetsController = new WindowInsetsControllerCompat(window, decorView);
        } else if (sdkInt >= Build.VERSION_CODES.R) {
            insetsController = new WindowInsetsControllerCompat(window, decorView);
        } else if (sdkInt >= Build.VERSION_CODES.O) {
            insetsController = new WindowInsetsControllerCompat(window, decorView);
        } else {
            insetsController = new WindowInsetsControllerCompat(window, decorView);
        }

        // Bar icons turn dark outside dark mode; hideControls and showControls repeat the same
        // choice through system UI flags.
        insetsController.setAppearanceLightStatusBars(!BitmapUtil.isDarkMode(this));
        insetsController.setAppearanceLightNavigationBars(!BitmapUtil.isDarkMode(this));

        // exitCode stays -1 unless both ids are present and the session is known; every other path
        // leads to the finish below.
        FrontItem inputSession = null;
        int exitCode = -1;

        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {

                // getSerializable returns null for an absent key, and a value of another type
                // would fail this cast.
                channelId = (XCXID) extras.getSerializable("CHANNELID");
                sessionId = (XCXID) extras.getSerializable("SESSIONID");

                if (channelId == null || sessionId == null) {
                    AppUtils.logError(TAG, "no session id / channel id");
                } else {

                    inputSession = XCCenterNotify.getInstance().getSession(sessionId);
                    if (inputSession == null) {
                        AppUtils.logError(TAG, "no session");
                    } else {
                        exitCode = 0;
                    }
                }

            } else {
                AppUtils.logError(TAG, "no extras");
            }
        } else {
            AppUtils.logError(TAG, "no extras");
        }

        // A failed lookup shows a toast and finishes before any view is bound. Finishing inside
        // onCreate skips onStart and onStop and goes straight to onDestroy, where notifyReceiver
        // is still null, so nothing is released there.
        if (exitCode != 0) {
            SparseArray toastMap = new SparseArray();
            AppUtils.logError(TAG, "no session");
            toastMap.put(32, 14);
            ViewUtils.showToast(this, toastMap);
            finish();
            return;
        }

        backButton = findViewById(R.id.button_back);
        logoView = findViewById(R.id.image_logo);
        thumbnailView = findViewById(R.id.image_tile);
        nameView = findViewById(R.id.text_name);
        loadingBar = findViewById(R.id.progress_loading);
        statusText = findViewById(R.id.text_status);
        gradientView = findViewById(R.id.image_gradient);

        brightnessSlider = findViewById(R.id.slider_brightness);
        contrastSlider = findViewById(R.id.slider_contrast);
        saturationSlider = findViewById(R.id.slider_saturation);
        hueSlider = findViewById(R.id.slider_hue);
        extraButton = findViewById(R.id.slider_extra);
        brightnessValue = findViewById(R.id.value_brightness);
        contrastValue = findViewById(R.id.value_contrast);
        saturationValue = findViewById(R.id.value_saturation);
        hueValue = findViewById(R.id.value_hue);

        sliderPanel = findViewById(R.id.panel_slider);
        controlPanel = findViewById(R.id.panel_control);
        topOverlay = findViewById(R.id.overlay_top);
        mainOverlay = findViewById(R.id.overlay_main);
        pipOverlay = findViewById(R.id.overlay_pip);

        backdropView = findViewById(R.id.image_backdrop);
        labelPrimary = findViewById(R.id.label_primary);
        labelSecondary = findViewById(R.id.label_secondary);
        labelTertiary = findViewById(R.id.label_tertiary);
        labelQuaternary = findViewById(R.id.label_quaternary);
        labelQuinary = findViewById(R.id.label_quinary);

        zoomOverlay = findViewById(R.id.overlay_zoom);
        zoomLabel = findViewById(R.id.label_zoom);
        fitButton = findViewById(R.id.button_fit);
        pipButton = findViewById(R.id.button_pip);
        pipImage = findViewById(R.id.image_pip);
        pipProgress = findViewById(R.id.progress_pip);

        // The pip button starts hidden and appears only when the device reports picture-in-picture
        // support.
        pipButton.setVisibility(View.GONE);
        pipImage.setVisibility(View.GONE);
        pipProgress.setVisibility(View.GONE);

        // Brightness, contrast and saturation run from 0 to 100 starting at 50, and hue runs from
        // -50 to 50 starting at 0. These match the ranges applySliders sends to the media layer.
        brightnessSlider.setValue(50);
        brightnessSlider.setValueFrom(0);
        brightnessSlider.setValueTo(100);
        brightnessSlider.setStepSize(1);
        contrastSlider.setValue(50);
        contrastSlider.setValueFrom(0);
        contrastSlider.setValueTo(100);
        contrastSlider.setStepSize(1);
        saturationSlider.setValue(50);
        saturationSlider.setValueFrom(0);
        saturationSlider.setValueTo(100);
        saturationSlider.setStepSize(1);
        hueSlider.setValue(0);
        hueSlider.setValueFrom(-50);
        hueSlider.setValueTo(50);
        hueSlider.setStepSize(1);

        // One listener instance is shared by all four sliders.
        SliderTouchListener sliderTouchListener = new SliderTouchListener(1, this);
        brightnessSlider.setOnTouchListener(sliderTouchListener);
        contrastSlider.setOnTouchListener(sliderTouchListener);
        saturationSlider.setOnTouchListener(sliderTouchListener);
        hueSlider.setOnTouchListener(sliderTouchListener);
        extraButton.setOnClickListener(new ClickListener(this, 11));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                pipButton.setVisibility(View.VISIBLE);
                pipButton.setOnClickListener(new ClickListener(this, 0));
            }
        }

        WindowMetrics metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this);
        int dispWidth = metrics.getBounds().width();
        int dispHeight = metrics.getBounds().height();
        XCSize dispSize = new XCSize(dispWidth, dispHeight);

        int[] colors = {getColor(R.color.gc0), getColor(R.color.gc1)};
        // The radial gradient radius is 1.5 window widths; for example, 1620 px for a 1080 px wide
        // window.
        float radius = dispSize.width * 1.5f;

        GradientDrawable shape = new GradientDrawable();
        shape.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        shape.setGradientRadius(radius);
        shape.setColors(colors);
        gradientView.setBackground(shape);

        ViewGroup.MarginLayoutParams logoLayout = (ConstraintLayout.LayoutParams) logoView.getLayoutParams();
        Bitmap logoBitmap = BitmapFactory.decodeStream(PermissionUtils.openResource(this, "raw", "logo_word", 0));

        // Logo width is a tenth of half the height plus the width; a 1080 by 2400 window gives
        // (1200 + 1080) / 10 = 228 px. Height keeps the bitmap's aspect ratio, so a 400 by 100
        // logo becomes 57 px tall. Integer division truncates both values.
        logoLayout.width = (dispSize.height / 2 + dispSize.width) / 10;
        logoLayout.height = logoBitmap.getHeight() * logoLayout.width / logoBitmap.getWidth();
        logoView.setImageBitmap(logoBitmap);

        leftPanel = findViewById(R.id.panel_left);
        videoContainer = findViewById(R.id.container_video);
        videoSurface = findViewById(R.id.surface_video);
        sessionTitle = findViewById(R.id.text_title);
        zoomButton = findViewById(R.id.button_zoom);
        aspectButton = findViewById(R.id.button_aspect);
        shareButton = findViewById(R.id.button_share);
        muteButton = findViewById(R.id.button_mute);
        recordButton = findViewById(R.id.button_record);
        ImageButton slidersButton = findViewById(R.id.button_caption);
        XIImageButton replayButton = findViewById(R.id.button_replay);
        ImageButton spareButton = findViewById(R.id.button_spare); //not used
        rotateButton = findViewById(R.id.button_rotate);
        lockButton = findViewById(R.id.button_lock);

        videoSurface.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        // This holder is the one that onStart, onStop and onDestroy attach this activity to and
        // detach it from.
        videoHolder = videoSurface.getHolder();
        infoSurface = findViewById(R.id.surface_overlay);
        backgroundSurface = findViewById(R.id.surface_background);
        // Translucent formats let the panel surfaces show what lies behind them; paintPanelSurface
        // clears a surface to transparent before drawing on it.
        infoSurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        backgroundSurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        infoSurface.getHolder().addCallback(new SurfaceCallback(this, 0));
        backgroundSurface.getHolder().addCallback(new SurfaceCallback(this, 1));

        // Starts in state 0 with the connecting text.
        updateUiState(0);

        // Same images as loadSessionImages, which runs again with the same session id at the end
        // of this method.
        Bitmap sessionBitmap = BitmapUtil.getSessionBitmap(inputSession);
        Bitmap blurImage = BitmapUtil.blurBitmap(sessionBitmap);
        Bitmap thumbCircle = BitmapUtil.circleBitmap(sessionBitmap, getColor(R.color.thumb_circle));
        thumbnailView.setImageBitmap(thumbCircle);
        backdropView.setImageBitmap(blurImage);
        sessionTitle.setText(PermissionUtils.getSessionName(inputSession));
        nameView.setText(PermissionUtils.getSessionName(inputSession));

        backButton.setOnClickListener(new ClickListener(this, 1));
        slidersButton.setOnClickListener(new ClickListener(this, 2));
        zoomButton.setOnClickListener(new ClickListener(this, 3));
        fitButton.setOnClickListener(new ClickListener(this, 4));
        aspectButton.setOnClickListener(new ClickListener(this, 5));
        replayButton.setOnClickListener(new ClickListener(this, 6));
        shareButton.setOnClickListener(new ClickListener(this, 7));
        muteButton.setOnClickListener(new ClickListener(this, 8));
        recordButton.setOnClickListener(new ClickListener(this, 9));

        ClickListener overlayClick = new ClickListener(this, 10);
        leftPanel.setOnClickListener(overlayClick);
        videoContainer.setOnClickListener(overlayClick);
        videoSurface.setOnClickListener(overlayClick);

        // The stream controls start disabled, and nothing in this method enables them.
        zoomButton.setEnabled(false);
        muteButton.setEnabled(false);
        recordButton.setEnabled(false);
        aspectButton.setEnabled(false);
        pipButton.setEnabled(false);
        shareButton.setEnabled(false);

        topOverlay.setVisibility(View.GONE);
        mainOverlay.setVisibility(View.GONE);
        sliderPanel.setVisibility(View.GONE);
        controlPanel.setVisibility(View.GONE);
        pipOverlay.setVisibility(View.GONE);

        // Each info label shows its name followed by the not_available string until real values
        // arrive.
        String resolutionText = getString(R.string.resolution_label) + ": " + getString(R.string.not_available);
        String encryptionText = getString(R.string.encryption_label) + ": " + getString(R.string.not_available);
        String bitrateText = getString(R.string.bitrate_label) + ": " + getString(R.string.not_available);
        String elapsedText = getString(R.string.elapsed_label) + ": " + getString(R.string.not_available);
        String identifierText = getString(R.string.identifier_label) + ": " + getString(R.string.not_available);
        labelPrimary.setText(resolutionText);
        labelSecondary.setText(encryptionText);
        labelTertiary.setText(bitrateText);
        labelQuaternary.setText(elapsedText);
        labelQuinary.setText(identifierText);

        // Before the first layout, mainOverlay usually measures 0 by 0; the global layout listener
        // added next observes the later layout passes.
        lastLayoutSize = new XCSize(mainOverlay.getWidth(), mainOverlay.getHeight());
        orientation = getResources().getConfiguration().orientation;
        layoutListener = new LayoutChangeListener(2, this);
        ViewTreeObserver treeObserver = mainOverlay.getViewTreeObserver();
        // addOnGlobalLayoutListener throws on an observer that is no longer alive, hence this
        // check.
        if (treeObserver.isAlive()) {
            treeObserver.addOnGlobalLayoutListener(layoutListener);
        }

        topOverlay.setOnApplyWindowInsetsListener(new InsetsListener(this, 0));
        mainOverlay.setOnApplyWindowInsetsListener(new InsetsListener(this, 1));
        hideControls();
        loadSessionImages(sessionId);
        if (autoHideTime == 0L) {
            autoHideTime = SystemClock.uptimeMillis() + 5 * 60 * 1000; //min * sec_per_min * msec_per_sec
        }
    }

    @Override
    public final void onStart() {
        // Registers the surface callback and the receiver, unless the activity is in
        // picture-in-picture.
        super.onStart();
        AppUtils.logInfo(TAG, "onStart");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // In picture-in-picture, onStop released nothing, so registering again here is
            // skipped.
            if (isInPictureInPictureMode()) {
                AppUtils.logInfo(TAG, "onStart in pip mode");
                return;
            }
        }

        // surfaceChanged reaches this activity only after this registration, so the stream binds
        // after onStart.
        videoHolder.addCallback(this);

        notifyReceiver = new NotifyReceiver(this, 6);
        // The receiver hears only broadcasts sent within this process through
        // LocalBroadcastManager with this action.
        LocalBroadcastManager.getInstance(this).registerReceiver(notifyReceiver, new IntentFilter("net.local.notify.center"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && backCallback != null) {
            BackCallbackCompat.register(getOnBackInvokedDispatcher(), backCallback);
        }
    }

    /**
     * Closing the picture-in-picture window stops the activity still in that mode, so onStop left
     * the surface callback, the receiver and the channel to be released here.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // A null receiver means onStop already released everything, or onCreate finished before
        // onStart ran.
        if (notifyReceiver != null) {
            videoHolder.removeCallback(this);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyReceiver);
            notifyReceiver = null;
            XCCenterAction.getInstance().connectorChannelUnbind(channelId);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        AppUtils.logInfo(TAG, "onStop");

        // In picture-in-picture this returns before any release, so the surface callback, receiver
        // and channel stay bound until onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isInPictureInPictureMode()) {
                AppUtils.logInfo(TAG, "onStop in pip mode");
                return;
            }
        }

        videoHolder.removeCallback(this);

        if (notifyReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyReceiver);
            notifyReceiver = null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (backCallback != null) {
                getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backCallback);
            }
        }

        AppUtils.logInfo(TAG, "onStop unbind");
        // Unbinding here does not reset surfaceAttached; surfaceDestroyed does that when the
        // surface goes away.
        XCCenterAction.getInstance().connectorChannelUnbind(channelId);
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppUtils.logInfo(TAG, "onPause");
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppUtils.logInfo(TAG, "onResume");
    }

    @Override
    public final void onBackPressed() {
        // Only unbinds the channel. super.onBackPressed is not called, so this method does not
        // finish the activity.
        AppUtils.logInfo(TAG, "onBackPressed unbind");
        XCCenterAction.getInstance().connectorChannelUnbind(channelId);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Runs when the activity handles a configuration change itself. It refreshes
        // lastLayoutSize and orientation, then adds layoutListener to the observer again so the
        // next layout pass is observed.
        super.onConfigurationChanged(newConfig);
        lastLayoutSize = new XCSize(mainOverlay.getWidth(), mainOverlay.getHeight());
        orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            AppUtils.logInfo(TAG, "config portrait");
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppUtils.logInfo(TAG, "config landscape");
        } else {
            AppUtils.logWarning(TAG, "config other orientation " + orientation);
        }

        ViewTreeObserver treeObserver = mainOverlay.getViewTreeObserver();
        if (treeObserver.isAlive()) {
            treeObserver.addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Entering picture-in-picture hides every overlay and panel, swaps the placeholders for the
     * pip image unless in state 2, then saves zoom and aspect and applies 0 for both. Leaving
     * shows the controls, schedules pipHideTask after 3 s and restores the saved pair. Each entry
     * overwrites the saved values, so only the latest pair is kept.
     */
    @Override
    public final void onPictureInPictureModeChanged(boolean inPipMode) {

        if (inPipMode) {
            mainOverlay.setVisibility(View.GONE);
            topOverlay.setVisibility(View.GONE);
            controlPanel.setVisibility(View.GONE);
            sliderPanel.setVisibility(View.GONE);
            topOverlay.removeCallbacks(pipHideTask);
            if (currentState != 2) {
                logoView.setVisibility(View.GONE);
                thumbnailView.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                nameView.setVisibility(View.GONE);
                pipImage.setVisibility(View.VISIBLE);
                pipProgress.setVisibility(View.VISIBLE);
            }

            Helpers.logAppended(new StringBuilder("enter PIP save aspect ").append(aspectMode)
                    .append(" and zoom "), zoomLevel, TAG);
            savedAspectMode = aspectMode;
            savedZoom = zoomLevel;
            aspectMode = 0;
            zoomLevel = 0;
            // All flags are false: this is a layout change only, with no label or zoom overlay in
            // the small window.
            updateAspectRatioAndZoom(false, false, false);

        } else {
            showControls();
            // Removing first keeps a single pending hide when the mode changes quickly.
            topOverlay.removeCallbacks(pipHideTask);
            topOverlay.postDelayed(pipHideTask, 3000L);
            if (currentState != 2) {
                logoView.setVisibility(View.VISIBLE);
                thumbnailView.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.VISIBLE);
                pipImage.setVisibility(View.GONE);
                pipProgress.setVisibility(View.GONE);
            }

            Helpers.logAppended(new StringBuilder("leave PIP restore aspect mode ").append(savedAspectMode)
                    .append(" and zoom "), savedZoom, TAG);
            aspectMode = savedAspectMode;
            zoomLevel = savedZoom;
            updateAspectRatioAndZoom(false, false, false);

        }
    }

    // #################################################
    // SurfaceHolder.Callback
    // #################################################

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Runs after every surface size or format change.
        Helpers.logAppended(new StringBuilder("surface changed to format ").append(format).append(" width ")
                .append(width).append(" height "), height, TAG);

        // In picture-in-picture, every resize of the window reapplies the current zoom and aspect
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isInPictureInPictureMode()) {
                updateAspectRatioAndZoom(false, false, false);
            }
        }

        // Only the first change after creation configures the preview and binds the channel; later
        // size changes stop here.
        if (surfaceAttached) { return; }

        XCCenterAction.getInstance().mediaConfigurePreview(null, videoHolder.getSurface());

        XCCenterAction.getInstance().connectorChannelBind(channelId, sessionId);

        surfaceAttached = true;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // Nothing binds here; binding waits for surfaceChanged, which the framework calls after
        // creation with the first size.
        AppUtils.logInfo(TAG, "surface created");
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        AppUtils.logInfo(TAG, "surface destroyed");
        XCCenterAction.getInstance().connectorChannelUnbind(channelId);
        // The next surface (e.g. after a stop and start) binds the channel again.
        surfaceAttached = false;
    }

    /**
     * Paints one panel surface: clears it, fills width by height with fillColor, then draws a 1 px
     * line in lineColor along the top or bottom edge. Coordinates are in surface pixels.
     */
    public static void paintPanelSurface(VideoActivity activity, SurfaceHolder holder, float width, float height, int fillColor, int lineColor, boolean lineAtTop) {
        Canvas canvas = holder.lockCanvas();
        // lockCanvas returns null when the surface is not ready; nothing is drawn then and no
        // unlock is needed.
        if (canvas == null) {
            return;
        }
        // CLEAR resets every pixel to transparent, so a translucent fill does not blend with the
        // previous frame.
        canvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        paint.setColor(fillColor);
        canvas.drawRect(0.0f, 0.0f, width, height, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paint.setColor(lineColor);
        if (lineAtTop) {
            canvas.drawRect(0.0f, 0.0f, width, 1.0f, paint);
        } else {
            // Example: a height of 120 draws the line from y 119 to y 120.
            canvas.drawRect(0.0f, height - 1.0f, width, height, paint);
        }

        // Each successful lockCanvas needs this matching call, or the surface stays locked.
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * Pushes one ImageSettings to the media layer and mirrors it in the value texts and sliders.
     * Each value is wrapped with its slider's range, 0 to 100 or -50 to 50 for hue, and values
     * must stay within those ranges for the Slider to accept them.
     */
    public static void applySliders(VideoActivity activity, ImageSettings settings) {
        XCCenterAction.getInstance().mediaSetBrightness(new XCValue(1L, 0L, 100L, settings.brightness.intValue()));
        activity.brightnessValue.setText(settings.brightness.toString());

        XCCenterAction.getInstance().mediaSetContrast(new XCValue(1L, 0L, 100L, settings.contrast.intValue()));
        activity.contrastValue.setText(settings.contrast.toString());

        XCCenterAction.getInstance().mediaSetSaturation(new XCValue(1L, 0L, 100L, settings.saturation.intValue()));
        activity.saturationValue.setText(settings.saturation.toString());

        XCCenterAction.getInstance().mediaSetHue(new XCValue(1L, -50L, 50L, settings.hue.intValue()));
        activity.hueValue.setText(settings.hue.toString());

        // The sliders are updated last, after the media layer and the value texts already hold the
        // new values.
        activity.brightnessSlider.setValue(settings.brightness.intValue());
        activity.contrastSlider.setValue(settings.contrast.intValue());
        activity.saturationSlider.setValue(settings.saturation.intValue());
        activity.hueSlider.setValue(settings.hue.intValue());
    }

}
