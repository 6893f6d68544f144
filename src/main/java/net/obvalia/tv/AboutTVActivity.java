package net.obvalia.tv;

import android.os.Bundle;
import android.widget.TextView;

import app.tv.ui.BaseActivity;

/** Shows the text the menu gives this screen: its title and description. */
public class AboutTVActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(96, 48, 96, 48);
        text.setText(getString(2131820544) + "\n\n" + getString(2131821005));
        setContentView(text);
    }
}
