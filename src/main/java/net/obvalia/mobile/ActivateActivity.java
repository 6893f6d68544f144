package net.obvalia.mobile;

import android.view.View;

import app.screens.BaseActivity;

/** The phone activation screen; the dispatch runnables hide its progress when a request ends. */
public class ActivateActivity extends BaseActivity {
    public void setVisibility(int visibility) {
        View content = findViewById(android.R.id.content);
        if (content != null) {
            content.setVisibility(visibility);
        }
    }
}
