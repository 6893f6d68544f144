/*
 * Holds a byte array and prints it as uppercase hex, two digits per byte, so {0x0A, 0xFF} prints
 * 0AFF and a null array prints empty text. The copy constructor clones the array, so copies never
 * share it.
 */
package net.dortevo.xctool;

public final class HexBytes {
    public byte[] bytes;

    @Override
    public String toString() {
        if (bytes != null) {
            StringBuilder hexString = new StringBuilder();
            for (byte aByte : bytes) {
                hexString.append(String.format("%02X", aByte));
            }
            return hexString.toString();
        }
        return "";
    }

    public HexBytes(HexBytes other) {
        if(other.bytes != null)
            bytes = other.bytes.clone();
    }

    public HexBytes() {
    }
}
