/*
 * Broadcast receiver that tracks the netstream service's state from NOTIFY_STATE intents. When the
 * state changes to 3 and bit 0x4 of NetworkState's totalCount is set, it releases and reacquires
 * the multicast lock before storing the new state.
 */
package net.dortevo.xctool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import app.util.Helpers;
import app.util.XcUtils;

public final class NotifyReceiver
		extends BroadcastReceiver
{

	public final XCNetstreamService service;

	public NotifyReceiver(XCNetstreamService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		BaseBundle bundle = intent.getExtras();
		if (bundle == null) {
			XcUtils.logError(XCNetstreamService.getTag(), "no extras");
		} else {
			// A missing NOTIFY reads as 0; only NOTIFY_STATE is acted on.
			int notify = bundle.getInt("NOTIFY");

			Helpers.logValue("notify ", notify, XCNetstreamService.getTag());

			if (notify == XCCenterNotify.NOTIFY_STATE) {
				// A missing STATE also reads as 0.
				int state = bundle.getInt("STATE");

				// Compared with the stored state before setState runs, so the lock is renewed only
				// on entry to state 3, not on repeats.
				if ((XCNetstreamService.getState(this.service) != state) && (state == 3) && ((NetworkState.getInstance().totalCount & 0x4) != 0)) {
					XcUtils.logDebug(XCNetstreamService.getTag(), "renew multicast lock");
					XCNetstreamService.releaseMulticastLock(this.service);
					XCNetstreamService.acquireMulticastLock(this.service);
				}
				XCNetstreamService.setState(this.service, state);
			}
		}
	}
}
