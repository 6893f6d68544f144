/*
 * Lets the user replace the account avatar with a picked image or reset it to a default, on a
 * leanback guided-step screen. The guidance icon starts from the stored avatar bytes. The three
 * actions lead to the permission check and image chooser, to the reset path, or to finishing the
 * host. A picked image is decoded from its URI and scaled to 320 by 320. Like a reset, it is then
 * written in one sequence to the icon, NetworkState's avatarField, the node via nodeSendField and
 * the saved ImageSettings. The handlers work through activity, which is set only between onAttach
 * and onDetach.
 */
package app.tv.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidedAction;
import core.ImageSettings;
import core.SettingsStore;
import imaging.BitmapUtil;
import net.dortevo.xctool.AvatarField;
import net.dortevo.xctool.FrontItem;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.NetworkState;
import net.dortevo.xctool.XCXID;
import util.AppUtils;
import app.util.Helpers;
import app.util.PermissionUtils;
import net.obvalia.R;

public class AvatarFragment extends GuidedStepSupportFragment {
    /**
     * Set in onAttach when the context passes Helpers.isActivity, and cleared in onDetach; the
     * permission calls, the settings load and save, and finish all go through it.
     */
    public BaseActivity activity;

    /**
     * Ids 0, 1 and 2 are the values onGuidedActionClicked switches on, and the order of adding is
     * the order shown.
     */
    @Override
    public final void onCreateActions(List actions, Bundle savedInstanceState) {
        String photoTitle = getString(R.string.avatar_photo);
        String photoDescription = getString(R.string.avatar_photo_description);
        String defaultTitle = getString(R.string.avatar_default);
        String defaultDescription = getString(R.string.aspect_mode_auto);
        String cancelTitle = getString(R.string.cancel);
        String cancelTooltip = getString(R.string.exit_tooltip);

        GuidedAction action = new GuidedAction.Builder(getContext()).id(0L).title(photoTitle).description(photoDescription).build();
        actions.add(action);

        action = new GuidedAction.Builder(getContext()).id(1L).title(defaultTitle).description(defaultDescription).build();
        actions.add(action);

        action = new GuidedAction.Builder(getContext()).id(2L).title(cancelTitle).description(cancelTooltip).build();
        actions.add(action);
    }

    @Override
    public final androidx.leanback.widget.GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String description = getString(R.string.choose_option);

        // The icon is built from the avatar bytes currently held in NetworkState together with
        // userNameId; later changes set the icon view's bitmap directly instead of rebuilding the
        // guidance.
        byte[] bytes = NetworkState.getInstance().avatarField.value;
        Bitmap avatarBitmap;
        avatarBitmap = BitmapUtil.decodeAvatar(NetworkState.getInstance().userNameId,
                bytes);
        BitmapDrawable avatarIcon = new BitmapDrawable(getResources(), avatarBitmap);

