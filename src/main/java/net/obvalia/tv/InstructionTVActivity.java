package net.obvalia.tv;

import android.os.Bundle;
import android.widget.TextView;

import app.tv.ui.BaseActivity;
import net.obvalia.R;

/** Shows its title and the steps that the phone's instruction screen shows. */
public class InstructionTVActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(96, 48, 96, 48);
        text.setText(getString(R.string.instructions_title) + "\n\n" + getString(R.string.instructions_text));
        setContentView(text);
    }
}
