package com.lenovo.FileBrowser.netDisk.ptrListView;

import android.view.View;

/**
 * Interface that allows PullToRefresh to set the Empty View on an embedded ListView/GridView
 */
public interface EmptyViewMethodAccessor {

    public void setEmptyView(View emptyView);
	
	void setEmptyViewInternal(View emptyView);
}
