/*
 * Serializable record of one session: local and remote ids, creation time, direction, sent and
 * received counters, and both sides' stream settings.
 */
package net.dortevo.xctool;

import java.io.Serializable;
import java.util.Date;

public final class SessionInfo
		implements Serializable
{

	public XCXID remoteId;
	public XCXID localId;
	public Date createdAt;
	public Counter sent;
	public Counter received;
	public XCDirection direction;

	public StreamSettings localResolution;
	public StreamSettings remoteResolution;

	public SessionInfo() {}
}
