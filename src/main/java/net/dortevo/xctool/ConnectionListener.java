/*
 * Receives bind callbacks and stores the bound service on its target, or clears it on disconnect,
 * choosing the target by mode. The binder is cast to CaptureBinder or LocalBinder, so a mode that
 * does not match the bound service throws ClassCastException.
 */
package net.dortevo.xctool;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.util.XcUtils;

/**
 * Mode 0 binds the capture service of an {@link XCApplication},
 * any other mode the netstream service of an {@link XCCenterAction}.
 */
public final class ConnectionListener
		implements ServiceConnection {
	public final Object target;
	public final int mode;
	
	public ConnectionListener(int mode, Object target)
	{
		this.mode = mode;
		this.target = target;
	}
	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder)
	{
		int serviceKind = 0; 
		switch (this.mode) {
		case 0:
			serviceKind = XCApplication.SERVICE_KIND;
			XcUtils.logDebug("XCApplication", "onServiceConnected");
			((XCApplication)this.target).captureService = ((CaptureBinder)binder).service;
			break;
		default:
			XcUtils.logDebug(XCCenterAction.getTag(), "onServiceConnected");
			// The netstream service reaches XCCenterAction only through this static setter.
			XCCenterAction.setNetstreamService((XCCenterAction)this.target, ((LocalBinder)binder).service);
			break;
		}
	}
	@Override
	public final void onServiceDisconnected(ComponentName name)
	{
		switch (this.mode) {
		case 0:
			((XCApplication)this.target).captureService = null;
			break;
		default:
			XCCenterAction.setNetstreamService((XCCenterAction)this.target, null);
			break;
		}
	}
}
