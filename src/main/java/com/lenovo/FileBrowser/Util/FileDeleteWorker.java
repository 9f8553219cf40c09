/*
 * Deletes the files and folders given to setWorkItems while reporting progress through
 * FBProgressWorker. work first counts every entry, folders included, through getItemSize and the
 * recursive getSizeFromFolder and uses that total as the progress maximum. It then deletes files
 * directly and folders through the recursive deleteFolder. Successful deletions are recorded in a
 * DeleteMediaStoreHelper and flushed by updateMediaStore on cancel and when work ends. onCancel
 * and onBackgroud set atomic flags that the loops and the progress overrides poll.
 */
package com.lenovo.FileBrowser.Util;

import android.content.Context;

import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.common.FBProgressWorker;
import com.lenovo.FileBrowser.common.FileEx;
import com.lenovo.FileBrowser.common.FileOperation;
import com.lenovo.FileBrowser.common.ListItem;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileDeleteWorker extends FBProgressWorker {
	private AtomicBoolean mCancelAtomic = new AtomicBoolean(false);
	/**
	 * Once set, the progress overrides stop forwarding updates to the base class.
	 */
	private AtomicBoolean mBackgroudAtomic = new AtomicBoolean(false);
	private List<ListItem> mItems;
	/**
	 * Accumulates across getItemSize calls; it is not reset before counting.
	 */
	private int mMaxEntry = 0;
	private int mItemCount = 0;
	private MultiMediaStoreHelper.DeleteMediaStoreHelper deleteMediaStoreHelper;

	public void getItemSize() {
		for (int i = 0; i < mItems.size() && !isCancel(); i++) {
			if (mItems.get(i).getIsDir()) {
				mMaxEntry = mMaxEntry
						+ this.getSizeFromFolder(mItems.get(i)
								.getCompleteText());
			} else {
				mMaxEntry++;
			}
		}
	}

	/**
	 * Counts the folder plus everything below it, e.g. a folder with one file and a subfolder
	 * holding one file gives 1 + 1 + 2 = 4; a null or empty listing gives 1.
	 */
	private int getSizeFromFolder(String path) {
		int iResult = 0;
		if (!isCancel()) {
			iResult++;
			List<FileEx.fileInfo> list = FileOperation.list2(path, false);
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size() && !isCancel(); i++) {
					FileEx.fileInfo info = list.get(i);
					String text = info.filePath;
					if (info.bIsDir) {
						iResult += this.getSizeFromFolder(text);
					} else {
						iResult++;
					}
				}
			}
		}
		return iResult;
	}

	public boolean isReady() {
		if (this.mItems != null && !mItems.isEmpty()) {
			return true;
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
		super.sendOverState();
	}

	public void setWorkItems(List<ListItem> items) {
		mItems = items;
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
		super.work(context);
		deleteMediaStoreHelper = new MultiMediaStoreHelper.DeleteMediaStoreHelper(mMediaStoreHelper);
		updateProgressText(context.getString(R.string.File_PrepareDelete));
		this.getItemSize();
		this.updateProgressMax(mMaxEntry);
		startUpdateProgressValue1by1();

		updateProgressText(context.getString(R.string.File_Deleteing));
		Iterator<ListItem> iterator = mItems.iterator();
		while (iterator.hasNext()) {
			// The value is pushed before each item, so it shows the entries finished so far.
			if (!isCancel()) {
				this.updateProgressValue();
			} else {
				// Flushes the records gathered so far before leaving, so the media store matches
				// what was removed.
				updateMediaStore();
				break;
			}
			// An exception from one item is swallowed and the loop moves on to the next.
			try {
				ListItem listItem = iterator.next();
				if (listItem.getIsDir()) {
					deleteFolder(context, listItem.getCompleteText());
				} else {
					if (FileOperation.delete(listItem.getCompleteText())) {
						deleteMediaStoreHelper.addRecord(listItem.getCompleteText());
					}
					mItemCount++;
				}
			} catch (Exception e) {
			}
		}

		updateMediaStore();
	}

	/**
	 * Returns true for a removed empty folder; for a non-empty one, only if no child failed and
	 * the folder itself was removed, since a failed child stops the loop with false. Exceptions
	 * give false.
	 */
	public boolean deleteFolder(Context context, String fold) {
		try {
			boolean result = false;
			List<FileEx.fileInfo> list = FileOperation.list2(fold, false);
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					if (!isCancel()) {
						this.updateProgressValue();
					} else {
						updateMediaStore();
						break;
					}
					FileEx.fileInfo info = list.get(i);
					String text = info.filePath;
					if (info.bIsDir) {
						if (deleteFolder(context, text)) {
							result = true;
						} else {
							result = false;
							break;
						}
					} else {
						mItemCount++;
						if (FileOperation.delete(text)) {
							deleteMediaStoreHelper.addRecord(text);
							result = true;
						} else {
							result = false;
							break;
						}
					}
				}
				if (FileOperation.delete(fold)) {
					deleteMediaStoreHelper.addRecord(fold);
				} else {
					result = false;
				}
				// Each folder counts as one entry, matching the one that getSizeFromFolder adds
				// for it.
				mItemCount++;
			} else {
				if (FileOperation.delete(fold)) {
					result = true;
					mItemCount++;
					deleteMediaStoreHelper.addRecord(fold);
				} else {
					result = false;
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void updateMediaStore() {
		// Null until work creates it, so an earlier call does nothing.
		if (deleteMediaStoreHelper != null) {
			deleteMediaStoreHelper.updateRecords();
		}
	}

}
