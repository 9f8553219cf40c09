/*
 * Shows a top-level list of file categories and, when one is picked, loads that category's files,
 * sorts them on a worker and shows them in either a pinned-header list or a three-column grid.
 * onItemClick maps the picked row's tag to a fTypeMode, and updataFileList fetches that mode's
 * items into mFileListTmp and starts sortFileList. The "update_sort_over" message on mHandler, or
 * onFileOperateDone while bIsSorting is set, then calls showFileList, which adopts mFileListTmp as
 * mFileList and binds the adapter. Search keystrokes start an FBSearchThread whose result is
 * sorted again along the same path. Multi-select is tracked by bIsSelMode and mCheckedCount, and
 * its actions go through FileOperation, whose listener patches the list after rename, delete, zip
 * and unzip. Whether categoryMain is visible decides whether the fragment is at top level or in a
 * category's file list.
 */
package com.lenovo.FileBrowser.category;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lenovo.FileBrowser.BookMarkFactory;
import com.lenovo.FileBrowser.FBSearchThread;
import com.lenovo.FileBrowser.FileOperationUtil;
import com.lenovo.FileBrowser.ImageUtilInitList;
import com.lenovo.FileBrowser.Local.ActionModeManager;
import com.lenovo.FileBrowser.Local.RecyclerViewAdapter;
import com.lenovo.FileBrowser.Local.TypeManager;
import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.SortMode.Util.FileSortingWorker;
import com.lenovo.FileBrowser.SortMode.View.BladeView;
import com.lenovo.FileBrowser.SortMode.View.PinnedHeaderRecyclerView;
import com.lenovo.FileBrowser.activities.FBListAdapter;
import com.lenovo.FileBrowser.activities.FileBrowserMain;
import com.lenovo.Picture.PictureUtil;
import com.lenovo.categorybrowser.CategoryWorkerFactory;
import com.lenovo.categorybrowser.HomeListItem;
import com.lenovo.common.ui.BaseFragment;
import com.lenovo.common.util.FBProgressDialog;
import com.lenovo.common.util.FileCompare;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileGlobal.fTypeMode;
import com.lenovo.common.util.FileOperation;
import com.lenovo.common.util.FileStr;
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
import lenovo.support.v7.widget.GridLayoutManager;
import lenovo.support.v7.widget.LinearLayoutManager;
import lenovo.support.v7.widget.RecyclerView;

/**
 * The fragment registers itself as the listener for its category adapter, the type-filter dialog,
 * the action-mode bar and the search view, so all of those callbacks share the fields below.
 */
