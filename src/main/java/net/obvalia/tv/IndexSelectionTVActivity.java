/*
 * Displays a guided-step single-choice list built from the SELECTION_* extras of its start intent
 * and returns the position of the picked row. onCreate reads the items before adding the fragment.
 * SelectionFragment reads them back from the host and builds one row per item, using each position
 * as the action id. A click on a row calls choose with that id, which either finishes with the
 * result or turns to showLink.
 */
package net.obvalia.tv;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import dialogs.ButtonDialog;

import app.tv.ui.BaseActivity;
import app.util.UiHelpers;
import selection.SettingsChoiceEntry;

/**
 * The TV single-choice list (SELECTION_* extras). A chosen entry is returned as
 * SELECTION_RESULT_POSITION; an entry with a url is never returned: it shows the
 * SELECTION_DIALOG_* text, whose positive button opens the url, or opens the url when there is no
 * dialog text.
 */
public class IndexSelectionTVActivity extends BaseActivity {
    public ArrayList<SettingsChoiceEntry> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is absent the list is empty rather than null, so the fragment's loop adds
        // no rows.
        items = (ArrayList<SettingsChoiceEntry>) getIntent().getSerializableExtra("SELECTION_ITEMS_ARRAY");
        if (items == null) {
            items = new ArrayList<>();
        }
        // This runs only on a first create; after recreation the fragment manager restores the
        // fragment, and adding another would stack a second one.
        if (savedInstanceState == null) {
            GuidedStepSupportFragment.addAsRoot(this, new SelectionFragment(), android.R.id.content);
        }
    }

    /**
     * position must be a valid index into items; the fragment passes the action id, which equals
     * the row index.
     */
    public void choose(int position) {
        SettingsChoiceEntry entry = items.get(position);
        if (!entry.url.isEmpty()) {
            showLink(entry.url);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("SELECTION_RESULT_POSITION", position));
        finish();
    }

    public void showLink(String url) {
        Intent intent = getIntent();
        // Without a dialog title the url opens at once, and the message and button extras are
        // never read.
        if (intent.getStringExtra("SELECTION_DIALOG_TITLE") == null) {
            UiHelpers.openUrl(this, url);
            return;
        }
        ButtonDialog dialog = new ButtonDialog(ButtonDialog.newBuilder(this, intent.getStringExtra("SELECTION_DIALOG_TITLE"), intent.getStringExtra("SELECTION_DIALOG_MESSAGE")),
                intent.getStringExtra("SELECTION_DIALOG_POSITIVE"), intent.getStringExtra("SELECTION_DIALOG_NEGATIVE"));
        // Only the positive button gets a handler here; the activity stays open either way.
        dialog.positiveListener = d -> UiHelpers.openUrl(this, url);
        ((AlertDialog) dialog.dialog).show();
    }

    /** The list: one checkable row per entry, the SELECTION_INDEX one checked. */
    public static class SelectionFragment extends GuidedStepSupportFragment {
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            Intent intent = requireActivity().getIntent();
            // 0 means no image, so the guidance gets a null icon.
            int image = intent.getIntExtra("SELECTION_IMAGE", 0);
            return new GuidanceStylist.Guidance(intent.getStringExtra("SELECTION_TITLE"), intent.getStringExtra("SELECTION_SUBTITLE"), null,
                    image == 0 ? null : requireActivity().getDrawable(image));
        }

        @Override
        public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
            IndexSelectionTVActivity host = (IndexSelectionTVActivity) requireActivity();
            int index = host.getIntent().getIntExtra("SELECTION_INDEX", 0);
            for (int i = 0; i < host.items.size(); i++) {
                SettingsChoiceEntry entry = host.items.get(i);
                // Sharing DEFAULT_CHECK_SET_ID makes the rows a radio group; the row at
                // SELECTION_INDEX (0 when the extra is absent) starts checked.
                actions.add(new GuidedAction.Builder(getContext()).id(i).title(entry.title.toString()).description(entry.value.toString())
                        .checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID).checked(i == index).build());
            }
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            ((IndexSelectionTVActivity) requireActivity()).choose((int) action.getId());
        }

        @Override
        public int onProvideTheme() {
            return R.style.LeanbackWizard;
        }
    }
}
