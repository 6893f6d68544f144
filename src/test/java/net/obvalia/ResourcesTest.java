package net.obvalia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void pinnedStringIdResolves() {
        // 0x7f11009f is the dialog title id the licence screen (LicenseFragment) uses as a literal.
        assertEquals("Attention", RuntimeEnvironment.getApplication().getString(0x7f11009f));
    }
}