        return new androidx.leanback.widget.GuidanceStylist.Guidance(getString(R.string.avatar_photo), description, null, avatarIcon);
    }

    @Override
    public final void onGuidedActionClicked(GuidedAction action) {
        // Any id other than the three built in onCreateActions falls to default and does nothing.
        int id = (int) action.getId();
        switch (id) {
            default:
                return;
            case 0/*pick photo*/:
                String readPermission;
                // From API 33 the READ_MEDIA_IMAGES permission is asked for; on API 32 and below
                // it is READ_EXTERNAL_STORAGE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    readPermission = Manifest.permission.READ_MEDIA_IMAGES;
                else
                    readPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
                try {
                    if (PermissionUtils.checkSelfPermission(activity,
                            readPermission) != PackageManager.PERMISSION_GRANTED) {
                        // Request code 100 must match onRequestPermissionsResult, which opens the picker once
                        // permission is granted.
                        PermissionUtils.requestPermissions(activity, new String[] {readPermission}, 100);
                        return;
                    }
                    // When the permission is already held, the chooser opens at once, without a
                    // round trip through onRequestPermissionsResult.
                    launchImagePicker();
                    return;
                }
                catch (Exception e) {
                    // A failure in the check or the request is only logged; the click has no
                    // further effect and the user must press again.
                    AppUtils.logError("AvatarFragment", "failed on request permissions " +
                            e.getLocalizedMessage());
                    return;
                }
            case 1/*reset avatar*/:
                // Reset puts the same empty array in avatarField, sends it to the node and saves
                // it, so all three stay in step. A default avatar built from userNameId is shown.
                byte[] bytes = new byte[0];
                // The FrontItem only carries the session id, so that getSessionBitmap can draw the
                // default avatar for this user.
                FrontItem avatar = new FrontItem();

                // Settings are loaded before the change and saved after it, so every other
                // ImageSettings field keeps its stored value; the upload path in onActivityResult
                // does the same.
                ImageSettings settings =
                        SettingsStore.getInstance().load(activity);
                NetworkState.getInstance().avatarField = new AvatarField(bytes);
                avatar.session = new XCXID(NetworkState.getInstance().userNameId);

                Bitmap avatarBitmap = BitmapUtil.getSessionBitmap(avatar);
                ((ImageView) getGuidanceStylist().getIconView()).setImageBitmap(avatarBitmap);

                XCCenterAction.getInstance().nodeSendField(
                        new XCXID().setFromString("node.avatar.field"), bytes);
                settings.avatarData = bytes;
                SettingsStore.getInstance().save(activity, settings);
                return;
            case 2/*cancel*/:
                // Cancel closes the screen by finishing the host activity.
                activity.finish();
        }
    }

    public final void launchImagePicker() {
        // The chooser offers GET_CONTENT plus a gallery ACTION_PICK. Request code 4000 must match
        // the check in onActivityResult.
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");

        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
        pickPhoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");

        Intent chooserIntent = Intent.createChooser(pickIntent,
                getString(R.string.avatar_photo_description));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {
                pickPhoto});
        // The result, or a cancellation, comes back through onActivityResult with this code.
        startActivityForResult(chooserIntent, 4000);
    }

    @Override
    public final void onActivityResult(int requestCode,
                        int resultCode,
                        Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // The guards return without logging; backing out of the chooser, for instance, gives a
        // result other than RESULT_OK at the next check and leaves the avatar unchanged.
        if (imageReturnedIntent == null)
            return;

        if (resultCode != Activity.RESULT_OK)
            return;

        if (requestCode != 4000)
            return;

        final Uri selectedImage = imageReturnedIntent.getData();
        if (selectedImage == null)
            return;

        String filePath;
        String scheme = selectedImage.getScheme();
        // A URI without a scheme cannot be routed to either decoder, so it is dropped.
        if (scheme == null)
            return;
        Bitmap bitmap = null;
        if (scheme.compareTo(ContentResolver.SCHEME_CONTENT) == 0) {
            // The DATA column only chooses the decode route. The path itself is never read; a
            // provider without the column (or an empty answer) takes the stream route.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.getContentResolver().query(selectedImage,
                    filePathColumn,
                    null,
                    null,
                    null);
            // With no cursor the bitmap stays null, and the method ends at the no bitmap log
            // below.
            if (cursor != null) {
                try {
                    boolean hasRow = cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // filePath is null when the query returned no row or the provider lacks the
                    // DATA column.
                    filePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                } finally {
                    cursor.close();
                }

                if (filePath != null) {
                    try {
                        // ImageDecoder exists from API 28, the first level after O_MR1.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1)
                            bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(requireContext().getContentResolver(),
                                    selectedImage));
                        else
                            bitmap = MediaStore.Images.Media.getBitmap(requireContext().getContentResolver(),
                                    selectedImage);
                    }
                    catch (Exception e) {
                        AppUtils.logError("AvatarFragment", "failed on decodeFile " +
                                e.getLocalizedMessage());
                    }
                }
                else
                    try (InputStream imageStream = this.activity.getContentResolver().openInputStream(selectedImage)) {
                        // try-with-resources closes the stream even when decoding throws; data
                        // that BitmapFactory cannot decode gives null rather than an exception.
                        bitmap = BitmapFactory.decodeStream(imageStream);
                    }
                    catch(Exception e) {
                        AppUtils.logError("AvatarFragment", "failed on openInputStream " +
                                e.getLocalizedMessage());
                    }
            }
        }
        else {
            // File URIs are decoded straight from their path; any scheme other than content or
            // file leaves the bitmap null.
            if (scheme.compareTo(ContentResolver.SCHEME_FILE) == 0)
                bitmap = BitmapFactory.decodeFile(selectedImage.getPath());
        }

        if (bitmap == null) {
            AppUtils.logError("AvatarFragment", "no bitmap");
            return;
        }
        // Every accepted image is brought to 320 by 320 before it is stored; a null from scale
        // ends the method without a log.
        Bitmap scaled = BitmapUtil.scale(bitmap, new XCSize(320, 320));
        if (scaled == null)
            return;

        // The icon gets the scaled bitmap, while NetworkState, the node and the settings all get
        // these same encoded bytes.
        byte[] bytes = BitmapUtil.toBytes(scaled);
        ImageSettings settings =
                SettingsStore.getInstance().load(activity);
        ((ImageView) getGuidanceStylist().getIconView()).setImageBitmap(scaled);
        NetworkState.getInstance().avatarField = new AvatarField(bytes);

        XCCenterAction.getInstance().nodeSendField(
                new XCXID().setFromString("node.avatar.field"), bytes);
        settings.avatarData = bytes;
        SettingsStore.getInstance().save(activity, settings);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the code 100 request from the pick action is handled; a denial or an empty result
        // array leaves the picker closed.
        if (requestCode != 100)
            return;
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            launchImagePicker();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        AppUtils.logDebug("AvatarFragment", "onAttach");
        if (Helpers.isActivity(context)) {
            // Class.cast throws ClassCastException if the activity is not a BaseActivity.
            activity = BaseActivity.class.cast(context);
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        AppUtils.logDebug("AvatarFragment", "onDetach");
        // Dropping the reference here keeps the fragment from holding the activity after it is
        // detached.
        activity = null;
    }

    @Override
    public final int onProvideTheme() {
        return R.style.LeanbackWizard;
    }
}
