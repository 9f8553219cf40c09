package com.lenovo.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list of the clean-mode pages (layout fileclean_crash). */
public class ListViewEx extends ListView {
    /** False while a Panel drag owns the touches: LinearLayoutEx then keeps them from its children. */
    public static boolean ListViewDispatchTouch = true;

    public ListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
