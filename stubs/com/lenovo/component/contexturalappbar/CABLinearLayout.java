// Stand-in for the device UI component library's CABLinearLayout: a contextual-bar button that enables or disables itself with its icon and text.
package com.lenovo.component.contexturalappbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CABLinearLayout extends LinearLayout {
    public CABLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnabledEx(boolean enabled) {
        setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
            getChildAt(i).setAlpha(enabled ? 1f : 0.4f);
        }
    }
}
