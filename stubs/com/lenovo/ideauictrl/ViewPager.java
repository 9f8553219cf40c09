// Stand-in for the device UI control library's ViewPager: the support library's ViewPager under the library's name.
package com.lenovo.ideauictrl;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends android.support.v4.view.ViewPager {
    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
