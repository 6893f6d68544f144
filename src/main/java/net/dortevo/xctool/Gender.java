/*
 * Wraps a raw gender string and derives a label from it: only exact matches of the two known keys
 * give male or female, and anything else gives none. Equality and getBytes use the raw value, not
 * the label.
 */
package net.dortevo.xctool;

import java.io.Serializable;

public final class Gender implements Serializable, XCObject {
    public String gender;
    public final String value;

    public Gender(String gender) {
        value = gender;
        this.gender = "none";
        // A null argument throws here, since compareTo is called on it.
        if (gender.compareTo("gender.male.value") == 0) {
            this.gender = "male";
        } else if (gender.compareTo("gender.female.value") == 0) {
            this.gender = "female";
        }
    }

    @Override
    public byte[] getBytes() {
        return value.getBytes();
    }

    @Override
    public String getString() {
        return gender;
    }

    @Override
    public String getHexString() {
        return gender;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Two different unrecognised raw strings are unequal even though both show the label none.
        return ((Gender) obj).value.compareTo(value) == 0;
    }
}
