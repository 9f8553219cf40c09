/*
 * Shows the scanned clean items of one type (app cache, uninstall leftovers or app crash, picked
 * by the intent extra "cleandetail_type"), lets the user check them, and cleans them with a
 * background worker. initCom builds the views, loads the list from the shared FileCleanDataFactory
 * and wraps it in a FBCleanListAdapter. The clean button starts a FileCleanWorker that reports
 * through mHandler. On "update_over" the list is reloaded and the adapter and footer are rebuilt.
 * mCheckedCount is kept in step by select-all and by the adapter's check callback, and the list
 * sizes decide the result sent back on exit.
 */
package com.lenovo.cleanmode.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.FileBrowser.R;
import com.lenovo.cleanmode.CleanListItem;
import com.lenovo.cleanmode.CleanUtil;
import com.lenovo.cleanmode.FileCleanDataFactory;
import com.lenovo.cleanmode.FileCleanWorker;
import com.lenovo.common.ui.ProgressDiag;
import com.lenovo.common.util.FBProgressDialog;
import com.lenovo.common.util.FBProgressWorker;
import com.lenovo.common.util.Util;

import java.util.ArrayList;
import java.util.List;

public class FileCleanDetailFragment extends Fragment implements
		FBCleanListAdapter.OnUpdateCheckStateListener {
	/**
	 * Set in onAttach, which runs before onCreateView, so initCom can use it for the intent,
	 * resources and finish().
	 */
	public Activity mActivity;

	private View mView;
	private ListView mListView = null;
	private Button mCleanButton = null;
	private ImageView mImageViewMulSel = null;
	private FBCleanListAdapter mFBCleanListAdapter = null;
	private List<FBProgressWorker> mComplexOperationList = new ArrayList<FBProgressWorker>();
	private ProgressDialog mProgressDialog = null;
	private FileCleanDataFactory mFileCleanDataFactory = null;
	private List<CleanListItem> mFileList = null;

	/**
	 * Number of checked items. It is reset to the list size on each load, set by select-all, and
	 * moved by one on each adapter callback.
	 */
	private int mCheckedCount = 0;
	/**
	 * List size at the first load that had items, because initListDate overwrites it only while it
	 * is 0 or below; mCrashSizeEnd holds the size at the latest load.
	 */
	private int mCrashSizeBegin = -1;
	private int mCrashSizeEnd = -1;
	private boolean bIsChinaControy = false;
	private Handler mHandler;
	/**
	 * Set in onDestroy so that worker messages arriving afterwards are ignored.
	 */
	private boolean bIsDetached = false;
	/**
	 * Created in CleanPrepare, so it stays null until the first clean starts.
	 */
	private ProgressDiag mProDiag ;
	/**
	 * Ordinal of CleanUtil.fbScanFileType; it selects the factory list, the titles and the
	 * worker's file type.
	 */
	private int mFileTypeOrdinal = 0;
	
	private long firstClick = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("FileBrowser", "FileCleanDetailFragment onCreate ");
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.filecleandetail_fragment, null);
		initCom();
		return mView;
	}

	private void initCom() {
		Util.initStatusbar(mActivity, mView, true);
		// Defaults to 0 when the extra is absent.
		mFileTypeOrdinal = mActivity.getIntent().getIntExtra(
				"cleandetail_type", 0);

		String mLocaleControy = getResources().getConfiguration().locale
				.getCountry();
		bIsChinaControy = mLocaleControy.equals("TW")
				|| mLocaleControy.equals("CN") || mLocaleControy.equals("HK");

		ImageView mActionbarBack = (ImageView) mView
				.findViewById(R.id.actionbarBackImage);
		TextView mTitleTextView = (TextView) mView.findViewById(R.id.title);

		mListView = (ListView) mView.findViewById(R.id.myList);
		mListView.setDividerHeight(0);
		mListView.setDivider(null);
		TextView mEmptyView = (TextView) mView.findViewById(android.R.id.empty);
		mEmptyView.setVisibility(View.VISIBLE);
		mListView.setEmptyView(mEmptyView);
		
		mCleanButton = (Button) mView.findViewById(R.id.scan_button);
		
		mCleanButton.setTextColor(getResources().getColor(
				R.color.clean_btn_color_pre));

		mImageViewMulSel = (ImageView) mView.findViewById(R.id.selAllImage);

		// If the ordinal matches none of the three types, the title and empty text keep their
		// layout values.
		if (mFileTypeOrdinal == CleanUtil.fbScanFileType.SCAN_APP_CACHE
				.ordinal()) {
			mTitleTextView.setText(R.string.File_AppCache);
			mEmptyView.setText(getString(R.string.File_NoAppCache));
		} else if (mFileTypeOrdinal == CleanUtil.fbScanFileType.SCAN_FILE_Uninstall
				.ordinal()) {
			mTitleTextView.setText(R.string.File_AppUninstall);
			mEmptyView.setText(getString(R.string.File_NoAppUninstall));
		} else if (mFileTypeOrdinal == CleanUtil.fbScanFileType.SCAN_FILE_APP
				.ordinal()) {
			mTitleTextView.setText(R.string.File_AppCrash);
			mEmptyView.setText(getString(R.string.File_NoAppCrash));
		}

		mActionbarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOnBackResult();
				mActivity.finish();
			}
		});

		mCleanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CleanPrepare();
			}
		});
		
		mImageViewMulSel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the selection: when every row is checked it clears all, otherwise it
				// checks all; for example, 3 of 5 checked becomes 5 of 5.
				if (mCheckedCount == mFBCleanListAdapter.getCount()) {
					selAllList(false);
				} else {
					selAllList(true);
				}
				mFBCleanListAdapter.notifyDataSetChanged();
				updataFootView();
				updateMulSetImageView();
			}
		});
		

		// initListDate must run before showFileList, since the adapter is handed mFileList.
		mFileCleanDataFactory = FileCleanDataFactory.getInstance();
		initListDate();
		showFileList();
		updataFootView();
		
		
		// Receives progress updates from the clean worker and applies them on the UI thread
		mHandler = new Handler() {
			public void handleMessage(Message paramMessage) {
				Bundle localBundle = paramMessage.getData();
				if (bIsDetached) {
					return;
				}

				String update_msg = localBundle.getString("update_msg");

				if (update_msg != null) {
					mProDiag.setProgressTitle(update_msg,0);
				} else {
					update_msg = localBundle.getString("update_max");
					if (update_msg != null) {
						long maxday = Long.parseLong(update_msg);
						if (mProDiag != null) {
							mProDiag.setProgressMax(maxday );
						}
					} else {
						update_msg = localBundle.getString("update_value");
						if (update_msg != null) {
							long currentday = Long.parseLong(update_msg);
							if (mProDiag != null) {
								mProDiag.setProgressValue(currentday);
							}
						} else {
							String update_info = localBundle
									.getString("update_over");
							if (update_info != null) {
								Log.v("FileBrowser", "handleMessage UPDATE_OVER");
								if (mProDiag != null) {
									mProDiag.showProgress(false);
								}
								
								// After the clean ends, the list is reloaded from the factory,
								// which rechecks every item and updates mCrashSizeEnd for the back
								// result.
								initListDate();
								showFileList();
								updataFootView();

								if (mProgressDialog != null) {
									mProgressDialog.dismiss();
									mProgressDialog = null;
								}
							}
						}
					}
				}
			}
		};
		
	}
	

	/**
	 * Marks every item through setSelectable, which serves as its checked flag; the count is then
	 * taken from the adapter, not from the list.
	 */
	protected void selAllList(boolean bIsSel) {
		int fileListSize = mFileList.size();
		for (int i = 0; i < fileListSize; i++) {
			mFileList.get(i).setSelectable(bIsSel);
		}
		if (bIsSel) {
			mCheckedCount = mFBCleanListAdapter.getCount();
		} else {
			mCheckedCount = 0;
		}
	}
	
	/**
	 * The select-all icon is enabled only when the global clean state is SCAN_END and the adapter
	 * has rows; its image and description switch to "unselect all" once every row is checked.
	 */
	protected void updateMulSetImageView() {
		if (mImageViewMulSel != null && mFBCleanListAdapter != null) {
			mImageViewMulSel.setVisibility(View.VISIBLE);
			if (CleanUtil.sCleanState.ordinal() == CleanUtil.fbCleanState.CLEAN_STATE_SCAN_END
					.ordinal()
					&& mFBCleanListAdapter.getCount() > 0) {
				mImageViewMulSel.setEnabled(true);
				if (mCheckedCount == mFBCleanListAdapter.getCount()) {
					mImageViewMulSel.setImageResource(R.drawable.multi_dselall_bg);
					mImageViewMulSel.setContentDescription(mActivity.getString(R.string.File_unselect_all));
				} else {
					mImageViewMulSel.setImageResource(R.drawable.multi_selall_bg);
					mImageViewMulSel.setContentDescription(mActivity.getString(R.string.File_select_all));
				}
			} else {
				mImageViewMulSel.setEnabled(false);
			}
		}
	}


	
	
	/**
	 * The worker gets the whole list, with the selection carried by each item's flag, plus
	 * mHandler for progress. The non-cancelable progress dialog is shown before the worker starts
	 * so that it exists when the first update arrives.
	 */
	public void CleanPrepare() {

		FileCleanWorker mFileCleanWorker = new FileCleanWorker();
		mFileCleanWorker.setWorkItems(mFileList);
		mFileCleanWorker.attachHandler(mHandler);
		mFileCleanWorker.setCleanMode(CleanUtil.fbCleanMode.CLEAN_MODE_DETAIL);
		mFileCleanWorker.setCleanState(CleanUtil.fbCleanState.CLEAN_STATE_SCAN_END);
		mFileCleanWorker.setFileTypeOrdinal(mFileTypeOrdinal);

		mProDiag = new ProgressDiag(mActivity,getString(R.string.File_Cleaning));
		mProDiag.setCancelable(false);
		mProDiag.showProgressDiag();

		new FBProgressDialog(mActivity, mFileCleanWorker).start();
	}

	

	/**
	 * Every loaded item starts checked. Sizes traced: a first load of 0 sets begin to 0, and a
	 * later load of 4 replaces it with 4, because only values of 0 or below are overwritten.
	 */
	private void initListDate() {
		if (mFileCleanDataFactory != null) {
			mFileList = mFileCleanDataFactory.getFileList(mFileTypeOrdinal);
			int fileListSize = mFileList.size();
			for (int i = 0; i < fileListSize; i++) {
				mFileList.get(i).setSelectable(true);
			}
			mCheckedCount = mFileList.size();

			if (mCrashSizeBegin <= 0) {
				mCrashSizeBegin = mFileList.size();
			}
			mCrashSizeEnd = mFileList.size();
		}
	}

	/**
	 * The old adapter's resources are freed before a new adapter takes its place on each reload.
	 */
	private void showFileList() {
		if (mFBCleanListAdapter != null) {
			mFBCleanListAdapter.freeRes();
			mFBCleanListAdapter = null;
		}

		mFBCleanListAdapter = new FBCleanListAdapter(mActivity);
		mFBCleanListAdapter.setListItems(mFileList);
		mFBCleanListAdapter.setCleanMode(CleanUtil.fbCleanMode.CLEAN_MODE_DETAIL);
		mFBCleanListAdapter.setCleanState(CleanUtil.sCleanState);
		mFBCleanListAdapter.setFileTypeOrdinal(mFileTypeOrdinal);
		mFBCleanListAdapter.setOnUpdateCheckStateListener(this);
		Log.v("FileBrowser", "showFileList mFileList.size() = "+mFileList.size());

		mListView.setAdapter(mFBCleanListAdapter);

		updateMulSetImageView();
	}
	


	/**
	 * When the latest load has no items, the button reads "no need" and is disabled. Otherwise it
	 * shows the checked count, for example "(3)", and is enabled only when that count is above 0.
	 */
	public void updataFootView() {
		if (mCleanButton != null) {
			if (mCrashSizeEnd <= 0) {
				mCleanButton.setText(R.string.File_Clean_no_need);
				mCleanButton.setBackgroundResource(R.drawable.clean_btn_white_color_dis);
				mCleanButton.setTextColor(getResources().getColor(
						R.color.clean_btn_white_dis_color));
				mCleanButton.setEnabled(false);
			} else {
				String text = getResources().getString(R.string.File_CleanOneKey)
						+ " (" + mCheckedCount + ")";
				mCleanButton.setText(text);
				if (mCheckedCount <= 0) {
					mCleanButton.setBackgroundResource(R.drawable.clean_btn_white_color_dis);
					mCleanButton.setTextColor(getResources().getColor(
							R.color.clean_btn_white_dis_color));
					mCleanButton.setEnabled(false);
				}else {
					mCleanButton.setBackgroundResource(R.drawable.clean_white_btn_bg);
					mCleanButton.setTextColor(getResources().getColor(
							R.color.clean_btn_color_pre));
					mCleanButton.setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * Equal first and latest sizes mean nothing was removed, so the result is CANCELED. Otherwise,
	 * for example 5 then 2, the result is OK and carries the type so the caller can refresh it.
	 */
	public void setOnBackResult() {
		Intent i = new Intent();
		if (mCrashSizeBegin == mCrashSizeEnd) {
			mActivity.setResult(Activity.RESULT_CANCELED, i);
		} else {
			i.putExtra("cleandetail_type", mFileTypeOrdinal);
			mActivity.setResult(Activity.RESULT_OK, i);
		}
	}
	
	
	@Override
	public void onDestroy() {
		Log.v("FileBrowser", "FileCleanDetailFragment onDestroy ");
		// Releases the adapter's resources and bitmap cache before the flag that silences pending
		// handler messages is set.
		if (mFBCleanListAdapter != null) {
			mFBCleanListAdapter.freeRes();
			mFBCleanListAdapter.freeBitMapCache();
			mFBCleanListAdapter = null;
		}
		bIsDetached = true;
		
		super.onDestroy();
	}
	
	@Override
	public void OnUpdateCheckState(boolean check) {
		if (check) {
			mCheckedCount++;
		} else {
			mCheckedCount--;
		}
		
		updataFootView();
		updateMulSetImageView();
	}
	

}
