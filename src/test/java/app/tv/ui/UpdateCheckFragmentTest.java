/*
 * Drives the update check screen of UpdateTVActivity against a local UpdateServer, whose address
 * reaches the app through the obvalia.update.url system property. Each test opens the screen,
 * either through open or by hand. It then polls the fragment's state field with await while
 * running main-looper tasks, so results from the network calls can land. tearDown stops the server
 * and restores the property, so every test must leave an UpdateServer in the server field.
 */
package app.tv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.leanback.app.GuidedStepSupportFragment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.obvalia.tv.UpdateTVActivity;
import okhttp3.Call;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckFragmentTest {
    /**
     * Read once when the class loads, with the fallback used when the property is unset; tearDown
     * puts this value back after each test.
     */
    private static final String PREVIOUS_URL = System.getProperty("obvalia.update.url", "http://127.0.0.1:9");
    private UpdateServer server;
    private Path file;
    private ActivityController<UpdateTVActivity> controller;

    /**
     * The property is set before setup because the check already starts while the activity is set
     * up: the call test reads updateCall right after this returns.
     */
    private UpdateCheckFragment open(String version) throws Exception {
        file = Files.createTempFile("obvalia", ".apk");
        // The served package is 100000 zero bytes. Its path stays in a field so a test can rewrite
        // the file after the check.
        Files.write(file, new byte[100000]);
        server = new UpdateServer("net.obvalia", version, file);
        System.setProperty("obvalia.update.url", server.baseUrl());
        // Makes the package manager report that package installs may be requested.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        controller = Robolectric.buildActivity(UpdateTVActivity.class).setup();
        return (UpdateCheckFragment) GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(controller.get().getSupportFragmentManager());
    }

    /**
     * Waits up to 500 rounds of 20 ms, about 10 seconds. Each round idles the main looper so
     * callbacks posted from other threads run; the final assert fails with the last state seen.
     */
    private static void await(UpdateCheckFragment fragment, int state) throws InterruptedException {
        for (int i = 0; i < 500 && fragment.state != state; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(state, fragment.state);
    }

    @After
    public void tearDown() {
        server.stop();
        System.setProperty("obvalia.update.url", PREVIOUS_URL);
    }

    @Test
    public void newerVersionDownloadsAndMatchingHashReachesInstall() throws Exception {
        UpdateCheckFragment fragment = open("9.1");
        await(fragment, 2);
        // A sha256 written as hex is 64 characters: 32 bytes at two digits each.
        assertEquals("sha256 of the file", 64, fragment.updateResult.sha256.length());
        // Action id 0 starts the download; the test then waits for state 4 with progress at 100.
        fragment.onGuidedActionClicked(fragment.findActionById(0));
        await(fragment, 4);
        assertEquals(100, fragment.downloadProgress);
    }

    @Test
    public void changedFileShowsHashError() throws Exception {
        UpdateCheckFragment fragment = open("9.1");
        await(fragment, 2);
        // The file is rewritten after the check has already reported its hash, so the downloaded
        // bytes no longer match it and the screen must end in state 7.
        Files.write(file, new byte[] {1, 2, 3});
        fragment.onGuidedActionClicked(fragment.findActionById(0));
        await(fragment, 7);
    }

    @Test
    public void sameVersionIsUpToDate() throws Exception {
        UpdateCheckFragment fragment = open("1.0");
        await(fragment, 1);
        assertEquals("You have the latest version.", fragment.getGuidanceStylist().getDescriptionView().getText().toString());
    }

    @Test
    public void aCallEndingAfterTheScreenLeftIsDropped() throws Exception {
        UpdateCheckFragment fragment = open("9.1");
        // Taken before the screen is destroyed so the same call can be handed to the callback
        // afterwards.
        Call call = fragment.updateCall;
        controller.pause().stop().destroy();
        assertNull(fragment.activity);
        // A failure that arrives after the activity is gone must return without throwing; nothing
        // is asserted after it.
        fragment.checkCallback.onFailure(call, new IOException("Canceled"));
    }

    @Test
    public void unreachableServerShowsFailure() throws Exception {
        // The server is started only to obtain a free address and is then stopped, so connecting
        // to it fails. Assigning the field still gives tearDown a server to stop.
        server = new UpdateServer("net.obvalia", "9.1", Files.write(Files.createTempFile("obvalia", ".apk"), new byte[1]));
        String address = server.baseUrl();
        server.stop();
        System.setProperty("obvalia.update.url", address);
        UpdateTVActivity activity = Robolectric.buildActivity(UpdateTVActivity.class).setup().get();
        await((UpdateCheckFragment) GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(activity.getSupportFragmentManager()), 7);
    }
}
