/*
 * Checks XCXID: a new id is empty, text round-trips, the copy constructor gives an equal id, and
 * null text leaves it empty. Text of 40 characters still yields exactly SIZE bytes, and two random
 * ids differ.
 */
package net.dortevo.xctool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class XCXIDTest {
    @Test
    public void idsFromTextAndRandom() {
        assertTrue(new XCXID().isEmpty());
        XCXID id = new XCXID().setFromString("obvalia.system");
        assertEquals("obvalia.system", id.getString());
        assertEquals(id, new XCXID(id));
        assertEquals(0, id.compareToString("obvalia.system"));
        assertTrue(new XCXID().setFromString(null).isEmpty());
        assertEquals(XCXID.SIZE, new XCXID().setFromString("x".repeat(40)).getBytes().length);
        XCXID random = new XCXID().setFromRandom();
        assertFalse(random.isEmpty());
        assertNotEquals(random, new XCXID().setFromRandom());
    }
}
