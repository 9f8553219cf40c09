// Stand-in for the device UI component library's LeExpandableListAdapter: the groups of an LeExpandableListView and their children.
package com.lenovo.component.expandlistview;

import android.view.View;
import android.view.ViewGroup;

public abstract class LeExpandableListAdapter {
    public abstract int getCount();

    public abstract View getView(int groupPosition, View convertView, ViewGroup parent);

    public abstract int getChildrenCount(int groupPosition);

    public abstract LeExpandableChild getChild(int groupPosition, int childPosition);
}
