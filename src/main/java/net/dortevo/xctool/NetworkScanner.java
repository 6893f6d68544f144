/*
 * Singleton that finds network links in one of two ways. One runs ScanTask on its own thread; the
 * other, on API 30 and later, registers NetworkLinkCallback with ConnectivityManager on a private
 * handler thread. The constructor sets useThread true, and start returns after launching the
 * thread when it is set, so the callback path runs only when useThread is false. stop clears
 * scanning, drops the thread reference and undoes any registration.
 */
package net.dortevo.xctool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import app.callbacks.OwnerCallback;
import app.util.XcUtils;

public final class NetworkScanner
{
	public OwnerCallback listener;
	public Handler handler;
	public HandlerThread handlerThread;
	public long lastScan;
	public Thread scanThread;
	public final ScanTask scanTask;
	/**
	 * Chooses start's path; true from the constructor.
	 */
	public boolean useThread;
	public final NetworkLinkCallback networkCallback;
	/**
	 * Prevents registering the callback twice and tells stop whether to unregister.
	 */
	public boolean callbackRegistered;
	/**
	 * Raised before the scan thread starts and cleared by stop.
	 */
	public volatile boolean scanning;
	/**
	 * Bits a link must carry to be reported by NetworkLinkCallback; start sets 0x4D.
	 */
	public int linkFlags;
	public static volatile NetworkScanner instance;

	public static NetworkScanner getInstance()
	{
		if (instance == null) {
			synchronized (NetworkScanner.class)
			{
				if (instance == null) {
					instance = new NetworkScanner();
				}
			}
		}
		return instance;
	}
	public NetworkScanner()
	{
		this.useThread = true;
		this.lastScan = 0L;

		this.scanTask = new ScanTask(2, this);

		this.networkCallback = new NetworkLinkCallback(this);
		this.scanning = false;

		this.callbackRegistered = false;
	}
	public final void start(Context context, OwnerCallback scanListener)
	{
		XcUtils.logDebug("NetworkScanner", "start");

		this.linkFlags = 0x4D;
		this.listener = scanListener;
		if (this.useThread)
		{
			// Each start creates and launches a new thread, with scanning raised first.
			this.scanning = true;
			this.scanThread = new Thread(this.scanTask);
			this.scanThread.start();
			return;
		}
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) && (!this.callbackRegistered))
		{
			ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder();
			// Wi-Fi, Ethernet and Bluetooth transports.
			requestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
			requestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
			requestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH);

			XcUtils.logDebug("NetworkScanner", "create thread");
			// The handler thread and handler are reused when already present.
			if (this.handlerThread == null)
			{
				this.handlerThread = new HandlerThread("Network Scanning Thread");
				this.handlerThread.start();
			}
			XcUtils.logDebug("NetworkScanner", "create handler");
			if (this.handler == null) {
				this.handler = new Handler(this.handlerThread.getLooper());
			}
			XcUtils.logDebug("NetworkScanner", "register callback");
			// Callbacks arrive on the scanning handler thread, not the caller's.
			connectivityManager.registerNetworkCallback(requestBuilder.build(), this.networkCallback, this.handler);
			this.callbackRegistered = true;
		}
	}
	public final void stop(Context context)
	{
		XcUtils.logDebug("NetworkScanner", "stop");
		this.scanning = false;
		// The thread is neither joined nor interrupted here; only the reference is dropped.
		if (scanThread != null)
		{
			XcUtils.logDebug("NetworkScanner", "reset scanning thread");
			scanThread = null;
		}
		// Mirrors start, which registers the callback only on API 30 and up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
		{
			ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (this.handlerThread != null)
			{
				XcUtils.logDebug("NetworkScanner", "quit background thread");
				this.handlerThread.quitSafely();
				this.handlerThread = null;
			}
			if (this.handler != null)
			{
				XcUtils.logDebug("NetworkScanner", "remove callbacks and messages");
				this.handler.removeCallbacksAndMessages(null);
				this.handler = null;
			}
			// unregisterNetworkCallback throws for a callback that is not registered, so the flag
			// guards the call.
			if (this.callbackRegistered)
			{
				connectivityManager.unregisterNetworkCallback(this.networkCallback);
				this.callbackRegistered = false;
			}
		}
	}
}
