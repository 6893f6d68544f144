/*
 * An Android service that, when created, takes a multicast lock if totalCount in NetworkState has
 * its 0x4 bit set. It also registers its receiver for the center's local broadcasts, and
 * destroying the service undoes both. A start intent that carries a Notification in
 * NETSTREAM_SERVICE_NOTIFICATION puts the service in the foreground. Binding returns a LocalBinder
 * over the service. The static helpers read and write its fields, so code outside the service can
 * follow and change its state.
 */
package net.dortevo.xctool;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.XcUtils;

/**
 * The network service the engine runs in. It holds the Wi-Fi multicast lock for peer discovery
 * and follows the engine state through its own NotifyReceiver.
 */
public class XCNetstreamService extends Service {
    public int state;
    public WifiManager.MulticastLock multicastLock;
    public NotifyReceiver receiver;

    public static String getTag() {
        return "XCNetstreamService";
    }

    public static int getState(XCNetstreamService service) {
        return service.state;
    }

    public static void setState(XCNetstreamService service, int state) {
        service.state = state;
    }

    public static void acquireMulticastLock(XCNetstreamService service) {
        WifiManager wifi = (WifiManager) service.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The null check stops a second call from creating another lock. Without a Wi-Fi manager,
        // no lock is taken.
        if (wifi != null && service.multicastLock == null) {
            service.multicastLock = wifi.createMulticastLock(getTag());
            // The lock is not reference counted, so one release drops it however many times it was
            // acquired.
            service.multicastLock.setReferenceCounted(false);
            service.multicastLock.acquire();
        }
    }

    public static void releaseMulticastLock(XCNetstreamService service) {
        if (service.multicastLock != null) {
            service.multicastLock.release();
            // Clearing the field makes a repeated release do nothing and lets a later acquire
            // create a fresh lock.
            service.multicastLock = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        XcUtils.logDebug(getTag(), "onCreate");
        if ((NetworkState.getInstance().totalCount & 0x4) != 0) {
            acquireMulticastLock(this);
        }
        receiver = new NotifyReceiver(this);
        // The filter is XCCenterNotify.ACTION, so the receiver sees every report the center pushes
        // while this service is alive.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(XCCenterNotify.ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Parcelable notification = intent == null ? null : intent.getParcelableExtra("NETSTREAM_SERVICE_NOTIFICATION");
        if (notification instanceof Notification) {
            startForeground(1, (Notification) notification);
        }
        // START_NOT_STICKY: the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder(this);
    }

    @Override
    public void onDestroy() {
        XcUtils.logDebug(getTag(), "onDestroy");
        if (receiver != null) {
            // Unregistering before the lock is released means no report arrives at a service that
            // is being torn down.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            receiver = null;
        }
        releaseMulticastLock(this);
        super.onDestroy();
    }
}
