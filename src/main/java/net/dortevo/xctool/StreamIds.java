/*
 * Fixed XCXID constants for viewer and streamer display and audio streams. Each is built once when
 * the class loads, by storing the result of setFromString on a dotted name.
 */
package net.dortevo.xctool;

public abstract class StreamIds {
    final static public XCXID VIEWER_DISPLAY = new XCXID().setFromString("android.virt.viewer.display");
    final static public XCXID VIEWER_AUDIO = new XCXID().setFromString("android.virt.viewer.audio");
    final static public XCXID STREAMER_DISPLAY = new XCXID().setFromString("android.virt.streamer.display");
    final static public XCXID STREAMER_LOOP_AUDIO = new XCXID().setFromString("android.virt.streamer.loop.audio");
    final static public XCXID STREAMER_DEF_AUDIO = new XCXID().setFromString("android.virt.streamer.def.audio");
}
