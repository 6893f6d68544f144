/*
 * Builds a Leanback guided-step settings screen and writes the user's choices back to the stored
 * settings. onCreateActions loads the settings and adds eight rows with ids 0 to 7, each showing
 * its current value as the description. onGuidedActionClicked dispatches on the row id: it opens
 * the avatar screen, shows a name input dialog, opens an index selection activity with request
 * codes 2003 to 2007, or finishes the host. onActivityResult turns the returned position into a
 * setting, saves it and refreshes the row at the matching position. applyUserName is the static
 * path for a new user name. The activity field set in onAttach is used by nearly every method, so
 * the fragment must be attached.
 */
package app.tv.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Build;
import android.text.InputType;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.app.GuidedStepSupportFragment;
import dialogs.ButtonDialog;
import androidx.leanback.widget.GuidedAction;
import core.ImageSettings;
import core.SettingsStore;
import dialogs.InputDialog;
import selection.SettingsChoiceEntry;
import selection.SettingsDetail;
import selection.SettingsEntry;
import net.obvalia.tv.AvatarTVActivity;
import net.obvalia.tv.IndexSelectionTVActivity;
import net.obvalia.tv.R;
import net.dortevo.xctool.BitrateMode;
import net.dortevo.xctool.LatencyOption;
import net.dortevo.xctool.ResolutionLevel;
import net.dortevo.xctool.StreamIds;
import net.dortevo.xctool.XCApplication;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCodecMedia;
import net.dortevo.xctool.XCCodecVideo;
import net.dortevo.xctool.NetworkState;
import net.dortevo.xctool.XCXID;
import net.dortevo.xitool.XISpannableString;
import text.TextHelper;
import app.ui.compat.ViewUtils;
import app.util.Helpers;
import app.util.UiHelpers;
import app.util.XcUtils;

public class SettingsGuidedStepFragment extends GuidedStepSupportFragment
{
	public static final int defaultIndex = 0;
	/**
	 * Set in onAttach only when the context passes Helpers.isActivity, and cleared in onDetach.
	 * Every settings load and save and every intent in this class goes through it.
	 */
	public BaseActivity activity;
	public ArrayList booleanOptions;
	/**
	 * These raw lists are filled in onCreateActions. onActivityResult casts their elements by
	 * returned position, so they are null until the rows have been built at least once.
	 */
	public ArrayList playbackMethods;
	public ArrayList streamerResolutions;
	public ArrayList bitrateOptions;

	/**
	 * Validates the name before changing anything. If it is invalid, logs and shows a toast and
	 * returns, leaving both the stored name and the node field unchanged. If it is valid, stores
	 * and sends the name, then finds the row with id 1 and refreshes its description.
	 */
	public static void applyUserName(SettingsGuidedStepFragment fragment, String userName)
	{
		if ( ! XcUtils.isValidUserName(userName))
		{
			SparseArray args = new SparseArray();
			XcUtils.logError("SettingsGuidedStepFragment", "invalid user name");
			args.put(32, 21);
			args.put(9, fragment.getString(R.string.settings_id_name));
			ViewUtils.showToast(fragment.activity, args);
			return;
		}

		// The name goes into settings first, then into userNameId, then is sent to the node as bytes,
		// and only then is saved.
		ImageSettings settings;
		settings = SettingsStore.getInstance().load(fragment.activity);
		settings.userName.setFromString(userName);
		NetworkState.getInstance().userNameId = new XCXID(settings.userName);
		XCCenterAction.getInstance().nodeSendField(new XCXID().setFromString("node.userid.field"), new XCXID(settings.userName).getBytes());
		SettingsStore.getInstance().save(fragment.activity, settings);

		// The first pass only looks for the row object with id 1. If no such row exists, for
		// example before the actions are built, the method returns after saving, without any UI
		// refresh.
		ArrayList<GuidedAction> actions = new ArrayList<>(fragment.getActions()); // copy
		GuidedAction act = null;
		for (GuidedAction action : actions)
		{
			if (action.getId() != 1)
				continue;

			act = action;
			break;
		}
		if (act == null)
			return;

		// The row object is shared with the fragment's own list, so changing its description is
		// visible once notifyActionChanged runs.
		act.setDescription(settings.userName.getString()); // shown in the settings list
		int position = 0;
		int index = 0;
		// The second pass finds that row's list position. Given the order used in onCreateActions,
		// this comes out as 1. Position cannot stay 0 by mistake here, because the first pass
		// already returned when no id 1 row existed.
		actions = new ArrayList<>(fragment.getActions()); // copy
		for (GuidedAction action : actions)
		{
			if (action.getId() != 1)
			{
				index ++;
				continue;
			}

			position = index;
			break;
		}
		fragment.notifyActionChanged(position);
	}

