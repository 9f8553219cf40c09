// Stand-in for the feedback SDK's grid that shows all its rows (it sits in a scrolling screen).
package com.lenovo.feedback.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class UnscrollGridView extends GridView {
    public UnscrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
