/*
 * Fills the app-cache tab from FileCleanDataFactory's SCAN_APP_CACHE list and drives it through
 * scanning and cleaning. The scan button starts an app scan through the host interface while idle,
 * and starts cleaning with CleanPrepare once a scan has ended. A handler message carrying
 * "update_over" hides the progress and rebuilds the list. Check toggles and the select-all button
 * keep mCheckedCount in step with the footer and the select-all image.
 */
package com.lenovo.cleanmode.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.FileBrowser.R;
import com.lenovo.cleanmode.CleanUtil;
import com.lenovo.cleanmode.FileCleanDataFactory;
import com.lenovo.common.util.FileStr;

/**
 * The application tab: installed apps that hold cache, as the installed-app scan found them.
 * Cleaning clears the checked apps' caches (detail mode, type SCAN_APP_CACHE).
 */
public class FileCleanAppFragment extends FileCleanBaseFragment implements FBCleanListAdapter.OnUpdateCheckStateListener {

	/**
	 * The index argument is not used, so every call gives a fresh fragment.
	 */
	public static FileCleanAppFragment newInstance(long index) {
		return new FileCleanAppFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mMode = CleanUtil.fbCleanMode.CLEAN_MODE_DETAIL;
		mButtonScan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (CleanUtil.sCleanState == CleanUtil.fbCleanState.CLEAN_STATE_IDLE) {
					mFileCleanInterface.onScanButtonClicked(CleanUtil.fbCleanMode.CLEAN_MODE_APP);
				} else if (CleanUtil.sCleanState == CleanUtil.fbCleanState.CLEAN_STATE_SCAN_END) {
					CleanPrepare();
				}
			}
		});
		// Messages that arrive after detach are ignored, because the views and activity may be
		// gone.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (!bIsDetached && msg.getData().getString("update_over") != null) {
					mProDiag.showProgress(false);
					updateScanEnd();
					bIsCleaning = false;
				}
			}
		};
		return mView;
	}

	@Override
	public void updataListView() {
		mFileList = FileCleanDataFactory.getInstance().getFileList(CleanUtil.fbScanFileType.SCAN_APP_CACHE.ordinal());
		if (mFBCleanListAdapter != null) {
			// The old adapter releases its resources before a new one replaces it on the list.
			mFBCleanListAdapter.freeRes();
		}
		mFBCleanListAdapter = new FBCleanListAdapter(mActivity);
		mFBCleanListAdapter.setListItems(mFileList);
		mFBCleanListAdapter.setCleanMode(mMode);
		mFBCleanListAdapter.setCleanState(CleanUtil.sCleanState);
		mFBCleanListAdapter.setOnUpdateCheckStateListener(this);
		mListViewEx.setAdapter(mFBCleanListAdapter);
		// Rows start checked only after a finished scan.
		selAllList(CleanUtil.sCleanState == CleanUtil.fbCleanState.CLEAN_STATE_SCAN_END);
		// Both the total and mCrashSizeEnd become the row count.
		mCheckedCountTotle = mCrashSizeEnd = mFileList.size();
	}

	@Override
	public void updateScanEnd() {
		updataListView();
		mTextViewTip.setText(String.format(getString(R.string.File_CleanScanPre), mFileList.size()) + " "
				+ FileStr.getFileSizeStr(mActivity, FileCleanDataFactory.getInstance().getSize(CleanUtil.fbScanFileType.SCAN_APP_CACHE.ordinal())));
		updataFootView();
		updateMulSetImageView();
	}

	@Override
	public void OnUpdateCheckState(boolean check) {
		// Each row toggle moves the checked count by one.
		mCheckedCount += check ? 1 : -1;
		updataFootView();
		updateMulSetImageView();
	}

	@Override
	public boolean multi_sel_click() {
		if (mFBCleanListAdapter == null) {
			return false;
		}
		// Anything short of all checked selects all, and all checked clears all: with 3 of 5
		// checked, selAllList(true) runs.
		selAllList(mCheckedCount != mCheckedCountTotle);
		mFBCleanListAdapter.notifyDataSetChanged();
		updataFootView();
		updateMulSetImageView();
		return true;
	}
}
