package com.lenovo.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A category row of the category list (layout category_list).
 */
public class LinearLayoutCategory extends LinearLayout {

    public LinearLayoutCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Enables or disables the row and its direct children, so the labels grey out with it.
     */
    public void setEnabledEx(boolean enabled) {
        setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view != null)
                view.setEnabled(enabled);
        }
    }
}
