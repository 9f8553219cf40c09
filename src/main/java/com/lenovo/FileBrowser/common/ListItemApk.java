/*
 * A ListItem that keeps package, version and label names in its own fields, replacing the parent's
 * accessors. All three are null until their setters are called.
 */
package com.lenovo.FileBrowser.common;

import android.graphics.drawable.Drawable;

import com.lenovo.common.util.ListItem;

public class ListItemApk extends ListItem {
	private String mPackageName = null;
	private String mVersionName = null;
	private String mLabelName = null;
	public ListItemApk(String data, Drawable icon) {
		super(data, icon);
	}
	
	@Override
	public String getPackageName() {
		return mPackageName;
	}

	@Override
	public void setPackageName(String packageName) {
		this.mPackageName = packageName;
	}
	
	@Override
	public String getVersionName() {
		return mVersionName;
	}

	@Override
	public void setVersionName(String versionName) {
		this.mVersionName = versionName;
	}

	@Override
	public String getLabelName() {
		return mLabelName;
	}

	@Override
	public void setLabelName(String labelName) {
		this.mLabelName = labelName;
	}
}
