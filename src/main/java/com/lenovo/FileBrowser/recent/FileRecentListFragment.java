/*
 * Shows a category or recent-files list in a recycler view, sorted by time in descending order,
 * and lets the user open files or select several for copy, cut, compress, delete, send, rename and
 * properties. A refresh runs updateFileList, which loads the category list into mFileListTmp and
 * starts a FileSortingWorker behind a progress dialog. The result arrives at mHandler, and
 * showFileList then swaps the sorted list into mFileList, configures the adapter, index bar and
 * pinned header, and restores the scroll position. Selection state lives on the ListItem objects
 * themselves, with mCheckedCount tracking how many are checked and ActionModeManager showing the
 * action bar. File operations run through FileOperation, whose listener callbacks prune or re-sort
 * the list and route zip results to the host through FileBrowserInterface, with FileGlobal statics
 * sharing the selected files, selected positions and clipboard.
 */
package com.lenovo.FileBrowser.recent;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.SectionIndexer;

import com.lenovo.FileBrowser.BookMarkFactory;
import com.lenovo.FileBrowser.FBGetListSizeThread;
import com.lenovo.FileBrowser.FileOperationUtil;
import com.lenovo.FileBrowser.ImageUtilInitList;
import com.lenovo.FileBrowser.Local.ActionModeManager;
import com.lenovo.FileBrowser.Local.RecyclerViewAdapter;
import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.SortMode.Util.FileSortingWorker;
import com.lenovo.FileBrowser.SortMode.View.BladeView;
import com.lenovo.FileBrowser.SortMode.View.PinnedHeaderListView;
import com.lenovo.FileBrowser.SortMode.View.PinnedHeaderRecyclerView;
import com.lenovo.FileBrowser.activities.FileBrowserMain;
import com.lenovo.Picture.PictureUtil;
import com.lenovo.categorybrowser.CategoryWorkerFactory;
import com.lenovo.categorybrowser.HomeListItem;
import com.lenovo.common.ui.BaseFragment;
import com.lenovo.common.ui.ProgressDiag;
import com.lenovo.common.ui.ProgressDiagEx;
import com.lenovo.common.util.FBProgressDialog;
import com.lenovo.common.util.FileCompare;
import com.lenovo.common.util.FileDeleteWorker;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileOperation;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.LogUtils;
import com.lenovo.common.util.Util;
import com.lenovo.compression.FileZip4jWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lenovo.support.design.widget.FloatingActionButton;
import lenovo.support.v7.widget.LinearLayoutManager;

/**
 * Also serves as a list scroll listener and as the click listener for the action-mode bar; its
 * ActionModeManager calls back into onActionModeClick, onFileAllSelected and onActionModeOut.
 */
