/*
 * Browses local storage. At the top level it shows the list of storage roots, and inside a root it
 * shows one directory as a sorted, sectioned list with a breadcrumb bar. Opening a directory runs
 * in stages: browseTo lists the files and starts a FileListWorker, whose "update_listover" message
 * in mHandler adds quick dirs and starts sortFileList. The end of the sort, reported through
 * mHandler or onFileOperateDone, reaches showFileList, which moves mFileListTmp into mFileList,
 * binds the adapter and starts the folder-size workers. Flags shared by these stages, such as
 * bIsBrowsing, bIsListing, bIsSorting, bIsSelMode and bIsUnZiping, decide whether a refresh, menu
 * item or click goes ahead. Multi-selection, copy/cut/paste, zip browsing and other file
 * operations go through ActionModeManager and FileOperation, whose listener feeds results back
 * into the same browse and sort path.
 */
package com.lenovo.FileBrowser.Local;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.storage.VolumeInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lenovo.FileBrowser.BookMarkFactory;
import com.lenovo.FileBrowser.FileOperationUtil;
import com.lenovo.FileBrowser.FileSharedPreference;
import com.lenovo.FileBrowser.ImageUtilInitList;
import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.SortMode.Util.FileSortUtil;
import com.lenovo.FileBrowser.SortMode.Util.FileSortingWorker;
import com.lenovo.FileBrowser.SortMode.View.BladeView;
import com.lenovo.FileBrowser.SortMode.View.PinnedHeaderRecyclerView;
import com.lenovo.FileBrowser.activities.FileBrowserMain;
import com.lenovo.Picture.PictureUtil;
import com.lenovo.categorybrowser.HomeListItem;
import com.lenovo.common.ui.BaseFragment;
import com.lenovo.common.util.FBProgressDialog;
import com.lenovo.common.util.FileBrowserIcon;
import com.lenovo.common.util.FileCompare;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileListDirSizeWorker;
import com.lenovo.common.util.FileListWorker;
import com.lenovo.common.util.FileOperation;
import com.lenovo.common.util.FileShowDirSizeWorker;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.FileUtil;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.LogUtils;
import com.lenovo.common.util.Util;
import com.lenovo.track.TrackManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lenovo.support.design.widget.FloatingActionButton;
import lenovo.support.v7.widget.LinearLayoutManager;
import lenovo.support.v7.widget.RecyclerView;

import org.xmlpull.v1.XmlPullParser;

/**
 * Takes action-mode button clicks, type-filter results and AbsListView scroll states. The scroll
 * states only switch the adapter's scrolling flag and hide the keyboard.
 */
