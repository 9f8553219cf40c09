/*
 * Filters a list of items by a case-insensitive name substring on a background thread and signals
 * a Handler when done. Callers pass the three lists through the setters before start(). run()
 * first fills mFileListSrc with clones of mFileListTmp when mFileListSrc is empty, then clones
 * each match into mFileListSearchResult. setFlag(true) stops both loops and suppresses the
 * completion message.
 */
package com.lenovo.FileBrowser;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.ListItem;

import java.util.List;

public class FBSearchThread extends Thread {
	/**
	 * Volatile so a cancel set from another thread is seen by the loops in run().
	 */
	private volatile boolean bIsCancel;
	private List<ListItem> mFileListTmp;
	private List<ListItem> mFileListSearchResult;
	private List<ListItem> mFileListSrc;
	private String keyValue;
	private FileGlobal.fTypeMode mTypeMode;

	public void setFileListTmp(List<ListItem> mFileListTmp) {
		this.mFileListTmp = mFileListTmp;
	}

	public void setFileListSearchResult(List<ListItem> mFileListSearchResult) {
		this.mFileListSearchResult = mFileListSearchResult;
	}

	public void setFileListSrc(List<ListItem> mFileListSrc) {
		this.mFileListSrc = mFileListSrc;
	}

	public void setMode(FileGlobal.fTypeMode mTypeMode) {
		this.mTypeMode = mTypeMode;
	}

	public void setFlag(boolean bCancel) {
		bIsCancel = bCancel;
	}

	public List<ListItem> getFileListSearchResult() {
		return mFileListSearchResult;
	}

	public FBSearchThread(String key, Handler itmp) {
		bIsCancel = false;
		// Lowercased once here so each comparison in run() is case-insensitive; a null key throws
		// here.
		keyValue = key.toLowerCase();
		mHandler = itmp;
	}

	private Handler mHandler = null;

	@Override
	public void run() {
		super.run();
		String fileNameSrc = null;
		String fileName = null;
		mFileListSearchResult.clear();
		List<ListItem> datatmp = mFileListTmp;
		int itemsSize = mFileListSrc.size();
		// fill the source list from the temporary list on first search
		if (itemsSize == 0 && datatmp != null && datatmp.size() > 0) {
			try {
				itemsSize = datatmp.size();
				for (int i = 0; i < itemsSize; i++) {
					if (bIsCancel)
						break;
					// A clone failure ends this copy loop early, keeping the items copied so far.
					ListItem listItem = datatmp.get(i);
					ListItem itemTmp = (ListItem) listItem.clone();
					mFileListSrc.add(itemTmp);
				}
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
		itemsSize = mFileListSrc.size();
		for (int i = 0; i < itemsSize; i++) {
			if (bIsCancel)
				break;
			fileNameSrc = mFileListSrc.get(i).getText();
			// For app items the label name is matched, falling back to getText() when the label is
			// empty.
			if (mTypeMode == FileGlobal.fTypeMode.FB_APP) {
				fileNameSrc = mFileListSrc.get(i).getLabelName();
				if (TextUtils.isEmpty(fileNameSrc)) {
					fileNameSrc = mFileListSrc.get(i).getText();
				}
			}
			fileName = fileNameSrc.toLowerCase();
			// An empty key matches every item. For example, key "Doc" becomes "doc" and matches
			// "MyDocs.txt" through "mydocs.txt".
			if (keyValue == null || keyValue.length() == 0
					|| fileName.contains(keyValue)) {
				try {
					ListItem listItem = mFileListSrc.get(i);
					ListItem itemTmp = (ListItem) listItem.clone();
					mFileListSearchResult.add(itemTmp);
				} catch (Exception e) {
				}
			}
		}

		if (!bIsCancel) {
			Bundle mBundle = new Bundle();
			// The bundle carries only this key; the matches stay in the result list, reachable
			// through getFileListSearchResult().
			mBundle.putString("update_searchsimpleover", "");
			Message mMessageTmp = mHandler.obtainMessage();
			mMessageTmp.setData(mBundle);
			mHandler.sendMessage(mMessageTmp);
		}
	}

	@Override
	public void start() {
		super.start();
	}
}
