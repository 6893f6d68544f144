/*
 * Orders objects for sorting; the kind chosen at construction decides whether they are byte arrays
 * or FrontItem sessions named through PermissionUtils.getSessionName. compare casts both arguments
 * to that type, so mixing types throws ClassCastException.
 */
package app.callbacks;

import java.util.Comparator;

import app.util.PermissionUtils;

import net.dortevo.xctool.FrontItem;

/**
 * Compares byte arrays (kind 0) or sessions by their label, ignoring case.
 */
public final class SortComparator implements Comparator {
    /**
     * Any value other than 0 compares by session name, because case 1 and the default branch run
     * the same code.
     */
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (kind) {
            case 0:
                {
                    byte[] bytesA = (byte[]) first;
                    byte[] bytesB = (byte[]) second;
                    if (bytesA.length == bytesB.length) {
                        for (int index = 0; index < bytesA.length; index++) {
                            byte byteA = bytesA[index];
                            byte byteB = bytesB[index];
                            if (byteA != byteB) {
                                // Bytes are signed, so 0x80 (-128) sorts before 0x7F, and the
                                // difference of two bytes always fits in an int.
                                return byteA - byteB;
                            }
                        }
                        return 0;
                    }
                    // Length is checked before content, so {9} sorts before {1, 2} because 1 - 2
                    // is negative.
                    return bytesA.length - bytesB.length;
                }
            case 1:
                {
                    FrontItem left = (FrontItem) first;
                    FrontItem right = (FrontItem) second;
                    return PermissionUtils.getSessionName(left).compareToIgnoreCase(PermissionUtils.getSessionName(right));
                }
            default:
                {
                    FrontItem left = (FrontItem) first;
                    FrontItem right = (FrontItem) second;
                    return PermissionUtils.getSessionName(left).compareToIgnoreCase(PermissionUtils.getSessionName(right));
                }
        }
    }
}
