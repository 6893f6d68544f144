/*
 * Image button that fades its image when disabled, setting image alpha to 63 of 255, about a
 * quarter, and back to 255 when enabled, like the text dimming in XIButton.
 */
package net.dortevo.ximobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import androidx.annotation.Keep;

@SuppressLint("AppCompatCustomView")
@Keep
public class XIImageButton extends ImageButton {
    public XIImageButton(Context context) {
        super(context);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Comparing with the current state first skips a redundant alpha write when the same state
        // is set twice; super is still called every time.
        if (isEnabled() != enabled) {
            setImageAlpha(enabled ? 255 : 63);
        }
        super.setEnabled(enabled);
    }

    public XIImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XIImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
