/*
 * Computes a size for each directory entry in a caller-supplied list of ListItem objects and
 * stores it on that item through setCount. Cancel and background requests arrive through onCancel
 * and onBackgroud, which set two AtomicBoolean flags. The work loop reads the cancel flag before
 * each entry, and the progress methods skip the superclass call once the background flag is set.
 * onFinish clears both flags and posts a message keyed "update_list_dir_list_over" through the
 * inherited handler.
 */
package com.lenovo.common.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileListDirSizeWorker extends FBProgressWorker {
	private boolean bIsShowHiddenDirs = false;
	private List<ListItem> mResultList;
	private HashMap<String, String> mQuickDirMap;
	/**
	 * Atomic so that a cancel set from another thread is seen by the loop in work.
	 */
	private AtomicBoolean mCancelAtomic = new AtomicBoolean(false);
	private AtomicBoolean mBackgroudAtomic = new AtomicBoolean(false);

	public FileListDirSizeWorker(List<ListItem> resultList,
			boolean isShowHiddenDirs) {
		mResultList = resultList;
		bIsShowHiddenDirs = isShowHiddenDirs;
	}

	public boolean isBackgroud() {
		boolean bResult = false;

		// The null check covers the state after onFinish, which clears the flags; from then on
		// this returns false.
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
		// After these assignments isCancel and isBackgroud both report false.
		mCancelAtomic = null;
		mBackgroudAtomic = null;
		Bundle bundle = new Bundle();
		bundle.putString("update_list_dir_list_over", "dir");
		Message msg = mHandler.obtainMessage();
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	public void setResultList(List<ListItem> alList) {
		mResultList = alList;
	}

	private int mMaxEntry = 0;
	private int mItemCount = 0;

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
			// Delegates to the int overload, which checks the background flag again before
			// reaching the superclass.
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
		int len = mResultList.size();
		try {
			// The list size is read once before the loop. The cancel check runs before each entry,
			// so directories already visited keep their new counts and later ones are left
			// unchanged.
			for (int i = 0; i < len && !isCancel(); i++) {
				ListItem li = mResultList.get(i);
				if (li.getIsDir()) {
					mResultList.get(i).setCount(
							Util.getDirSize(li.getCompleteText(),
									bIsShowHiddenDirs));
				}
			}
		} catch (Exception e) {
			// stop computing sizes on the first failure
		}
	}

}
