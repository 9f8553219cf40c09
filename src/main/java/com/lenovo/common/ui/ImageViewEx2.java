package com.lenovo.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The icon view of a list row.
 */
public class ImageViewEx2 extends ImageView {

    public ImageViewEx2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
