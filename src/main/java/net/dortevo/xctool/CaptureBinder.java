/*
 * A Binder carrying the XCCaptureService reference, for clients binding in its process.
 */
package net.dortevo.xctool;

import android.os.Binder;

public final class CaptureBinder extends Binder {
    public final XCCaptureService service;

    public CaptureBinder(XCCaptureService service) {
        this.service = service;
    }
}
