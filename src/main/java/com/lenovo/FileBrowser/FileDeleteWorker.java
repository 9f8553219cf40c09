/*
 * Deletes the selected files and folders while showing progress. work first counts every file and
 * folder for the progress maximum, then deletes each item, and deleteFolder empties folders
 * depth-first before removing them. Each successful delete is queued in a delete helper and
 * flushed by updateMediaStore, including on cancel. Cancel and background flags are AtomicBooleans
 * polled by the loops; after the background flag is set, progress updates stop.
 */
package com.lenovo.FileBrowser;

import android.content.Context;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileDeleteWorker extends FBProgressWorker {
	private List<ListItem> mItems;
	private int mMaxEntry;
	private int mItemCount;
	private AtomicBoolean mCancelAtomic;
	private AtomicBoolean mBackgroudAtomic;
	private MultiMediaStoreHelper.DeleteMediaStoreHelper deleteMediaStoreHelper;

	public FileDeleteWorker() {
		super();
		mCancelAtomic = new AtomicBoolean(false);
		mBackgroudAtomic = new AtomicBoolean(false);
		mMaxEntry = 0;
		mItemCount = 0;
	}

	/**
	 * Adds to mMaxEntry rather than resetting it, so each call accumulates.
	 */
	public void getItemSize() {
		for(int i = 0;i < mItems.size();i++){
			if(!isCancel()){
				if (mItems.get(i).getIsDir()) {
					mMaxEntry += getSizeFromFolder(mItems.get(i).getCompleteText());
				} else {
					mMaxEntry ++;
				}
			}else{
				return;
			}
		}
	}
	
	/**
	 * Counts the folder itself plus everything below: a folder with two files and a subfolder
	 * holding one file gives 1 + 2 + (1 + 1) = 5.
	 */
	private int getSizeFromFolder(String folder){
		int size = 0;
		if (!isCancel()) {
			size ++;
			List<FileEx.fileInfo> contents = FileOperation.list2(folder, false);
			if (contents != null && contents.size() > 0) {
				for (int i = 0; i < contents.size(); i++) {
					if (isCancel()) {
						break;
					}
					FileEx.fileInfo findInfo = contents.get(i);
					String findPath = findInfo.filePath;
					if (!findInfo.bIsDir) {
						size ++;
					} else {
						size += getSizeFromFolder(findPath);
					}
				}
			}
		}
		return size;
	}

	public boolean isReady() {
		if (mItems == null || mItems.isEmpty()) {
			return false;
		}
		return true;
	}

	public boolean isBackgroud() {
		boolean bRet = false;
		if (mBackgroudAtomic != null) {
			bRet = mBackgroudAtomic.get();
		}
		return bRet;
	}

	public boolean isCancel() {
		boolean bRet = false;
		if (mCancelAtomic != null) {
			bRet = mCancelAtomic.get();
		}
		return bRet;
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
		mCancelAtomic = null;
		mBackgroudAtomic = null;
		super.sendOverState();
	}

	public void setWorkItems(List<ListItem> items) {
		mItems = items;
	}

	public void startUpdateProgressValue1by1() {
		mItemCount = 0;
	}

	@Override
	public void updateProgressMax(int max) {
		if (!mBackgroudAtomic.get())
			super.updateProgressMax(max);
	}

	@Override
	public void updateProgressText(String text) {
		if (!mBackgroudAtomic.get())
			super.updateProgressText(text);
	}

	public void updateProgressValue() {
		if (!mBackgroudAtomic.get())
			updateProgressValue(mItemCount);
	}

	@Override
	public void updateProgressValue(int val) {
		if (!mBackgroudAtomic.get())
			super.updateProgressValue(val);
	}

	public void updateProgressValueMax() {
		if (!mBackgroudAtomic.get())
			updateProgressValue(mMaxEntry);
	}

	/**
	 * Exceptions from one item are swallowed so the loop moves on to the next item.
	 */
	@Override
	public void work(Context activity) {
		super.work(activity);

		deleteMediaStoreHelper = new MultiMediaStoreHelper.DeleteMediaStoreHelper(
				mMediaStoreHelper);

		updateProgressText(activity.getString(R.string.File_PrepareDelete));
		getItemSize();
		updateProgressMax(mMaxEntry);
		startUpdateProgressValue1by1();
		updateProgressText(activity.getString(R.string.File_Deleteing));
		
			for (ListItem mItem : mItems) {
				if (isCancel()) {
					updateMediaStore();// update the MediaStore before quit
					break;
				}
				updateProgressValue();
				try {
					if (mItem.getIsDir()) {
						deleteFolder(activity, mItem.getCompleteText());
					} else {
						if (FileOperation.delete(mItem.getCompleteText())) {
							deleteMediaStoreHelper.addRecord(mItem.getCompleteText());
						}
						mItemCount++;
					}
				} catch (Exception e) {
				}

			}
			
		// update the MediaStore after delete all the items
		updateMediaStore();
	}

	/**
	 * Deletes children first, stopping at the first failure, then still tries to remove the
	 * folder; the result is false if any step failed.
	 */
	public boolean deleteFolder(Context activity, String foldpath) {
		try {
			boolean bRet = false;
			List<FileEx.fileInfo> contents = FileOperation.list2(foldpath, false);
			if (contents != null && contents.size() > 0) {
				for (int i = 0; i < contents.size(); i++) {
					if (isCancel()) {
						updateMediaStore();// update the MediaStore before quit
						break;
					}
					updateProgressValue();

					FileEx.fileInfo findInfo = contents.get(i);
					String findPath = findInfo.filePath;
					if (!findInfo.bIsDir) {
						mItemCount++;
						bRet = FileOperation.delete(findPath);
						if (!bRet) {
							break;
						}
						deleteMediaStoreHelper.addRecord(findPath);
					} else {
						bRet = deleteFolder(activity, findPath);
						if (!bRet) {
							break;
						}
					}
				}
				// A non-empty folder counts toward progress even when its delete fails; the
				// empty-folder path below counts only on success.
				if (FileOperation.delete(foldpath)) {
					deleteMediaStoreHelper.addRecord(foldpath);
				} else {
					bRet = false;
				}
				mItemCount++;
				return bRet;
			}

			if (FileOperation.delete(foldpath)) {
				mItemCount++;
				bRet = true;
				deleteMediaStoreHelper.addRecord(foldpath);
			}
			return bRet;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void updateMediaStore() {
		if (deleteMediaStoreHelper != null) {
			deleteMediaStoreHelper.updateRecords();
		}
	}

}
