/*
 * Drives the settings screen the way a user would: tap finds a row by id and fires the screen's
 * selection handler, answer builds the started picker or input screen from the captured intent,
 * and deliver feeds the picker's result back through receiveResult. Persistence is checked by
 * releasing the SettingsStore singleton so the next load reads stored data, not the cached copy.
 * The engine's fields map shows what was sent to peers. Video decoder choices come from codecs
 * registered with the shadow MediaCodecList before the row is tapped.
 */
package net.obvalia.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

import core.ImageSettings;
import core.SettingsStore;
import net.dortevo.engine.XCEngine;
import net.dortevo.xctool.StreamIds;
import net.dortevo.xctool.XCXID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaCodecList;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Rebuilt before each test and again when a test calls open, so helpers always act on the
     * current screen.
     */
    SettingsActivity activity;

    @Before
    public void open() {
        // Both singletons are released before each build, so no test sees settings or engine
        // fields left behind by another.
        SettingsStore.release();
        XCEngine.release();
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Taps the row with that id and returns the screen it started, with its request code. */
    ShadowActivity.IntentForResult tap(int id) {
        // Every row whose id matches is selected; the loop has no break, so duplicate ids would
        // each fire the handler.
        for (int i = 0; i < activity.rows.size(); i++) {
            if (activity.rows.get(i).id == id) {
                activity.handler.onSettingSelected(i, activity.rows.get(i));
            }
        }
        // Returns null if the handler started nothing for a result, for example when it showed a
        // dialog instead.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Runs the started screen, lets it act, and hands its result back to the settings screen. */
    <T extends Activity> T answer(ShadowActivity.IntentForResult started, Class<T> screen) {
        // Guards against the tapped row opening a different screen than the test expects before
        // building it.
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    void deliver(ShadowActivity.IntentForResult started, Activity screen) {
        // The picker must have finished itself, since only then are its result code and result
        // intent final.
        assertTrue(screen.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The device lists a video decoder of that name and type. */
    public static void deviceDecoder(String name, String type) {
        // Registers a codec that accepts a 1920x1080 video format of the given MIME type, with
        // empty profile levels and color formats.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(MediaFormat.createVideoFormat(type, 1920, 1080))
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).setColorFormats(new int[0]).build()).build());
    }

    @Test
    public void videoDecoderIsPickedFromTheDeviceListSavedAndShown() {
        deviceDecoder("c2.android.avc.decoder", "video/avc");
        deviceDecoder("c2.android.hevc.decoder", "video/hevc");
        ShadowActivity.IntentForResult started = tap(10);
        assertEquals(2007, started.requestCode);
        IndexSelectionActivity selection = answer(started, IndexSelectionActivity.class);
        // Three items: the automatic choice first, then one item for each of the two registered
        // decoders.
        assertEquals(3, selection.items.size());
        assertEquals(activity.getString(R.string.codec_automatic), selection.items.get(0).title.toString());
        // Index 2 is the second registered decoder, the HEVC one, and that index is what gets
        // saved.
        selection.choose(2);
        deliver(started, selection);

        // Dropping the cached store forces load to read the saved value back.
        SettingsStore.release();
        assertEquals(2, SettingsStore.getInstance().load(activity).decoderIndex);
        // A fresh activity has to resolve saved index 2 back to the decoder name from the device
        // list.
        open();
        assertEquals("c2.android.hevc.decoder", activity.describe(10));
    }

    @Test
    public void audioSourceIsPickedAndSaved() {
        ShadowActivity.IntentForResult started = tap(5);
        assertEquals(2003, started.requestCode);
        IndexSelectionActivity selection = answer(started, IndexSelectionActivity.class);
        // Index 1 is saved as STREAMER_DEF_AUDIO.
        selection.choose(1);
        deliver(started, selection);

        SettingsStore.release();
        assertEquals(StreamIds.STREAMER_DEF_AUDIO, SettingsStore.getInstance().load(activity).audioSource);
    }

    @Test
    public void paidLatencyWarnsAndIsNotReturned() {
        ShadowActivity.IntentForResult started = tap(9);
        assertEquals(2006, started.requestCode);
        IndexSelectionActivity selection = answer(started, IndexSelectionActivity.class);
        // Choosing index 0 is refused: the picker stays open and shows a warning dialog instead of
        // returning.
        selection.choose(0);
        assertFalse(selection.isFinishing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The last item is accepted and saved as the latency value "3000".
        selection.choose(selection.items.size() - 1);
        deliver(started, selection);
        assertEquals("3000", SettingsStore.getInstance().load(activity).latency.value);
    }

    @Test
    public void loginNameIsEnteredSentAndSaved() {
        ShadowActivity.IntentForResult started = tap(2);
        assertEquals(2000, started.requestCode);
        InputTextActivity input = answer(started, InputTextActivity.class);
        EditText field = input.fields.get(0);
        field.setText("Kitchen-TV");
        input.accept();
        deliver(started, input);

        SettingsStore.release();
        assertEquals("Kitchen-TV", SettingsStore.getInstance().load(activity).userName.getString());
        // A valid name is also pushed to the engine under node.userid.field, encoded as an XCXID
        // built from the string.
        assertArrayEquals(new XCXID().setFromString("Kitchen-TV").getBytes(),
                XCEngine.getInstance().fields.get(new XCXID().setFromString("node.userid.field")));

        // A name outside the 6-32 rule is neither saved nor sent.
        started = tap(2);
        input = answer(started, InputTextActivity.class);
        // "tv" has 2 characters, below the 6-character minimum, so the stored name stays
        // "Kitchen-TV".
        input.fields.get(0).setText("tv");
        input.accept();
        deliver(started, input);
        assertEquals("Kitchen-TV", SettingsStore.getInstance().load(activity).userName.getString());
    }

    @Test
    public void avatarResetSendsTheEmptyFieldAndSaves() {
        ImageSettings settings = SettingsStore.getInstance().load(activity);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        settings.avatarData = png.toByteArray();
        SettingsStore.getInstance().save(activity, settings);
        // The row shows the picture at 48dp beside its title.
        TextView title = activity.adapter.getView(0, null, new ListView(activity)).findViewById(android.R.id.text1);
        // The row's start compound drawable is 48dp wide, converted to pixels with the display
        // density and truncated to int.
        assertEquals((int) (48 * activity.getResources().getDisplayMetrics().density), title.getCompoundDrawablesRelative()[0].getBounds().width());
        tap(0);
        // Item 1 of the avatar dialog is the reset, which clears both the engine field and the
        // stored picture to zero bytes.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        assertEquals(0, XCEngine.getInstance().fields.get(new XCXID().setFromString("node.avatar.field")).length);
        assertEquals(0, SettingsStore.getInstance().load(activity).avatarData.length);

        // Row 3 starts the instructions screen; only the intent of the captured start is checked.
        Intent help = tap(3).intent;
        assertEquals(InstructionActivity.class.getName(), help.getComponent().getClassName());
    }
}
