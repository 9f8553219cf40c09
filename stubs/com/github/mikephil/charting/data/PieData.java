// Small replacement of MPAndroidChart's PieData: holds the data set a pie chart draws.
package com.github.mikephil.charting.data;

public class PieData {
    private PieDataSet mDataSet;

    /** A pie has one data set; a later one replaces the earlier. */
    public void addDataSet(PieDataSet set) {
        mDataSet = set;
    }

    public PieDataSet getDataSet() {
        return mDataSet;
    }
}
