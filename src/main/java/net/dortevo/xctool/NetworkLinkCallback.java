/*
 * Turns connectivity callbacks into link add and delete messages. Each address whose flags cover
 * the scanner's required bits becomes an XCNetwork. That network is sent through XCCenterAction
 * nodeSendLinkAdd and appended to NetworkState's history. When a network is lost, the first
 * history entry with its handle is sent to nodeSendLinkDel and removed.
 */
package net.dortevo.xctool;

import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Iterator;

import app.util.Helpers;
import app.util.XcUtils;

public final class NetworkLinkCallback extends ConnectivityManager.NetworkCallback {
	public final NetworkScanner owner;

	public NetworkLinkCallback(NetworkScanner owner) {
		super();
		this.owner = owner;
	}
	@Override
	public final void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
		XcUtils.logDebug("NetworkScanner", "onLinkPropertiesChanged");
		Iterator iterator = linkProperties.getLinkAddresses().iterator();
		while (iterator.hasNext()) {
			LinkAddress linkAddress = (LinkAddress)iterator.next();
			InetAddress inetAddress = linkAddress.getAddress();

			XCAddress hostAddress = new XCAddress();
			XCAddress netmask = new XCAddress();
			XCAddress broadcast = new XCAddress();

			// 32 marks loopback. Non-IPv4 addresses get only this bit and keep empty XCAddress
			// objects.
			int linkFlags = inetAddress.isLoopbackAddress() ? 32 : 0;

			if ((inetAddress instanceof Inet4Address)) {
				// Netmask from the prefix length, as a dotted quad
				int mask = -1 << 32 - linkAddress.getPrefixLength();
				// The byte cast followed by & 0xFF keeps each octet in 0 to 255.
				int fourthOctet = (byte)((mask & 0xFF) >> 0) & 0xFF;
				int thirdOctet = (byte)((mask & 0xFF00) >> 8) & 0xFF;
				int secondOctet = (byte)((mask & 0xFF0000) >> 16) & 0xFF;
				int firstOctet = (byte)((mask & 0xFF000000) >> 24) & 0xFF;
				String maskText = firstOctet + "." + secondOctet + "." + thirdOctet + "." + fourthOctet;
				String hostText = inetAddress.getHostAddress();
				linkFlags |= 0x4D;
				hostAddress = new XCAddress(Helpers.concat(hostText, ":0"));
				netmask = new XCAddress(Helpers.concat(maskText, ":0"));
				// Broadcast address: host bits all set
				broadcast = new XCAddress((hostAddress.getIP() | ~netmask.getIP()) & 0xFFFFFFFFL, 0);
			}
			// Passes only when every bit the scanner requires is present; with the 0x4D that start
			// sets, only IPv4 entries qualify.
			if ((linkFlags & this.owner.linkFlags) == this.owner.linkFlags) {
				XCNetwork xcNetwork = new XCNetwork(network.getNetworkHandle(), new NetworkDetails(), hostAddress, netmask, broadcast, linkFlags, linkProperties.getInterfaceName(), linkProperties.getInterfaceName());
				XCCenterAction.getInstance().nodeSendLinkAdd(xcNetwork);
				NetworkState.getInstance().history.add(xcNetwork);
			}
		}
		super.onLinkPropertiesChanged(network, linkProperties);
	}
	@Override
	public final void onLost(Network network) {
		XcUtils.logDebug("NetworkScanner", "onLost");
		Iterator iterator = NetworkState.getInstance().history.iterator();
		while (iterator.hasNext()) {
			XCNetwork xcNetwork = (XCNetwork)iterator.next();
			// Only the first entry with this handle is removed; the break stops iteration right
			// after removing from the list.
			if (xcNetwork.handle == network.getNetworkHandle()) {
				XCCenterAction.getInstance().nodeSendLinkDel(xcNetwork);
				NetworkState.getInstance().history.remove(xcNetwork);
				break;
			}
		}
		super.onLost(network);
	}
}
