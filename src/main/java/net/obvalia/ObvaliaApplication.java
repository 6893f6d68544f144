/*
 * Sets up the shared streaming state, runs the network streaming service and handles the
 * screen-capture permission flow for the app. initialize fills the NetworkState singleton from
 * saved settings and fixed values, saves the settings, then calls startNetstreamService, which
 * registers a local receiver, starts the service, binds the two center singletons and starts
 * scanning; streamMode moves from 0 to 1 to 2 along the way. release undoes this in order and ends
 * by setting streamMode back to 0. acceptIncomingConnection checks the capture service, broadcast
 * and incoming state, and the audio permission, then opens the system capture dialog with request
 * code 1000, or asks for audio with code 1001. onScreenMirrorPermissionResult clears the flag that
 * call set, then either starts and binds the capture service or unwinds the connection.
 */
package net.obvalia;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.projection.MediaProjectionConfig;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.callbacks.BroadcastSubscription;
import app.callbacks.OwnerCallback;
import app.screens.ScreenManager;
import app.util.Helpers;
import app.util.PermissionUtils;
import app.util.UiHelpers;
import app.util.XcUtils;

import java.io.File;
import java.util.ArrayList;

import notification.NotificationHelper;

import core.ImageSettings;
import app.notify.NotifyReceiver;
import core.SettingsStore;

import net.obvalia.mobile.FrontActivity;
import net.obvalia.tv.FrontTVActivity;
import net.dortevo.xctool.ActivityTracker;
import net.dortevo.xctool.AvatarField;
import net.dortevo.xctool.BitrateMode;
import net.dortevo.xctool.CaptureIntentHelper;
import net.dortevo.xctool.ConnectionListener;
import net.dortevo.xctool.FrontItem;
import net.dortevo.xctool.HttpClientHolder;
import net.dortevo.xctool.LatencyOption;
import net.dortevo.xctool.NetworkScanner;
import net.dortevo.xctool.NetworkState;
import net.dortevo.xctool.ResolutionLevel;
import net.dortevo.xctool.RetryState;
import net.dortevo.xctool.StreamIds;
import net.dortevo.xctool.XCApplication;
import net.dortevo.xctool.XCCaptureService;
import net.dortevo.xctool.XCCastMethod;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCDirection;
import net.dortevo.xctool.XCNetstreamService;
import net.dortevo.xctool.XCXID;

public class ObvaliaApplication extends XCApplication
{
    /**
     * The no-argument Handler constructor binds to the looper of the thread that initializes this
     * class, so runOnMainThread posts to the main thread only when that is the thread running this
     * initializer.
     */
    public static final Handler mainHandler = new Handler();

    public String text = "";
    public RetryState retryState = new RetryState();
    /**
     * True from the moment acceptIncomingConnection asks for the capture dialog until
     * onScreenMirrorPermissionResult runs, or until it is found that no dialog can be shown; while
     * true, acceptIncomingConnection returns at once.
     */
    public boolean captureRequested = false;

    /**
     * Non-null only between a startNetstreamService call and the stopNetstreamService call that
     * unregisters it.
     */
    public NotifyReceiver notifyReceiver = null;
    /**
     * Passed to NetworkScanner.start in startNetstreamService and stays the same object for the
     * life of the application.
     */
    public final OwnerCallback scanListener = new OwnerCallback(24, this);

    /**
     * streamMode 0 is the uninitialized state: initialize checks it before doing any setup, and
     * release refuses to run while it holds.
     */
    public ObvaliaApplication()
    {
        // base application state
        streamMode = 0;
        active = false;
        wasStarted = false;
        captureService = null;
        captureConnection = null;
        streamIdZero = new XCXID();
        streamIdOne = new XCXID();
        lifecycleCallbacks = new ActivityTracker(this);
    }

    /**
     * On the main thread the action runs before this method returns; from any other thread it is
     * queued on mainHandler and runs later, so callers must not expect its effects right away.
     */
    public static void runOnMainThread(ObvaliaApplication app, Runnable action)
    {
        if(Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            action.run();
        }
        else
        {
            mainHandler.post(action);
        }
    }

