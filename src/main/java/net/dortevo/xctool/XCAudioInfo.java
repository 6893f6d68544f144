/*
 * An audio info holder with no fields, passed to XCCenterAction.mediaAudioPushBuffer.
 */
package net.dortevo.xctool;

public final class XCAudioInfo {
    public XCAudioInfo() {}
}
