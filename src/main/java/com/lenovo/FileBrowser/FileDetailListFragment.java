/*
 * Shows one file list at a time and runs file operations on it. The list can be a storage folder,
 * a media category, bookmarks, history or quick folders, drawn in a ListView, or in a GridView for
 * images. Folder and archive listing, sorting, copying, deleting, zipping, installing and global
 * search each run in a background worker attached to mHandler. mHandler reads one key from each
 * message's data bundle and updates progress dialogs, mode flags and the shown list. Browsing is
 * chained: browseTo starts a FileListWorker, "update_listover" calls sortFileList, and the sort's
 * "update_over" calls showFileList, which builds a fresh adapter. Flags such as bIsSelMode,
 * bIsCopyMode, bIsUnZiping and bIsMultiOperationState decide which menu items show and what the
 * multi-select confirm button does. mComplexOperationList holds the running workers so cancel and
 * completion paths can find them.
 */
package com.lenovo.FileBrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.drm.DrmManagerClient;
import android.drm.DrmStore;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnDragListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.categorybrowser.HomeListItem;
import com.lenovo.categorybrowser.InitCategoryWorker;
import com.lenovo.compression.FileZipWorker;
import com.lenovo.compression.FileZipWorker.zipOperation;
import com.lenovo.FileBrowser.FBListManagerBase.fbCheckState;
import com.lenovo.FileBrowser.FBSelList.SelType;
import com.lenovo.common.util.FileGlobal.fTypeMode;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.lenovo.FileBrowser.activities.FBListAdapter;
import com.lenovo.common.util.FBProgressDialog;
import com.lenovo.common.util.FBProgressWorker;
import com.lenovo.common.util.FileCompare;
import com.lenovo.common.util.FileCopyWorker;
import com.lenovo.common.util.FileDeleteWorker;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileListWorker;
import com.lenovo.common.util.FileSortWorker;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.MediaStoreHelper;
import com.lenovo.common.ui.ProgressDiag;
import com.lenovo.common.ui.AlertDiagCom;
import com.lenovo.common.util.FBReleaseFileListThread;
import com.lenovo.common.util.FileEx;
import com.lenovo.common.util.FileExNative;
import com.lenovo.common.util.FileOperation;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.ui.UnzipAlertDiag;
import com.lenovo.common.util.Util;

/**
 * Works as its own text watcher for the filter field above the list, as the scroll listener of
 * both list views, and as the receiver of check-state, app-list and clean-mode delete callbacks
 * from the adapter and the list manager.
 */