    /**
     * Maps the result to audioPermissionState: RESULT_CANCELED gives 3, and any other code,
     * RESULT_OK included, gives 2. Either value is at least 1, so the next
     * acceptIncomingConnection call goes on to screen capture without asking for audio again.
     */
    public static void onAudioPermissionResult(int resultCode)
    {
        Helpers.logValue("audioMirrorPermissionResult resultCode ", resultCode, "ObvaliaApplication");
        if(resultCode == Activity.RESULT_CANCELED)
        {
            XcUtils.logDebug("ObvaliaApplication", "audioMirrorPermissionResult audio permissions cancelled");
            NetworkState.getInstance().audioPermissionState = 3;
        }
        else
        {
            XcUtils.logDebug("ObvaliaApplication", "audioMirrorPermissionResult audio permissions granted");
            NetworkState.getInstance().audioPermissionState = 2;
        }
    }

    /**
     * Each step checks for null before acting, so this can be called when nothing was bound or
     * started; release and both failure paths of onScreenMirrorPermissionResult rely on that.
     */
    public static void stopCaptureService(final Context context)
    {
        XcUtils.logDebug("ObvaliaApplication", "stopCaptureService");
        // Static and taking any Context, so it reaches the shared connection and service fields
        // through the application context, not through this instance.
        XCApplication app = (XCApplication)context.getApplicationContext();
        XcUtils.logDebug("XCApplication", "unbindCaptureService");
        if(app.captureConnection != null)
        {
            XcUtils.logDebug("XCApplication", "unbind service");
            // The connection is unbound before it is set to null; a later bind in
            // onScreenMirrorPermissionResult sees null and creates a new ConnectionListener.
            app.unbindService(app.captureConnection);
            app.captureConnection = null;
        }
        else
        {
            XcUtils.logDebug("XCApplication", "no service connection");
        }
        if(app.captureService != null)
        {
            app.captureService = null;
        }
        else
        {
            XcUtils.logDebug("XCApplication", "no service");
        }
        // Called even when nothing was bound; the boolean it returns is only logged, and the state
        // reset below happens whatever it returns.
        boolean result = context.stopService(new Intent(context, XCCaptureService.class));
        // Resets audioPermissionState to 0 so the next acceptIncomingConnection checks the audio
        // permission again.
        NetworkState.getInstance().broadcastSubscription = new BroadcastSubscription(2, false);
        NetworkState.getInstance().audioPermissionState = 0;
        XcUtils.logDebug("ObvaliaApplication", "stopCaptureService result " + result);
    }

