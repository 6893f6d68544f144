/*
 * Acts on taps in the settings screen and on choices from the avatar picker it opens.
 * onSettingSelected branches on the entry id: 0 shows the avatar picker, 2 opens text input for
 * the login name, 3 opens the instructions, and 5, 6, 7, 9 and 10 open the index selection screen
 * for audio capture, resolution, bitrate policy, latency and video decoder. Any other id does
 * nothing. Each branch that needs current values loads ImageSettings from SettingsStore. Each
 * screen started for a result gets its own request code (2000, and 2003 to 2007), so the results
 * can be told apart in onActivityResult.
 */
package app.screens;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.SpannableString;

import java.util.ArrayList;

import app.common.OptionPickerDialog;
import core.ImageSettings;
import core.SettingsStore;
import app.ui.AvatarChoice;
import app.ui.OptionPickerListener;
import app.ui.SelectionItem;
import app.ui.SelectionLinkItem;
import app.ui.SettingsEntry;
import app.ui.TextInputItem;
import app.ui.compat.ViewUtils;
import app.util.PermissionUtils;
import app.util.XcUtils;
import net.obvalia.mobile.IndexSelectionActivity;
import net.obvalia.mobile.InputTextActivity;
import net.obvalia.mobile.InstructionActivity;
import net.obvalia.mobile.R;
import net.obvalia.mobile.SettingsActivity;
import net.dortevo.xctool.AvatarField;
import net.dortevo.xctool.BitrateMode;
import net.dortevo.xctool.LatencyOption;
import net.dortevo.xctool.ResolutionLevel;
import net.dortevo.xctool.StreamIds;
import net.dortevo.xctool.XCApplication;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCodecVideo;
import net.dortevo.xctool.NetworkState;
import net.dortevo.xctool.XCXID;
import net.dortevo.xitool.XISpannableString;

public final class SettingsActionHandler implements SettingsCallback, OptionPickerListener {
    /**
     * Supplies the strings and the resolution and bitrate lists, and starts every screen; the
     * handler keeps no other state, so two handlers on one activity act the same.
     */
    public final SettingsActivity activity;
    public SettingsActionHandler(SettingsActivity activity) { this.activity = activity; }

    @Override
    public void onAvatarOptionSelected(int optionId, AvatarChoice option) {
        int defaultFlags = SettingsActivity.DEFAULT_FLAGS;
        // These ids match the AvatarChoice ids built for entry 0 in onSettingSelected: 0 is the
        // photo entry and 1 the default icon. 2, the cancel entry, and any other id do nothing
        // here.
        if (option.id == 0)
        {
            String permission;
            // API 33 (TIRAMISU) and above need the media-images permission; older levels need
            // external storage read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                permission = Manifest.permission.READ_MEDIA_IMAGES;
            else
                permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            // Any exception from the check or the request is only logged, and then the user sees
            // neither the picker nor a permission prompt.
            try {
                if (PermissionUtils.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                    activity.pickAvatarImage();
                } else {
                    // The grant result arrives in the activity's permission callback under code
                    // 100, not in this handler, so picking after a grant has to start from there.
                    PermissionUtils.requestPermissions(activity, new String[]{permission}, 100);
                }
            } catch (Exception e) {
                XcUtils.logError("SettingsActivity", "failed on request permissions "+e.getLocalizedMessage());
            }

        } else if (option.id == 1)
        {
            final SettingsStore store = SettingsStore.getInstance();
            ImageSettings settings = store.load(activity);

            // A new AvatarField replaces the shared one in NetworkState. Its value is then sent to
            // the node under the field id and saved in settings, so all three hold the same value.
            NetworkState.getInstance().avatarField = new AvatarField();
            final XCXID avatarFieldId = new XCXID().setFromString("node.avatar.field");
            XCCenterAction.getInstance().nodeSendField(avatarFieldId, NetworkState.getInstance().avatarField.value);

            settings.avatarData = NetworkState.getInstance().avatarField.value;

            // Settings are written back whole, so every other field loaded above is saved
            // unchanged.
            store.save(activity, settings);

            activity.showAvatar(0);
        }
    }

