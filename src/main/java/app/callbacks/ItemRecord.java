/*
 * Holds a title, subtitle and list of entries as one mutable value; equals and hashCode both use
 * all three fields, and two null fields count as equal.
 */
package app.callbacks;

import java.util.List;
import java.util.Objects;

public final class ItemRecord {
    /**
     * The fields are public and mutable, so changing one after storing the record in a hash-based
     * collection changes its hashCode.
     */
    public List entries;
    public String title;
    public String subtitle;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ItemRecord)) return false;
        ItemRecord other = (ItemRecord) o;
        return Objects.equals(this.title, other.title) && Objects.equals(this.subtitle, other.subtitle) && Objects.equals(this.entries, other.entries);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.title, this.subtitle, this.entries);
    }
}
