/*
 * Serializable stream settings: start time, input and output resolutions created at construction,
 * and encryption flags defaulting to zero.
 */
package net.dortevo.xctool;

import java.io.Serializable;

public final class StreamSettings implements Serializable
{
	public long startTime = 0L;
	public XCVideoResolution inputResolution = new XCVideoResolution();
	public XCVideoResolution outputResolution = new XCVideoResolution();
	public int encryptionFlags = 0;
	
	public StreamSettings() {}
}
