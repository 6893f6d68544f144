/*
 * Feeds a wlan0 link through a NetworkScanner's network callback. The engine must then hold one
 * link with the derived broadcast and netmask, and losing the network must remove it and leave the
 * network history empty.
 */
package net.dortevo.xctool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;

import net.dortevo.engine.XCEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;

@RunWith(RobolectricTestRunner.class)
public class NetworkLinkCallbackTest {
    @Test
    public void linkIsAddedAndRemovedWhenLost() {
        NetworkScanner scanner = new NetworkScanner();
        scanner.linkFlags = 0x4D;
        Network network = ShadowNetwork.newInstance(7);
        LinkProperties properties = new LinkProperties();
        properties.setInterfaceName("wlan0");
        properties.addLinkAddress(new LinkAddress("192.168.1.20/24"));

        scanner.networkCallback.onLinkPropertiesChanged(network, properties);
        assertEquals(1, XCEngine.getInstance().links.size());
        XCNetwork link = XCEngine.getInstance().links.get(0);
        assertEquals("192.168.1.255:0", link.broadcast.toString());
        assertEquals("255.255.255.0:0", link.netmask.toString());

        // onLost with the same Network object must undo what the link change added.
        scanner.networkCallback.onLost(network);
        assertTrue(XCEngine.getInstance().links.isEmpty());
        assertTrue(NetworkState.getInstance().history.isEmpty());
    }
}