public class FileCategoryDetailFragment extends Fragment implements FBListAdapter.OnUpdateCheckStateListener, SearchView.OnQueryTextListener, TypeManager.OnTypeClickListener, ActionModeManager.onActionModeClickListener,
		CategoryItemRecyclerAdapter.OnCategoryItemClickListener {
	/**
	 * Parallel arrays: FileListName[i] is the tag of a category row and FileListType[i] is the
	 * mode it opens, so both must keep the same length and order; for example, the tag "video"
	 * sits at index 2 and gives FB_VIDEO.
	 */
	static final String [] FileListName = {"image", "audio", "video", "compression", "app", "doc"};
	static final fTypeMode[] FileListType = {fTypeMode.FB_IMAGE, fTypeMode.FB_MUSIC, fTypeMode.FB_VIDEO, fTypeMode.FB_COMPRESS, fTypeMode.FB_APP, fTypeMode.FB_DOC};

	private ActionBar mActionBar;
	private ActionModeManager mActionModeManager;
	private RecyclerView categoryMain;
	/**
	 * Mode picked from the category list; it stays FB_CARD if a clicked tag matches no entry in
	 * FileListName.
	 */
	private fTypeMode mMode = fTypeMode.FB_CARD;
	/**
	 * Mode of the list now shown; it is FB_NULL until a category is opened, and updataFileList
	 * compares the next mode against it to decide whether to keep the scroll position.
	 */
	private fTypeMode mTypeMode = fTypeMode.FB_NULL;
	private GridLayoutManager mGridLayoutManager;
	private LinearLayoutManager mLinearLayoutManager;
	/**
	 * Reset on every load by updataFileList: time order for recent, app, image, video and history,
	 * name order for all other modes.
	 */
	private FileCompare.sortOrder mSortOrderCategory = FileCompare.sortOrder.fileCom_time;
	private RecyclerView mGridRecyclerView;
	private PinnedHeaderRecyclerView mRecyclerView;
	private View headView;
	/**
	 * Row saved by onPause, or -1 for none; showFileList scrolls to it once and then sets it back
	 * to -1.
	 */
	private int mSelPosNow = -1;
	private RecyclerViewAdapter mRecyclerViewAdapter;
	private CategoryItemRecyclerAdapter mCategoryItemRecyclerAdapter;
	private Activity mActivity;
	/**
	 * True between onAttach and onDetach; getSearchHint reads string resources only while this is
	 * set.
	 */
	private boolean bIsAttachActivity = false;
	private BaseFragment.FileBrowserInterface mFileBrowserInterface;
	/**
	 * Toggled by the menu_change item; while false, image mode uses the grid instead of the list.
	 */
	private boolean bIsListImage = false;
	private MenuItem mMenuType, mMenuChange;
	/**
	 * Item count of the category as loaded, before any type filter; deletes decrement it, and at
	 * zero or below onPrepareOptionsMenu hides the type menu.
	 */
	private int mFileListSrcSize;
	private TypeManager mTypeManager;
	private FileOperation mFileOperation;
	private SearchView mSearchView;
	private BladeView mBladeView;
	private FrameLayout mFrameLayout;

	private View mView;

	public static FileCategoryDetailFragment newInstance() {
		FileCategoryDetailFragment fragment = new FileCategoryDetailFragment();
		return fragment;
	}

	/**
	 * Caches the activity and its action bar for onCreateView; if the activity does not implement
	 * FileBrowserInterface the field stays null, and only onFileZip and onFileUnZip check it
	 * before use.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtils.d("FileBrowser", "FileCategoryDetailFragment onAttach");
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
	public void onDetach() {
		bIsAttachActivity = false;
		super.onDetach();
	}

	/**
	 * initCom reads the settings and creates mFileList before any view exists, so handler messages
	 * and updateMultiView never see a null list.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		LogUtils.d("FileBrowser", "FileCategoryDetailFragment onCreate");
		initCom();
	}

	/**
	 * initComView must run before ShowCategoryList, because it is what looks up categoryMain;
	 * mActionBar comes from onAttach.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.category_detail, container, false);
		initComView(mView);

		// 将搜索view放到actionbar
		mActionBar.setCustomView(R.layout.searchview_expand_in_acionbar);
		mActionBar.setDisplayShowCustomEnabled(true);
		// The inflated custom view of the action bar is the SearchView itself, so getCustomView is
		// cast straight to it.
		mSearchView = (SearchView) mActionBar.getCustomView();
		// Closing the search clears both search flags and rebuilds the options menu, so the type
		// and change items can show again.
		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {

			@Override
			public boolean onClose() {
				bIntoSeachMode = false;
				isOpenSearchView = false;
				mActivity.invalidateOptionsMenu();
				return false;
			}
		});

		// Kept hidden until showMenuSearch makes it visible.
		mSearchView.setVisibility(View.GONE);

		// Both managers are built only on the first view creation of this instance and are then
		// reused.
		if (null == mActionModeManager) {
			mActionModeManager = new ActionModeManager(mActivity, mView, this);
		}
		if (null == mTypeManager) {
			mTypeManager = new TypeManager(mActivity, this);
		}
		// position starts at -1, so mSelPosNow keeps any row that onPause saved.
		if (position != -1) {
			mSelPosNow = position;
		}
		// Every new view starts at the top-level category list.
		ShowCategoryList(true);
		mFileOperation = new FileOperation(mActivity, mFileOperateListener);
		return mView;
	}

	/**
	 * Visibility of categoryMain is the single top-level flag, read by getIsTopLevel, isLocalRoot,
	 * upLevel and onPrepareOptionsMenu.
	 */
	private void ShowCategoryList(boolean isShow) {
		if (isShow) {
			categoryMain.setVisibility(View.VISIBLE);
		} else {
			categoryMain.setVisibility(View.GONE);
		}

	}

	/**
	 * Rebuilds the category adapter on every call, attaches it when the view exists, re-registers
	 * this fragment as its click listener and then broadcasts the "data_refresh" action if an
	 * activity is attached.
	 */
	public void updateCategory() {
		if (null != mCategoryItemRecyclerAdapter) {
			mCategoryItemRecyclerAdapter = null;

		}
		mCategoryItemRecyclerAdapter = new CategoryItemRecyclerAdapter(mActivity);
		if (null != categoryMain) {
			categoryMain.setAdapter(mCategoryItemRecyclerAdapter);
		}
		mCategoryItemRecyclerAdapter.setOnCategoryItemClickListener(this);
		Intent intent = new Intent();
		intent.setAction("data_refresh");
		if (mActivity != null) {
			mActivity.sendBroadcast(intent);
		}
	}

	private void initCom() {
		initSetting();

		mFileList = new ArrayList<ListItem>();
		mFileListTmp = new ArrayList<ListItem>();
	}

	/**
	 * Sets up two file views, of which showFileList keeps only one visible: a pinned-header list
	 * with mLinearLayoutManager and a grid with three columns; the letter bar scrolls the list.
	 */
	private void initComView(View mView) {
		categoryMain = (RecyclerView) mView.findViewById(R.id.categoryMain);
		categoryMain.setLayoutManager(new LinearLayoutManager(categoryMain.getContext()));
		initButtonBarView(mView);
		mFrameLayout = (FrameLayout) mView.findViewById(R.id.fl_lv);
		mRecyclerView = (PinnedHeaderRecyclerView) mView.findViewById(R.id.recycler_view);
		mLinearLayoutManager = new LinearLayoutManager(mRecyclerView.getContext());
		mRecyclerView.setLayoutManager(mLinearLayoutManager);

		// The group row layout is inflated against mRecyclerView, but not added to it, and is used
		// as the floating section header.
		headView = LayoutInflater.from(mActivity).inflate(R.layout.list_group_item, mRecyclerView, false);

		mGridRecyclerView = (RecyclerView) mView.findViewById(R.id.myGrid);
		mGridLayoutManager = new GridLayoutManager(mRecyclerView.getContext(), 3);
		mGridRecyclerView.setLayoutManager(mGridLayoutManager);
		int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing);
		mGridRecyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

		mRecyclerView.setPinnedHeaderView(headView);
		mRecyclerView.setVisibility(View.VISIBLE);
		mRecyclerView.addOnScrollListener(mOnScrollListener);

		mBladeView = (BladeView) mView.findViewById(R.id.mLetterListView);
		mBladeView.setOnItemClickListener(new BladeView.OnItemClickListener() {

			@Override
			public void onItemClick(String s) {
				if (s != null && mSectionIndexer != null) {
					// A letter's index in this string is its section: '#' is 0 and 'A' is 1, so
					// tapping "C" asks for section 3; the indexer turns that into an adapter row,
					// and -1 means there is no row to scroll to.
					String ALL_CHARACTER = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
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
	 * Binds the breadcrumb bar: the root button and seven title slots, all sharing
	 * subDirButtonListener; showSubDirBtnTitle calls this again on each category change.
	 */
	private void initButtonBarView(View mView) {
		mSubDirTextLocal = (TextView) mView.findViewById(R.id.dirbtnlocal);
		mSubDirTextLocal.setText(R.string.File_MultiFileTab);
		mSubDirTextLocal.setOnClickListener(subDirButtonListener);
		mSubDirTextLocal.setVisibility(View.VISIBLE);
		TextView imgTemp = (TextView) mView.findViewById(R.id.dirbtnimagelocal);
		imgTemp.setVisibility(View.VISIBLE);
		// mSubDirText and mSubDirImage are indexed together, so slot j's title and its separator
		// image share index j.
		mSubDirText = new TextView[] { (TextView) mView.findViewById(R.id.dirbtn1), (TextView) mView.findViewById(R.id.dirbtn2),
				(TextView) mView.findViewById(R.id.dirbtn3), (TextView) mView.findViewById(R.id.dirbtn4), (TextView) mView.findViewById(R.id.dirbtn5),
				(TextView) mView.findViewById(R.id.dirbtn6), (TextView) mView.findViewById(R.id.dirbtn7), };

		mSubDirImage = new TextView[] { (TextView) mView.findViewById(R.id.dirbtnimage1),
				(TextView) mView.findViewById(R.id.dirbtnimage2), (TextView) mView.findViewById(R.id.dirbtnimage3),
				(TextView) mView.findViewById(R.id.dirbtnimage4), (TextView) mView.findViewById(R.id.dirbtnimage5),
				(TextView) mView.findViewById(R.id.dirbtnimage6), (TextView) mView.findViewById(R.id.dirbtnimage7), };
		final int itemsSize = mSubDirText.length;
		for (int i = 0; i < itemsSize; i++) {
			mSubDirText[i].setOnClickListener(subDirButtonListener);
		}
	}

	/**
	 * The category row's tag is a name from FileListName; the loop has no break, but the names are
	 * distinct, so at most one entry matches.
	 */
	@Override
	public void onItemClick(View v, int position) {
		if (v instanceof LinearLayout) {
			// The cast assumes every LinearLayout that reaches here carries a String tag.
			String listName = (String) v.getTag();
			final int itemsSize = FileListName.length;
			for (int i = 0; i < itemsSize; i++) {
				if (listName.equals(FileListName[i]))
					mMode = FileListType[i];
			}
			// Hides the category list before updataFileList runs, so updateActionBarTitle inside
			// it sees a non-top-level state and shows the category title.
			FileGlobal.isCategoryToDetail = true;
			ShowCategoryList(false);
			showSubDirBtnTitle(mMode);
			updataFileList(mMode);
			// The chosen mode is also pushed to the hosting activity, which is cast to
			// FileBrowserMain here, and then recorded as a tracking event.
			mTypeMode = mMode;
			((FileBrowserMain) mActivity).setmMode(mTypeMode);
			updateCategory();
			TrackManager.track(mActivity, "FileCategory", TrackManager.getCategoryKey(mTypeMode), 1);
		}
	}

	public fTypeMode getTypeMode() {
		return mTypeMode;
	}

	/**
	 * Shows the category title in slot 0 in bold; the parameter has the same name as the field it
	 * shadows.
	 */
	private void showSubDirBtnTitle(fTypeMode mTypeMode) {
		final int i = 0;
		initButtonBarView(mView);
		String subDir = getTitleString(mTypeMode, null);
		mSubDirText[i].setVisibility(View.VISIBLE);
		mSubDirText[i].setText(subDir);
		mSubDirText[i].getPaint().setFakeBoldText(true);
		// Separators from slot 1 onward are hidden, which leaves a two-level breadcrumb of root
		// and category.
		for (int j = i + 1; j < mSubDirText.length; j++) {
			mSubDirImage[j].setVisibility(View.GONE);
		}
	}

	/**
	 * Number of items checked in multi-select; clicks, selAllList and outMultiSelMode keep it in
	 * step.
	 */
	private int mCheckedCount;
	/**
	 * While multi-select is on, breadcrumb taps only show a toast; otherwise the root button
	 * leaves the file list for the categories, and other title slots just drop the keyboard and
	 * search focus.
	 */
	private View.OnClickListener subDirButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (bIsSelMode) {
				Util.ToastFactory.getToast(mActivity, R.string.File_quit_mulcheck_mode);
			} else {
				// The root button collapses any open search first, so the title can show again on
				// the category list.
				if (v.getId() == R.id.dirbtnlocal) {
					if (mSearchView != null) {
						mSearchView.onActionViewCollapsed();
						mSearchView.setVisibility(View.GONE);
						isOpenSearchView = false;
						if (mActionBar != null) {
							mActionBar.setDisplayShowTitleEnabled(true);
						}
					}
					ShowCategoryList(true);
					updateActionBarTitle();
					mActivity.invalidateOptionsMenu();
				} else if (v instanceof TextView) {
					final TextView view = (TextView) v;
					Util.hideInputKeyboard(getActivity());
					if (mSearchView != null) {
						mSearchView.clearFocus();
					}
				}
			}
		}
	};
	/**
	 * Time of the last accepted item click, or 0 after a click has been ignored as a repeat.
	 */
	private long firstClick;

	/**
	 * Acts only when the adapter exists, meaning a list has been shown, and multi-select is not
	 * already on; it clears the global selection, hides the search and the floating button, and
	 * shows the action bar with the unzip state.
	 */
	public void intoMultiSelMode() {
		if (mRecyclerViewAdapter != null && !bIsSelMode) {
			bIsSelMode = true;
			if (!bIsSelMode) {
				selAllList(false);
			} else {
				// Clears the shared selection list in FileGlobal, so a new multi-select session
				// starts empty.
				FileGlobal.mSELFILELIST.clear();
			}
			if (mSearchView != null) {
				mSearchView.onActionViewCollapsed();
				isOpenSearchView = false;
				mSearchView.setVisibility(View.GONE);
			}
			if (mRecyclerViewAdapter != null) {
				mRecyclerViewAdapter.setIsMulSelect(bIsSelMode);
				mRecyclerViewAdapter.notifyDataSetChanged();
			}
			FloatingActionButton fab = (FloatingActionButton) mActivity.findViewById(R.id.fab);
			if (fab != null) {
				fab.setVisibility(View.GONE);
			}
			mActivity.invalidateOptionsMenu();
			if (null != mActionModeManager) {
				mActionModeManager.show();
				mActionModeManager.setIsZipFile(bIsUnZiping);
			}
			// Counts are pushed to the action bar only when some items are already checked.
			if (mCheckedCount != 0) {
				updateMultiView(true);
			}
		}
	}

	/**
	 * Only acts when multi-select is on, so calling it twice is harmless.
	 */
	public void outSelMode() {
		if (bIsSelMode) {
			bIsSelMode = false;
			outMultiSelMode(true);
		}
	}

	/**
	 * bUpdateUI controls only the adapter refresh; flags, menu, floating button, action bar and
	 * title are always restored.
	 */
	private void outMultiSelMode(boolean bUpdateUI) {
		bIsSelMode = false;
		// Clears the selectable, checked and animable flags on every item and sets mCheckedCount
		// to 0.
		selAllList(false);
		mActivity.invalidateOptionsMenu();
		if (mRecyclerViewAdapter != null && bUpdateUI) {
			mRecyclerViewAdapter.setIsMulSelect(false);
			mRecyclerViewAdapter.notifyDataSetChanged();
		}
		// The floating button lives in the activity's layout, not in this fragment's view, so it
		// is looked up through mActivity.
		FloatingActionButton fab = (FloatingActionButton) mActivity.findViewById(R.id.fab);
		if (fab != null) {
			fab.setVisibility(View.VISIBLE);
		}
		updateMultiView(false);
		mCheckedCount = 0;

		if (mActionModeManager != null) {
			mActionModeManager.hide();
		}

		if (mActionBar != null) {
			mActionBar.setDisplayShowTitleEnabled(true);
		}
	}

	/**
	 * Works only when b is true: with one item checked it passes that item's path for single-item
	 * actions, and with several it reports whether any checked path is not yet bookmarked; for
	 * example, three checked with one not in the map gives setAddBookmark(true).
	 */
	private void updateMultiView(boolean b) {
		if (b && (mActionModeManager != null)) {
			final int itemsSize = mFileList.size();
			// isSelectable serves as the checked marker here, matching how the click handlers
			// toggle it.
			if (mCheckedCount == 1) {
				String selPath = null;
				for (int i = 0; i < itemsSize; i++) {
					if (mFileList.get(i).isSelectable()) {
						selPath = mFileList.get(i).getCompleteText();
						break;
					}
				}
				mActionModeManager.setOneCheckPath(selPath);
			} else if (mCheckedCount > 1) {
				boolean needAddBookmark = false;
				if (BookMarkFactory.mBOOKMARK != null) {
					HashMap<String, String> bookMarkList = BookMarkFactory.mBOOKMARK.getList();
					if (bookMarkList != null) {
						for (int i = 0; i < itemsSize; i++) {
							if (mFileList.get(i).isSelectable() && !bookMarkList.containsKey(mFileList.get(i).getCompleteText())) {
								needAddBookmark = true;
								break;
							}
						}
						mActionModeManager.setAddBookmark(needAddBookmark);
					}
				}
			} else if (mCheckedCount == 0) {
			}
			// The total is the full list size, whatever the checked count.
			mActionModeManager.setTotalCount(itemsSize);
			mActionModeManager.setCheckCount(mCheckedCount);
		}
	}

	/**
	 * Sets the same three flags on every item of mFileList.
	 */
	private void selAllList(boolean bIsSel) {
		final int itemsSize = mFileList.size();
		for (int i = 0; i < itemsSize; i++) {
			mFileList.get(i).setSelectable(bIsSel);
			mFileList.get(i).setChecked(bIsSel);
			mFileList.get(i).setAnimable(bIsSel);
		}
		// When selecting all, the count comes from the adapter's item count rather than from
		// mFileList.
		if (bIsSel) {
			mCheckedCount = mRecyclerViewAdapter.getItemCount();
		} else {
			mCheckedCount = 0;
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * The category adapter is rebuilt only when the top-level list is showing.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (isLocalRoot()) {
			updateCategory();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves the shown list's first visible row for the next showFileList.
		if (mTypeMode == fTypeMode.FB_IMAGE && !bIsListImage) {
			mSelPosNow = mGridLayoutManager.findFirstVisibleItemPosition();
		} else {
			mSelPosNow = mLinearLayoutManager.findFirstVisibleItemPosition();
		}
	}

	/**
	 * Taken from the last sort worker in showFileList and used by the letter bar to map sections
	 * to rows.
	 */
	private SectionIndexer mSectionIndexer;
	private TextView[] mSubDirText;
	private TextView[] mSubDirImage;
	private boolean bIsSelMode;
	private ProgressDialog mProgressDialog;
	TextView mSubDirTextLocal = null;
	/**
	 * Set by onFileDeleteStart and cleared in onFileOperateDone; while set, updataFileList does
	 * nothing and showFileList does not carry checks over.
	 */
	private boolean bIsDeleteing;
	/**
	 * Cleared in onFileUnZip; while set, images open directly, lists are forced simple and views
	 * are started with startActivityForResult.
	 */
	private boolean bIsUnZiping;
	/**
	 * True while the search view is expanded; updataFileList returns early while it is set, so the
	 * list shown is the search result.
	 */
	private boolean isOpenSearchView;

	/**
	 * Does nothing while bIsMultiOperationState is set; otherwise it tries, in order, returning a
	 * picked file, browsing a zip, opening a document in a named office package, and a generic
	 * view intent.
	 */
	public void openFile(String filePath) {
		boolean canOpen = true;
		LogUtils.d("FileBrowser", "openFile enter");
		if (!bIsMultiOperationState) {
			// In get-content mode the file is returned as a file URI result, and the activity
			// finishes and the process exits.
			if (FileGlobal.bISGETCONTENT) {
				Uri uri = Uri.fromFile(new File(filePath));
				mActivity.setResult(Activity.RESULT_OK, new Intent().setData(uri));
				mActivity.finish();
				System.exit(0);
			} else if (FileStr.isZipFile(filePath)) {
				FileGlobal.zipListPath = filePath;
				mFileBrowserInterface.OnEnterFileDir(filePath);
			} else if (FileOperationUtil.isAppInstalled(mActivity, "com.lenovo.office") && !FileOperationUtil.isAppFreezon(mActivity, "com.lenovo.office") && FileStr.isWpsFile(filePath)) {
				Intent intent = new Intent();
				intent.putExtra("frompackage", "com.lenovo.FileBrowser");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				intent.setAction(Intent.ACTION_VIEW);
				intent.setClassName("com.lenovo.office", "cn.wps.moffice.documentmanager.PreStartActivity2");
				Uri uri = Uri.fromFile(new File(filePath));
				intent.setData(uri);
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Generic view: the type comes from the clicked item when mSelPosition is in range
				// and has a stored type, otherwise from FileStr.
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String strMime = null;
				// mSelPosition was set by the item click that led here.
				if (mSelPosition >= 0 && mSelPosition < mFileList.size()) {
					ListItem li = mFileList.get(mSelPosition);
					if (li.getMimeType() == null || li.getMimeType().equals("")) {
						strMime = FileStr.getMimeType(mActivity, filePath);
					} else {
						strMime = li.getMimeType();
					}
				} else {
					strMime = FileStr.getMimeType(mActivity, filePath);
				}
				// A type starting with the OMA DRM content prefix marks protected content, which
				// is kept out of the built-in image path.
				boolean bIsDRM = false;
				if ((strMime != null) && strMime.startsWith("application/vnd.oma.drm.content")) {
					bIsDRM = true;
				}
				if (canOpen == true) {
					// Paths outside /mnt and /storage get "/mnt" prepended; for example,
					// "/sdcard/a.jpg" becomes "/mnt/sdcard/a.jpg".
					if (!filePath.startsWith("/mnt") && !filePath.startsWith("/storage")) {
						filePath = "/mnt" + filePath;
					}
					Uri uri = Uri.fromFile(new File(filePath));
					// Plain images open through the picture viewer instead of an intent.
					if (FileStr.isImageFile(strMime) && !bIsDRM) {
						if (!bIsUnZiping) {
							// mHandler is passed in, and its "update_imageview_list_over" branch
							// launches the viewer at the returned position.
							new ImageUtilInitList(mActivity, mHandler, filePath, mFileList, mTypeMode).start();
						} else {
							PictureUtil.startImageViewActivity(mActivity, filePath, 1, false);
						}
					} else {
						// A protected image is sent to the gallery package only on devices where
						// Util.isAmx holds and that package is installed.
						if (Util.isAmx() && FileStr.isImageFile(strMime) && bIsDRM && FileOperationUtil.isAppInstalled(mActivity, "com.lenovo.gallery")) {
							intent.setPackage("com.lenovo.gallery");
						}
						intent.setDataAndType(uri, strMime);
						try {
							if (!bIsUnZiping) {
								startActivity(intent);
							} else {
								startActivityForResult(intent, 1);
							}
						} catch (Exception e) {
							// If no activity accepts the intent, FileOperationUtil offers other
							// apps for the URI.
							FileOperationUtil.openWithOtherApp(mActivity, intent, uri);
						}
					}
				}
			}
		}
	}

	/**
	 * Does nothing while a delete runs or the search is open, so neither the search result nor the
	 * list being trimmed is replaced.
	 */
	public void updataFileList(fTypeMode mode) {
		LogUtils.d("FileBrowser", "debug updataFileList mode = " + mode);
		// The early return also skips the mode change, so mTypeMode keeps its old value.
		if (bIsDeleteing || isOpenSearchView) {
			return;
		}
		// Opening a different mode starts at row 0; reloading the same mode keeps the first
		// visible row of the current layout.
		if (!mTypeMode.equals(mode)) {
			mSelPosition = 0;
		} else {
			if (mTypeMode == fTypeMode.FB_IMAGE) {
				mSelPosition = mGridLayoutManager.findFirstVisibleItemPosition();
			} else {
				mSelPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
			}

		}
		mTypeMode = mode;
		initSetting();
		if (FileGlobal.mSETTING != null) {
			// Records this moment as the mode's new-file time in the global settings.
			FileGlobal.mSETTING.setNewFileTime(mTypeMode, System.currentTimeMillis());
		}
		// The same mode rule as the field: time order for recent, app, image, video and history,
		// name order otherwise.
		if (mTypeMode == fTypeMode.FB_RECENTFILE || mTypeMode == fTypeMode.FB_APP || mTypeMode == fTypeMode.FB_IMAGE || mTypeMode == fTypeMode.FB_VIDEO
				|| mTypeMode == fTypeMode.FB_HISTORY) {
			mSortOrderCategory = FileCompare.sortOrder.fileCom_time;
		} else {
			mSortOrderCategory = FileCompare.sortOrder.fileCom_name;
		}

		// Images have no letter bar or list frame; showFileList sets these again once the sort
		// finishes.
		if (mode == fTypeMode.FB_IMAGE) {
			mBladeView.setVisibility(View.GONE);
			mFrameLayout.setVisibility(View.GONE);
		} else {
			mBladeView.setVisibility(View.VISIBLE);
			mFrameLayout.setVisibility(View.VISIBLE);
		}

		// Items come from CategoryWorkerFactory by the mode's ordinal; the size is taken before
		// sorting and filtering.
		mFileListSrc.clear();
		mFileListTmp = CategoryWorkerFactory.getFileList(mode.ordinal());
		// mFileListSrcSize is what onPrepareOptionsMenu checks to decide whether the type filter
		// is offered.
		mFileListSrcSize = mFileListTmp.size();
		sortFileList();
		if (null != mTypeManager) {
			// The type manager gets the unsorted list as its source for filtering.
			mTypeManager.setSrcList(mFileListTmp);
		}
		if (mActionBar == null) {
			mActionBar = mActivity.getActionBar();
		}
		// The title is set right away, while the sort is still running.
		updateActionBarTitle();
	}

	/**
	 * Acts only when the activity is in category mode; at top level it shows the app name with the
	 * menu icon, otherwise the category title with the default up icon.
	 */
	public void updateActionBarTitle() {
		if (((FileBrowserMain) mActivity).isCategoryMode() && mActionBar != null) {
			// Top level means the category list is visible.
			if (getIsTopLevel()) {
				mActionBar.setTitle(mActivity.getString(R.string.app_name));
				mActionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
				mActionBar.setDisplayHomeAsUpEnabled(true);
			} else {
				// Passing 0 restores the theme's default up indicator.
				mActionBar.setHomeAsUpIndicator(0);
				String title = getTitleString(mTypeMode, null);
				if (!TextUtils.isEmpty(title)) {
					mActionBar.setTitle(title);
				}
			}
		}

	}

	/**
	 * Unlike isLocalRoot, this has no null check, so it needs onCreateView to have run.
	 */
	public boolean getIsTopLevel() {
		return categoryMain.getVisibility() == View.VISIBLE;

	}

	/**
	 * Text from a HomeListItem wins when present; otherwise each known mode has its own string,
	 * and other modes, such as FB_CARD, give null, which callers skip.
	 */
	private String getTitleString(fTypeMode mode, HomeListItem homeListItem) {
		String sResult = null;
		if (homeListItem != null && !TextUtils.isEmpty(homeListItem.getText())) {
			sResult = homeListItem.getText();
		} else if (mode == fTypeMode.FB_RECENTFILE) {
			sResult = getString(R.string.File_RecentFile);
		} else if (mode == fTypeMode.FB_APP) {
			sResult = getString(R.string.File_App);
		} else if (mode == fTypeMode.FB_IMAGE) {
			sResult = getString(R.string.File_Pictures);
		} else if (mode == fTypeMode.FB_DOC) {
			sResult = getString(R.string.File_Doc);
		} else if (mode == fTypeMode.FB_MUSIC) {
			sResult = getString(R.string.File_Audios);
		} else if (mode == fTypeMode.FB_VIDEO) {
			sResult = getString(R.string.File_Videos);
		} else if (mode == fTypeMode.FB_COMPRESS) {
			sResult = getString(R.string.File_Compression);
		} else if (mode == fTypeMode.FB_BOOKMARK) {
			sResult = getString(R.string.File_collection);
		} else if (mode == fTypeMode.FB_HISTORY) {
			sResult = getString(R.string.File_History);
		} else if (mode == fTypeMode.FB_GLOBALSEARCH) {
			sResult = getString(R.string.File_GlobalSearch);
		}
		return sResult;
	}

	/**
	 * Returns null when detached or for modes without a hint, such as FB_RECENTFILE, so the query
	 * hint is then empty.
	 */
	private String getSearchHint(fTypeMode mode) {
		String sResult = null;
		if (bIsAttachActivity) {
			if (mode == fTypeMode.FB_APP) {
				sResult = getString(R.string.search_hint_apk);
			} else if (mode == fTypeMode.FB_IMAGE) {
				sResult = getString(R.string.search_hint_pic);
			} else if (mode == fTypeMode.FB_DOC) {
				sResult = getString(R.string.search_hint_doc);
			} else if (mode == fTypeMode.FB_MUSIC) {
				sResult = getString(R.string.search_hint_music);
			} else if (mode == fTypeMode.FB_VIDEO) {
				sResult = getString(R.string.search_hint_video);
			} else if (mode == fTypeMode.FB_COMPRESS) {
				sResult = getString(R.string.search_hint_zip);
			}
		}
		return sResult;
	}

	/**
	 * The last started sort worker; showFileList reads its section indexer, letter map and
	 * letters.
	 */
	private FileSortingWorker mFileSortWorker;

	/**
	 * Sets bIsSorting, so the next onFileOperateDone is treated as the end of the sort; both that
	 * path and mHandler's "update_sort_over" branch end in showFileList.
	 */
	private void sortFileList() {
		bIsSorting = true;
		mFileSortWorker = new FileSortingWorker(mFileListTmp);
		// In category modes the sort uses mSortOrderCategory with setIsAsec(false).
		if (Util.isCategoryModeEx(mTypeMode)) {
			mFileSortWorker.setSortOrder(mSortOrderCategory);
			mFileSortWorker.setIsAsec(false);
		}
		mFileSortWorker.attachHandler(mHandler);
		// The progress dialog runs the worker; this method returns before sorting is done.
		FBProgressDialog fbProgressDialog = new FBProgressDialog(mActivity, mFileSortWorker);
		fbProgressDialog.start();
		LogUtils.d("FileBrowser", "sortFileList out");
	}

	/**
	 * Adopts the sorted mFileListTmp as mFileList, rebuilds the letter index, sets up the shared
	 * adapter, chooses grid or list, and scrolls to the saved row.
	 */
	private void showFileList() {
		int selPos1 = 0;
		String itemPath;

		if (bIsSelMode && !bIsDeleteing) {
			// carry the checked state of the old list over to the newly sorted one
			for (int i = 0; i < mFileList.size(); i++) {
				ListItem listItem = mFileList.get(i);
				itemPath = listItem.getCompleteText();
				if (listItem.isSelectable()) {
						for (int j = 0; j < mFileListTmp.size(); j++) {
							if (itemPath.equals(mFileListTmp.get(j).getCompleteText())) {
								mFileListTmp.get(j).setSelectable(true);
								mFileListTmp.get(j).setChecked(true);
								break;
							}

					}
				}
			}
			// After this, mFileList and mFileListTmp are the same list object, so changes to one
			// show in the other.
			mFileList = mFileListTmp;
		} else {
			mFileList = mFileListTmp;
		}

		// Empty defaults are used when no worker has run yet.
		Map<String, Integer> map = new HashMap<String, Integer>();
		List<String> letters = new ArrayList<String>();
		if (mFileSortWorker != null) {
			mSectionIndexer = mFileSortWorker.getSectionIndexer();
			map = mFileSortWorker.getMap();
			letters = mFileSortWorker.getLetters();
		}
		mBladeView.setenableLetter(letters);

		// One adapter is reused for both the grid and the list.
		if (mRecyclerViewAdapter == null) {
			mRecyclerViewAdapter = new RecyclerViewAdapter(mActivity);
		}

		mRecyclerViewAdapter.setRecyclerViewOnIteClickListener(mOnRecyclerViewItemClickListener);
		mRecyclerViewAdapter.setIsLocal(false);

		// Matches are highlighted only while the search view is visible with a non-empty query.
		if (mSearchView != null && !TextUtils.isEmpty(mSearchView.getQuery().toString()) && mSearchView.getVisibility() == View.VISIBLE) {
			mRecyclerViewAdapter.setSearchWord(mSearchView.getQuery().toString());
		} else {
			mRecyclerViewAdapter.setSearchWord("");
		}
		mRecyclerViewAdapter.setSortOrder(mSortOrderCategory);
		// While unzipping, every mode except recent files is forced to the simple list.
		if (bIsUnZiping && mTypeMode != fTypeMode.FB_RECENTFILE) {
			mRecyclerViewAdapter.setIsSimpleList(true);
		} else {
			mRecyclerViewAdapter.setIsSimpleList(bIsSimpleList);
		}
		// Clean mode is turned off only for bookmark, history, recent and global search modes, and
		// is left unchanged otherwise.
		if (mTypeMode == fTypeMode.FB_BOOKMARK || mTypeMode == fTypeMode.FB_HISTORY || mTypeMode == fTypeMode.FB_RECENTFILE || mTypeMode == fTypeMode.FB_GLOBALSEARCH) {
			mRecyclerViewAdapter.setIsCleanMode(false);
		}
		mRecyclerViewAdapter.setIsHideFileExtensions(bIsHideFileExtensions);
		mRecyclerViewAdapter.setTypeMode(mTypeMode);
		mRecyclerViewAdapter.setIsMulSelect(bIsSelMode);
		mRecyclerViewAdapter.setFileSectionIndexer(mSectionIndexer);
		mRecyclerViewAdapter.setMap(map);
		mRecyclerViewAdapter.setListItems(mFileList);
		LogUtils.d("FileBrowser", "showFileList mFileList.size() = " + mFileList.size());
		// Image mode uses the grid unless the user switched to the list style.
		if (mTypeMode == fTypeMode.FB_IMAGE && !bIsListImage) {
			mGridRecyclerView.setAdapter(mRecyclerViewAdapter);
			mRecyclerViewAdapter.setGridView(true);
			mRecyclerView.setVisibility(View.GONE);
			mGridRecyclerView.setVisibility(View.VISIBLE);
			mFrameLayout.setVisibility(View.GONE);
		} else {
			// Recent files show at most 50 rows; with 80 items the adapter is told 50.
			if (mTypeMode == fTypeMode.FB_RECENTFILE && mFileList.size() > 50) {
				mRecyclerViewAdapter.setCount(50);
			}
			mRecyclerView.setAdapter(mRecyclerViewAdapter);
			mRecyclerViewAdapter.setGridView(false);
			mGridRecyclerView.setVisibility(View.GONE);
			mRecyclerView.setVisibility(View.VISIBLE);
			mFrameLayout.setVisibility(View.VISIBLE);
			// The letter bar shows only for name sort in category modes with a non-empty list;
			// size sort or an empty list drops the pinned header.
			if (mSortOrderCategory == FileCompare.sortOrder.fileCom_name && Util.isCategoryModeEx(mTypeMode)) {
				mBladeView.setVisibility(View.VISIBLE);
				mRecyclerView.setPinnedHeaderView(headView);
				if (mFileList.size() == 0) {
					mRecyclerView.setPinnedHeaderView(null);
					mBladeView.setVisibility(View.GONE);
				}
			} else {
				mBladeView.setVisibility(View.GONE);
				mRecyclerView.setPinnedHeaderView(headView);
				if (mSortOrderCategory == FileCompare.sortOrder.fileCom_size && Util.isCategoryModeEx(mTypeMode) || mFileList.size() == 0) {
					mRecyclerView.setPinnedHeaderView(null);
				}
			}
			mFrameLayout.setVisibility(View.VISIBLE);
		}
		LogUtils.d("FileBrowser", "showFileList mSelPosNow = " + mSelPosNow);
		LogUtils.d("FileBrowser", "showFileList mSelPosition = " + mSelPosition);
		// The row saved by onPause wins and is used once, otherwise mSelPosition is used; for
		// example, a saved 12 scrolls to 12 and mSelPosNow goes back to -1.
		if (mSelPosNow < 0) {
			if (mSelPosition == 0) {
				selPos1 = 0;
			} else {
				selPos1 = mSelPosition;
				mSelPosition = 0;
			}
		} else {
			selPos1 = mSelPosNow;
			mSelPosNow = -1;
		}
		if (mTypeMode == fTypeMode.FB_IMAGE) {
			mGridLayoutManager.scrollToPosition(selPos1);
		} else {
			mLinearLayoutManager.scrollToPosition(selPos1);
		}
		LogUtils.d("FileBrowser", "showFileList selPos1 = " + selPos1);
		mSelPosition = selPos1;
		// The options menu is not rebuilt while bIntoSeachMode is set.
		if (!bIntoSeachMode) {
			mActivity.invalidateOptionsMenu();
		}

	}

	private boolean bIsSorting;

	/**
	 * Builds the global settings through the activity's static init if they are missing, then
	 * copies the three display flags.
	 */
	private void initSetting() {
		if (FileGlobal.mSETTING == null) {
			FileBrowserMain.initStaticCom(mActivity);
		}

		// These flags take effect at the next showFileList.
		bIsSimpleList = FileGlobal.mSETTING.getSimpleList();
		bIsHideFileExtensions = FileGlobal.mSETTING.getShowFileExtensions();
		bIsHideSmallPic = FileGlobal.mSETTING.getHideSmallPic();

	}

	/**
	 * Releases the adapter's resources when the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != mRecyclerViewAdapter) {
			mRecyclerViewAdapter.freeRes();
		}

	}

	/**
	 * Called from mHandler with the position to open; the progress dialog is dismissed before the
	 * viewer starts.
	 */
	private void disposeHandleMsgUpdateImageViewListOver(String str) {
		// str must be decimal integer text, because Integer.valueOf throws NumberFormatException
		// otherwise.
		final int pos = Integer.valueOf(str);
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		PictureUtil.startImageViewActivity(mActivity, pos);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.category_detail_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Up goes through upLevel, and the item counts as handled even when upLevel returns false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			upLevel();
			break;
		case R.id.menu_type:
			// The type filter dialog is not offered for recent files.
			if (mTypeManager != null && mTypeMode != fTypeMode.FB_RECENTFILE) {
				mTypeManager.initDialog(mTypeMode, mMenuType);
			}
			break;
		case R.id.menu_change:
			switchImageShowStyle();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Flips between grid and list and redraws the current list without sorting it again.
	 */
	private void switchImageShowStyle() {
		if (bIsListImage) {
			bIsListImage = false;
		} else {
			bIsListImage = true;
		}
		showFileList();
	}

	/**
	 * The action bar title is hidden in favour of the custom search view, which is expanded only
	 * once thanks to isOpenSearchView.
	 */
	public void showMenuSearch() {
		if (mActionBar != null) {
			mActionBar.setDisplayShowCustomEnabled(true);
			mActionBar.setDisplayShowTitleEnabled(false);
		}
		// Only expands when the search is not already open.
		if (mSearchView != null && !isOpenSearchView) {
			mSearchView.setVisibility(View.VISIBLE);
			mSearchView.onActionViewExpanded();
			isOpenSearchView = true;
		}
	}

	/**
	 * Reverses showMenuSearch without checking isOpenSearchView.
	 */
	public void hideMenuSearch() {
		if (mActionBar != null) {
			mActionBar.setDisplayShowTitleEnabled(true);
		}
		if (mSearchView != null) {
			mSearchView.onActionViewCollapsed();
			mSearchView.setVisibility(View.GONE);
			isOpenSearchView = false;
		}

	}

	/**
	 * Items are missing before the first menu inflation, so null is ignored.
	 */
	private void setMenuItemVisible(MenuItem item, boolean visible) {
		if (item != null) {
			item.setVisible(visible);
		}
	}

	@SuppressWarnings("unused")
	private void hideMenu() {
		setMenuItemVisible(mMenuType, false);
		setMenuItemVisible(mMenuChange, false);
	}

	/**
	 * Runs on every invalidateOptionsMenu: it refreshes the query hint and listener, re-expands an
	 * open search, and sets the visibility of the type and change items.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		if (mSearchView != null) {
			// The hint follows the current mode, so it changes when another category is opened.
			mSearchView.setQueryHint(getSearchHint(mTypeMode));
			mSearchView.setOnQueryTextListener(this);
			if (isOpenSearchView) {
				mSearchView.onActionViewExpanded();
			}
		}

		// The type filter is hidden in search, download-path, unzip, recent, net and category
		// modes, when nothing was loaded, or whenever the category list is not gone.
		mMenuType = menu.findItem(R.id.menu_type);
		if ((bIntoSeachMode || FileGlobal.bISGETDOWNLOADPATH || bIsUnZiping || mTypeMode == fTypeMode.FB_RECENTFILE || mTypeMode == fTypeMode.FB_NET
				|| mTypeMode.equals(fTypeMode.FB_CATEGORY) || mFileListSrcSize <= 0) || categoryMain.getVisibility() != View.GONE) {

			setMenuItemVisible(mMenuType, false);
		} else {
			setMenuItemVisible(mMenuType, true);
		}
		// The grid/list switch shows only in the image file list outside search mode.
		mMenuChange = menu.findItem(R.id.menu_change);
		if (!bIntoSeachMode && mTypeMode == fTypeMode.FB_IMAGE && categoryMain.getVisibility() == View.GONE) {
			setMenuItemVisible(mMenuChange, true);
		} else {
			setMenuItemVisible(mMenuChange, false);
		}
	}

	/**
	 * Null-safe top-level check, so onResume can call it even before a view exists.
	 */
	public boolean isLocalRoot() {
		return (this.categoryMain != null && this.categoryMain.getVisibility() == View.VISIBLE);
	}

	/**
	 * Sorts the finished search result like any other list and gives focus back to the search
	 * view.
	 */
	private void disposeHandleMsgUpdateSimpleSearchOver(String str) {
		// The result is copied into a new list, and the shared result list is replaced with a
		// fresh one for the next search thread.
		mFileListTmp = new ArrayList<ListItem>(mFBSearchThread.getFileListSearchResult());
		mFileListSearchResult = new ArrayList<ListItem>();
		sortFileList();
		if (mSearchView != null) {
			mSearchView.requestFocus();
		}
	}

	private boolean bIsHideFileExtensions;
	private boolean bIsSimpleList;
	private boolean bIsHideSmallPic;
	private boolean bIsMultiOperationState;
	private int position = -1;

	/**
	 * Tap toggles an item's check in multi-select or opens the file otherwise; long press starts
	 * multi-select with that item checked.
	 */
	private RecyclerViewAdapter.OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = new RecyclerViewAdapter.OnRecyclerViewItemClickListener() {

		@Override
		public void onItemClick(View v, int position) {
			// ignore a second click arriving within 650 ms of the previous one
			if (firstClick != 0 && System.currentTimeMillis() - firstClick < 650 && !bIsSelMode) {
				firstClick = 0;
				Log.d("FileBrowser", "item clock return,firstClick=" + firstClick);
			} else {
				// Positions are clamped after this check; for example, with 5 items a position of
				// 5 becomes 4 and a negative one becomes 0.
				if (mFileList == null || mFileList.size() == 0 || position > mFileList.size()) {
					Log.d("FileBrowser", "item clock return,mFileList error");
				} else {
					firstClick = System.currentTimeMillis();
					Util.hideInputKeyboard(getActivity());
					if (mSearchView != null) {
						mSearchView.clearFocus();
					}
					// Taps are only accepted after the list checks, so firstClick marks the last
					// accepted tap.
					int pos = position;
					if (pos < 0) {
						pos = 0;
					} else if (pos >= mFileList.size()) {
						pos = mFileList.size() - 1;
					}
					// In multi-select a tap flips selectable and checked together and moves
					// mCheckedCount by one.
					if (bIsSelMode) {
						final boolean b = mFileList.get(pos).isSelectable();
						mFileList.get(pos).setSelectable(!b);
						mFileList.get(pos).setChecked(!b);
						mFileList.get(pos).setAnimable(true);
						if (b)
							--mCheckedCount;
						else
							++mCheckedCount;
						updateMultiView(true);
						mRecyclerViewAdapter.notifyDataSetChanged();
					} else {
						// mSelPosition is set before openFile, which reads it for the stored type;
						// files, not folders, are marked as opened.
						if (pos < mFileList.size()) {
							final String clickedFile = mFileList.get(pos).getCompleteText();
							if (clickedFile != null) {
								mSelPosition = pos;
								if (!FileOperation.isDirectory(clickedFile))
									mFileList.get(pos).setIsOpened(true);
								openFile(clickedFile);
							}
						}
					}
				}
			}
		}

		// Does nothing while multi-select is already on or bIsMultiOperationState is set.
		@Override
		public void onItemLongClick(View v, int position) {
			if (mLinearLayoutManager != null) {
				if (!bIsSelMode) {
					int pos = position;
					if (!bIsMultiOperationState) {
						intoMultiSelMode();
						// intoMultiSelMode runs first, and the pressed item is then marked checked
						// and its selectable flag flipped.
						if (pos < mFileList.size()) {
							final boolean b = mFileList.get(pos).isSelectable();
							mFileList.get(pos).setSelectable(!b);
							mFileList.get(pos).setChecked(true);
							mFileList.get(pos).setAnimable(true);
							if (b)
								--mCheckedCount;
							else
								++mCheckedCount;
							updateMultiView(true);
							mRecyclerViewAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	};

	/**
	 * Cleared on each load and handed to every search thread as its source list.
	 */
	private List<ListItem> mFileListSrc = new ArrayList<ListItem>();
	/**
	 * Working list: the loaded or filtered items before and during sorting, which showFileList
	 * then adopts.
	 */
	private List<ListItem> mFileListTmp;
	/**
	 * Passed to each search thread and replaced after every finished search.
	 */
	private List<ListItem> mFileListSearchResult = new ArrayList<ListItem>();
	/**
	 * List the adapter shows and the target of every click, check and delete.
	 */
	private List<ListItem> mFileList;

	/**
	 * Ignored in multi-select; each keystroke tells the previous thread to stop with setFlag(true)
	 * and starts a new one over the current lists, and returning false leaves the SearchView's own
	 * handling in place.
	 */
	@Override
	public boolean onQueryTextChange(String inputStr) {
		if (!bIsSelMode) {
			// Only the most recent thread is kept in the field.
			if (mFBSearchThread != null) {
				mFBSearchThread.setFlag(true);
			}
			mFBSearchThread = new FBSearchThread(inputStr, mHandler);
			mFBSearchThread.setFileListSearchResult(mFileListSearchResult);
			mFBSearchThread.setFileListSrc(mFileListSrc);
			mFBSearchThread.setFileListTmp(mFileListTmp);
			mFBSearchThread.setMode(mTypeMode);
			mFBSearchThread.start();
		}
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	/**
	 * The filtered list from the type dialog replaces mFileListTmp and is sorted like a fresh
	 * load.
	 */
	@Override
	public void OnTypeClick(List<ListItem> list) {
		mFileListTmp = list;
		sortFileList();
	}

	private int mSelPosition;

	@Override
	public void OnUpdateCheckState(boolean bIsCheck) {
	}

	/**
	 * Clones each selected item into the global clipboard, then asks the activity to enter
	 * folder-pick mode with the copy operation; the caller sets bISCUT first to tell cut from
	 * copy.
	 */
	private void prepareClipBoardList() {
		FileGlobal.mCLIPBOARDLIST.clear();
		// An exception while cloning ends the loop quietly, so the clipboard may hold only the
		// items cloned before it.
		try {
			final int itemsSize = FileGlobal.mSELFILELIST.size();
			for (int i = 0; i < itemsSize; i++) {
				ListItem oldItem = FileGlobal.mSELFILELIST.get(i);
				ListItem newItem = (ListItem) oldItem.clone();
				FileGlobal.mCLIPBOARDLIST.add(newItem);
			}
		} catch (Exception e) {
		}
		// mFileBrowserInterface is used here without a null check.
		mFileBrowserInterface.OnBackToHomeSelDirMode(true, true, false, FileGlobal.fbOpeMode.OPE_COPY);
	}

	/**
	 * Hands mFileList to FileOperation while items still carry their check flags; only then does
	 * outMultiSelMode clear those flags, so swapping the two steps would hand over an unchecked
	 * list.
	 */
	@Override
	public void onActionModeClick(int opeID) {
		if (bIsSelMode) {
			// This hand-over happens only while multi-select is on.
			if (mFileOperation != null) {
				mFileOperation.selFileList(mFileList);
			}
		}
		outMultiSelMode(true);
		// Remembers the first visible row so a later reload can return to it.
		mSelPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
		switch (opeID) {
		// Each case forwards to one FileOperation action: 14 rename, 15 attributes, 12 send, 16
		// zip or unzip, 9 copy, 10 cut, 8 delete.
		case 14:
			if (mFileOperation != null) {
				mFileOperation.rename();
			}
			break;
		case 15:
			if (mFileOperation != null) {
				mFileOperation.attr(Util.isInSdcardMode(mTypeMode));
			}
			break;
		case 12:
			if (mFileOperation != null) {
				mFileOperation.send(mActivity);
			}
			break;
		// A single selected zip file is extracted; anything else, such as two files or one non-zip
		// file, is compressed into the root folder.
		case 16: {
			boolean iszip = true;
			if (FileGlobal.mSELFILELIST != null && FileGlobal.mSELFILELIST.size() == 1) {
				String selPath = FileGlobal.mSELFILELIST.get(0).getCompleteText();
				if (FileStr.isZipFile(selPath)) {
					iszip = false;
				}
			}

			if (iszip) {
				if (mFileOperation != null) {
					mFileOperation.zip(FileGlobal.sROOTFOLDER);
				}
			} else {
				if (mFileOperation != null) {
					mFileOperation.unZip(FileGlobal.sROOTFOLDER);
				}
			}
		}
			break;
		// Copy and cut differ only in the global bISCUT flag set before the clipboard is filled.
		case 9:
			FileGlobal.bISCUT = false;
			prepareClipBoardList();
			break;
		case 10:
			FileGlobal.bISCUT = true;
			prepareClipBoardList();
			break;
		case 8:
			if (mFileOperation != null) {
				mFileOperation.delete();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only acts in multi-select; it sets every item, updates the counts in the action bar and
	 * redraws.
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

	@Override
	public void onFileAllSelected(boolean selectAll) {
		selAll(selectAll);

	}

	@Override
	public void onActionModeOut() {
		outSelMode();
		updateActionBarTitle();
	}

	/**
	 * Keeps the pinned header in step with the first visible row and tells the adapter when a
	 * fling is settling.
	 */
	private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			if (recyclerView instanceof PinnedHeaderRecyclerView) {
				// Only the pinned-header list updates its header, and the row always comes from
				// the linear layout manager.
				int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
				((PinnedHeaderRecyclerView) recyclerView).configureHeaderView(firstVisibleItem);
			}
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			// Idle clears the scrolling flag and redraws; dragging and settling both hide the
			// keyboard.
			switch (newState) {
			case RecyclerView.SCROLL_STATE_IDLE:
				if (mRecyclerViewAdapter != null) {
					mRecyclerViewAdapter.setIsScrolling(false);
					mRecyclerViewAdapter.notifyDataSetChanged();
				}
				break;
			case RecyclerView.SCROLL_STATE_DRAGGING:
				if (mRecyclerViewAdapter != null) {
					mRecyclerViewAdapter.setIsScrolling(false);
				}
				Util.hideInputKeyboard(getActivity());
				break;
			// Only settling sets the adapter's scrolling flag to true.
			case RecyclerView.SCROLL_STATE_SETTLING:
				if (mRecyclerViewAdapter != null) {
					mRecyclerViewAdapter.setIsScrolling(true);
				}
				Util.hideInputKeyboard(getActivity());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Back handling in priority order: close the search, then leave multi-select, then return from
	 * a file list to the categories; it returns true only when one of these ran, so false means
	 * already at top level.
	 */
	public boolean upLevel() {
		boolean b = false;
		if (mActivity != null) {
			// An open search closes first, even during multi-select.
			if (mSearchView != null && mSearchView.getVisibility() == View.VISIBLE) {
				mSearchView.clearFocus();
				mSearchView.onActionViewCollapsed();
				mSearchView.setVisibility(View.GONE);
				isOpenSearchView = false;
				b = true;
				if (mActionBar != null) {
					mActionBar.setDisplayShowTitleEnabled(true);
				}
			} else if (bIsSelMode) {
				bIsSelMode = false;
				selAllList(false);
				outMultiSelMode(true);
				updateActionBarTitle();
				mCheckedCount = 0;
				mRecyclerViewAdapter.setIsMulSelect(bIsSelMode);
				mRecyclerViewAdapter.notifyDataSetChanged();
				b = true;
			} else {
				// From a file list, back shows the category list again.
				if (categoryMain.getVisibility() == View.GONE) {
					ShowCategoryList(true);
					updateActionBarTitle();
					mActivity.invalidateOptionsMenu();
					b = true;
				}
			}
		}
		return b;
	}

	/**
	 * Set false when the search closes; while true, showFileList skips menu rebuilds and
	 * onPrepareOptionsMenu hides the type and change items.
	 */
	private boolean bIntoSeachMode = false;

	/**
	 * Built with the default constructor, so it runs on the thread that creates the fragment; each
	 * message is told apart by which key its bundle holds.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message paramMessage) {
			Bundle localBundle = paramMessage.getData();
			// A sort result is parsed as an int; a positive value becomes mSelPosition, so "7"
			// scrolls to row 7 unless onPause saved a row, and "0" keeps the current row.
			String str = localBundle.getString("update_sort_over");
			if (str != null) {
				bIsSorting = false;
				int highLightSize = Integer.parseInt(str);
				if (highLightSize > 0) {
					mSelPosition = highLightSize;
				}
				showFileList();
			} else {
				// Search and image-list results are checked in that order after the sort key.
				str = localBundle.getString("update_searchsimpleover");
				if (str != null) {
					disposeHandleMsgUpdateSimpleSearchOver(str);
				} else {
					str = localBundle.getString("update_imageview_list_over");
					if (str != null) {
						disposeHandleMsgUpdateImageViewListOver(str);
					}
				}
			}
		}
	};

	private Object mSyncObject = new Object();

	private FBSearchThread mFBSearchThread;

	/**
	 * In SD-card modes it drops any pending posts of itself and sends a message keyed
	 * "update_rename_scan_over" to mHandler.
	 */
	private Runnable scanRunnable = new Runnable() {
		@Override
		public void run() {
			if (Util.isInSdcardMode(mTypeMode)) {
				if (mHandler != null) {
					mHandler.removeCallbacks(scanRunnable);
				}
				Bundle localBundle = new Bundle();
				localBundle.putString("update_rename_scan_over", "test");
				if (mHandler != null) {
					final Message localMessage = mHandler.obtainMessage();
					localMessage.setData(localBundle);
					mHandler.sendMessage(localMessage);
				}
			}
		}
	};
	/**
	 * Receives FileOperation outcomes and brings the shown list, the selection flags and the
	 * navigation up to date.
	 */
	private FileOperation.fileOperateListener mFileOperateListener = new FileOperation.fileOperateListener() {

		@Override
		public void onFileDeleteStart() {
			// From here until onFileOperateDone, updataFileList does nothing.
			bIsDeleteing = true;
		}

		@Override
		public void onFileNewOk(String newDirName) {
		}

		// Updates the item at the first saved selection position in place, then sorts again so the
		// new name lands in order.
		@Override
		public void onFileRenameOk(String destPath) {
			final int pos = FileGlobal.mSELFILEPOS.get(0);
			// The display text is the last path segment; for example, "/x/b.txt" gives "b.txt".
			final String value = new File(destPath).getName();
			final ListItem item = mFileList.get(pos);
			item.setCompleteText(destPath);
			item.setText(value);
			sortFileList();
		}

		@Override
		public void onFileZipList(List<ListItem> resultList) {

		}

		@Override
		public void onFileZipOpenFile(String openFile) {
			openFile(openFile);
		}

		@Override
		public void onFileZipListCancel() {
			upLevel();
		}

		// On success the activity enters the result path; a failure toast is shown unless the
		// result is "cancel".
		@Override
		public void onFileZip(boolean isSuccess, String resultStr) {
			if (isSuccess) {
				if (mFileBrowserInterface != null) {
					mFileBrowserInterface.OnEnterFileDir(resultStr);
				}
			} else {
				// "cancel" marks a zip the user aborted, which gets no toast.
				if (!resultStr.equals("cancel")) {
					Util.ToastFactory.getToast(mActivity, R.string.File_ZipFail);
				}
			}
		}

		// On success in compress mode it opens the storage root that holds the extracted path; on
		// failure it shows a wrong-password toast for "ErrorPwd" and a damaged-file toast
		// otherwise.
		@Override
		public void onFileUnZip(boolean isSuccess, String resultStr) {
			if (isSuccess) {
				bIsUnZiping = false;
				if (mTypeMode == fTypeMode.FB_COMPRESS) {
					// Root folders are matched by prefix; the internal/external label flips when
					// the internal card path is not "/mnt/sdcard".
					final String rootPath = Util.getRootPath(mActivity, resultStr);
					fTypeMode mode = fTypeMode.FB_CARD;
					final HomeListItem homeListItem = new HomeListItem(null, 0, 0);
					String emmcPath = Util.getEmmcPath();
					// A path under sROOTFOLDER with the internal card at "/mnt/sdcard" opens as
					// FB_CARD with the native card label.
					if ((!TextUtils.isEmpty(FileGlobal.sROOTFOLDER)) && (rootPath.startsWith(FileGlobal.sROOTFOLDER))) {
						if (emmcPath.equals("/mnt/sdcard")) {
							mode = fTypeMode.FB_CARD;
							homeListItem.setText(getResources().getString(R.string.File_NativeMMC));
						} else {
							mode = fTypeMode.FB_CARD2;
							homeListItem.setText(getResources().getString(R.string.File_ExternelMMC));
						}
						homeListItem.setMountPath(resultStr);
					} else if ((!TextUtils.isEmpty(FileGlobal.sROOTFOLDER2)) && (rootPath.startsWith(FileGlobal.sROOTFOLDER2))) {
						if (emmcPath.equals("/mnt/sdcard")) {
							mode = fTypeMode.FB_CARD2;
							homeListItem.setText(getResources().getString(R.string.File_ExternelMMC));
						} else {
							mode = fTypeMode.FB_CARD;
							homeListItem.setText(getResources().getString(R.string.File_NativeMMC));
						}
						homeListItem.setMountPath(resultStr);
					} else {
						// A path under neither root falls back to the native card at sROOTFOLDER,
						// not at the extracted path.
						mode = fTypeMode.FB_CARD;
						homeListItem.setText(getResources().getString(R.string.File_NativeMMC));
						homeListItem.setMountPath(FileGlobal.sROOTFOLDER);
					}
					if (mFileBrowserInterface != null) {
						mFileBrowserInterface.onHomeListSelected(mode, homeListItem);
					}
				}
			} else {
				bIsUnZiping = false;
				// The error text is compared exactly, so only "ErrorPwd" gives the password toast.
				if (!TextUtils.isEmpty(resultStr) && resultStr.equals("ErrorPwd")) {
					Util.ToastFactory.getToast(mActivity, R.string.File_pwd_error_tip);
				} else {
					Util.ToastFactory.getToast(mActivity, R.string.File_DamageFile);
				}
			}
		}

		@Override
		public void onFileUnZipSub(boolean isSuccess, String resultStr) {
		}

		// With no sort running this ends a file operation: it clears the clipboard and, after a
		// delete, drops rows whose files are gone; with a sort running it finishes the sort as
		// mHandler does.
		@Override
		public void onFileOperateDone(final String result) {
			// bIsSorting tells a finished sort apart from a finished file operation on this shared
			// callback.
			if (!bIsSorting) {
				if (FileGlobal.mCLIPBOARDLIST != null)
					FileGlobal.mCLIPBOARDLIST.clear();
				// Only rows whose files no longer exist are removed, so a partly failed delete
				// keeps the survivors.
				if (bIsDeleteing) {
					// Locks the shared position list while it is read and then cleared.
					synchronized (FileGlobal.mSELFILEPOS) {
						// walk backwards so earlier indices stay valid while removing
						for (int i = FileGlobal.mSELFILEPOS.size() - 1; i >= 0; i--) {
							final int pos = FileGlobal.mSELFILEPOS.get(i);
							if (mFileList != null && pos < mFileList.size()) {
								final ListItem item = mFileList.get(pos);
								if (!FileOperation.isExists(item.getCompleteText())) {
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
				// result must be integer text here, just as the handler's sort key must be.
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

}
