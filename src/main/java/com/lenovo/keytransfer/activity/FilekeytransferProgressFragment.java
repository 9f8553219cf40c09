/*
 * Shows per-category transfer progress in four rows (image, music, video, other) and lets the user
 * cancel one category or stop the whole transfer. onCreateView inflates the layout and builds the
 * row holders. It then creates a Handler and starts a FileKeyTransferWorker through an
 * FBProgressDialog. Messages on that Handler carry progress, completion or the transferred size,
 * and row cancel taps are posted to the same Handler. bAllOvered enables the finish menu item and
 * skips the back confirmation. onDestroy sets bIsDetached so late messages are dropped, then
 * cancels the worker.
 */
package com.lenovo.keytransfer.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.FileBrowser.R;
import com.lenovo.common.ui.AlertDiagCom;
import com.lenovo.common.ui.ProgressDiag;
import com.lenovo.common.util.FBProgressDialog;
import com.lenovo.common.util.FBProgressWorker;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.LogUtils;
import com.lenovo.common.util.Util;
import com.lenovo.keytransfer.FileKeyTransferDataFactory;
import com.lenovo.keytransfer.FileKeyTransferWorker;
import com.lenovo.keytransfer.KeyTransferUtil;

import java.util.ArrayList;
import java.util.List;

public class FilekeytransferProgressFragment extends Fragment {
	private TextView mTipView;
	private AlertDiagCom myAlertDiagCom;

	private View mView;
	private List<FBProgressWorker> mComplexOperationList = new ArrayList<FBProgressWorker>();
	/**
	 * The index of each holder is the row position used in view tags, handler messages and the
	 * data factory's getCheckCount/getCheckSize lookups.
	 */
	private ViewHolder[] mViewHolder;
	private Handler mHandler;