    /**
     * The activity is the target of both the permission request and startActivityForResult, so the
     * results of request codes 1001 and 1000 come back through it.
     */
    public final void acceptIncomingConnection(final Activity activity)
    {
        XcUtils.logDebug("ObvaliaApplication", "acceptIncomingConnection start");
        if(this.captureRequested)
        {
            XcUtils.logDebug("ObvaliaApplication", "acceptIncomingConnection already requested screen capture");
            return;
        }

        // Read once here and used for both the log and the exit check below, so a change during
        // the scan does not split the decision.
        boolean broadcast = NetworkState.getInstance().broadcastSubscription.isActive();

        ActivityManager manager = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
        boolean captureServiceRunning = false;
        // Matches by class name against the running services; on any match the scan stops and the
        // method later exits without asking for capture again.
        for(ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if(XCCaptureService.class.getName().equals(serviceInfo.service.getClassName()))
            {
                captureServiceRunning = true;
                break;
            }
        }

        XCXID channelId = new XCXID();
        boolean incoming = XCCenterAction.getInstance().connectorChannelIsIncoming(channelId);
        XcUtils.logDebug("ObvaliaApplication", "acceptIncomingConnection incomingConnection " + incoming);

        if(captureServiceRunning)
        {
            XcUtils.logDebug("ObvaliaApplication", "acceptIncomingConnection already with capture service");
        }

        if(broadcast)
        {
            XcUtils.logDebug("ObvaliaApplication", "acceptIncomingConnection broadcast mode");
        }

        // Since && binds tighter than ||, this reads running || (!broadcast && !incoming): exit
        // when capture already runs, or when there is neither broadcast mode nor an incoming
        // channel.
        if(captureServiceRunning || !broadcast && !incoming)
        {
            XcUtils.logDebug("ObvaliaApplication", "acceptIncomingConnection exit");
            return;
        }

        // Counts only input devices. For example, a microphone plus a speaker gives a count of 1,
        // which is enough to enter the audio branch below.
        ArrayList<AudioDeviceInfo> audioDevices = XcUtils.listAudioDevices(this);
        int sourceCount = 0;
        for(int i = 0; i < audioDevices.size(); ++i)
        {
            AudioDeviceInfo device = audioDevices.get(i);
            if(device.isSource())
            {
                ++sourceCount;
            }
        }
        XcUtils.logDebug("ObvaliaApplication", "acceptIncomingConnection audio sources count " + sourceCount);

        // With no audio source configured, or no input device, the audio check is skipped and the
        // flow goes straight to screen capture.
        if(!NetworkState.getInstance().audioSourceId.isEmpty() && sourceCount != 0)
        {
            XcUtils.logDebug("ObvaliaApplication", "acceptIncomingConnection audio enabled");
            final int audioPermission = PermissionUtils.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            Helpers.logValue("acceptIncomingConnection audio permission ", audioPermission, "ObvaliaApplication");
            // An already-granted permission is recorded as 2 here, so the prompt below is skipped
            // even when the state was 0.
            if(audioPermission == PackageManager.PERMISSION_GRANTED)
            {
                NetworkState.getInstance().audioPermissionState = 2;
            }
            XcUtils.logDebug("ObvaliaApplication", "acceptIncomingConnection audio permission state " + NetworkState.getInstance().audioPermissionState);
            // audioPermissionState is 0 after initialize or stopCaptureService, 2 when granted and 3 when
            // denied. Only values below 1 prompt, so a recorded denial lets capture go ahead
            // without audio and without asking again.
            if(NetworkState.getInstance().audioPermissionState < 1)
            {
                try
                {
                    XcUtils.logDebug("ObvaliaApplication", "acceptIncomingConnection request audio permissions");
                    // Returns right after asking, so capture is not requested in this call; it
                    // continues only when acceptIncomingConnection is called again, by which time
                    // onAudioPermissionResult has set the state to 2 or 3.
                    PermissionUtils.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 1001);
                }
                catch(Exception ex)
                {
                    XcUtils.logError("ObvaliaApplication", "acceptIncomingConnection failed on request permissions " + ex.getLocalizedMessage());
                }
                return;
            }
        }

