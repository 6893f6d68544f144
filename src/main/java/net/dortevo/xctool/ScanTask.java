/*
 * Polls the device's IPv4 interface addresses and keeps NetworkState.history in step with them.
 * run loops while owner.scanning; scan builds the current list, then sends the engine a link
 * delete for each remembered network now gone and a link add for each new one, updating history
 * under its lock.
 */
package net.dortevo.xctool;

import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

import app.util.XcUtils;

/**
 * The scanner's thread: while owner.scanning it lists the interfaces' IPv4 addresses every
 * SCAN_INTERVAL ms and reports new and vanished ones as NetworkLinkCallback does, recording them
 * in NetworkState.history.
 */
public final class ScanTask implements Runnable {
    public static final long SCAN_INTERVAL = 3000L;
    public final int kind;
    public final NetworkScanner owner;

    public ScanTask(int kind, NetworkScanner owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        while (owner.scanning) {
            long now = System.currentTimeMillis();
            // Wakes every 100 ms but scans only when 3000 ms have passed since owner.lastScan; the
            // time is stored before scanning, so a failing scan also waits a full interval.
            if (now - owner.lastScan >= SCAN_INTERVAL) {
                owner.lastScan = now;
                try {
                    scan();
                } catch (Exception e) {
                    XcUtils.logError("NetworkScanner", "scan failed " + e.getMessage());
                }
            }
            XcUtils.sleepQuietly(100L);
        }
    }

    public final void scan() throws Exception {
        ArrayList<XCNetwork> found = new ArrayList<>();
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!networkInterface.isUp()) {
                continue;
            }
            for (InterfaceAddress address : networkInterface.getInterfaceAddresses()) {
                if (!(address.getAddress() instanceof Inet4Address)) {
                    continue;
                }
                int flags = (address.getAddress().isLoopbackAddress() ? 32 : 0) | 0x4D;
                // An address passes only if its flags hold every bit of owner.linkFlags; with
                // linkFlags 0 all pass, and with bit 32 set only loopback addresses do.
                if ((flags & owner.linkFlags) != owner.linkFlags) {
                    continue;
                }
                // Prefix length to netmask: 24 gives 0xFFFFFFFF << 8, kept to 32 bits as
                // 0xFFFFFF00; a prefix of 0 shifts by 32 and yields 0.
                long mask = (0xFFFFFFFFL << (32 - address.getNetworkPrefixLength())) & 0xFFFFFFFFL;
                XCAddress host = new XCAddress(address.getAddress().getHostAddress() + ":0");
                found.add(new XCNetwork(networkInterface.getIndex(), new NetworkDetails(), host, new XCAddress(mask, 0),
                        new XCAddress(host.getIP() | ~mask, 0), flags, networkInterface.getName(), networkInterface.getName()));
            }
        }
        ArrayList history = NetworkState.getInstance().history;
        synchronized (history) {
            // Walks a copy because entries are removed from history inside the loop.
            for (Object known : new ArrayList(history)) {
                if (indexOf(found, (XCNetwork) known) < 0) {
                    XCCenterAction.getInstance().nodeSendLinkDel((XCNetwork) known);
                    history.remove(known);
                }
            }
            for (XCNetwork network : found) {
                if (indexOf(history, network) < 0) {
                    XCCenterAction.getInstance().nodeSendLinkAdd(network);
                    history.add(network);
                }
            }
        }
    }

    /**
     * Networks match on handle and host together, not on equals.
     */
    private static int indexOf(ArrayList list, XCNetwork network) {
        for (int i = 0; i < list.size(); i++) {
            XCNetwork other = (XCNetwork) list.get(i);
            if (other.handle == network.handle && other.host.equals(network.host)) {
                return i;
            }
        }
        return -1;
    }
}
