/*
 * A Gallery widget that ignores fling gestures. Each of its three constructors calls the parent
 * constructor and then the empty onConstruct hook.
 */
package com.lenovo.online.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class LenovoGallery extends Gallery {

    private static final String LOG_PACKAGE_NAME =
            "com.lenovo.themecenter";
    private static final String LOG_CLASS_NAME   = "WallpaperGallery";

    public LenovoGallery(Context context) {
        super(context);
        onConstruct(context, null, 0);
    }

    public LenovoGallery(final Context context, final AttributeSet attributes) {
        super(context, attributes);
        onConstruct(context, attributes, 0);
    }

    public LenovoGallery(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        onConstruct(context, attributeSet, defStyle);
    }

    /**
     * Receives the same arguments as the constructor that called it, after the parent is set up.
     */
    private void onConstruct(Context context, AttributeSet attributeSet, int defStyle) {

    }

    // Consume flings so the gallery does not scroll by them
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Returning true without calling super marks the fling as handled, so the Gallery's own
        // fling scrolling never runs.
        return true;
    }
}
