/*
 * Builds a form with one labelled, single-line field for each TextInputItem in the launching
 * intent, under a title, optional icon and subtitle. Each field starts with the item's current
 * text and shows its hint. On accept, accept() writes every field's text back into its item and
 * returns the whole list to the caller. Fields and items are matched purely by position.
 */
package net.obvalia.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.ui.TextInputItem;

/**
 * Text fields (INPUT_TEXT_* extras), one per TextInputItem. The accept button returns the items,
 * with the entered texts, as INPUT_TEXT_ITEMS_ARRAY.
 */
public class InputTextActivity extends Activity {
    public ArrayList<TextInputItem> items;
    /**
     * Kept parallel to items: field i is created for item i in the loop below, and accept() relies
     * on that order.
     */
    public ArrayList<EditText> fields = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        items = (ArrayList<TextInputItem>) intent.getSerializableExtra("INPUT_TEXT_ITEMS_ARRAY");
        if (items == null) {
            items = new ArrayList<>();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);

        TextView title = new TextView(this);
        title.setText(intent.getStringExtra("INPUT_TEXT_TITLE"));
        title.setTextSize(20);
        String image = intent.getStringExtra("INPUT_TEXT_IMAGE");
        // An image name with no matching drawable gives 0, so no icon is added.
        int imageId = image == null ? 0 : getResources().getIdentifier(image, "drawable", getPackageName());
        if (imageId != 0) {
            title.setCompoundDrawablesRelativeWithIntrinsicBounds(imageId, 0, 0, 0);
            title.setCompoundDrawablePadding(24);
        }
        root.addView(title);
        TextView subtitle = new TextView(this);
        subtitle.setText(intent.getStringExtra("INPUT_TEXT_SUBTITLE"));
        root.addView(subtitle);

        for (TextInputItem item : items) {
            TextView label = new TextView(this);
            label.setText(item.label);
            root.addView(label);
            EditText field = new EditText(this);
            field.setHint(item.hint);
            // Pre-fills the field so the caller's current value is returned unchanged if the user
            // accepts without editing it.
            field.setText(item.text);
            field.setSingleLine(true);
            root.addView(field);
            fields.add(field);
        }

        Button accept = new Button(this);
        accept.setText(R.string.accept);
        accept.setOnClickListener(v -> accept());
        root.addView(accept);
        setContentView(root);
    }

    public void accept() {
        for (int i = 0; i < items.size(); i++) {
            // Only the text is replaced. Labels and hints go back exactly as received.
            items.get(i).text = fields.get(i).getText().toString();
        }
        // The same list that came in is returned with texts updated. With no items, an empty list
        // is returned.
        setResult(RESULT_OK, new Intent().putExtra("INPUT_TEXT_ITEMS_ARRAY", items));
        finish();
    }
}
