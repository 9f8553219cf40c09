// Small replacement of MPAndroidChart's Entry: one slice value (slices are drawn in list order, so the x index is not kept).
package com.github.mikephil.charting.data;

public class Entry {
    private final float mVal;

    public Entry(float val, int xIndex) {
        mVal = val;
    }

    public float getVal() {
        return mVal;
    }
}
