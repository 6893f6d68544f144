package app.screens;

import android.view.View;
import android.view.WindowInsets;

import net.obvalia.mobile.VideoActivity;

/** Keeps the bars' space free: kind 0 pads the top overlay at the top, kind 1 the main overlay at the bottom. */
public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final VideoActivity activity;
    public final int kind;

    public InsetsListener(VideoActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        int top = kind == 0 ? insets.getSystemWindowInsetTop() : 0;
        int bottom = kind == 1 ? insets.getSystemWindowInsetBottom() : 0;
        view.setPadding(insets.getSystemWindowInsetLeft(), top, insets.getSystemWindowInsetRight(), bottom);
        return insets;
    }
}
