/*
 * Presents a single-choice list built from a serialized list of SelectionItem passed in the
 * launching intent, with a header of title and optional icon. The entry marked checked comes from
 * SELECTION_INDEX, or from SELECTION_DEFAULT when that index is outside the list. A tap goes
 * through choose(), which either returns the position to the caller or diverts to showLink().
 * showLink() either opens the link at once or asks first with a dialog built from the
 * SELECTION_DIALOG_* extras.
 */
package net.obvalia.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.ui.SelectionItem;
import app.util.XcUtils;

/**
 * A single-choice list (SELECTION_* extras). A tapped entry is returned as SELECTION_RESULT_POSITION;
 * an entry with a link is not returned: it shows the SELECTION_DIALOG_* warning, whose positive
 * button opens the link, or opens the link when there is no warning.
 */
public class IndexSelectionActivity extends Activity {
    /**
     * Row positions in the list view index straight into this list, and choose() returns that same
     * position to the caller.
     */
    public ArrayList<SelectionItem> items;
    public ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra leaves an empty list, so the screen shows only the header and nothing is
        // checked.
        items = (ArrayList<SelectionItem>) intent.getSerializableExtra("SELECTION_ITEMS_ARRAY");
        if (items == null) {
            items = new ArrayList<>();
        }
        // A saved index past the list (e.g. a decoder that is gone) checks the default entry.
        int index = intent.getIntExtra("SELECTION_INDEX", 0);
        if (index < 0 || index >= items.size()) {
            index = intent.getIntExtra("SELECTION_DEFAULT", 0);
        }

        TextView header = new TextView(this);
        header.setText(intent.getStringExtra("SELECTION_TITLE"));
        header.setTextSize(20);
        header.setPadding(32, 32, 32, 32);
        // drawable() gives 0 both for a missing extra and for a name with no matching resource,
        // and 0 means no icon is drawn.
        int imageId = drawable(intent.getStringExtra("SELECTION_IMAGE"));
        if (imageId != 0) {
            header.setCompoundDrawablesRelativeWithIntrinsicBounds(imageId, 0, 0, 0);
            header.setCompoundDrawablePadding(24);
        }

        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The stock two-line activated layout highlights the checked row. getView overwrites both
        // lines with the item's title and subtitle, replacing the text ArrayAdapter would put in
        // text1.
        list.setAdapter(new ArrayAdapter<SelectionItem>(this, android.R.layout.simple_list_item_activated_2, android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text1)).setText(items.get(position).title.toString());
                ((TextView) row.findViewById(android.R.id.text2)).setText(items.get(position).subtitle.toString());
                return row;
            }
        });
        // The fallback default is not range-checked above, so it is checked here. With an empty
        // list and both extras 0, no row is checked.
        if (index >= 0 && index < items.size()) {
            list.setItemChecked(index, true);
        }
        list.setOnItemClickListener((parent, view, position, id) -> choose(position));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(header);
        // A height of 0 with weight 1 makes the list take all the height left under the header.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    /**
     * Called with the tapped row's position, which is always inside items because it comes from
     * the adapter.
     */
    public void choose(int position) {
        SelectionItem item = items.get(position);
        // A linked entry never ends the screen, so the caller gets no result for it and the user
        // can still pick another row.
        if (!item.link.isEmpty()) {
            showLink(item.link);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("SELECTION_RESULT_POSITION", position));
        finish();
    }

    public void showLink(String link) {
        Intent intent = getIntent();
        // The dialog depends only on the title extra. The message and button labels may each be
        // null.
        if (intent.getStringExtra("SELECTION_DIALOG_TITLE") == null) {
            openLink(link);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(intent.getStringExtra("SELECTION_DIALOG_TITLE"))
                .setMessage(intent.getStringExtra("SELECTION_DIALOG_MESSAGE"))
                .setPositiveButton(intent.getStringExtra("SELECTION_DIALOG_POSITIVE"), (d, w) -> openLink(link))
                .setNegativeButton(intent.getStringExtra("SELECTION_DIALOG_NEGATIVE"), null);
        int iconId = drawable(intent.getStringExtra("SELECTION_DIALOG_ICON"));
        if (iconId != 0) {
            builder.setIcon(iconId);
        }
        builder.show();
    }

    public void openLink(String link) {
        try {
            // Any failure to start a viewer, such as no app handling the URI, is logged and the
            // list stays on screen.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (Exception e) {
            XcUtils.logError("IndexSelectionActivity", "failed on open link " + e.getLocalizedMessage());
        }
    }

    /** The drawable of that name, or 0. */
    public int drawable(String name) {
        // getIdentifier returns 0 when no drawable of that name exists in this package.
        return name == null ? 0 : getResources().getIdentifier(name, "drawable", getPackageName());
    }
}
