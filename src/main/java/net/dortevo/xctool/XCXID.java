/*
 * Byte-string ids used as hash keys for sessions, channels and fields. They are compared by
 * content, ordered byte by byte as unsigned values, and shown as lowercase hex.
 */
package net.dortevo.xctool;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Toolkit id: up to SIZE bytes, empty when it holds none. Ids made from text keep the text's
 * UTF-8 bytes, cut at SIZE; random ids are SIZE random bytes.
 */
public final class XCXID implements Serializable, XCObject, Comparable<XCXID> {
    public static final int SIZE = 32;
    public byte[] bytes = new byte[0];

    public XCXID() {}

    public XCXID(XCXID other) {
        bytes = other.bytes.clone();
    }

    public XCXID(byte[] data) {
        // The data is copied, so later changes to the caller's array do not alter the id. A
        // 40-byte array keeps only its first 32 bytes.
        bytes = Arrays.copyOf(data, Math.min(data.length, SIZE));
    }

    public XCXID setFromString(String text) {
        // Null text gives an empty id. Going through the byte constructor applies the SIZE cut,
        // which can split a multi-byte UTF-8 character at the end.
        bytes = text == null ? new byte[0] : new XCXID(text.getBytes(StandardCharsets.UTF_8)).bytes;
        return this;
    }

    public XCXID setFromRandom() {
        bytes = new byte[SIZE];
        new SecureRandom().nextBytes(bytes);
        return this;
    }

    public boolean isEmpty() {
        return bytes.length == 0;
    }

    @Override
    public byte[] getBytes() {
        // Returns a copy, so callers cannot change the bytes that equals and hashCode depend on.
        return bytes.clone();
    }

    @Override
    public String getString() {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public String getHexString() {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // %02x gives two lowercase digits per byte, so the byte -1 prints as ff and an empty
            // id prints as an empty string.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public int compareToString(String text) {
        return compareTo(new XCXID().setFromString(text));
    }

    @Override
    public int compareTo(XCXID other) {
        // The unsigned comparison ranks 0xff above 0x01, and a shorter id that is a prefix of a
        // longer one sorts first.
        return Arrays.compareUnsigned(bytes, other.bytes);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both follow byte content, so ids built separately from the same
        // text match as map keys.
        return obj instanceof XCXID && Arrays.equals(bytes, ((XCXID) obj).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        return getHexString();
    }
}
