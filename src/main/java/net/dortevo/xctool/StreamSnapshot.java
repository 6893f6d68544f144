/*
 * Serializable record of a stream interval: start and end times, timestamp, resolution, duration
 * and frame count, all unset at construction.
 */
package net.dortevo.xctool;

import java.io.Serializable;
import java.util.Date;

public final class StreamSnapshot
		implements Serializable
{

	public long startTime;
	public long endTime;
	public Date timestamp;
	public XCVideoResolution resolution;
	public long duration;
	public int frames;

	public StreamSnapshot() {}
}