public class FileRecentListFragment extends Fragment implements
        AbsListView.OnScrollListener, ActionModeManager.onActionModeClickListener {

    /**
     * Set in onAttach; updateFileList does nothing until it is true.
     */
    private boolean bIsAttachActivity;
    private BaseFragment.FileBrowserInterface mFileBrowserInterface;
    private BladeView mBladeView;

    /**
     * Category currently shown; it stays FB_NULL until the first updateFileList, so a first call
     * with any other mode starts at the top of the list.
     */
    private FileGlobal.fTypeMode mTypeMode = FileGlobal.fTypeMode.FB_NULL;

    private Locale mLocale;
    private FileDeleteWorker mFileDeleteWorker;
    private FileOperation mFileOperation;
    private FileSortingWorker mFileSortWorker;
    private FileZip4jWorker mFileZip4jWorker;
    /**
     * List bound to the adapter; showFileList replaces it with mFileListTmp once a sort finishes.
     */
    private List<ListItem> mFileList;
    /**
     * Freshly loaded list from updateFileList, handed to the sort worker and later adopted by
     * showFileList as mFileList.
     */
    private List<ListItem> mFileListTmp;
    private FBGetListSizeThread mFBGetListSizeThread;
    private FileCompare.sortOrder mSortOrderCategory = FileCompare.sortOrder.fileCom_time;

    private Activity mActivity;
    private View mDialogview;
    private boolean bIsSimpleList,bIsHideSmallPic;
    /**
     * bIsSorting is true from sortFileList until a sort result arrives; bIsDeleteing is true from
     * onFileDeleteStart until onFileOperateDone, and blocks updateFileList meanwhile.
     */
    private boolean bIsSorting,bIsDeleteing;
    private ProgressDialog mProgressDialog;
    /**
     * Index of the clicked item or the row to scroll to; openFile reads it to pick the item's
     * stored MIME type.
     */
    private int mSelPosition;
    private boolean bIsHideFileExtensions;
    private String mHighLightName;
    private LinearLayoutManager mLinearLayoutManager;
    private PinnedHeaderRecyclerView mRecyclerView;
    private RecyclerViewAdapter mRecyclerViewAdapter;
    private ActionBar mActionBar;
    private ActionModeManager mActionModeManager;
    private boolean bIsSelMode;
    /**
     * Number of checked items, kept in step with the ListItem flags by the click handlers and
     * selAllList, and passed to the action bar by updateMultiView.
     */
    private int mCheckedCount;
    private String mCurrentZipPath = null;
    private boolean bIsZipState, bIsMultiOperationState;
    private boolean bIsRar, bIsUnZiping;
    private String mZipDestPath;
    private FileZip4jWorker.zipOperation mZipOperation;
    /**
     * -1 means no saved position; onPause stores the first visible row here and showFileList uses
     * it once, then resets it to -1.
     */
    private int mSelPosNow = -1;
    private SectionIndexer mSectionIndexer;
    private View headView;
    private FrameLayout mFrameLayout;
    private FBProgressDialog mFBProgressDialog;
    private ProgressDiag mProDiag;
    private ProgressDiagEx mProDiagEx;
    /**
     * Count of items loaded before sorting, decremented for each file removed after a delete.
     */
    private int mFileListSrcSize;
    private boolean bIsCopying = false;

    /**
     * Time of the last accepted item click, used to drop a second click within 650 ms; 0 means no
     * recent click.
     */
    private long firstClick;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.d("FileBrowser", "FileRecentListFragment onAttach ");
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
        mLocale = getResources().getConfiguration().locale;
        LogUtils.d("FileBrowser", "FileRecentListFragment onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.recent_list, container, false);
        initComView(mView);
        // The action-mode manager is built only if none exists, so a view recreated for the same
        // fragment keeps the first manager and the view it was given.
        if (mActionModeManager == null) {
            mActionModeManager = new ActionModeManager(mActivity, mView, this);
        }

        // A new FileOperation is made with each view and wired to mFileOperateListener, so results
        // of delete, zip, unzip and rename come back to this fragment.
        mFileOperation = new FileOperation(mActivity, mFileOperateListener);
        return mView;
    }

    /**
     * Sets up the recycler view with a linear layout and a pinned group header; the header view is
     * inflated once here and later attached or detached by showFileList depending on sort order
     * and list size.
     */
    private void initComView(View mView) {
        mFrameLayout = (FrameLayout) mView.findViewById(R.id.fl_lv);
        mRecyclerView = ((PinnedHeaderRecyclerView) mView.findViewById(R.id.recentList));
        mLinearLayoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        headView = LayoutInflater.from(mActivity).inflate(
                R.layout.list_group_item, mRecyclerView, false);
        mRecyclerView.setPinnedHeaderView(headView);
        mRecyclerView.setVisibility(View.VISIBLE);
        mBladeView = (BladeView) mView.findViewById(R.id.mLetterListView);

    }

    /**
     * Enters selection mode only when the adapter exists and selection is off, so repeated calls
     * do nothing. It empties the global selected-file list, switches the adapter to multi-select,
     * hides the floating button, rebuilds the options menu and shows the action bar, telling it
     * whether an archive is being browsed.
     */
    public void intoMultiSelMode() {
        if (mRecyclerViewAdapter != null && !bIsSelMode) {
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
            FloatingActionButton fab = (FloatingActionButton) mActivity
                    .findViewById(R.id.fab);
            if (fab != null) {
                fab.setVisibility(View.GONE);
            }
            mActivity.invalidateOptionsMenu();
            if (mActionModeManager != null) {
                mActionModeManager.show();
                mActionModeManager.setIsZipFile(bIsUnZiping);
            }
            // Counts reach the action bar here only if items were already checked; the long-press
            // handler updates the view itself after checking its first item.
            if (mCheckedCount != 0) {
                updateMultiView(true);
            }
        }

    }

    /**
     * Public exit used by onActionModeOut; does nothing when selection is already off.
     */
    public void outSelMode() {
        if (bIsSelMode) {
            bIsSelMode = false;
            outMultiSelMode(true);
        }

    }

    /**
     * Clears every item's selection flags, resets the count and hides the action bar before
     * showing the floating button again; bUpdateUI decides whether the adapter leaves multi-select
     * and redraws. The updateMultiView(false) call changes nothing, since that method acts only on
     * true.
     */
    private void outMultiSelMode(boolean bUpdateUI) {
        bIsSelMode = false;
        selAllList(false);
        mActivity.invalidateOptionsMenu();
        if (mRecyclerViewAdapter != null && bUpdateUI) {
            mRecyclerViewAdapter.setIsMulSelect(false);
            mRecyclerViewAdapter.notifyDataSetChanged();
        }
        updateMultiView(false);
        mCheckedCount = 0;
        if (mActionModeManager != null) {
            mActionModeManager.hide();
        }
        FloatingActionButton fab = (FloatingActionButton) mActivity
                .findViewById(R.id.fab);
        if (fab != null) {
            fab.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the selection state to the action bar when b is true; with false it does nothing.
     * With exactly one item checked it passes the path of the first selectable item; with more it
     * enables add-bookmark if any selected path is missing from the bookmark map, e.g. three
     * selected with two bookmarked gives true. The total passed is the full list size.
     */
    private void updateMultiView(boolean b) {
        if (b) {
            if (mActionModeManager != null) {
                int itemsSize = mFileList.size();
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
                    if (BookMarkFactory.mBOOKMARK != null) {
                        HashMap<String, String> bookMarkList = BookMarkFactory.mBOOKMARK
                                .getList();
                        if (null != bookMarkList) {
                            boolean needAddBookmark = false;
                            for (int i = 0; i < itemsSize; i++) {
                                if (mFileList.get(i).isSelectable()) {
                                    if (!bookMarkList.containsKey(mFileList
                                            .get(i).getCompleteText())) {
                                        needAddBookmark = true;
                                        break;
                                    }
                                }
                            }
                            mActionModeManager.setAddBookmark(needAddBookmark);
                        }
                    }

                } else if (mCheckedCount == 0) {

                }
                mActionModeManager.setTotalCount(itemsSize);
                mActionModeManager.setCheckCount(mCheckedCount);
            }
        }
    }

    /**
     * Marks the first getItemCount() entries as selected, checked and animated when bIsSel is true
     * and clears the rest; false clears all. If the adapter reports 50 items for a list of 120,
     * indices 0 to 49 are selected and mCheckedCount becomes 50. Selecting needs a non-null
     * adapter.
     */
    private void selAllList(boolean bIsSel) {

        final int itemsSize = mFileList.size();
        final int selSize = bIsSel ? mRecyclerViewAdapter.getItemCount() : 0;
        for (int i = 0; i < itemsSize; i++) {
            final boolean sel = i < selSize;
            mFileList.get(i).setSelectable(sel);
            mFileList.get(i).setChecked(sel);
            mFileList.get(i).setAnimable(sel);
        }
        if (bIsSel) {
            mCheckedCount = mRecyclerViewAdapter.getItemCount();
        } else {
            mCheckedCount = 0;
        }
    }

    /**
     * Opens filePath unless a multi-item operation is in progress, taking the first matching
     * route: return it to a caller that asked for content, browse an archive, hand documents to
     * the office package named below when it is installed and not frozen, or send a view intent.
     */
    public void openFile(String filePath) {
        LogUtils.d("FileBrowser", "openFile enter");
        if (!bIsMultiOperationState) {
            if (FileGlobal.bISGETCONTENT) {
                // In get-content mode the file Uri becomes the activity result, then the activity
                // finishes and System.exit ends the whole process.
                final Uri uri = Uri.fromFile(new File(filePath));
                mActivity.setResult(Activity.RESULT_OK, new Intent()
                        .setData(uri));
                mActivity.finish();
                System.exit(0);
            } else if (FileStr.isZipFile(filePath)) {

                // Archives are browsed like a directory: the path is stored in
                // FileGlobal.zipListPath before the host is asked to enter it.
                FileGlobal.zipListPath = filePath;
                mFileBrowserInterface.OnEnterFileDir(filePath);
            } else if (FileOperationUtil.isAppInstalled(mActivity,
                            "com.lenovo.office")
                    && !FileOperationUtil.isAppFreezon(mActivity,
                    "com.lenovo.office") && FileStr.isWpsFile(filePath)) {
                Intent intent = new Intent();
                intent.putExtra("frompackage", "com.lenovo.FileBrowser");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setClassName("com.lenovo.office",
                        "cn.wps.moffice.documentmanager.PreStartActivity2");
                final Uri uri = Uri.fromFile(new File(filePath));
                intent.setData(uri);
                try {
                    // Launch failures on this route are only logged, with no fallback app.
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String mimeType = null;
                // The MIME type comes from the item at mSelPosition when that index is in range
                // and the item has a non-empty type, otherwise from the path, so mSelPosition
                // should hold the clicked index before this call, as onItemClick ensures.
                if (mSelPosition >= 0 && mSelPosition < mFileList.size()) {
                    ListItem item = mFileList.get(mSelPosition);
                    if (item.getMimeType() != null
                            && !item.getMimeType().equals("")) {
                        mimeType = item.getMimeType();
                    } else {
                        mimeType = FileStr.getMimeType(mActivity, filePath);
                    }
                } else {
                    mimeType = FileStr.getMimeType(mActivity, filePath);
                }
                boolean bIsDRM = false;
                // Only types starting with the OMA DRM content prefix count as DRM; a null type
                // counts as not DRM.
                if (mimeType != null
                        && mimeType.startsWith("application/vnd.oma.drm.content")) {
                    bIsDRM = true;
                }
                boolean canOpen = true;

                if (canOpen) {

                    // Paths outside /mnt and /storage get /mnt prepended before the Uri is built,
                    // e.g. /sdcard/a.txt becomes /mnt/sdcard/a.txt.
                    if (!filePath.startsWith("/mnt")
                            && !filePath.startsWith("/storage")) {
                        filePath = "/mnt" + filePath;
                    }

                    final Uri uri = Uri.fromFile(new File(filePath));
                    // Plain images go through ImageUtilInitList, started with mHandler and the
                    // current list; the handler's update_imageview_list_over branch then opens the
                    // viewer. While unzipping, the viewer opens directly on the single path
                    // instead.
                    if (FileStr.isImageFile(mimeType) && !bIsDRM) {
                        if (!bIsUnZiping) {

                            new ImageUtilInitList(mActivity, mHandler,
                                    filePath, mFileList, mTypeMode).start();
                        } else {
                            PictureUtil.startImageViewActivity(mActivity,
                                    filePath, 1, false);
                        }

                    } else {
                        // DRM images on Util.isAmx devices are pinned to the gallery package named
                        // here when it is installed; otherwise the system picks the app.
                        if (Util.isAmx() && FileStr.isImageFile(mimeType)
                                && bIsDRM && FileOperationUtil.isAppInstalled(mActivity, "com.lenovo.gallery")) {

                            intent.setPackage("com.lenovo.gallery");
                        }
                        intent.setDataAndType(uri, mimeType);
                        try {
                            // While unzipping the viewer is started for a result with request code
                            // 1; any launch failure, such as no matching activity, falls back to
                            // FileOperationUtil.openWithOtherApp.
                            if (bIsUnZiping) {
                                startActivityForResult(intent, 1);
                            } else {
                                startActivity(intent);
                            }

                        } catch (Exception e) {
                            FileOperationUtil.openWithOtherApp(mActivity,
                                    intent, uri);
                        }

                    }

                }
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

    @Override
    public void onPause() {
        super.onPause();
        // Saves the first visible row so the next showFileList scrolls back to it.
        mSelPosNow = mLinearLayoutManager.findFirstVisibleItemPosition();
    }

    /**
     * Reloads and re-sorts the list for mode; the display changes only later, when the sort result
     * reaches mHandler. It returns at once while a delete runs, before attachment, or in selection
     * mode, so checked items are not lost. Re-showing the same mode keeps the first visible row;
     * switching modes starts at the top.
     */
    public void updateFileList(FileGlobal.fTypeMode mode) {

        LogUtils.d("FileBrowser", "debug updataFileList mode = " + mode);


        if (bIsDeleteing || !bIsAttachActivity) {
            return;
        }
        if (bIsSelMode) {
            return;

        }
        if (mTypeMode.equals(mode)) {
            mSelPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        } else {
            mSelPosition = 0;
        }
        mTypeMode = mode;
        initSetting();

        if (FileGlobal.mSETTING != null) {
            // Passes the current time with the mode to the settings' setNewFileTime.
            FileGlobal.mSETTING.setNewFileTime(mTypeMode, System.currentTimeMillis());
        }
        mSortOrderCategory = FileCompare.sortOrder.fileCom_time;
        // The category list is fetched by the mode's ordinal, and its size is kept as the source
        // count.
        mFileListTmp = CategoryWorkerFactory.getFileList(mode.ordinal());
        mFileListSrcSize = mFileListTmp.size();

        sortFileList();
        if (mActionBar == null) {
            mActionBar = mActivity.getActionBar();
        }

        LogUtils.d("FileBrowser", "updataFileList out");
    }

    /**
     * Starts a sort of mFileListTmp by time with ascending off, shown under a progress dialog; the
     * result is handled at mHandler as update_sort_over, and mFileSortWorker is kept so
     * showFileList can read its section data.
     */
    private void sortFileList() {
        bIsSorting = true;
        mFileSortWorker = new FileSortingWorker(mFileListTmp);
        mFileSortWorker.setSortOrder(FileCompare.sortOrder.fileCom_time);
        mFileSortWorker.setIsAsec(false);
        mFileSortWorker.attachHandler(mHandler);
        new FBProgressDialog(mActivity, mFileSortWorker).start();
        LogUtils.d("FileBrowser", "sortFileList out");

    }

    /**
     * Adopts the sorted list, configures the adapter, index bar and pinned header, and restores
     * the scroll position.
     */
    private void showFileList() {
        int selPos = 0;
        if (bIsSelMode && !bIsDeleteing) {
            // keep the selection of the old list in the freshly sorted list
            for (int i = 0; i < mFileList.size(); i++) {
                final ListItem listItem = mFileList.get(i);
                String itemPath = listItem.getCompleteText();
                if (listItem.isSelectable()) {
                    for (int j = 0; j < mFileListTmp.size(); j++) {
                        if (itemPath.equals(mFileListTmp.get(j).getCompleteText())) {
                            mFileListTmp.get(j).setSelectable(true);
                            mFileListTmp.get(j).setChecked(true);
                        }
                    }
                }
            }
            mFileList = mFileListTmp;
        } else {
            mFileList = mFileListTmp;
        }

        // Defaults give an empty index map and letter list when no sort worker exists.
        Map<String, Integer> map = new HashMap<String, Integer>();
        List<String> letters = new ArrayList<String>();
        if (mFileSortWorker != null) {
            mSectionIndexer = mFileSortWorker.getSectionIndexer();
            map = mFileSortWorker.getMap();
            LogUtils.d("FileBrowser", "sort map:" + (null == map));
            letters = mFileSortWorker.getLetters();
        }
        mBladeView.setenableLetter(letters);

        // The adapter is reused across refreshes, but every setting is applied again each time
        // because mode, settings and selection state may have changed.
        if (mRecyclerViewAdapter == null) {
            mRecyclerViewAdapter = new RecyclerViewAdapter(mActivity);
        }
        mRecyclerViewAdapter.setRecyclerViewOnIteClickListener(mOnRecyclerViewItemClickListener);
        mRecyclerViewAdapter.setIsLocal(false);
        mRecyclerViewAdapter.setSortOrder(mSortOrderCategory);
        // Archive browsing outside recent mode always uses the simple layout.
        if (bIsUnZiping && mTypeMode != FileGlobal.fTypeMode.FB_RECENTFILE) {
            mRecyclerViewAdapter.setIsSimpleList(true);
        } else {
            mRecyclerViewAdapter.setIsSimpleList(bIsSimpleList);
        }
        mRecyclerViewAdapter.setIsCleanMode(false);
        mRecyclerViewAdapter.setIsHideFileExtensions(bIsHideFileExtensions);
        mRecyclerViewAdapter.setTypeMode(mTypeMode);
        mRecyclerViewAdapter.setIsMulSelect(bIsSelMode);
        mRecyclerViewAdapter.setFileSectionIndexer(mSectionIndexer);
        mRecyclerViewAdapter.setMap(map);
        mRecyclerViewAdapter.setListItems(mFileList);
        LogUtils.d("FileBrowser", "showFileList mFileList.size() = " + mFileList.size());

        // Recent mode shows at most 50 entries: a list of 120 has its adapter count set to 50,
        // while shorter lists keep their full size.
        if (mTypeMode == FileGlobal.fTypeMode.FB_RECENTFILE) {
            if (mFileList.size() > 50) {
                mRecyclerViewAdapter.setCount(50);
            }
        }

        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        mRecyclerViewAdapter.setGridView(false);

        mRecyclerView.setVisibility(View.VISIBLE);

        // The letter index bar appears only for name sorting in a category mode with a non-empty
        // list; the pinned header is dropped for size sorting in a category mode and for empty
        // lists.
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
            if ((mSortOrderCategory == FileCompare.sortOrder.fileCom_size && Util.isCategoryModeEx(mTypeMode))
                    || mFileList.size() == 0) {
                mRecyclerView.setPinnedHeaderView(null);
            }
        }
        mFrameLayout.setVisibility(View.VISIBLE);

        LogUtils.d("FileBrowser", "showFileList mSelPosNow = " + mSelPosNow);
        LogUtils.d("FileBrowser", "showFileList mSelPosition = " + mSelPosition);
        // Chooses the scroll target: a position saved by onPause wins and is cleared to -1;
        // otherwise a non-zero mSelPosition is used once and reset. E.g. mSelPosNow 7 scrolls to
        // row 7; mSelPosNow -1 with mSelPosition 0 scrolls to the top.
        if (mSelPosNow < 0) {
            if (mSelPosition != 0) {
                selPos = mSelPosition;
                mSelPosition = 0;
            }
        } else {
            selPos = mSelPosNow;
            mSelPosNow = -1;
        }

        mLinearLayoutManager.scrollToPosition(selPos);
        LogUtils.d("FileBrowser", "showFileList selPos1 = " + selPos);
        mSelPosition = selPos;
        mActivity.invalidateOptionsMenu();

    }

    /**
     * Loads display settings from FileGlobal.mSETTING, building the static components first if the
     * settings object does not exist yet.
     */
    private void initSetting() {
        if (FileGlobal.mSETTING == null) {
            FileBrowserMain.initStaticCom(mActivity);
        }
        bIsSimpleList = FileGlobal.mSETTING.getSimpleList();
        bIsHideFileExtensions = FileGlobal.mSETTING.getShowFileExtensions();
        bIsHideSmallPic = FileGlobal.mSETTING.getHideSmallPic();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Flinging tells the adapter the list is scrolling, while touch scrolling and idle clear
        // that flag; on idle every row is redrawn. Both moving states hide the soft keyboard.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                if (mRecyclerViewAdapter != null) {
                    mRecyclerViewAdapter.setIsScrolling(true);
                }
                Util.hideInputKeyboard(getActivity());
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if (mRecyclerViewAdapter != null) {
                    mRecyclerViewAdapter.setIsScrolling(false);
                }
                Util.hideInputKeyboard(getActivity());
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                if (mRecyclerViewAdapter != null) {
                    mRecyclerViewAdapter.setIsScrolling(false);
                    mRecyclerViewAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Only PinnedHeaderListView instances get their header moved; other list views are
        // ignored.
        if (view instanceof PinnedHeaderListView) {
            PinnedHeaderListView listview = (PinnedHeaderListView) view;
            listview.configureHeaderView(firstVisibleItem);
        }
    }

    /**
     * Handles taps and long presses from the adapter: a long press starts selection mode, a tap
     * toggles an item in selection mode or opens it otherwise.
     */
    private RecyclerViewAdapter.OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = new RecyclerViewAdapter.OnRecyclerViewItemClickListener() {

        @Override
        public void onItemLongClick(View view, int position) {
            // Long presses in selection mode or before layout are ignored, and none enter
            // selection during a multi-item operation.
            if (null == mLinearLayoutManager || bIsSelMode) {
                return;
            }

            final int firstPos = position;

            if (!bIsMultiOperationState) {
                intoMultiSelMode();
                // Selection mode was just entered with nothing checked, so the pressed item flips
                // to selected and the count rises to 1; a position past the list end leaves
                // selection mode open with nothing checked.
                if (firstPos < mFileList.size()) {
                    boolean isSel = mFileList.get(firstPos).isSelectable();
                    mFileList.get(firstPos).setSelectable(!isSel);
                    mFileList.get(firstPos).setChecked(true);
                    mFileList.get(firstPos).setAnimable(true);
                    if (isSel) {
                        mCheckedCount--;
                    } else {
                        mCheckedCount++;
                    }
                    updateMultiView(true);
                    mRecyclerViewAdapter.notifyDataSetChanged();
                }

            }

        }

        @Override
        public void onItemClick(View view, int position) {

            // ignore a second click that follows too quickly
            if (firstClick != 0 && System.currentTimeMillis() - firstClick < 650L && !bIsSelMode) {
                // Resetting firstClick to 0 means only one extra click is dropped; a third quick
                // click passes. Selection mode is exempt so items can be toggled quickly.
                firstClick = 0;
                Log.d("FileBrowser", "item clock return,firstClick=" + firstClick);
                return;
            }

            // A position equal to the list size passes this check and is clamped below to the last
            // index, as are negative positions, e.g. position 10 in a 10-item list becomes 9.
            if ((null == mFileList) || (mFileList.size() == 0)
                    || (position > mFileList.size())) {

                Log.d("FileBrowser", "item clock return,mFileList error");
                return;
            }else{
                firstClick = System.currentTimeMillis();
            }

            Util.hideInputKeyboard(getActivity());
            position = (position < 0) ? 0
                    : ((position >= mFileList.size()) ? (mFileList.size() - 1)
                    : position);

            if (bIsSelMode) {// sel mode

                // Toggles the item's selected and checked flags together and moves the count by
                // one, then refreshes the action bar and rows.
                boolean isSel = mFileList.get(position).isSelectable();
                mFileList.get(position).setSelectable(!isSel);
                mFileList.get(position).setChecked(!isSel);
                mFileList.get(position).setAnimable(true);
                if (isSel) {
                    mCheckedCount--;
                } else {
                    mCheckedCount++;
                }

                updateMultiView(true);
                mRecyclerViewAdapter.notifyDataSetChanged();
            } else {
                if (position < mFileList.size()) {
                    String clickedFile = mFileList.get(position)
                            .getCompleteText();
                    if (null == clickedFile) {
                        return;
                    }

                    // Stored before openFile, which reads the item's MIME type at this index.
                    mSelPosition = position;

                    // Only files, not directories, are marked as opened.
                    if (!FileOperation.isDirectory(clickedFile)) {
                        mFileList.get(position).setIsOpened(true);
                    }

                    openFile(clickedFile);
                }
            }
        }
    };

    /**
     * Receives results from background work. update_sort_over carries a position: a value above 0
     * becomes the scroll target, 0 keeps the current one, and showFileList then displays the list.
     * update_imageview_list_over carries the image index to open. Bundles with neither key are
     * ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (!bIsAttachActivity) {
            }
            String outStr = bundle.getString("update_sort_over");
            if (null != outStr) {
                bIsSorting = false;
                int selPos = Integer.parseInt(outStr);
                if (selPos > 0) {
                    mSelPosition = selPos;
                }
                showFileList();
            } else {
                outStr = bundle.getString("update_imageview_list_over");
                if (outStr != null) {
                    disposeHandleMsgUpdateImageViewListOver(outStr);
                }
            }
        }
    };

    /**
     * Receives FileOperation results and reflects them in the list.
     */
    private FileOperation.fileOperateListener mFileOperateListener = new FileOperation.fileOperateListener() {

        @Override
        public void onFileRenameOk(String paramString) {
            // The renamed item is found at the first stored selected position in
            // FileGlobal.mSELFILEPOS; its path and display name are updated, then the list is
            // sorted again so it moves into order.
            int pos = FileGlobal.mSELFILEPOS.get(0);
            String newName = new File(paramString).getName();
            ListItem listItem = mFileList.get(pos);
            listItem.setCompleteText(paramString);
            listItem.setText(newName);

            sortFileList();
        }

        @Override
        public void onFileOperateDone(String resultStr) {
            // When no sort is running this ends a file operation: the clipboard is emptied and,
            // after a delete, removed files leave the list. During a sort, resultStr is read as a
            // scroll position as in mHandler and the list is shown.
            if (!bIsSorting) {
                if (null != FileGlobal.mCLIPBOARDLIST) {
                    FileGlobal.mCLIPBOARDLIST.clear();
                }

                if (bIsDeleteing) {

                    // Holding the shared position list's lock keeps other code that locks it from
                    // changing it while entries are read and cleared.
                    synchronized (FileGlobal.mSELFILEPOS) {

                        // Walks the stored positions from last to first so that, with positions in
                        // ascending order, each removal leaves the indices still to visit valid;
                        // e.g. [2, 5] removes 5 before 2. Items whose files still exist stay in
                        // the list.
                        for (int i = FileGlobal.mSELFILEPOS.size() - 1; i >= 0; i--) {
                            int selpos = FileGlobal.mSELFILEPOS.get(i);
                            if ((null != mFileList)
                                    && (selpos < mFileList.size())) {
                                final ListItem listItem = mFileList.get(selpos);
                                final String path = listItem.getCompleteText();
                                if (!FileOperation.isExists(path)) {
                                    mFileList.remove(selpos);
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
                int selPos = Integer.parseInt(resultStr);
                if (selPos > 0) {
                    mSelPosition = selPos;
                }
                showFileList();

            }

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

        }

        @Override
        public void onFileZip(boolean paramBoolean, String resultStr) {
            // On success the host is asked to enter resultStr; a failure other than the user
            // cancelling shows a zip failure toast.
            if (paramBoolean) {

                if (mFileBrowserInterface != null) {
                    mFileBrowserInterface.OnEnterFileDir(resultStr);
                }

            } else {
                if (!resultStr.equals("cancel")) {
                    Util.ToastFactory.getToast(mActivity, R.string.File_ZipFail);
                }
            }

        }

        @Override
        public void onFileUnZip(boolean paramBoolean, String resultStr) {
            // After a successful extract in recent mode, the host switches to the storage holding
            // resultStr. A root under sROOTFOLDER maps to FB_CARD with the internal label when the
            // eMMC path is /mnt/sdcard, otherwise to FB_CARD2 with the external label;
            // sROOTFOLDER2 maps the other way round; any other root falls back to FB_CARD at
            // sROOTFOLDER.
            if (paramBoolean) {
                bIsUnZiping = false;
                if (mTypeMode == FileGlobal.fTypeMode.FB_RECENTFILE) {
                    String sRoot = Util.getRootPath(mActivity, resultStr);
                    FileGlobal.fTypeMode mode = FileGlobal.fTypeMode.FB_CARD;
                    HomeListItem item = new HomeListItem(null, 0, 0);
                    String sCardPath = Util.getEmmcPath();
                    if (!TextUtils.isEmpty(FileGlobal.sROOTFOLDER)
                            && sRoot.startsWith(FileGlobal.sROOTFOLDER)) {
                        if (sCardPath.equals("/mnt/sdcard")) {
                            mode = FileGlobal.fTypeMode.FB_CARD;
                            item.setText(getResources().getString(
                                    R.string.File_NativeMMC));
                        } else {
                            mode = FileGlobal.fTypeMode.FB_CARD2;
                            item.setText(getResources().getString(
                                    R.string.File_ExternelMMC));
                        }
                        item.setMountPath(resultStr);
                    } else if (!TextUtils.isEmpty(FileGlobal.sROOTFOLDER2)
                            && sRoot.startsWith(FileGlobal.sROOTFOLDER2)) {

                        if (sCardPath.equals("/mnt/sdcard")) {
                            mode = FileGlobal.fTypeMode.FB_CARD2;
                            item.setText(getResources().getString(
                                    R.string.File_ExternelMMC));
                        } else {
                            mode = FileGlobal.fTypeMode.FB_CARD;
                            item.setText(getResources().getString(
                                    R.string.File_NativeMMC));
                        }
                        item.setMountPath(resultStr);
                    } else {

                        mode = FileGlobal.fTypeMode.FB_CARD;
                        item.setText(getResources().getString(
                                R.string.File_NativeMMC));
                        item.setMountPath(FileGlobal.sROOTFOLDER);
                    }

                    if (mFileBrowserInterface != null) {
                        mFileBrowserInterface.onHomeListSelected(mode, item);
                    }

                }

            } else {
                bIsUnZiping = false;
                // ErrorPwd signals a wrong password; any other failure, including an empty result,
                // is reported as a damaged file.
                if (!TextUtils.isEmpty(resultStr) && resultStr.equals("ErrorPwd")) {
                    Util.ToastFactory.getToast(mActivity, R.string.File_pwd_error_tip);
                } else {
                    Util.ToastFactory.getToast(mActivity, R.string.File_DamageFile);
                }
            }
        }

        @Override
        public void onFileDeleteStart() {

            // Set at delete start so updateFileList is skipped and onFileOperateDone knows to
            // prune the list.
            bIsDeleteing = true;
        }

        @Override
        public void onFileNewOk(String paramString) {

        }

        @Override
        public void onFileUnZipSub(boolean paramBoolean, String paramString) {

        }

        @Override
        public void onFileZipList(List<ListItem> paramList) {

        }

        @Override
        public void onFileZipListCancel() {
            // Cancelling an archive listing leaves selection mode if it is on.
            upLevel();
        }

        @Override
        public void onFileZipOpenFile(String paramString) {
            openFile(paramString);
        }
    };

    /**
     * Handles a back step: if selection mode is on it is left, the adapter redrawn and true
     * returned so the caller treats the step as consumed; otherwise, or without an activity, it
     * returns false.
     */
    public boolean upLevel() {
        boolean bOpe = false;

        if (null == mActivity) {
            return bOpe;
        }

        if (bIsSelMode) {
            bIsSelMode = false;
            selAllList(false);
            outMultiSelMode(true);

            mCheckedCount = 0;

            mRecyclerViewAdapter.setIsMulSelect(bIsSelMode);
            mRecyclerViewAdapter.notifyDataSetChanged();
            bOpe = true;
        }

        return bOpe;
    }

    /**
     * Restores the app name as title and a menu icon on the home button.
     */
    public void updateActionBarTitle() {

        if (mActionBar != null) {
            mActionBar.setTitle(mActivity.getString(R.string.app_name));
            mActionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setTitle(mActivity.getString(R.string.app_name));
        }

    }

    /**
     * Fills the shared clipboard with clones of the selected items; an exception ends the loop,
     * keeping the clones made so far. The host then enters folder-picking mode for the paste
     * target, and the caller sets FileGlobal.bISCUT beforehand to mark copy or cut.
     */
    private void prepareClipBoardList() {
        FileGlobal.mCLIPBOARDLIST.clear();
        try {

            for (int i = 0, size = FileGlobal.mSELFILELIST.size(); i < size; i++) {
                ListItem listItem = FileGlobal.mSELFILELIST.get(i);
                ListItem newItem = (ListItem) listItem.clone();
                FileGlobal.mCLIPBOARDLIST.add(newItem);
            }
        } catch (Exception e) {
        }

        mFileBrowserInterface.OnBackToHomeSelDirMode(true, true, false,
                FileGlobal.fbOpeMode.OPE_COPY);
    }

    /**
     * In SD card mode, drops pending posts of itself and sends an update_rename_scan_over message
     * to mHandler; outside that mode it does nothing.
     */
    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            if (Util.isInSdcardMode(mTypeMode)) {

                if (mHandler != null) {
                    mHandler.removeCallbacks(scanRunnable);
                }

                Bundle bundle = new Bundle();
                bundle.putString("update_rename_scan_over", "test");
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * Closes any progress dialog and opens the image viewer at the index parsed from str.
     */
    private void disposeHandleMsgUpdateImageViewListOver(String str) {
        int position = Integer.valueOf(str);
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        PictureUtil.startImageViewActivity(mActivity, position);
    }

    @Override
    public void onActionModeClick(int id) {

        if (bIsSelMode && null != mFileOperation) {
            mFileOperation.selFileList(mFileList);
        }

        outMultiSelMode(true);
        mSelPosition = mLinearLayoutManager.findFirstVisibleItemPosition();

        switch (id) {
            case 9: // copy
                FileGlobal.bISCUT = false;
                prepareClipBoardList();
                break;
            case 10: // cut
                FileGlobal.bISCUT = true;
                prepareClipBoardList();
                break;

            case 16: // compress / extract
                // Runs unless an archive is being browsed with a current zip path set. One
                // selected archive is extracted; anything else, including several archives, is
                // zipped, both into FileGlobal.sROOTFOLDER.
                if (mCurrentZipPath == null || !bIsUnZiping) {
                    boolean iszip = true;
                    if (FileGlobal.mSELFILELIST != null
                            && FileGlobal.mSELFILELIST.size() == 1) {
                        String selPath = FileGlobal.mSELFILELIST.get(0)
                                .getCompleteText();
                        if (FileStr.isZipFile(selPath)) {
                            iszip = false;
                        }

                    }
                    if (iszip) {
                        if (null != mFileOperation)
                            mFileOperation.zip(FileGlobal.sROOTFOLDER);
                    } else {
                        if (null != mFileOperation)
                            mFileOperation.unZip(FileGlobal.sROOTFOLDER);
                    }
                }

                break;
            case 8: // delete
                if (null != mFileOperation) {
                    mFileOperation.delete();
                }
                break;

            case 12: // send
                if (null != mFileOperation) {
                    mFileOperation.send(mActivity);
                }
                break;
            case 14: // rename
                if (null != mFileOperation) {
                    mFileOperation.rename();
                }
                break;

            case 15: // properties
                if (null != mFileOperation) {
                    mFileOperation.attr(Util.isInSdcardMode(mTypeMode));
                }
                break;

            default:
                break;

        }

    }

    @Override
    public void onFileAllSelected(boolean selectAll) {

        selAll(selectAll);
    }

    /**
     * Acts only in selection mode: selecting all marks as many items as the adapter reports,
     * clearing resets everything, then the action bar and rows are refreshed.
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
    public void onActionModeOut() {
        outSelMode();

    }

}
