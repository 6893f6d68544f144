/*
 * Plays one session's video on a TV screen, with on-screen menus for aspect, zoom,
 * picture-in-picture and image adjustment. onCreate reads the CHANNELID and SESSIONID extras and
 * looks the session up through XCCenterNotify; if anything is missing it shows a toast and
 * finishes before any view is found. Otherwise it builds the loading screen, panels and listeners.
 * Binding is tied to the surface: onStart adds this activity as the surface callback and registers
 * a local broadcast receiver, surfaceChanged binds the channel once (guarded by surfaceBound), and
 * onStop, surfaceDestroyed and the back-style keys unbind it. While in picture-in-picture, onStart
 * and onStop skip their work, and the aspect and zoom modes are saved on entry and restored on
 * exit. updateAspectRatioAndZoom picks scale or reform handling from the bits in flags and can
 * flash an info panel that hideRunnable hides after one second.
 */
package net.obvalia.tv;

import android.util.Pair;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import dialogs.ButtonDialog;

import core.ImageSettings;
import app.notify.NotifyReceiver;

import app.screens.BackCallback;

import app.ui.compat.BackCallbackCompat;
import app.util.Helpers;
import app.util.PermissionUtils;
import app.util.XcUtils;
import util.AppUtils;

import app.tv.ui.BaseActivity;
import app.tv.ui.FocusListener;
import app.tv.ui.HideControlsTask;
import app.tv.ui.VideoDialogListener;
import app.tv.ui.VideoTVClickListener;

import imaging.BitmapUtil;

import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCFraction;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCValue;
import net.dortevo.xctool.XCXID;
import net.dortevo.xctool.FrontItem;
import net.dortevo.xitool.XIImageButtonTV;

import app.ui.compat.ViewUtils;
import net.obvalia.R;

/**
 * Fields are public, and the static helpers take the activity as an argument rather than using
 * this; the listener objects built in onCreate also receive the activity. The class implements
 * SurfaceHolder.Callback so that surface events drive channel binding.
 */
