package net.obvalia.tv;

import android.os.Bundle;
import android.widget.TextView;

import app.tv.ui.BaseActivity;
import app.util.XcUtils;
import net.obvalia.R;

/** Shows its title, the app's name and the version that the update check compares with. */
public class AboutTVActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(96, 48, 96, 48);
        text.setText(getString(R.string.about_title) + "\n\n" + getString(R.string.app_name) + " " + XcUtils.VERSION_MAJOR + "." + XcUtils.VERSION_MINOR);
        setContentView(text);
    }
}
