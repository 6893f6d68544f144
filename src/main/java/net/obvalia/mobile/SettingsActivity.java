/*
 * Shows the phone settings as a list of rows, each with a title and a second line from describe()
 * that reads the current value from SettingsStore. Tapping a row passes its position and entry to
 * SettingsActionHandler. onActivityResult applies a returned value to a freshly loaded
 * ImageSettings, then saves it and refreshes the list. The user name and avatar are also pushed to
 * NetworkState and sent as node fields. Every path that rejects or ignores a result returns before
 * the save, so nothing is stored for it.
 */
package net.obvalia.mobile;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.screens.AlertHelper;
import app.screens.BaseActivity;
import app.screens.SettingsActionHandler;
import app.ui.SettingsEntry;
import app.ui.TextInputItem;
import app.ui.compat.ViewUtils;
import app.util.XcUtils;
import core.ImageSettings;
import core.SettingsStore;
import net.dortevo.xctool.AvatarField;
import net.dortevo.xctool.BitrateMode;
import net.dortevo.xctool.LatencyOption;
import net.dortevo.xctool.NetworkState;
import net.dortevo.xctool.ResolutionLevel;
import net.dortevo.xctool.StreamIds;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCodecMedia;
import net.dortevo.xctool.XCXID;
import net.obvalia.R;

/**
 * The phone settings list. SettingsActionHandler opens a screen for each row; the results come back
 * here by request code (2000 login name, 2003-2007 selections, 4000 the avatar photo) and are saved.
 */
public class SettingsActivity extends BaseActivity {
    public static int DEFAULT_FLAGS = 0;
    /**
     * Raw lists whose order must match the selection screens opened for requests 2004 and 2005,
     * since the returned position indexes into them.
     */
    public List resolutions;
    public List bitrateModes;
    public SettingsActionHandler handler;
    public ArrayList<SettingsEntry> rows = new ArrayList<>();
    public ArrayAdapter<SettingsEntry> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resolutions = ResolutionLevel.allLevels();
        bitrateModes = BitrateMode.getAll();
        handler = new SettingsActionHandler(this);
        setTitle(R.string.settings_title);

        // The number in each entry is a stable row id used by describe() and the avatar icon. It
        // is independent of the row's position, so rows can be reordered without changing what
        // each shows.
        rows.add(new SettingsEntry(0, getString(R.string.spinner_settings_avatar)));
        rows.add(new SettingsEntry(2, getString(R.string.settings_user_name_title)));
        rows.add(new SettingsEntry(3, getString(R.string.instructions_title)));
        rows.add(new SettingsEntry(5, getString(R.string.audio_source)));
        rows.add(new SettingsEntry(6, getString(R.string.video_resolution_title)));
        rows.add(new SettingsEntry(7, getString(R.string.video_bitrate_policy)));
        rows.add(new SettingsEntry(9, getString(R.string.playback_option)));
        rows.add(new SettingsEntry(10, getString(R.string.video_decoder)));