	/**
	 * Rebuilds the option lists, loads settings, resolves the current video decoder, turns each
	 * setting into a label and adds the rows.
	 */
	@Override
	public final void onCreateActions(List list, Bundle savedInstanceState)
	{
		// The option lists are rebuilt each time the rows are built; onActivityResult reads their sizes.
		booleanOptions = new ArrayList();
		booleanOptions.add(true);
		booleanOptions.add(false);
		// onActivityResult indexes these lists with positions from the selection screens. Cases 4
		// and 5 of onGuidedActionClicked build their entries from fresh BitrateMode.getAll and
		// LatencyOption.getAllOptions calls, so both calls must return the same order every time.
		bitrateOptions = BitrateMode.getAll();
		streamerResolutions = ResolutionLevel.allLevels();
		playbackMethods = LatencyOption.getAllOptions();

		ImageSettings settings;
		settings = SettingsStore.getInstance().load(activity);

		// The count is a long, and the stored int index is compared against it directly.
		long decoderCount = XCCenterAction.getInstance().mediaGetDecodersCount(1);
		XCCodecMedia videoDecoder = new XCCodecMedia();
		// A stored decoder index past the current decoder count is reset to 0 and saved; for
		// example, index 3 with two decoders becomes 0. With no decoders at all, videoDecoder stays an
		// empty XCCodecMedia and nothing is saved.
		if (settings.decoderIndex < decoderCount)
			videoDecoder = XCCenterAction.getInstance().mediaGetDecoder(1, settings.decoderIndex);
		else
		if (decoderCount > 0)
		{
			settings.decoderIndex = 0;
			XCXID audioStreamId = new XCXID();
			XCXID videoStreamId;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
				videoStreamId = StreamIds.VIEWER_DISPLAY;
			else
				videoStreamId = StreamIds.VIEWER_DISPLAY;
			SettingsStore.getInstance().save(activity, settings);
			videoDecoder = XCCenterAction.getInstance().mediaGetDecoder(1, settings.decoderIndex);
		}
		String name = UiHelpers.decoderName(activity, videoDecoder.getVideoCodec());
		String playback = ViewUtils.describeRate(activity, settings.latency);
		String resolution = UiHelpers.resolutionLabel(activity, settings.resolution);
		String bitrate = ViewUtils.getModeDescription(activity, settings.bitrateMode);
		String audioSource = UiHelpers.audioSourceLabel(activity, settings.audioSource);
		String videoSource;
		// An automatic codec is labelled with decoderTitle, and any other codec with decoderName.
		// The 2007 branch of onActivityResult repeats this rule, so the two places must change
		// together.
		if (videoDecoder.getVideoCodec().isAutomatic())
			videoSource = UiHelpers.decoderTitle(activity, videoDecoder.getVideoCodec());
		else
			videoSource = name;

		String avatarTitle = getString(R.string.spinner_settings_avatar);
		String avatarTooltip = getString(R.string.settings_avatar_tooltip);
		// Unlike the other rows, the avatar row shows a fixed tooltip and no current value.
		GuidedAction avatarRow = new GuidedAction.Builder(getContext()).id(0L).title(avatarTitle).description(avatarTooltip).build();


		String userNameTitle = getString(R.string.settings_user_name_title);
		String userName = settings.userName.getString();
		// applyUserName finds this row by id 1, not by position, and replaces the description with
		// the new name.
		GuidedAction userNameRow = new GuidedAction.Builder(getContext()).id(1L).title(userNameTitle).description(userName).build();

		String audioSourceTitle = getString(R.string.audio_source);
		GuidedAction audioSourceRow = new GuidedAction.Builder(getContext()).id(2L).title(audioSourceTitle).description(audioSource).build();

		String exitTitle = getString(R.string.cancel);
		String exitTooltip = getString(R.string.exit_tooltip);
		// The exit row is built here but added last, so that it lands at position 7.
		GuidedAction exitRow = new GuidedAction.Builder(getContext()).id(7L).title(exitTitle).description(exitTooltip).build();


		// Rows are added in id order 0 to 7. The exit row (id 7) is built earlier but added last,
		// so every row's position equals its id. onActivityResult reads rows 2 and 6 by position
		// and depends on this order.
		list.add(avatarRow);
		list.add(userNameRow);
		list.add(audioSourceRow);

		String resolutionTitle = getString(R.string.video_resolution_title);
		GuidedAction resolutionRow = new GuidedAction.Builder(getContext()).id(3L).title(resolutionTitle).description(resolution).build();

		String bitrateTitle = getString(R.string.video_bitrate_policy);
		GuidedAction bitrateRow = new GuidedAction.Builder(getContext()).id(4L).title(bitrateTitle).description(bitrate).build();

		String playbackTitle = getString(R.string.playback_option);
		GuidedAction playbackRow = new GuidedAction.Builder(getContext()).id(5L).title(playbackTitle).description(playback).build();

		String decoderTitle = getString(R.string.video_decoder);
		GuidedAction decoderRow = new GuidedAction.Builder(getContext()).id(6L).title(decoderTitle).description(videoSource).build();

		list.add(resolutionRow);
		list.add(bitrateRow);
		list.add(playbackRow);
		list.add(decoderRow);
		list.add(exitRow);
	}

