/*
 * Image button that fades its image while disabled. setEnabled sets the image alpha to 63 of 255
 * when disabling and back to a full 255 when enabling, then passes the flag on to the base class.
 */
package net.dortevo.xitool;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatImageButton;

// 图片按钮组件：自动处理禁用状态
// The Image Button: Auto-handle the disabled state
@Keep
public class XIImageButton extends AppCompatImageButton {
    public XIImageButton(Context context) {
        super(context);
    }
    public XIImageButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
    public XIImageButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }
    @Override
    public void setEnabled(boolean enabled) {
        // Alpha changes only when the state actually flips, so repeating the current state keeps
        // any alpha set elsewhere.
        if (isEnabled() != enabled) {
            setImageAlpha(enabled ? 255 : 63);
        }
        super.setEnabled(enabled);
    }
}