public class VideoTVActivity extends BaseActivity
        implements SurfaceHolder.Callback {

    /**
     * Tag passed to every log call in this class.
     */
    private static final String TAG = "VideoTVActivity";

    /* constant */
    public static final int NONE = 0;

    /* members */
    public long autoHideTime = 0;

    /* flag */
    public int screenMode = 0;
    public int state = 0;
    /**
     * MEDIA_SCALE selects scale mode, MEDIA_REFORM reform mode, and MEDIA_FORCE_ASPECT allows the force-aspect call.
     */
    public int flags = NONE;
    /**
     * Holds the last value given to setUiState; 2 means the video is showing, and
     * onPictureInPictureModeChanged uses that to leave the loading views alone.
     */
    public int uiState = NONE;
    public boolean colorResendPosted = false;
    /**
     * Set true once surfaceChanged has configured the preview and bound the channel, so later size
     * changes do not bind again. Cleared in onCreate and onStop only; surfaceDestroyed unbinds but
     * leaves it as it is.
     */
    public boolean surfaceBound;
    public boolean ready = false;

    /* window mode */
    public int zoomMode;
    /**
     * Selects the aspect handling: 0 shows the auto text, 1 the ignore text, and any other value
     * shows the ratio computed by AppUtils.calcAspectRatio.
     */
    public int aspectMode;
    /**
     * Saved copies of zoomMode and aspectMode, written on entering picture-in-picture and read
     * back on leaving it.
     */
    public int savedZoomMode;
    public int savedAspectMode;

    /* resource */
    public XCXID channelId;
    public XCXID sessionId;
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    public String label;
    public ConstraintLayout videoContainer;
    /**
     * Released and set to null in onStop, and only when non-null.
     */
    public MediaSession mediaSession;

    /* panel */
    public LinearLayout footerBar;
    public ConstraintLayout adjustPanel;
    public ConstraintLayout menuPanel;
    public ConstraintLayout controlBar;
    public ImageView backgroundView;
    public ImageView topIcon;
    public ImageView leftIcon;
    public ImageView logoView;
    public ProgressBar loadingBar;
    public TextView subtitleText;
    public TextView sessionLabelText;

    /* hint */
    public TextView firstHintText;
    public TextView secondHintText;
    public TextView thirdHintText;
    public TextView fourthHintText;
    public TextView fifthHintText;

    /* buttons */
    public XIImageButtonTV closeButton;
    public XIImageButtonTV aspectButton;
    public XIImageButtonTV zoomButton;
    public XIImageButtonTV pipButton;
    public XIImageButtonTV controlButton;

    /* info panel */
    public ConstraintLayout infoPanel;
    public TextView infoText;

    /* info panel for pip */
    public ImageView pipImage;
    public ProgressBar pipProgress;

    /* control panel */
    public Button resetButton;
    public XIImageButtonTV brightnessDownButton;
    public XIImageButtonTV brightnessUpButton;
    public XIImageButtonTV contrastDownButton;
    public XIImageButtonTV contrastUpButton;
    public XIImageButtonTV saturationDownButton;
    public XIImageButtonTV saturationUpButton;
    public XIImageButtonTV hueDownButton;
    public XIImageButtonTV hueUpButton;

    public TextView brightnessValue;
    public TextView contrastValue;
    public TextView saturationValue;
    public TextView hueValue;

    public TextView brightnessLabel;
    public TextView contrastLabel;
    public TextView saturationLabel;
    public TextView hueLabel;

    public ImageView brightnessIcon;
    public ImageView contrastIcon;
    public ImageView saturationIcon;
    public ImageView hueIcon;

    /* instance */
    public TextView channelText;
    /**
     * Holds the warning dialog created by showConfirmDialog.
     */
    public AlertDialog dialog = null;
    /**
     * Source size passed to the AppUtils scale, reform and aspect calculations; it starts as a
     * default XCSize.
     */
    public XCSize screenSize = new XCSize();

    /* notification */
    public NotifyReceiver notifyReceiver = null;

    /* back callback */
    public BackCallback backCallback = null;

    /* apply brightness, contrast, saturation and hue settings */
    public static void applyImageSettings(VideoTVActivity activity, ImageSettings settings) {
        XCCenterAction.getInstance().mediaSetBrightness(new XCValue(1L, 0L, 100L, settings.brightness.intValue()));
        activity.brightnessValue.setText(settings.brightness.toString());
        XCCenterAction.getInstance().mediaSetContrast(new XCValue(1L, 0L, 100L, settings.contrast.intValue()));
        activity.contrastValue.setText(settings.contrast.toString());
        XCCenterAction.getInstance().mediaSetSaturation(new XCValue(1L, 0L, 100L, settings.saturation.intValue()));
        activity.saturationValue.setText(settings.saturation.toString());
        XCCenterAction.getInstance().mediaSetHue(new XCValue(1L, -50L, 50L, settings.hue.intValue()));
        activity.hueValue.setText(settings.hue.toString());
    }

    /**
     * The order matters: the back callback and state reset run first, the intent is checked before
     * any view is looked up, and the views are wired only after the check passes.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* create callback */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // OnBackInvokedDispatcher exists only from API 33, hence the guard. onStop unregisters
            // the callback under the same guard and onStart registers it again.
            this.backCallback = new BackCallback(this, 1);
            BackCallbackCompat.register(getOnBackInvokedDispatcher(), this.backCallback);
        }

        /* reset label, bind state and window modes */
        this.label = "";
        this.surfaceBound = false;
        this.zoomMode = 0;
        this.aspectMode = 0;

        /* content view */
        setContentView(R.layout.activity_video);

        /* screen always on */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        /* parse intent */
        boolean invalidIntent = true;
        FrontItem frontItem = null;
        Intent intent = getIntent();
        Bundle bundle;
        // Both extras must be present, and the session must be known to XCCenterNotify. Each
        // missing piece logs its own error and leaves invalidIntent true.
        if( null != intent && null != (bundle = intent.getExtras()) ) {
            channelId = (XCXID)bundle.getSerializable("CHANNELID");
            sessionId = (XCXID)bundle.getSerializable("SESSIONID");
            if( null != channelId && null != sessionId ) {
                frontItem = XCCenterNotify.getInstance().getSession(sessionId);
                if ( null != frontItem ) {
                    invalidIntent = false;
                } else {
                    XcUtils.logError(TAG, "no session");
                }
            } else {
                XcUtils.logError(TAG, "no session id / channel id");
            }
        } else {
            XcUtils.logError(TAG, "no extras");
        }

        /* invalid intent and return */
        if( invalidIntent ) {
            // finish() does not stop onCreate, hence the return. Leaving here means every view
            // field stays null. Android then goes straight to onDestroy, where notifyReceiver is
            // still null, so nothing is unbound.
            SparseArray<Object> array = new SparseArray<>();
            array.put(32, 14);
            ViewUtils.showToast(this, array);
            finish();
            return;
        }

        /* load resource */
        this.topIcon = findViewById(R.id.top_icon);
        this.logoView = findViewById(R.id.logo_icon);
        this.leftIcon = findViewById(R.id.left_icon);
        this.loadingBar = findViewById(R.id.loading_bar);
        this.subtitleText = findViewById(R.id.subtitle_text);
        this.backgroundView = findViewById(R.id.video_background);
        this.menuPanel = findViewById(R.id.menu_panel);
        this.controlBar = findViewById(R.id.control_bar);
        this.footerBar = findViewById(R.id.footer_bar);
        this.adjustPanel = findViewById(R.id.adjust_panel);
        this.firstHintText = findViewById(R.id.first_hint_text);
        this.secondHintText = findViewById(R.id.second_hint_text);
        this.thirdHintText = findViewById(R.id.third_hint_text);
        this.fourthHintText = findViewById(R.id.fourth_hint_text);
        this.fifthHintText = findViewById(R.id.fifth_hint_text);
        this.closeButton = findViewById(R.id.close_button);
        this.aspectButton = findViewById(R.id.aspect_button);
        this.controlButton = findViewById(R.id.control_button);
        this.zoomButton = findViewById(R.id.zoom_button);
        this.pipButton = findViewById(R.id.pip_button);
        this.infoPanel = findViewById(R.id.info_panel);
        this.infoText = findViewById(R.id.info_text);
        this.pipImage = findViewById(R.id.pip_image_view);
        this.pipProgress = findViewById(R.id.pip_progress_bar);
        this.resetButton = findViewById(R.id.reset_button);
        this.brightnessDownButton = findViewById(R.id.bc_down_button);
        this.brightnessUpButton = findViewById(R.id.bc_up_button);
        this.contrastDownButton = findViewById(R.id.co_down_button);
        this.contrastUpButton = findViewById(R.id.co_up_button);
        this.saturationDownButton = findViewById(R.id.sa_down_button);
        this.saturationUpButton = findViewById(R.id.sa_up_button);
        this.hueDownButton = findViewById(R.id.hu_down_button);
        this.hueUpButton = findViewById(R.id.hu_up_button);
        this.brightnessValue = findViewById(R.id.brightness_value);
        this.contrastValue = findViewById(R.id.contrast_value);
        this.saturationValue = findViewById(R.id.saturation_value);
        this.hueValue = findViewById(R.id.hue_value);
        this.brightnessLabel = findViewById(R.id.bc_label);
        this.contrastLabel = findViewById(R.id.co_label);
        this.saturationLabel = findViewById(R.id.sa_label);
        this.hueLabel = findViewById(R.id.hu_label);
        this.brightnessIcon = findViewById(R.id.bc_icon);
        this.contrastIcon = findViewById(R.id.co_icon);
        this.saturationIcon = findViewById(R.id.sa_icon);
        this.hueIcon = findViewById(R.id.hu_icon);
        this.channelText = findViewById(R.id.channel_text);
        this.sessionLabelText = findViewById(R.id.session_label_text);

        /* button icon */
        this.closeButton.setImageBitmap(BitmapFactory.decodeStream(PermissionUtils.openResource(this,
                "drawable", "icon_close", 2)));
        this.aspectButton.setImageBitmap(BitmapFactory.decodeStream(PermissionUtils.openResource(this,
                "drawable","icon_aspect", 2)));
        this.controlButton.setImageBitmap(BitmapFactory.decodeStream(PermissionUtils.openResource(this,
                "drawable","icon_control", 2)));
        this.zoomButton.setImageBitmap(BitmapFactory.decodeStream(PermissionUtils.openResource(this,
                "drawable","icon_zoom", 2)));
        this.pipButton.setImageBitmap(BitmapFactory.decodeStream(PermissionUtils.openResource(this,
                "drawable","icon_pip", 2)));
        this.brightnessIcon.setImageBitmap(BitmapFactory.decodeStream(PermissionUtils.openResource(this,
                "drawable","icon_brightness", 2)));
        this.contrastIcon.setImageBitmap(BitmapFactory.decodeStream(PermissionUtils.openResource(this,
                "drawable","icon_contrast", 2)));
        this.saturationIcon.setImageBitmap(BitmapFactory.decodeStream(PermissionUtils.openResource(this,
                "drawable","icon_saturation", 2)));
        this.hueIcon.setImageBitmap(BitmapFactory.decodeStream(PermissionUtils.openResource(this,
                "drawable","icon_hue", 2)));

        /* icon */
        Bitmap sessionBitmap = BitmapUtil.getSessionBitmap(frontItem);
        Bitmap bitmapTop = BitmapUtil.createTopBitmap(sessionBitmap);
        Bitmap bitmapLeft = BitmapUtil.tintBitmap(sessionBitmap, getColor(R.color.video_icon));
        this.topIcon.setImageBitmap(bitmapTop);
        this.leftIcon.setImageBitmap(bitmapLeft);

        /* set focus listener */
        this.resetButton.setOnClickListener(new VideoTVClickListener(this, 7));
        VideoTVClickListener videoTVClickListener = new VideoTVClickListener(this, 0);
        FocusListener focusListener = new FocusListener(this, 0);
        this.resetButton.setOnFocusChangeListener(focusListener);
        this.brightnessDownButton.setOnFocusChangeListener(focusListener);
        this.brightnessUpButton.setOnFocusChangeListener(focusListener);
        this.contrastDownButton.setOnFocusChangeListener(focusListener);
        this.contrastUpButton.setOnFocusChangeListener(focusListener);
        this.saturationDownButton.setOnFocusChangeListener(focusListener);
        this.saturationUpButton.setOnFocusChangeListener(focusListener);
        this.hueDownButton.setOnFocusChangeListener(focusListener);
        this.hueUpButton.setOnFocusChangeListener(focusListener);
        this.brightnessDownButton.setOnClickListener(videoTVClickListener);
        this.brightnessUpButton.setOnClickListener(videoTVClickListener);
        this.contrastDownButton.setOnClickListener(videoTVClickListener);
        this.contrastUpButton.setOnClickListener(videoTVClickListener);
        this.saturationDownButton.setOnClickListener(videoTVClickListener);
        this.saturationUpButton.setOnClickListener(videoTVClickListener);
        this.hueDownButton.setOnClickListener(videoTVClickListener);
        this.hueUpButton.setOnClickListener(videoTVClickListener);

        /* close button click here */
        this.closeButton.setOnClickListener(new VideoTVClickListener(this, 1));
        this.closeButton.setFocusable(true);
        this.closeButton.setFocusableInTouchMode(true);

        /* second close button */
        XIImageButtonTV closeButtonDup = findViewById(R.id.close_button_dup);
        closeButtonDup.setOnClickListener(new VideoTVClickListener(this, 2));

        /* aspect click here */
        this.aspectButton.setFocusable(true);
        this.aspectButton.setFocusableInTouchMode(true);
        this.aspectButton.setOnClickListener(new VideoTVClickListener(this, 3));

        /* zoom click here */
        this.zoomButton.setOnClickListener(new VideoTVClickListener(this, 4));

        /* control click here */
        this.controlButton.setOnClickListener(new VideoTVClickListener(this, 5));

        /* pip click here */
        this.pipButton.setVisibility(View.GONE);

        /* pip only, make invisible */
        this.pipImage.setVisibility(View.GONE);
        this.pipProgress.setVisibility(View.GONE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {

            /* make visible */
            this.pipButton.setVisibility(View.VISIBLE);

            /* pip only support api 24 or higher */
            this.pipButton.setFocusable(true);
            this.pipButton.setFocusableInTouchMode(true);
            this.pipButton.setOnClickListener(new VideoTVClickListener(this, 6));
        }

        /* load surface & video container */
        this.surfaceView = findViewById(R.id.surface_view);
        this.surfaceView.setBackgroundColor(Color.TRANSPARENT);
        this.videoContainer = findViewById(R.id.video_container);
        this.surfaceHolder = this.surfaceView.getHolder();

        /* update screen & menu */
        setUiState(0);
        this.channelText.setText(PermissionUtils.getSessionName(frontItem));
        this.sessionLabelText.setText(PermissionUtils.getSessionName(frontItem));
        this.menuPanel.setVisibility(View.GONE);
        this.controlBar.setVisibility(View.GONE);
        this.footerBar.setVisibility(View.GONE);
        this.adjustPanel.setVisibility(View.GONE);
        this.aspectButton.setEnabled(false);
        this.zoomButton.setEnabled(false);
        this.pipButton.setEnabled(false);
        this.controlButton.setEnabled(false);

        /* logo size */
        XCSize displaySize = XcUtils.getScreenSize(this);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.logoView.getLayoutParams();
        Bitmap logoBmp = BitmapFactory.decodeStream(PermissionUtils.openResource(this,
                "raw", "logo_word", 2));
        layoutParams.width = (displaySize.width / 8);
        layoutParams.height = (layoutParams.width * logoBmp.getHeight() / logoBmp.getWidth());
        this.logoView.setImageBitmap(logoBmp);

        /* background */
        int gc0 = BitmapUtil.resolveColor(this, R.color.gc0);
        int gc1 = BitmapUtil.resolveColor(this, R.color.gc1);
        GradientDrawable gradientBackground = new GradientDrawable();
        gradientBackground.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        gradientBackground.setGradientRadius(displaySize.width * 1.5f);
        gradientBackground.setColors(new int[]{gc0, gc1});
        this.backgroundView.setBackground(gradientBackground);

        /* hint text */
        String clickLabel = getString(R.string.full_screen_key_desc);
        String seekLabel = getString(R.string.progress_key_desc);
        String menuLabel = getString(R.string.menu_key_desc);
        String backLabel = getString(R.string.back_key_desc);
        String upDownLabel = getString(R.string.up_down_key_desc);
        String firstHint = clickLabel + ": " + getString(R.string.key_btn_text);
        String secondHint = seekLabel + ": " + getString(R.string.key_btn_text);
        String thirdHint = menuLabel + ": " + getString(R.string.key_btn_text);
        String fourthHint = backLabel + ": " + getString(R.string.key_btn_text);
        String fifthHint = upDownLabel + ": " + getString(R.string.key_btn_text);
        this.firstHintText.setText(firstHint);
        this.secondHintText.setText(secondHint);
        this.thirdHintText.setText(thirdHint);
        this.fourthHintText.setText(fourthHint);
        this.fifthHintText.setText(fifthHint);

        /* auto hide */
        if(this.autoHideTime == 0) {
            this.autoHideTime = SystemClock.uptimeMillis() + 300 * 1000;
        }
    }

    /**
     * While in picture-in-picture, onStop also returned early, so the callback, receiver and back
     * callback from before are still in place and nothing is added again.
     */
    @Override
    public final void onStart () {
        super.onStart();
        XcUtils.logDebug(TAG, "onStart");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if(isInPictureInPictureMode())
            {
                XcUtils.logDebug(TAG, "onStart in pip mode");
                return;
            }
        }

        /* set surface holder callback */
        this.surfaceHolder.addCallback(this);

        /* register for message */
        this.notifyReceiver = new NotifyReceiver(this, 12);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(
                this).registerReceiver(this.notifyReceiver, new IntentFilter(XCCenterNotify.ACTION));

        /* callback again after a stop */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && null != this.backCallback) {
            BackCallbackCompat.register(getOnBackInvokedDispatcher(), this.backCallback);
        }
    }

    @Override
    public final void onDestroy () {
        super.onDestroy();
        // closing the PiP window stops the activity still in PiP, so onStop left the receiver and
        // the channel to be released here.
        if(null != this.notifyReceiver) {
            // A non-null receiver here means onStop returned early in picture-in-picture, so the
            // channel unbind that onStop would have done happens here instead.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(this.notifyReceiver);
            this.notifyReceiver = null;
            XCCenterAction.getInstance().connectorChannelUnbind(this.channelId);
        }
    }

    /**
     * Resume and pause only log; binding follows the surface and start/stop instead.
     */
    @Override
    public final void onResume () {
        super.onResume();
        XcUtils.logDebug(TAG, "onResume");
    }

    @Override
    public final void onPause () {
        super.onPause();
        XcUtils.logDebug(TAG, "onPause");
    }

    /**
     * In picture-in-picture the video must keep playing in the small window, so nothing is
     * released here.
     */
    @Override
    public final void onStop () {
        super.onStop();
        XcUtils.logDebug(TAG, "onStop");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if(isInPictureInPictureMode()) {
                XcUtils.logDebug(TAG, "onStop in pip mode");
                return;
            }
        }

        /* remove surface holder callback */
        this.surfaceHolder.removeCallback(this);

        /* release media session */
        if (null != this.mediaSession) {
            this.mediaSession.release();
            this.mediaSession = null;
        }

        /* un-register for message */
        if(null != this.notifyReceiver) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(this.notifyReceiver);
            this.notifyReceiver = null;
        }

        /* un-callback if exist */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if(null != this.backCallback) {
                getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(this.backCallback);
            }
        }

        /* unbind if exist */
        XcUtils.logDebug(TAG, "onStop unbind");
        // surfaceBound is cleared after the unbind so that the first surfaceChanged after the next
        // onStart binds the channel again.
        XCCenterAction.getInstance().connectorChannelUnbind(this.channelId);
        this.surfaceBound = false;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        XcUtils.logDebug(TAG, "surface created");
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Helpers.logAppended(new StringBuilder("surface changed to format ").append(format)
                .append(" width ").append(width).append(" height "), height, TAG);
        // In picture-in-picture the window has just been resized, so the layout is recomputed with
        // no info panel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if(isInPictureInPictureMode()) {
                updateAspectRatioAndZoom(false, false, false);
            }
        }

        /* no need to bind if done */
        if(this.surfaceBound) {
            return;
        }

        /* bind for first start */
        XCCenterAction.getInstance().mediaConfigurePreview(null, this.surfaceHolder.getSurface());
        XCCenterAction.getInstance().connectorChannelBind(this.channelId, this.sessionId);
        this.surfaceBound = true;
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        XcUtils.logDebug(TAG, "surface destroyed");

        /* unbind channel */
        XCCenterAction.getInstance().connectorChannelUnbind(this.channelId);
    }

    @Override
    public final void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        XcUtils.logDebug(TAG,"onPictureInPictureModeChanged pip mode "+isInPictureInPictureMode);
        XcUtils.logDebug(TAG, "onPictureInPictureModeChanged pip mode " + isInPictureInPictureMode);
        if (isInPictureInPictureMode) {
            this.controlBar.setVisibility(View.GONE);
            this.menuPanel.setVisibility(View.GONE);
            this.footerBar.setVisibility(View.GONE);
            this.adjustPanel.setVisibility(View.GONE);
            if(this.uiState != 2) {
                this.logoView.setVisibility(View.GONE);
                this.leftIcon.setVisibility(View.GONE);
                this.loadingBar.setVisibility(View.GONE);
                this.subtitleText.setVisibility(View.GONE);
                this.sessionLabelText.setVisibility(View.GONE);
                this.pipImage.setVisibility(View.VISIBLE);
                this.pipProgress.setVisibility(View.VISIBLE);
            }
            Helpers.logAppended(new StringBuilder("enter PIP save aspect ").append(this.aspectMode)
                    .append(" and zoom "), this.zoomMode, TAG);
            this.savedAspectMode = this.aspectMode;
            this.savedZoomMode = this.zoomMode;
            this.aspectMode = 0;
            this.zoomMode = 0;
            updateAspectRatioAndZoom(false, false, false);
        } else {
            this.controlBar.setVisibility(View.VISIBLE);
            this.menuPanel.setVisibility(View.VISIBLE);
            this.footerBar.setVisibility(View.VISIBLE);
            this.adjustPanel.setVisibility(View.VISIBLE);
            if(this.uiState != 2) {
                this.logoView.setVisibility(View.VISIBLE);
                this.leftIcon.setVisibility(View.VISIBLE);
                this.loadingBar.setVisibility(View.VISIBLE);
                this.subtitleText.setVisibility(View.VISIBLE);
                this.sessionLabelText.setVisibility(View.VISIBLE);
                this.pipImage.setVisibility(View.GONE);
                this.pipProgress.setVisibility(View.GONE);
            }
            Helpers.logAppended(new StringBuilder("leave PIP restore aspect mode ")
                    .append(this.savedAspectMode).append(" and zoom "), this.savedZoomMode, TAG);
            this.aspectMode = this.savedAspectMode;
            this.zoomMode = this.savedZoomMode;
            updateAspectRatioAndZoom(false, false, false);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        Helpers.logValue("onKeyDown keyCode ", keyCode, TAG);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                if(this.menuPanel.getVisibility() == View.GONE) {
                    XcUtils.logDebug(TAG,"onKeyDown show menu");
                    this.menuPanel.setVisibility(View.VISIBLE);
                    this.controlBar.setVisibility(View.VISIBLE);
                    this.footerBar.setVisibility(View.VISIBLE);
                    this.closeButton.requestFocus();
                    return super.onKeyDown(keyCode, keyEvent);
                }
                break;
            }
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_POWER:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_ESCAPE:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_APP_SWITCH:
            case KeyEvent.KEYCODE_SLEEP: {
                /* check bcsh panel first */
                if(this.adjustPanel.getVisibility() == View.VISIBLE) {
                    XcUtils.logDebug(TAG,"onKeyDown back hide bcsh");
                    this.adjustPanel.setVisibility(View.GONE);
                    this.footerBar.setVisibility(View.VISIBLE);
                    return true;
                }
                if(this.menuPanel.getVisibility() == View.VISIBLE) {
                    XcUtils.logDebug(TAG,"onKeyDown back hide bars");
                    this.menuPanel.setVisibility(View.GONE);
                    this.controlBar.setVisibility(View.GONE);
                    this.footerBar.setVisibility(View.GONE);
                    return true;
                }
                XcUtils.logDebug(TAG,"onKeyDown unbind");
                XCCenterAction.getInstance().connectorChannelUnbind(this.channelId);
                return true;
            }
            default: {
                break;
            }
        }
        XcUtils.logDebug(TAG, "onKeyDown not processed");
        return super.onKeyDown(keyCode, keyEvent);
    }

    /* helper method */
    public final void setUiState(int state) {
        XcUtils.logDebug(TAG,"updateUI");

        String labelText = "";
        boolean videoVisible = false;
        switch(state) {
            case 0: {
                labelText = getString(R.string.connecting_label) + "...";
                break;
            }
            case 1: {
                labelText = getString(R.string.rebinding_label) + "...";
                break;
            }
            case 2: {
                videoVisible = true;
                break;
            }
            case 3: {
                labelText = getString(R.string.session_busy_text) + "...";
                break;
            }
            case 4: {
                labelText = getString(R.string.session_failed_text) + "...";
                break;
            }
            default: {
                break;
            }
        }

        /* update state first */
        this.uiState = state;

        /* for log */
        Helpers.logAppended(new StringBuilder("switch to state "), this.uiState, TAG);

        /* loading views are hidden while the session is shown */
        int visibility;
        // For example, state 2 gives GONE for the logo, icon, loading bar, labels and background,
        // and the label text stays empty.
        if (videoVisible) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }

        /* update resource */
        this.subtitleText.setText(labelText);
        this.logoView.setVisibility(visibility);
        this.leftIcon.setVisibility(visibility);
        this.loadingBar.setVisibility(visibility);
        this.subtitleText.setVisibility(visibility);
        this.sessionLabelText.setVisibility(visibility);
        this.backgroundView.setVisibility(visibility);

        /* control adjust panel for busy and failed states */
        if (this.uiState == 3 || this.uiState == 4) {
            this.adjustPanel.setVisibility(View.GONE);
            if (this.menuPanel.getVisibility() == View.VISIBLE) {
                this.footerBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /* private method */
    public final boolean usesScaleMode() {
        return ((this.flags & XCCenterNotify.MEDIA_SCALE) != 0);
    }

    /* helper method */
    public final void updateAspectRatioAndZoom(boolean updateAspect, boolean updateZoom,
                                               boolean showInfo) {
        // Negative factors are special modes: -1 autofit, -2 fit screen, -3 vertical. 0 means
        // original size, and any positive value is a plain scale.
        double zoomFactor = AppUtils.zoomFactor(this.zoomMode);
        XCFraction aspectRatio = new XCFraction(1, 1);

        /* seek container action */
        int screenOrientation = getResources().getConfiguration().orientation;
        XCSize screenSize = new XCSize(this.screenSize);
        // scale mode is tested before reform mode, so scale wins if both are set.
        // With neither, the method logs and returns before the info panel; flags starts at NONE,
        // so nothing happens until a mode bit is set.
        if (usesScaleMode()) {
            /* create surface size */
            XCSize containerSize = new XCSize(this.surfaceView.getWidth(),
                    this.surfaceView.getHeight());
            Pair<Double, Double> scaleFactors = AppUtils.calcScale(containerSize, screenSize, this.aspectMode,
                    this.zoomMode, screenOrientation, this.screenMode);

            /* use scale mode */
            XcUtils.logDebug(TAG,"updateAspectRatioAndZoom use scale mode");

            /* update ui for aspect ratio */
            aspectRatio = AppUtils.calcAspectRatio(containerSize, screenSize, this.aspectMode);

            /* set media scale */
            XCCenterAction.getInstance().mediaSendSetScale(scaleFactors.first,
                    scaleFactors.second);
        } else if ((this.flags & XCCenterNotify.MEDIA_REFORM) != 0) {

            /* create container size */
            XCSize containerSize = XcUtils.getScreenSize(this);
            XCSize contentSize = AppUtils.calcReformSize(containerSize, screenSize, this.aspectMode,
                    this.zoomMode, screenOrientation);

            /* update container layout */
            ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams)
                    this.videoContainer.getLayoutParams();

            /* use reform mode */
            XcUtils.logDebug(TAG,"updateAspectRatioAndZoom use reform mode");

            /* update ui for aspect ratio */
            aspectRatio = AppUtils.calcAspectRatio(containerSize,
                    screenSize, this.aspectMode);

            /* set force aspect ratio */
            if (this.aspectMode != 0) {
                if ((this.flags & XCCenterNotify.MEDIA_FORCE_ASPECT) != 0) {
                    XCCenterAction.getInstance().mediaSendSetForceAspectRatio(false);
                }
            } else {
                if ((this.flags & XCCenterNotify.MEDIA_FORCE_ASPECT) != 0) {
                    XCCenterAction.getInstance().mediaSendSetForceAspectRatio(true);
                }
            }

            /* update container size */
            Helpers.logAppended(new StringBuilder("updateAspectRatioAndZoom width ")
                    .append(contentSize.width).append(" height "), contentSize.height, TAG);
            containerParams.width = contentSize.width;
            containerParams.height = contentSize.height;
            this.videoContainer.setLayoutParams(containerParams);
        } else {

            /* incorrect state and neither update ui */
            XcUtils.logError(TAG,"updateAspectRatioAndZoom invalid AR and scale mode");
            return;
        }

        /* update ui */
        if (showInfo) {
            // Mode 0 shows the auto text and mode 1 the ignore text; any other mode shows the
            // computed ratio, so a result of 4/3 appears as "4:3".
            if (updateAspect) {

                /* hint for current aspect ratio */
                String aspectText;
                switch (this.aspectMode) {
                    case 0: {
                        aspectText = getString(R.string.aspect_mode_auto);
                        break;
                    }
                    case 1: {
                        aspectText = getString(R.string.aspect_mode_ignore);
                        break;
                    }
                    default: {
                        aspectText = aspectRatio.numerator + ":" +
                                aspectRatio.denominator;
                        break;
                    }
                }
                this.infoText.setText(aspectText);
            }

            /* update for infoPanel */
            if (updateZoom) {

                /* compose info text for zooming */
                String zoomText;
                if(zoomFactor == -1.0)
                {
                    zoomText = getString(R.string.autofit_mode);
                }
                else if(zoomFactor == -2.0)
                {
                    zoomText = getString(R.string.fit_screen_mode);
                }
                else if(zoomFactor == -3.0)
                {
                    zoomText = getString(R.string.vertical_mode);
                }
                else if(zoomFactor > 0.0)
                {
                    zoomText = (int)(zoomFactor * 100.0) + "%";
                }
                else if(zoomFactor == 0.0)
                {
                    zoomText = getString(R.string.original_mode);
                }
                else
                {
                    zoomText = "";
                }
                this.infoText.setText(zoomText);
            }

            /* make visible */
            this.infoPanel.setVisibility(View.VISIBLE);
            this.infoPanel.removeCallbacks(this.hideRunnable);
            this.infoPanel.postDelayed(this.hideRunnable, 1000L);
        }
    }

    /**
     * All four rows and the reset button are first dimmed to half (127 of 255 for icons, 0.5 alpha
     * for text), then only the row of the given view is restored to full, and only if that view
     * has focus. When focus leaves a control, everything therefore stays dimmed. Only views whose
     * class is exactly XIImageButtonTV, not a subclass, get focusChange.
     */
    public static void updateAdjustFocus(VideoTVActivity activity, View v) {
        XcUtils.logDebug(TAG, "updateBCSHFocus");
        if (v.getClass() == XIImageButtonTV.class) {
            ((XIImageButtonTV) v).focusChange();
        }

        /* half alpha for image views */
        int halfAlpha = 127;

        /* BC RESET */
        activity.resetButton.setAlpha(0.5f);

        /* BC */
        activity.brightnessValue.setAlpha(0.5f);
        activity.brightnessLabel.setAlpha(0.5f);
        activity.brightnessIcon.setImageAlpha(halfAlpha);

        /* CO */
        activity.contrastValue.setAlpha(0.5f);
        activity.contrastLabel.setAlpha(0.5f);
        activity.contrastIcon.setImageAlpha(halfAlpha);

        /* SA */
        activity.saturationValue.setAlpha(0.5f);
        activity.saturationLabel.setAlpha(0.5f);
        activity.saturationIcon.setImageAlpha(halfAlpha);

        /* HU */
        activity.hueValue.setAlpha(0.5f);
        activity.hueLabel.setAlpha(0.5f);
        activity.hueIcon.setImageAlpha(halfAlpha);

        if (v == activity.resetButton) {
            if (v.isFocused()) {
                activity.resetButton.setAlpha(1.0f);
            }
        } else if ((v == activity.brightnessDownButton) || (v == activity.brightnessUpButton)) {
            if (v.isFocused()) {
                activity.brightnessValue.setAlpha(1.0f);
                activity.brightnessLabel.setAlpha(1.0f);
                activity.brightnessIcon.setImageAlpha(255);
            }
        } else if ((v == activity.contrastDownButton) || (v == activity.contrastUpButton)) {
            if (v.isFocused()) {
                activity.contrastValue.setAlpha(1.0f);
                activity.contrastLabel.setAlpha(1.0f);
                activity.contrastIcon.setImageAlpha(255);
            }
        } else if ((v == activity.saturationDownButton) || (v == activity.saturationUpButton)) {
            if (v.isFocused()) {
                activity.saturationValue.setAlpha(1.0f);
                activity.saturationLabel.setAlpha(1.0f);
                activity.saturationIcon.setImageAlpha(255);
            }
        } else if ((v == activity.hueDownButton) || (v == activity.hueUpButton)) {
            if (v.isFocused()) {
                activity.hueValue.setAlpha(1.0f);
                activity.hueLabel.setAlpha(1.0f);
                activity.hueIcon.setImageAlpha(255);
            }
        }
    }

    /**
     * Builds a warning with a single close button. The helper's fields are cleared before create
     * and filled after, so the dialog and both listeners are attached to the built dialog. The
     * positive button and the dismiss callback each get their own VideoDialogListener, and the
     * dialog is stored in the activity before it is shown.
     */
    public static void showConfirmDialog(VideoTVActivity videoTVActivity) {

        /* create alert will unbind only */
        AlertDialog.Builder builder = ButtonDialog.newBuilder(videoTVActivity,
                videoTVActivity.getString(R.string.dialog_warning), videoTVActivity.getString(R.string.session_shutdown_text) + ".");

        /* warning need */
        String closeLabel = videoTVActivity.getString(R.string.close_button);
        ButtonDialog alertHelper = new ButtonDialog(1);
        alertHelper.dialog = null;
        alertHelper.dismissCallback = null;
        alertHelper.positiveListener = null;
        alertHelper.neutralListener = null;
        alertHelper.negativeListener = null;
        alertHelper.setButtons(builder, closeLabel, "", "");

        /* create dialog */
        AlertDialog alertDialog = alertHelper.create(builder);
        alertHelper.dialog = alertDialog;

        /* create listeners */
        alertHelper.positiveListener = new VideoDialogListener(videoTVActivity);
        alertHelper.dismissCallback = new VideoDialogListener(videoTVActivity);

        /* keep and show dialog */
        videoTVActivity.dialog = alertDialog;
        alertDialog.show();
    }

    /* hides the info panel */
    public final HideControlsTask hideRunnable = new HideControlsTask(this, 0);
}