    @Override
    public void onSettingSelected(int optionId, SettingsEntry option) {
        int defaultFlags = SettingsActivity.DEFAULT_FLAGS;
        if (option.id == 0) {
            XcUtils.logDebug("SettingsActivity", "handleAvatarImage");

            // onAvatarOptionSelected branches on the ids 0, 1 and 2 given here. Only the cancel
            // text goes through XcUtils.styledText; the other two are plain.
            ArrayList<AvatarChoice> choices = new ArrayList<>();
            String photo = activity.getString(R.string.avatar_photo_description);
            choices.add(new AvatarChoice(0, new SpannableString(photo)));
            String icon = activity.getString(R.string.avatar_default);
            choices.add(new AvatarChoice(1, new SpannableString(icon)));
            SpannableString cancel = XcUtils.styledText(activity.getString(R.string.cancel));
            choices.add(new AvatarChoice(2, cancel));

            OptionPickerDialog picker = AlertHelper.buildPicker(activity, choices);
            // A fresh handler is used instead of this one; it wraps the same activity, so the
            // outcome is the same.
            picker.listener = new SettingsActionHandler(activity);
            picker.show();

        } else if (option.id == 2) {
            final SettingsStore store = SettingsStore.getInstance();
            ImageSettings settings = store.load(activity);

            Intent intent = new Intent(activity, InputTextActivity.class);
            ArrayList<TextInputItem> textItems = new ArrayList<>();
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            intent.putExtra("INPUT_TEXT_TITLE",
                    activity.getString(R.string.settings_msg_login_title));

            // The help text only states the rule of 6 to 32 characters from the listed set;
            // nothing here enforces it.
            String helpText = "* "+activity.getString(R.string.charset_allowed)+" "+activity.getString(R.string.settings_id_name);
            helpText = helpText+" ("+activity.getString(R.string.length_between)+" 6 "+activity.getString(R.string.and)+" 32 "+activity.getString(R.string.allowed_characters);
            helpText = helpText+"): 'A-Z' 'a-z' '0-9' '_+-(){}[]<>!@#$^&*=.,:;| '";

            intent.putExtra("INPUT_TEXT_SUBTITLE",helpText);

            String hint = activity.getString(R.string.settings_msg_login_title);
            // The stored user name prefills the single input field.
            String text = settings.userName.getString();
            String label = XcUtils.loginLabel();
            textItems.add(new TextInputItem(hint, text, label));

            intent.putExtra("INPUT_TEXT_ITEMS_ARRAY",
                    textItems);

            intent.putExtra("INPUT_TEXT_IMAGE", "icon_alfa");

            XcUtils.logDebug("SettingsActivity", "login name");
            // Request code 2000 marks the login name result.
            activity.startActivityForResult(intent, 2000);

        } else if (option.id == 6) {
            final SettingsStore store = SettingsStore.getInstance();
            ImageSettings settings = store.load(activity);

            Intent intent = new Intent(activity, IndexSelectionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            intent.putExtra("SELECTION_TITLE",
                    activity.getString(R.string.base_menu_resolution));
            intent.putExtra("SELECTION_IMAGE", "icon_film");
            ArrayList<SelectionItem> settingItems = new ArrayList<>();

            String label = "";
            String info = "";

            int selection = 0;
            int defaultIndex = 0;

            // the node id is not used further
            XCXID nodeId = new XCXID();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                nodeId = StreamIds.VIEWER_DISPLAY;
            } else {
                nodeId = StreamIds.VIEWER_DISPLAY;
            }
            // defaultIndex is the position of "low" in allLevels, or 0 if no level has that key.
            // The items below index activity.resolutions instead, so the two lists must share one
            // order.
            ArrayList<ResolutionLevel> allResolutions = ResolutionLevel.allLevels();

            for (int i = 0; i < allResolutions.size(); i++) {
                if (allResolutions.get(i).key.compareTo("low") == 0) {
                    defaultIndex = i;
                    break;
                }
            }

            // The selection falls back to the last resolution when the stored key matches none;
            // for example, 4 levels give 3. An empty list leaves it at 0 and sends no items.
            if (!activity.resolutions.isEmpty()) {
                selection = activity.resolutions.size() - 1;
            }

            // All resolution levels
            for (int i=0; i<activity.resolutions.size(); i++) {
                ResolutionLevel current = (ResolutionLevel) activity.resolutions.get(i);

                SelectionItem item = new SelectionItem(i);
                label = AlertHelper.resolutionLabel(activity,current);
                String key = current.key;
                item.title = new XISpannableString(label);
                // The loop does not stop at a match, so if two levels shared a key, the later
                // index would win.
                if (settings.resolution.key.compareTo(key) == 0) {
                    selection = i;
                }

                // Detailed description
                // Only the "low" level gets a plain description; every other level carries the
                // paid-version note and a link.
                if (key.compareTo("low") == 0) {
                    info = activity.getString(R.string.base_method_fnf);
                    item.subtitle = new XISpannableString(info);
                } else {
                    info = activity.getString(R.string.base_desc_paid)+" mirrorcast pro";
                    item.subtitle = new XISpannableString(info);
                    item.link = "https://mirrorcast.example/downloads";
                }
                settingItems.add(item);
            }

            // SELECTION_DEFAULT and SELECTION_INDEX are positions in the items array; the
            // SELECTION_DIALOG extras below carry the paid-version dialog's title, message,
            // buttons and icon.
            intent.putExtra("SELECTION_DEFAULT", defaultIndex);
            intent.putExtra("SELECTION_INDEX", selection);
            intent.putExtra("SELECTION_ITEMS_ARRAY",
                    settingItems);

            // The bitrate and latency screens repeat the same dialog extras, built the same way.
            info = activity.getString(R.string.base_desc_paid)+" mirrorcast pro.\n"+activity.getString(R.string.base_msg_extra_line1)+" \u2764";
            intent.putExtra("SELECTION_DIALOG_TITLE",
                    activity.getString(R.string.base_msg_warning));
            intent.putExtra("SELECTION_DIALOG_MESSAGE",
                    info);
            intent.putExtra("SELECTION_DIALOG_POSITIVE",
                    activity.getString(R.string.base_msg_extra_line4));
            intent.putExtra("SELECTION_DIALOG_NEGATIVE",
                    activity.getString(R.string.base_button_skip_all));
            intent.putExtra("SELECTION_DIALOG_ICON",
                    "icon_alfax");

            XcUtils.logDebug("SettingsActivity", "video resolution");
            // Request code 2004 marks the resolution result.
            activity.startActivityForResult(intent, 2004);

        } else if (option.id == 7) {
            final SettingsStore store = SettingsStore.getInstance();
            ImageSettings settings = store.load(activity);

            Intent intent = new Intent(activity, IndexSelectionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            String label = "";
            String info = "";
            int defaultIndex = 0;

            intent.putExtra("SELECTION_TITLE",
                    activity.getString(R.string.playback_policy_tab));
            intent.putExtra("SELECTION_IMAGE", "icon_bitrate");
            ArrayList<SelectionItem> settingItems = new ArrayList<>();

            // Stays 0 when the stored bitrate mode matches none of the listed modes; as with
            // resolution, a later duplicate key would win.
            int selection = 0;
            // the node id is not used further
            XCXID nodeId = new XCXID();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                nodeId = StreamIds.VIEWER_DISPLAY;
            } else {
                nodeId = StreamIds.VIEWER_DISPLAY;
            }

            // Default is the adaptive policy
            ArrayList<BitrateMode> allModes = BitrateMode.getAll();
            // defaultIndex indexes allModes, while the items and the selection index
            // activity.bitrateModes. Both lists must be in the same order for the default to point
            // at "adaptive". Without "adaptive", defaultIndex stays 0.
            for (int i=0; i<allModes.size(); i++) {
                if (allModes.get(i).mode.compareTo("adaptive") == 0) {
                    defaultIndex = i;
                    break;
                }
            }

            // All policies
            for (int i=0; i<activity.bitrateModes.size(); i++) {
                BitrateMode current = (BitrateMode) activity.bitrateModes.get(i);

                SelectionItem item = new SelectionItem(i);
                label = ViewUtils.getModeDescription(activity,current);

                String key = current.mode;
                item.title = new XISpannableString(label);
                if (settings.bitrateMode.mode.compareTo(key) == 0) {
                    selection = i;
                }

                // Detailed description
                if (key.compareTo("adaptive") == 0) {
                    // Only "adaptive" keeps its own label as subtitle; every other mode gets the
                    // paid note and a link.
                    info = ViewUtils.getModeLabel(activity,current);
                    item.subtitle = new XISpannableString(info);
                } else {
                    info = activity.getString(R.string.base_desc_paid)+" mirrorcast pro";
                    item.subtitle = new XISpannableString(info);
                    item.link = "https://mirrorcast.example/downloads";
                }
                settingItems.add(item);
            }

            intent.putExtra("SELECTION_DEFAULT", defaultIndex);
            intent.putExtra("SELECTION_INDEX", selection);

            intent.putExtra("SELECTION_ITEMS_ARRAY",
                    settingItems);

            info = activity.getString(R.string.base_desc_paid)+" mirrorcast pro.\n"+activity.getString(R.string.base_msg_extra_line1)+" \u2764";
            intent.putExtra("SELECTION_DIALOG_TITLE",
                    activity.getString(R.string.base_msg_warning));
            intent.putExtra("SELECTION_DIALOG_MESSAGE",
                    info);
            intent.putExtra("SELECTION_DIALOG_POSITIVE",
                    activity.getString(R.string.base_msg_extra_line4));
            intent.putExtra("SELECTION_DIALOG_NEGATIVE",
                    activity.getString(R.string.base_button_skip_all));
            intent.putExtra("SELECTION_DIALOG_ICON",
                    "icon_alfax");

            XcUtils.logDebug("SettingsActivity", "bitrate policy");
            // Request code 2005 marks the bitrate policy result.
            activity.startActivityForResult(intent, 2005);

        } else if (option.id == 9) {
            final SettingsStore store = SettingsStore.getInstance();
            ImageSettings settings = store.load(activity);

            Intent intent = new Intent(activity, IndexSelectionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            String label = "";
            String info = "";
            int defaultIndex = 0;

            intent.putExtra("SELECTION_TITLE",
                    activity.getString(R.string.base_steam_setting));
            intent.putExtra("SELECTION_IMAGE", "icon_delay");
            ArrayList<SelectionItem> settingItems = new ArrayList<>();

            // All options
            ArrayList<LatencyOption> allOptions = LatencyOption.getAllOptions();
            for (int i=0; i<allOptions.size(); i++) {
                LatencyOption current = allOptions.get(i);
                label = ViewUtils.describeRate(activity,current);
                // An option whose value is "0" is described as interactive, and any other value as
                // playback; each item starts as a plain selectable entry.
                info = current.value.compareTo("0") == 0 ? activity.getString(R.string.interactive_work)
                        : activity.getString(R.string.playback);
                SelectionItem item = new SelectionItem(label, i, info);

                // every option but the last one links to the paid version
                if (i != allOptions.size() - 1) {
                    // For every option but the last, the item is rebuilt, dropping the subtitle
                    // set above, as a linked entry that cannot be selected. With 4 options, only
                    // index 3 stays selectable.
                    label = ViewUtils.describeRate(activity,current);
                    info = activity.getString(R.string.base_desc_paid)+" mirrorcast pro";
                    item = new SelectionItem(i, label, info, "", "https://mirrorcast.example/downloads");
                    item.linkMode = 1;
                    item.selectable = false;
                }
                settingItems.add(item);
            }

            // the node id is not used further
            XCXID nodeId = new XCXID();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                nodeId = StreamIds.VIEWER_DISPLAY;
            } else {
                nodeId = StreamIds.VIEWER_DISPLAY;
            }

            // Default is the 3000 option, else the last one
            ArrayList<LatencyOption> defaultOptions = LatencyOption.getAllOptions();
            // This is a second list from the same source, and its indices must line up with the
            // items built above. With 4 options and none valued "3000", the default is 3; an empty
            // list would give -1.
            defaultIndex = defaultOptions.size() - 1;
            for (int i=0; i<defaultOptions.size(); i++) {
                if (defaultOptions.get(i).value.compareTo("3000") == 0) {
                    defaultIndex = i;
                    break;
                }
            }

            // Unlike the other screens, the selection comes from a lookup instead of a match
            // inside the item loop.
            int selection = LatencyOption.indexOf(settings.latency);

            intent.putExtra("SELECTION_DEFAULT", defaultIndex);
            intent.putExtra("SELECTION_INDEX", selection);

            intent.putExtra("SELECTION_ITEMS_ARRAY",
                    settingItems);

            info = activity.getString(R.string.base_desc_paid)+" mirrorcast pro.\n"+activity.getString(R.string.base_msg_extra_line1)+" \u2764";
            intent.putExtra("SELECTION_DIALOG_TITLE",
                    activity.getString(R.string.base_msg_warning));
            intent.putExtra("SELECTION_DIALOG_MESSAGE",
                    info);
            intent.putExtra("SELECTION_DIALOG_POSITIVE",
                    activity.getString(R.string.base_msg_extra_line4));
            intent.putExtra("SELECTION_DIALOG_NEGATIVE",
                    activity.getString(R.string.base_button_skip_all));
            intent.putExtra("SELECTION_DIALOG_ICON",
                    "icon_alfax");

            XcUtils.logDebug("SettingsActivity", "playback method");
            // Request code 2006 marks the latency result.
            activity.startActivityForResult(intent, 2006);

        } else if (option.id == 5) {
            final SettingsStore store = SettingsStore.getInstance();
            ImageSettings settings = store.load(activity);

            Intent intent = new Intent(activity, IndexSelectionActivity.class);
            // Typed as Object because it may hold a SelectionLinkItem next to SelectionItems.
            ArrayList<Object> settingItems = new ArrayList<>();
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            intent.putExtra("SELECTION_TITLE",
                    activity.getString(R.string.settings_mirror_setting));
            intent.putExtra("SELECTION_IMAGE","icon_note");

            // From API 29 (Q), the capture entry is a plain item. Below that level it carries a
            // help link chosen by device kind: TV first, then wear, else the phone page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String captureTitle = activity.getString(R.string.settings_method_capture);
                String info = activity.getString(R.string.settings_method_supported);
                settingItems.add(new SelectionItem(captureTitle, 0, info));
            } else {
                String captureTitle = activity.getString(R.string.settings_method_capture);
                String info = activity.getString(R.string.audio_capture_old);
                String helpUrl = "https://mirrorcast.example/android-screen-mirroring/#sac";
                if (XCApplication.isTelevision(activity)) {
                    helpUrl = "https://mirrorcast.example/android-tv-screen-mirroring/#sac";
                } else if (XCApplication.isWearDevice(activity)) {
                    helpUrl = "https://mirrorcast.example/wear-os-screen-mirroring/#sac";
                }
                settingItems.add(new SelectionLinkItem(0, captureTitle, info, helpUrl, ""));
            }

            String fullname = activity.getString(R.string.settings_legacy_line1);
            String shortname = activity.getString(R.string.settings_method_shortened);
            settingItems.add(new SelectionItem(fullname, 1, shortname));

            fullname = activity.getString(R.string.settings_method_metro);
            shortname = activity.getString(R.string.settings_core_shortened);
            settingItems.add(new SelectionItem(fullname, 2, shortname));

            // Loop audio maps to 0 and default audio to 1; any other stored source selects 2.
            int selection = 2;
            if (settings.audioSource.equals(StreamIds.STREAMER_LOOP_AUDIO)) {
                selection = 0;
            } else if (settings.audioSource.equals(StreamIds.STREAMER_DEF_AUDIO)) {
                selection = 1;
            }

            // The default here is always the capture entry at index 0.
            intent.putExtra("SELECTION_DEFAULT", 0);
            intent.putExtra("SELECTION_INDEX", selection);
            intent.putExtra("SELECTION_ITEMS_ARRAY",
                    settingItems);

            XcUtils.logDebug("SettingsActivity", "audio capture");
            // Request code 2003 marks the audio capture result.
            activity.startActivityForResult(intent, 2003);

        } else if (option.id == 3)
        {
            Intent intent = new Intent(activity, InstructionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            XcUtils.logDebug("SettingsActivity", "instruction");

            // Started plainly with no request code, unlike the other entries that open a screen.
            activity.startActivity(intent);

        } else if (option.id == 10) {
            final SettingsStore store = SettingsStore.getInstance();
            ImageSettings settings = store.load(activity);

            Intent intent = new Intent(activity, IndexSelectionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            intent.putExtra("SELECTION_TITLE",
                    activity.getString(R.string.base_codec_advanced));
            intent.putExtra("SELECTION_IMAGE", "icon_decoder");
            ArrayList<SelectionItem> settingItems = new ArrayList<>();

            String label = "";
            String info = "";

            // The count from mediaGetDecodersCount(1) is cast to int. Each index below it is
            // queried with the same first argument 1, so a count of 0 gives an empty list.
            int decoders = (int) XCCenterAction.getInstance().mediaGetDecodersCount(1);
            for (int i=0; i<decoders; i++) {

                XCCodecVideo codec = XCCenterAction.getInstance().mediaGetDecoder(1,i).getVideoCodec();
                label = AlertHelper.codecLabel(activity,codec);
                info = AlertHelper.codecDescription(activity,codec);
                settingItems.add(new SelectionItem(label,i,info));

            }

            // The stored decoder index becomes the selection directly, while the default below is
            // always 0.
            int selection = settings.decoderIndex;

            // the node id is not used further
            XCXID nodeId = new XCXID();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                nodeId = StreamIds.VIEWER_DISPLAY;
            } else {
                nodeId = StreamIds.VIEWER_DISPLAY;
            }

            intent.putExtra("SELECTION_DEFAULT", 0);
            intent.putExtra("SELECTION_INDEX", selection);
            intent.putExtra("SELECTION_ITEMS_ARRAY",
                    settingItems);

            XcUtils.logDebug("SettingsActivity", "video decoder");
            // Request code 2007 marks the decoder result.
            activity.startActivityForResult(intent, 2007);

        }
    }

}
