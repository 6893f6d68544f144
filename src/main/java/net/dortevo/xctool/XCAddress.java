/*
 * Holds an IPv4 address as an unsigned 32-bit value in a long, plus a port, and converts to and
 * from dotted text. Equality and hash use both the address and the port.
 */
package net.dortevo.xctool;

import java.io.Serializable;

/** IPv4 address (32 bits) with a port; text form "a.b.c.d:port". */
public final class XCAddress implements Serializable {
    public long ip;
    public int port;

    public XCAddress() {}

    public XCAddress(long ip, int port) {
        // Masking keeps only the low 32 bits, so an ip of -1 becomes 4294967295, which prints as
        // 255.255.255.255.
        this.ip = ip & 0xFFFFFFFFL;
        this.port = port;
    }

    public XCAddress(XCAddress other) {
        this(other.ip, other.port);
    }

    public XCAddress(String text) {
        int colon = text.lastIndexOf(':');
        String[] parts = (colon < 0 ? text : text.substring(0, colon)).split("\\.");
        for (String part : parts) {
            ip = (ip << 8) | (Integer.parseInt(part) & 0xFF);
        }
        port = colon < 0 ? 0 : Integer.parseInt(text.substring(colon + 1));
    }

    public long getIP() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof XCAddress && ((XCAddress) obj).ip == ip && ((XCAddress) obj).port == port;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(ip) * 31 + port;
    }

    @Override
    public String toString() {
        return ((ip >> 24) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + (ip & 0xFF) + ":" + port;
    }
}
