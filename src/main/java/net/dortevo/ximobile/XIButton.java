/*
 * Button that dims its text when disabled. On a real change of state it keeps the text colour's
 * RGB and sets alpha either to fully opaque or to 0x3f, about a quarter.
 */
package net.dortevo.ximobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.annotation.Keep;

@SuppressLint("AppCompatCustomView")
@Keep
public class XIButton extends Button {
    public XIButton(Context context) {
        super(context);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (isEnabled() != enabled) {
            // For example, 0xff336699 becomes 0x3f336699 when disabled and returns to 0xff336699
            // when enabled again; a repeated call with the same state skips this step.
            setTextColor((getCurrentTextColor() & 0x00FFFFFF) | (enabled ? 0xff000000 : 0x3f000000));
        }
        super.setEnabled(enabled);
    }

    public XIButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XIButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
