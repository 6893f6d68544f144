/*
 * Checks that settings saved by SettingsStore are read back after the singleton is released, so
 * the values must come from storage rather than from the earlier instance. A user name, a constant
 * bitrate mode and a negative hue are changed, then compared after the reload.
 */
package core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import net.dortevo.xctool.BitrateMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
    @Test
    public void savedSettingsSurviveANewStore() {
        Context context = RuntimeEnvironment.getApplication();
        ImageSettings settings = SettingsStore.getInstance().load(context);
        settings.userName.setFromString("living room");
        settings.bitrateMode = new BitrateMode(BitrateMode.BITRATE_CONSTANT);
        settings.hue = -20;
        SettingsStore.getInstance().save(context, settings);

        // Drops the singleton so the next getInstance starts from what was saved.
        SettingsStore.release();
        ImageSettings loaded = SettingsStore.getInstance().load(context);
        assertEquals("living room", loaded.userName.getString());
        assertEquals(BitrateMode.BITRATE_CONSTANT, loaded.bitrateMode.mode);
        assertEquals(-20, loaded.hue.intValue());
    }
}