	private ProgressDialog mProgressDialog = null;
	private FileKeyTransferDataFactory mFileKeyTransferDataFactory = null;
	private FileKeyTransferWorker mFileKeyTransferWorker = null;
	/**
	 * Set only when an update_over message arrives and never cleared afterwards.
	 */
	private boolean bAllOvered = false;
	public Activity mActivity;
	private boolean bIsDetached = false;
	private MenuItem mMenuItem;
	private long firstClick = 0;
	/**
	 * The tapped icon's tag holds its row index. It is sent as a string under
	 * update_filetype_state, so a user cancel takes the same handler path as other updates.
	 */
	private View.OnClickListener cancelButtonListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (mHandler != null) {
					int indexPos = ((Integer) v.getTag()).intValue();
					Bundle localBundle = new Bundle();
					localBundle.putString("update_filetype_state",
							Integer.toString(indexPos));
					Message localMessage = mHandler.obtainMessage();
					localMessage.setData(localBundle);
					mHandler.sendMessage(localMessage);
				}
		}
	};
	/**
	 * The stop button of the confirmation dialog closes the activity. The fragment's onDestroy
	 * then cancels the worker.
	 */
	private DialogInterface.OnClickListener finishAskStopListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mActivity.finish();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.d("FileBrowser","FilekeytransferProgressFragment onCreate ");
		// Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
		// fragment.
		setHasOptionsMenu(true);
	}

	 @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	        // Stored here because initCom, called from onCreateView after attach, needs it for
	        // strings, mount paths and the worker dialog.
	        mActivity = activity;
	    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		mView = inflater.inflate(R.layout.filekeytransferprogress_fragment,
				null);

		initCom();
		return mView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.onkey_transfer_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The item is cached each time the menu is prepared so updataFootView can change it later.
		// Before the menu exists the field is null and the setters skip it.
		mMenuItem = menu.findItem(R.id.onkey_bottom_item);
		updataFootView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up button behaves the same as the back key.
			if (!setOnBackResult()) {
				if (mActivity != null) {
					mActivity.finish();
				}
			}
			break;
		case R.id.onkey_bottom_item:
			// While the transfer is running the item is also disabled by updataFootView.
			if (bAllOvered) {
				if (mActivity != null) {
					mActivity.finish();
				}
			}
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
	}

	private void initCom() {
		List<String> mOtgMountPath = Util.getOtgMountPath(mActivity);
		String mExternelPath = Util.getExternelSdCardPath(mActivity);
		boolean isOtg = false;
		// OTG is chosen only when there is no external SD path and at least one OTG mount exists.
		// For example, an empty SD path with one OTG path gives the OTG label.
		if (TextUtils.isEmpty(mExternelPath)
				&& mOtgMountPath != null && mOtgMountPath.size() > 0) {
			isOtg = true;
		} 
		String destName = isOtg ? getString(R.string.File_ExternelOTG) : getString(R.string.File_ExternelMMC);
		
		mTipView = (TextView) mView.findViewById(R.id.viewTip);
		String tipStr = getString(R.string.File_KeytransferDestTip)+"/"+destName+"/FileBrowser";
		mTipView.setText(tipStr);
		
		mFileKeyTransferDataFactory = FileKeyTransferDataFactory.getInstance();

		// The holders must exist before any handler message reaches updateListData.
		initListData();
		updataFootView();
		// callbacks from the transfer worker thread
		mHandler = new Handler() {
			public void handleMessage(Message message) {
				Bundle localBundle = message.getData();
				// Once onDestroy has run, late messages are dropped so no views are touched.
				if (bIsDetached) {
					return;
				}
				// Keys are checked in a fixed order: update_value, then update_over, then
				// update_filetype_state, then update_transfer_done. For example, update_value "40"
				// with update_filetype_progress "2" sets the video row to 40%; with no type string
				// the row defaults to 0.
				String str = localBundle.getString("update_value");
				if (str != null) {
					int value = Integer.parseInt(str);
					int filetype = 0;
					String filetypestr = localBundle
							.getString("update_filetype_progress");
					if (!TextUtils.isEmpty(filetypestr))
						filetype = Integer.parseInt(filetypestr);
					updateListData(filetype, value, false);
				} else if (localBundle.getString("update_over") != null) {
					LogUtils.d("FileBrowser","handleMessage UPDATE_OVER");
					bAllOvered = true;
					// With bAllOvered already true, this call fills every row that is not
					// cancelled to 100%, whatever arguments it gets.
					updateListData(0, 0, true);
					updataFootView();
					if(mProgressDialog != null){
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
				} else {
					str = localBundle.getString("update_filetype_state");
					if (str != null) {
						LogUtils.d("FileBrowser","handleMessage UPDATE_FILETYPE_STATE");
						int state = Integer.parseInt(str);
						// The state is a row index. The row is marked cancelled and hidden first,
						// then the worker is told to stop that type.
						updateListData(state, 0, true);
						if (mFileKeyTransferWorker != null)
							mFileKeyTransferWorker.onCancel(state);
					} else if (localBundle.getLong("update_transfer_done") != 0L){
					    long keyTransferSize = localBundle.getLong("update_transfer_done");
					    ((FilekeytransferProgressActivity) mActivity).setLastInfo(keyTransferSize);
					}
					
				}
			}
		};
		// Runs after the Handler is built so attachHandler receives it.
		KeyTransferPrepare();
	}

	public void KeyTransferPrepare() {
		// The null check limits the fragment instance to a single worker.
		if (mFileKeyTransferWorker == null) {
			mFileKeyTransferWorker = new FileKeyTransferWorker();
			mFileKeyTransferWorker.attachHandler(mHandler);
			FBProgressDialog dialog = new FBProgressDialog(mActivity,mFileKeyTransferWorker);
			dialog.start();
		}
	}

	ProgressDiag.onProgressCancel onProgressCancel = new ProgressDiag.onProgressCancel() {
		@Override
		public void onCancel() {
			if (mComplexOperationList != null && mComplexOperationList.size() > 0) {
				FBProgressWorker progressWorker = mComplexOperationList.get(0);
				if (progressWorker != null) {
					progressWorker.onCancel();
				}
			}
		}
	};

	/**
	 * For each row not yet cancelled, refreshes the "count and size" text from the data factory.
	 * When all is over, it forces 100% and makes the icon unclickable. Otherwise, only the row
	 * matching filetype is changed: it is hidden for a cancel, or its bar and percent text are
	 * updated.
	 */
	private void updateListData(int filetype, int value, boolean bIsCancel) {
		for (int i = 0; i < mViewHolder.length; i++) {
			ViewHolder holder = mViewHolder[i];
			// Once cancelled, a row is skipped by every later update, including the final 100%
			// pass.
			if (holder.bIsCancel) {
				continue;
			}
			String sFormat = mActivity.getString(R.string.transfer_File_MultiFileSelNum);
			String sFinalAge = String.format(sFormat, Integer.valueOf(mFileKeyTransferDataFactory.getCheckCount(i)));
			String str = sFinalAge + "\t\t"
					+ FileStr.getFileSizeStr(mActivity, mFileKeyTransferDataFactory.getCheckSize(i));
			if (holder.tip != null) {
				holder.tip.setText(str);
			}
			
			if (bAllOvered) {
				holder.stateImage.setClickable(false);
				holder.progressBar.setProgress(100);
				holder.progressRecord.setText("100%");
				continue;
			}

			if (filetype == i) {
				if (bIsCancel) {
					holder.bIsCancel = true;
					holder.linearLayout.setVisibility(View.GONE);
				} else {
					holder.progressBar.setProgress(value);
					holder.progressRecord.setText(value + "%");
					// At 100% the cancel icon is hidden and disabled, so a finished category
					// cannot be cancelled.
					if (value >= 100) {
						holder.stateImage.setClickable(false);
						holder.stateImage.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	private void initListData() {
		int i = 0;
		// The row order below (image, music, video, other) fixes the index used in tags, messages
		// and factory lookups.
		mViewHolder = new ViewHolder[KeyTransferUtil.keyTransferFileType.length];

		mViewHolder[i] = new ViewHolder();
		mViewHolder[i].index = i;
		mViewHolder[i].linearLayout = (LinearLayout) mView
				.findViewById(R.id.kfp_image_linearLayout);
		mViewHolder[i].progressBar = (ProgressBar) mView
				.findViewById(R.id.kfp_image_progress);
		mViewHolder[i].progressBar.setProgress(0);
		mViewHolder[i].progressRecord = (TextView) mView
				.findViewById(R.id.kfp_image_progress_record);
		mViewHolder[i].tip = (TextView) mView
				.findViewById(R.id.kfp_image_progress_tip);
		mViewHolder[i].stateImage = (ImageView) mView
				.findViewById(R.id.kfp_image_StateImage);
		// cancelButtonListener reads this tag back as the row to cancel.
		mViewHolder[i].stateImage.setTag(Integer.valueOf(i));
		mViewHolder[i].bIsCancel = false;
		mViewHolder[i].stateImage.setOnClickListener(cancelButtonListener);

		i++;
		mViewHolder[i] = new ViewHolder();
		mViewHolder[i].index = i;
		mViewHolder[i].linearLayout = (LinearLayout) mView
				.findViewById(R.id.kfp_music_linearLayout);
		mViewHolder[i].progressBar = (ProgressBar) mView
				.findViewById(R.id.kfp_music_progress);
		mViewHolder[i].progressBar.setMax(100);
		mViewHolder[i].progressBar.setProgress(0);
		mViewHolder[i].progressRecord = (TextView) mView
				.findViewById(R.id.kfp_music_progress_record);
		mViewHolder[i].tip = (TextView) mView
				.findViewById(R.id.kfp_music_progress_tip);
		mViewHolder[i].stateImage = (ImageView) mView
				.findViewById(R.id.kfp_music_StateImage);
		mViewHolder[i].bIsCancel = false;
		mViewHolder[i].stateImage.setOnClickListener(cancelButtonListener);
		mViewHolder[i].stateImage.setTag(Integer.valueOf(i));

		i++;
		mViewHolder[i] = new ViewHolder();
		mViewHolder[i].index = i;
		mViewHolder[i].linearLayout = (LinearLayout) mView
				.findViewById(R.id.kfp_video_linearLayout);
		mViewHolder[i].progressBar = (ProgressBar) mView
				.findViewById(R.id.kfp_video_progress);
		mViewHolder[i].progressBar.setProgress(0);
		mViewHolder[i].progressRecord = (TextView) mView
				.findViewById(R.id.kfp_video_progress_record);
		mViewHolder[i].tip = (TextView) mView
				.findViewById(R.id.kfp_video_progress_tip);
		mViewHolder[i].stateImage = (ImageView) mView
				.findViewById(R.id.kfp_video_StateImage);
		mViewHolder[i].bIsCancel = false;
		mViewHolder[i].stateImage.setOnClickListener(cancelButtonListener);
		mViewHolder[i].stateImage.setTag(Integer.valueOf(i));

		i++;
		mViewHolder[i] = new ViewHolder();
		mViewHolder[i].index = i;
		mViewHolder[i].linearLayout = (LinearLayout) mView
				.findViewById(R.id.kfp_other_linearLayout);
		mViewHolder[i].progressBar = (ProgressBar) mView
				.findViewById(R.id.kfp_other_progress);
		mViewHolder[i].progressBar.setProgress(0);
		mViewHolder[i].progressRecord = (TextView) mView
				.findViewById(R.id.kfp_other_progress_record);
		mViewHolder[i].tip = (TextView) mView
				.findViewById(R.id.kfp_other_progress_tip);
		mViewHolder[i].stateImage = (ImageView) mView
				.findViewById(R.id.kfp_other_StateImage);
		mViewHolder[i].bIsCancel = false;
		mViewHolder[i].stateImage.setOnClickListener(cancelButtonListener);
		mViewHolder[i].stateImage.setTag(Integer.valueOf(i));

		i++;
	}

	public final class ViewHolder {
		public LinearLayout linearLayout;
		public ProgressBar progressBar;
		public TextView progressRecord;
		public TextView tip;
		public ImageView stateImage;
		public int index;
		public boolean bIsCancel;
	}

	private void setMenuText(MenuItem item, int strId) {
		if (item != null)
			item.setTitle(strId);
	}

	private void setMenuEnable(MenuItem item, boolean show) {
		if (item != null)
			item.setEnabled(show);
	}

	/**
	 * The item stays disabled until bAllOvered is set; it is then retitled and enabled. Calls made
	 * before the menu exists do nothing because the item is still null.
	 */
	public void updataFootView() {
		if (!bAllOvered) {
			setMenuEnable(mMenuItem, false);
			return;
		}
		setMenuText(mMenuItem, R.string.File_keytransferFinish);
		setMenuEnable(mMenuItem, true);
	}

	private void finishAsk() {
		int posBtnId = R.string.File_Stop;
		int negBtnId = R.string.File_Continue;
		int titleId = R.string.File_keytransferaskTitle;
		int msgId = R.string.File_KeytransferFinishAsk;
		// Any earlier dialog is closed so repeated back presses do not stack confirmations.
		if (myAlertDiagCom != null) {
			myAlertDiagCom.finish();
		}

		myAlertDiagCom = new AlertDiagCom(mActivity);
		myAlertDiagCom.setInfo(titleId, msgId, posBtnId, negBtnId);
		// Only the stop button gets a listener; choosing continue leaves the transfer running.
		myAlertDiagCom.setBtn(finishAskStopListener, null);
		myAlertDiagCom.show();
	}

	/**
	 * Returns true when the transfer is still running and the confirmation dialog was shown.
	 * Returns false once it is over, and callers then finish the activity.
	 */
	public boolean setOnBackResult() {
		boolean bRet = false;
		if (!bAllOvered) {
			bRet = true;
			finishAsk();
		}
		return bRet;
	}

	@Override
	public void onDestroy() {
		LogUtils.d("FileBrowser","FilekeytransferProgressFragment onDestroy ");
		// The flag is set before cancelling, so any messages the worker posts afterwards are
		// ignored.
		bIsDetached = true;
		if (mFileKeyTransferWorker != null) {
			mFileKeyTransferWorker.onCancel();
		}
		super.onDestroy();
	}

}
