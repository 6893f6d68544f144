/*
 * Base application class offering device-type checks, lazily built stream ids, and error reporting
 * through XCCenterNotify. It holds the capture service that a mode-0 ConnectionListener sets on
 * connect and clears on disconnect. It registers its activity lifecycle callbacks in onCreate.
 * AudioCapture reads wasStarted to decide whether to push audio buffers.
 */
package net.dortevo.xctool;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import app.util.XcUtils;

public abstract class XCApplication extends Application {
	/**
	 * Registered in onCreate, so it must be assigned before then.
	 */
	public ActivityTracker lifecycleCallbacks;
	public final static int SERVICE_KIND = 0;
	public ConnectionListener captureConnection;
	public XCCaptureService captureService;
	public boolean active;
	public boolean wasStarted;
	/**
	 * Cached ids for stream indexes 0 and 1; getStreamId calls isEmpty on them, so they must be
	 * non-null first.
	 */
	public XCXID streamIdZero;
	public XCXID streamIdOne;
	public int streamMode;
	
	public static boolean isTelevision(Context context)
	{
		// Without a UiModeManager the answer is false.
		UiModeManager manager = (UiModeManager)context.getSystemService(Context.UI_MODE_SERVICE);
		boolean result = false;
		if (manager != null)
		{
			if (manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
				result = true;
			}
		}
		return result;
	}
	public static boolean isLargeScreen(Context context)
	{
		boolean result = true;
		// A screen size class below SCREENLAYOUT_SIZE_LARGE is not
		// large, so large and xlarge both pass.
		if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE) {
			result = false;
		}
		return result;
	}
	public static boolean isWearDevice(Context applicationContext) {
		UiModeManager uiModeManager = (UiModeManager) applicationContext.getSystemService(Context.UI_MODE_SERVICE);
		// A missing manager gives false.
		return !(uiModeManager == null || uiModeManager.getCurrentModeType() != Configuration.UI_MODE_TYPE_WATCH);
	}
	/**
	 * Builds an index's id once, when its cache is empty, passing 1 as the first argument for a
	 * broadcast connector and 0 otherwise. Later calls return the cached id even if the connector
	 * kind changes, and any index other than 0 or 1 gets a new default XCXID.
	 */
	public final XCXID getStreamId(int streamIndex)
	{
		if (streamIndex == 0)
		{
			if (this.streamIdZero.isEmpty()) {
				if (XCCenterAction.getInstance().connectorIsBroadcast()) {
					this.streamIdZero = XCCenterAction.getInstance().buildStreamID(1, streamIndex, 0);
				} else {
					this.streamIdZero = XCCenterAction.getInstance().buildStreamID(0, streamIndex, 0);
				}
			}
			return this.streamIdZero;
		}
		if (streamIndex == 1)
		{
			if (this.streamIdOne.isEmpty()) {
				if (XCCenterAction.getInstance().connectorIsBroadcast()) {
					this.streamIdOne = XCCenterAction.getInstance().buildStreamID(1, streamIndex, 0);
				} else {
					this.streamIdOne = XCCenterAction.getInstance().buildStreamID(0, streamIndex, 0);
				}
			}
			return this.streamIdOne;
		}
		return new XCXID();
	}
	public final void reportError(String errorDetails, int reason)
	{
		Intent intent = new Intent();
		XcUtils.logDebug("XCApplication", "onError reason " + reason + " message " + errorDetails);
		// Reason 0 maps to 129, reason 1 to 130, and any other reason to NOTIFY_ERROR.
		int notificationCode = 
				reason == 0 ? 129 :
					reason == 1 ? 130 : XCCenterNotify.NOTIFY_ERROR;
		intent.putExtra("NOTIFY", notificationCode);
		intent.putExtra("DETAILS", errorDetails);
		XCCenterNotify.getInstance().pushNotification(this, intent, false);
	}
	public void onCreate()
	{
		super.onCreate();
		registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
	}
}
