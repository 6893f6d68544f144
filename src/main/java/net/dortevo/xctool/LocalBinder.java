/*
 * Binder that carries an XCNetstreamService to ConnectionListener, which casts to this type.
 */
package net.dortevo.xctool;

import android.os.Binder;

public final class LocalBinder
		extends Binder {
	public final XCNetstreamService service;

	public LocalBinder(XCNetstreamService service)
	{
		this.service = service;
	}
}
