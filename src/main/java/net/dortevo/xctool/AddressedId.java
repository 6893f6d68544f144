/*
 * Pairs an XCXID with an XCAddress, holding new instances built from the given arguments.
 */
package net.dortevo.xctool;

import java.io.Serializable;

public final class AddressedId
		implements Serializable {
	public final XCAddress address;
	public final XCXID id;

	public AddressedId(XCXID id, XCAddress address) {
		this.id = new XCXID(id);
		this.address = new XCAddress(address);
	}
}
