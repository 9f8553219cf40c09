/*
 * A TextView whose drawing is rotated about its center, by 45 degrees unless the four-argument
 * constructor sets another angle.
 */
package com.lenovo.FileBrowser.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class TiltedTextView extends TextView {

    private float mRotateDegrees = 45.0f;
    private float x, y;
    public TiltedTextView(Context context) {
        super(context);
    }

    public TiltedTextView(Context context, float mRotateDegrees,float x,float y) {
        super(context);
        this.mRotateDegrees = mRotateDegrees;
        this.x = x;
        this.y = y;
    }

    public TiltedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    public TiltedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // View.draw paints the background before calling onDraw, so only the TextView's own
        // content is rotated. Layout still uses the unrotated measured size.
        canvas.rotate(mRotateDegrees, this.getMeasuredWidth()/2, this.getMeasuredHeight()/2);
        super.onDraw(canvas);
    }
}
