/*
 * An immutable record of one link: its host, netmask and broadcast addresses, plus a handle,
 * flags, two names and its NetworkDetails, all fixed at construction. The fields are public and
 * final, so the engine can read them directly after nodeSendLinkAdd.
 */
package net.dortevo.xctool;

/** One address of a network link, as reported to the engine by nodeSendLinkAdd/nodeSendLinkDel. */
public final class XCNetwork {
    public final long handle;
    public final NetworkDetails details;
    public final XCAddress host;
    public final XCAddress netmask;
    public final XCAddress broadcast;
    public final int flags;
    public final String name;
    public final String interfaceName;

    public XCNetwork(long handle, NetworkDetails details, XCAddress host, XCAddress netmask, XCAddress broadcast, int flags, String name, String interfaceName) {
        this.handle = handle;
        this.details = details;
        this.host = host;
        this.netmask = netmask;
        this.broadcast = broadcast;
        this.flags = flags;
        this.name = name;
        this.interfaceName = interfaceName;
    }
}
