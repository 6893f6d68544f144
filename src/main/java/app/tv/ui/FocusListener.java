package app.tv.ui;

import android.view.View;

import net.obvalia.tv.VideoTVActivity;

/** Focus changes of the TV video screen's adjust panel (kind 0): dims all rows but the focused one. */
public final class FocusListener implements View.OnFocusChangeListener {
    public final VideoTVActivity activity;
    public final int kind;

    public FocusListener(VideoTVActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        VideoTVActivity.updateAdjustFocus(this.activity, view);
    }
}
