/*
 * Checks LatencyOption.indexOf: 500 is expected at index 2, while both 750 and the text 0250 are
 * expected at index 7.
 */
package net.dortevo.xctool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LatencyOptionTest {
    @Test
    public void indexOfFindsExactValueAndFallsBackToLast() {
        assertEquals(2, LatencyOption.indexOf(new LatencyOption("500")));
        assertEquals(7, LatencyOption.indexOf(new LatencyOption("750")));
        assertEquals(7, LatencyOption.indexOf(new LatencyOption("0250")));
    }
}