public class FileLocalDetailFragment extends Fragment
		implements ActionModeManager.onActionModeClickListener,
		TypeManager.OnTypeClickListener,
		AbsListView.OnScrollListener{

	// global
	private Activity mActivity;

	private ActionBar mActionBar;
	/**
	 * Set in onAttach from the host activity, or null when the host does not implement the
	 * interface. Root-item clicks check for null before using it, and the copy/cut destination
	 * mode calls it directly.
	 */
	private BaseFragment.FileBrowserInterface mFileBrowserInterface;

	private HorizontalScrollView mDirButton;
	/**
	 * Seven breadcrumb buttons, paired by index with the seven separator views in mSubDirImage.
	 * showSubDirBtnTitle fills them from mSubDirList.
	 */
	private TextView []mSubDirText;
	private TextView []mSubDirImage;

	/**
	 * The menu items are looked up again in every onPrepareOptionsMenu and stay null until the
	 * menu is first prepared, so all visibility changes go through the null-checking helpers.
	 */
	private MenuItem mMenuCancel;
	private MenuItem mMenuPaste;
	private MenuItem mMenuType;
	private MenuItem mMenuNewFolder;
	private MenuItem mMenuShowFolderSize;
	private MenuItem mMenuShowHiddenFile;
	private MenuItem mMenuRefresh;
	private MenuItem mMenuSort;

	/**
	 * Number of entries the lister or zip lister produced, quick dirs included, before any type
	 * filter. Zero or less hides the type menu.
	 */
	private int mFileListSrcSize;
	/**
	 * mFileList is the list bound to the adapter, and mFileListTmp receives worker and sort
	 * output. showFileList makes mFileList point at mFileListTmp, so both usually refer to the
	 * same list.
	 */
	private List<ListItem> mFileList;
	private List<ListItem> mFileListTmp;
	/**
	 * Breadcrumb levels, deepest first: index 0 is the shown directory and the last entry is the
	 * mount root or the top path segment.
	 */
	private List<subDirPara> mSubDirList;

	private int mSelPosition;   // record sel item position when update list or changed type mode
	/**
	 * Seconds since the epoch when the last paste was started.
	 */
	private long mPasteTime = 0;

	private HomeListItem mHomeListItem;
	/**
	 * Empty after initCom and after going back to the storage list. While browsing an archive it
	 * holds the archive path or a path inside it.
	 */
	private String mCurrentDirectory;
	/**
	 * Directory left by upLevel or by a breadcrumb jump. Clicking the breadcrumb of the current
	 * level returns there if it still exists.
	 */
	private String mPreViewDirectory;
	private FileGlobal.fTypeMode mTypeMode = FileGlobal.fTypeMode.FB_CARD;
	private FileCompare.sortOrder mSortOrder = FileCompare.sortOrder.fileCom_name;
	private int mFileNum;
	private View mDialogview;
	private String mCurrentZipPath;
	/**
	 * Scroll position to restore once, or -1 for none. onPause and refreshFileList set it, and
	 * showFileList uses it in place of mSelPosition and then resets it to -1.
	 */
	private int mSelPosNow = -1;
	/**
	 * Time of the last accepted item click, used for the 650 ms double-click filter.
	 */
	private long firstClick;
	/**
	 * Path and last-modified time of the file most recently handed to a viewer.
	 */
	private String mOpenFilePath;
	private long mOpenFileTime;

	/**
	 * Copies of the global settings, reread by initSetting before each browse or refresh.
	 */
	private boolean bIsHideSmallPic;
	private boolean bIsShowHiddenDirs;
	private boolean bIsSimpleList;
	private boolean bIsHideFileExtensions;

	// UI compont
	private View mView;
	/**
	 * Container of the storage-root list. Its visibility is the top-level state read by
	 * isLocalRoot and getIsTopLevel.
	 */
	private LinearLayout mLocalCardViewStub;
	private RecyclerView mLocalItemRecyclerView;
	private FrameLayout mFrameLayout;
	/**
	 * Directory list with a pinned section header, which mOnScrollListener updates from the first
	 * visible row.
	 */
	private PinnedHeaderRecyclerView mRecyclerView;
	/**
	 * Letter index bar. It is visible only when sorting by name and the list is not empty.
	 */
	private BladeView mBladeView;
	/**
	 * Taken from the sort worker after each sort and used to map an index letter to a list
	 * position.
	 */
	private SectionIndexer mSectionIndexer;
	private LinearLayoutManager mLinearLayoutManager;

	private RecyclerViewAdapter mRecyclerViewAdapter;

	private List<HomeListItem> mData = new ArrayList<HomeListItem>();  // local left listview data
	private LocalItemRecyclerAdapter mAdapter;  // local left listview adapter

	private boolean bIsSelMode;
	/**
	 * Number of checked rows. Item clicks and long clicks change it by one, select-all sets it to
	 * the adapter count, and leaving selection sets it to 0.
	 */
	private int mCheckedCount;
	private boolean bIsAttachActivity;
	private ActionModeManager mActionModeManager;
	private TypeManager mTypeManager;
	/**
	 * True while a copy/cut destination is being chosen. enterSelDirMode sets it and
	 * updateMutilOperationState clears it. It blocks opening files and long clicks, and it shows
	 * Paste and Cancel.
	 */
	private boolean bIsMultiOperationState;
	private FileOperation mFileOperation;
	/**
	 * True from sortFileList until the sort result arrives. It blocks refreshFileList, and it
	 * makes onFileOperateDone treat its argument as a sort result.
	 */
	private boolean bIsSorting;
	/**
	 * Set by onFileDeleteStart and cleared in onFileOperateDone. While it is set, updataFileList
	 * does nothing and showFileList does not carry the selection over.
	 */
	private boolean bIsDeleteing;
	/**
	 * True while an archive's entries are shown in place of a directory. browseTo then sends paths
	 * under mCurrentZipPath to FileOperation instead of listing the disk.
	 */
	private boolean bIsUnZiping;
	/**
	 * Shown by browseTo for directories of 1500 or more entries. It is dismissed when a file
	 * operation completes or when the image list is ready.
	 */
	private ProgressDialog mProgressDialog;
	private boolean bIsZipState;
	private boolean bIsZipListing;
	private boolean bIsUnZipSubDiring;
	private boolean bIsCopyNow;
	private View headView;

	/**
	 * Dispatches worker results by which key is present in the message bundle. Keys are checked in
	 * a fixed order and only the first one found is handled, so each message should carry one key.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String str = null;
			if (!bIsAttachActivity) {  // receiver handler callback after detach from activity
			}
			str = b.getString("update_listover");
			if (str != null) {
				disposeHandleMsgUpdateListOver(str);
			} else {
				str = b.getString("update_sort_over");
				if (str != null) {
					bIsSorting = false;
					// The value is the row to highlight. A positive number becomes mSelPosition so
					// showFileList scrolls there, while 0 or less keeps the current position. A
					// non-numeric value would make parseInt throw.
					int highLightSize = Integer.parseInt(str);
					if (highLightSize > 0) {
						mSelPosition = highLightSize;
					}
					showFileList();
				} else {
					str = b.getString("update_list_dir_list_over");
					if (str != null) {
						disposeHandleMsgUpdateListDirSizeOver(str);
					} else {
						str = b.getString("update_imageview_list_over");
						if (str != null) {
							disposeHandleMsgUpdateImageViewListOver(str);
						} else {
							str = b.getString("update_list_show_dir_list_over");
							if (str != null) {
								disposeHandleMsgUpdateListShowDirSizeOver();
							} else {
								// posted by scanRunnable
								str = b.getString("update_rename_scan_over");
								if (str != null) {
									// Sent by scanRunnable. It re-lists the current directory from
									// the top.
									browseTo(mCurrentDirectory, 0, false);
								} else {
									str = b.getString("update_getsizeover");
									if (str != null) {
										// Size text for the attributes dialog. It is ignored when
										// no dialog view has been set.
										if (mDialogview != null) {
											TextView tv_size = (TextView) mDialogview.findViewById(R.id.attribute_size);
											tv_size.setText(str);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	};
	private FileListWorker mFileListWorker;
	private FileSortingWorker mFileSortWorker;
	/**
	 * Toggled from the menu. When set, showFileList starts the worker that computes folder sizes
	 * and the adapter shows them.
	 */
	public boolean bShowFolderSize = false;
	private FileShowDirSizeWorker mFileShowDirSizeWorker;
	private boolean bIsCopying;
	/**
	 * True from listFileList until "update_listover" arrives. refreshFileList does nothing
	 * meanwhile.
	 */
	private boolean bIsListing;
	private FileListDirSizeWorker mFileListDirSizeWorker;

	/**
	 * Runs before onCreate. onCreate uses mActivity to register receivers and read preferences, so
	 * it must be set here first.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtils.d("FileBrowser", "FileLocalDetailFragment onAttach");
		mActivity = activity;
		mActionBar = mActivity.getActionBar();
		bIsAttachActivity = true;
		try {
			mFileBrowserInterface = (BaseFragment.FileBrowserInterface) activity;
		} catch (ClassCastException e) {
			mFileBrowserInterface = null;
			LogUtils.d("FileBrowser", "onAttach the activity is not implement the OnHomeListSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LogUtils.d("FileBrowser", "FileLocalDetailFragment onCreate");

		setHasOptionsMenu(true);

		startWatchingExternalStorage();

		readSortOrder();
		initCom();
	}

	/**
	 * When no second storage root is known, it skips the root list and opens the primary root
	 * directly. This happens only on API 23 and later and only when write permission is already
	 * granted; otherwise nothing is shown here.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (FileGlobal.sROOTFOLDER2 == null){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				int permissionCheck = mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
					ShowLocalItemData(false);
					browseTo(FileGlobal.sROOTFOLDER, 0, false);
				}
			}
		}
	}

	private void initCom() {
		initSetting();
		mFileList = new ArrayList<ListItem>();
		mFileListTmp = new ArrayList<ListItem>();
		mSubDirList = new ArrayList<subDirPara>();
		mCurrentDirectory = "";
	}

	/**
	 * Flips folder-size display and re-lists at the current position, so showFileList starts or
	 * skips the size worker.
	 */
	private void DisposeFolderSize() {
		bShowFolderSize = !bShowFolderSize;
		browseTo(mCurrentDirectory, mSelPosition, false);
	}

	/**
	 * Saves the new order before sorting so the next updataFileList, which rereads it, keeps it.
	 * The sort then runs on the current mFileListTmp.
	 */
	private void changedSort(FileCompare.sortOrder sortOrder) {
		mSortOrder = sortOrder;
		saveSortOrder();
		sortFileList();
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		inflater.inflate(R.menu.local_detail_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		Util.hideInputKeyboard(mActivity);
		switch (item.getItemId()) {
			case android.R.id.home:
				upLevel();
				break;
			case R.id.menu_type:
				if (mTypeManager != null) {
					mTypeManager.initDialog(mTypeMode, mMenuType);
				}
				break;
			case R.id.menu_paste:
				if (FileGlobal.bISGETDOWNLOADPATH) {
					// Returns the shown folder as the chosen download path.
					Intent okIntent = new Intent();
					okIntent.putExtra(FileGlobal.SFILEBROWSEREXTRANAME, mCurrentDirectory);
					mActivity.setResult(Activity.RESULT_OK, okIntent);
					mActivity.finish();
					break;
				}
				// Outside picker mode, Paste copies or moves the clipboard into the shown
				// directory.
				preparePaste();
				TrackManager.track(mActivity,"FileOperation","pasteFile",1);
				break;
			case R.id.menu_cancel:
				// In picker mode Cancel closes the activity. Otherwise it leaves destination mode
				// and restores the normal title.
				if (FileGlobal.bISGETDOWNLOADPATH) {
					mActivity.finish();
				} else {
					enterMutilOperationState(false);
					updateActionBarTitle();
					TrackManager.track(mActivity,"FileOperation","cancelCopy",1);
				}
				break;

			case R.id.menu_sort:
				// Returns true without action. Only the sort sub-items below change the order.
				break;

			case R.id.menu_sort_byname:
				changedSort(FileCompare.sortOrder.fileCom_name);
				TrackManager.track(mActivity,"LocalStorage","menuOrderByName",1);
				break;
			case R.id.menu_sort_bytime:
				changedSort(FileCompare.sortOrder.fileCom_time);
				TrackManager.track(mActivity,"LocalStorage","menuOrderByLastModified",1);
				break;
			case R.id.menu_sort_bysize:
				changedSort(FileCompare.sortOrder.fileCom_size);
				TrackManager.track(mActivity,"LocalStorage","menuOrderBySize",1);
				break;
			case R.id.menu_sort_bytype:
				changedSort(FileCompare.sortOrder.fileCom_type);
				TrackManager.track(mActivity,"LocalStorage","menuOrderByType",1);
				break;
			case R.id.menu_new_folder:
				if (mFileOperation != null) {
					mFileOperation.newFolder(mCurrentDirectory);
					TrackManager.track(mActivity,"LocalStorage","menuCreateNewFolder",1);
				}
				break;
			case R.id.menu_refresh:
				// Clears the global highlight path so the re-listed directory does not highlight a
				// stale row.
				FileGlobal.sFileHighLightPath = "";
				refreshFileList();
				TrackManager.track(mActivity,"LocalStorage","menuRefresh",1);
				break;
			case R.id.menu_show_folder_size:
				DisposeFolderSize();
				TrackManager.track(mActivity,"LocalStorage","menuDisplayFolderSize",1);
				break;
			case R.id.menu_show_hidden_file:
				// Saves the flipped setting, then reuses the request-code-2 path of
				// onActivityforResult, which rereads settings and re-lists.
				FileGlobal.mSETTING.setShowHiddenDirs(!bIsShowHiddenDirs);
				onActivityforResult(2,
						0,
						null);
				TrackManager.track(mActivity,"LocalStorage","menuShowHiddenFolders",1);
				break;
			default:
				retval = super.onOptionsItemSelected(item);
		}
		return	   retval;
	}

	private boolean isFromNetCard() {
		// True only when the clipboard is not empty and its first item has a net file id.
		// onPrepareOptionsMenu then disables Paste inside the second storage root.
		return FileGlobal.mCLIPBOARDLIST.size() > 0 && FileGlobal.mCLIPBOARDLIST.get(0).getNetFileId() != null;
	}

	private BroadcastReceiver mReceiver;
	/**
	 * Registers one receiver under two filters. The first filter also requires a file: data URI,
	 * so download and net-dir intents without one never arrive. The second filter has no data
	 * scheme, and its action is received but ignored.
	 */
	private void startWatchingExternalStorage() {
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				LogUtils.d("FileBrowser", "onReceive action = " + action);
				if (action.equals("download_file_success") || action.equals("netdisk_create_dir")) {
					onBroadcastReceive(intent);
				} else if (action.equals("com.android.landimobile.shownavigationbar")) {
				}
			}
		};
		IntentFilter sdcard_status = new IntentFilter();
		sdcard_status.addAction("download_file_success");
		sdcard_status.addAction("netdisk_create_dir");
		sdcard_status.addDataScheme("file");
		mActivity.registerReceiver(mReceiver, sdcard_status);
		IntentFilter navigationbar_update = new IntentFilter();
		navigationbar_update.addAction("com.android.landimobile.shownavigationbar");
		mActivity.registerReceiver(mReceiver, navigationbar_update);
	}

	/**
	 * Called from onDestroy to undo both registrations made by startWatchingExternalStorage.
	 */
	private void stopWatchingExternalStorage() {
    	if (mReceiver != null) {
    		mActivity.unregisterReceiver(mReceiver);
    	}
	}

	protected void onBroadcastReceive(Intent intent) {
		String action = intent.getAction();
		LogUtils.d("FileBrowser", "onBroadcastReceive action = " + action);
		if (action.equals("download_file_success") || action.equals("netdisk_create_dir")) {
			Uri data = intent.getData();
			String path = Uri.decode(data.toString());
			path = path.replace("file://","");

			if (!TextUtils.isEmpty(path)) {
				if (Util.isInSdcardMode(mTypeMode)) {
					String currentPath = "";
					if (FileOperation.isFile(path)) {   // path is a file
						currentPath = FileOperation.getParent(path);
					} else {   // path is a dir
						currentPath = path;
					}
					if (!TextUtils.isEmpty(currentPath) && !TextUtils.isEmpty(mCurrentDirectory)
							&& currentPath.equals(mCurrentDirectory)){
						refreshFileList();
					}
				}
			}
		}
	}

	/**
	 * Pastes only when the current directory is writable. Otherwise it sends the
	 * "action_file_sd_root" broadcast and stays in destination mode. In both cases bIsCopying is
	 * cleared.
	 */
	private void preparePaste() {
		if (FileUtil.canWrite(mCurrentDirectory, mActivity)) {
			bIsCopyNow = true;
			mPasteTime = System.currentTimeMillis() / 1000;
			if (mFileOperation != null) {
				mFileOperation.paste(mCurrentDirectory);
			}
			enterMutilOperationState(false);
		} else {
			mActivity.sendBroadcast(new Intent("action_file_sd_root"));
		}
		bIsCopying = false;
	}

	/**
	 * Settings are reread even when the refresh is skipped, which happens while sorting,
	 * selecting, in zip-destination state or while listing. Listing is finished later by the
	 * worker's message, so setting mSelPosNow to 0 after browseTo still makes showFileList scroll
	 * to the top.
	 */
	private void refreshFileList() {
		initSetting();
		if (bIsSorting || bIsSelMode || bIsZipState || bIsListing) {
			return;
		}

		if (bIsUnZiping){
			browseTo(mCurrentDirectory, 0, false);
			mSelPosNow = 0;
		}else if(FileOperation.isExists(mCurrentDirectory)
				&& FileOperation.isDirectory(mCurrentDirectory)){
			browseTo(mCurrentDirectory, 0, false);
			mSelPosNow = 0;
		}
	}

	private void setMenuItemVisible(MenuItem mMenu, boolean b) {
		if (mMenu != null) {
			mMenu.setVisible(b);
		}
	}

	private void setMenuItemEnable(MenuItem mMenu, boolean enable) {
		if (mMenu != null) {
			mMenu.setEnabled(enable);
		}
	}

	/**
	 * Used when the storage-root list is visible, where no directory action applies.
	 */
	private void hideMenu() {
		setMenuItemVisible(mMenuType, false);
		setMenuItemVisible(mMenuSort, false);
		setMenuItemVisible(mMenuNewFolder, false);
		setMenuItemVisible(mMenuShowFolderSize, false);
		setMenuItemVisible(mMenuShowHiddenFile, false);
		setMenuItemVisible(mMenuRefresh, false);
		setMenuItemVisible(mMenuCancel, false);
		setMenuItemVisible(mMenuPaste, false);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		mMenuCancel = menu.findItem(R.id.menu_cancel);
		mMenuPaste = menu.findItem(R.id.menu_paste);
		mMenuType = menu.findItem(R.id.menu_type);
		mMenuSort = menu.findItem(R.id.menu_sort);
		mMenuNewFolder = menu.findItem(R.id.menu_new_folder);
		mMenuShowFolderSize = menu.findItem(R.id.menu_show_folder_size);
		mMenuShowHiddenFile = menu.findItem(R.id.menu_show_hidden_file);
		mMenuRefresh = menu.findItem(R.id.menu_refresh);

		// Paste and Cancel appear only while a destination is chosen or in download-path picker
		// mode.
		if (bIsMultiOperationState || FileGlobal.bISGETDOWNLOADPATH) {
			setMenuItemVisible(mMenuCancel, true);
			setMenuItemVisible(mMenuPaste, true);
			setMenuItemEnable(mMenuPaste, true);
			if(isFromNetCard()) {
				if(!TextUtils.isEmpty(FileGlobal.sROOTFOLDER2) && mCurrentDirectory.contains(FileGlobal.sROOTFOLDER2)){
					setMenuItemEnable(mMenuPaste, false);
				}
			}
		} else {
			setMenuItemVisible(mMenuCancel, false);
			setMenuItemVisible(mMenuPaste, false);
		}

		// The type filter is hidden in picker, archive, search, recent, net and category modes,
		// and when listing produced nothing.
		if (FileGlobal.bISGETDOWNLOADPATH || bIsUnZiping
				|| mTypeMode == FileGlobal.fTypeMode.FB_GLOBALSEARCH
				|| mTypeMode == FileGlobal.fTypeMode.FB_RECENTFILE
				|| mTypeMode == FileGlobal.fTypeMode.FB_NET
				|| mTypeMode.equals(FileGlobal.fTypeMode.FB_CATEGORY) || (mFileListSrcSize <= 0)) {
			setMenuItemVisible(mMenuType, false);
		} else {
			setMenuItemVisible(mMenuType, true);
		}

		// Sorting is offered only in the two card modes, outside selection and archives, and only
		// for a non-empty list.
		if (bIsSelMode || mActivity == null || bIsUnZiping || mFileList.size() <= 0
				|| (mTypeMode != FileGlobal.fTypeMode.FB_CARD
				&& mTypeMode != FileGlobal.fTypeMode.FB_CARD2)) {
			setMenuItemVisible(mMenuSort, false);
		} else {
			setMenuItemVisible(mMenuSort, true);
		}

		if (bIsSelMode || bIsUnZiping
				|| (mTypeMode != FileGlobal.fTypeMode.FB_CARD
				&& mTypeMode != FileGlobal.fTypeMode.FB_CARD2
				&& mTypeMode != FileGlobal.fTypeMode.FB_NET)) {
			setMenuItemVisible(mMenuNewFolder, false);
		} else {
			setMenuItemVisible(mMenuNewFolder, true);
		}

		// Created here if missing because the folder-size and hidden-file blocks below read it.
		if (FileGlobal.mSETTING == null) {
			FileGlobal.mSETTING = new FileSharedPreference(mActivity);
		}
		boolean bIsSimpleList = FileGlobal.mSETTING.getSimpleList();
		// The folder-size toggle is hidden for simple lists. Otherwise its title shows the action
		// the next tap will take.
		if (bIsSelMode || bIsSimpleList || bIsUnZiping
				|| (mTypeMode != FileGlobal.fTypeMode.FB_CARD
				&& mTypeMode != FileGlobal.fTypeMode.FB_CARD2)) {
			setMenuItemVisible(mMenuShowFolderSize, false);
		} else {
			if (bShowFolderSize) {
				if (mMenuShowFolderSize != null) {
					mMenuShowFolderSize.setTitle(R.string.File_Unshow_folder_size);
				}
			} else {
				if (mMenuShowFolderSize != null) {
					mMenuShowFolderSize.setTitle(R.string.File_Show_folder_size);
				}
			}
			setMenuItemVisible(mMenuShowFolderSize, true);
		}

		if (bIsSelMode || bIsUnZiping
				|| (mTypeMode != FileGlobal.fTypeMode.FB_CARD
				&& mTypeMode != FileGlobal.fTypeMode.FB_CARD2)) {
			setMenuItemVisible(mMenuShowHiddenFile, false);
		} else {
			boolean bIsShowHiddenDirs = FileGlobal.mSETTING.getShowHiddenDirs();
			if (bIsShowHiddenDirs) {
				if (mMenuShowHiddenFile != null) {
					mMenuShowHiddenFile.setTitle(R.string.File_UnShowHideFile);
				}
			} else {
				if (mMenuShowHiddenFile != null) {
					mMenuShowHiddenFile.setTitle(R.string.File_ShowHideFile);
				}
			}
			setMenuItemVisible(mMenuShowHiddenFile, true);
		}

		if (bIsSelMode
				|| mTypeMode == FileGlobal.fTypeMode.FB_GLOBALSEARCH) {
			setMenuItemVisible(mMenuRefresh, false);
		} else {
			setMenuItemVisible(mMenuRefresh, true);
		}
		if (isLocalRoot()) {
			hideMenu();
		}
	}

	/**
	 * True while the storage-root list is visible, that is, when no directory is being shown.
	 */
	public boolean isLocalRoot() {
		if (mLocalCardViewStub != null && mLocalCardViewStub.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.local_detail, container, false);

		initComView(mView);
		initButtonBarView(mView);

		if (mActionModeManager == null) {
			mActionModeManager = new ActionModeManager(mActivity, mView,this);
		}

		if (mTypeManager == null) {
			mTypeManager = new TypeManager(mActivity, this);
		}

		mFileOperation = new FileOperation(mActivity, mFileOperateListener);

		ShowLocalItemData(true);
		return mView;
	}

	/**
	 * Hides the storage-root list at first and wires the directory list, its pinned header and the
	 * letter bar.
	 */
	private void initComView(View view) {
		mLocalCardViewStub = (LinearLayout) view.findViewById(R.id.localCardViewStub);

		mLocalItemRecyclerView = (RecyclerView) view.findViewById(R.id.local_card_list_view);
		mLocalItemRecyclerView.setLayoutManager(new LinearLayoutManager(mLocalItemRecyclerView.getContext()));
		mLocalCardViewStub.setVisibility(View.GONE);

		mFrameLayout = (FrameLayout) view.findViewById(R.id.fl_lv);


		mRecyclerView = (PinnedHeaderRecyclerView)view.findViewById(R.id.recycler_view);
		mLinearLayoutManager = new LinearLayoutManager(mRecyclerView.getContext());
		mRecyclerView.setLayoutManager(mLinearLayoutManager);

		headView = LayoutInflater.from(mActivity)
				.inflate(R.layout.list_group_item, mRecyclerView, false);
		mRecyclerView.setPinnedHeaderView(headView);
		mRecyclerView.setVisibility(View.VISIBLE);

		mRecyclerView.addOnScrollListener(mOnScrollListener);
		mBladeView = (BladeView) view.findViewById(R.id.mLetterListView);

		mBladeView.setOnItemClickListener(new BladeView.OnItemClickListener() {
			@Override
			public void onItemClick(String s) {
				// The letter's index in the string is the section number, for example "C" gives 3.
				// A letter not in the string gives -1, which is still passed to the indexer, and
				// the list scrolls only when the indexer's result is not -1.
				if(s != null && mSectionIndexer != null) {
					final String ALL_CHARACTER = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
					int section = ALL_CHARACTER.indexOf(s);
					int position = mSectionIndexer.getPositionForSection(section);
					LogUtils.d("FileBrowser", "section:" + section + "position:" + position);
					if (position != -1) {
						mLinearLayoutManager.scrollToPosition(position);
					}
				}
			}
		});

	}

	/**
	 * showSubDirBtnTitle calls this again on every browse, so the button arrays and click
	 * listeners are re-read from the view each time.
	 */
	private void initButtonBarView(View v) {
		mDirButton = (HorizontalScrollView) v.findViewById(R.id.dirPosbutton);

		mSubDirTextLocal = (TextView)v.findViewById(R.id.dirbtnlocal);
		mSubDirTextLocal.setText(R.string.File_Local_Card);
		mSubDirTextLocal.setOnClickListener(subDirButtonListener);
		mSubDirTextLocal.setVisibility(View.VISIBLE);
		TextView imgTemp = (TextView)v.findViewById(R.id.dirbtnimagelocal);
		imgTemp.setVisibility(View.VISIBLE);

		mSubDirText = new TextView[]{
				(TextView)v.findViewById(R.id.dirbtn1),
				(TextView)v.findViewById(R.id.dirbtn2),
				(TextView)v.findViewById(R.id.dirbtn3),
				(TextView)v.findViewById(R.id.dirbtn4),
				(TextView)v.findViewById(R.id.dirbtn5),
				(TextView)v.findViewById(R.id.dirbtn6),
				(TextView)v.findViewById(R.id.dirbtn7)
		};

		mSubDirImage = new TextView[]{
				(TextView)v.findViewById(R.id.dirbtnimage1),
				(TextView)v.findViewById(R.id.dirbtnimage2),
				(TextView)v.findViewById(R.id.dirbtnimage3),
				(TextView)v.findViewById(R.id.dirbtnimage4),
				(TextView)v.findViewById(R.id.dirbtnimage5),
				(TextView)v.findViewById(R.id.dirbtnimage6),
				(TextView)v.findViewById(R.id.dirbtnimage7)
		};

		final int itemsSize = mSubDirText.length;
		for (int i = 0; i < itemsSize; i++) {
			mSubDirText[i].setOnClickListener(subDirButtonListener);
		}
	}

	/**
	 * Builds the breadcrumb levels by cutting the path at its last '/' until it reaches a mount
	 * path or has no '/' past index 0. If /storage/x is a mount path, /storage/x/DCIM/Camera gives
	 * [.../Camera, .../DCIM, /storage/x]. The old list is kept in dirList2 so saved scroll
	 * positions can be carried over.
	 */
	private void subDirListPrepare(String filePath) {
		String path = FileOperation.redusePathPrefix(filePath);
		final List<subDirPara> dirList2 = mSubDirList;
		mSubDirList = new ArrayList<subDirPara>();
		subDirPara tmp = null;
		do {
			tmp = new subDirPara();
			tmp.path = path;
			tmp.selPos = 0;
			mSubDirList.add(tmp);
			if (FileStr.isMountPath(path)) {
				break;
			}
			int pos = path.lastIndexOf('/');
			if (pos <= 0) {
				break;
			}
			path = path.substring(0, pos);
		} while (true);

		// Both lists end at the root, so they are matched from their last elements. With old [B,
		// A, root] and new [C, B, A, root], itemSize is 3 and new entries 3, 2 and 1 take the
		// positions of old entries 2, 1 and 0, so B keeps its value.
		int itemSize;
		if (mSubDirList.size() < dirList2.size()) {
			itemSize = mSubDirList.size();
		} else {
			itemSize = dirList2.size();
		}

		// first keep select pos, when mSubDirList increase
		if (itemSize > 0) {
			for (int i = 0; i < itemSize; i++) {
				subDirPara itemNew = mSubDirList.get(mSubDirList.size() - i - 1);
				subDirPara itemOld = dirList2.get(dirList2.size() - i - 1);
				itemNew.selPos = itemOld.selPos;
			}
		}

		// When the new path is deeper, the parent level (index 1) stores the position that was
		// clicked, and the new directory starts at position 0.
		if (mSubDirList.size() > dirList2.size() && mSubDirList.size() > 1) {
			mSubDirList.get(1).selPos = mSelPosition;
			mSelPosition = 0;
		}
	}

	/**
	 * Up to seven levels are shown root first: button i shows mSubDirList[size-1-i] and gets tag
	 * i. The deepest shown button is bold and scrolled into view, and the rest are hidden. Mount
	 * roots get storage labels, and which root gets which label depends on whether the eMMC path
	 * is "/mnt/sdcard".
	 */
	private void showSubDirBtnTitle() {
		initButtonBarView(mView);

		TextView []mSubDirTextTmp = mSubDirText;
		HorizontalScrollView localLinearLayout1 = (HorizontalScrollView) mView
				.findViewById(R.id.dirPosbutton);
		String path, subDir = null;

		if (mSubDirList.size() <= 7) {
			for (int i = 0, itemsSize = mSubDirList.size(); i < itemsSize; i++) {
				path = mSubDirList.get(mSubDirList.size() - 1 - i).path;
				if (FileStr.isMountPath(path)) {
					String mEmmcPath = Util.getEmmcPath();
					if (mEmmcPath.equals("/mnt/sdcard")) {
						if (path.equals(FileGlobal.sROOTFOLDER)) {
							subDir = mActivity.getString(R.string.File_NativeMMC);
						} else if (path.equals(FileGlobal.sROOTFOLDER2)) {
							subDir = mActivity.getString(R.string.File_ExternelMMC);
						} else if (path.equals(FileGlobal.sROOTOTGPATH)) {
							subDir = mActivity
									.getString(R.string.File_ExternelOTG);
						} else if (path.equals(FileGlobal.sROOTOTGPATH2)) {
							subDir = mActivity
									.getString(R.string.File_ExternelOTG)+"1";
						}
					} else {
						if (path.equals(FileGlobal.sROOTFOLDER)) {
							subDir = mActivity.getString(R.string.File_ExternelMMC);
						} else if (path.equals(FileGlobal.sROOTFOLDER2)) {
							subDir = mActivity.getString(R.string.File_NativeMMC);
						} else if (path.equals(FileGlobal.sROOTOTGPATH)) {
							subDir = mActivity
									.getString(R.string.File_ExternelOTG);
						} else if (path.equals(FileGlobal.sROOTOTGPATH2)) {
							subDir = mActivity
									.getString(R.string.File_ExternelOTG)+"1";
						}
					}
				} else {
					subDir = path.substring(path.lastIndexOf('/') + 1, path.length());
				}

				mSubDirTextTmp[i].setText(subDir);
				mSubDirTextTmp[i].setVisibility(View.VISIBLE);
				mSubDirImage[i].setVisibility(View.VISIBLE);
				mSubDirTextTmp[i].setTag(i);
				mSubDirTextTmp[i].getPaint().setFakeBoldText(false);
			}

			if(mSubDirList.size() >= 1){
				localLinearLayout1.requestChildFocus(mSubDirTextTmp[mSubDirList.size()-1], mSubDirTextTmp[mSubDirList.size()-1]);
				mSubDirTextTmp[mSubDirList.size()-1].getPaint().setFakeBoldText(true);
			}

			for (int i = mSubDirList.size(); i<7; i++) {
				mSubDirTextTmp[i].setVisibility(View.GONE);
				mSubDirImage[i].setVisibility(View.GONE);
			}
		} else {   // only the 7 deepest levels are shown
			// Level i goes to button 6-i, so button 6 is the shown directory. In this case mount
			// roots are not renamed, because the root is never among the seven deepest levels.
			for (int i = 0; i < 7; i++) {
				path = mSubDirList.get(i).path;
				subDir = path.substring(path.lastIndexOf('/') + 1, path.length());
				mSubDirTextTmp[7- i - 1].setText(subDir);
				mSubDirTextTmp[7 - i - 1].setVisibility(View.VISIBLE);
				mSubDirImage[7 - i - 1].setVisibility(View.VISIBLE);
				mSubDirTextTmp[i].setTag(mSubDirList.size()-7 + i);
				mSubDirTextTmp[7 - i - 1].getPaint().setFakeBoldText(false);
			}
			localLinearLayout1.requestChildFocus(mSubDirTextTmp[6], mSubDirTextTmp[6]);
			mSubDirTextTmp[6].getPaint().setFakeBoldText(true);
		}
	}

	/**
	 * Builds a ColorStateList from an XML resource and applies it. Parse errors are caught, and
	 * the text color is then left unchanged.
	 */
	private void setTextColor(TextView text, int res) {
		final XmlPullParser xrp = getResources().getXml(res);
		if (xrp != null) {
			try {
				ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
				text.setTextColor(csl);
			}catch (Exception e){

			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Does nothing without an adapter or when already selecting. It clears the global
	 * selected-file list, hides the floating button, shows the action-mode bar and tells it
	 * whether archive entries are being selected.
	 */
	public void intoMultiSelMode() {
		if (mRecyclerViewAdapter == null || bIsSelMode) {
			return;
		}
		bIsSelMode = true;

		if (!bIsSelMode) {
			selAllList(false);
		} else {
			FileGlobal.mSELFILELIST.clear();
		}

		if (mRecyclerViewAdapter != null) {
			mRecyclerViewAdapter.setIsMulSelect(bIsSelMode);
			mRecyclerViewAdapter.notifyDataSetChanged();
		}


		final FloatingActionButton fab1 = (FloatingActionButton) mActivity.findViewById(R.id.fab);
		if (fab1 != null) {
			fab1.setVisibility(View.GONE);
		}

		mActivity.invalidateOptionsMenu();

		if (mActionModeManager != null) {
			mActionModeManager.show();
			mActionModeManager.setIsZipFile(bIsUnZiping);
		}

		if (mCheckedCount != 0) {
			updateMultiView(true);
		}
	}

	/**
	 * Sets the selectable, checked and animable flags on every row. When selecting all, the count
	 * becomes the adapter's item count rather than the list size.
	 */
	private void selAllList(boolean bIsSel) {
		for (int i1 = 0, itemsSize = mFileList.size(); i1 < itemsSize; i1++) {
			mFileList.get(i1).setSelectable(bIsSel);
			mFileList.get(i1).setChecked(bIsSel);
			mFileList.get(i1).setAnimable(bIsSel);
		}
		if (bIsSel) {
			mCheckedCount = mRecyclerViewAdapter.getItemCount();
		} else {
			mCheckedCount = 0;
		}

	}

	/**
	 * Only acts in selection mode. It refreshes the action-bar counts before redrawing the rows.
	 */
	public void selAll(boolean selectAll) {
		if (bIsSelMode) {
			if (selectAll) {
				selAllList(true);
			} else {
				selAllList(false);
			}
			updateMultiView(true);
			mRecyclerViewAdapter.notifyDataSetChanged();
		}
	}

	public void outSelMode() {
		if (bIsSelMode) {
			bIsSelMode = false;
			outMultiSelMode(true);
		}
	}

	/**
	 * Clears every row's flags and the count, and shows the floating button again. bUpdateUI
	 * controls only whether the adapter leaves multi-select and redraws.
	 */
	private void outMultiSelMode(boolean bUpdateUI) {
		bIsSelMode = false;
		selAllList(false);

		mActivity.invalidateOptionsMenu();

		if (mRecyclerViewAdapter != null && bUpdateUI) {
			mRecyclerViewAdapter.setIsMulSelect(false);
			mRecyclerViewAdapter.notifyDataSetChanged();
		}

		final FloatingActionButton fab1 = (FloatingActionButton) mActivity.findViewById(R.id.fab);
		if (fab1 != null) {
			fab1.setVisibility(View.VISIBLE);
		}

		updateMultiView(false);

		mCheckedCount = 0;

		if (mActionModeManager != null) {
			mActionModeManager.hide();
		}
	}

	/**
	 * Only does work when b is true. With one checked row, the first row marked selectable gives
	 * the path for the single-item actions. With more, "add bookmark" is offered if any selected
	 * path is not already bookmarked: two selected rows with one bookmarked give true. Total and
	 * checked counts are then passed on.
	 */
	private void updateMultiView(boolean b) {
		int itemsSize;
		HashMap<String, String> bookMarkList;
		if (b) {
			if (mActionModeManager != null) {
				itemsSize = mFileList.size();
				if (mCheckedCount == 1) {
					String selPath = null;
					for (int i = 0; i < itemsSize; i++) {
						if (mFileList.get(i).isSelectable()) {
							selPath = mFileList.get(i).getCompleteText();
							break;
						}
					}
					mActionModeManager.setOneCheckPath(selPath);
				} else if (mCheckedCount > 1){
					if (BookMarkFactory.mBOOKMARK != null) {
						bookMarkList = BookMarkFactory.mBOOKMARK.getList();
						if (bookMarkList != null) {
							boolean needAddBookmark = false;
							for (int i = 0; i < itemsSize; i++) {
								if (mFileList.get(i).isSelectable()) {
									if (!bookMarkList.containsKey(mFileList.get(i).getCompleteText())) {
										needAddBookmark = true;
										break;
									}
								}
							}
							mActionModeManager.setAddBookmark(needAddBookmark);
						}
					}
				}
				mActionModeManager.setTotalCount(itemsSize);
				mActionModeManager.setCheckCount(mCheckedCount);
			}
		}
	}

	/**
	 * Saves the first visible row so the next showFileList scrolls back to it.
	 */
	@Override
	public void onPause() {
		super.onPause();

		// backup the first visible position
		mSelPosNow = mLinearLayoutManager.findFirstVisibleItemPosition();
	}

	/**
	 * Stores the enum name under "sort_order" in the private "sort" preferences. commit writes
	 * synchronously before returning.
	 */
	private void saveSortOrder() {
		SharedPreferences sp = mActivity.getSharedPreferences("sort", 0);
		SharedPreferences.Editor et = sp.edit();
		et.putString("sort_order", mSortOrder.name());
		et.commit();
	}

	/**
	 * Name order is the default. An unknown stored name leaves mSortOrder unchanged.
	 */
	private void readSortOrder() {
		SharedPreferences sp = mActivity.getSharedPreferences("sort", 0);
		String name = sp.getString("sort_order", FileCompare.sortOrder.fileCom_name.name());
		if (name.equals(FileCompare.sortOrder.fileCom_name.name())) {
			mSortOrder = FileCompare.sortOrder.fileCom_name;
		} else if (name.equals(FileCompare.sortOrder.fileCom_size.name())) {
			mSortOrder = FileCompare.sortOrder.fileCom_size;
		} else if (name.equals(FileCompare.sortOrder.fileCom_time.name())) {
			mSortOrder = FileCompare.sortOrder.fileCom_time;
		} else if (name.equals(FileCompare.sortOrder.fileCom_type.name())) {
			mSortOrder = FileCompare.sortOrder.fileCom_type;
		}
	}

	private String filePath;
	public void setActionMode() {
		enterMutilOperationState(true);
	}
	/**
	 * Opens the archive named by FileGlobal.zipListPath in place of the storage-root list.
	 */
	public void setZipListPath(){
		filePath = FileGlobal.zipListPath;
		ShowLocalItemData(false);
		openFileForZip(filePath);
	}

	/**
	 * Ignored while a delete runs. Switching to another mode starts at the top, and staying in the
	 * same mode keeps the first visible row. In storage modes it remembers the given root item (or
	 * keeps the previous one) and browses that item's mount path, after which the item's mount
	 * path is replaced by Util.getRootPath of it.
	 */
	public void updataFileList(FileGlobal.fTypeMode typeMode, HomeListItem mHomeListItem) {
		LogUtils.d("FileBrowser", "debug updataFileList mode = " + typeMode);
		if (bIsDeleteing) {
			return;
		}

		if (!mTypeMode.equals(typeMode)) {
			mSelPosition = 0;
		} else {
			mSelPosition = (mLinearLayoutManager != null) ? mLinearLayoutManager.findFirstVisibleItemPosition() : 0;
		}
		mTypeMode = typeMode;
		initSetting();
		bIsUnZiping = false;
		if (null != FileGlobal.mSETTING) {
		    FileGlobal.mSETTING.setNewFileTime(mTypeMode, System.currentTimeMillis());
		}
		readSortOrder();

		ShowLocalItemData(false);

		if (Util.isInSdcardMode(typeMode)) {
			if (null != mHomeListItem) {
				this.mHomeListItem = mHomeListItem;
			}
			mCurrentDirectory = null;
			if (null != this.mHomeListItem) {
				mCurrentDirectory = this.mHomeListItem.getMountPath();
			}
			if (null != mCurrentDirectory) {
				this.mHomeListItem.setMountPath(Util.getRootPath(mActivity, mCurrentDirectory));
			}

			browseTo(mCurrentDirectory, 0, false);
		}

		if (null != mActionModeManager) {
			mActionModeManager.setMode(mTypeMode);
		}

		if (mActionBar == null) {
			mActionBar = mActivity.getActionBar();
		}

		if (mActionBar != null) {
			String title = getTitleString(typeMode, mHomeListItem);
			if (!TextUtils.isEmpty(title)) {
				mActionBar.setTitle(title);
			}
		}

		LogUtils.d("FileBrowser", "updataFileList out");
	}

	/**
	 * Only acts while the host is in local mode. Title precedence: the paste-target text, then the
	 * app name with the menu icon at the top level. Otherwise it uses the root item's text when at
	 * its mount path, then the text of the root item that owns the directory, then the last path
	 * segment, for example "DCIM" for /storage/x/DCIM. For "/", split gives no segments, so the
	 * title is the path itself.
	 */
	public void updateActionBarTitle() {
		if (mActivity != null && ((FileBrowserMain)mActivity).isLocalMode()) {
			if (null != mActionBar) {
				String title;
				if (bIsMultiOperationState) {
					title = mActivity.getString(R.string.File_paste_to);
					mActionBar.setTitle(title);
				} else {
					if (getIsTopLevel()) {
						title = mActivity.getString(R.string.app_name);
						mActionBar.setTitle(title);
						mActionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
						mActionBar.setDisplayHomeAsUpEnabled(true);
					} else {
						mActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
						mActionBar.setHomeAsUpIndicator(0);
						if (mHomeListItem != null && mCurrentDirectory.equals(mHomeListItem.getMountPath())) {
							title = getTitleString(mTypeMode, mHomeListItem);
						} else if (FileOperationUtil.getRootHItem(mActivity, mCurrentDirectory) != null){
							HomeListItem item = FileOperationUtil.getRootHItem(mActivity, mCurrentDirectory);
							title = getTitleString(mTypeMode, item);
						} else {
							String name[] = mCurrentDirectory.split("/");
							if (name.length > 0) {
								title = name[name.length - 1];
							} else {
								title = mCurrentDirectory;
							}
						}
						if (!TextUtils.isEmpty(title)) {
							mActionBar.setTitle(title);
						}
					}
				}
			}
		}
	}
	/**
	 * The mode is not used. The result is the item's text, or null when there is no item or its
	 * text is empty, in which case callers leave the title unchanged.
	 */
	private String getTitleString(FileGlobal.fTypeMode fTypeMode, HomeListItem item) {
		String sResult = null;
		if (item != null && !TextUtils.isEmpty(item.getText())) {
			sResult = item.getText();
		}
		return sResult;
	}


	/**
	 * Same test as isLocalRoot, but without the null check, so it needs the view to exist.
	 */
	public boolean getIsTopLevel() {
		return mLocalCardViewStub.getVisibility() == View.VISIBLE;
	}
	public String getCurrentPath() {
		return mCurrentDirectory;
	}

	/**
	 * Initializes the shared globals first if the settings object is missing, because every line
	 * below reads it.
	 */
	private void initSetting() {
		if (FileGlobal.mSETTING == null) {
			FileBrowserMain.initStaticCom(mActivity);
		}
		bIsShowHiddenDirs = FileGlobal.mSETTING.getShowHiddenDirs();
		bIsSimpleList = FileGlobal.mSETTING.getSimpleList();
		bIsHideFileExtensions = FileGlobal.mSETTING.getShowFileExtensions();
		bIsHideSmallPic = FileGlobal.mSETTING.getHideSmallPic();
	}

	/**
	 * Fresh lists are created, but the adapter keeps showing the old mFileList until showFileList
	 * swaps in the result. TypeManager gets the same list object the worker fills, so later type
	 * filters start from the full listing. files may be null when listing failed.
	 */
	private void listFileList(final File[] files) {

		bIsListing = true;
		mFileListWorker = new FileListWorker(bIsShowHiddenDirs, files);
		mFileList = new ArrayList<>();
		mFileListTmp = new ArrayList<>();
		mFileListWorker.setResultList(mFileListTmp);
		mFileListWorker.attachHandler(mHandler);
		if (mTypeManager != null) {
			mTypeManager.setSrcList(mFileListTmp);
		}
		FBProgressDialog thread = new FBProgressDialog(mActivity, mFileListWorker);
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}

	/**
	 * Starts the worker that computes sizes for rows of the shown list. Its
	 * "update_list_dir_list_over" message only redraws the rows.
	 */
	private void listFileDirSizeList() {
		mFileListDirSizeWorker = new FileListDirSizeWorker(mFileList, bIsShowHiddenDirs);

		mFileListDirSizeWorker.attachHandler(mHandler);
		FBProgressDialog thread = new FBProgressDialog(mActivity, mFileListDirSizeWorker);
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}

	/**
	 * Starts the clean-mode size worker. Its completion sets bShowDirSize and sorts again so size
	 * order can use the computed sizes.
	 */
	private void listFileShowDirSizeList() {
		mFileShowDirSizeWorker = new FileShowDirSizeWorker(mFileList);
		mFileShowDirSizeWorker.setIsCleanMode(true);
		mFileShowDirSizeWorker.attachHandler(mHandler);
		FBProgressDialog thread = new FBProgressDialog(mActivity, mFileShowDirSizeWorker);
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}

	/**
	 * Sorts mFileListTmp on a worker thread. Completion arrives as "update_sort_over" in mHandler,
	 * or through onFileOperateDone while bIsSorting is set, and both lead to showFileList.
	 */
	private void sortFileList() {
		bIsSorting = true;
		mFileSortWorker = new FileSortingWorker(mFileListTmp);
		mFileSortWorker.setSortOrder(mSortOrder);
		mFileSortWorker.setIsAsec(false);
		mFileSortWorker.attachHandler(mHandler);
		new FBProgressDialog(mActivity, mFileSortWorker).start();
		LogUtils.d("FileBrowser", "sortFileList out");
	}

	/**
	 * Makes the sorted list the shown one and sets up the adapter, letter bar, pinned header and
	 * scroll position. It ends the browse started by browseTo by clearing bIsBrowsing.
	 */
	private void showFileList() {
		int selPos1= 0;

		updateActionBarTitle();

		if (bIsSelMode && !bIsDeleteing) {
			// keep the selection of the old list in the new sorted list
			for (int i = 0; i < mFileList.size(); i++) {
				ListItem listItem = mFileList.get(i);
				String itemPath = listItem.getCompleteText();
				if (listItem.isSelectable()) {
					for (int j=0; j < mFileListTmp.size(); j++) {
						if (itemPath.equals(mFileListTmp.get(j).getCompleteText())) {
							mFileListTmp.get(j).setSelectable(true);
						}
					}
				}
			}
			mFileList = mFileListTmp;
		} else {
			mFileList = mFileListTmp;
		}


		Map<String, Integer> map = new HashMap<String, Integer>();
		List<String> letters = new ArrayList<String>();

		if (null != mFileSortWorker) {
			mSectionIndexer = mFileSortWorker.getSectionIndexer();
			map = mFileSortWorker.getMap();
			letters = mFileSortWorker.getLetters();
		}
		mBladeView.setenableLetter(letters);

		if (null == mRecyclerViewAdapter) {
			mRecyclerViewAdapter = new RecyclerViewAdapter(mActivity);
		}

		mRecyclerViewAdapter.setRecyclerViewOnIteClickListener(mOnRecyclerViewItemClickListener);

		mRecyclerViewAdapter.setSortOrder(mSortOrder);
		mRecyclerViewAdapter.setIsLocal(true);

		if (bIsUnZiping && mTypeMode != FileGlobal.fTypeMode.FB_RECENTFILE) {
			mRecyclerViewAdapter.setIsSimpleList(true);
		} else {
			mRecyclerViewAdapter.setIsSimpleList(bIsSimpleList);
		}

		if (!Util.isCategoryModeEx(mTypeMode))
			mRecyclerViewAdapter.setIsZipListing(bIsUnZiping);

		mRecyclerViewAdapter.setIsCleanMode(bShowFolderSize);
		mRecyclerViewAdapter.setIsHideFileExtensions(bIsHideFileExtensions);

		mRecyclerViewAdapter.setTypeMode(mTypeMode);
		mRecyclerViewAdapter.setIsMulSelect(bIsSelMode);
		mRecyclerViewAdapter.setFileSectionIndexer(mSectionIndexer);
		mRecyclerViewAdapter.setMap(map);
		mRecyclerViewAdapter.setListItems(mFileList);
		LogUtils.d("FileBrowser", "showFileList mFileList.size() = " + mFileList.size());
		mRecyclerView.setAdapter(mRecyclerViewAdapter);
		mRecyclerView.setVisibility(View.VISIBLE);
		// Name order shows the letter bar and pinned header. Other orders hide the letter bar, and
		// size order also drops the header. An empty list always drops the header.
		if(mSortOrder == FileCompare.sortOrder.fileCom_name){
			mBladeView.setVisibility(View.VISIBLE);
			mRecyclerView.setPinnedHeaderView(headView);
			if(mFileList.size() == 0){
				mRecyclerView.setPinnedHeaderView(null);
				mBladeView.setVisibility(View.GONE);
			}
		}else{
			mBladeView.setVisibility(View.GONE);
			mRecyclerView.setPinnedHeaderView(headView);
			if(mFileList.size() == 0 || mSortOrder == FileCompare.sortOrder.fileCom_size){
				mRecyclerView.setPinnedHeaderView(null);
			}
		}
		mFrameLayout.setVisibility(View.VISIBLE);
		// mSelPosNow takes precedence and is used once. Otherwise a non-zero mSelPosition is used.
		// For example, mSelPosNow -1 and mSelPosition 12 scroll to row 12.
		if(mSelPosNow < 0){
			if(mSelPosition != 0){
				selPos1 = mSelPosition;
				mSelPosition = 0;
			}
		} else {
			selPos1 = mSelPosNow;
			mSelPosNow = -1;
		}
		bIsBrowsing=false;
		mLinearLayoutManager.scrollToPosition(selPos1);
		LogUtils.d("FileBrowser", "showFileList selPos1 = " + selPos1);
		mSelPosition = selPos1;

		mActivity.invalidateOptionsMenu();
		// The folder-size worker runs only while sizes are shown and not yet computed for this
		// listing. Its completion sets bShowDirSize and sorts again, which calls this method again
		// without starting that worker a second time.
		if (mFileList != null && mFileList.size() > 0) {
			listFileDirSizeList();
			if (bShowFolderSize && !bShowDirSize) {
				listFileShowDirSizeList();
			}
		}
	}


	/**
	 * Opens a path. Inside the current archive it forwards to FileOperation. A directory on disk
	 * is listed asynchronously, a file is opened, and anything else shows a "file does not exist"
	 * toast. A null path is ignored.
	 */
	public void browseTo(String filePath, int pos, boolean bResume) {
		if (filePath == null) {
			Log.d("FileBrowser", "browseTo return,filePath is null");
			return;
		}

		// Reset so the folder-size worker runs again for the new listing.
		bShowDirSize = false;

		if (mCurrentZipPath != null && bIsUnZiping) {
			if (filePath.startsWith(mCurrentZipPath)) {
				// The shown directory changes when the new path is not longer than the current one
				// (going up) or when the clicked row at pos is a directory. The row is read only
				// for longer paths, so pos must then be a valid index.
				boolean canUpdateDir = (mCurrentDirectory.length() >= filePath.length()) || mFileList.get(pos).getIsDir();
				if (mFileOperation != null) {
					if (canUpdateDir) {
						mCurrentDirectory = filePath;
					}
					mFileOperation.openFileInZip(filePath, canUpdateDir);
				}
				return;
			} else {
				// A path outside the open archive ends archive browsing before the normal listing.
				bIsUnZiping = false;
				mCurrentZipPath = null;
			}
		}

		mSelPosition = pos;
		bIsSelMode = false;

		mOpenFilePath = null;

		if ((FileOperation.isDirectory(filePath))) {
			LogUtils.d( "FileBrowser", "bIsBrowsing:" + bIsBrowsing);
			// bIsBrowsing stays set until showFileList runs, so repeated calls during a listing
			// are ignored.
			if (!bIsBrowsing) {
				bIsBrowsing = true;
				File[] files = null;
				LogUtils.d( "FileBrowser", "browseTo listFiles begin,filePath=" + filePath);
				// A listing error is swallowed and leaves files null, which is still passed to the
				// worker.
				try{
					files = new File(filePath).listFiles();
					if (files != null) {
						mFileNum = files.length;
					}
				}catch (Exception e){

				}

				// Large directories of 1500 or more entries get a blocking progress dialog. A
				// resume request for such a directory returns before listing.
				if (files != null && files.length >= 1500) {
					if (bResume) {
						Log.d("FileBrowser", "browseTo return,bResume = " + bResume);
						return;
					}

					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					mProgressDialog = ProgressDialog.show(mActivity, "",
							getString(R.string.File_Loading), true, false);
				}

				mCurrentDirectory = filePath;
				listFileList(files);
				subDirListPrepare(filePath);
				showSubDirBtnTitle();
			}
		} else if (FileOperation.isFile(filePath)) {
			openFile(filePath);
		} else {
			Util.ToastFactory.getToast(mActivity, R.string.File_FileNoExist);
		}
	}



	/**
	 * Only request code 2 is handled. In storage modes it re-lists the directory. Otherwise it
	 * clears icons and shows the same rows again by moving them into mFileListTmp, which
	 * showFileList reads. A change in the small-picture setting is broadcast afterwards.
	 */
	public void onActivityforResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2) {
			boolean bIsHideSmallPicOld = bIsHideSmallPic;
			initSetting();
			if (Util.isInSdcardMode(mTypeMode)) {
				browseTo(mCurrentDirectory, mSelPosition, false);
			} else {
				int itemsSize = mFileList.size();
				for(int i = 0; i < itemsSize; i++){
					mFileList.get(i).setIcon(null);
				}
				mFileListTmp = mFileList;
				mFileList = new ArrayList<>();
				showFileList();
			}

			if (bIsHideSmallPicOld != bIsHideSmallPic) {
				mActivity.sendBroadcast(new Intent("FileBrowser_update_pic"));
			}
		}
	}

	private Object mSyncObject = new Object();
	/**
	 * Set in browseTo and cleared in showFileList. While set, ShowLocalItemData(true) does not
	 * show the storage-root list.
	 */
	private boolean bIsBrowsing=false;

	/**
	 * In storage modes it drops pending runs of itself and posts "update_rename_scan_over", which
	 * re-lists the current directory. It does nothing in other modes.
	 */
	private Runnable scanRunnable = new Runnable() {
		@Override
		public void run() {
			if (Util.isInSdcardMode(mTypeMode)) {
				if (mHandler != null) {
					mHandler.removeCallbacks(scanRunnable);
				}
				Bundle b = new Bundle();
				b.putString("update_rename_scan_over", "test");
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.setData(b);
					mHandler.sendMessage(msg);
				}
			} else if (mTypeMode == FileGlobal.fTypeMode.FB_BOOKMARK) {
			}
		}
	};

	private View.OnClickListener subDirButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Util.isInSdcardMode(mTypeMode)) {
				if (bIsSelMode) {
					Util.ToastFactory.getToast(mActivity, R.string.File_quit_mulcheck_mode);
					return;
				}

				FileGlobal.sFileHighLightPath = "";

				if(v.getId() == R.id.dirbtnlocal) {
					ShowLocalItemData(true);
					updateActionBarTitle();
					mActivity.invalidateOptionsMenu();
					return;
				}

				if (v instanceof TextView) {
					TextView textView = (TextView)v;
					int buttonNum;
					if(textView.getTag() != null){
						buttonNum = (Integer) textView.getTag();
					}else{
						buttonNum = 0;
					}
					Util.hideInputKeyboard(getActivity());
					subDirPara dirPara;
					if (buttonNum < mSubDirList.size() - 1) {
						mPreViewDirectory = mCurrentDirectory;
						bIsCopyNow = false;
						dirPara = mSubDirList.get(mSubDirList.size()-1 - buttonNum);
						browseTo(dirPara.path, 0, false);
					} else {
						if ((!TextUtils.isEmpty(mPreViewDirectory)) && FileOperation.isExists(mPreViewDirectory)) {
							browseTo(mPreViewDirectory, mLinearLayoutManager.findFirstVisibleItemPosition(), false);
						}
					}
				}
			}
		}
	};

	/**
	 * One breadcrumb level: its path and the scroll position saved for it.
	 */
	public final class subDirPara {
		public int selPos;
		public String path;
	}

	/**
	 * Ignored while choosing a paste destination. In get-content mode it returns the file URI as
	 * the result, finishes and exits the process. Archives open in place. Document files go to a
	 * specific office app's activity when that app is installed and not frozen, and other files go
	 * to an ACTION_VIEW intent.
	 */
	public void openFile(String filePath) {
		boolean canOpen = true;
		LogUtils.d("FileBrowser", "openFile enter");
		if (bIsMultiOperationState) {
			return;
		}

		if (FileGlobal.bISGETCONTENT) {
			Uri uri = Uri.fromFile(new File(filePath));
			mActivity.setResult(Activity.RESULT_OK, new Intent().setData(uri));
			mActivity.finish();
			System.exit(0);
		} else {
			if (FileStr.isZipFile(filePath)) {
				openFileForZip(filePath);
			} else if (FileOperationUtil.isAppInstalled(mActivity,"com.lenovo.office")
					&&!FileOperationUtil.isAppFreezon(mActivity,"com.lenovo.office")
					&& FileStr.isWpsFile(filePath)){
				Intent newIntent = new Intent();
				newIntent.putExtra("frompackage", "com.lenovo.FileBrowser");
				newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				newIntent.setAction(Intent.ACTION_VIEW);
				newIntent.setClassName("com.lenovo.office", "cn.wps.moffice.documentmanager.PreStartActivity2");
				Uri uri = Uri.fromFile(new File(filePath));
				newIntent.setData(uri);
				try {
					startActivity(newIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Intent newIntent = new Intent();
				newIntent.setAction(android.content.Intent.ACTION_VIEW);
				newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String mimetype;
				// The MIME type stored on the row at mSelPosition is used when present. Otherwise
				// it is derived from the path.
				if (mSelPosition >= 0 && mSelPosition < mFileList.size()) {
					ListItem li = mFileList.get(mSelPosition);
					if (li.getMimeType() != null && !li.getMimeType().equals("")) {
						mimetype = li.getMimeType();
					} else {
						mimetype = FileStr.getMimeType(mActivity, filePath);
					}
				} else {
					mimetype = FileStr.getMimeType(mActivity, filePath);
				}

				boolean bIsDRM = false;
				if (mimetype != null
						&& mimetype.startsWith("application/vnd.oma.drm.content")) {
					bIsDRM = true;
				}

				if (canOpen) {
					// Paths not under /mnt or /storage get a "/mnt" prefix, for example
					// /sdcard/a.jpg becomes /mnt/sdcard/a.jpg.
					if (!filePath.startsWith("/mnt") && !filePath.startsWith("/storage")) {
						filePath = "/mnt" + filePath;
					}

					Uri uri = Uri.fromFile(new File(filePath));
					// Non-DRM images outside an archive start a background image list. Its
					// "update_imageview_list_over" message opens the viewer at the image's
					// position. Inside an archive the viewer opens directly on the file.
					if ((FileStr.isImageFile(mimetype)) && !bIsDRM) {
						if (!bIsUnZiping) {
							ImageUtilInitList initList = new ImageUtilInitList(mActivity, mHandler, filePath, mFileList, mTypeMode);
							initList.start();
						} else {
							mOpenFilePath = filePath;
							mOpenFileTime = FileOperation.lastModified(mOpenFilePath);
							PictureUtil.startImageViewActivity(mActivity, filePath, 1, false);
						}
					} else {
						if (Util.isAmx()) {
							if (FileStr.isImageFile(mimetype) && bIsDRM) {
								if (FileOperationUtil.isAppInstalled(mActivity, "com.lenovo.gallery")) {
									newIntent.setPackage("com.lenovo.gallery");
								}
							}
						}
						newIntent.setDataAndType(uri, mimetype);
						// Inside an archive the viewer is started for a result with request code
						// 1. If starting fails, FileOperationUtil.openWithOtherApp gets the same
						// intent.
						try {
							if(bIsUnZiping){
								startActivityForResult(newIntent, 1);
							}else{
								startActivity(newIntent);
								mOpenFilePath = filePath;
								mOpenFileTime = FileOperation.lastModified(mOpenFilePath);
							}
						} catch (Exception e) {
							FileOperationUtil.openWithOtherApp(mActivity, newIntent, uri);
						}
					}
				}
			}
		}
	}

	/**
	 * Marks archive browsing and asks FileOperation to list the archive. The entries arrive in
	 * onFileZipList. The breadcrumb is built from the archive path, and in compress mode the mode
	 * is replaced by the one matching the archive's location.
	 */
	public void openFileForZip(String filePath) {
		mCurrentDirectory = filePath;

		if (mFileOperation != null) {
			mFileOperation.openFileForZip(filePath);
		}

		bIsZipListing = true;
		bIsUnZiping = true;
		mCurrentZipPath = filePath;
		subDirListPrepare(mCurrentZipPath);
		showSubDirBtnTitle();
		if (mTypeMode == FileGlobal.fTypeMode.FB_COMPRESS) {
			mTypeMode = FileOperationUtil.getSpecMode(mCurrentDirectory, mActivity);
		}
	}

	/**
	 * Rebuilds the storage-root rows and installs a new adapter each time. The destination-mode
	 * flag is passed when the rows are built.
	 */
	public void refreshListData() {
		mData.clear();
		FileOperationUtil.getLocalItemData(mActivity, mData, bIsMultiOperationState);
		mAdapter = new LocalItemRecyclerAdapter(mData, mActivity);
		mAdapter.setOnLocalItemClickListener(mOnLocalItemClickListener);
		if(mLocalItemRecyclerView !=null){
			mLocalItemRecyclerView.setAdapter(mAdapter);
		}
	}
	/**
	 * Showing is skipped while a browse is in progress, and in that case the root list is hidden
	 * instead.
	 */
	public void ShowLocalItemData(boolean isShow){
		if (isShow && !bIsBrowsing) {
			if (null != mLocalCardViewStub) {
				mLocalCardViewStub.setVisibility(View.VISIBLE);
			}
			refreshListData();
		} else {
			if (null != mLocalCardViewStub) {
				mLocalCardViewStub.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Marks sizes as computed for this listing and sorts again so the size values take part in
	 * ordering.
	 */
	private void disposeHandleMsgUpdateListShowDirSizeOver() {
		if (mRecyclerViewAdapter != null) {
			mRecyclerViewAdapter.notifyDataSetChanged();
		}
		bShowDirSize = true;
		sortFileList();
	}

	private void disposeHandleMsgUpdateListDirSizeOver(String str) {
		if (mRecyclerViewAdapter != null) {
			mRecyclerViewAdapter.notifyDataSetChanged();
		}
	}

	private void disposeHandleMsgUpdateImageViewListOver(String str) {
		// The value is the image's position. The progress dialog is dismissed before the viewer
		// opens there.
		int pos = Integer.valueOf(str);
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		PictureUtil.startImageViewActivity(mActivity, pos);
	}

	/**
	 * Listing finished: quick dirs are added first so they count in mFileListSrcSize and go
	 * through the sort.
	 */
	private void disposeHandleMsgUpdateListOver(String str) {
		bIsListing = false;
		addQuickDir();
		mFileListSrcSize = mFileListTmp.size();
		sortFileList();
	}

	// put the existing quick dirs at the top of the card root list
	private void addQuickDir() {
		// Icons are matched by index with FileGlobal.quickDirString. It acts only in card modes at
		// one of the two roots. Bluetooth is skipped without Bluetooth support. j puts the
		// existing quick dirs at the front in their own order: if only the second and fourth
		// exist, they go to rows 0 and 1.
		Drawable[] quickDirDrawable = {FileBrowserIcon.dMyDownload, FileBrowserIcon.dMyPicture,
				FileBrowserIcon.dMyMusic, FileBrowserIcon.dMyBlueTooth, FileBrowserIcon.dMyContact};
		if (mTypeMode != FileGlobal.fTypeMode.FB_CARD && mTypeMode != FileGlobal.fTypeMode.FB_CARD2) {
			return;
		}
		HashMap<String, String> quickDirMap = FileGlobal.QuickDirMapFactory.getQuickDirMap();
		if (TextUtils.isEmpty(mCurrentDirectory)
				|| !(mCurrentDirectory.equals(FileGlobal.sROOTFOLDER) || mCurrentDirectory.equals(FileGlobal.sROOTFOLDER2))
				|| quickDirMap == null) {
			return;
		}
		int itemsSize = FileGlobal.quickDirString.length;
		boolean bSupportBT = Util.bSupportBlueTooth();
		int j = 0;
		for (int i = 0; i < itemsSize; i++) {
			if (!bSupportBT && FileGlobal.quickDirString[i].equals("Bluetooth")) {
				continue;
			}
			String name = FileGlobal.quickDirString[i];
			String dirPath = mCurrentDirectory + File.separator + name;
			File file = new File(dirPath);
			if (file.exists()) {
				ListItem listItem = new ListItem(dirPath, quickDirDrawable[i]);
				listItem.setText(name);
				listItem.setTime(file.lastModified());
				listItem.setIsDir(true);
				listItem.setQuickDir(true);
				listItem.setSortLetters(FileSortUtil.getFirstLetter(name));
				mFileListTmp.add(j, listItem);
				j++;
			}
		}
	}

	/**
	 * Redraws only the highlighted row, and only when its position lies inside the shown list.
	 */
	public void refreshHighLightItem() {
		if (mRecyclerViewAdapter != null) {
			int position = mRecyclerViewAdapter.getHighLightPosition();
			if (position >= 0 && position < mFileList.size()) {
				mRecyclerViewAdapter.notifyItemChanged(position);
			}
		}
	}

	/**
	 * Returns true when the back step was handled. It leaves selection mode first if selection is
	 * active. At a mount root in storage modes it returns to the storage-root list, resets the
	 * mode to the first card and clears the current directory. Deeper, it opens the parent at the
	 * position saved in the last breadcrumb entry. It returns false when detached or when no
	 * directory is shown, and it returns true without moving in non-storage modes.
	 */
	public boolean upLevel() {
		boolean flag = false;
		FileGlobal.sFileHighLightPath = "";
		bIsCopyNow = false;
		if (mActivity == null || !bIsAttachActivity) {
			return flag;
		}

		if (bIsSelMode) {
			bIsSelMode = false;
			selAllList(false);
			outMultiSelMode(true);
			updateActionBarTitle();
			mCheckedCount = 0;
			mRecyclerViewAdapter.setIsMulSelect(bIsSelMode);
			mRecyclerViewAdapter.notifyDataSetChanged();
			flag = true;
		} else if (!TextUtils.isEmpty(mCurrentDirectory)) {
			if (Util.isInSdcardMode(mTypeMode)) {
				if (FileStr.isMountPath(mCurrentDirectory)) {
					flag = isRoot();
					mTypeMode = FileGlobal.fTypeMode.FB_CARD;
					mPreViewDirectory = null;
					ShowLocalItemData(flag);
					updateActionBarTitle();
					mCurrentDirectory = "";
					mActivity.invalidateOptionsMenu();
				} else {
					mPreViewDirectory = mCurrentDirectory;
					if (FileOperation.getParent(mCurrentDirectory) != null) {
						int selPos = mSubDirList.size() == 0 ? 0 : mSubDirList.get(mSubDirList.size() - 1).selPos;
						browseTo(FileOperation.getParent(mCurrentDirectory), selPos, false);
					}
					flag = true;
				}
			} else {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * True when the shown directory is a mount path.
	 */
	private boolean isRoot() {
		return FileStr.isMountPath(mCurrentDirectory);
	}

	private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);

			if (recyclerView instanceof PinnedHeaderRecyclerView) {
				int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
				((PinnedHeaderRecyclerView) recyclerView).configureHeaderView(firstVisibleItem);
			}
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}
	};

	/**
	 * Breadcrumb button that returns to the storage-root list.
	 */
	TextView mSubDirTextLocal = null;

	private LocalItemRecyclerAdapter.OnLocalItemClickListener mOnLocalItemClickListener = new LocalItemRecyclerAdapter.OnLocalItemClickListener() {
		@Override
		public void onItemClick(View view, int position) {
			if (position < mData.size()) {
				HomeListItem item = mData.get(position);
				if (item.getMode() == FileGlobal.fTypeMode.FB_CARD2) {
					if (FileUtil.canWrite(
							FileGlobal.sROOTFOLDER2,
							mActivity)) {
						if(null != mFileBrowserInterface) {
							mFileBrowserInterface.onHomeListSelected(item.getMode(), item);
						}
					} else {
						mActivity.sendBroadcast(new Intent(
								"action_file_sd_root"));
					}
				} else {
					if (item.getMode() == FileGlobal.fTypeMode.FB_OTG1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						VolumeInfo v = Util.getOtgInfo(mActivity);
						if (v != null) {
							Intent browse = v.buildBrowseIntent();
							startActivity(browse);
							return;
						}
					}
					if(null != mFileBrowserInterface) {
						mFileBrowserInterface.onHomeListSelected(item.getMode(), item);
					}
				}
			}
		}
	};

	/**
	 * True once folder sizes have been computed for the current listing. browseTo resets it.
	 */
	private boolean bShowDirSize = false;

	private FileOperation.fileOperateListener mFileOperateListener = new FileOperation.fileOperateListener() {
		@Override
		public void onFileDeleteStart() {
			bIsDeleteing = true;
		}

		@Override
		public void onFileNewOk(String newDirName) {
			browseTo(newDirName, 0, false);
		}

		// The renamed row is the first selected position. Because mFileList and mFileListTmp are
		// the same list after showFileList, the updated row is part of the resort.
		@Override
		public void onFileRenameOk(String destFile) {
			int pos = FileGlobal.mSELFILEPOS.get(0);
			String name = new File(destFile).getName();
			ListItem listItem = mFileList.get(pos);
			listItem.setCompleteText(destFile);
			listItem.setText(name);
			sortFileList();
		}

		@Override
		public void onFileZipList(List<ListItem> list) {
			bIsZipListing = false;
			subDirListPrepare(mCurrentDirectory);
			showSubDirBtnTitle();

			if (list != null) {
				mFileListTmp = Util.cloneNewFileList(list);
			} else {
				mFileListTmp.clear();
			}

			mFileListSrcSize = mFileListTmp.size();
			sortFileList();
		}

		@Override
		public void onFileZipOpenFile(String filePath) {
			openFile(filePath);
		}

		@Override
		public void onFileZipListCancel() {
			upLevel();
		}

		@Override
		public void onFileZip(boolean bOK, String fPath) {
			if (bOK) {
				browseTo(fPath, mSelPosition, false);
			} else if(!fPath.equals("cancel")){
				enterMutilOperationState(false);
				browseTo(mCurrentDirectory, mSelPosition, false);
				Util.ToastFactory.getToast(mActivity, R.string.File_ZipFail);
			}
		}

		@Override
		public void onFileUnZip(boolean bOK, String fPath) {
			if (bOK) {
				bIsUnZiping = false;
				if (mTypeMode == FileGlobal.fTypeMode.FB_COMPRESS) {
					String path = Util.getRootPath(mActivity,fPath);
					FileGlobal.fTypeMode mode = FileGlobal.fTypeMode.FB_CARD;
					HomeListItem mHomeListItem = new HomeListItem(null, 0, 0);
					String mEmmcPath = Util.getEmmcPath();
					if(!TextUtils.isEmpty(FileGlobal.sROOTFOLDER) && path.startsWith(FileGlobal.sROOTFOLDER)){
						if(mEmmcPath.equals("/mnt/sdcard")){
							mode = FileGlobal.fTypeMode.FB_CARD;
							mHomeListItem.setText(getResources().getString(R.string.File_NativeMMC));
						}else{
							mode = FileGlobal.fTypeMode.FB_CARD2;
							mHomeListItem.setText(getResources().getString(R.string.File_ExternelMMC));
						}
						mHomeListItem.setMountPath(fPath);
					} else if(!TextUtils.isEmpty(FileGlobal.sROOTFOLDER2) && path.startsWith(FileGlobal.sROOTFOLDER2)){
						if(mEmmcPath.equals("/mnt/sdcard")){
							mode = FileGlobal.fTypeMode.FB_CARD2;
							mHomeListItem.setText(getResources().getString(R.string.File_ExternelMMC));
						}else{
							mode = FileGlobal.fTypeMode.FB_CARD;
							mHomeListItem.setText(getResources().getString(R.string.File_NativeMMC));
						}
						mHomeListItem.setMountPath(fPath);
					} else {
						mode = FileGlobal.fTypeMode.FB_CARD;
						mHomeListItem.setText(getResources().getString(R.string.File_NativeMMC));
						mHomeListItem.setMountPath(FileGlobal.sROOTFOLDER);
					}
					mTypeMode = mode;
					FileLocalDetailFragment.this.mHomeListItem = mHomeListItem;
					browseTo(fPath, 0, false);
				} else {
					String rootPath = Util.getRootPath(mActivity,fPath);
					if (!TextUtils.isEmpty(rootPath) && !TextUtils.isEmpty(FileGlobal.sROOTFOLDER) && rootPath.startsWith(FileGlobal.sROOTFOLDER)) {
						mTypeMode = FileGlobal.fTypeMode.FB_CARD;
					} else {
						if (!TextUtils.isEmpty(rootPath) && !TextUtils.isEmpty(FileGlobal.sROOTFOLDER2) && rootPath.startsWith(FileGlobal.sROOTFOLDER2)) {
							mTypeMode = FileGlobal.fTypeMode.FB_CARD2;
						} else  {
							mTypeMode = FileGlobal.fTypeMode.FB_CARD;
						}
					}
					browseTo(fPath, 0, false);
				}
			} else {
				if (FileStr.isZipFile(mCurrentDirectory)){
					upLevel();
				}
				bIsUnZiping = false;
			}
		}

		@Override
		public void onFileUnZipSub(boolean bOK, String fPath) {
			if (bOK) {
				browseTo(fPath, 0, false);
			}
		}

		@Override
		public void onFileOperateDone(String result) {
			if (!bIsSorting) {
				if (bIsMultiOperationState || bIsZipState){
					enterMutilOperationState(false);
				}
				if (null != FileGlobal.mCLIPBOARDLIST) {
					FileGlobal.mCLIPBOARDLIST.clear();
				}
				if (Util.isInSdcardMode(mTypeMode)) {
					browseTo(mCurrentDirectory, mSelPosition, false);
				} else if (bIsDeleteing) {
					// Outside storage modes, deleted rows are removed by position from last to
					// first so earlier removals do not shift later ones: positions [2, 5] remove 5
					// and then 2. A row is removed only if its file no longer exists.
					synchronized (FileGlobal.mSELFILEPOS) {
						for (int i = FileGlobal.mSELFILEPOS.size() - 1; i >= 0; i--) {
							int pos = FileGlobal.mSELFILEPOS.get(i);
							if (mFileList != null && pos < mFileList.size()) {
								ListItem listItem = mFileList.get(pos);
								if (!FileOperation.isExists(listItem.getCompleteText())) {
									mFileList.remove(pos);
									mFileListSrcSize--;
								}
							}
						}
						mRecyclerViewAdapter.setListItems(mFileList);
						mRecyclerViewAdapter.notifyDataSetChanged();
						FileGlobal.mSELFILEPOS.clear();
					}
				}
				bIsDeleteing = false;
			} else {
				bIsSorting = false;
				int highLightSize = Integer.parseInt(result);
				if (highLightSize > 0) {
					mSelPosition = highLightSize;
				}
				showFileList();
			}

			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}
	};

	private RecyclerViewAdapter.OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = new RecyclerViewAdapter.OnRecyclerViewItemClickListener() {
		@Override
		public void onItemClick(View view, int position) {
			if (firstClick != 0 && (System.currentTimeMillis() - firstClick) < 650 && !bIsSelMode){
				firstClick = 0;
				Log.d("FileBrowser", "item clock return,firstClick=" + firstClick);
				return;
			}
			if (mFileList == null || mFileList.size() == 0 || position > mFileList.size()) {
				Log.d("FileBrowser", "item clock return,mFileList error");
				return;
			}

			FileGlobal.sFileHighLightPath = "";
			firstClick = System.currentTimeMillis();

			Util.hideInputKeyboard(getActivity());
			int pos = position;
			if(pos < 0){
				pos = 0;
			}else if(pos >= mFileList.size()){
				pos = mFileList.size() -1;
			}

			if (bIsSelMode) {
				boolean b = mFileList.get(pos).isSelectable();

				mFileList.get(pos).setSelectable(!b);
				mFileList.get(pos).setChecked(!b);
				mFileList.get(pos).setAnimable(true);
				if (b) {
					mCheckedCount--;
				} else {
					mCheckedCount++;

				}
				updateMultiView(true);
				mRecyclerViewAdapter.notifyDataSetChanged();
			} else {
				if(pos < mFileList.size()){
					String clickedFile = mFileList.get(pos).getCompleteText();
					if (clickedFile != null) {
						mSelPosition = pos;
						bIsCopyNow = false;
						if(!FileOperation.isDirectory(clickedFile)){
							mFileList.get(pos).setIsOpened(true);
						}
						browseTo(clickedFile, pos, false);
					}
				}
			}
		}

		@Override
		public void onItemLongClick(View view, int position) {

			if (mLinearLayoutManager == null) {
				return;
			}

			if (bIsSelMode) {
				return;
			}
			int pos = position;
			if (bIsMultiOperationState){
				return;
			}
			intoMultiSelMode();
			FileGlobal.sFileHighLightPath = "";
			if(pos < mFileList.size()){
				boolean b = mFileList.get(pos).isSelectable();
				mFileList.get(pos).setSelectable(!b);
				mFileList.get(pos).setChecked(true);
				mFileList.get(pos).setAnimable(true);
				if (b) {
					mCheckedCount--;
				} else {
					mCheckedCount++;

				}
				updateMultiView(true);
				mRecyclerViewAdapter.notifyDataSetChanged();
			}

		}
	};

	/**
	 * Clones the selection into the cleared clipboard. A clone failure stops the loop, leaving the
	 * items copied so far. It then starts choosing a destination.
	 */
	private void prepareClipBoardList() {
		FileGlobal.mCLIPBOARDLIST.clear();
		try {
			for (int i = 0, itemsSize = FileGlobal.mSELFILELIST.size(); i < itemsSize; i++) {
				ListItem oldItem = FileGlobal.mSELFILELIST.get(i);
				ListItem newItem = (ListItem) oldItem.clone();
				FileGlobal.mCLIPBOARDLIST.add(newItem);
			}
		} catch (Exception localException) {
		}
		bIsCopying = true;
		enterMutilOperationState(true);
		updateActionBarTitle();
	}

	/**
	 * When entering, it records whether category files are being pasted (not from card, bookmark
	 * or search modes) and asks the host to enter directory-choosing mode with cut or copy. When
	 * leaving, it tells the host to exit that mode.
	 */
	public void enterMutilOperationState(boolean bIsOnCategory) {
		if(bIsOnCategory) {
			if(mTypeMode == FileGlobal.fTypeMode.FB_CARD
					|| mTypeMode == FileGlobal.fTypeMode.FB_CARD2
					|| mTypeMode == FileGlobal.fTypeMode.FB_BOOKMARK
					|| mTypeMode == FileGlobal.fTypeMode.FB_GLOBALSEARCH) {
				FileGlobal.bISPASTECATEGORYFILE = false;
			} else {
				FileGlobal.bISPASTECATEGORYFILE = true;
			}
			FileGlobal.fbOpeMode ope = FileGlobal.fbOpeMode.OPE_COPY;
			if(FileGlobal.bISCUT){
				ope = FileGlobal.fbOpeMode.OPE_CUT;
			}
			mFileBrowserInterface.OnBackToHomeSelDirMode(true,
					true, Util.isInSdcardMode(mTypeMode), ope);
		} else {
			mFileBrowserInterface.OnBackToHomeSelDirMode(false, false, false, FileGlobal.fbOpeMode.OPE_COPY);
		}
	}

	/**
	 * Copy and cut set or clear the destination state. Entering zip mode only sets bIsZipState,
	 * and leaving it clears the whole destination state.
	 */
	public void enterSelDirMode(boolean bIsEnter, FileGlobal.fbOpeMode opeMode) {
		switch (opeMode) {
			case OPE_COPY:
				updateMutilOperationState(bIsEnter);
				break;
			case OPE_CUT:
				updateMutilOperationState(bIsEnter);
				break;
			case OPE_ZIP:
				if (bIsEnter) {
					bIsZipState = true;
				} else {
					updateMutilOperationState(false);
				}
				break;
		}
	}

	private void updateMutilOperationState(boolean bIsEnter) {
		if(bIsEnter) {
			bIsMultiOperationState = true;
		} else {
			bIsMultiOperationState = false;
			FileGlobal.bISPASTECATEGORYFILE = false;
			bIsZipState = false;
		}
		if (mActivity != null) {
			mActivity.invalidateOptionsMenu();
		}
	}

	/**
	 * The selection is handed to FileOperation before outMultiSelMode clears every row's flags,
	 * and the first visible row is saved for re-listing.
	 */
	@Override
	public void onActionModeClick(int opeID) {
		// set selpath when zip operate first
		if (bIsSelMode && mFileOperation != null) {
			mFileOperation.selFileList(mFileList);
		}
		outMultiSelMode(true);
		mSelPosition = mLinearLayoutManager.findFirstVisibleItemPosition();

		switch (opeID) {
			case 9:    // copy
				FileGlobal.bISCUT = false;
				prepareClipBoardList();
				break;
			case 10:   // cut
				FileGlobal.bISCUT = true;
				prepareClipBoardList();
				break;
			case 8:    // delete
				if (mFileOperation != null) {
					mFileOperation.delete();
				}
				break;
			case 15:   // attribute
				if (mFileOperation != null) {
					mFileOperation.attr(Util.isInSdcardMode(mTypeMode));
				}
				break;
			case 133:  // add shortcut
				if (mFileOperation != null) {
					mFileOperation.addShortCut(FileGlobal.mSELFILELIST.get(0).getCompleteText());
				}
				break;

			case 14:   // rename
				if (mFileOperation != null) {
					mFileOperation.rename();
				}
				break;
			case 12:   // send
				if (mFileOperation != null) {
					mFileOperation.send(mActivity);
				}
				break;
			case 16:   // zip or unzip
				// Inside an archive, selected entries are extracted unless a sub-extract is
				// already running. Outside, a single selected archive is extracted and any other
				// selection is compressed: "a.zip" alone unzips, while "a.zip" and "b.txt" zip.
				if (mCurrentZipPath != null && bIsUnZiping) {
					if (FileGlobal.mSELFILELIST.size() > 0 && !bIsUnZipSubDiring) {
						if (mFileOperation != null) {
							mFileOperation.unZipSub(mCurrentZipPath);
						}
					}
				} else {
					boolean iszip = true;
					if (null != FileGlobal.mSELFILELIST && FileGlobal.mSELFILELIST.size() == 1) {
						String selPath = FileGlobal.mSELFILELIST.get(0).getCompleteText();
						if (FileStr.isZipFile(selPath)) {
							iszip = false;
						}
					}
					if (iszip) {
						if (mFileOperation != null) {
							mFileOperation.zip(mCurrentDirectory);
						}
					} else {
						if (mFileOperation != null) {
							mFileOperation.unZip(mCurrentDirectory);
						}
					}
				}
				break;
		}
	}

	@Override
	public void onFileAllSelected(boolean selectAll) {
		selAll(selectAll);
	}

	@Override
	public void onActionModeOut() {
		outSelMode();
		updateActionBarTitle();
	}

	@Override
	public void OnTypeClick(List<ListItem> list) {
		mFileListTmp = list;
		sortFileList();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						 int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				if (mRecyclerViewAdapter != null) {
					mRecyclerViewAdapter.setIsScrolling(false);
					mRecyclerViewAdapter.notifyDataSetChanged();
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				if (mRecyclerViewAdapter != null) {
					mRecyclerViewAdapter.setIsScrolling(false);
				}
				Util.hideInputKeyboard(getActivity());
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				if (mRecyclerViewAdapter != null) {
					mRecyclerViewAdapter.setIsScrolling(true);
				}
				Util.hideInputKeyboard(getActivity());
				break;
		}
	}

	@Override
	public void onDestroy() {
		LogUtils.d("FileBrowser", "FileDetailListFragment onDestroy ");
		stopWatchingExternalStorage();
		super.onDestroy();
	}
}
