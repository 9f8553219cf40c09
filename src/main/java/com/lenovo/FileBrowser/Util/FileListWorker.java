/*
 * Turns the File array passed to the constructor into ListItem entries appended to the list given
 * by setResultList, for a directory listing. When the array belongs to one of the two FileGlobal
 * root folders, work first creates any missing quick-access folders named by
 * FileBrowserMain.mQuickDirMap and asks the media scanner to scan the new ones. It then leaves
 * those folders out of the list. Entries are also filtered by the hidden-file setting, the
 * download-path mode and safe box mode. onFinish reports completion to mHandler with an
 * "update_listover" bundle.
 */
package com.lenovo.FileBrowser.Util;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.lenovo.FileBrowser.activities.FBListAdapter;
import com.lenovo.FileBrowser.activities.FileBrowserMain;
import com.lenovo.FileBrowser.common.FBProgressWorker;
import com.lenovo.FileBrowser.common.FileGlobal;
import com.lenovo.FileBrowser.common.ListItem;
import com.lenovo.FileBrowser.common.Util;
import com.lenovo.safebox.SafeBoxCommon;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileListWorker extends FBProgressWorker {
	/**
	 * Owned by the caller; work only appends to it, so it must be set before work, and it is not
	 * cleared here.
	 */
	private List<ListItem> mResultList;
	private File[] mFileList;
	private String mDirPath;
	/**
	 * When false, hidden entries are skipped; the same flag is passed to Util.getDirSize for
	 * folder counts.
	 */
	private boolean bIsShowHiddenDirs = false;
	private AtomicBoolean mCancelAtomic = new AtomicBoolean(false);
	private AtomicBoolean mBackgroudAtomic = new AtomicBoolean(false);
	private int mMaxEntry = 0;
	private int mItemCount = 0;
	private boolean bIsInSafeBoxMode = false;

	public FileListWorker(boolean isShowHiddenDirs, File[] aFileList) {
		mFileList = aFileList;
		bIsShowHiddenDirs = isShowHiddenDirs;
	}

	public boolean isReady() {
		if (mFileList != null) {
		}
		return false;
	}

	public boolean isBackgroud() {
		boolean bResult = false;
		if (this.mBackgroudAtomic != null) {
			bResult = this.mBackgroudAtomic.get();
		}
		return bResult;
	}

	public boolean isCancel() {
		boolean bResult = false;
		if (this.mCancelAtomic != null) {
			bResult = this.mCancelAtomic.get();
		}
		return bResult;
	}

	public void onBackgroud() {
		if (this.mBackgroudAtomic != null) {
			this.mBackgroudAtomic.set(true);
		}
	}

	public void onCancel() {
		if (this.mCancelAtomic != null) {
			this.mCancelAtomic.set(true);
		}
	}

	public void onFinish() {
		this.mCancelAtomic = null;
		this.mBackgroudAtomic = null;
		Bundle data = new Bundle();
		data.putString("update_listover", "test");
		// The message's what stays 0; the handler is signalled by the "update_listover" key in its
		// data.
		Message msg = mHandler.obtainMessage();
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	public void setResultList(List<ListItem> list) {
		mResultList = list;
	}

	public void setDirPath(String path) {
		mDirPath = path;
	}

	public void setIsInSafeBoxMode(boolean value) {
		bIsInSafeBoxMode = value;
	}

	public void startUpdateProgressValue1by1() {
		mItemCount = 0;
	}

	@Override
	public void updateProgressMax(int maxValue) {
		if (!mBackgroudAtomic.get()) {
			super.updateProgressMax(maxValue);
		}
	}

	@Override
	public void updateProgressText(String text) {
		if (!mBackgroudAtomic.get()) {
			super.updateProgressText(text);
		}
	}

	public void updateProgressValue() {
		if (!mBackgroudAtomic.get()) {
			this.updateProgressValue(mItemCount);
		}
	}

	@Override
	public void updateProgressValue(int value) {
		if (!mBackgroudAtomic.get()) {
			super.updateProgressValue(value);
		}
	}

	public void updateProgressValueMax() {
		if (!mBackgroudAtomic.get()) {
			this.updateProgressValue(mMaxEntry);
		}
	}

	public void work(Context context) {
		if (mFileList != null && mFileList.length > 0) {
			int iLen = mFileList.length;
			List<String> scanPathList = null;
			if (iLen > 0) {
				boolean bIsRootDir = false;
				// The parent of the first entry stands for the whole array, so all entries are
				// expected to share one folder.
				String dirPath = mFileList[0].getParent();
				if (dirPath.equals(FileGlobal.rootFolder)
						|| dirPath.equals(FileGlobal.rootFolder2)) {
					bIsRootDir = true;
				}
				// 如果是在根目录下,增加常用目录
				if (bIsRootDir && FileBrowserMain.mQuickDirMap != null) {
					Iterator<String> iter = FileBrowserMain.mQuickDirMap
							.keySet().iterator();
					while (iter.hasNext()) {
						String folderPath = dirPath + File.separator
								+ iter.next();
						File fileFolder = new File(folderPath);
						if (!fileFolder.exists()) {
							fileFolder.mkdirs();
							// 新建的目录添加到MediaScanner
							if (scanPathList == null) {
								scanPathList = new ArrayList<String>();
							}
							scanPathList.add(folderPath);
						}
					}

					// 调用MediaScanner
					if (scanPathList != null && scanPathList.size() > 0) {
						// A new MediaStoreHelper is built locally for this one scan and given the
						// worker's mHandler.
						MediaStoreHelper mMediaStoreHelper = new MediaStoreHelper(
								context, mHandler);
						mMediaStoreHelper.scanPathforMediaStore(scanPathList,
								null);
					}
				}

				// A cancel stops adding entries; items already appended stay in the result list.
				for (int i = 0; i < iLen && !isCancel(); i++) {
					// When FileGlobal.bIsGetDownLoadPath is set, the next check lets only
					// directories through, so files are left out.
					if (!bIsShowHiddenDirs && mFileList[i].isHidden()) {
						// hidden entries are skipped
					} else if (!FileGlobal.bIsGetDownLoadPath
							|| mFileList[i].isDirectory()) {
						// skip the safebox temp folder and thumbnails
						if (bIsInSafeBoxMode
								&& (mFileList[i].getAbsolutePath().equals(
										SafeBoxCommon.sSAFEBOXTMPPATH) || mFileList[i]
										.getAbsolutePath().contains(
												"thumbnails"))) {
							continue;
						}
						// At the root, names matching a quick-folder key are left out of the list.
						if (bIsRootDir && FileBrowserMain.mQuickDirMap != null
								&& FileBrowserMain.mQuickDirMap
										.containsKey(mFileList[i].getName())) {
							continue;
						}

						// Each item starts with the unknown-file icon; directories get the folder
						// icon and a count from Util.getDirSize below.
						ListItem listItem = new ListItem(mFileList[i]
								.getAbsolutePath(),
								FBListAdapter.dUnknowFile);
						if (mFileList[i].isDirectory()) {
							listItem.setIcon(FBListAdapter.dDirectory);
							listItem.setCount(Util.getDirSize(
									mFileList[i].getAbsolutePath(),
									bIsShowHiddenDirs));
						}
						listItem.setText(mFileList[i].getName());
						listItem.setTime(mFileList[i].lastModified());
						listItem.setIsDir(mFileList[i].isDirectory());
						listItem.setSize(mFileList[i].length());
						mResultList.add(listItem);
					}
				}
			}

		}
	}

}
