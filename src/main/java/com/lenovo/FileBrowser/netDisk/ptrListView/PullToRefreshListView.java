/*
 * Gives PullToRefreshBase a plain ListView and decides when a pull may begin.
 */
package com.lenovo.FileBrowser.netDisk.ptrListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled down from its first row.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPull() {
		ListView list = getRefreshableView();
		View first = list.getChildAt(0);
		// Ready only when position 0 is the first row shown and its top is not scrolled above the
		// list's edge. An empty list has no child and also counts as ready.
		return list.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= 0);
	}
}
