package com.lenovo.imageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture fitted and centred, and can zoom (up to three times the fitted
 * scale) and pan it through its image matrix.
 */
public class ImageViewEx extends ImageView {
    private final Matrix mMatrix = new Matrix();
    private final float[] mValues = new float[9];
    /** The fitted scale, which is also the smallest zoom. */
    private float mMiniZoom = 1f;

    public ImageViewEx(Context context) {
        this(context, null);
    }

    public ImageViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public int getImageWidth() {
        Drawable d = getDrawable();
        return d == null ? 0 : d.getIntrinsicWidth();
    }

    public int getImageHeight() {
        Drawable d = getDrawable();
        return d == null ? 0 : d.getIntrinsicHeight();
    }

    /** The current scale from picture pixels to screen pixels. */
    public float getScale() {
        mMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    public float getMiniZoom() {
        return mMiniZoom;
    }

    public float getMaxZoom() {
        return mMiniZoom * 3;
    }

    public void zoomTo(float scale) {
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
    }

    /** Zooms about (centerX, centerY); a scale at or below the fitted one fits the picture again. */
    public void zoomTo(float scale, float centerX, float centerY) {
        if (scale <= mMiniZoom || getScale() <= 0) {
            fit();
            return;
        }
        float delta = Math.min(scale, getMaxZoom()) / getScale();
        mMatrix.postScale(delta, delta, centerX, centerY);
        setImageMatrix(mMatrix);
    }

    public void postTranslate(float dx, float dy) {
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            fit();
        }
    }

    private void fit() {
        int w = getWidth(), h = getHeight(), iw = getImageWidth(), ih = getImageHeight();
        if (w == 0 || h == 0 || iw <= 0 || ih <= 0) {
            return;
        }
        mMiniZoom = Math.min((float) w / iw, (float) h / ih);
        mMatrix.setScale(mMiniZoom, mMiniZoom);
        mMatrix.postTranslate((w - iw * mMiniZoom) / 2, (h - ih * mMiniZoom) / 2);
        setImageMatrix(mMatrix);
    }
}
