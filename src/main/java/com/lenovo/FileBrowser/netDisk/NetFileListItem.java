/*
 * Adds network-drive fields to ListItem: a list position, a modify-time string, a download URL and
 * an owner name, each a plain getter/setter pair.
 */
package com.lenovo.FileBrowser.netDisk;

import android.graphics.drawable.Drawable;

import com.lenovo.common.util.ListItem;

public class NetFileListItem extends ListItem {

	private int mPos;
	private String mModifyTime;
	private String mDownloadUrl;
	private String mOwner;
	
	public NetFileListItem() {
		// Starts with empty text and no drawable; the name is expected to be set afterwards
		// through ListItem.
		super("", null);
	}

	public void setPostion(int pos) {
		mPos = pos;
	}

	public int getPostion() {
		return mPos;
	}
	
	public void setModifyTime(String modifyTime) {
		mModifyTime = modifyTime;
	}
	
	public String getModifyTime() {
		return mModifyTime;
	}
	
	public void setOwner(String name) {
		mOwner = name;
	}
	
	public String getOwner() {
		return mOwner;
	}
	
	public void setDownloadUrl(String url) {
		mDownloadUrl = url;
	}
	
	public String getDownloadUrl() {
		return mDownloadUrl;
	}
	
	public NetFileListItem(String completetext, Drawable bullet) {
		super(completetext, bullet);
	}
}
