package com.lenovo.FileBrowser.category;

import android.graphics.Rect;
import android.view.View;

import android.support.v7.widget.RecyclerView;

/**
 * Puts half the given space on every side of each grid cell, so neighbouring cells stand the
 * whole space apart.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
	private final int mSpace;

	public SpacesItemDecoration(int space) {
		mSpace = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(mSpace / 2, mSpace / 2, mSpace / 2, mSpace / 2);
	}
}
