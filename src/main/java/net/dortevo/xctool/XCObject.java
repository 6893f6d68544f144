/*
 * A contract for ids that can be read as raw bytes, text or hex. XCXID implements it.
 */
package net.dortevo.xctool;

public interface XCObject {
    byte[] getBytes();
    String getString();
    String getHexString();
}
