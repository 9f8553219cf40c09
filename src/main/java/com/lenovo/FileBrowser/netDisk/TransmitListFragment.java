/*
 * Shows either the download or the upload transfer list from a database cursor, chosen by the
 * "type" argument: 0 selects downloads and any other value selects uploads. onCreate binds to
 * NetworkDriveService and registers the fragment as an observer with DbHelper. onActivityCreated
 * opens the cursor and attaches the adapter, and onDestroy closes the cursor, unregisters and
 * unbinds. When a listened-for event arrives, onUpdate requeries the cursor and resets the
 * clear-history menu item. Each row's button is set up in bindView from the row's status, and it
 * sends cancel or retry requests to the bound service, which stays null until the connection
 * completes.
 */
package com.lenovo.FileBrowser.netDisk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.netDownload.BaseObserver;
import com.lenovo.FileBrowser.netDownload.DbHelper;
import com.lenovo.FileBrowser.netDownload.DbItem;
import com.lenovo.FileBrowser.netDownload.NetUtil;
import com.lenovo.FileBrowser.netDownload.NetworkDriveService;
import com.lenovo.common.util.FileStr;

public class TransmitListFragment extends ListFragment implements BaseObserver {
	/**
	 * Set in onAttach, which runs before onCreate, so binding, dialogs and string lookups can use
	 * it from onCreate on.
	 */
	private Activity mActivity;
	/**
	 * Stays 0, meaning downloads, when the fragment has no arguments, since it is only assigned in
	 * onActivityCreated.
	 */
	private int mType;
	/**
	 * Opened in onActivityCreated, requeried on each observed update and closed in onDestroy.
	 */
	private Cursor mCursor;
	private CursorItemAdapter mCurAdapter;
	/**
	 * Cached in onPrepareOptionsMenu so onUpdate can change the enabled state without a Menu; null
	 * until the menu has been prepared.
	 */
	private MenuItem mMenu;
	private RefreshListTask mRefreshListTask;
	/**
	 * Null before the connection callback and after a disconnect, so every caller checks it and
	 * skips the request when it is null.
	 */
	private NetworkDriveService mService;
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = ((NetworkDriveService.MyBinder) service).getService();
		}
	};
	/**
	 * The index is stored in the arguments Bundle under "type", which the framework restores when
	 * it re-creates the fragment, rather than in a field.
	 */
	public static TransmitListFragment newInstance(int index) {
		TransmitListFragment fragment = new TransmitListFragment();
		Bundle args = new Bundle();
		args.putInt("type", index);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	/**
	 * Binds by explicit package and class name with BIND_AUTO_CREATE, so the service is started if
	 * it is not running; any exception is swallowed, leaving mService null so row buttons do
	 * nothing.
	 */
	private void bindDownloadService() {
		try {
			final Intent intentService = new Intent();
			intentService
					.setClassName("com.lenovo.FileBrowser",
							"com.lenovo.FileBrowser.netDownload.NetworkDriveService");
			mActivity.bindService(intentService, mServiceConnection,
					Context.BIND_AUTO_CREATE);
		} catch (Exception e) {

		}
	}
	
	private void unBindDownloadService(){
		mActivity.unbindService(mServiceConnection);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindDownloadService();
		
		// DbHelper is initialized here if no other screen has done so, because registerObserver
		// and every later getAppDao call go through getInstance.
		if(DbHelper.getInstance()==null){
			DbHelper.init(getActivity());
		}
		// After registration, DbHelper can report events that pass interest, and those events call
		// onUpdate.
		DbHelper.getInstance().registerObserver(this);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.network_transmit_bottom_bar, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true only for the clear-history item; every other item falls through to the
		// superclass.
		boolean bRet = false;
		switch (item.getItemId()) {
		case R.id.network_transmit_bottom_item:
			bRet = true;
			clearHistory();
			break;
		default:
			break;
		}
		if (!bRet) {
			bRet = super.onOptionsItemSelected(item);
		}
		return bRet;
	}

	/**
	 * Asks for confirmation first: only the OK button deletes rows, and the null listener on
	 * Cancel just dismisses the dialog.
	 */
	private void clearHistory() {
		AlertDialog.Builder build = new AlertDialog.Builder(mActivity);
		build.setMessage(getString(R.string.netdisk_transmit_clear_history_msg));
		build.setPositiveButton(getString(R.string.File_Ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface arg0,
							final int arg1) {
						// Clears the table that matches this list, downloads for type 0 and
						// uploads otherwise.
						if (mType == 0) {
							DbHelper.getInstance().getAppDao().removeAllDownloadItems();
						} else {
							DbHelper.getInstance().getAppDao().removeAllUploadItems();
						}
					}
				});
		build.setNegativeButton(getString(R.string.File_Cancel), null);
		build.create().show();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The item is cached and enabled only when the current table has clearable rows.
		mMenu = (MenuItem) menu.findItem(R.id.network_transmit_bottom_item);
		if (mMenu != null) {
			mMenu.setEnabled(isHistoryClearable());
		}
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// The cursor is null when the fragment had no arguments, hence the check.
		if (mCursor != null) {
			mCursor.close();
		}
		DbHelper.getInstance().unregisterObserver(this);
		unBindDownloadService();
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// getInt returns 0 when the key is missing, which selects the download table.
			mType = args.getInt("type");
			if (mType == 0) {
				mCursor = DbHelper.getInstance().getAppDao().getDownloadCursor();
			} else {
				mCursor = DbHelper.getInstance().getAppDao().getUploadCursor();
			}
		}
		// The adapter is created even if mCursor is null; CursorAdapter then shows an empty list.
		mCurAdapter = new CursorItemAdapter(getActivity(), mCursor);
		setListAdapter(mCurAdapter);

		ListView listView = getListView();
		if (listView != null) {
			// A transparent selector and zero divider height remove the list's default press
			// highlight and separators.
			listView.setSelector(new ColorDrawable(0));
			listView.setDividerHeight(0);
			listView.setDivider(null);
		}
	}

	/**
	 * 刷新列表
	 */
	private void refreshList() {
		// Requery is skipped when there is no cursor or it has already been closed, for example by
		// onDestroy.
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.requery();
		}
	}

	/**
	 * 处理观察者模式数据变化
	 * 
	 * @param what
	 *            类型
	 * @param arg
	 *            变化的数据
	 */
	@Override
	public void onUpdate(int what, Object arg) {
		// The list is refreshed before the menu item, so its enabled state matches the reloaded
		// rows.
		refreshList();
		if (mMenu != null) {
			mMenu.setEnabled(isHistoryClearable());
		}
	}

	/**
	 * 观察者模式关注的数据类型
	 * 
	 * @param what
	 *            类型
	 */
	@Override
	public boolean interest(int what) {
		// Returns true only for the three listed event codes; any other code yields false.
		return what == 4097
				|| what == 4098
				|| what == 4103;
	}

	/**
	 * 历史纪录是否可清除
	 */
	private boolean isHistoryClearable() {
		// Asks the download or upload table depending on mType, the same split used by
		// clearHistory and the cursor query.
		return (mType == 0) ? DbHelper.getInstance().getAppDao()
				.isDownloadTableClearable() : DbHelper.getInstance()
				.getAppDao().isUploadTableClearable();
	}

	/**
	 * 点击取消按钮后的弹出框
	 * 
	 * @param path
	 *            任务路径
	 */
	private void showCancelTaskDlg(final String path) {
		// The path comes from the row's filepath column and is what cancelTaskById receives; if
		// the service is not bound yet, OK does nothing.
		AlertDialog.Builder build = new AlertDialog.Builder(mActivity);
		build.setMessage(mActivity
				.getString(R.string.netdisk_transmit_cancel_task_msg));
		build.setPositiveButton(mActivity.getString(R.string.File_Ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface arg0,
							final int arg1) {
						if (mService != null) {
							mService.cancelTaskById(path);
						}
					}
				});
		build.setNegativeButton(mActivity.getString(R.string.File_Cancel), null);
		build.create().show();
	}

	/**
	 * 定义一个简易的Adapter类，用来适配Cursor
	 */
	private class CursorItemAdapter extends CursorAdapter {
		private Context mContext;
		private LayoutInflater mInflater;

		public CursorItemAdapter(Context context, Cursor c) {
			super(context, c);
			this.mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public void bindView(View convertView, Context context, Cursor cur) {
			// The holder is always present because newView attaches one to every view it inflates.
			viewHolder holder = (viewHolder) convertView.getTag();
			final String fileName = cur.getString(cur
					.getColumnIndexOrThrow("filename"));
			holder.icon.setBackgroundResource(getFileSimpleIcon(fileName));
			holder.fileName.setText(fileName);
			holder.progressBar.setProgress(cur.getInt(cur
					.getColumnIndexOrThrow("progress")));
			int status = cur.getInt(cur.getColumnIndexOrThrow("status"));
			// The text is reset to grey on every bind because row views are recycled, and the
			// completed and failed cases then override it.
			holder.status.setTextColor(Color.parseColor("#757575"));
			switch (status) {
			case 1:
				// Progress is read as a string here so that "100" can be matched exactly: for
				// example "100" shows a disabled OK button at 100%, while "42" shows "42%" and an
				// active cancel button.
				String progress = cur.getString(cur
						.getColumnIndexOrThrow("progress"));
				holder.status.setText(progress + "%");
				if ("100".equals(progress)) {
					holder.btnSuccess
							.setBackgroundResource(R.drawable.netdisk_transmit_btn_ok);
					holder.btnSuccess.setEnabled(false);
					holder.status.setText("100%");
					holder.progressBar.setProgress(100);
				} else {
					holder.btnSuccess
							.setBackgroundResource(R.drawable.netdisk_transmit_btn_cancel);
					holder.btnSuccess.setEnabled(true);
					final String path = cur.getString(cur
							.getColumnIndex("filepath"));
					holder.btnSuccess.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showCancelTaskDlg(path);
						}
					});
				}
				break;
			case 3:
				holder.btnSuccess
						.setBackgroundResource(R.drawable.netdisk_transmit_btn_ok);
				holder.btnSuccess.setEnabled(false);
				holder.status.setText("100%");
				holder.status.setTextColor(Color.parseColor("#00cc66"));
				holder.progressBar.setProgress(100);
				((TransmitHistoryActivity) mActivity).invalidateOptionsMenu();
				break;
			case 2:
				holder.btnSuccess
						.setBackgroundResource(R.drawable.netdisk_transmit_btn_retry);
				holder.btnSuccess.setEnabled(true);
				// The row's data is copied into a DbItem now, while the cursor is on this row; the
				// cursor will have moved by the time the button is clicked.
				final DbItem item = DbHelper.getInstance().getAppDao().getItemFromCursor(cur);
				holder.btnSuccess.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A retry is sent to the service only when the network is available;
						// otherwise a no-network toast is shown.
						if (NetUtil.isNetAvailable(getActivity())) {
							Log.v("FileBrowser Net", "click restart file name:" + item.fileName);
							if (mService != null) {
								mService.executeTask(item);
							}
						} else {
							Toast.makeText(
									getActivity(),
									mActivity
											.getString(R.string.no_network),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
				holder.status
						.setTextColor(Color.parseColor("#f84567"));
				holder.status.setText(mActivity
						.getString(R.string.netdisk_transmit_failed));
				// The progress bar goes back to 0 so a failed row does not keep a partial bar from
				// an earlier bind.
				holder.progressBar.setProgress(0);
				break;
			case 21:
				holder.btnSuccess
						.setBackgroundResource(R.drawable.netdisk_transmit_btn_cancel);
				holder.btnSuccess.setEnabled(true);
				final String url = cur.getString(cur
						.getColumnIndex("filepath"));
				holder.btnSuccess.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showCancelTaskDlg(url);
					}
				});
				holder.status.setText(mActivity
						.getString(R.string.netdisk_transmit_btn_waiting));
				break;
			}
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Child views are looked up once per inflated row and kept in a viewHolder tag, so
			// bindView needs no findViewById calls.
			View v = mInflater.inflate(
					R.layout.netdisk_transmit_history_list_item, parent, false);
			viewHolder holder = new viewHolder();
			holder.icon = (ImageView) v
					.findViewById(R.id.netdisk_transmit_history_item_icon);
			holder.fileName = (TextView) v
					.findViewById(R.id.netdisk_transmit_history_item_fileName);
			holder.status = (TextView) v
					.findViewById(R.id.netdisk_transmit_history_item_percent);
			holder.progressBar = (ProgressBar) v
					.findViewById(R.id.netdisk_transmit_history_item_progress);
			holder.btnSuccess = (ImageView) v
					.findViewById(R.id.netdisk_transmit_history_item_btnSuccess);
			v.setTag(holder);
			return v;
		}
	}

	/**
	 * 返回item类型的图标
	 * */
	private int getFileSimpleIcon(String fileName) {
		// The tests run in order and the first match wins: image, audio and video are judged by
		// MIME type, the rest by file name, and the unknown icon remains when nothing matches.
		int currentIcon = R.drawable.file_unknow;
		String mimeType = FileStr.getMimeType(mActivity, fileName);
		if (FileStr.isImageFile(mimeType))
			currentIcon = R.drawable.file_image;
		else if (FileStr.isAudioFile(mimeType))
			currentIcon = R.drawable.file_audio;
		else if (FileStr.isVideoFile(mimeType))
			currentIcon = R.drawable.file_video;
		else if (FileStr.isZipFile(fileName))
			currentIcon = R.drawable.file_zip;
		else if (FileStr.isRarFile(fileName))
			currentIcon = R.drawable.file_rar;
		else if (FileStr.is7zFile(fileName))
			currentIcon = R.drawable.file_7z;
		else if (FileStr.isTarFile(fileName))
			currentIcon = R.drawable.file_tar;
		else if (FileStr.isJarFile(fileName))
			currentIcon = R.drawable.file_jar;
		else if (FileStr.isVcfFile(fileName))
			currentIcon = R.drawable.file_vcf;
		else if (FileStr.isTxtFile(mActivity, fileName))
			currentIcon = R.drawable.file_text;
		else if (FileStr.isPdfFile(fileName))
			currentIcon = R.drawable.file_pdf;
		else if (FileStr.isPptFile(fileName))
			currentIcon = R.drawable.file_ppt;
		else if (FileStr.isXlsFile(fileName))
			currentIcon = R.drawable.file_xls;
		else if (FileStr.isDocFile(fileName))
			currentIcon = R.drawable.file_doc;
		else if (FileStr.isApkPackage(fileName))
			currentIcon = R.drawable.file_apk;
		else if (FileStr.isWebFile(fileName))
			currentIcon = R.drawable.file_webtext;
		return currentIcon;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 刷新列表的异步加载类
	 */
	private class RefreshListTask extends AsyncTask<Void, Void, Cursor> {
		@Override
		protected Cursor doInBackground(Void... params) {
			Cursor newCursor;
			if (mType == 0) {
				newCursor = DbHelper.getInstance().getAppDao().getDownloadCursor();
			} else {
				newCursor = DbHelper.getInstance().getAppDao().getUploadCursor();
			}
			return newCursor;
		}

		@Override
		protected void onPostExecute(Cursor newCursor) {
			if (mCurAdapter != null) {
				mCurAdapter.changeCursor(newCursor);
			}
			if (mCursor != null) {
				mCursor.close();
				mCursor = newCursor;
			}
		}
	}

	/**
	 * Holds one row's child views; newView fills it and sets it as the row's tag, and bindView
	 * reads it back.
	 */
	class viewHolder {
		private TextView fileName;
		private TextView status;
		private ProgressBar progressBar;
		private ImageView icon;
		private ImageView btnSuccess;
	}
}