        adapter = new ArrayAdapter<SettingsEntry>(this, android.R.layout.simple_list_item_2, android.R.id.text1, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                TextView title = row.findViewById(android.R.id.text1);
                title.setText(rows.get(position).title);
                // Only the avatar row (id 0) gets an icon. setCompoundDrawablesRelative needs
                // drawables with bounds already set, which avatar() provides.
                title.setCompoundDrawablesRelative(rows.get(position).id == 0 ? avatar() : null, null, null, null);
                ((TextView) row.findViewById(android.R.id.text2)).setText(describe(rows.get(position).id));
                return row;
            }
        };
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> handler.onSettingSelected(position, rows.get(position)));
        setContentView(list);
    }

    /** The current value shown under a row's title. */
    public String describe(int id) {
        // The settings are reloaded on every call, so each row drawn after a save shows the new
        // value without any cached copy.
        ImageSettings settings = SettingsStore.getInstance().load(this);
        switch (id) {
            case 0: return getString(R.string.settings_avatar_tooltip);
            case 2: return settings.userName.getString();
            case 3: return getString(R.string.instructions_description);
            case 5: return audioLabel(settings.audioSource);
            case 6: return AlertHelper.resolutionLabel(this, settings.resolution);
            case 7: return ViewUtils.getModeDescription(this, settings.bitrateMode);
            case 9: return ViewUtils.describeRate(this, settings.latency);
            // decoder() falls back to an empty XCCodecMedia when the saved index is out of range,
            // so this label never indexes past the engine's decoders.
            case 10: return AlertHelper.codecLabel(this, decoder(settings.decoderIndex).getVideoCodec());
            default: return "";
        }
    }

    public String audioLabel(XCXID source) {
        if (source.equals(StreamIds.STREAMER_LOOP_AUDIO)) {
            return getString(R.string.settings_method_capture);
        }
        if (source.equals(StreamIds.STREAMER_DEF_AUDIO)) {
            return getString(R.string.settings_legacy_line1);
        }
        // Any other source, including the empty XCXID that request 2003 stores for index 2, is
        // shown with this label.
        return getString(R.string.settings_method_metro);
    }

    /** The engine's decoder at that index, or an automatic one when there is none. */
    public static XCCodecMedia decoder(int index) {
        // The index is checked against the engine's current decoder count, so a saved index from a
        // device with more decoders yields the fallback.
        if (index >= 0 && index < XCCenterAction.getInstance().mediaGetDecodersCount(1)) {
            return XCCenterAction.getInstance().mediaGetDecoder(1, index);
        }
        return new XCCodecMedia();
    }

    /** The saved avatar photo, or the app icon when none is saved. */
    public Drawable avatar() {
        byte[] data = SettingsStore.getInstance().load(this).avatarData;
        // Empty data, or bytes BitmapFactory can't decode (returned as null), both fall back to
        // the app icon.
        Bitmap bitmap = data.length == 0 ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        Drawable drawable = bitmap == null ? getDrawable(R.drawable.app_icon) : new BitmapDrawable(getResources(), bitmap);
        // 48 dp converted to pixels. For example, a density of 2.0 gives a 96 by 96 icon.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /** Redraws the avatar of the given row (0, the avatar row) from the saved settings. */
    public void showAvatar(int row) {
        // Refreshes every row, so getView calls avatar() again and reads the newly saved photo.
        adapter.notifyDataSetChanged();
    }

    /** Offers the gallery and other image pickers; the photo comes back as request 4000. */
    public void pickAvatarImage() {
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");
        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
        pickPhoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        Intent chooserIntent = Intent.createChooser(pickIntent, getString(R.string.avatar_photo_description));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {pickPhoto});
        // The chooser offers ACTION_GET_CONTENT apps plus the media-store picker as an extra
        // choice, and the result comes back to onActivityResult.
        startActivityForResult(chooserIntent, 4000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 100 reopens the picker only when the first permission was granted. A denial or
        // empty result does nothing.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickAvatarImage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or one returning no intent changes nothing.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        ImageSettings settings = SettingsStore.getInstance().load(this);
        // Defaults to -1 when the result has no position, which happens for the text and photo
        // requests, so the range checks below reject it there.
        int index = data.getIntExtra("SELECTION_RESULT_POSITION", -1);
        if (requestCode == 2000) {
            ArrayList<TextInputItem> items = (ArrayList<TextInputItem>) data.getSerializableExtra("INPUT_TEXT_ITEMS_ARRAY");
            // Only the first text item is used as the name. A missing or empty list gives "",
            // which then goes through the same check as typed input.
            String name = items == null || items.isEmpty() ? "" : items.get(0).text;
            // The name is checked against the rule the help text states before it is stored or sent.
            if (!XcUtils.isValidUserName(name)) {
                // The toast content is built from this argument table. The method returns before
                // the save, so the previous name stays stored.
                SparseArray args = new SparseArray();
                args.put(32, 21);
                args.put(9, getString(R.string.settings_id_name));
                ViewUtils.showToast(this, args);
                return;
            }
            settings.userName.setFromString(name);
            // The same name is set in NetworkState and sent under the node.userid.field key, which
            // InfoActivity also uses as its fieldId.
            NetworkState.getInstance().userNameId = new XCXID(settings.userName);
            XCCenterAction.getInstance().nodeSendField(new XCXID().setFromString("node.userid.field"), new XCXID(settings.userName).getBytes());
        } else if (requestCode == 2003) {
            // Below Android Q the first entry is only a help link, so nothing is stored for it.
            if (index == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                settings.audioSource = StreamIds.STREAMER_LOOP_AUDIO;
            } else if (index == 1) {
                settings.audioSource = StreamIds.STREAMER_DEF_AUDIO;
            } else if (index == 2) {
                settings.audioSource = new XCXID();
            } else {
                // Any other position, including -1 or 0 below Android Q, returns without saving.
                return;
            }
        } else if (requestCode == 2004 && index >= 0 && index < resolutions.size()) {
            settings.resolution = (ResolutionLevel) resolutions.get(index);
        } else if (requestCode == 2005 && index >= 0 && index < bitrateModes.size()) {
            settings.bitrateMode = (BitrateMode) bitrateModes.get(index);
        } else if (requestCode == 2006 && index >= 0 && index < LatencyOption.getAllOptions().size()) {
            settings.latency = (LatencyOption) LatencyOption.getAllOptions().get(index);
        } else if (requestCode == 2007 && index >= 0 && index < XCCenterAction.getInstance().mediaGetDecodersCount(1)) {
            // Only a decoder the engine accepts is stored.
            if (XCCenterAction.getInstance().mediaSelectDecoder(1, index) != 0) {
                XcUtils.logError("SettingsActivity", "failed on select video decoder");
                return;
            }
            settings.decoderIndex = index;
        } else if (requestCode == 4000) {
            // photoBytes returns null for an unreadable image, and then nothing is sent or saved.
            byte[] bytes = photoBytes(data.getData());
            if (bytes == null) {
                return;
            }
            // The avatar is set in NetworkState and sent to the engine before being stored
            // locally.
            NetworkState.getInstance().avatarField = new AvatarField(bytes);
            XCCenterAction.getInstance().nodeSendField(new XCXID().setFromString("node.avatar.field"), bytes);
            settings.avatarData = bytes;
        } else {
            return;
        }
        // Reached only by accepted results. The list refresh re-runs describe() and avatar() for
        // the visible rows.
        SettingsStore.getInstance().save(this, settings);
        adapter.notifyDataSetChanged();
    }

    /** The picked photo scaled to 320x320, as PNG bytes; null when it can't be read. */
    public byte[] photoBytes(Uri uri) {
        Bitmap bitmap = null;
        // try-with-resources closes the stream. Any failure is logged and leaves bitmap null.
        try (InputStream stream = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            XcUtils.logError("SettingsActivity", "failed on openInputStream " + e.getLocalizedMessage());
        }
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The image is scaled to exactly 320 by 320 without keeping its aspect ratio, so a 640x480
        // photo is squeezed horizontally more than vertically. PNG is lossless, so the quality
        // value 100 has no effect.
        Bitmap.createScaledBitmap(bitmap, 320, 320, true).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