public class FileDetailListFragment extends Fragment implements
	TextWatcher,OnScrollListener,FBListAdapter.OnUpdateCheckStateListener,
	FBListManagerBase.OnUpdateApkListListener,FBListAdapter.OnCleanModeDelListener{
	
	/**
	 * Kind of list mMode says is shown; FB_HOME means the host shows its home list, and this
	 * fragment's list is cleared. Menu visibility, context menus and item clicks all branch on it.
	 */
	public enum fbMode {
		FB_HOME, FB_NATIVE, FB_BOOKMARK, FB_HISTORY, FB_QUICKDIR,FB_BT,
	}
	
	/**
	 * Callbacks into the host activity, which onAttach obtains by casting; if the activity does
	 * not implement this, the field stays null. OnBackToHomeList is called when leaving for the
	 * home list, and OnEnterPasteMode when the paste, zip or clean state is entered or left.
	 */
	public interface OnBackToHomeListListener {
		public void OnBackToHomeList( FileGlobal.fTypeMode mode );
		public void OnEnterPasteMode(boolean pasteMode,boolean isPasteCagegoryFile);
	}
	
	private Activity mActivity;
	private View mView;
	private OnBackToHomeListListener mBackToHomeListListener;
	private EditText mEditText;
	private View mDialogview;
	private View mMulSelView;
	private RelativeLayout mMulti_sel;
	private CheckBox mCheckbox;
	private ImageView mBack;
	private TextView mMulti_status;
	private LinearLayout mMul_Button_root;
	private Button mMul_Button_sel;
	private Button mMul_Button_back;
	private SharedPreferences mSharedPre;
	private BookMark mBookMark;
	private History mHistory;
	private FileSharedPreference  mSetting;
    /**
     * First visible row saved in onPause; showFileList restores it once and sets it back to -1, so
     * later list rebuilds use the breadcrumb position instead.
     */
    private int mSelPosNow = -1;
	/**
	 * Number of checked rows, kept in step with each item's selectable flag by selAllList, row
	 * clicks and OnUpdateCheckState; updateMultiView compares it with mFileList.size() to tick or
	 * untick the select-all box.
	 */
	private int mCheckedCount = 0;
	private int mListViewDownCount;
	
	private Button mButtonRoot;

	private View mSearchTextView;	
	private EditText mSearchEditText;
	
	private LinearLayout mDirButton;
	/**
	 * Seven breadcrumb buttons taken from the activity layout; showSubDirBtnTitle fills them from
	 * mSubDirList, and subDirButtonListener maps a tapped button back to a path through its tag.
	 */
	private Button[] mSubDirButton;
	/**
	 * Breadcrumb of the current path: index 0 is the current folder, the last entry the mount
	 * root. Each entry keeps the row position to restore when that folder is shown again.
	 */
	private List<subDirPara> mSubDirList;

	private List <ListItem>  mFileList;
	private List <ListItem>  mSelFileList;
	/**
	 * Snapshot of the shown list used by the filter thread; it is also the lock object, so every
	 * clear is done inside synchronized on it.
	 */
	private List <ListItem>  mFileListSrc;
	private List <ListItem>  mClipBoardList;

	private FBProgressDialog mFBProgressDialog;
	
	private FileListWorker mFileListWorker;
	private FileInstallWorker mFileInstallWorker;
	private FileCopyWorker mFileCopyWorker;
	private FileDeleteWorker mFileDeleteWorker;
	private FileZipWorker mFileZipWorker;
	private FileSearchWorker mFileSearchWorker;
	private FileSortWorker mFileSortWorker;
	/**
	 * Workers currently started. Cancel handlers cancel the first entry (or the last, for
	 * sorting), and mHandler removes an entry when a worker reports completion or failure.
	 */
	private List<FBProgressWorker> mComplexOperationList;
	
	private HomeListItem mHomeListItem = null;
	
	private ProgressDiag mProDiag;
	
	/**
	 * Context menu titles built by getMenuHelpArray; onContextItemSelected tells the actions apart
	 * only by comparing these title strings with resource strings.
	 */
	private String[] mMenuHelperArray;
	/**
	 * Special folder paths from FileBrowserProvider.initPath; initQuickDirView takes fixed indexes
	 * from it, and checkCategoryExistence creates any of them that is missing.
	 */
	String[] sCategoryArray = null;
	
	private ListView mListView;
	private GridView mGridView;
	/**
	 * Folder being shown. While an archive is open it is a path inside the archive, and during a
	 * global search it is the searched folder plus the search result label, so the breadcrumb can
	 * show it.
	 */
	private String mCurrentDirectory;
	private fbMode mMode = fbMode.FB_HOME;
	/**
	 * Storage card or category the list belongs to; FB_CARD and FB_CARD2 mean a real folder is
	 * being browsed (see isInSdcardMode).
	 */
	FileGlobal.fTypeMode mTypeMode = FileGlobal.fTypeMode.FB_CARD;
	/**
	 * Row last clicked to open a folder; subDirListPrepare stores it as the parent's selPos so
	 * returning to the parent scrolls back to it.
	 */
	private int mSelPosition;
	/**
	 * Sort order for every list except images, which keep their own order and direction in
	 * mSortOrderImage and bIsAsecImage.
	 */
	private FileCompare.sortOrder   mSortOrder = FileCompare.sortOrder.fileCom_name;
	private FileCompare.sortOrder   mSortOrderImage = FileCompare.sortOrder.fileCom_time;
	private FBGetListSizeThread mFBGetListSizeThread = null;
	private FBSearchThread mFBSearchThread;
	private String mZipDestPath = null;
	private String mCurrentZipPath;
	private FileZipWorker.zipOperation mZipOperation;
	private ProgressDialog mProgressDialog = null;	
	private DrmManagerClient mDrmManagerClient = null;

	private boolean bIsSimpleList = false;		
	private boolean bIsShowHiddenDirs = false;
	private boolean bIsHideFileExtensions = false;
	/**
	 * Selection mode flag. The six flags below it record which action the multi-select confirm
	 * button will run; outMultiSelMode does not clear them, while browseTo, upLevel,
	 * destroyActionMode and enterMutilOperationState(false) do.
	 */
	private boolean bIsSelMode = false;
	private boolean bIsInstallMode = false;
	private boolean bIsCopyMode = false;
	private boolean bIsCutMode = false;
	private boolean bIsDelMode = false;
	private boolean bIsZipMode = false;
	private boolean bIsUnZipMode = false;
	private boolean bIsAsec = true;
	private boolean bIsAsecImage = false;
	private boolean bIsCut = false;
	private boolean bIsSortModified = false;
	/**
	 * True from the start of a sort until its "update_over" arrives, which is how mHandler tells
	 * sort completion from the completion of a file operation.
	 */
	private boolean bIsSorting = false;
	private boolean bIsSearch = false;
	private boolean bIsInSearchView = false;
	private boolean bIsUnZiping = false;
	private boolean mReset = false;
	private boolean bIsMultiOperationState = false;
	private boolean bIsCopyNow = false;
	private boolean bIsZipState = false;
	private boolean bIsPasteCagegoryFile = false;
	/**
	 * True when the list view carries the search field as its first row, so list positions are
	 * shifted by one except in the image grid.
	 */
	private boolean bIsHasSearch = true;
	private boolean bHasScrolled = false;
	private boolean bIsCleanMode = false;
	/**
	 * Set in onDetach; mHandler then drops every message, so late worker results do not touch a
	 * detached fragment.
	 */
	private boolean bIsDetached = false;
	private boolean bModifiedMode = false;
	
	private MediaStoreHelper mMediaStoreHelper = null;


	/**
	 * Stores the mode name under "FileMode" and, only when the item and its mount path are
	 * non-null, that path under "FilePath" in the arguments bundle.
	 */
	public static FileDetailListFragment newInstance(
			FileGlobal.fTypeMode mode,HomeListItem homeListItem) {
		FileDetailListFragment f = new FileDetailListFragment();
		Bundle args = new Bundle();
		args.putString("FileMode", (mode.toString()));
		if( homeListItem != null && homeListItem.getMountPath() != null){
			args.putString("FilePath", (homeListItem.getMountPath()));
		}
		f.setArguments(args);
		return f;
	}
	
	/**
	 * Switches the fragment to another card or category. bModifiedMode records whether the mode
	 * changed, which makes initFBListManager start from the first check state instead of keeping
	 * the old one.
	 */
	public void updataFileList(FileGlobal.fTypeMode mode,HomeListItem homeListItem){
		if( mTypeMode != mode ){
			bModifiedMode = true;
		}else{
			bModifiedMode = false;
		}
		mTypeMode = mode;
		Log.v("FileBrowser", "updataFileList begin");
		outMultiSelMode();
		// The filter thread reads this snapshot under the same lock, so it is cleared inside
		// synchronized to avoid racing a running filter.
		synchronized( mFileListSrc ){ mFileListSrc.clear(); }
		if( mode != fTypeMode.FB_CARD  && mode != fTypeMode.FB_CARD2){
			if( mode == fTypeMode.FB_BOOKMARK ){
				mMode = fbMode.FB_BOOKMARK;
				gotoBookMarkView();
				mActivity.setProgressBarIndeterminateVisibility(false); 
			}else if( mode == fTypeMode.FB_QUICK ){
				mMode = fbMode.FB_QUICKDIR;
				gotoQuickDirView();
				mActivity.setProgressBarIndeterminateVisibility(false); 
			}else if( mode == fTypeMode.FB_HISTORY ){
				mMode = fbMode.FB_HISTORY;
				gotoHistoryView();
				mActivity.setProgressBarIndeterminateVisibility(false); 
			}else{
				mMode = fbMode.FB_NATIVE;
				// The old list is handed to a release thread before mFileList is replaced, and the
				// thread is only started after the new category list is in place.
				FBReleaseFileListThread  releaseFileListThread = 
					new FBReleaseFileListThread(mFileList);
				mFileList = getCategoryFileList(mode);
				releaseFileListThread.start();
				mCurrentDirectory = Util.getNativeSdCardPath(this.mActivity);
				// Sorting is asynchronous; the list is shown when the sort worker's "update_over"
				// reaches mHandler.
				sortFileList();
				showCategorySubDirBtnTitle();
				if( Util.isMediaScannerScanning(mActivity) ){
					mActivity.setProgressBarIndeterminateVisibility(true); 	
				}else{
					mActivity.setProgressBarIndeterminateVisibility(false);	
				}
				initFBListManager();
			}
		}else{
			mHomeListItem = homeListItem;
			mCurrentDirectory = null;
			if( mHomeListItem != null ){
				mCurrentDirectory = mHomeListItem.getMountPath();
			}
			if(mCurrentDirectory != null){
				// The home item's mount path is replaced by the root of the storage holding the
				// current directory.
				mHomeListItem.setMountPath(Util.getRootPath(getActivity(),mCurrentDirectory));
			}
			mMode = fbMode.FB_NATIVE;
			browseTo(mCurrentDirectory,0);
			mActivity.setProgressBarIndeterminateVisibility(false); 	
		}

		showSliderDraw();
		if( FileGlobal.bISCANCONNECTNET ){
			AnalyticsTracker.getInstance().trackEvent(Util.getReaperAnalyticsCategory(mTypeMode), "Enter", null, 0);
		}
		reInitSearchText();
		mActivity.invalidateOptionsMenu();
		
	}

	/**
	 * FileBrowserActivity keeps the category workers; another host (FileCategoryActivity) keeps
	 * none, so the category is read here.
	 */
	private List<ListItem> getCategoryFileList(FileGlobal.fTypeMode mode) {
		if (mActivity instanceof FileBrowserActivity) {
			return ((FileBrowserActivity)mActivity).getFileList(mode);
		}
		// A host other than FileBrowserActivity gets the category list by running an
		// InitCategoryWorker directly and reading its result as soon as work returns.
		InitCategoryWorker worker = new InitCategoryWorker(true, mode.ordinal());
		worker.work(mActivity);
		return worker.getFileList();
	}

	public boolean isSelMode() {
		return bIsSelMode;
	}

	/** Checks every row (the selection mode's select-all). */
	public void selAll() {
		selAllList(true);
		if (mFBListAdapter != null) {
			mFBListAdapter.notifyDataSetChanged();
		}
	}

	public void outSelMode() {
		if (bIsSelMode) {
			outMultiSelMode();
		}
	}

	/** Whether the list shows a category (pictures, music, … recent) rather than a folder. */
	public boolean isFromCategory() {
		return Util.isCategoryMode(mTypeMode);
	}

	/**
	 * Puts the category's name on the first breadcrumb button and hides the other six. Modes
	 * without their own label fall back to the music label set before the checks.
	 */
	private void showCategorySubDirBtnTitle(){
		String subDir = getString(R.string.File_Music);
		if( mTypeMode == fTypeMode.FB_MUSIC ){
			subDir = getString(R.string.File_Music);
		}else if( mTypeMode == fTypeMode.FB_IMAGE ){
			subDir = getString(R.string.File_Pictures);						
		}else if( mTypeMode == fTypeMode.FB_VIDEO ){
			subDir = getString(R.string.File_Videos);						
		}else if( mTypeMode == fTypeMode.FB_APP ){
			subDir = getString(R.string.File_App);						
		}else if( mTypeMode == fTypeMode.FB_DOC ){
			subDir = getString(R.string.File_Doc);						
		}else if( mTypeMode == fTypeMode.FB_BOOKMARK ){
			subDir = getString(R.string.File_collection);						
		}else if( mTypeMode == fTypeMode.FB_QUICK ){
			subDir = getString(R.string.File_QuickDir);						
		}else if( mTypeMode == fTypeMode.FB_COMPRESS ){
			subDir = getString(R.string.File_Compression);	
		}
		
    	HorizontalScrollView dirPosScroll = (HorizontalScrollView)mActivity.findViewById(R.id.dirPosbutton);
    	
		mSubDirButton[0].setText(subDir);
		mSubDirButton[0].setTextColor(Color.WHITE);
    	if( FileBrowserActivity.bIs1080P ){
    		mSubDirButton[0].setTextSize(22.0f);
    	}else{
			mSubDirButton[0].setTextSize(20.0f);
    	}
		mSubDirButton[0].setVisibility(View.VISIBLE);
		mSubDirButton[0].setTag(0);
		
		// The button is first given the normal width, scrolled into view, then widened to the
		// width used for the current level.
		ViewGroup.LayoutParams editPara = mSubDirButton[0].getLayoutParams();
		editPara.width = FileGlobal.subDirBtnWidth;
		mSubDirButton[0].setLayoutParams(editPara);
		
    	dirPosScroll.requestChildFocus(mSubDirButton[0], mSubDirButton[0]);
		ViewGroup.LayoutParams editPara1 = mSubDirButton[0].getLayoutParams();
		editPara1.width = FileGlobal.subDirBtnCurrentWidth;
		mSubDirButton[0].setLayoutParams(editPara1);
		for( int i = 1;i < 7;i++ ){
			mSubDirButton[i].setVisibility(View.GONE);
		}
	}
	
	/**
	 * The cast throws ClassCastException when the activity does not implement
	 * OnBackToHomeListListener; that case leaves the listener null and is only logged.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		bIsDetached = false;
        try {
        	mBackToHomeListListener = (OnBackToHomeListListener) activity;
        } catch (ClassCastException e) {
        	mBackToHomeListListener = null;
            Log.v("FileBrowser", "onAttach the activity is not implement the OnHomeListSelectedListener");
        }
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = inflater.inflate(R.layout.detailmain, container,false);
		return mView;
	}

	/**
	 * initCom must run first, since it creates mBookMark and mHistory, which the two load calls
	 * use, and sCategoryArray, which checkCategoryExistence walks.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        
		initCom();
		loadBookMarkPreferences();
		loadHistoryPreferences();
		checkCategoryExistence();
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * Remembers the scroll position so the rebuild triggered from onResume can restore it.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mSelPosNow = mListView.getFirstVisiblePosition();
	}

	/**
	 * For card folders the list is reloaded on every resume so changes made outside the app
	 * appear. Skipped while a search view, archive, sort, selection or zip is active, and when the
	 * folder no longer exists.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		if( mTypeMode == fTypeMode.FB_CARD || mTypeMode == fTypeMode.FB_CARD2 ){
			if( (!bIsInSearchView) && (!bIsUnZiping) && (!bIsSorting) && !bIsSelMode 
					&& !bIsZipState){
				if( FileOperation.isExists(mCurrentDirectory) && FileOperation.isDirectory(mCurrentDirectory)){
					browseTo(mCurrentDirectory,0);
				}
			}	
		}	
		else if( Util.sLENOVODRMAPP && mFBListAdapter != null ){
			mFBListAdapter.notifyDataSetChanged();
		}
	}

    @Override
    public void onStop() {
    	Log.v("FileBrowser", "FileDetailListFragment onDestroy ");
    	super.onStop();
    }	
    
    @Override
    public void onDetach() {
    	super.onDetach();
    	bIsDetached = true;
    	Log.v("FileBrowser", "FileDetailListFragment onDetach bIsDetached = " + bIsDetached);
    }    
    
    /**
     * Cancels the first running worker, frees the adapter and list manager, persists bookmarks and
     * history, and deletes the /sdcard/.FileBrowser/ folder before the platform teardown.
     */
    @Override
    public void onDestroy() {
    	Log.v("FileBrowser", "FileDetailListFragment onDestroy ");
    	if( mProDiag != null ){
    		mProDiag.showProgress(false);
    	}
    	if( mComplexOperationList != null && mComplexOperationList.size() > 0  ){
    		FBProgressWorker progressWorker = mComplexOperationList
    		.get(0);
    		progressWorker.onCancel();
    	}
    	if( mFBListAdapter != null ){
    		mFBListAdapter.freeRes();
    		mFBListAdapter = null;
    	}
    	if( mFBListManagerBase != null ){
    		mFBListManagerBase.freeRes();
    	}
    	storeBookMarkPreferences();
    	storeHistoryPreferences();
    	Util.deleteFolder("/sdcard/.FileBrowser/");

    	super.onDestroy();
    }	
    
    /**
     * No options menu is prepared when the activity was started to pick content or when quick
     * folders are shown; onCreateOptionsMenu uses the same test.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu){
    	super.onPrepareOptionsMenu(menu);
    	if( (!FileGlobal.bISGETCONTENT) && ( mTypeMode != fTypeMode.FB_QUICK ) ){
    		prepareOnPrepareOptionsMenu(menu);
    	}
    }

	@Override
	public void onCreateOptionsMenu(Menu menu,MenuInflater inflater){
		super.onCreateOptionsMenu(menu,inflater);
        if( (!FileGlobal.bISGETCONTENT) && ( mTypeMode != fTypeMode.FB_QUICK ) ){
        	prepareOnCreateOptionsMenu(menu);
        }
	}

	
	/**
	 * Shows or hides the items added by prepareOnCreateOptionsMenu, looked up by fixed ids: 1
	 * sort, 2 global search, 3 and 20 unzip here, 6 settings, 7 new folder, 8 copy, 9 cut, 10 zip,
	 * 11 delete, 14 paste, 19 quit, 21 cancel, 22 OK, 23 about, 24 the More submenu, 25 install,
	 * 26 clean mode, 27 leave clean mode.
	 */
	public void prepareOnPrepareOptionsMenu(Menu menu){
        boolean bIsSdcard = isInSdcardMode();
    	if( mCheckedCount > 0){

    	}
    	int menuStyle = MenuItem.SHOW_AS_ACTION_ALWAYS;
		// Item 27 is added first on every build, so its absence means no menu was built by this
		// fragment and nothing is adjusted.
		MenuItem toolBtnItem = menu.findItem(27);
		if( toolBtnItem == null ){
			return;
		}
		// In clean mode only the "leave clean mode" item is shown
		if( bIsCleanMode ){
			toolBtnItem.setShowAsAction(menuStyle);
			toolBtnItem.setVisible(true);
			return;
		}
		// Most actions below are hidden while a selection, an open archive, a search result view
		// or the paste state is active, since each of those states drives its own action bar
		// buttons.
		toolBtnItem.setVisible(false);
		
        if( Util.sLENOVODRMAPP && mCheckedCount == 1 ){
            ListItem itemChecked = null;
            for( int i = 0;i < mFileList.size();i++){
            	if( mFileList.get(i).isSelectable() ){
            		itemChecked = mFileList.get(i);
            		break;
            	}
            }
            if(itemChecked != null ){
    	        FileStr.isDrmFile(itemChecked.getCompleteText());
            }
        }
		
		if(menu != null) {
			if( !FileGlobal.bISPAD ){
				menuStyle = MenuItem.SHOW_AS_ACTION_ALWAYS;
			}
			MenuItem menuItem;
			menuItem = menu.findItem(1);
			if (menuItem != null) {
				if ((mMode == fbMode.FB_NATIVE) && !bIsSelMode && !bIsUnZiping 
						&& !bIsInSearchView && !bIsMultiOperationState){
					menuItem.setVisible(true);
				}else{
					menuItem.setVisible(false);
				}
			}
			menuItem = menu.findItem(2);
			if (menuItem != null) {
				if (bIsSdcard && (mMode == fbMode.FB_NATIVE) && !bIsSelMode && !bIsUnZiping 
						&& !bIsInSearchView && !bIsMultiOperationState && !FileGlobal.bISGETDOWNLOADPATH){
					menuItem.setVisible(true);
				}else{
					menuItem.setVisible(false);
				}
			}
			menuItem = menu.findItem(3);
			if (menuItem != null) {
				if ((mMode != fbMode.FB_HOME) && (bIsUnZiping) && !bIsSelMode
						&& !bIsInSearchView && !bIsMultiOperationState && !FileGlobal.bISGETDOWNLOADPATH){
					menuItem.setVisible(true);
				}else{
					menuItem.setVisible(false);
				}
			}
			
			menuItem = menu.findItem(25);
			if (menuItem != null) {
				if ((mTypeMode == FileGlobal.fTypeMode.FB_APP) && !bIsSelMode 
						&& !bIsUnZiping && !bIsInSearchView && !bIsMultiOperationState 
						&& Util.isInstallSystemLocation(mActivity)){
					menuItem.setVisible(true);
				}else{
					menuItem.setVisible(false);
				}
			}
			
			menuItem = menu.findItem(8);
			if (menuItem != null) {
				if ((mMode != fbMode.FB_HOME) && (mMode != fbMode.FB_BOOKMARK)&& (mMode != fbMode.FB_HISTORY)
						&& !bIsSelMode && !bIsUnZiping && !bIsInSearchView && !bIsMultiOperationState
						 && !FileGlobal.bISGETDOWNLOADPATH){
					menuItem.setVisible(true);
				}else{
					menuItem.setVisible(false);
				}
			}
			menuItem = menu.findItem(9);
			if (menuItem != null) {
				if ((mMode != fbMode.FB_HOME) && (mMode != fbMode.FB_BOOKMARK) && (mMode != fbMode.FB_HISTORY)
						&& !bIsSelMode && !bIsUnZiping && !bIsInSearchView && !bIsMultiOperationState
						&& !FileGlobal.bISGETDOWNLOADPATH){
					menuItem.setVisible(true);
				}else{
					menuItem.setVisible(false);
				}
			}
			menuItem = menu.findItem(10);
			if (menuItem != null) {
				if ((mMode != fbMode.FB_HOME) && (mMode != fbMode.FB_BOOKMARK) && (mMode != fbMode.FB_HISTORY)
						&& !bIsSelMode && !bIsUnZiping && !bIsInSearchView && !bIsMultiOperationState
						&& !FileGlobal.bISGETDOWNLOADPATH){
					menuItem.setVisible(true);
				}else{
					menuItem.setVisible(false);
				}
			}
			menuItem = menu.findItem(11);
			if (menuItem != null) {
				if ((mMode != fbMode.FB_HOME) && !bIsSelMode && !bIsUnZiping && !bIsInSearchView
					&& !bIsMultiOperationState
					&& !FileGlobal.bISGETDOWNLOADPATH){
					menuItem.setVisible(true);
				}else{
					menuItem.setVisible(false);
				}
			}
			
			menuItem = menu.findItem(6);
			if (menuItem != null) {
				if ((mMode == fbMode.FB_NATIVE) && !bIsSelMode 
					&& !bIsUnZiping && !bIsInSearchView && !bIsMultiOperationState ){
					menuItem.setVisible(true);
				}else{
					menuItem.setVisible(false);
				}
			}
			
			menuItem = menu.findItem(7);
			if (menuItem != null) {
				if (bIsSdcard && (mMode == fbMode.FB_NATIVE) && !bIsSelMode 
						&& !bIsUnZiping && !bIsInSearchView && !bIsMultiOperationState ){
					menuItem.setVisible(true);
				}else{
					menuItem.setVisible(false);
				}
			}

			// Paste shows only in the paste state and is disabled on lists that have no target
			// folder: home, bookmarks, history and quick folders.
			menuItem = menu.findItem(14);
			if (menuItem != null) {
				if ( bIsMultiOperationState ){
				menuItem.setShowAsAction(menuStyle);
				menuItem.setVisible(true);
				if( (mMode == fbMode.FB_HOME) || (mMode == fbMode.FB_BOOKMARK) || (mMode == fbMode.FB_HISTORY)
						|| (mMode == fbMode.FB_QUICKDIR) ){
					menuItem.setEnabled(false);
				}else{
					menuItem.setEnabled(true);
				}
				   
				}else{
					menuItem.setVisible(false);
				}
			}


			menuItem = menu.findItem(20);
			if (menuItem != null) {
				if (bIsSdcard && (mMode == fbMode.FB_NATIVE) 
						&& bIsUnZiping && bIsSelMode && !bIsInSearchView 
						&& !bIsMultiOperationState
						&& !FileGlobal.bISGETDOWNLOADPATH){
					menuItem.setVisible(true);
				}else{
					menuItem.setVisible(false);
				}
			}
			

			menuItem = menu.findItem(19);
			if (menuItem != null) {
				if (!bIsSelMode && !bIsMultiOperationState
						&& !FileGlobal.bISGETDOWNLOADPATH){
					menuItem.setVisible(true);
				}else{
					menuItem.setVisible(false);
				}
			}
	
	
	        toolBtnItem = menu.findItem(24);
			if( toolBtnItem != null ){
				if( (mMode == fbMode.FB_NATIVE) && !bIsSelMode 
						&& !bIsUnZiping && !bIsInSearchView 
						&& !bIsMultiOperationState){
					toolBtnItem.setVisible(true);
				}else{
					toolBtnItem.setVisible(false);
				}
			}
			
	        toolBtnItem = menu.findItem(23);
			if( toolBtnItem != null ){
				if( (mMode == fbMode.FB_HOME) && !bIsSelMode 
						&& !bIsMultiOperationState && !FileGlobal.bISGETDOWNLOADPATH && FileGlobal.bISCANCONNECTNET ){
					toolBtnItem.setVisible(true);
				}else{
					toolBtnItem.setVisible(false);
				}
			}
			
	        toolBtnItem = menu.findItem(26);
			if( toolBtnItem != null ){
				if( isInSdcardMode() && !bIsSelMode 
						&& !bIsMultiOperationState  && !FileGlobal.bISGETDOWNLOADPATH){
					toolBtnItem.setVisible(true);
				}else{
					toolBtnItem.setVisible(false);
				}
			}
			
			// Cancel shows in the paste state, where it leaves that state, and while picking a
			// download path, where it closes the activity.
			toolBtnItem = menu.findItem(21);
			if( toolBtnItem != null ){
				
				if( bIsMultiOperationState  || FileGlobal.bISGETDOWNLOADPATH){
					toolBtnItem.setShowAsAction(menuStyle);
					toolBtnItem.setVisible(true);
				}else{
					toolBtnItem.setVisible(false);
				}
			}
			
			// OK shows only while picking a download path; selecting it returns mCurrentDirectory
			// to the caller.
			toolBtnItem = menu.findItem(22);
			if( toolBtnItem != null ){
				
				if( FileGlobal.bISGETDOWNLOADPATH  ){
					toolBtnItem.setShowAsAction(menuStyle);
					toolBtnItem.setVisible(true);
				}else{
					toolBtnItem.setVisible(false);
				}
			}			


		}
	}
	
	/**
	 * Rebuilds the whole menu each time. In clean mode only item 27 is added; otherwise every item
	 * is added and visibility is left to prepareOnPrepareOptionsMenu. Ids must match the cases in
	 * prepareOnOptionsItemSelected.
	 */
	private void prepareOnCreateOptionsMenu(Menu menu){
		MenuItem menuItem;         
		menu.clear();
		menuItem = menu.add(Menu.NONE, 27, Menu.NONE, getString(R.string.File_Out_CleanMode));
		if( !bIsCleanMode ){
			menuItem = menu.add(Menu.NONE, 3, Menu.NONE, getString(R.string.File_UnZipHere));
			menuItem.setIcon(R.drawable.menu_zip);		
			
			menuItem = menu.add(Menu.NONE, 25, Menu.NONE, getString(R.string.File_Install));
			
			menuItem = menu.add(Menu.NONE, 8, Menu.NONE, getString(R.string.File_copy));
			menuItem.setIcon(R.drawable.menu_copy);
	
			menuItem = menu.add(Menu.NONE, 9, Menu.NONE, getString(R.string.File_cut));
			menuItem.setIcon(R.drawable.menu_cut);
	
			menuItem = menu.add(Menu.NONE, 10, Menu.NONE, getString(R.string.File_zip));
			menuItem.setIcon(R.drawable.menu_zip);
	
			menuItem = menu.add(Menu.NONE, 11, Menu.NONE, getString(R.string.File_delete));
			menuItem.setIcon(R.drawable.menu_delete);


			menuItem = menu.add(Menu.NONE, 20, Menu.NONE, getString(R.string.File_UnZipHere));
			menuItem.setIcon(R.drawable.menu_zip);

			menuItem = menu.add(Menu.NONE, 14, Menu.NONE, getString(R.string.File_paste));
			
			menuItem = menu.add(Menu.NONE, 7, Menu.NONE, getString(R.string.File_newFolder));
			menuItem.setIcon(R.drawable.menu_newfolder);
			
			menuItem = menu.add(Menu.NONE, 22, Menu.NONE, getString(R.string.File_Ok));
								
			menuItem = menu.add(Menu.NONE, 21, Menu.NONE, getString(R.string.File_Cancel));
			
			menuItem = menu.add(Menu.NONE, 23, Menu.NONE, getString(R.string.File_About));
			menuItem.setIcon(R.drawable.menu_cut);
			
			// The submenu holds sort, global search, settings and clean mode under group 1,
			// reusing ids 1, 2, 6 and 26, which are handled like top-level ids.
			SubMenu sub = menu.addSubMenu(Menu.NONE, 24, Menu.NONE, getString(R.string.File_More));   
			sub.clear();
			menuItem = sub.add(1, 1, Menu.NONE, getString(R.string.File_sort));
			menuItem = sub.add(1, 2, Menu.NONE, getString(R.string.File_searchall));
			menuItem = sub.add(1, 6, Menu.NONE, getString(R.string.File_set));
			menuItem = sub.add(1, 26, Menu.NONE,getString(R.string.File_CleanMode));                                           

			menuItem = menu.add(Menu.NONE, 19, Menu.NONE, getString(R.string.File_quit));
			menuItem.setIcon(R.drawable.menu_exit);
		}
		
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		
        return prepareOnOptionsItemSelected(item);
	}
	
	/**
	 * Before any action, checked rows are copied into mSelFileList and the copy highlight is
	 * cleared. Ids 3, 8, 9, 10, 11 and 25 only set a mode flag and enter selection mode; the
	 * action itself runs when the multi-select confirm button is pressed.
	 */
	public boolean prepareOnOptionsItemSelected(MenuItem item) {

		if( bIsSelMode ){	
			prepareSelList(-1);
		}
		outCopyNowItems();
		bIsCopyNow = false;
        switch (item.getItemId()) {
			case 1:
				SortPrepare();
	       		break;
       		case 2:
       			if(mMode == fbMode.FB_NATIVE){
	       			SearchPrepare();
       			}
	       		break;
			case 3:
				bIsUnZipMode = true;
                if( getVisibalListView().getCount() > 0 ){
                    intoMultiSelMode();
                }
				break;
       		case 6:
       		{
				Intent intent = new Intent(
						mActivity,
						com.lenovo.FileBrowser.setting.FileSettingActivity.class);
				// Request code 2 makes onActivityResult re-read the settings when the settings
				// screen returns.
				startActivityForResult(intent, 2);
				if( FileGlobal.bISCANCONNECTNET ){
					AnalyticsTracker.getInstance().trackEvent(Util.getReaperAnalyticsCategory(mTypeMode), "Setting", null, 0);
				}	       		
       		}
	       		break;
       		case 7:
       			NewFilePrepare();
	       		break;
	        // Copy, cut, zip, delete and install enter selection mode only when the visible list
	        // view reports rows.
	        case 8:
                if( getVisibalListView().getCount() > 0 ){
                    bIsCopyMode = true;
                    intoMultiSelMode();
                }
	        	break;
	        case 9:
                if( getVisibalListView().getCount() > 0 ){
                    bIsCutMode = true;
                    intoMultiSelMode();
                }
	        	break;
	        case 10:
                if( getVisibalListView().getCount() > 0 ){
                    bIsZipMode = true;
                    intoMultiSelMode();
                }
	        	break;
	        case 11:
                if( getVisibalListView().getCount() > 0 ){
                    bIsDelMode = true;
                    intoMultiSelMode();
                }
	        	break;        	
	        case 12:
	        	if( mSelFileList.size() > 0 ){
	        		bIsCut = false;
	        		prepareClipBoardList();
	        	}else{
	        		showMessage(R.string.File_NoSelItem);
	        	}
	        	break;
	        case 13:
	        	if( mSelFileList.size() > 0 ){
	        		bIsCut = true;
	        		prepareClipBoardList();
	        	}else{
	        		showMessage(R.string.File_NoSelItem);
	        	}
	        	break;
	        case 14:
	        	preparePaste();
	        	break;
	        case 15:
	        	if( mSelFileList.size() > 0 ){
	        		deleteAsk();
	        	}else{
	        		showMessage(R.string.File_NoSelItem);
	        	}
	        	break;
	        case 16:
	        	if( mCheckedCount == mFileList.size() ){
	        		for( int i = 0;i < mFileList.size();i++ ){
	        		}
	        	}else{
	        		for( int i = 0;i < mFileList.size();i++ ){
	        		}
	        	}
	        	mFBListAdapter.notifyDataSetChanged();
	        	break;
	        case 17:
        		selAllList(false);
        		mFBListAdapter.notifyDataSetChanged();
	        	break;
	        case 18:
	        	if( mSelFileList.size() > 0 ){
	        		prepareZip();
	        	}else{
	        		showMessage(R.string.File_NoSelItem);
	        	}
	        	break;
	        case 19:
				mActivity.finish();
	        	break;	     
	        case 20:
	        	// Inside an open archive this extracts only the selected entries (unZipSubDir);
	        	// its progress dialog cancels through UnZiponProgressCancel.
	        	if( mSelFileList.size() > 0 ){
		        	if( bIsUnZiping ){
		            	prepareSelList(-1);
		            	mFileZipWorker.setZipOperation(zipOperation.unZipSubDir, mSelFileList,mFileList);
		        		mProDiag = new ProgressDiag(getActivity(),null);
		        		mProDiag.setOnProgressCancel(UnZiponProgressCancel);
		        		mProDiag.showProgressDiag();
		            	mZipOperation = zipOperation.unZipSubDir;
		            	mFBProgressDialog = new FBProgressDialog(getActivity(),mFileZipWorker);
		            	mFBProgressDialog.start();		        	
		        	}	        		
	        	}else{
	        		showMessage(R.string.File_NoSelItem);
	        	}
	        	break;  
	        case 21:
	        	if( FileGlobal.bISGETDOWNLOADPATH ){
	        		mActivity.finish();
	        	}else{
	        		enterMutilOperationState(false);
	        	}
	        	break;  
	        // Returns the current folder as the "download path" extra and ends the process with
	        // System.exit(0) after finishing the activity.
	        case 22:
	        	Intent okIntent = new Intent ();
	        	okIntent.putExtra("download path", mCurrentDirectory);
                mActivity.setResult(Activity.RESULT_OK,okIntent);
                mActivity.finish();
                System.exit(0);
	        	break;  
	        case 23:
				Intent intent = new Intent(
						mActivity,
						FileAboutActivity.class);
				startActivity(intent);
	        	break;  
			case 25:
                if( getVisibalListView().getCount() > 0 ){
                    bIsInstallMode = true;
                    intoMultiSelMode();
                }
				break;	
			case 26:
				enterCleanMode();
				break;
			case 27:
				outCleanMode();
				break;	
        }
        return false;
    }
	
    /**
     * Clears mSelFileList, puts the multi-select bar into the action bar, shows check boxes in the
     * adapter and disables the filter field until outMultiSelMode.
     */
    public void intoMultiSelMode(){
        bIsSelMode = true;
        if( !bIsSelMode ){
        	selAllList(false);
        }else{
        	mSelFileList.clear();
        }
        getActivity().getActionBar().setCustomView(mMulSelView);
        mFBListAdapter.setIsMulSelect(bIsSelMode);
        updateMultiView(true);
        reInitSearchText();
        showSliderDraw();
		if(mFBListAdapter != null){
			mFBListAdapter.notifyDataSetChanged();
        }
		mActivity.invalidateOptionsMenu();
		mSearchEditText.setEnabled(false);    	
    }
    /**
     * Unchecks every row, restores the action bar and re-enables the filter field. The action
     * flags stay set, so callers that read them afterwards still know which action was chosen.
     */
    private void outMultiSelMode(){
        bIsSelMode = false;
		selAllList(false);
		mActivity.invalidateOptionsMenu();
		getActivity().getActionBar().setCustomView(null);
		if(mFBListAdapter != null){
			mFBListAdapter.setIsMulSelect(false);
        	mFBListAdapter.notifyDataSetChanged();
        }
		updateMultiView(false);
		mCheckedCount = 0;
		reInitSearchText();
        showSliderDraw();
		mSearchEditText.setEnabled(true);  		
    }
	
	 /**
	  * A context menu opens only on a folder list with no selection, paste, search, clean-mode or
	  * picking state active. The long-pressed row is offset by the search header; for example,
	  * info.position 3 in the list view is row 2 of mFileList, and position 0 is the header
	  * itself.
	  */
	 @Override
	 public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		 super.onCreateContextMenu(menu, v, menuInfo);
		 if( !bIsCleanMode && (mMode != fbMode.FB_HOME) && !bIsInSearchView && !bIsMultiOperationState &&
				 !bIsInstallMode && !bIsCopyMode && !bIsCutMode && !bIsDelMode  
				 && !bIsZipMode && !bIsUnZipMode && !FileGlobal.bISGETCONTENT && !FileGlobal.bISGETDOWNLOADPATH ){
			 outCopyNowItems();
			 bIsCopyNow = false;
			 AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			 int iPos = info.position;
			 // The list view has the search field as its first row
			 if( bIsHasSearch && (mTypeMode != fTypeMode.FB_IMAGE) ){
				 if( iPos == 0 ){
					 return; 
				 }
				 iPos = info.position-1;
			 }
			 // In selection mode the menu acts on the checked rows and falls back to the
			 // long-pressed row when none is checked.
			 if( bIsSelMode ){
				prepareSelList(-1);
				if( mSelFileList.size() == 0 ){
					prepareSelList(iPos);
				}
			 }else{
				 prepareSelList(iPos);
			 }	
			 getMenuHelpArray(true);
			 for ( int i = 0; i < mMenuHelperArray.length; i++){
				 menu.add(0, i, 0, mMenuHelperArray[i]);
			 }
			 menu.setHeaderTitle(getString(R.string.File_oper));
		 }
	 }
	
	 /**
	  * Dispatches by comparing the item title with resource strings, so the titles built in
	  * getMenuHelpArray must match these checks exactly.
	  */
	 @Override
	 public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		 CharSequence title = item.getTitle();
		 String s = title.toString();
		 if( s.equals( getString(R.string.File_newFolder)) ){
			 NewFilePrepare();
		 }else if( s.equals( getString(R.string.File_copy)) ){
			 bIsCut = false;
			 prepareClipBoardList();
		 }else if( s.equals( getString(R.string.File_cut)) ){
			 bIsCut = true;
			 prepareClipBoardList();
		 }else if( s.equals( getString(R.string.File_paste)) ){
			 preparePaste();
		 }else if( s.equals( getString(R.string.File_delete)) ){
			 deleteAsk();
		 }else if( s.equals( getString(R.string.File_DeleteBookmark)) ){
			 deleteAsk();
		 }else if( s.equals( getString(R.string.File_rename)) ){
			 prepareReanme();
		 }else if( s.equals( getString(R.string.File_Bookmark)) ){
			 prepareBookMark();
		 }else if( s.equals( getString(R.string.File_zip)) ){
			 prepareZip();
		 }else if( s.equals( getString(R.string.File_UnZipHere)) ){
			 // Inside an open archive, "unzip here" extracts the selected entries under a spinner;
			 // outside, it extracts the whole selected archive into the current folder.
			 if(bIsUnZiping ){
	        	mFileZipWorker.setZipOperation(zipOperation.unZipSubDir, mSelFileList,mFileList);
	        	mZipOperation = zipOperation.unZipSubDir;
	        	mProgressDialog = ProgressDialog.show(mActivity,"",
	        			getString(R.string.File_Loading),true,false);
	        	mFBProgressDialog = new FBProgressDialog(mActivity,mFileZipWorker);
	        	mFBProgressDialog.start();
			 }else{
				 prepareUnZip(mCurrentDirectory,zipOperation.unZipFun);
			 }
		 }
		 else  if ( s.startsWith(getString(R.string.File_UnZipto)) )
		 {
			 // The destination folder is the archive name minus its last four characters; for
			 // example "photos.zip" extracts into mCurrentDirectory + "/photos".
			 String zipName = mSelFileList.get(0).getText();
			 prepareUnZip(mCurrentDirectory + "/" + zipName.substring(0, zipName.length() - 4), zipOperation.unZipFun);
		 }
		 else if ( s.equals( getString(R.string.File_send)))
		 {
			 prepareSend();
		 }
		 else if ( s.equals( getString(R.string.File_attr)) )
		 {
			 AttributePrepare();	 
		 }


	     return true;
	 }

	/**
	 * The four helpers below delegate to mHistory and mBookMark: loading calls init() and storing
	 * calls restore(). Storing follows each change and happens again in onDestroy.
	 */
	private void loadHistoryPreferences(){
		mHistory.init();
	}
	
	private void storeHistoryPreferences(){
		mHistory.restore();
	}
	private void loadBookMarkPreferences(){
		mBookMark.init();
	}
	
	private void storeBookMarkPreferences(){
		mBookMark.restore();
	}
	

	/**
	 * Builds helpers and settings, wires both list views, then the breadcrumb and multi-select
	 * controls, then the lists and mHandler. The activity views looked up here exist because this
	 * runs from onActivityCreated.
	 */
	private void initCom(){
		mBookMark = new BookMark(mActivity);
		mHistory = new History(mActivity);
		mSetting = new FileSharedPreference(this.mActivity);
		mMediaStoreHelper = new MediaStoreHelper(this.mActivity, new Handler());
		
	    initSetting();
	    initFBListManager();
	    mListView = (ListView)mView.findViewById(R.id.myList);
	    mListView.setVisibility(View.VISIBLE);
	    mListView.setOnScrollListener(this);
	    mListView.setOnItemClickListener(onItemClickListener);
	    registerForContextMenu(mListView);

	    mGridView = (GridView)mView.findViewById(R.id.myGrid);
	    mGridView.setVisibility(View.GONE);
	    mGridView.setOnScrollListener(this);
	    mGridView.setOnItemClickListener(onItemClickListener);
	    registerForContextMenu(mGridView);

        mSearchTextView = LayoutInflater.from(this.mActivity).inflate(R.layout.searchtext, null);
	    mSearchEditText = (EditText) mSearchTextView.findViewById(R.id.fileSearchText);
	    mSearchEditText.addTextChangedListener(this);	    
	    // The search field becomes the list view's first row, which is why list positions are
	    // shifted by one elsewhere; the grid gets no header.
	    mListView.addHeaderView(mSearchTextView);
	     
	    bIsHasSearch = true;
	    mDirButton = (LinearLayout) mActivity.findViewById(R.id.bar_background );
	    setHasOptionsMenu(true);
	    if( Util.bIsHasThemeConfig() ){
	    }
	    mButtonRoot = (Button) mActivity.findViewById(R.id.root);
	    mButtonRoot.setOnClickListener(buttonListener);  
	    if( FileGlobal.bISPAD ){
	    	mButtonRoot.setVisibility(View.GONE);	    	
	    }

		mSubDirButton = new Button[] {
				(Button) mActivity.findViewById(R.id.dirbtn1),
                (Button) mActivity.findViewById(R.id.dirbtn2),
                (Button) mActivity.findViewById(R.id.dirbtn3),
                (Button) mActivity.findViewById(R.id.dirbtn4),
                (Button) mActivity.findViewById(R.id.dirbtn5),
                (Button) mActivity.findViewById(R.id.dirbtn6),
                (Button) mActivity.findViewById(R.id.dirbtn7)
            };

	     // Each breadcrumb button gets width 90, full height and a left margin of -20, so adjacent
	     // buttons overlap.
	     for ( int i = 0; i < mSubDirButton.length; i++ ){
			LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(new ViewGroup.MarginLayoutParams(90, -1));
 			mlp.setMargins(-20,0, 0, 0);
 			mSubDirButton[i].setOnClickListener(subDirButtonListener);
 			mSubDirButton[i].setLayoutParams(mlp);
	      }
	      
	    mMulSelView = LayoutInflater.from(this.mActivity).inflate(R.layout.conversation_list_multi_select_actionbar, null);
	    mMulti_sel = (RelativeLayout) mMulSelView.findViewById(R.id.multi_sel);	    
	    mCheckbox = (CheckBox) mMulSelView.findViewById(R.id.multi_check);
	    mBack = (ImageView) mMulSelView.findViewById(R.id.multi_back);
	    mMulti_status = (TextView) mMulSelView.findViewById(R.id.multi_status);
	    
	    mMul_Button_root = (LinearLayout) mActivity.findViewById(R.id.multi_button_root);
	    mMul_Button_sel = (Button) mActivity.findViewById(R.id.multi_button_sel);
	    mMul_Button_back = (Button) mActivity.findViewById(R.id.multi_button_back);
	    // The confirm button runs the action chosen when selection mode was entered. Install, copy
	    // and cut leave selection mode first; delete and zip stay in it until their dialogs
	    // confirm, and DeleteOkListener and zipOperationBegin leave it then.
	    mMul_Button_sel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if( bIsSelMode )	
                {   
					prepareSelList(-1);
                }
				if (mSelFileList.size() <= 0) 
				{
					showMessage(R.string.File_NoSelItem);
				} 
				else if( bIsInstallMode  )	 
                {
                	// mSelFileList holds clones made by prepareSelList, so unchecking the rows in
                	// outMultiSelMode leaves the selection used by the following size check
                	// intact.
                	outMultiSelMode();
					if( mSelFileList.size() > 0 ){
						prepareInstall();
					}                        	                	
                }
				else if( bIsCopyMode )
                {
                	outMultiSelMode();
                	if( mSelFileList.size() > 0 ){
                		bIsCut = false;
                		prepareClipBoardList();
                	}
                }
                else if( bIsCutMode )	 
                {
                	outMultiSelMode();
                	if( mSelFileList.size() > 0 ){
                		bIsCut = true;
                		prepareClipBoardList();
                	}                	                	
                }
                else if( bIsDelMode ){
                	if( mSelFileList.size() > 0 ){
                		deleteAsk();
                	}
                }
                else if( bIsZipMode ){
                	if( mSelFileList.size() > 0 ){
                		prepareZip();
                	}
                }
                else if( bIsUnZipMode ){
                	if( mSelFileList.size() > 0 ){
                		if( bIsUnZiping ){
			            	prepareSelList(-1);
			            	mFileZipWorker.setZipOperation(zipOperation.unZipSubDir, mSelFileList,mFileList);
			        		mProDiag = new ProgressDiag(getActivity(),null);
			        		mProDiag.setOnProgressCancel(UnZiponProgressCancel);
			        		mProDiag.showProgressDiag();
			            	mZipOperation = zipOperation.unZipSubDir;
			            	mFBProgressDialog = new FBProgressDialog(getActivity(),mFileZipWorker);
			            	mFBProgressDialog.start();		    
                		}
                	}
                }
			}
		});
	    mMul_Button_back.setOnClickListener(destroyActionMode);
	    
	    // Toggles between all and none: when every row is checked it clears them all, otherwise it
	    // checks them all, then refreshes the count text.
	    mCheckbox.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if( mCheckedCount == mFileList.size() ){
					selAllList(false);
				}else{
					selAllList(true);
				}
				updateMultiView(true);
				mFBListAdapter.notifyDataSetChanged();
			}
		});
	    mBack.setOnClickListener(destroyActionMode);
	    
	    mFileList = new ArrayList<ListItem>();
	    mSelFileList = new ArrayList<ListItem>();
	    mClipBoardList = new ArrayList<ListItem>();
	    mFileListSrc = new ArrayList<ListItem>();
	    mSubDirList = new ArrayList<subDirPara>();
	    
	    // Started workers are recorded here so cancel listeners and onDestroy can reach them.
	    mComplexOperationList = new ArrayList<FBProgressWorker>();
	    mCurrentDirectory =  FileGlobal.sROOTFOLDER;
		sCategoryArray = FileBrowserProvider.initPath();
		
		if(Util.sLENOVODRMAPP ) mDrmManagerClient = new DrmManagerClient(this.mActivity);  
		enterActionBarMode(false);
		
		// Receives messages from every worker and thread this fragment starts. Each message
		// carries one key in its data bundle, and the first key matched in this chain decides the
		// handling.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message paramMessage)
			{
				Bundle localBundle = paramMessage.getData();
				if( bIsDetached ){
					return;
				}
				String str = localBundle.getString("update_msg");
				if( str != null )
				{
					// While an unzip runs under the plain spinner, its first progress title swaps
					// that spinner for a cancellable ProgressDiag; later titles only update the
					// existing dialog.
					if( mProgressDialog != null && bIsUnZiping ){
						mProgressDialog.dismiss();
						mProgressDialog = null;
					    mProDiag = new ProgressDiag(mActivity,null);
					    mProDiag.setOnProgressCancel(UnZiponProgressCancel);
					    mProDiag.showProgressDiag();
					}else{
						mProDiag.setProgressTitle(str,0);
					}
				}else if( localBundle.getString("copy_error_subdir") != null ){
					showMessage(R.string.File_paste_dir_warning);
				}else if( localBundle.getString("copy_error") != null ){
					showMessage(R.string.File_PasteError);
				}else if( (str = localBundle.getString("update_max")) != null ){
					// Maximum and value arrive as decimal strings and are parsed with
					// Integer.parseInt, which throws NumberFormatException for non-numeric text.
					int i = Integer.parseInt(str);
					if( mProDiag != null ){
						mProDiag.setProgressMax(i);
					}
				}else if( (str = localBundle.getString("update_value")) != null ){
					int j = Integer.parseInt(str);
					if( mProDiag != null ){
						mProDiag.setProgressValue(j);
					}
				}else if( localBundle.getString("update_over") != null ){
					Log.v("FileBrowser", "handleMessage UPDATE_OVER");
					if( (!bIsSorting) ){
						if( mProDiag != null ){
							mProDiag.showProgress(false);
						}
						// Copy and zip run in the paste or zip state, which must end here so the
						// normal menu returns.
						if( bIsMultiOperationState || bIsZipState ){
							enterMutilOperationState(false);
						}
						bIsInstallMode = false;
						if( FileGlobal.mCLIPBOARDLIST != null ){
							FileGlobal.mCLIPBOARDLIST.clear();
							mActivity.invalidateOptionsMenu();						
						}
						if( isInSdcardMode() && !bIsSearch ){
							browseTo(mCurrentDirectory,
									mSelPosition);
						}							
					}else{
						if( mProgressDialog != null ){
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}						
						// App, image and video lists are handed to the list manager, which builds
						// its own view, instead of being shown directly.
						bIsSorting = false;
						if( mTypeMode != fTypeMode.FB_APP && mTypeMode != fTypeMode.FB_IMAGE
								&& mTypeMode != fTypeMode.FB_VIDEO ){
							showFileList();
						}else{
							mFBListManagerBase.setSrcList(mFileList);
						}
						mActivity.invalidateOptionsMenu();	
						bIsSortModified = false;
					}
					// The completed worker was the latest added, so the last entry is removed.
					if( mComplexOperationList.size() > 0 ){
						mComplexOperationList.remove(mComplexOperationList
								.size()-1);
					}   
					bIsSearch = false;
				}else if( localBundle.getString("update_listover") != null ){
					if( mComplexOperationList.size() > 0 ){
						mComplexOperationList.remove(mComplexOperationList
								.size()-1);
					}   
					sortFileList();
				}else if( (str = localBundle.getString("update_unzipover")) != null ){
					Log.v("FileBrowser", "handleMessage UPDATEUNZIP_OVER");
					if( mProgressDialog != null && bIsUnZiping ){
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}						
					if( mProDiag != null ){
						mProDiag.showProgress(false);
					}	
					bIsUnZiping = false;
					String rootPath = Util.getRootPath(mActivity,str);
					if( rootPath.startsWith( FileGlobal.sROOTFOLDER) ){
						mTypeMode = fTypeMode.FB_CARD;
					}
					else if( rootPath.startsWith( FileGlobal.sROOTFOLDER2) ){
						mTypeMode = fTypeMode.FB_CARD2;
					}else{
						mTypeMode = fTypeMode.FB_CARD;
					}		
					if (mActivity instanceof FileBrowserActivity) ((FileBrowserActivity)mActivity).mMode = mTypeMode;
					mMode = fbMode.FB_NATIVE;
					browseTo(str,0);
					
					if( mComplexOperationList.size() > 0 ){
						mComplexOperationList.remove(0);
					}   					
				}else if( localBundle.getString("update_zipFail") != null ){
					if( mProDiag != null ){
						mProDiag.showProgress(false);
					}						
					if( (mProgressDialog != null) && bIsUnZiping ){
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}						
					if( !bIsSearch ){
						browseTo(mCurrentDirectory, mSelPosition);
					}
					if( mComplexOperationList.size() > 0 ){
						mComplexOperationList.remove(0);
					}   
					enterMutilOperationState(false);
					showMessage(R.string.File_ZipFail);
				}else if( localBundle.getString("update_unzipFail") != null ){
					Log.v("FileBrowser", "handleMessage UPDATEUNZIP_FAIL");
					if( mProDiag != null ){
						mProDiag.showProgress(false);
					}						
					if( mProgressDialog != null ){
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					// A zip or rar path in mCurrentDirectory means the failure happened while
					// listing the archive's own contents.
					if( FileStr.isZipFile(mCurrentDirectory) || FileStr.isRarFile(mCurrentDirectory) ){
						upLevel();
					}
					if( mComplexOperationList.size() > 0 ){
						mComplexOperationList.remove(0);
					}   
					bIsUnZiping = false;
					showMessage(R.string.File_DamageFile);
				}else if( (str = localBundle.getString("update_unzipfunlistover")) != null){
					Log.v("FileBrowser", "handleMessage UPDATEUNZIPFUNLIST_OVER");
					if( str.equals("cancel") ){
						upLevel();
						if( mComplexOperationList.size() > 0 ){
							mComplexOperationList.remove(0);
						}   
					}else{
						mFileList = mFileZipWorker.getResultList();
						subDirListPrepare( mCurrentDirectory,0);
						showSubDirBtnTitle();		
						showFileList();						
					}
					if( mProDiag != null ){
						mProDiag.showProgress(false);
					}						
					if( mProgressDialog != null ){
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}						
					mActivity.invalidateOptionsMenu();	
				}else if( localBundle.getString("update_unzipfunsubtover") != null){
					Log.v("FileBrowser", "handleMessage UPDATEUNZIPFUNSUB_OVER");
					if( mProgressDialog != null ){
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}						
					if( mProDiag != null ){
						mProDiag.showProgress(false);
					}	
				}else if( (str = localBundle.getString("update_unzipfunopentover")) != null){
					Log.v("FileBrowser", "handleMessage UPDATEUNZIPFUNOPEN_OVER");
					if( mProDiag != null ){
						mProDiag.showProgress(false);
					}						
					if( mProgressDialog != null ){
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}						
					if( !str.equals("cancel") ){
						openFile(str);
					}
				}
				else if( localBundle.getString("copy_alert") != null){
					new CopyAlertDiag(mActivity,mFileCopyWorker).run();
				}
				else if( localBundle.getString("unzip_alert") != null){
					new UnzipAlertDiag(mActivity,mFileZipWorker).run();
				}
				else if( localBundle.getString("search_dir") != null){
				
				}
				else if( (str = localBundle.getString("search_path_item")) != null){
					ListItem listItem = new ListItem(str,FBListAdapter.getSimpleIconDrawbel(str));
					listItem.setText(FileOperation.getName(str));
					boolean bIsDir = FileOperation.isDirectory(str);
					listItem.setIsDir(bIsDir);
					if( !bIsDir ){
						listItem.setSize(FileOperation.size(str));
					}
					listItem.setTime(FileOperation.lastModified(str));
					mFileList.add(listItem);
					mFBListAdapter.notifyDataSetChanged();
				}
				else if( (str = localBundle.getString("update_searchsimpleover")) != null){
					// The filter result carried by the message becomes the shown list.
					mFileList = (List<ListItem>)paramMessage.obj;
					showFileList();
					mSearchTextView.requestFocus();
				}
				else if( (str = localBundle.getString("no_enoughmemory")) != null){
					showMessage(R.string.File_NoMemory);
				}
				else if( (str = localBundle.getString("update_getsizeover")) != null){
					if( mDialogview != null ){
						((TextView)mDialogview.findViewById(R.id.attribute_size)).setText(str);
					}
				}
				else if( (str = localBundle.getString("update_rename_scan_over")) != null){
					browseTo(mCurrentDirectory,0);
				}
			}
		};
    }
	
    /**
     * Browses to FileGlobal.sROOTFOLDER at row 0.
     */
    private void browseToRoot() {
    	browseTo(FileGlobal.sROOTFOLDER,0);
    }
    
    // Goes one level up; returns false when returning to the home list
    public boolean upLevel() {
    	// Tried in this order: leave selection mode, leave the paste state, go up one card folder,
    	// else go to the home list. Returns true when the step stayed in this fragment, false when
    	// the home list was entered.
    	boolean bIsUpKey = false;
    	bIsCopyNow = false;
        if( bIsSelMode ){
        	bIsSelMode = false;
    		bIsInstallMode = false;
    		bIsCopyMode = false;
    		bIsCutMode = false;
    		bIsDelMode = false;
    		bIsZipMode = false;
    		bIsUnZipMode = false;
			selAllList(false);
			enterActionBarMode(false);
			outMultiSelMode();
			mCheckedCount = 0;
	        mFBListAdapter.setIsMulSelect(bIsSelMode);        
	        mFBListAdapter.notifyDataSetChanged();
	        bIsUpKey = true;
        }else if( bIsMultiOperationState ){
			enterMutilOperationState(false);
	        bIsUpKey = true;
        }else if (mCurrentDirectory != null && isInSdcardMode() ) {
        	if( FileStr.isMountPath(mCurrentDirectory) ){
        		mBackToHomeListListener.OnBackToHomeList( mTypeMode );
        		mMode = fbMode.FB_HOME;
        		mTypeMode = fTypeMode.FB_CARD;
        		mActivity.invalidateOptionsMenu();
        		mFileList.clear();
    			if( mFBListAdapter != null ){
    	        	mFBListAdapter.notifyDataSetChanged();
    			}
        	}else{
    			// The position passed on is the selPos of the last breadcrumb entry, the mount
    			// root.
    			if( FileOperation.getParent(mCurrentDirectory) != null ){
    				String parent = FileOperation.getParent(mCurrentDirectory);
    				int selPos = 0;
    				if( mSubDirList.size() != 0 ){
    					selPos = mSubDirList.get(mSubDirList.size()-1).selPos;
    				}
    				browseTo(parent,selPos);
    			}
    			bIsUpKey = true;       		
        	}	
        }else{
    		mBackToHomeListListener.OnBackToHomeList( mTypeMode );
    		mMode = fbMode.FB_HOME;
    		mCurrentDirectory =  Util.getNativeSdCardPath(mActivity);
    		mTypeMode = fTypeMode.FB_CARD;
    		mActivity.invalidateOptionsMenu();
    		mFileList.clear();
			if( mFBListAdapter != null ){
	        	mFBListAdapter.notifyDataSetChanged();
			}
        }
        return bIsUpKey;
    }    
    
    
    /**
     * Shows a folder, opens a file, or steps within an open archive. Outside an archive, every
     * selection flag is cleared and a folder is listed asynchronously; the list appears after the
     * listing, sorting and "update_over" chain in mHandler.
     */
    private void browseTo(final String filePath,int pos) {
    	boolean bIsUpDir = true;
    	if(  filePath != null ){
    		reInitSearchText();
        	// While an archive is open, paths under it are listed or extracted by the zip worker
        	// instead of the file system; a path outside it ends archive browsing and drops the
        	// archive's worker.
        	if( mCurrentZipPath != null && bIsUnZiping ){
	        	if( filePath.startsWith(mCurrentZipPath) ){
	        		// A longer target than the current path means stepping into a subfolder; a
	        		// shorter or equal one means going up. Going up from mCurrentZipPath + "/dir"
	        		// to mCurrentZipPath lists the archive root.
	        		if( mCurrentDirectory.length() < filePath.length() ){
	        			bIsUpDir = false;
	        		}else{
	        			bIsUpDir = true;
	        		}

	        		List<ListItem> zipPathList = new ArrayList<ListItem>();
	        		ListItem newItem = new ListItem(filePath,null);
	        		zipPathList.add(newItem);
	        		// When stepping in, the clicked row's icon decides between listing a folder
	        		// and extracting a file to open it.
	        		if( bIsUpDir || (  mFileList.get(pos).getIcon() == FBListAdapter.dDirectory )
	        				 ){
	        			mCurrentDirectory = filePath;
	        			mFileZipWorker.setZipOperation(zipOperation.listFun, zipPathList,mFileList);
	        		}else{
	        			// An archive nested inside the open archive is neither listed nor opened.
	        			if( FileStr.isZipFile(filePath) || FileStr.isRarFile(filePath) ){
	        				return;
	        			}
	        			mFileZipWorker.setZipOperation(zipOperation.openFile, zipPathList,mFileList);
	        		}		        		
	        		mProDiag = new ProgressDiag(mActivity,null);
	        		mProDiag.setOnProgressCancel(UnZiponProgressCancel);
	        		mProDiag.showProgressDiag();
	            	mFBProgressDialog = new FBProgressDialog(mActivity.getApplicationContext(),mFileZipWorker);
	            	mFBProgressDialog.start();	        		
	        		return;
	        	}else{
	        		bIsUnZiping = false;
	            	mCurrentZipPath = null;
	                if( mComplexOperationList.size() > 0 ){
	                	mComplexOperationList.remove(0);
	                }  
	        	}
        	}
			// Leaving for any other path ends every selection-driven action.
			bIsSelMode = false;
			bIsInstallMode = false;
			bIsCopyMode = false;
			bIsCutMode = false;
			bIsDelMode = false;
			bIsZipMode = false;
			bIsUnZipMode = false;
			enterActionBarMode(false);    		
	    	if( FileOperation.isDirectory(filePath) ){
	    		getVisibalListView().setFastScrollEnabled(false);
	    		mCurrentDirectory = filePath;
	    		bIsInSearchView = false;
	    		// Emptied under the lock so the next filter text snapshots the new folder instead
	    		// of the old one.
	    		synchronized( mFileListSrc ){ mFileListSrc.clear(); }
				File[] fileList = null;
				try {
					// listFiles returns null for unreadable folders, and any exception also leaves
					// null; the list worker receives that null.
					fileList = new File(filePath).listFiles();
				}catch( Exception e){
				}
				listFileList(fileList);
	       	 	// Folders of 1500 or more entries get a non-cancellable spinner here; sortFileList
	       	 	// leaves it in place for such sizes, and mHandler dismisses it when the sort
	       	 	// completes.
	       	 	if( (fileList != null) && ( fileList.length >= 1500 )){
	    	        mProgressDialog = ProgressDialog.show(
	    	        		mActivity, 
	    	                "", getString(R.string.File_Loading),
	    	                true, false);


	       	 	}
            	// The pos argument is passed as dirPos; the scroll position restored later comes
            	// from the breadcrumb entries.
            	subDirListPrepare(filePath,pos);
         		showSubDirBtnTitle();
         		// A folder opened from bookmarks, quick folders or history switches to folder
         		// browsing, with the card mode derived from the path prefix.
         		if( mMode == fbMode.FB_BOOKMARK || mMode == fbMode.FB_QUICKDIR || mMode == fbMode.FB_HISTORY ){
        			mMode = fbMode.FB_NATIVE;
        			mTypeMode = getSpecMode(mCurrentDirectory);
        			if (mActivity instanceof FileBrowserActivity) ((FileBrowserActivity)mActivity).mMode = mTypeMode;
            		mActivity.invalidateOptionsMenu();
         		}
        	} else if( FileOperation.isFile(filePath) ){
        		openFile(filePath);
        	}else{
        		showMessage(R.string.File_FileNoExist);
        	}
    	}
    	
    }
    
    /**
     * When the activity was started to pick content, the file's URI is returned and the process
     * exits. Archives are listed in place; other files go to a viewer through ACTION_VIEW.
     */
    public void openFile(String filePath){
    	
    	if( FileGlobal.bISGETCONTENT ){
    		Uri myUri = Uri.fromFile(new File(filePath));
            mActivity.setResult(Activity.RESULT_OK,new Intent().setData(myUri));
            mActivity.finish();		
            System.exit(0);
    	}else{
    		if( FileGlobal.bISCANCONNECTNET ){
    			AnalyticsTracker.getInstance().trackEvent(Util.getReaperAnalyticsCategory(mTypeMode), "Open", null, 0);
    		}
    		
    	// The archive becomes both the selection and mCurrentDirectory, so browseTo treats later
    	// paths under mCurrentZipPath as archive entries.
    	if( FileStr.isZipFile(filePath) || FileStr.isRarFile(filePath) ){
    		mSelFileList.clear();
			ListItem newItem = new ListItem(filePath,null);
			mSelFileList.add(newItem);
	    	mCurrentDirectory = filePath;
	    	prepareUnZip(mCurrentDirectory,zipOperation.listFun);
	    	bIsUnZiping = true;
	    	mCurrentZipPath = new String(filePath);
     		// An archive opened from bookmarks, history or the compression category switches the
     		// fragment into folder mode.
     		if( mMode == fbMode.FB_BOOKMARK || mMode == fbMode.FB_HISTORY || mTypeMode == FileGlobal.fTypeMode.FB_COMPRESS ){
     			mMode = fbMode.FB_NATIVE;
     			mTypeMode = getSpecMode(mCurrentDirectory);	
     			if (mActivity instanceof FileBrowserActivity) ((FileBrowserActivity)mActivity).mMode = mTypeMode;
         		mActivity.invalidateOptionsMenu();
     		}
    	}else{
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            String type = FileStr.getMimeType(mActivity, filePath); 
            boolean canOpen = true;
            // 3gpp files have their MIME type looked up again through the content resolver.
            if (type != null && (type.equalsIgnoreCase("video/3gpp") || type.equalsIgnoreCase("video/3gpp2"))) {
            	type = FileStr.get3gppOriginalMimetype(mActivity.getContentResolver(), filePath);
            }
            // For DRM content the original MIME type is used; an empty or null type means no
            // viewer is tried and a message is shown instead.
            if (Util.sLENOVODRMAPP && type != null && type.startsWith("application/vnd.oma.drm.content")) {
            	type = FileStr.getFileOriginalMimeType(filePath, mDrmManagerClient);
            	if( type == null || (type != null && type.length() == 0) ){
                	showMessage(R.string.File_NoSuitableProgramToOpen);
                	canOpen = false;
            	}else{
            		int action = FileStr.getFileDrmActionId(type);
                	int status = mDrmManagerClient.checkRightsStatus(filePath, action);
                	if (status == DrmStore.RightsStatus.RIGHTS_INVALID) {
                	    Log.d("FileBrowser", "Show license acquisition dialog");
                	}
            	}

            }
            if( canOpen ){
            	Uri myUri;
            	// Paths that start with neither "/mnt" nor "/storage" get "/mnt" prepended; for
            	// example "/sdcard/a.jpg" becomes "/mnt/sdcard/a.jpg".
            	if( (!filePath.startsWith("/mnt")) && (!filePath.startsWith("/storage")) ){
            			filePath = new String("/mnt" + filePath);
            	}
            	myUri = Uri.fromFile(new File(filePath));
                // Files opened from inside an archive are not added to history; they start with
                // request code 1, which onActivityResult does not handle.
                if( !bIsUnZiping ){
                	prepareHistory(mCurrentDirectory);
                }
                if (type != null) {
                	intent.setDataAndType(myUri, type);
                	try {
                		if( bIsUnZiping ){
                			startActivityForResult(intent,1);
                		}else{
                			startActivity(intent);
                		}
                	} catch (ActivityNotFoundException e) {
                		showMessage(R.string.File_NoSuitableProgramToOpen);
                	}
                } else {
                	// With no MIME type at all, a dialog tells the user no program can open the
                	// file.
                	AlertDialog.Builder build = new AlertDialog.Builder(mActivity);
                	build.setTitle(R.string.File_open);
                	build.setCancelable(true);
                	build.setMessage(R.string.File_NoSuitableProgramToOpen);
                	build.setPositiveButton(R.string.File_Ok,
                		new DialogInterface.OnClickListener() {
                			public void onClick(
		                    	DialogInterface dialog,
		                    	int id) {
                				dialog.cancel();
                			}
                	});
                	build.create().show();
                }
            }
    	}
    	}
    }
    
    /**
     * Only request 2, the settings screen, is handled. A change of the hidden-files setting in
     * card mode relists the folder; otherwise cached icons are dropped and the adapter is rebuilt.
     */
    @Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
    	if( requestCode == 2 ){
    		boolean bIsShowHiddenDirsOld = bIsShowHiddenDirs;
		    initSetting();
		    if( isInSdcardMode() && bIsShowHiddenDirsOld != bIsShowHiddenDirs ){
		    	browseTo(mCurrentDirectory,mSelPosition);	
		    }else{
		    	for( int i = 0;i < mFileList.size();i++ ){
		    		mFileList.get(i).setIcon(null);
		    	}
		    	showFileList();
		    }
    	}

    }    
    
    /**
     * Builds mFileList from native file entries, skipping hidden entries unless they are shown
     * and, while picking a download path, every file that is not a folder.
     */
    private void getFileList(List<FileEx.fileInfo> fileInfos) {
    	if( mFileList != null ){
    		FBReleaseFileListThread releaseFileList = 
    			new FBReleaseFileListThread(mFileList);
    	}
    	mFileList = new ArrayList <ListItem>();
        ListItem listItem;
    	if (fileInfos!=null){
            for (int i=0;i<fileInfos.size();i++){
            	FileEx.fileInfo fileItem = fileInfos.get(i);
            	if( (!bIsShowHiddenDirs) && (fileItem.bIsHidden) ){
            		continue;
            	}
            	if( (FileGlobal.bISGETDOWNLOADPATH) && (!fileItem.bIsDir) ){
            		continue;
            	}
            	listItem = new ListItem(fileItem.filePath,FBListAdapter.dUnknowFile);
            	if( fileItem.bIsDir )
            	{
            		listItem.setIcon(FBListAdapter.dDirectory);
            	}
            	listItem.setText(fileItem.fileName);
            	listItem.setTime(fileItem.fileTime);
            	listItem.setSize(fileItem.fileSize);
            	listItem.setIsDir(fileItem.bIsDir);
            	mFileList.add(listItem);
            }
    	}
    }
    
    /**
     * The worker fills the new empty list in the background and reports "update_listover" through
     * mHandler; it is registered in mComplexOperationList so that message can remove it.
     */
    private void listFileList(File[] fileList){
    	mFileListWorker = 
    		new FileListWorker(bIsShowHiddenDirs,fileList);
    	if( mFileList != null ){
    		FBReleaseFileListThread releaseFileList = 
    			new FBReleaseFileListThread(mFileList);
    	}
    	mFileList = new ArrayList <ListItem>();
    	mFileListWorker.setResultList(mFileList);
    	mFileListWorker.attachHandler( mHandler );
		mComplexOperationList.add(mFileListWorker);
		
		FBProgressDialog fbProDialog = 
    		new FBProgressDialog(mActivity,mFileListWorker);
    	fbProDialog.start();
    }
    
    /**
     * Clean mode sorts by size with setIsAsec(false); images use their own order and direction;
     * every other list uses mSortOrder and bIsAsec.
     */
    private void sortFileList(){
    	mFileSortWorker = new FileSortWorker(mFileList);
		if( bIsCleanMode ){
			mFileSortWorker.setIsAsec(false);
			mFileSortWorker.setIsCleanMode(true);
			mFileSortWorker.setSortOrder(FileCompare.sortOrder.fileCom_size);
		}else if( mTypeMode == FileGlobal.fTypeMode.FB_IMAGE ){
			mFileSortWorker.setSortOrder(mSortOrderImage);
			mFileSortWorker.setIsAsec(bIsAsecImage);
		}else{
			mFileSortWorker.setSortOrder(mSortOrder);
			mFileSortWorker.setIsAsec(bIsAsec);
		}
    	mFileSortWorker.attachHandler( mHandler );
    	mComplexOperationList.add(mFileSortWorker);   
    	// A cancellable spinner is shown for clean mode and for 200 to 1499 items; cancelling goes
    	// to sortCancelListener. Lists of 1500 or more keep the spinner shown by browseTo.
    	if( bIsCleanMode || ((mFileList.size() >= 200)
    			&& (mFileList.size() < 1500)) ){
    		if( mProgressDialog != null ){
    	        mProgressDialog.dismiss();
    	        mProgressDialog = null;
    		}
            mProgressDialog = ProgressDialog.show(
            		mActivity,
                    "", getString(R.string.File_Loading),
                    true, true);
            mProgressDialog.setOnCancelListener(sortCancelListener);
    	}
		FBProgressDialog fbProDialog = 
    		new FBProgressDialog(mActivity,mFileSortWorker);
    	fbProDialog.start();    	
    	// Set after the worker starts; mHandler still sees it in time because its messages are
    	// handled on this same thread only after this method returns.
    	bIsSorting = true;
    	Log.v("FileBrowser", "sortFileList out");

    }
    
    /**
     * Replaces the adapter with a new one on every call after freeing the old one. The home list
     * gets no adapter, yet the selection below is still applied to the visible view.
     */
    private void showFileList(){
    	int selPos = 0;
    	// Clean mode uses the detailed rows with the delete callback; archives, bookmarks, history
    	// and quick folders always use simple rows; a normal folder follows the simple-list
    	// setting.
    	if(mMode != fbMode.FB_HOME ){
    	if( mFBListAdapter != null ){
    		mFBListAdapter.freeRes();
    		mFBListAdapter = null;
    	}
    	mFBListAdapter = new FBListAdapter(mActivity);   
        if( bIsCleanMode && (mMode != fbMode.FB_BOOKMARK) && (mMode != fbMode.FB_HISTORY) &&
        		(mMode != fbMode.FB_QUICKDIR)  ){
        	mFBListAdapter.setIsSimpleList(false) ;  
        	mFBListAdapter.setOnCleanModeDelListener(this) ;  
        }else{
        	if( (mMode == fbMode.FB_NATIVE) && !bIsUnZiping  ){
        		mFBListAdapter.setIsSimpleList(bIsSimpleList) ;  
        	}else{
        		mFBListAdapter.setIsSimpleList(true) ; 
        	}
        }
	    // After a paste, rows whose names match the pasted items are marked.
	    if( bIsCopyNow ){
	    	initCopyNowItems();
	    }
        
		if( (mMode == fbMode.FB_BOOKMARK) || (mMode == fbMode.FB_HISTORY) || (mMode == fbMode.FB_QUICKDIR) ){
        	mFBListAdapter.setIsCleanMode(false) ; 
        }else{
        	mFBListAdapter.setIsCleanMode(bIsCleanMode) ; 
        }		
        mFBListAdapter.setIsHideFileExtensions(bIsHideFileExtensions);
    	mFBListAdapter.setListItems(mFileList);
    	mFBListAdapter.setOnUpdateCheckStateListener(this) ;  
        // Images use the grid, everything else the list, and only the chosen view is made visible.
        if( mTypeMode == FileGlobal.fTypeMode.FB_IMAGE ){
        	mGridView.setAdapter(mFBListAdapter);
        	mFBListAdapter.setGridView(true);
        	mListView.setVisibility(View.GONE);
        	mGridView.setVisibility(View.VISIBLE);            
        }else{
        	mListView.setAdapter(mFBListAdapter);
        	mFBListAdapter.setGridView(false);
        	mListView.setVisibility(View.VISIBLE);
        	mGridView.setVisibility(View.GONE);         
        }
    	}
        // A position saved in onPause wins once; otherwise the current folder's breadcrumb selPos
        // is used.
        if( mSelPosNow < 0 ){
        	if( mSubDirList.size()  > 0 ){
        		selPos = mSubDirList.get(0).selPos ;
        	}
        }else{
        	selPos = mSelPosNow; 
        	mSelPosNow = -1;
        }
    	getVisibalListView().setSelection(selPos);
    	getVisibalListView().setFastScrollEnabled(true);
    }
    
   
    /**
     * Sets every row's selectable flag and mCheckedCount to either the full list size or zero.
     */
    private void selAllList(boolean bIsSel){
    	for( int i = 0;i < mFileList.size();i++ ){
    		mFileList.get(i).setSelectable(bIsSel);
    	}
    	if( bIsSel ){
    		mCheckedCount = mFileList.size();
    	}else{
    		mCheckedCount = 0;
    	}
    }
    
    /**
     * Builds context menu titles from the selection's type. In folder mode: new folder and paste
     * only outside a context menu; unzip for a single zip or rar; rename for one item; copy except
     * for a single DRM file; cut, delete and zip for any selection; send for one file with
     * transfer rights; bookmark for one item; attributes always.
     */
    private void getMenuHelpArray(boolean bIsContext){
    	List<String> menuList = new ArrayList<String>();
    	if( mMode == fbMode.FB_NATIVE ){
	    	FBSelList.SelType selType = prepareOptionArrays();
	    	
	    	boolean bIsClipBoard = false;
	    	if( FileGlobal.mCLIPBOARDLIST.size() > 0){
	    		bIsClipBoard = true;
	    	}
	    	// Inside an open archive the only action offered is extraction, and only while the zip
	    	// worker is absent or not cancelled.
	    	if( bIsUnZiping ){
	    		if( (mFileZipWorker == null) || ( !mFileZipWorker.isCancel() ) ){
	    			menuList.add(getString(R.string.File_UnZipHere));
	    		}
	    	}else{
	    		if( !bIsContext ){
	    			menuList.add(getString(R.string.File_newFolder));
	    			if( bIsClipBoard ){
	    				menuList.add(getString(R.string.File_paste));
	    			}
	    		}
	    		// The "unzip to" title carries the folder name with the last four characters cut,
	    		// for example "Unzip to music" for "music.zip".
	    		if( (selType == SelType.SEL_SINGLE_FILE) && 
	    				( ( FileStr.isZipFile(mSelFileList.get(0).getCompleteText()) || FileStr.isRarFile(mSelFileList.get(0).getCompleteText()) ) ) ){
	    			String zipName = mSelFileList.get(0).getText();
	    			menuList.add(getString(R.string.File_UnZipHere));
	    			menuList.add(getString(R.string.File_UnZipto) + " " + zipName.substring(0, zipName.length() - 4));
	    		}
	    		// Rename needs exactly one file or folder.
	    		if( selType != SelType.SEL_ZERO && selType != SelType.SEL_MULTI ){
	    			menuList.add(getString(R.string.File_rename));
	    		}
	    		if( selType != SelType.SEL_ZERO ){
	    			boolean bIsDrmFile = false;
	    		    if( Util.sLENOVODRMAPP && selType == SelType.SEL_SINGLE_FILE ){
	    	            ListItem item = mSelFileList.get(0);
	    	            bIsDrmFile = FileStr.isDrmFile(item.getCompleteText());     	     
	    	       }
	    		    if( !bIsDrmFile ){
	    			menuList.add(getString(R.string.File_copy));
	    		    }
	    			menuList.add(getString(R.string.File_cut));
	    			menuList.add(getString(R.string.File_delete));
	    			// Zip is left out when the single selection is already a zip file; a single
	    			// rar file still gets it.
	    			if( !((selType == SelType.SEL_SINGLE_FILE) && ( ( FileStr.isZipFile(mSelFileList.get(0).getCompleteText())  ) ) )){
	    				menuList.add(getString(R.string.File_zip));
	    			}
	    		}
	    		// Sending is offered only for one file, and a DRM file also needs valid transfer
	    		// rights.
	    		if( selType == SelType.SEL_SINGLE_FILE ){
	    		    boolean bIsCanSend = true;
	    		    if( Util.sLENOVODRMAPP ){
	    	           ListItem item = mSelFileList.get(0);
	    	           if(  FileStr.isDrmFile(item.getCompleteText()) &&  ( mDrmManagerClient.checkRightsStatus(item.getCompleteText(), 
	                        DrmStore.Action.TRANSFER) != DrmStore.RightsStatus.RIGHTS_VALID)  ){
	    		    		bIsCanSend = false;
	    		    	}
	    	       }
	    			if( bIsCanSend ){
	    				menuList.add(getString(R.string.File_send));
	    			}
	    		}
	    		if( selType == SelType.SEL_SINGLE_DIR || selType == SelType.SEL_SINGLE_FILE  ){
	    		 menuList.add(getString(R.string.File_Bookmark));
	    		}
				menuList.add(getString(R.string.File_attr));
	    	}
    	}else if( mMode == fbMode.FB_BOOKMARK ){
    		// Bookmarks only offer their own delete; history and quick folders get an empty menu.
    		menuList.add(getString(R.string.File_DeleteBookmark));
    	}
    	mMenuHelperArray = new String[menuList.size()];
    	for( int i = 0;i < menuList.size();i++ ){
    		mMenuHelperArray[i] = menuList.get(i);
    	}
    	
    }
    
    /**
     * FBSelList classifies mSelFileList into a SelType such as zero, single file, single folder or
     * multiple.
     */
    private FBSelList.SelType prepareOptionArrays(){
    	FBSelList selList = new FBSelList(mSelFileList);
    	return selList.getSelType();
    }
    
    /**
     * Takes a row index despite the parameter name: 0 or more selects that row, -1 every checked
     * row. Items are cloned so the selection survives list rebuilds; a bad index or failed clone
     * is swallowed and leaves the list as built so far.
     */
    private void prepareSelList(int listSize){
		mSelFileList.clear();
		try{
		if( listSize >= 0  ){
			ListItem oldItem = mFileList.get(listSize);
			ListItem newItem = (ListItem)oldItem.clone();
			mSelFileList.add(newItem); 
		}else{
			for( int i = 0;i < mFileList.size();i++ ){
				if( mFileList.get(i).isSelectable() ){
					ListItem oldItem = mFileList.get(i);
					ListItem newItem = (ListItem)oldItem.clone();
					mSelFileList.add(newItem);
				}
			}
		}
		   }catch(Exception e){};
		   
    }
    
    /**
     * Installs the selected packages in the background, to the card when the install-to-card
     * setting is on; its progress dialog cancels through onProgressCancel.
     */
    private void prepareInstall(){
    	boolean bIsInstallCard = mSetting.getInstallCard();
    	mFileInstallWorker = new FileInstallWorker(bIsInstallCard);
		mFileInstallWorker.setWorkItems(mSelFileList);
		mFileInstallWorker.attachHandler( mHandler );
		mComplexOperationList.add(mFileInstallWorker);   
		mProDiag = new ProgressDiag(mActivity,null);
		mProDiag.setOnProgressCancel(onProgressCancel);
		mProDiag.showProgressDiag();		
		FBProgressDialog fbProDialog = 
    		new FBProgressDialog(mActivity,mFileInstallWorker);
    	fbProDialog.start();
    }
    
    /**
     * The clipboard is global, so a copy or cut survives moving to another folder; the paste state
     * entered afterwards shows the item count in the title.
     */
    private void prepareClipBoardList(){
    	FileGlobal.mCLIPBOARDLIST.clear();
    	try{ 
	        for( int i = 0;i < mSelFileList.size();i++ ){
        		ListItem oldItem = mSelFileList.get(i);
        		ListItem newItem = (ListItem)oldItem.clone();
        		FileGlobal.mCLIPBOARDLIST.add(newItem);
	        }
    	}catch(Exception e){
    		
    	}
        // Entering the paste state here is what makes the paste item and the cancel item visible.
        enterMutilOperationState(true);
    }
    
    /**
     * Copies or moves the clipboard into the current folder, as decided by the last copy or cut,
     * and marks category sources through bIsPasteCagegoryFile.
     */
    private void preparePaste(){
		mFileCopyWorker = new FileCopyWorker(bIsCut);
		mFileCopyWorker.setWorkItems(FileGlobal.mCLIPBOARDLIST);
		mFileCopyWorker.setDstPath(mCurrentDirectory);
		mFileCopyWorker.setIsCategory(bIsPasteCagegoryFile);
		mFileCopyWorker.attachHandler( mHandler );
		prepareHistory(mCurrentDirectory);
		mComplexOperationList.add(mFileCopyWorker);   
		mProDiag = new ProgressDiag(mActivity,null);
		mProDiag.setOnProgressCancel(onProgressCancel);
		mProDiag.showProgressDiag();
		// bIsCopyNow makes the list shown after the paste highlight the pasted names.
		bIsCopyNow = true;
		if( FileGlobal.bISCANCONNECTNET ){
			AnalyticsTracker.getInstance().trackEvent(Util.getReaperAnalyticsCategory(mTypeMode), "Copy", null, 0);
		}
		FBProgressDialog fbProDialog = 
    		new FBProgressDialog(mActivity,mFileCopyWorker);
    	fbProDialog.start();
    }
    
    /**
     * Adds each selected path as a bookmark and persists the bookmarks at once.
     */
    private void prepareBookMark(){
    	for( int i = 0;i < mSelFileList.size();i++ ){
    		mBookMark.addItem(mSelFileList.get(i).getCompleteText());
    	}
    	storeBookMarkPreferences();
    	if( FileGlobal.bISCANCONNECTNET ){
    		AnalyticsTracker.getInstance().trackEvent(Util.getReaperAnalyticsCategory(mTypeMode), "AddBookmark", null, 0);
    	}
    }
    
    /**
     * Records a folder in history only in card modes; null is ignored.
     */
    private void prepareHistory( String filePath){
    	if(filePath != null){
    	if( isInSdcardMode() ){
	    	mHistory.addItem(filePath);
	    	storeHistoryPreferences();
    	}}
    }
    
    private void prepareSend(){
        String filePath = new String(mSelFileList.get(0).getCompleteText()); 
        Uri uri = Uri.fromFile(new File (filePath));
        String mimeType = null;
        boolean forbidden = false;
    	mimeType = FileStr.getMimeType(mActivity, filePath);
        if (mimeType != null && (mimeType.equalsIgnoreCase("video/3gpp") || mimeType.equalsIgnoreCase("video/3gpp2"))) {
        	mimeType = FileStr.get3gppOriginalMimetype(mActivity.getContentResolver(), filePath);
        }
        if (Util.sLENOVODRMAPP && mimeType != null && mimeType.startsWith("application/vnd.oma.drm.content")) {
            if( mDrmManagerClient.checkRightsStatus(filePath, 
            		DrmStore.Action.TRANSFER) != DrmStore.RightsStatus.RIGHTS_VALID ){
            	forbidden = true;
            }else
            {
           	mimeType = mDrmManagerClient.getOriginalMimeType(filePath);
            }
        } 
        if( !forbidden ){
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_SEND);
            if (null != mimeType) {
            	intent.setType(mimeType);
            } else {
            	intent.setType("*/*");
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            try {
            	startActivity(Intent.createChooser(intent,
            			getString(R.string.File_send)));
            } catch (ActivityNotFoundException e) {
            }
        }else{
        	showMessage(R.string.drm_forwardforbidden_message);
        }
    }
    /**
     * The selected archives are the work items, and zf chooses between listing (listFun) and
     * extracting (unZipFun). The plain spinner shown here is replaced by a cancellable dialog on
     * the first "update_msg".
     */
    private void prepareUnZip(String destPath,zipOperation zf){
		mFileZipWorker = new FileZipWorker(false);
		mFileZipWorker.setWorkItems(mSelFileList);
		mFileZipWorker.setDstPath(destPath);
		mFileZipWorker.attachHandler( mHandler );
		mComplexOperationList.add(mFileZipWorker);   
		mZipOperation = zf; 
		bIsUnZiping = true;
		prepareHistory(mCurrentDirectory);
        mProgressDialog = ProgressDialog.show( mActivity,
                "", getString(R.string.File_Loading),
                true, false);   
        mFileZipWorker.setZipOperation(zf, mSelFileList,mFileList);
    	mFBProgressDialog = new FBProgressDialog(mActivity.getApplicationContext(),mFileZipWorker);
    	mFBProgressDialog.start();
    	if( FileGlobal.bISCANCONNECTNET ){
    		AnalyticsTracker.getInstance().trackEvent(Util.getReaperAnalyticsCategory(mTypeMode), "UnZip", null, 0);
    	}
    }
    /**
     * Suggests an archive name: with several items the localized word for zip, for a folder its
     * name, for a file its name before the last dot, for example "notes" for "notes.txt"; a file
     * name without a dot gives an empty field.
     */
    private void prepareZip(){

		View dialogview = LayoutInflater.from(mActivity).inflate(R.layout.dialog, null) ;
		((TextView)dialogview.findViewById(R.id.TextView_PROM)).setText(getResources().getString(R.string.File_PleaseInputZN));
		mEditText = (EditText)dialogview.findViewById(R.id.EditText_PROM);
        resetFilter();
        mEditText.setOnDragListener(editEDragListener);
        setEditTextFilter(mEditText);
        if( mSelFileList.size() > 1 ){
			mEditText.setText(getResources().getString(R.string.File_zip));     	               	
        }else{
        	String fileName = mSelFileList.get(0).getText();
        	if( mSelFileList.get(0).getIsDir() ){
        		mEditText.setText(fileName);
        	}else{
        		int i = fileName.lastIndexOf('.');
        		if( (i >= 0) && (i <= fileName.length()) ){
        			mEditText.setText(fileName.substring(0, i));        		 
        		}else{
        			mEditText.setText("");
        		}
        	}
        }
		AlertDiagCom myAlertDiagCom = new AlertDiagCom(mActivity);
		myAlertDiagCom.setInfo(R.string.File_zip, 0, android.R.string.ok, android.R.string.cancel);
		myAlertDiagCom.setView(dialogview);
		myAlertDiagCom.setBtn(zipOkListener, zipCancelListener);
		myAlertDiagCom.show();
    }

    /**
     * Leaves selection mode and zips the selection into mZipDestPath, set by zipOkListener.
     * Non-card sources are marked as category files, and the zip state ends on "update_over" or
     * "update_zipFail".
     */
    private void zipOperationBegin(){
		outMultiSelMode();
		mFileZipWorker = new FileZipWorker(true);
		mFileZipWorker.setWorkItems(mSelFileList);
		mFileZipWorker.setDstPath(mZipDestPath);
		prepareHistory(mCurrentDirectory);
		if( (mTypeMode != fTypeMode.FB_CARD) && (mTypeMode != fTypeMode.FB_CARD2) ){
			mFileZipWorker.setIsCategory(true);
		}
		mFileZipWorker.attachHandler( mHandler );
		mComplexOperationList.add(mFileZipWorker);   
		mProDiag = new ProgressDiag(mActivity,null);
		mProDiag.setOnProgressCancel(onProgressCancel);
		mProDiag.showProgressDiag();		
		FBProgressDialog fbProDialog = 
    		new FBProgressDialog(mActivity.getApplicationContext(),mFileZipWorker);
    	fbProDialog.start();
    	mBackToHomeListListener.OnEnterPasteMode(true,isInSdcardMode());
    	bIsZipState = true;
    	if( FileGlobal.bISCANCONNECTNET ){
    		AnalyticsTracker.getInstance().trackEvent(Util.getReaperAnalyticsCategory(mTypeMode), "Zip", null, 0);
    	}
    }
    
    /**
     * Asks before zipping over an archive that already exists; OK starts the zip and cancel just
     * closes the dialog.
     */
    private void overwriteZipAsk(){
    	AlertDiagCom alertDiagCom = new AlertDiagCom(mActivity);
    	alertDiagCom.setInfo(R.string.File_overwriteTitle, R.string.File_overwriteCon, 
    			android.R.string.ok, android.R.string.cancel);
    	alertDiagCom.setBtn(overWriteOkListener, overWriteCancelListener);
    	alertDiagCom.show();
    }
    
    /**
     * Opens a rename dialog prefilled with the first selected name; renameOkListener checks and
     * applies the new name.
     */
    private void prepareReanme(){
		View dialogview = LayoutInflater.from(mActivity).inflate(R.layout.dialog, null) ;
		mEditText = (EditText)dialogview.findViewById(R.id.EditText_PROM);
		mEditText.setText(mSelFileList.get(0).getText());
		mEditText.setOnDragListener(editEDragListener);
		resetFilter();
		setEditTextFilter(mEditText);
		AlertDiagCom myAlertDiagCom = new AlertDiagCom(mActivity);
		myAlertDiagCom.setInfo(R.string.File_rename, 0, android.R.string.ok, android.R.string.cancel);
		myAlertDiagCom.setView(dialogview);
		myAlertDiagCom.setBtn(renameOkListener, null);
		myAlertDiagCom.show();
    }
    
    /**
     * Shows type, size, time and path for the selection. The size is computed by a background
     * thread that reports "update_getsizeover", and any earlier size thread is flagged to stop.
     * With no selection, the current folder is described with an empty size and no path.
     */
    public void AttributePrepare(){
    	mDialogview = LayoutInflater.from(mActivity).inflate(R.layout.attribute_dlg, null) ;
    	String filePath = null;
    	String showFileType;
    	if( mSelFileList.size() >= 1 ){
    		String fileSize = getString(R.string.File_waiting);
    		String showFileSize = new String(getString(R.string.File_AttrSize) + " " + fileSize);
    		((TextView)mDialogview.findViewById(R.id.attribute_size)).setText(showFileSize);
    		// The size is computed in the background and delivered through the handler
    		if( mFBGetListSizeThread != null ){
    			mFBGetListSizeThread.setFlag(true);
    		}
    		mFBGetListSizeThread = new FBGetListSizeThread(mSelFileList, mHandler, mActivity);
    		mFBGetListSizeThread.start();
    		if( mSelFileList.size() > 1 ){
    			showFileType = getString(R.string.File_AttrMul);
    		}else if( mSelFileList.get(0).getIsDir() ){
    			showFileType = getString(R.string.File_AttrFolder);
    		}else{
    			if( Util.sLENOVODRMAPP ){
    				String path = mSelFileList.get(0).getCompleteText();
    				if( path != null && FileStr.isDrmFile(path) && mDrmManagerClient.getDrmObjectType(path, null) != 0 ){
    					String mimeType = mDrmManagerClient.getOriginalMimeType(path);
    					if( mimeType != null && mimeType.trim().length() != 0 ){
    						Log.d("FileBrowser", "Context menu dcf mimetype: " + mimeType);
    						// The platform has no protection-info dialog: the detail dialog shows instead.
    					}
    				}
    			}
    			showFileType = getString(R.string.File_AttrFile);
    			prepareHistory(mCurrentDirectory);
    		}
    		// Time and path are shown only for exactly one item; otherwise the path row is hidden.
    		if( mSelFileList.size() == 1 ){
    			String fileTime = FileStr.timeToString(mSelFileList.get(0).getTime());
    			String showFileTime = new String(getString(R.string.File_AttrTime) + " " + fileTime);
    			((TextView)mDialogview.findViewById(R.id.attribute_time)).setText(showFileTime);
    			filePath = new String(getString(R.string.File_AttrPath) + " " + mSelFileList.get(0).getCompleteText());
    		}
    	}else{
    		List<String> tmp = new ArrayList<String>();
    		tmp.add(mCurrentDirectory);
    		String fileSize = "";
    		showFileType = getString(R.string.File_AttrFolder);
    		String showFileSize = new String(getString(R.string.File_AttrSize) + " " + fileSize);
    		((TextView)mDialogview.findViewById(R.id.attribute_size)).setText(showFileSize);
    	}
    	((TextView)mDialogview.findViewById(R.id.attribute_type)).setText(showFileType);
    	if( filePath != null && !filePath.isEmpty() ){
    		((TextView)mDialogview.findViewById(R.id.attribute_path)).setText(filePath);
    	}else{
    		((TextView)mDialogview.findViewById(R.id.attribute_path)).setVisibility(View.GONE);
    	}
		AlertDiagCom myAlertDiagCom = new AlertDiagCom(mActivity);
		myAlertDiagCom.setInfo(R.string.File_attr, 0, android.R.string.ok, 0);
		myAlertDiagCom.setView(mDialogview);
		myAlertDiagCom.setBtn(AttributeOkListener, null);
		myAlertDiagCom.show();
    }
    
    protected void resetFilter(){
    	mReset = true;
    }
    
    /**
     * Limits the name field to 255 bytes in the platform's default encoding. Typing or pasting
     * text that would exceed it, for example 10 bytes onto 250, shows a message and inserts
     * nothing.
     */
    private void setEditTextFilter(EditText edit){
    	InputFilter filter = new InputFilter(){
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				String name = mEditText.getText().toString();
				int oldSize = name.getBytes().length;
				String seq = source.toString();
				int sourceSize = seq.getBytes().length;
				String s;
				// Reject input that would make the name longer than 255 bytes
				if( oldSize + sourceSize > 255 ){
					showMessage(R.string.File_NameTooLong);
					s = "";
				}else{
					s = null;
				}
				return s;
			}
    	};
    	edit.setFilters(new InputFilter[]{ filter });
    }
    
    /**
     * Asks for a folder name with the same 255-byte input limit; NewFileOkListener creates the
     * folder.
     */
    public void NewFilePrepare(){
		View dialogview = LayoutInflater.from(mActivity).inflate(R.layout.dialog, null) ;
		((TextView)dialogview.findViewById(R.id.TextView_PROM)).setText(getResources().getString(R.string.File_PleaseInputFT));
		mEditText = (EditText)dialogview.findViewById(R.id.EditText_PROM);
		mEditText.setHint(R.string.File_newFolderTitle);
		mEditText.setOnDragListener(editEDragListener);
		resetFilter();
		setEditTextFilter(mEditText);
		AlertDiagCom myAlertDiagCom = new AlertDiagCom(mActivity);
		myAlertDiagCom.setInfo(R.string.File_newFolder, 0, android.R.string.ok, android.R.string.cancel);
		myAlertDiagCom.setView(dialogview);
		myAlertDiagCom.setBtn(NewFileOkListener, null);
		myAlertDiagCom.show();
    }
    
    /**
     * Cancels the sort, the most recently added worker. When the sort order had not been changed
     * in the sort dialog, the view also steps up one level.
     */
    private DialogInterface.OnCancelListener sortCancelListener = 
        new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			if( mProgressDialog != null ){
		        mProgressDialog.dismiss();
		        mProgressDialog = null;
			}
			
            if( mComplexOperationList != null && mComplexOperationList.size() > 0  ){
        		FBProgressWorker progressWorker = mComplexOperationList
        		.get(mComplexOperationList.size()-1);
            	bIsSorting = false;      	
        		progressWorker.onCancel();
        		mComplexOperationList.remove(mComplexOperationList.size()-1);
            }	
            if( ! bIsSortModified ){
            	upLevel();
            }
            bIsSortModified = false;
		}
    };
    
    /**
     * Cancels the first registered worker. For a full extraction it also removes that entry, then
     * shows a waiting spinner that mHandler dismisses when the worker reports.
     */
    ProgressDiag.onProgressCancel UnZiponProgressCancel = new ProgressDiag.onProgressCancel(){

		@Override
		public void onCancel() {
            if( mComplexOperationList != null && mComplexOperationList.size() > 0  ){
        		FBProgressWorker progressWorker = mComplexOperationList
        		.get(0);
        		progressWorker.onCancel();
            }	
            if( (mZipOperation == zipOperation.unZipFun) && (mComplexOperationList.size() > 0) ){
            	mComplexOperationList.remove(0);
            }
            if( mProgressDialog != null ){
    	        mProgressDialog.dismiss();
    	        mProgressDialog = null;
    		}
            mProgressDialog = ProgressDialog.show( mActivity,
                    "", getString(R.string.File_waiting),  
                    true, false); 
		}
    };
    
    /**
     * Checks the typed name with FileStr.isCorrectPath, whose failure message lists the characters
     * \ : * ? " < > | /, and requires 1 to 251 bytes so the name plus ".zip" stays within 255.
     */
    private OnClickListener zipOkListener = new OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			String value = mEditText.getText().toString();
			boolean bIsCorrectValue = FileStr.isCorrectPath(value);
			if( !bIsCorrectValue ){
				String str = getActivity().getResources().getString(
						R.string.File_NameError) + "(\\:*?\"<>|/)";
				showMessage(str);
			}else if( bIsCorrectValue && (value.getBytes().length <= 251) && (value.getBytes().length != 0) ){
				mZipDestPath = new String (mCurrentDirectory + "/" + value + ".zip");
				if( FileOperation.isExists(mZipDestPath) ){
	            	overwriteZipAsk();
				}else{
					zipOperationBegin();
				}
			}else{
				showMessage(R.string.File_FileNameError);
			}

		}
	};
	
    /**
     * Cancelling the name dialog ends the zip state.
     */
    private OnClickListener zipCancelListener = new OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			bIsZipState = false;
		}
	};
	
    private OnClickListener overWriteOkListener = new OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			zipOperationBegin();
		}
	};
    private OnClickListener overWriteCancelListener = new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
	};
	
	/**
	 * Returns true for every drag event, so the listener consumes drops on the name field instead
	 * of leaving them to the field.
	 */
	private OnDragListener editEDragListener = new OnDragListener() {
		@Override
		public boolean onDrag(View arg0, DragEvent arg1) {			
			return true;
		}
	};
	
	/**
	 * Renames the first selected item. In card mode the new name goes into the current folder; in
	 * a category it goes into the item's own parent folder. An existing target, an invalid name or
	 * more than 255 bytes fails with a message.
	 */
	private OnClickListener renameOkListener = new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String value = mEditText.getText().toString();
				String oldPath = null;
				boolean bIsSdcard = isInSdcardMode();
				if( bIsSdcard ){
					oldPath = mCurrentDirectory + "/" + value;
				}else{
					oldPath  = new File( mSelFileList.get(0).getCompleteText() ).getParent() + "/" + value;
				}
				boolean bIsCorrectValue = FileStr.isCorrectPath(value);
				if( !bIsCorrectValue ){
					String str = getActivity().getResources().getString(
							R.string.File_NameError) + "(\\:*?\"<>|/)";
					showMessage(str);
				}else if( !FileOperation.isExists(oldPath) && bIsCorrectValue && (value.getBytes().length <= 255) ){
					String newPath = null;
					if( bIsSdcard ){
						newPath = mCurrentDirectory + "/" + value;
					}else{
						newPath  = new File( mSelFileList.get(0).getCompleteText() ).getParent() + "/" + value;
					}
					if( FileOperation.rename(mSelFileList.get(0).getCompleteText(),newPath,mActivity) ){
						// The old path is removed from the media store and the new one scanned;
						// only card mode passes a listener, which reloads the folder once the scan
						// completes.
						mMediaStoreHelper.deleteFileInMediaStore(mSelFileList.get(0).getCompleteText());
						if( isInSdcardMode() ){
							mMediaStoreHelper.scanPathforMediaStore(newPath,mOnScanCompletedListener);
						}else{
							mMediaStoreHelper.scanPathforMediaStore(newPath,null);
						}

                    	if( FileGlobal.bISCANCONNECTNET ){
                    		AnalyticsTracker.getInstance().trackEvent(Util.getReaperAnalyticsCategory(mTypeMode), "Rename", null, 0);
                    	}
                		prepareHistory(mCurrentDirectory);
					}else{
						showMessage(R.string.File_RenameFail);
					}
				}else{
					showMessage(R.string.File_RenameFail);
				}
			}
	};
	
	/**
	 * Posts the reload to mHandler instead of browsing directly, so the folder list is rebuilt on
	 * the handler's thread.
	 */
	MediaScannerConnection.OnScanCompletedListener mOnScanCompletedListener = new MediaScannerConnection.OnScanCompletedListener(){
		@Override
		public void onScanCompleted(String arg0, Uri arg1) {
			if( isInSdcardMode() ){
				Bundle localBundle = new Bundle();
				localBundle.putString("update_rename_scan_over", "test");
				Message localMessage = mHandler.obtainMessage();
				localMessage.setData(localBundle);
				mHandler.sendMessage(localMessage);	
			}
		}	
	};

	/**
	 * Clearing the view makes a later size result from the background thread be dropped.
	 */
	private OnClickListener AttributeOkListener = new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Log.v("FileBrowser", "AttributeOkListener");
				mDialogview = null;
				
			}
	};
	/**
	 * Creates the folder when the name is valid, the path does not exist and the name is at most
	 * 255 bytes; on success it scans the folder and relists. A success or failure message is shown
	 * unless the name was invalid.
	 */
	private OnClickListener NewFileOkListener = new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
	        	int resultId = R.string.File_newfolderFail;
				String value = mEditText.getText().toString();
				String filePath = mCurrentDirectory + "/" + value;
				boolean bIsCorrectValue = FileStr.isCorrectPath( value );
				if( !bIsCorrectValue ){
					String str = getActivity().getResources().getString(
							R.string.File_NameError) + "(\\:*?\"<>|/)";
					showMessage(str);
				}else{
					Log.d("TAG","NewFileOkListener value length = " + value.getBytes().length);
					if( !FileOperation.isExists(filePath) && bIsCorrectValue && (value.getBytes().length <= 255) ){
						if( Util.newFolder(filePath) ){
							resultId = R.string.File_newfolderOk;
							mMediaStoreHelper.scanPathforMediaStore(filePath);
	                		browseTo(mCurrentDirectory,0);
						}
					}
                	if( FileGlobal.bISCANCONNECTNET ){
                		AnalyticsTracker.getInstance().trackEvent(Util.getReaperAnalyticsCategory(mTypeMode), "NewFolder", null, 0);
                	}
            		showMessage(resultId);
				}
			}
	};
	/**
	 * Confirmed deletion leaves selection mode and deletes mSelFileList, which holds clones, so
	 * unchecking rows does not change it.
	 */
	private OnClickListener DeleteOkListener = new OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			outMultiSelMode();
			DeletePrepare();
		}
};

	
	/**
	 * Bookmarks get their own question text. In clean mode the question also carries a check box
	 * whose state is stored with FileSharedPreference.setAsk_Next_Dialog; OnCleanModeDel reads it
	 * to skip the question.
	 */
	private void deleteAsk(){
		AlertDiagCom myAlertDiagCom = new AlertDiagCom(mActivity);
		if( FileGlobal.bISCANCONNECTNET ){
			AnalyticsTracker.getInstance().trackEvent(Util.getReaperAnalyticsCategory(mTypeMode), "Delete", null, 0);
		}
		if( mMode == fbMode.FB_BOOKMARK ){
			myAlertDiagCom.setInfo(R.string.File_DeleteBookmark, R.string.File_deletebookmarkaskCon, 
					android.R.string.ok, android.R.string.cancel);			
		}else{
			myAlertDiagCom.setInfo(R.string.File_deleteaskTitle, R.string.File_deleteaskCon, 
					android.R.string.ok, android.R.string.cancel);	
			if( bIsCleanMode ){
				View dialogview = LayoutInflater.from(mActivity).inflate(R.layout.asknext_check, null) ;
				CheckBox checkBox = (CheckBox)dialogview.findViewById(R.id.CheckBox01);
				checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				    @Override
				    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				            FileSharedPreference.setAsk_Next_Dialog(mActivity, isChecked);
				    }
				});
				myAlertDiagCom.setView(dialogview);
			}
		}
		myAlertDiagCom.setBtn(DeleteOkListener, null);
		myAlertDiagCom.show();
	}
	
	/**
	 * In folder mode the selection is deleted by a background worker. Bookmarks and history only
	 * lose their entries, are persisted and rebuilt. In any other mode only the filter field is
	 * reset.
	 */
	public void DeletePrepare(){
		if( mMode == fbMode.FB_NATIVE ){
			mFileDeleteWorker = new FileDeleteWorker();
			mFileDeleteWorker.setWorkItems(mSelFileList);
			mFileDeleteWorker.attachHandler( mHandler );
			mComplexOperationList.add(mFileDeleteWorker);
			prepareHistory(mCurrentDirectory);
			mProDiag = new ProgressDiag(mActivity,null);
			mProDiag.setOnProgressCancel(onProgressCancel);
			mProDiag.showProgressDiag();
			
			FBProgressDialog fbProDialog = 
	    		new FBProgressDialog(mActivity,mFileDeleteWorker);
	    	fbProDialog.start();
		}else if( mMode == fbMode.FB_BOOKMARK ){
	    	// Only the stored bookmark entries are removed; the files stay untouched.
	    	for( int i = 0;i < mSelFileList.size();i++ ){
	    		mBookMark.deleteItem(mSelFileList.get(i).getCompleteText());
	    	}
	    	storeBookMarkPreferences();
	    	bIsSelMode = false;
			enterActionBarMode(false);
    		gotoBookMarkView();	 
    		synchronized( mFileListSrc ){ mFileListSrc.clear(); }
		}else if( mMode == fbMode.FB_HISTORY  ){
	    	for( int i = 0;i < mSelFileList.size();i++ ){
	    		mHistory.deleteItem(mSelFileList.get(i).getCompleteText());
	    	}
	    	storeHistoryPreferences();
	    	bIsSelMode = false;
			enterActionBarMode(false);
    		gotoHistoryView();		
    		synchronized( mFileListSrc ){ mFileListSrc.clear(); }
		}
		reInitSearchText();
	}

	
    /**
     * Validates the search text like a file name and requires 1 to 255 bytes. The shown list is
     * cleared and filled hit by hit; "update_over" then ends the search.
     */
    SearchInputDialog.onSearchListener onSearchListener = new SearchInputDialog.onSearchListener(){

		@Override
		public void onSearch(String expr, boolean allMatch, boolean caseSense) {
			 boolean bIsCorrectValue = FileStr.isCorrectPath(expr);
			 if( !bIsCorrectValue ){
				 String str = getActivity().getResources().getString(
							R.string.File_NameError) + "(\\:*?\"<>|/)";
				 showMessage(str);
			 }else if( bIsCorrectValue && ( expr != null )  && (expr.length() != 0) && ( expr.getBytes().length <= 255) ){
				 mFileList.clear();
				 mFBListAdapter.notifyDataSetChanged();				
				 mFileSearchWorker = new FileSearchWorker();
				 mFileSearchWorker.setDestDir(mCurrentDirectory);
				 mFileSearchWorker.setSearchPara(expr, allMatch, caseSense) ;
				 mFileSearchWorker.attachHandler( mHandler );
				 mComplexOperationList.add(mFileSearchWorker);   
	             mProDiag = new ProgressDiag(mActivity,mActivity.getResources().getString(R.string.File_search));
	             mProDiag.showProgressBar(false);
	             mProDiag.setOnProgressCancel(onProgressCancel);
	             mProDiag.showProgressDiag();

	             bIsSearch = true;
				 bIsInSearchView = true;
				 // The search label is appended to the path so the breadcrumb shows a result
				 // level; bIsInSearchView hides most actions until browseTo clears it.
				 mCurrentDirectory= mCurrentDirectory + FileExNative.FileExseparator + mActivity.getResources().getString(R.string.File_searchresult);
				 subDirListPrepare( mCurrentDirectory,0);
				 showSubDirBtnTitle();
				 FBProgressDialog fbProDialog = 
				    new FBProgressDialog(mActivity.getApplicationContext(),mFileSearchWorker);
				 fbProDialog.start();
				 reInitSearchText();
				 if( FileGlobal.bISCANCONNECTNET ){
		    		AnalyticsTracker.getInstance().trackEvent(Util.getReaperAnalyticsCategory(mTypeMode), "GlobalSearch", null, 0);
		    	}
			 }else{
				 showMessage(R.string.File_FileNameError);
			 }
		}
    };
    
    /**
     * Cancels the first registered worker; used by install, paste, delete, zip and global search
     * progress dialogs.
     */
    ProgressDiag.onProgressCancel onProgressCancel = new ProgressDiag.onProgressCancel(){

		@Override
		public void onCancel() {
            if( mComplexOperationList != null && mComplexOperationList.size() > 0  ){
        		FBProgressWorker progressWorker = 
        			mComplexOperationList.get(0);
        		if( progressWorker != null ){
            		progressWorker.onCancel();
        		}
            }
		}
    	
    };
    
	/**
	 * Creates the search input dialog and registers onSearchListener for its result.
	 */
	private void SearchPrepare(){
		SearchInputDialog sid = new SearchInputDialog(mActivity);
		sid.setOnSearchListener(onSearchListener);
	}
	
	/**
	 * Reloads bookmarks from storage and lists one row per bookmarked path, folder or file, in the
	 * map's key order, with a single breadcrumb button.
	 */
	private void gotoBookMarkView(){
		loadBookMarkPreferences();
		List<String> bookMarkList = new ArrayList<String>(mBookMark.getList().keySet());
		mFileList.clear();
		for( int i = 0;i < bookMarkList.size();i++ ){
			String bookItem = bookMarkList.get(i);
			ListItem listItem = new ListItem(bookItem,null);
			listItem.setText(FileOperation.getName(bookItem));
			listItem.setIsDir(FileOperation.isDirectory(bookItem));
			mFileList.add(listItem);
		}
		mSubDirList.clear();
		showSubDirBtnTitle();
		showFileList();
		mSubDirButton[0].setText(getString(R.string.File_collection));
		mSubDirButton[0].setVisibility(View.VISIBLE);
		mSubDirButton[0].setTextColor(Color.WHITE);
    	if( FileBrowserActivity.bIs1080P ){
    		mSubDirButton[0].setTextSize(22.0f);
    	}else{
			mSubDirButton[0].setTextSize(18.0f);
    	}
		// Tag -1 with an empty breadcrumb list never passes the index check in
		// subDirButtonListener, so the button does nothing.
		mSubDirButton[0].setTag(-1);
		ViewGroup.LayoutParams editPara = mSubDirButton[0].getLayoutParams();
		editPara.width = FileGlobal.subDirBtnCurrentWidth;
		mSubDirButton[0].setLayoutParams(editPara);
	}
	
	/**
	 * Same as the bookmark view, but built from the history entries.
	 */
	private void gotoHistoryView(){
		loadHistoryPreferences();
		List<String> historyList = new ArrayList<String>(mHistory.getList().keySet());
		mFileList.clear();
		for( int i = 0;i < historyList.size();i++ ){
			String historyItem = historyList.get(i);
			ListItem listItem = new ListItem(historyItem,null);
			listItem.setText(FileOperation.getName(historyItem));
			listItem.setIsDir(FileOperation.isDirectory(historyItem));
			mFileList.add(listItem);
		}
		mSubDirList.clear();
		showSubDirBtnTitle();
		showFileList();
		mSubDirButton[0].setText(getString(R.string.File_History));
		mSubDirButton[0].setVisibility(View.VISIBLE);
		mSubDirButton[0].setTextColor(Color.WHITE);
    	if( FileBrowserActivity.bIs1080P ){
    		mSubDirButton[0].setTextSize(22.0f);
    	}else{
			mSubDirButton[0].setTextSize(18.0f);
    	}
		mSubDirButton[0].setTag(-1);
		ViewGroup.LayoutParams editPara = mSubDirButton[0].getLayoutParams();
		editPara.width = FileGlobal.subDirBtnCurrentWidth;
		mSubDirButton[0].setLayoutParams(editPara);
	}
	
	/**
	 * Same layout as the bookmark view, showing the fixed quick folders.
	 */
	private void gotoQuickDirView(){
		initQuickDirView();
		mSubDirList.clear();
		showSubDirBtnTitle();
		showFileList();
		mSubDirButton[0].setText(getString(R.string.File_QuickDir));
		mSubDirButton[0].setVisibility(View.VISIBLE);
		mSubDirButton[0].setTextColor(Color.WHITE);
    	if( FileBrowserActivity.bIs1080P ){
    		mSubDirButton[0].setTextSize(24.0f);
    	}else{
			mSubDirButton[0].setTextSize(20.0f);
    	}
		mSubDirButton[0].setTag(-1);
		ViewGroup.LayoutParams editPara = mSubDirButton[0].getLayoutParams();
		editPara.width = FileGlobal.subDirBtnCurrentWidth;
		mSubDirButton[0].setLayoutParams(editPara);
	}
	
	/**
	 * Nine fixed entries, each a special folder path from sCategoryArray at a fixed index, with
	 * its own label.
	 */
	private void initQuickDirView(){
		mFileList.clear();
		ListItem listItem = new ListItem(sCategoryArray[12],FBListAdapter.dDirectory);
		listItem.setText(getString(R.string.File_MyPictures));
		mFileList.add(listItem);
		ListItem listItem1 = new ListItem(sCategoryArray[13],FBListAdapter.dDirectory);
		listItem1.setText(getString(R.string.File_MyVideos));
		mFileList.add(listItem1);
		ListItem listItem2 = new ListItem(sCategoryArray[11],FBListAdapter.dDirectory);
		listItem2.setText(getString(R.string.File_MyMusic));
		mFileList.add(listItem2);
		ListItem listItem3 = new ListItem(sCategoryArray[0],FBListAdapter.dDirectory);
		listItem3.setText(getString(R.string.File_MyAudios));
		mFileList.add(listItem3);
		ListItem listItem4 = new ListItem(sCategoryArray[3],FBListAdapter.dDirectory);
		listItem4.setText(getString(R.string.File_MyDCIM));
		mFileList.add(listItem4);
		ListItem listItem5 = new ListItem(sCategoryArray[4],FBListAdapter.dDirectory);
		listItem5.setText(getString(R.string.File_MyDocument));
		mFileList.add(listItem5);
		ListItem listItem6 = new ListItem(sCategoryArray[1],FBListAdapter.dDirectory);
		listItem6.setText(getString(R.string.File_MyBluetooth));
		mFileList.add(listItem6);
		ListItem listItem7 = new ListItem(sCategoryArray[5],FBListAdapter.dDirectory);
		listItem7.setText(getString(R.string.File_MyDownloads));
		mFileList.add(listItem7);
		ListItem listItem8 = new ListItem(sCategoryArray[2],FBListAdapter.dDirectory);
		listItem8.setText(getString(R.string.File_MyContacts));
		mFileList.add(listItem8);
	}
	
	/**
	 * Opens the sort dialog with the current order preselected; images read their own order.
	 * Choosing a row only records it, and a button applies it: the first listener passes false and
	 * the second true as the new direction.
	 */
	public void SortPrepare(){
		CharSequence[] sortSeq = { getString(R.string.File_sortname), getString(R.string.File_sortsize),
				getString(R.string.File_sorttime), getString(R.string.File_sorttype) };
		int choiceItem = 0;
		FileCompare.sortOrder order = mSortOrder;
		if( mTypeMode == FileGlobal.fTypeMode.FB_IMAGE ){
			order = mSortOrderImage;
		}
		switch( order ){
		case fileCom_name:
			choiceItem = 0;
			break;
		case fileCom_size:
			choiceItem = 1;
			break;
		case fileCom_time:
			choiceItem = 2;
			break;
		case fileCom_type:
			choiceItem = 3;
			break;
		default:
			break;
		}
		AlertDiagCom myAlertDiagCom = new AlertDiagCom(mActivity);
		myAlertDiagCom.setInfo(R.string.File_sort, 0, R.string.File_sortdes, R.string.File_sortasc);
		myAlertDiagCom.setSingleChoiceItems(sortSeq, choiceItem, sortListener);
		myAlertDiagCom.setBtn(sortAscListener, sortDesListener);
		myAlertDiagCom.show();
	}
	
	/**
	 * The which argument is not used. A sort starts when the direction changed or sortListener
	 * marked the order as changed; for example name to size with the same direction still sorts.
	 */
	private void sortMoidfiedByType(int which,boolean bIsAsc){
		boolean bIsAscOld = bIsAsec;
		if( mTypeMode == FileGlobal.fTypeMode.FB_IMAGE ){
			bIsAscOld = bIsAsecImage;
		}
		boolean bIsAscNew = bIsAsc;
		if( mTypeMode == FileGlobal.fTypeMode.FB_IMAGE ){
			bIsAsecImage = bIsAsc;
		}else{
			bIsAsec = bIsAsc;
		}
		if( (bIsAscOld != bIsAscNew) || bIsSortModified ){
			if( FileGlobal.bISCANCONNECTNET ){
				AnalyticsTracker.getInstance().trackEvent(Util.getReaperAnalyticsCategory(mTypeMode), "Sort", null, 0);
			}
			sortFileList();
		}
	}
	
	private OnClickListener sortAscListener = new OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			sortMoidfiedByType(which,false);
		}
	};
	
	private OnClickListener sortDesListener = new OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			sortMoidfiedByType(which,true);
		}
	};
	
	/**
	 * Maps the chosen row to an order (0 name, 1 size, 2 time, 3 type) and sets bIsSortModified
	 * when it differs from the current order.
	 */
	private OnClickListener sortListener = new OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			FileCompare.sortOrder mySortOrderOld = mSortOrder;
			FileCompare.sortOrder orderNew = FileCompare.sortOrder.fileCom_name;
			if( mTypeMode == FileGlobal.fTypeMode.FB_IMAGE ){
				mySortOrderOld = mSortOrderImage;
			}
			switch( which ){
			case 0:
				orderNew = FileCompare.sortOrder.fileCom_name;
				break;
			case 1:
				orderNew = FileCompare.sortOrder.fileCom_size;
				break;
			case 2:
				orderNew = FileCompare.sortOrder.fileCom_time;
				break;
			case 3:
				orderNew = FileCompare.sortOrder.fileCom_type;
				break;
			default:
				break;
			}
			if( mySortOrderOld != orderNew ){
				bIsSortModified = true;
			}
			if( mTypeMode == FileGlobal.fTypeMode.FB_IMAGE ){
				mSortOrderImage = orderNew;
			}else{
				mSortOrder = orderNew;
			}
		}
	};
	
    /**
     * Handles taps on list and grid rows: fixed home rows in FB_HOME, checking or unchecking in
     * selection mode, otherwise opening the tapped path.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		public void onItemClick(android.widget.AdapterView<?> parent,
				View v, int position, long id) {
			// A position equal to the list size still passes, since the header shift turns it into
			// the last row.
			if( mFileList == null || (mFileList.size() == 0) 
					|| (position > mFileList.size()) ){
				return;
			}
			hideInputKeyboard(getActivity());
			int pos = position;
			String clickedFile = null;
			// On the home list, row 0 is a folder, row 1 is a folder unless its caption is the
			// collection label, and row 2 opens bookmarks.
			if( mMode == fbMode.FB_HOME ){
				switch (position) {
				case 0:
							mMode = fbMode.FB_NATIVE;
							clickedFile = mFileList.get(position).getCompleteText();
							browseTo(clickedFile,0);
				            break;
				case 1:
					String  cap = getString(R.string.File_collection);
					String captionValue = mFileList.get(position).getText();
					boolean bIsCollection = false;
					if( cap.equals(captionValue) ){
						bIsCollection = true;
					}else{
						bIsCollection = false;
					}
					if( !bIsCollection ){
						mMode = fbMode.FB_NATIVE;
						clickedFile = mFileList.get(position).getCompleteText();
						browseTo(clickedFile,0);
					}else{
						mMode = fbMode.FB_BOOKMARK;
						gotoBookMarkView();
					}
					break;
				case 2:
						mMode = fbMode.FB_BOOKMARK;
						gotoBookMarkView();
					break;
				default:
					break;  
				}
			}else{
				// In the list view row 0 is the search field, so taps on it are ignored and other
				// positions shift down by one.
				if( bIsHasSearch && (mTypeMode != FileGlobal.fTypeMode.FB_IMAGE) ){
					if( position == 0 ){
						return;
					}
					pos = position-1;
				}
				
				// Toggling a row updates mCheckedCount directly, so the counter and the rows'
				// flags stay equal.
				if( bIsSelMode ){
					boolean b = mFileList.get(pos).isSelectable();
					mFileList.get(pos).setSelectable(!b);
					if( b ){
						mCheckedCount--;
					}else{
						mCheckedCount++;
					}
					updateMultiView(true);
					mFBListAdapter.notifyDataSetChanged();
				}else{
					clickedFile = mFileList.get(pos).getCompleteText();
					if( clickedFile != null ){
						mSelPosition = pos;
						bIsCopyNow = false;
						browseTo(clickedFile,pos);
					}
					
				}
				
				// Any tap inside a list resets the host's quit confirmation.
				if (mActivity instanceof FileBrowserActivity) ((FileBrowserActivity)mActivity).bIsAskQuit = false;
		    	
			}

		}
    };


    
    /**
     * Button tags count from the mount root, while mSubDirList is stored from the current folder
     * upward. With [/m/a/b, /m/a, /m], the button tagged 1 reads index 3-1-1 = 1, /m/a; the
     * current folder's button is skipped by the size-1 check.
     */
    private View.OnClickListener subDirButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			if( mMode == fbMode.FB_NATIVE ){
			   if( bIsSelMode )	 
               {
               		showMessage(R.string.File_quit_mulcheck_mode);
               }else{
				Button button = (Button)v;
				int buttonNum = (Integer)button.getTag();
				hideInputKeyboard(getActivity());
				if( buttonNum < mSubDirList.size()-1 ){
					bIsCopyNow = false;
					subDirPara dirPara = mSubDirList.get(mSubDirList.size()-1-buttonNum);
					browseTo(dirPara.path,0);
				}   
			   }
			}
		}
    };
    
    /**
     * Root button: unless a selection is active, leaves any open archive, ends search, paste copy
     * highlight and zip state, and returns to the home list at FileGlobal.sROOTFOLDER.
     */
    private View.OnClickListener buttonListener = new View.OnClickListener() {
    		public void onClick(View v) {
    			if( bIsSelMode )	 
                {   
                	showMessage(R.string.File_quit_mulcheck_mode);
                }else{
	    			if( bIsUnZiping ){
	    				bIsUnZiping = false;
	    				mCurrentZipPath = null;
	                    if( mComplexOperationList.size() > 0 ){
	                    	mComplexOperationList.remove(0);
	                    }    		
	    			}
    			bIsSelMode = false;
				bIsInSearchView = false;
				bIsCopyNow = false;
				bIsZipState = false;
			    hideInputKeyboard(getActivity());
    			mBackToHomeListListener.OnBackToHomeList( mTypeMode );
    			mCurrentDirectory =  FileGlobal.sROOTFOLDER;
    			mFileList.clear();
    			if( mFBListAdapter != null ){
    	        	mFBListAdapter.notifyDataSetChanged();
    			}
    			mMode = fbMode.FB_HOME;
        		mActivity.invalidateOptionsMenu();
                }
    		}
    };
    
    /**
     * Clears every selection and action flag and returns the bars to normal; the action bar change
     * is posted to run 10 ms later.
     */
    View.OnClickListener destroyActionMode = new View.OnClickListener() {
    		public void onClick(View v) {
    			bIsSelMode = false;
    			bIsInstallMode = false;
    			bIsCopyMode = false;
    			bIsCutMode = false;
    			bIsDelMode = false;
    			bIsZipMode = false;
    			bIsUnZipMode = false;
    			selAllList(false);
    			mHandler.postDelayed(new Runnable() {
    				@Override
    				public void run() {
    					enterActionBarMode(false);
    				}
    			}, 10L);
    			outMultiSelMode();
    			mFBListAdapter.setIsMulSelect(bIsSelMode);
    			mFBListAdapter.notifyDataSetChanged();
    			mActivity.invalidateOptionsMenu();
    			mDirButton.setVisibility(View.VISIBLE);
    			mCheckedCount = 0;
    		}
    };
    
    /**
     * Rebuilds the breadcrumb from path upward, stopping at a mount root or when no '/' is left
     * past the first character. For "/mnt/sdcard/a/b" under the mount "/mnt/sdcard" it gives
     * ["/mnt/sdcard/a/b", "/mnt/sdcard/a", "/mnt/sdcard"].
     */
    private void subDirListPrepare(String path,int dirPos){
    	String path1 = FileOperation.redusePathPrefix(path);
    	List<subDirPara> dirList2 = mSubDirList;
        mSubDirList = new ArrayList<subDirPara>();
        do{
        	subDirPara tmp = new subDirPara();
        	tmp.path = new String(path1);
        	tmp.selPos = 0;
        	mSubDirList.add(tmp);
        	if( FileStr.isMountPath(path1) ){
        		break;
        	}else{
            	int pos = path1.lastIndexOf('/');
            	if( pos <= 0 ){
            		break;
            	}
            	path1 = path1.substring(0,pos);
        	}
        }while(true);
        int itemSize;
        // Saved positions are copied across level by level from the root end, so levels shared
        // with the previous path keep their positions.
        if( mSubDirList.size() < dirList2.size() ){
        	itemSize = mSubDirList.size();
        }else{
        	itemSize = dirList2.size();;
        }
       if( itemSize > 0 ){
        for( int i = 0;i < itemSize;i++ ){
        	subDirPara itemNew = mSubDirList.get(mSubDirList.size()-i-1);
        	subDirPara itemOld = dirList2.get(dirList2.size()-i-1);
        	itemNew.selPos = itemOld.selPos ;
        }
       }
        // Going deeper stores the tapped row in the parent's entry, index 1, so going back up
        // scrolls to it; mSelPosition is then reset.
        if( mSubDirList.size() > dirList2.size() ){
        	if( mSubDirList.size() > 1 ){
        		mSubDirList.get(1).selPos = mSelPosition;
        		mSelPosition = 0;   
        	}       	
        }
    }
    
    /**
     * Labels the breadcrumb buttons from the root end. Mount roots get storage labels, whose
     * assignment depends on whether Util.getEmmcPath() returns "/mnt/sdcard"; other levels show
     * their last path segment. Unused buttons are hidden.
     */
    private void showSubDirBtnTitle(){
    	String subDir = null;
    	HorizontalScrollView dirPosScroll = (HorizontalScrollView)mActivity.findViewById(R.id.dirPosbutton);
    	if( mSubDirList.size() <= 7 ){
    	for( int i = 0;i < mSubDirList.size();i++ ){
    		String path = mSubDirList.get(mSubDirList.size()-1-i).path;
    		if( FileStr.isMountPath(path ) ){
    			if( Util.getEmmcPath().equals("/mnt/sdcard") ){
	    			if( path.equals( FileGlobal.sROOTFOLDER) ){
	        			subDir = getString(R.string.File_NativeMMC);
	        		}
	    			else if( path.equals( FileGlobal.sROOTFOLDER2) ){
	        			subDir = getString(R.string.File_ExternelMMC);
	        		}
	    			else if( path.equals( FileGlobal.sROOTOTGPATH) ){
	        			subDir = getString(R.string.File_ExternelMMC) + "1";
	        		}
	    			else if( path.equals( FileGlobal.sROOTOTGPATH2) ){
	        			subDir = getString(R.string.File_ExternelMMC) + "2";
	        		}
    			}else{
	    			if( path.equals( FileGlobal.sROOTFOLDER) ){
	        			subDir = getString(R.string.File_ExternelMMC);
	        		}
	    			else if( path.equals( FileGlobal.sROOTFOLDER2) ){
	        			subDir = getString(R.string.File_NativeMMC);
	        		}
	    			else if( path.equals( FileGlobal.sROOTOTGPATH) ){
	        			subDir = getString(R.string.File_ExternelMMC) + "1";
	        		}
	    			else if( path.equals( FileGlobal.sROOTOTGPATH2) ){
	        			subDir = getString(R.string.File_ExternelMMC) + "2";
	        		}       			
    			}
    		}else{
    			subDir = path.substring(path.lastIndexOf('/')+1,path.length()) ;
    		}
    		mSubDirButton[i].setText(subDir);
    		mSubDirButton[i].setTextColor(Color.WHITE);
	    	if( FileBrowserActivity.bIs1080P ){
	    		mSubDirButton[i].setTextSize(22.0f);
	    	}else{
    			mSubDirButton[i].setTextSize(20.0f);
	    	}
    		mSubDirButton[i].setVisibility(View.VISIBLE);
    		mSubDirButton[i].setTag(i);
    		ViewGroup.LayoutParams editPara = mSubDirButton[i].getLayoutParams();
    		editPara.width = FileGlobal.subDirBtnWidth;
    		mSubDirButton[i].setLayoutParams(editPara);
    	}  
    	// The button for the current folder is scrolled into view and widened.
    	if( mSubDirList.size() >= 1 ){
    		dirPosScroll.requestChildFocus(mSubDirButton[mSubDirList.size()-1], mSubDirButton[mSubDirList.size()-1]);
     		ViewGroup.LayoutParams editPara = mSubDirButton[mSubDirList.size()-1].getLayoutParams();
     		editPara.width = FileGlobal.subDirBtnCurrentWidth;
     		mSubDirButton[mSubDirList.size()-1].setLayoutParams(editPara);
    	}
    	    	
    	for( int i = mSubDirList.size();i < 7;i++ ){
    		mSubDirButton[i].setVisibility(View.GONE);
    	}    	
    	}else{
    		// Only the seven deepest levels fit into the buttons
        	for( int i = 0;i < 7;i++ ){
        		String path = mSubDirList.get(i).path;
        		subDir = path.substring(path.lastIndexOf('/')+1,path.length()) ;
        		mSubDirButton[7-i-1].setText(subDir);
        		mSubDirButton[7-i-1].setTextColor(Color.WHITE);
    	    	if( FileBrowserActivity.bIs1080P ){
    	    		mSubDirButton[7-i-1].setTextSize(22.0f);
    	    	}else{
        			mSubDirButton[7-i-1].setTextSize(20.0f);
    	    	}
        		mSubDirButton[7-i-1].setVisibility(View.VISIBLE);
        		mSubDirButton[i].setTag(mSubDirList.size()-7+i );
        		ViewGroup.LayoutParams editPara = mSubDirButton[7-i-1].getLayoutParams();
        		editPara.width = FileGlobal.subDirBtnWidth;
        		mSubDirButton[7-i-1].setLayoutParams(editPara);
        	}   
        	dirPosScroll.requestChildFocus(mSubDirButton[6], mSubDirButton[6]);
    		ViewGroup.LayoutParams editPara = mSubDirButton[6].getLayoutParams();
    		editPara.width = FileGlobal.subDirBtnCurrentWidth;
    		mSubDirButton[6].setLayoutParams(editPara);
    	}
        
    }

    
    /**
     * Reads the simple-list, hidden-files and file-extension settings into the fields the list
     * builders and adapter use.
     */
    private void initSetting() {
        bIsSimpleList = mSetting.getSimpleList(); 
        bIsShowHiddenDirs = mSetting.getShowHiddenDirs();
        bIsHideFileExtensions = mSetting.getShowFileExtensions();
    }
    
    private void showMessage(int resourceId){
    	Toast.makeText(mActivity, getResources().getString(resourceId), Toast.LENGTH_SHORT).show();
    }
    
    private void showMessage(String res){
    	Toast.makeText(mActivity, res, Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates every missing special folder from sCategoryArray; failures are ignored.
     */
    private void checkCategoryExistence(){
    	for(int i = 0; i < sCategoryArray.length; i++){    		
    		try{
	    		File dir = new File(sCategoryArray[i]);
	    		if(!dir.exists()){
	    			dir.mkdirs();
	    		}
    		}catch(Exception ex) {
    			
    		}
    	}
    }
    
	private void enterActionBarMode(boolean b) {
	}
    
    /**
     * Entering the paste state shows the clipboard count in the title and marks a category source
     * for preparePaste. Leaving it clears every action flag and restores the app title; both
     * directions tell the host.
     */
    private void enterMutilOperationState(boolean enter){
    	if( enter ){
    		bIsMultiOperationState = true;
			enterActionBarMode(false);			
			mActivity.invalidateOptionsMenu();
			String appTitle = getString(R.string.paste_files) + " "
			+ FileGlobal.mCLIPBOARDLIST.size();
			mActivity.setTitle(appTitle);
			if( (mTypeMode != fTypeMode.FB_CARD ) && (mTypeMode != fTypeMode.FB_CARD2) ){
				bIsPasteCagegoryFile = true;
			}
			mBackToHomeListListener.OnEnterPasteMode(true,isInSdcardMode());
    	}else{
    		bIsMultiOperationState = false;
    		bIsInstallMode = false;
    		bIsCopyMode = false;
    		bIsCutMode = false;
    		bIsDelMode = false;
    		bIsZipMode = false;
    		bIsUnZipMode = false;
    		bIsPasteCagegoryFile = false;
    		bIsZipState = false;
			enterActionBarMode(false);
			String appTitle = getString(R.string.app_name);
			mActivity.setTitle(appTitle);
			mBackToHomeListListener.OnEnterPasteMode(false,false);
    	}
		mActivity.invalidateOptionsMenu();
		showSliderDraw();
    }
    
    /**
     * True only for the two card modes, the only ones where a real folder is browsed.
     */
    private boolean isInSdcardMode(){
    	return  (mTypeMode == fTypeMode.FB_CARD ) || (mTypeMode == fTypeMode.FB_CARD2);
    }
    
    /**
     * The image category is shown in the grid, every other list in the list view.
     */
    private AbsListView getVisibalListView(){
    	if( mTypeMode == fTypeMode.FB_IMAGE ){
    		return mGridView;
    	}else{
    		return mListView;
    	}
    }
    
    /**
     * Chooses the card mode by path prefix, checking the internal card first; for example a path
     * under the external card path gives FB_CARD2, and anything unmatched FB_CARD.
     */
    private fTypeMode getSpecMode(String  filePath){
    	String nativePath = Util.getNativeSdCardPath(mActivity);
    	String externelPath = Util.getExternelSdCardPath(mActivity);
    	if( (nativePath != null) && (filePath.startsWith( nativePath)) ){
    		return fTypeMode.FB_CARD;
    	}else if( (externelPath != null) && (filePath.startsWith(externelPath)) ){
    		return fTypeMode.FB_CARD2;
    	}else{
    		return fTypeMode.FB_CARD;
    	}
    }
    
    /**
     * Shows the search field when scrolling stops at the top of the list and hides it otherwise;
     * mListViewDownCount sums first-visible positions reported since the last touch scroll.
     */
    private OnScrollListener mOnScrollListener = new OnScrollListener(){

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState)
		{
			case OnScrollListener.SCROLL_STATE_IDLE:
				// Show the search field only when the list rests at its top
				if( mListViewDownCount == 0 && (getVisibalListView().getFirstVisiblePosition() == 0) ){
					mSearchEditText.setVisibility(View.VISIBLE);
					Log.v("FileBrowser", "onScrollStateChanged View.VISIBLE");
					break;
				}
				mSearchEditText.setVisibility(View.GONE);
				Log.v("FileBrowser", "onScrollStateChanged View.GONE");
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				mListViewDownCount = 0;
				break;
			default:
				break;
		}
		Log.v("FileBrowser", "OnScrollListener scrollState = " + scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mListViewDownCount += firstVisibleItem;
			Log.v("FileBrowser", "onScroll firstVisibleItem = " + firstVisibleItem);
	}
    };
	
   
	@Override
	public void afterTextChanged(Editable arg0) {
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	/**
	 * Each text change resets the remembered row, flags the previous filter thread to stop, and
	 * starts a new one for the whole current text.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String inputStr = mSearchEditText.getText().toString();
		mSelPosition = 0;
		if( mSubDirList.size() > 0 ){
			mSubDirList.get(0).selPos = 0;
		}
		Log.v("FileBrowser", "onTextChanged " + inputStr);
		if( mFBSearchThread != null ){
			mFBSearchThread.setFlag(true);
		}
		mFBSearchThread = new FBSearchThread(inputStr);
		mFBSearchThread.start();
		
	}
    /**
     * Filters the shown list by the typed text off the UI thread. The first run after a reset
     * snapshots the list into mFileListSrc, then every run matches the snapshot and posts the
     * clones as "update_searchsimpleover" for mHandler to show.
     */
    private class FBSearchThread extends Thread {
       /**
        * volatile, so setFlag on the UI thread is seen by the loops running on this thread.
        */
       private volatile boolean bIsCancel = false;
       private String keyValue;

        public FBSearchThread(String key){
        	keyValue = key;
        }
        
        public void setFlag(boolean bCancel){
        	bIsCancel = bCancel;
        }
        
        @Override
        public void run() {
          super.run();
          // Every run starts from an empty result list of its own.
          List<ListItem> result = new ArrayList<ListItem>();
          int i;
          // The snapshot is taken only while mFileListSrc is empty; browseTo, reInitSearchText and
          // updataFileList empty it so the next filter re-snapshots the new list.
          synchronized( mFileListSrc ){
          List<ListItem> shown = mFileList;
          // Take a snapshot of the current list the first time a filter is typed
          if( (mFileListSrc.size() == 0) && (shown.size() > 0 ) ){
        	  for( i = 0;i < shown.size();i++ ){
        		  shown.get(i).getText();
        		  if( bIsCancel ){
        			  break;
        		  }
        		  try{
        		  ListItem oldItem = shown.get(i);
        		  ListItem newItem = (ListItem)oldItem.clone();
        		  mFileListSrc.add(newItem);
        		  }catch(Exception e){
        			  
        		  }
        	  }

          }   
          String name;
          // Matching is a case-sensitive substring test; an empty key keeps every item, which
          // restores the full list.
          for( i = 0;(i < mFileListSrc.size()) && (!bIsCancel);i++){
        	  name = mFileListSrc.get(i).getText();
        	  boolean bIsAdd = false;
        	  if( keyValue == null || keyValue.length() == 0 ){
        		  bIsAdd = true;
        	  }else if( name.contains(keyValue) ){
        		  bIsAdd = true;
        	  }
        	  if( bIsAdd ){
        		  try{
	        		  ListItem oldItem = mFileListSrc.get(i);
	        		  ListItem newItem = (ListItem)oldItem.clone();
	        		  result.add(newItem);
        		  }catch(Exception e){
        			  
        		  }       		  
        	  }

          }  
          }
    	  // A cancelled run posts nothing, so only the latest text's result reaches the list.
    	  if( !bIsCancel ){
	          Bundle localBundle = new Bundle(); 
			  localBundle.putString("update_searchsimpleover", "");
			  Message localMessage = mHandler.obtainMessage();
			  localMessage.obj = result;
			  localMessage.setData(localBundle); 
			  mHandler.sendMessage(localMessage);        		  
    	  }
        }
        
        @Override
        public void start() {
          super.start();
        }
    }
  
 
	/**
	 * Created in initCom; workers and threads post to it and it updates the UI.
	 */
	private Handler mHandler;
	
	
	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		
	}
	/**
	 * Only a fling tells the adapter it is scrolling; both fling and touch scroll hide the
	 * keyboard, and stopping refreshes the rows.
	 */
	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		switch(arg1) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			mFBListAdapter.setIsScrolling(false);
			mFBListAdapter.notifyDataSetChanged();
		    break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mFBListAdapter.setIsScrolling(false);
			hideInputKeyboard(getActivity());
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			mFBListAdapter.setIsScrolling(true);
			hideInputKeyboard(getActivity());
		    break;
		}
	}
    /**
     * Shows or hides the multi-select bar and buttons. When shown, it sets the status and button
     * text from the active action flag and ticks the select-all box only when every row is
     * checked; for example "(3)" after the action name for three checked rows.
     */
    private void updateMultiView(boolean b){
    	if( b ){
	    	if( mMulti_sel != null ){
	    		mMulti_sel.setVisibility(View.VISIBLE);
	    	}
	    	if( mMul_Button_root != null ){
	    		mMul_Button_root.setVisibility(View.VISIBLE);
	    	}
	    	if( mMulti_status != null ){
	    		if( bIsInstallMode ){
	    			mMulti_status.setText(R.string.File_InstallState);
	    		}else if( bIsCopyMode ){
	    			mMulti_status.setText(R.string.File_CopyState);
	    		}else if( bIsCutMode ){
	    			mMulti_status.setText(R.string.File_CutState);
	    		}else if( bIsZipMode ){
	    			mMulti_status.setText(R.string.File_ZipState);
	    		}else if( bIsDelMode ){
	    			mMulti_status.setText(R.string.File_DeleteState);
	    		}else if( bIsUnZipMode ){
	    			mMulti_status.setText(R.string.File_UnZipState);
	    		}
	    	}
	    	if( mCheckedCount == mFileList.size() ){
	    		mCheckbox.setChecked(true);
	    	}else{
	    		mCheckbox.setChecked(false);  
	    	}
	    	String displayString = null;
	    	String selNum = "( " + mCheckedCount + " )";
	    	if( bIsInstallMode ){
	    		displayString = getString(R.string.File_Install) + selNum;
	    	}else if( bIsCopyMode ){
	    		displayString = getString(R.string.File_copy) + selNum;
	    	}else if( bIsCutMode ){
	    		displayString = getString(R.string.File_cut) + selNum;
	    	}else if( bIsDelMode ){
	    		displayString = getString(R.string.File_delete) + selNum;
	    	}else if( bIsZipMode ){
	    		displayString = getString(R.string.File_zip) + selNum;
	    	}else if( bIsUnZipMode ){
	    		displayString = getString(R.string.File_UnZip) + selNum;
	    	}
	    	if( mMul_Button_sel != null ){
	    		mMul_Button_sel.setText(displayString);
	    	}  	    	
    	}else{
	    	if( mMulti_sel != null ){
	    		mMulti_sel.setVisibility(View.GONE);
	    	}
	    	if( mMul_Button_root != null ){
	    		mMul_Button_root.setVisibility(View.GONE);
	    	}  	           
    	}
    }	
    
    private FBListAdapter mFBListAdapter;
    private FBListManagerBase mFBListManagerBase;

	/**
	 * Replaces the list manager, keeping the previous check state unless the category changed.
	 * Images and video use the picture manager; apps and every other mode use the app list
	 * manager.
	 */
	private void initFBListManager(){
		fbCheckState state = fbCheckState.CHECKSTATE1;
		if( mFBListManagerBase != null ){
			mFBListManagerBase.freeRes();
			if( !bModifiedMode ){
				state = mFBListManagerBase.getCheckState(); 
			}
		}
		if( mTypeMode == fTypeMode.FB_APP ){
			mFBListManagerBase = new FBApkListManager(mActivity,mView,this,state);
		}else if(  (mTypeMode == fTypeMode.FB_IMAGE) || (mTypeMode == fTypeMode.FB_VIDEO)  ){
			mFBListManagerBase = new FBPicListManager(mActivity,mView,this,state);
			((FBPicListManager)mFBListManagerBase).setTypeMode( mTypeMode );
		}else{
			mFBListManagerBase = new FBApkListManager(mActivity,mView,this,state);
		}
	}
	
	/**
	 * The slider drawer is shown only for app, image and video lists while no selection, archive,
	 * search view or paste state is active.
	 */
	private void showSliderDraw(){
		if( (mTypeMode == fTypeMode.FB_APP) && !bIsSelMode && !bIsUnZiping 
				&& !bIsInSearchView && !bIsMultiOperationState ){
			mFBListManagerBase.showSliderDraw(true);
		}else if(  ((mTypeMode == fTypeMode.FB_IMAGE) || ( mTypeMode == fTypeMode.FB_VIDEO ))
				&& !bIsSelMode && !bIsUnZiping 
				&& !bIsInSearchView && !bIsMultiOperationState ){
			mFBListManagerBase.showSliderDraw(true);
		}else{
			mFBListManagerBase.showSliderDraw(false);
		}
		
	}
	
	/**
	 * Adapter check box callback; it keeps mCheckedCount in step with the rows and refreshes the
	 * bar text.
	 */
	@Override
	public void OnUpdateCheckState(boolean check) {
		if( check ){
			mCheckedCount++;
		}else{
			mCheckedCount--;
		}

		updateMultiView(true);
	}
	
	/**
	 * The list manager's list replaces the shown list and is drawn through a new adapter.
	 */
	@Override
	public void OnUpdateApkList(List<ListItem> list) {
		mFileList = list;
    	showFileList();
	}
	
    /**
     * The context is cast to Activity to find the focused view; a null context, manager or focus
     * does nothing.
     */
    public static void hideInputKeyboard(Context context) {
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
     
            if (imm != null) {
                View view = ((Activity) context).getCurrentFocus();
     
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }	
	
	/**
	 * The watcher is removed while the field is emptied, so clearing it does not start a filter
	 * run; the filter snapshot is emptied too.
	 */
	private void  reInitSearchText(){
		if( mSearchEditText != null ){
	        mSearchEditText.removeTextChangedListener(this);
	        mSearchEditText.setText("");
	        mSearchEditText.addTextChangedListener(this);	        
		}
		if( mFileListSrc != null ){
        	synchronized( mFileListSrc ){ mFileListSrc.clear(); }
        }
 	}
	
	/**
	 * Marks rows whose names equal a selected item's name; only the first matching row per name is
	 * marked.
	 */
	private void initCopyNowItems(){
		if( bIsCopyNow && (mFileList != null ) && (mFileList.size() > 0)
				&& (mSelFileList != null) && (mSelFileList.size() > 0) ){
			for( int i = 0;i < mSelFileList.size();i++ ){
				String selFileName = mSelFileList.get(i).getText();
				if( selFileName != null ){
					for( int j = 0;j < mFileList.size();j++ ){
						String fileName = mFileList.get(j).getText();
						if( (fileName != null) && (fileName.equals(selFileName)) ){
							mFileList.get(j).setIsCopyNow(true);
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Clears the paste highlight from every row, but only while bIsCopyNow is set.
	 */
	private void outCopyNowItems(){
		if( bIsCopyNow && (mFileList != null ) && (mFileList.size() > 0) ){
			for( int i = 0;i < mFileList.size();i++ ){
				mFileList.get(i).setIsCopyNow(false);
			}
		}
	}
	
	/**
	 * Sets clean mode and relists the folder, so the list is sorted by size and drawn with the
	 * clean-mode adapter; the host is told through the paste-mode callback.
	 */
	private void enterCleanMode(){
		bIsCleanMode = true;
	    mBackToHomeListListener.OnEnterPasteMode(true,isInSdcardMode());
		browseTo(mCurrentDirectory,mSelPosition);
		mActivity.invalidateOptionsMenu();
		String appTitle = getString(R.string.File_CleanMode);
		mActivity.setTitle(appTitle);
    	if( FileGlobal.bISCANCONNECTNET ){
    		AnalyticsTracker.getInstance().trackEvent(Util.getReaperAnalyticsCategory(mTypeMode), "CleanMode", null, 0);
    	}
	}
	
	/**
	 * Leaves clean mode, relists the folder with normal sorting and restores the title.
	 */
	private void outCleanMode(){
		bIsCleanMode = false;
	    mBackToHomeListListener.OnEnterPasteMode(false,isInSdcardMode());
		browseTo(mCurrentDirectory,mSelPosition);
		mActivity.invalidateOptionsMenu();
		String appTitle = getString(R.string.app_name);
		mActivity.setTitle(appTitle);
	}
	
	/**
	 * Deletes one row from the clean-mode adapter. An out-of-range position leaves the selection
	 * empty; when the "don't ask again" setting is on, the worker starts without a question.
	 */
	@Override
	public void OnCleanModeDel(int pos) {
		mSelFileList.clear();
		try{
			if( (pos >= 0) && (pos < mFileList.size()) ){
				ListItem oldItem = mFileList.get(pos);
				ListItem newItem = (ListItem)oldItem.clone();
				mSelFileList.add(newItem); 
			}
		}catch(Exception e){};
		
		if( FileSharedPreference.getAsk_Next_Dialog(mActivity) ){
			DeletePrepare();
		}else{
			deleteAsk();
		}
	}
	
	 
	 /**
	  * Breadcrumb entry: a path and the list row to restore when that folder is shown.
	  */
	 public final class subDirPara{
        public String path;
        int selPos;
    }

}