        // Set before the system dialog is requested. It is cleared in onScreenMirrorPermissionResult,
        // so repeated calls while the dialog is open do nothing, or below when no dialog is shown.
        this.captureRequested = true;
        XcUtils.logDebug("ObvaliaApplication", "acceptIncomingConnection get capture intent");
        Intent screenMirrorIntent = null;
        // a screen capture intent is only needed when screen casting is configured
        if(!NetworkState.getInstance().displaySourceId.isEmpty() && (NetworkState.getInstance().captureFlags & 4) != 0)
        {
            CaptureIntentHelper.getInstance();
            XcUtils.logDebug("CaptureIntentHelper", "getIntent test flag false");
            // On API 34 and above, the intent is built with a config that lets the user choose
            // what is captured; on older levels the plain intent is used.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            {
                MediaProjectionConfig config = MediaProjectionConfig.createConfigForUserChoice();
                MediaProjectionManager projectionManager = (MediaProjectionManager)this.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                // A missing projection manager leaves the intent null, which leads to the
                // no-intent branch below and resets captureRequested.
                if(projectionManager == null)
                {
                    XcUtils.logError("CaptureIntentHelper", "getIntent failed on getSystemService PROJECTION");
                }
                else
                {
                    XcUtils.logDebug("CaptureIntentHelper", "getIntent create screen capture intent with config");
                    screenMirrorIntent = projectionManager.createScreenCaptureIntent(config);
                }
            }
            else
            {
                MediaProjectionManager projectionManager = (MediaProjectionManager)this.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                if(projectionManager == null)
                {
                    XcUtils.logError("CaptureIntentHelper", "getIntent failed on getSystemService PROJECTION");
                }
                else
                {
                    XcUtils.logDebug("CaptureIntentHelper", "getIntent create screen capture intent");
                    screenMirrorIntent = projectionManager.createScreenCaptureIntent();
                }
            }
        }
        // Request code 1000 keeps this result apart from the audio request, which uses 1001.
        if(screenMirrorIntent != null)
        {
            XcUtils.logDebug("ObvaliaApplication", "acceptIncomingConnection start activity for result");
            activity.startActivityForResult(screenMirrorIntent, 1000);
        }
        else
        {
            XcUtils.logWarning("ObvaliaApplication", "acceptIncomingConnection no capture intent");
            // Reset here because no dialog will come back to clear it, which lets a later call try
            // again.
            this.captureRequested = false;
            XcUtils.logDebug("ObvaliaApplication", "acceptIncomingConnection exit");
        }
    }

    /**
     * Returns 1 without changes when streamMode is already above 0, and 0 after a full setup. A
     * second call without release in between does nothing.
     */
    public final int initialize()
    {
        if(streamMode > 0)
        {
            XcUtils.logDebug("ObvaliaApplication", "already initialized");
            return 1;
        }

        XcUtils.logDebug("ObvaliaApplication", "configure");

        String deviceName = XcUtils.deviceModelName();
        XcUtils.logDebug("ObvaliaApplication", "configure with name " + deviceName);

        // The loaded object is both read and changed below, and the same object is saved again
        // afterwards.
        ImageSettings settings = SettingsStore.getInstance().load(this);

        // isPaused is set to true only on API 24 and above; on older levels it keeps whatever
        // value it already had.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            NetworkState.getInstance().isPaused = true;
        }
        // The audio source comes from saved settings, while the display source is always the fixed
        // streamer display ID.
        NetworkState.getInstance().audioSourceId = new XCXID(settings.audioSource);
        NetworkState.getInstance().displaySourceId = new XCXID(StreamIds.STREAMER_DISPLAY);
        NetworkState.getInstance().isConnected = true;
        NetworkState.getInstance().isRunning = true;
        NetworkState.getInstance().audioPermissionState = 0;
        NetworkState.getInstance().lastIndex = 2;
        NetworkState.getInstance().anchorPosition = settings.anchorPosition;
        NetworkState.getInstance().markPosition = 2;
        NetworkState.getInstance().latency = settings.latency;
        NetworkState.getInstance().bitrateMode = settings.bitrateMode;
        NetworkState.getInstance().qualityMode = 1;
        NetworkState.getInstance().resolutionLevel = settings.resolution;
        // From here on, bitrate, latency ("3000") and resolution ("low") are fixed values. New
        // objects built from them are written back into settings, so the save below stores these values
        // rather than the loaded ones.
        NetworkState.getInstance().markPosition = 1;
        NetworkState.getInstance().bitrateMode = new BitrateMode();
        NetworkState.getInstance().latency = new LatencyOption("3000");
        NetworkState.getInstance().resolutionLevel = new ResolutionLevel("low");
        settings.bitrateMode = new BitrateMode(NetworkState.getInstance().bitrateMode);
        settings.latency = new LatencyOption(NetworkState.getInstance().latency);
        settings.resolution = new ResolutionLevel(NetworkState.getInstance().resolutionLevel);

        // A fresh install with no stored name takes the device model name, and the save below
        // stores it so the next load keeps it.
        if(settings.userName.isEmpty())
        {
            settings.userName.setFromString(deviceName);
        }
        // Saved after the name is filled, because userNameId below is built from settings.userName.
        SettingsStore.getInstance().save(this, settings);

        NetworkState.getInstance().retryCount = 1;
        NetworkState.getInstance().errorCount = 6;
        NetworkState.getInstance().timeoutCount = 1;
        NetworkState.getInstance().frameCount = 2;
        NetworkState.getInstance().dropCount = 1;
        NetworkState.getInstance().bitrateIndex = 1;
        NetworkState.getInstance().bufferIndex = 13;
        NetworkState.getInstance().widthIndex = 2;
        NetworkState.getInstance().heightIndex = 1;
        NetworkState.getInstance().sessionId = 1;
        NetworkState.getInstance().qualityIndex = 2;
        NetworkState.getInstance().stateCode = 2;

        NetworkState.getInstance().pendingItems.add(new Pair<Integer, Integer>(1, 12));

        NetworkState.getInstance().completedItems.add(new Pair<Integer, Integer>(1, 104));
        NetworkState.getInstance().completedItems.add(new Pair<Integer, Integer>(13, 120));
        NetworkState.getInstance().completedItems.add(new Pair<Integer, Integer>(2, 126));

        NetworkState.getInstance().initialCode = 1094862674;
        NetworkState.getInstance().defaultCode = 1094862674;
        NetworkState.getInstance().totalCount = 23;
        // On API 30 and above, 23 OR 0x20 becomes 55; on older levels totalCount stays 23.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            NetworkState.getInstance().totalCount |= 0x20;
        }
        NetworkState.getInstance().lastUpdateTime = 60149;
        NetworkState.getInstance().sampleCount = 10;
        NetworkState.getInstance().captureFlags = 4;
        NetworkState.getInstance().playbackFlags = 4;
        NetworkState.getInstance().outputFlags = 4;
        NetworkState.getInstance().inputFlags = 4;
        NetworkState.getInstance().inputDirection = new XCDirection(2);
        NetworkState.getInstance().outputDirection = new XCDirection(1);
        NetworkState.getInstance().defaultDirection = new XCDirection(3);
        // secondId is newly random on every initialize, while systemId is built from a fixed
        // string and userNameId from the saved name, so only secondId changes between starts.
        NetworkState.getInstance().secondId = new XCXID().setFromRandom();
        NetworkState.getInstance().systemId = new XCXID().setFromString("obvalia.system");
        NetworkState.getInstance().userNameId = new XCXID(settings.userName);
        NetworkState.getInstance().avatarField = new AvatarField(settings.avatarData);
        // The capture method is always added first and the stream method second, after the list is
        // cleared, so it holds exactly these two entries however often initialize runs.
        XCCastMethod captureMethod = new XCCastMethod(1, 1, 0);
        XCCastMethod streamMethod = new XCCastMethod(0, 2, 1);
        // In broadcast mode, the stream method's first two fields come from the broadcast subscription
        // instead of (0, 2).
        if(NetworkState.getInstance().broadcastSubscription.isActive())
        {
            // Reads the subscription target as a String and hashes it; the third field stays 1 as
            // in the default.
            streamMethod = new XCCastMethod(BroadcastSubscription.hashOf((String)NetworkState.getInstance().broadcastSubscription.target), NetworkState.getInstance().broadcastSubscription.mode, 1);
        }
        NetworkState.getInstance().castMethods.clear();
        NetworkState.getInstance().castMethods.add(captureMethod);
        NetworkState.getInstance().castMethods.add(streamMethod);
        // Both singletons are obtained here, before startNetstreamService binds them to the
        // service.
        XCCenterNotify.getInstance();
        XCCenterAction.getInstance();

        XcUtils.logDebug("ObvaliaApplication", "set initialized state");
        // Set to 1 before the service starts; startNetstreamService raises it to 2 only after a
        // successful start. If startService throws, it stays at 1, and a later initialize still
        // returns 1.
        streamMode = 1;

        XcUtils.logDebug("ObvaliaApplication", "initialize");
        startNetstreamService();
        XcUtils.logDebug("ObvaliaApplication", "initialize done");
        return 0;
    }

    /**
     * Does nothing while streamMode is 0 or below. It tears down channels and broadcast before the
     * capture service, and the network service before the singletons. NetworkState is released
     * last, after stopCaptureService has written its reset values into it.
     */
    public final void release()
    {
        if(streamMode <= 0)
        {
            XcUtils.logError("ObvaliaApplication", "not initialized");
            return;
        }

        XcUtils.logDebug("ObvaliaApplication", "release");

        XcUtils.logDebug("ObvaliaApplication", "clear notifications");
        NotificationHelper.getInstance().clearAll(this);

        XcUtils.logDebug("ObvaliaApplication", "unbind all");
        // A fresh XCXID is passed, the same value acceptIncomingConnection and
        // onScreenMirrorPermissionResult pass to the channel calls.
        XCCenterAction.getInstance().connectorChannelUnbind(new XCXID());

        XcUtils.logDebug("ObvaliaApplication", "stop broadcast");
        XCCenterAction.getInstance().connectorStopBroadcast();

        XcUtils.logDebug("ObvaliaApplication", "stop capture service");
        stopCaptureService(this);

        XcUtils.logDebug("ObvaliaApplication", "reset stream start");
        // Cleared only here in this class, after capture has stopped and before the network
        // service is stopped.
        wasStarted = false;

        XcUtils.logDebug("ObvaliaApplication", "stop network service");
        stopNetstreamService();

        XcUtils.logDebug("ObvaliaApplication", "release network scanning");
        XcUtils.logDebug("NetworkScanner", "release");
        // The instance is cleared under the class lock; stopNetstreamService has already stopped
        // the scanner before this line runs.
        synchronized(NetworkScanner.class)
        {
            NetworkScanner.instance = null;
        }

        XcUtils.logDebug("ObvaliaApplication", "release main menu");
        ScreenManager.release();

        XcUtils.logDebug("ObvaliaApplication", "release app settings manager");
        SettingsStore.release();

        XcUtils.logDebug("ObvaliaApplication", "release web");
        HttpClientHolder.release();

        XcUtils.logDebug("ObvaliaApplication", "release notification manager");
        NotificationHelper.release();

        XcUtils.logDebug("ObvaliaApplication", "release config");
        NetworkState.releaseInstance();

        // Back to 0 so the next initialize runs the full setup again.
        streamMode = 0;
        XcUtils.logDebug("ObvaliaApplication", "release done");
    }

    /**
     * captureRequested is cleared first, so every outcome below allows a new request. After that
     * comes a cancel path, a start path when a broadcast or a channel is still in progress, and a
     * log-only path when neither is.
     */
    public final void onScreenMirrorPermissionResult(final int resultCode, final Intent data)
    {
        Helpers.logValue("screenMirrorPermissionResult resultCode ", resultCode, "ObvaliaApplication");
        this.captureRequested = false;
        // On cancel, everything acceptIncomingConnection led to is undone: the capture service,
        // the channel binding and the broadcast.
        if(resultCode == Activity.RESULT_CANCELED)
        {
            XcUtils.logDebug("ObvaliaApplication", "screenMirrorPermissionResult stop capture service");
            ObvaliaApplication.stopCaptureService(this);

            XcUtils.logDebug("ObvaliaApplication", "screenMirrorPermissionResult unbind");
            XCCenterAction.getInstance().connectorChannelUnbind(new XCXID());

            XcUtils.logDebug("ObvaliaApplication", "screenMirrorPermissionResult sync");
            XCCenterAction.getInstance().connectorSync();

            XcUtils.logDebug("ObvaliaApplication", "screenMirrorPermissionResult stop broadcast");
            XCCenterAction.getInstance().connectorStopBroadcast();
        }
        else if(NetworkState.getInstance().broadcastSubscription.isActive() || XCCenterAction.getInstance().connectorChannelIsInProgress(new XCXID()))
        {
            XcUtils.logDebug("ObvaliaApplication", "screenMirrorPermissionResult try to start capture");
            XcUtils.logDebug("ObvaliaApplication", "startCaptureService");
            Intent captureIntent = new Intent(this, XCCaptureService.class);
            // The notification is built with FrontTVActivity on a television and FrontActivity on
            // other devices.
            captureIntent.putExtra("CAPTURE_SERVICE_NOTIFICATION", XCApplication.isTelevision(this) ? UiHelpers.captureNotification(this, FrontTVActivity.class) : UiHelpers.captureNotification(this, FrontActivity.class));
            captureIntent.putExtra("CAPTURE_SERVICE_RESULT_INTENT", data);
            // The service gets the projection grant as two extras, the result code and the data
            // intent; both come from the capture dialog.
            captureIntent.putExtra("CAPTURE_SERVICE_RESULT_CODE", resultCode);

            boolean serviceStarted = false;
            ComponentName name = null;
            try
            {
                // startService can throw IllegalStateException when the app may not start a
                // service, such as from the background on API 26 and above; in that case the
                // service is not bound below.
                name = this.startService(captureIntent);
                serviceStarted = true;
            }
            catch(IllegalStateException ex)
            {
                // Shows two messages, then unwinds like the cancel path, except that the broadcast
                // is not stopped here.
                SparseArray<Object> params = new SparseArray<>();
                XcUtils.logDebug("ObvaliaApplication", "startCaptureService illegal state exception " + ex.getMessage());
                params.put(32, 17);
                UiHelpers.showMessage(this, params);

                params = new SparseArray<>();
                params.put(32, 18);
                UiHelpers.showMessage(this.getApplicationContext(), params);

                XcUtils.logDebug("ObvaliaApplication", "screenMirrorPermissionResult stop capture service");
                ObvaliaApplication.stopCaptureService(this);

                XcUtils.logDebug("ObvaliaApplication", "screenMirrorPermissionResult unbind");
                XCCenterAction.getInstance().connectorChannelUnbind(new XCXID());

                XcUtils.logDebug("ObvaliaApplication", "screenMirrorPermissionResult sync");
                XCCenterAction.getInstance().connectorSync();
            }
            // Binding uses flags 0, so it attaches to the service started above and does not
            // create one itself.
            if(serviceStarted)
            {
                XcUtils.logDebug("ObvaliaApplication", "startCaptureService service name " + (name != null ? name.toString() : "Not started service"));
                XCApplication app = (XCApplication)this.getApplicationContext();
                XcUtils.logDebug("XCApplication", "bindCaptureService");
                // An existing connection is kept, so a second result does not bind twice;
                // stopCaptureService is what sets it back to null.
                if(app.captureConnection == null)
                {
                    app.captureConnection = new ConnectionListener(0, app);
                    XcUtils.logDebug("XCApplication", "bind result " + app.bindService(new Intent(app, XCCaptureService.class), app.captureConnection, 0));
                }
                else
                {
                    XcUtils.logDebug("XCApplication", "already binded");
                }
            }
            // Only for a direct session, not a broadcast: if the in-progress session can be found,
            // a message naming it and the channel is shown; otherwise nothing is shown.
            if(!NetworkState.getInstance().broadcastSubscription.isActive())
            {
                XCXID sessionId = new XCXID();
                sessionId = XCCenterAction.getInstance().connectorGetInProgressSessionID(sessionId);
                XCXID channelId = new XCXID();
                channelId = XCCenterAction.getInstance().connectorGetInProgressChannelID(channelId);

                FrontItem session = XCCenterNotify.getInstance().getSession(sessionId);
                SparseArray<Object> params = new SparseArray<>();
                if(session != null)
                {
                    params.put(32, 0);
                    params.put(6, UiHelpers.idLabel(this.getApplicationContext(), channelId));
                    params.put(4, 3);
                    params.put(0, PermissionUtils.getSessionName(session));
                    params.put(3, Boolean.FALSE);
                    UiHelpers.showMessage(this.getApplicationContext(), params);
                }
            }
        }
        else
        {
            XcUtils.logDebug("ObvaliaApplication", "screenMirrorPermissionResult timeout connection");
        }
    }

    /**
     * The receiver is registered before the service starts. If startService throws, the method
     * returns with streamMode unchanged and the receiver still registered, and
     * stopNetstreamService will unregister it later.
     */
    public final void startNetstreamService()
    {
        XcUtils.logDebug("ObvaliaApplication", "startNetstreamService");

        Intent intent = new Intent(this, XCNetstreamService.class);

        XcUtils.logDebug("ObvaliaApplication", "register receiver");
        XCCenterNotify.getInstance();
        notifyReceiver = new NotifyReceiver(this, 0);
        // Listens only for XCCenterNotify.ACTION through the app-local broadcast manager, not
        // system-wide.
        LocalBroadcastManager.getInstance(this).registerReceiver(notifyReceiver, new IntentFilter(XCCenterNotify.ACTION));

        intent.putExtra("NETSTREAM_SERVICE_NOTIFICATION", XCApplication.isTelevision(this) ? UiHelpers.netstreamNotification(this, FrontTVActivity.class) : UiHelpers.netstreamNotification(this, FrontActivity.class));

        ComponentName serviceName;
        try
        {
            serviceName = this.startService(intent);
        }
        catch(IllegalStateException ex)
        {
            SparseArray<Object> params = new SparseArray<>();
            XcUtils.logDebug("ObvaliaApplication", "illegal state exception " + ex.getMessage());
            params.put(32, 17);
            UiHelpers.showMessage(this.getApplicationContext(), params);
            return;
        }
        XcUtils.logDebug("ObvaliaApplication", "start name " + (serviceName != null ? serviceName.toString() : "Not started service"));

        // Binding and scanning happen only after a successful start, and streamMode 2 is set last
        // to mark the service as running.
        XCCenterAction.getInstance().bindNetworkService(this);
        XCCenterNotify.getInstance().bindNetworkService(this);
        NetworkScanner.getInstance().start(this, scanListener);
        streamMode = 2;
    }

    /**
     * Lowers streamMode to 1 first, then undoes startNetstreamService in roughly reverse order:
     * scanner, receiver, the two center bindings, then the service. Each center is unbound before
     * it is released.
     */
    public final void stopNetstreamService()
    {
        XcUtils.logDebug("ObvaliaApplication", "stopNetstreamService");
        streamMode = 1;

        // The scan thread runs on every API level, so it is stopped on every level too.
        if(NetworkScanner.instance != null)
        {
            XcUtils.logDebug("ObvaliaApplication", "stop scanner");
            NetworkScanner.getInstance().stop(this);
        }
        if(notifyReceiver != null)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyReceiver);
            // Cleared so a second stop call skips the unregister step.
            notifyReceiver = null;
        }

        XcUtils.logDebug("ObvaliaApplication", "unbind center action service");
        XCCenterAction.getInstance().unbindNetworkService(this);
        XcUtils.logDebug("ObvaliaApplication", "release center action");
        XCCenterAction.release();

        XcUtils.logDebug("ObvaliaApplication", "unbind center notify service");
        XCCenterNotify.getInstance().unbindNetworkService(this);
        XcUtils.logDebug("ObvaliaApplication", "release center notify");
        XCCenterNotify.release();

        XcUtils.logDebug("ObvaliaApplication", "stop service result " + this.stopService(new Intent(this, XCNetstreamService.class)));
    }

    @Override
    public final void onCreate()
    {
        super.onCreate();

        // Sets the shared logging level once, at process start, before any other code in this
        // class logs.
        XcUtils.logLevel = 0;

        // The settings folder is created under internal storage at startup; if mkdirs fails, it is
        // only logged and startup goes on.
        File internalsFolder = new File(this.getFilesDir(), "/settings/");
        if(!internalsFolder.exists())
        {
            if(!internalsFolder.mkdirs())
            {
                XcUtils.logError("ObvaliaApplication", "failed on createDir createInternalAppSettingsFolder");
            }
        }
    }
}
