/*
 * Turns a File array for one directory into ListItem entries and appends those that pass its
 * filters to the list given by setResultList, which must be set before work runs. When the entries
 * sit in the root folder, it first creates any missing folder named by the shared quick-directory
 * map, then leaves those folders out of the listing. For 1500 or more entries it posts progress
 * messages through the inherited handler as it goes. Cancel and background flags work as
 * AtomicBooleans set by onCancel and onBackgroud, and onFinish clears them and posts an
 * "update_listover" message.
 */
package com.lenovo.common.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.lenovo.FileBrowser.SortMode.Util.FileSortUtil;
import com.lenovo.safebox.SafeBoxCommon;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileListWorker extends FBProgressWorker {
	private boolean bIsShowHiddenDirs = false;

	private File[] mFileList;

	private List<ListItem> mResultList;

	private String mDirPath;

	private HashMap<String, String> mQuickDirMap;

	private AtomicBoolean mCancelAtomic = new AtomicBoolean(false);
	private AtomicBoolean mBackgroudAtomic = new AtomicBoolean(false);

	public FileListWorker(boolean isShowHiddenDirs, File[] filelist) {
		mFileList = filelist;
		bIsShowHiddenDirs = isShowHiddenDirs;
	}

	public boolean isBackgroud() {
		boolean bResult = false;

		if (mBackgroudAtomic != null) {
			bResult = mBackgroudAtomic.get();
		}

		return bResult;
	}

	public boolean isCancel() {
		boolean bResult = false;

		if (mCancelAtomic != null) {
			bResult = mCancelAtomic.get();
		}

		return bResult;
	}

	@Override
	public void onBackgroud() {
		if (mBackgroudAtomic != null) {
			mBackgroudAtomic.set(true);
		}
	}

	@Override
	public void onCancel() {
		if (mCancelAtomic != null) {
			mCancelAtomic.set(true);
		}
	}

	@Override
	public void onFinish() {
		mCancelAtomic = null;
		mBackgroudAtomic = null;
		Bundle bundle = new Bundle();
		bundle.putString("update_listover", "test");
		Message msg = mHandler.obtainMessage();
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	public void setResultList(List<ListItem> alList) {
		mResultList = alList;
	}

	public void setDirPath(String dirpath) {
		mDirPath = dirpath;
	}

	private int mMaxEntry = 0;
	private int mItemCount = 0;
	private boolean bIsInSafeBoxMode = false;

	public void setIsInSafeBoxMode(boolean value) {
		bIsInSafeBoxMode = value;
	}

	public void startUpdateProgressValue1by1() {
		mItemCount = 0;
	}

	public void updateProgressMax(int max) {
		if (!mBackgroudAtomic.get()) {
			super.updateProgressMax(max);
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
			updateProgressValue(mItemCount);
		}
	}

	public void updateProgressValue(int value) {
		if (!mBackgroudAtomic.get()) {
			super.updateProgressValue(value);
		}
	}

	public void updateProgressValueMax() {
		if (!mBackgroudAtomic.get()) {
			updateProgressValue(mMaxEntry);
		}
	}

	@Override
	public void work(Context context) {
		if (mFileList == null || mFileList.length <= 0) {
			return;
		}
		mQuickDirMap = FileGlobal.QuickDirMapFactory.getQuickDirMap();
		Bundle bundle = null;
		int len = mFileList.length;
		if (len <= 0) {
			return;
		}
		boolean bIsRootDir = false;
		// The parent of the first entry is taken as the parent of all of them when deciding
		// whether this is a root listing.
		String dirPath = mFileList[0].getParent();
		if (dirPath.equals(FileGlobal.sROOTFOLDER)
				|| dirPath.equals(FileGlobal.sROOTFOLDER2)) {
			bIsRootDir = true;
		}

		if (bIsRootDir && mQuickDirMap != null) {
			// Iterates while holding the map's lock; each key is a folder name joined to the root
			// path and created if it does not exist.
			synchronized (mQuickDirMap) {
				Iterator<Map.Entry<String, String>> it = mQuickDirMap.entrySet()
						.iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> iPItem = it.next();
					String dirName = iPItem.getKey();
					String dirFullname = dirPath + File.separator + dirName;
					File f = new File(dirFullname);
					if (!f.exists()) {
						FileUtil.mkdir(f, context);
					}
				}
			}
		}

		// A non-null bundle only serves as the switch that turns on progress messages, so smaller
		// listings send none.
		if (len >= 1500) {
			bundle = new Bundle();
		}
		for (int i = 0; i < len && !isCancel(); i++) {
			// Sends at i = 0, 39, 78 and so on; with 2000 entries, i = 39 sends "40/2000".
			if(bundle != null && (i % 39 ==0)){
				Message msg = mHandler.obtainMessage();
				bundle = new Bundle();
				bundle.putString("update_list_dir_size", (i+1)+"/"+len);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
			if (bIsShowHiddenDirs == false && mFileList[i].isHidden()) {
				// 隐藏文件(夹)不显示
				continue;
			}
			// While this global flag is set, only directories are listed.
			if (FileGlobal.bISGETDOWNLOADPATH && !mFileList[i].isDirectory()) {
				continue;
			}
			// 过滤隐藏文件夹
			if (bIsRootDir && mQuickDirMap != null) {
				// At the root, folders named in the quick-directory map are skipped even though
				// they were just created above.
				if (mQuickDirMap.containsKey(mFileList[i].getName())) {
					// 在过滤列表中，不显示
					continue;
				}
			}
			String path = mFileList[i].getAbsolutePath();
			// skip the safebox temp folder and thumbnails
			if (bIsInSafeBoxMode && (path.equals(SafeBoxCommon.sSAFEBOXTMPPATH) || path.contains("thumbnails"))) {
				continue;
			}
			// 私密模式加密状态下只显示已加密文件
			if (FileGlobal.iPrivateMode == FileGlobal.PRIVATE_MODE_PATTERN_PRIVATE
					&& !path.endsWith(".prvm")) {
				continue;
			}
			ListItem li = new ListItem(path, FileBrowserIcon
					.getInstance(context).getDefaultDrawable(path)
			);
			// Directories are given size 0, while files get their length in bytes.
			if (mFileList[i].isDirectory()) {
				li.setIsDir(true);
				li.setSize(0);
			} else {
				li.setIsDir(false);
				li.setSize(mFileList[i].length());
			}
			String s = mFileList[i].getName();
			li.setText(s);

			long dateTagLong = mFileList[i].lastModified();
			li.setTime(dateTagLong);

			// 首字母排序
			String pinyin = FileSortUtil.getFirstLetter(s);
			// Stores the first letter of the name so the list can later be sorted by it.
			li.setSortLetters(pinyin);

			// Entries are appended in array order; no sorting happens here.
			mResultList.add(li);
		}

	}
}
