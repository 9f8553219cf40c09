// Stand-in for the device UI component library's LeExpandableChild: one child entry (icon and title) of a group.
package com.lenovo.component.expandlistview;

public class LeExpandableChild {
    private final int mIconResId;
    private final int mTitleResId;

    public LeExpandableChild(int iconResId, int titleResId) {
        mIconResId = iconResId;
        mTitleResId = titleResId;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public int getTitleResId() {
        return mTitleResId;
    }
}
