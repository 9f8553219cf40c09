/*
 * Extends a list item with an original-path string that its setter stores and its getter returns.
 */
package com.lenovo.safebox;

import android.graphics.drawable.Drawable;

import com.lenovo.common.util.ListItem;

public class ListItemSafeBox extends ListItem {
	private String mOriginalPath;

	public ListItemSafeBox(String value, Drawable icon) {
		super(value, icon);
	}

	public String getOriginalPath() {
		return mOriginalPath;
	}

	public void setOriginalPath(String value) {
		mOriginalPath = value;
	}
}