	@Override
	public final GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState)
	{
		String message = getString(R.string.settings_description);
		int iconResId = R.drawable.icon_satellite;
		return new GuidanceStylist.Guidance(getString(R.string.settings_title), message, null, activity.getDrawable(iconResId));
	}

	@Override
	public final void onGuidedActionClicked(GuidedAction action)
	{
		Intent intent;
		// Cases are the row ids set in onCreateActions, not list positions.
		switch ((int) action.getId())
		{
			case 0:
			{
				// FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running instance of the target
				// activity forward instead of stacking a new one. The same flag is used for every
				// screen opened here.
				intent = new Intent(activity, AvatarTVActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
			break;
			case 1: // user name edit
			{
				String message;
				String hintText = "";

				ImageSettings settings;
				settings = SettingsStore.getInstance().load(activity);
				message = "";
				// The message only describes the rule, a length of 6 to 32 and the listed
				// characters. The actual check is XcUtils.isValidUserName in applyUserName, so the
				// two should agree.
				message += "* " + getString(R.string.charset_allowed) + " " + getString(R.string.settings_id_name) + " (" + getString(R.string.length_between) + " 6 " + getString(R.string.and) + " 32 " + getString(R.string.allowed_characters) + "): ";
				message += "'A-Z' 'a-z' '0-9' '_+-(){}[]<>!@#$^&*=.,:;| '";
				String content = settings.userName.getString();
				AlertDialog.Builder builder = InputDialog.createBuilder(activity, getString(R.string.setup_user) + " " + getString(R.string.settings_id_name), message, content, hintText);
				ButtonDialog dialog = new InputDialog(builder, getString(R.string.accept), getString(R.string.default_action), getString(R.string.cancel));
				// The accept and default buttons each get their own ChoiceDialogListener bound to
				// this fragment. The cancel button gets no listener.
				dialog.positiveListener = new ChoiceDialogListener(this);
				dialog.neutralListener = new ChoiceDialogListener(this);
				((AlertDialog) dialog.dialog).show();
			}
			break;
			case 2:
			{
				ImageSettings settings;
				settings = SettingsStore.getInstance().load(activity);

				String subtitle = getString(R.string.audio_source_description);
				// Before Android Q, an extra explanatory line is appended to the subtitle.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
					subtitle = TextHelper.appendLine(subtitle, "\n").append(getString(R.string.audio_source_description_old)).toString();

				ArrayList items = new ArrayList();
				int selectedIndex = 0;
				// Maps the stored source to a list position: loop audio to 0, default audio to 1,
				// anything else to 2. onActivityResult maps request 2003 back the same way, so the entry order
				// below must stay loop, default, other.
				if (!settings.audioSource.equals(StreamIds.STREAMER_LOOP_AUDIO)) // loop
				{
					if (settings.audioSource.equals(StreamIds.STREAMER_DEF_AUDIO)) // receive
						selectedIndex = 1;
					else
						selectedIndex = 2;
				}
				int index = 0;
				// On Q and later, the first entry is a plain SettingsEntry. Before Q it is a
				// SettingsChoiceEntry carrying a help link chosen by device type (television, wear
				// or other), and onActivityResult ignores a return of position 0 on those
				// versions.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
					items.add(new SettingsEntry(index, getString(R.string.audio_source_1_label), getString(R.string.audio_source_1_description), ""));
				else
					items.add(new SettingsChoiceEntry(index, getString(R.string.audio_source_1_label), getString(R.string.audio_source_1_description_old), "", XCApplication.isTelevision(activity) ? "https://vendor.example/android-tv-screen-mirroring/#sac" : XCApplication.isWearDevice(activity) ? "https://vendor.example/wear-os-screen-mirroring/#sac" : "https://vendor.example/android-screen-mirroring/#sac"));
				index ++;

				items.add(new SettingsEntry(index, getString(R.string.audio_source_2_label), getString(R.string.audio_source_2_description), ""));
				index ++;

				items.add(new SettingsEntry(index, getString(R.string.audio_source_3_label), getString(R.string.audio_source_3_description), ""));
				index ++;

				intent = new Intent(activity, IndexSelectionTVActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("SELECTION_TITLE", getString(R.string.audio_source));
				intent.putExtra("SELECTION_SUBTITLE", subtitle);
				intent.putExtra("SELECTION_INDEX", selectedIndex);
				intent.putExtra("SELECTION_ITEMS_ARRAY", items);
				intent.putExtra("SELECTION_IMAGE", R.drawable.android_audio_source_placeholder);
				XcUtils.logDebug("SettingsGuidedStepFragment", "audio capture");
				// Request codes 2003 to 2007 must match the branches in onActivityResult.
				startActivityForResult(intent, 2003);
			}
			break;
			case 3:
			{
				ImageSettings settings;
				settings = SettingsStore.getInstance().load(activity);

				intent = new Intent(activity, IndexSelectionTVActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("SELECTION_TITLE", getString(R.string.video_resolution_subtitle));
				intent.putExtra("SELECTION_SUBTITLE", getString(R.string.video_resolution_title));

				ArrayList items = new ArrayList();
				// last level is selected unless the stored one is found
				int selectedIndex = 0;
				if (!streamerResolutions.isEmpty())
					selectedIndex = streamerResolutions.size() - 1;
				// The last level is preselected unless a stored key matches. For example, with
				// three levels and a stored key matching the second level, selectedIndex becomes
				// 1. With no match it stays 2.
				for (int i = 0; i < streamerResolutions.size(); i ++)
				{
					ResolutionLevel level = (ResolutionLevel) streamerResolutions.get(i);
					SettingsChoiceEntry entry = new SettingsChoiceEntry();
					// Every field of the entry gets a default first, and only the title, value and
					// url are filled in afterwards.
					entry.index = -1;
					entry.title = new XISpannableString();
					entry.value = new XISpannableString();
					entry.detail = new SettingsDetail();
					entry.iconId = -1;
					entry.imageId = -1;
					entry.colorId = -1;
					entry.tag = "";
					entry.url = "";

					String title = UiHelpers.resolutionLabel(activity, level);
					String levelKey = level.key;
					entry.title = new XISpannableString(title);
					if (settings.resolution.key.compareTo(levelKey) == 0)
						selectedIndex = i;
					// Only the level keyed "low" is labelled as the free plan. Every other level
					// gets the upgrade text and a link.
					if (levelKey.compareTo("low") == 0)
					{
						entry.value = new XISpannableString(getString(R.string.plan_free));
					}
					else
					{
						String value = getString(R.string.settings_free_until) + " " + "streamer plus";
						entry.value = new XISpannableString(value);
						entry.url = "https://vendor.example/downloads";
					}
					items.add(entry);
				}

				intent.putExtra("SELECTION_INDEX", selectedIndex);
				intent.putExtra("SELECTION_ITEMS_ARRAY", items);
				intent.putExtra("SELECTION_IMAGE", R.drawable.streamer_resolution_header);
				intent.putExtra("SELECTION_DIALOG_TITLE", getString(R.string.ok));
				intent.putExtra("SELECTION_DIALOG_MESSAGE", getString(R.string.settings_free_until) + " " + "streamer plus." + "\n" + getString(R.string.ready_stream) + " \u2764");
				intent.putExtra("SELECTION_DIALOG_POSITIVE", getString(R.string.ready));
				intent.putExtra("SELECTION_DIALOG_NEGATIVE", getString(R.string.cancel_action));
				XcUtils.logDebug("SettingsGuidedStepFragment", "streamer resolution");
				startActivityForResult(intent, 2004);
			}
			break;
			case 4:
			{
				ImageSettings settings;
				settings = SettingsStore.getInstance().load(activity);

				intent = new Intent(activity, IndexSelectionTVActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("SELECTION_TITLE", getString(R.string.video_bitrate_policy));
				intent.putExtra("SELECTION_SUBTITLE", getString(R.string.video_bitrate_policy_description));

				ArrayList items = new ArrayList();
				int selectedIndex = 0;
				ArrayList modes = BitrateMode.getAll();
				for (int i = 0; i < modes.size(); i ++)
				{
					BitrateMode mode = (BitrateMode) modes.get(i);
					String title = ViewUtils.getModeDescription(activity, mode);
					String value = ViewUtils.getModeLabel(activity, mode);
					// Each mode starts as a plain entry. Any mode other than "adaptive" is then
					// replaced by an entry carrying the upgrade text and a link.
					SettingsChoiceEntry entry = new SettingsChoiceEntry(title, i, value);
					if (mode.mode.compareTo("adaptive") != 0)
					{
						title = ViewUtils.getModeDescription(activity, mode);
						value = getString(R.string.settings_free_until) + " " + "streamer plus";
						entry = new SettingsChoiceEntry(i, title, value, "", "https://vendor.example/downloads");
					}
					items.add(entry);
				}

				BitrateMode mode = settings.bitrateMode;
				modes = BitrateMode.getAll();
				// Counts the positions before the stored mode. For example, if the stored mode
				// matches the third entry, selectedIndex is 2. If nothing matches, the loop ends
				// at modes.size() and the check below resets it to 0.
				for (BitrateMode item : (ArrayList<BitrateMode>) modes)
				{
					if (item.mode.compareTo(mode.mode) == 0)
						break;

					selectedIndex ++;
				}
				if (selectedIndex >= modes.size()) // not found
					selectedIndex = 0;

				intent.putExtra("SELECTION_INDEX", selectedIndex);
				intent.putExtra("SELECTION_ITEMS_ARRAY", items);
				intent.putExtra("SELECTION_IMAGE", R.drawable.streamer_bitrate_policy_header);
				intent.putExtra("SELECTION_DIALOG_TITLE", getString(R.string.ok));
				intent.putExtra("SELECTION_DIALOG_MESSAGE", getString(R.string.settings_free_until) + " " + "streamer plus." + "\n" + getString(R.string.ready_stream) + " \u2764");
				intent.putExtra("SELECTION_DIALOG_POSITIVE", getString(R.string.ready));
				intent.putExtra("SELECTION_DIALOG_NEGATIVE", getString(R.string.cancel_action));
				XcUtils.logDebug("SettingsGuidedStepFragment", "bitrate policy");
				startActivityForResult(intent, 2005);
			}
			break;
			case 5:
			{
				ImageSettings settings;
				settings = SettingsStore.getInstance().load(activity);

				intent = new Intent(activity, IndexSelectionTVActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("SELECTION_TITLE", getString(R.string.playback_option));
				intent.putExtra("SELECTION_SUBTITLE", getString(R.string.how_quickly));
				ArrayList items = new ArrayList();
				ArrayList options = LatencyOption.getAllOptions();
				int selectedIndex = LatencyOption.indexOf(settings.latency);
				for (int i = 0; i < options.size(); i ++)
				{
					LatencyOption option = (LatencyOption) options.get(i);
					String title = ViewUtils.describeRate(activity, option);
					// An option whose value is "0" is labelled as interactive work, and every
					// other option as playback.
					String value = option.value.compareTo("0") == 0 ? activity.getString(R.string.interactive_work) : activity.getString(R.string.playback);
					SettingsChoiceEntry entry = new SettingsChoiceEntry(title, i, value);
					// Every option except the last gets the upgrade entry, so only the last option
					// is offered as a plain choice.
					if (i != options.size() - 1)
					{
						String paidTitle = ViewUtils.describeRate(activity, option);
						String paidValue = getString(R.string.settings_free_until) + " " + "streamer plus";
						entry= new SettingsChoiceEntry(i, paidTitle, paidValue, "", "https://vendor.example/downloads");
					}
					items.add(entry);
				}

				intent.putExtra("SELECTION_INDEX", selectedIndex);
				intent.putExtra("SELECTION_ITEMS_ARRAY", items);
				intent.putExtra("SELECTION_IMAGE", R.drawable.streamer_playback_method_header);
				intent.putExtra("SELECTION_DIALOG_TITLE", getString(R.string.ok));
				intent.putExtra("SELECTION_DIALOG_MESSAGE", getString(R.string.settings_free_until) + " " + "streamer plus." + "\n" + getString(R.string.ready_stream) + " \u2764");
				intent.putExtra("SELECTION_DIALOG_POSITIVE", getString(R.string.ready));
				intent.putExtra("SELECTION_DIALOG_NEGATIVE", getString(R.string.cancel_action));
				XcUtils.logDebug("SettingsGuidedStepFragment", "playback method");
				startActivityForResult(intent, 2006);
			}
			break;
			case 6:
			{
				ImageSettings settings;
				settings = SettingsStore.getInstance().load(activity);

				intent = new Intent(activity, IndexSelectionTVActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("SELECTION_TITLE", getString(R.string.video_decoder));
				intent.putExtra("SELECTION_SUBTITLE", getString(R.string.viewer_video_decoder_description));
				ArrayList items = new ArrayList();

				// The long count is narrowed to int for the loop.
				int decoders = (int) XCCenterAction.getInstance().mediaGetDecodersCount(1);
				for (int i = 0; i < decoders; i ++)
				{
					XCCodecVideo codec = XCCenterAction.getInstance().mediaGetDecoder(1, i).getVideoCodec();
					String title = UiHelpers.decoderTitle(activity, codec);
					String value = UiHelpers.codecName(activity, codec);
					// Entries are added in decoder index order, so a returned position is directly
					// a decoder index for mediaSelectDecoder.
					items.add(new SettingsEntry(title, i, value));
				}

				// The stored index is sent as is; onCreateActions already reset it to 0 if it was past
				// the decoder count when the rows were built.
				intent.putExtra("SELECTION_INDEX", settings.decoderIndex);
				intent.putExtra("SELECTION_ITEMS_ARRAY", items);
				intent.putExtra("SELECTION_IMAGE", R.drawable.streamer_decoder_header);
				XcUtils.logDebug("SettingsGuidedStepFragment", "video decoder");
				startActivityForResult(intent, 2007);
			}
			break;
			case 7: // exit
			{
				// Finishing the host activity closes the whole settings screen.
				activity.finish();
			}
			break;
		}
	}

	@Override
	public final int onProvideTheme()
	{
		return R.style.LeanbackWizard;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null || resultCode != Activity.RESULT_OK)
			return;

		BaseBundle bundle = data.getExtras();
		if (bundle == null)
			return;

		ImageSettings settings;
		settings = SettingsStore.getInstance().load(activity);

		int index;
		if (requestCode == 2003)
		{
			// Bundle.getInt returns 0 when the key is absent, so a result without a position is
			// handled as position 0.
			index = bundle.getInt("SELECTION_RESULT_POSITION");
			if (index == 0) // loop
			{
				// Before Q, position 0 is the help entry, so the method returns without saving and
				// the row is not refreshed.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
					return;

				settings.audioSource = StreamIds.STREAMER_LOOP_AUDIO;
			}
			else
			if (index == 1) // receive
				settings.audioSource = StreamIds.STREAMER_DEF_AUDIO;
			else
				settings.audioSource = new XCXID();

			SettingsStore.getInstance().save(activity, settings);
			String source = UiHelpers.audioSourceLabel(activity, settings.audioSource);
			// The copy holds the same row objects as the fragment's list, so setting the description here
			// changes the shown row. Position 2 is the audio source row only because onCreateActions adds rows
			// in id order.
			ArrayList<GuidedAction> actions = new ArrayList<>(getActions());
			actions.get(2).setDescription(source);
			notifyActionChanged(2);
		}
		else
		if (requestCode == 2004)
		{
			// The list never returns a paid entry (it shows the upsell instead), so what comes back
			// is a free choice; it is saved and shown in row 3 (position equals id).
			index = bundle.getInt("SELECTION_RESULT_POSITION");
			// The bounds check uses the list built in onCreateActions, the same list that gives
			// the saved element.
			if (index < 0 || index >= streamerResolutions.size())
				return;
			settings.resolution = (ResolutionLevel) streamerResolutions.get(index);
			SettingsStore.getInstance().save(activity, settings);
			getActions().get(3).setDescription(UiHelpers.resolutionLabel(activity, settings.resolution));
			notifyActionChanged(3);
		}
		else
		if (requestCode == 2005)
		{
			// The list never returns a paid entry (it shows the upsell instead), so what comes back
			// is a free choice; it is saved and shown in row 4 (position equals id).
			index = bundle.getInt("SELECTION_RESULT_POSITION");
			if (index < 0 || index >= bitrateOptions.size())
				return;
			settings.bitrateMode = (BitrateMode) bitrateOptions.get(index);
			SettingsStore.getInstance().save(activity, settings);
			getActions().get(4).setDescription(ViewUtils.getModeDescription(activity, settings.bitrateMode));
			notifyActionChanged(4);
		}
		else
		if (requestCode == 2006)
		{
			// The list never returns a paid entry (it shows the upsell instead), so what comes back
			// is a free choice; it is saved and shown in row 5 (position equals id).
			index = bundle.getInt("SELECTION_RESULT_POSITION");
			if (index < 0 || index >= playbackMethods.size())
				return;
			settings.latency = (LatencyOption) playbackMethods.get(index);
			SettingsStore.getInstance().save(activity, settings);
			getActions().get(5).setDescription(ViewUtils.describeRate(activity, settings.latency));
			notifyActionChanged(5);
		}
		else
		if (requestCode == 2007)
		{
			index = bundle.getInt("SELECTION_RESULT_POSITION");
			// The count is queried again, so a position is rejected if the decoder list has shrunk
			// since the selection screen was built.
			long decoderCount = XCCenterAction.getInstance().mediaGetDecodersCount(1);
			if (index < 0 || index >= decoderCount)
				return;

			// A non-zero return is handled as failure. decoderIndex then keeps its old value, and
			// the row below shows the previously saved decoder.
			if (XCCenterAction.getInstance().mediaSelectDecoder(1, index) == 0)
			{
				settings.decoderIndex = index;
				SettingsStore.getInstance().save(activity, settings);
			}
			else
				XcUtils.logError("SettingsGuidedStepFragment", "failed on select video decoder");
			// The decoder is re-read by the saved index, so the label matches what was stored and
			// not simply the position that was picked.
			XCCodecMedia videoDecoder = XCCenterAction.getInstance().mediaGetDecoder(1, settings.decoderIndex);
			String name = UiHelpers.decoderName(activity, videoDecoder.getVideoCodec());
			String video = videoDecoder.getVideoCodec().isAutomatic()
					? UiHelpers.decoderTitle(activity, videoDecoder.getVideoCodec())
					: name;
			// As in the 2003 branch, the copy shares the row objects, and position 6 relies on the
			// rows being added in id order.
			ArrayList<GuidedAction> actions = new ArrayList<>(getActions());
			actions.get(6).setDescription(video);
			notifyActionChanged(6);
		}
	}

	@Override
	public final void onAttach(Context context)
	{
		super.onAttach(context);
		XcUtils.logDebug("SettingsGuidedStepFragment", "onAttach");
		if (Helpers.isActivity(context))
			activity = (BaseActivity) context;
	}

	@Override
	public final void onDetach()
	{
		super.onDetach();
		XcUtils.logDebug("SettingsGuidedStepFragment", "onDetach");
		activity = null;
	}
}
