/*
 * Sorts a shared list of entries in the background with a FileCompare set to the chosen key and
 * direction. In clean mode it first walks every directory entry recursively and stores the summed
 * file sizes on that item before sorting. Cancel and background requests arrive on other calls and
 * are kept as atomic flags that the loops poll.
 */
package com.lenovo.FileBrowser;

import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileSortWorker extends FBProgressWorker {
	private FileCompare.sortOrder mSortOrder = FileCompare.sortOrder.fileCom_name;
	// ture is asec,false is desc
	private boolean bIsAsec = false;
	private boolean bIsCleanMode = false;
	private List<ListItem> mFileList;
	private AtomicBoolean mCancelAtomic;
	private AtomicBoolean mBackgroudAtomic;

	public FileSortWorker(List<ListItem> mList) {
		super();
		mCancelAtomic = new AtomicBoolean(false);
		mBackgroudAtomic = new AtomicBoolean(false);
		mFileList = mList;
	}

	public void setIsAsec(boolean isAsec) {
		bIsAsec = isAsec;
	}

	public void setSortOrder(FileCompare.sortOrder so) {
		mSortOrder = so;
	}

	public void setIsCleanMode(boolean isCleanMode) {
		bIsCleanMode = isCleanMode;
	}

	public boolean isReady() {
		return false;
	}

	public boolean isBackgroud() {
		boolean bResult = false;
		if (mBackgroudAtomic != null)
			bResult = mBackgroudAtomic.get();
		return bResult;
	}

	public boolean isCancel() {
		boolean bResult = false;
		if (mCancelAtomic != null)
			bResult = mCancelAtomic.get();
		return bResult;
	}

	@Override
	public void onBackgroud() {
		if (mBackgroudAtomic != null)
			mBackgroudAtomic.set(true);
	}

	@Override
	public void onCancel() {
		if (mCancelAtomic != null)
			mCancelAtomic.set(true);
	}

	@Override
	public void onFinish() {
		// A canceled sort ends without sending the over state.
		if (!isCancel()) {
			super.sendOverState();
		}
		mCancelAtomic = null;
		mBackgroudAtomic = null;
	}

	private void initDirListSize() {
		long mDirSize;
		String fdPath = "";
		try {
			// Any exception stops the size pass and is printed; items not yet reached keep their
			// old size.
			for (int i = 0; i < mFileList.size(); i++) {
				if (isCancel())
					break;
				if (mFileList.get(i).getIsDir()) {
					fdPath = mFileList.get(i).getCompleteText();
					mDirSize = prepareDirSize(fdPath);
					mFileList.get(i).setSize(mDirSize);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);
		}

	}

	/**
	 * Adds up file sizes and recurses into subdirectories; an empty or unlistable folder gives 0,
	 * and a cancel returns the partial sum gathered so far.
	 */
	private long prepareDirSize(String folder) {
		long dirSize = 0;
		List<FileEx.fileInfo> fileInfos = FileOperation.list2(folder, false);
		if (fileInfos != null && fileInfos.size() > 0) {
			for (int i = 0; i < fileInfos.size(); i++) {
				if (isCancel())
					break;
				FileEx.fileInfo item = fileInfos.get(i);
				String childPath = item.filePath;
				if (!item.bIsDir) {
					dirSize += item.fileSize;
				} else {
					dirSize += prepareDirSize(childPath);
				}
			}
		}

		return dirSize;
	}

	@Override
	public void work(Context context) {
		FileCompare myFileCom = new FileCompare();
		myFileCom.setIsAsec(bIsAsec);
		myFileCom.setSortOrder(mSortOrder);

		if (bIsCleanMode) {
			initDirListSize();
		}
		try {
			// Locks on the list itself, so other code that synchronizes on the same list does not
			// see it mid-sort.
			synchronized (mFileList) {
				Collections.sort(mFileList, myFileCom);
			}
		} catch (Exception e) {
		}
	}
}
