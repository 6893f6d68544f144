/*
 * Robolectric tests of the TV settings and avatar screens, which click actions by id and feed
 * results back by hand. Selection rows start IndexSelectionTVActivity for a result. The test
 * builds that activity from the same intent, calls choose, and hands the result intent back to the
 * host through receiveResult. Each check reloads SettingsStore after releasing it, so values are
 * read from storage, and also looks at the fields sent through XCEngine or NetworkState and at the
 * row description.
 */
package app.tv.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.leanback.widget.GuidedAction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import core.ImageSettings;
import core.SettingsStore;
import net.dortevo.engine.XCEngine;
import net.dortevo.xctool.LatencyOption;
import net.dortevo.xctool.NetworkState;
import net.dortevo.xctool.XCNetstreamService;
import net.dortevo.xctool.XCXID;
import net.obvalia.ObvaliaApplication;
import net.obvalia.mobile.SettingsActivityTest;
import net.obvalia.tv.AvatarTVActivity;
import net.obvalia.tv.IndexSelectionTVActivity;
import net.obvalia.tv.SettingsTVActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsGuidedStepFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Dropping both singletons gives each test fresh instances, so nothing saved or sent by an
     * earlier test is still held in memory.
     */
    @Before
    public void freshStores() {
        SettingsStore.release();
        XCEngine.release();
    }

    /**
     * findActionPositionById turns an action id into its position in getActions.
     */
    private static GuidedAction action(androidx.leanback.app.GuidedStepSupportFragment fragment, long id) {
        return fragment.getActions().get(fragment.findActionPositionById(id));
    }

    @Test
    public void latencyChoiceIsSavedAndReadBackAndPaidOnesAreNotReturned() {
        SettingsTVActivity host = Robolectric.buildActivity(SettingsTVActivity.class).setup().get();
        SettingsGuidedStepFragment fragment = (SettingsGuidedStepFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Row 5 is the latency row; clicking it starts the selection list for a result instead of
        // changing a setting directly.
        fragment.onGuidedActionClicked(action(fragment, 5));
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(IndexSelectionTVActivity.class.getName(), request.intent.getComponent().getClassName());

        // Built from the request intent, so the list reads the same SELECTION_* extras the
        // fragment wrote.
        IndexSelectionTVActivity list = Robolectric.buildActivity(IndexSelectionTVActivity.class, request.intent).setup().get();
        list.choose(0); // paid: the upsell is shown, nothing is returned
        assertFalse(list.isFinishing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The last entry is a free one; its list position is also its index in
        // LatencyOption.getAllOptions, which the check below relies on.
        int free = list.items.size() - 1;
        list.choose(free);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        // Delivers the list's result to the host the way the system would after the list finishes.
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        // Releasing before load forces a read from storage rather than from the cached settings.
        SettingsStore.release();
        LatencyOption saved = SettingsStore.getInstance().load(context).latency;
        assertEquals(((LatencyOption) LatencyOption.getAllOptions().get(free)).value, saved.value);
        // The row's description is updated to the chosen entry's title without rebuilding the
        // screen.
        assertEquals(list.items.get(free).title.toString(), action(fragment, 5).getDescription().toString());
    }

    @Test
    public void videoDecoderIsPickedFromTheDeviceListSavedAndShown() {
        // Registers two decoders on the device so the list has them to offer.
        SettingsActivityTest.deviceDecoder("c2.android.avc.decoder", "video/avc");
        SettingsActivityTest.deviceDecoder("c2.android.hevc.decoder", "video/hevc");
        SettingsTVActivity host = Robolectric.buildActivity(SettingsTVActivity.class).setup().get();
        SettingsGuidedStepFragment fragment = (SettingsGuidedStepFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        fragment.onGuidedActionClicked(action(fragment, 6));
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        IndexSelectionTVActivity list = Robolectric.buildActivity(IndexSelectionTVActivity.class, request.intent).setup().get();
        // Two decoders give three entries: position 0 is another entry, and the decoders follow
        // with avc first.
        assertEquals(3, list.items.size());
        assertEquals("c2.android.avc.decoder", list.items.get(1).title.toString());
        list.choose(1);
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());

        SettingsStore.release();
        // The list position is stored unchanged as decoderIndex.
        assertEquals(1, SettingsStore.getInstance().load(context).decoderIndex);
        assertEquals("c2.android.avc.decoder", action(fragment, 6).getDescription().toString());
        // A new host reads the stored index back, so the choice survives restarting the screen.
        host = Robolectric.buildActivity(SettingsTVActivity.class).setup().get();
        fragment = (SettingsGuidedStepFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("c2.android.avc.decoder", action(fragment, 6).getDescription().toString());
    }

    @Test
    public void userNameIsSavedAndSent() {
        SettingsTVActivity host = Robolectric.buildActivity(SettingsTVActivity.class).setup().get();
        SettingsGuidedStepFragment fragment = (SettingsGuidedStepFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Row 1 opens a dialog with an edit field for the name.
        fragment.onGuidedActionClicked(action(fragment, 1));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("Living room");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive click posted before the saved name is checked.
        shadowOf(Looper.getMainLooper()).idle();

        SettingsStore.release();
        assertEquals("Living room", SettingsStore.getInstance().load(context).userName.getString());
        // The name is also sent: the engine's node.userid.field entry holds the XCXID bytes of the
        // name.
        assertArrayEquals(new XCXID().setFromString("Living room").getBytes(), XCEngine.getInstance().fields.get(new XCXID().setFromString("node.userid.field")));
        assertEquals("Living room", action(fragment, 1).getDescription().toString());
    }

    @Test
    public void avatarPickAsksThePermissionFirstThenSavesAndSendsThePictureAndARestartKeepsIt() throws Exception {
        ObvaliaApplication app = (ObvaliaApplication) RuntimeEnvironment.getApplication();
        XCNetstreamService service = Robolectric.buildService(XCNetstreamService.class).create().get();
        // Binding the service before app.initialize gives the application a running service for
        // the sent fields checked below.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XCNetstreamService.class), service.onBind(null));
        app.initialize();
        AvatarTVActivity host = Robolectric.buildActivity(AvatarTVActivity.class).setup().get();
        host.fragment.onGuidedActionClicked(action(host.fragment, 0));
        // Action 0 first requests a permission, with request code 100.
        assertEquals(100, shadowOf(host).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Granting the permission and delivering the result by hand makes the screen start the
        // chooser for a result.
        host.onRequestPermissionsResult(100, new String[] {Manifest.permission.READ_MEDIA_IMAGES}, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult chooser = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());

        File picture = new File(context.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 640 by 480 PNG written to the cache dir is the picked picture, returned to the
            // screen as a file Uri.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(host).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The same bytes must appear in the settings, in the engine's node.avatar.field and in
        // NetworkState's avatar field.
        byte[] saved = SettingsStore.getInstance().load(context).avatarData;
        assertTrue(saved.length > 0);
        assertArrayEquals(saved, XCEngine.getInstance().fields.get(new XCXID().setFromString("node.avatar.field")));
        assertArrayEquals(saved, NetworkState.getInstance().avatarField.value);

        // Quit and a new start: the avatar screen shows the picture from files/settings.
        app.release();
        // The release and initialize pair acts as quitting and restarting the application.
        app.initialize();
        host = Robolectric.buildActivity(AvatarTVActivity.class).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) host.fragment.getGuidanceStylist().getIconView()).getDrawable()).getBitmap();
        // The shown bitmap is 320 by 240, half of each side of the 640 by 480 picture.
        assertEquals(320, shown.getWidth());
        assertEquals(240, shown.getHeight());
        app.release();
    }

    @Test
    public void avatarFromAProviderWithoutAPathIsReadFromItsStream() {
        AvatarTVActivity host = Robolectric.buildActivity(AvatarTVActivity.class).setup().get();
        Uri picked = Uri.parse("content://media.example/images/1");
        // A cursor with only a display name column gives the screen no file path for the Uri.
        RoboCursor noPath = new RoboCursor();
        noPath.setColumnNames(java.util.Arrays.asList("_display_name"));
        noPath.setResults(new Object[][] {{"me.png"}});
        shadowOf(host.getContentResolver()).setCursor(picked, noPath);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The PNG can be read only through the resolver's input stream for this Uri.
        shadowOf(host.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // Calls the fragment's result handler directly with request code 4000, skipping the
        // chooser.
        host.fragment.onActivityResult(4000, Activity.RESULT_OK, new Intent().setData(picked));
        // Non-empty avatar data shows that the picture was read from the stream.
        assertTrue(SettingsStore.getInstance().load(context).avatarData.length > 0);
    }

    @Test
    public void avatarResetIsSavedAndSent() {
        ImageSettings settings = SettingsStore.getInstance().load(context);
        // A non-empty avatar is saved first so the reset has something to clear.
        settings.avatarData = new byte[] {1, 2, 3};
        SettingsStore.getInstance().save(context, settings);
        AvatarTVActivity host = Robolectric.buildActivity(AvatarTVActivity.class).setup().get();
        // Action 1 resets the avatar.
        host.fragment.onGuidedActionClicked(action(host.fragment, 1));

        SettingsStore.release();
        assertEquals(0, SettingsStore.getInstance().load(context).avatarData.length);
        // The reset is sent as an empty node.avatar.field value.
        assertEquals(0, XCEngine.getInstance().fields.get(new XCXID().setFromString("node.avatar.field")).length);
    }
}
