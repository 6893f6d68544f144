/*
 * Handles the release of one of the four colour sliders: reads its value, applies it to the
 * engine, shows it in the matching label and saves it through SettingsStore.
 */
package input;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.slider.Slider;

import core.ImageSettings;
import core.SettingsStore;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCValue;
import net.obvalia.mobile.VideoActivity;

/**
 * Kind 1: when a colour slider is let go, its value goes to the engine and into the saved
 * settings. Returns false so the Slider still handles the touch.
 */
public final class SliderTouchListener implements View.OnTouchListener {
    public final int kind;
    public final VideoActivity activity;

    public SliderTouchListener(int kind, VideoActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // Only release or cancel gets past here, so a drag writes the settings file once, not on
        // every move.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            return false;
        }
        // The float value is truncated, e.g. 42.7 becomes 42.
        int value = (int) ((Slider) view).getValue();
        // load returns a copy, so the edits below take effect only through the save at the end.
        ImageSettings settings = SettingsStore.getInstance().load(activity);
        // Sliders are matched by identity; a view that is none of the four still leads to a save
        // of unchanged settings.
        if (view == activity.brightnessSlider) {
            settings.brightness = value;
            XCCenterAction.getInstance().mediaSetBrightness(new XCValue(1L, 0L, 100L, value));
            activity.brightnessValue.setText(settings.brightness.toString());
        } else if (view == activity.contrastSlider) {
            settings.contrast = value;
            XCCenterAction.getInstance().mediaSetContrast(new XCValue(1L, 0L, 100L, value));
            activity.contrastValue.setText(settings.contrast.toString());
        } else if (view == activity.saturationSlider) {
            settings.saturation = value;
            XCCenterAction.getInstance().mediaSetSaturation(new XCValue(1L, 0L, 100L, value));
            activity.saturationValue.setText(settings.saturation.toString());
        } else if (view == activity.hueSlider) {
            settings.hue = value;
            // Hue goes to the engine with -50 and 50 where the other three use 0 and 100.
            XCCenterAction.getInstance().mediaSetHue(new XCValue(1L, -50L, 50L, value));
            activity.hueValue.setText(settings.hue.toString());
        }
        SettingsStore.getInstance().save(activity, settings);
        return false;
    }
}
