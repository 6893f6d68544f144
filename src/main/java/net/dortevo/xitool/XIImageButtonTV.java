/*
 * Image button whose image is brighter while focused. Each constructor runs init, which sets alpha
 * to 128 and installs a focus listener that switches between 240 when focused and 176 otherwise.
 * focusChange applies the same rule for callers that set their own listener.
 */
package net.dortevo.xitool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatImageButton;

// 图片按钮组件：根据焦点状态调整透明度
// The Image Button: Adjust the alpha by the focus state
@Keep
public class XIImageButtonTV extends AppCompatImageButton {
    public XIImageButtonTV(Context context) {
        super(context);
        init(context);
    }

    public XIImageButtonTV(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public XIImageButtonTV(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }

    private void init(Context context) {
        // 128 lasts only until the first focus change, after which alpha stays at 176 or 240.
        this.setImageAlpha(128);
        this.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setImageAlpha(isFocused()?240:176);
            }
        });
    }

    /** The focus listener's alpha rule, for owners that replace the listener. */
    public void focusChange() {
        // Keep these values in step with the listener's.
        setImageAlpha(isFocused()?240:176);
    }
}
