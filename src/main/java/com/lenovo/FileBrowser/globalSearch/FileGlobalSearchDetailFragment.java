/*
 * Runs a global file search against the media store and shows the matches in a sectioned list
 * inside the host activity. Each keystroke in the action-bar search view starts a SearchTask that
 * queries on a background thread and copies the rows into mFileList on the UI thread. It then
 * hands the list to a FileSortingWorker, whose handler message ends in showFileList rebuilding the
 * adapter. A long press switches to a multi-select mode driven by ActionModeManager; the chosen
 * operation then runs through FileOperation. Opening a folder or zip, or finishing a copy, cut,
 * rename, zip or unzip, ends the activity with a numeric result code and a path extra for the
 * caller to handle. Once showFileList has run, mFileList and mFileListTmp are the same list
 * object, so search results written to one are what the sort worker reads.
 */
package com.lenovo.FileBrowser.globalSearch;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.SearchView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lenovo.FileBrowser.BookMarkFactory;
import com.lenovo.FileBrowser.FileOperationUtil;
import com.lenovo.FileBrowser.ImageUtilInitList;
import com.lenovo.FileBrowser.Local.ActionModeManager;
import com.lenovo.FileBrowser.Local.TypeManager;
import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.SortMode.Util.FileSortingWorker;
import com.lenovo.FileBrowser.SortMode.View.BladeView;
import com.lenovo.FileBrowser.SortMode.View.PinnedHeaderListView;
import com.lenovo.FileBrowser.activities.FBListAdapter;
import com.lenovo.FileBrowser.activities.FileBrowserMain;
import com.lenovo.Picture.PictureUtil;
import com.lenovo.categorybrowser.HomeListItem;
import com.lenovo.common.ui.BaseFragment;
import com.lenovo.common.util.FBProgressDialog;
import com.lenovo.common.util.FileBrowserIcon;
import com.lenovo.common.util.FileCompare;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileOperation;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.LogUtils;
import com.lenovo.common.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lenovo.app.BaseActionModeListAdapter;

/**
 * The fragment is its own query, type-click, action-mode and scroll listener, so all list state
 * lives in its fields and is touched only from UI-thread callbacks and the mHandler messages.
 */
public class FileGlobalSearchDetailFragment extends Fragment
        implements FBListAdapter.OnUpdateCheckStateListener,
        SearchView.OnQueryTextListener,
        TypeManager.OnTypeClickListener,
        ActionModeManager.onActionModeClickListener,
        AbsListView.OnScrollListener {

    /**
     * Starts in global-search mode; onCreateView and showFileList branch on this value.
     */
    private FileGlobal.fTypeMode mTypeMode = FileGlobal.fTypeMode.FB_GLOBALSEARCH;
    private FBListAdapter mFBListAdapter;
    private List<ListItem> mFileList;
    private List<ListItem> mFileListTmp;
    private boolean bIsAttachActivity;
    private Activity mActivity;
    private BaseFragment.FileBrowserInterface mFileBrowserInterface;
    /**
     * Sort order used for category modes; it also decides whether the letter blade and pinned
     * header are shown.
     */
    private FileCompare.sortOrder mSortOrderCategory = FileCompare.sortOrder.fileCom_time;
    private boolean bIsHideFileExtensions;
    private boolean bIsSimpleList;
    private boolean bIsUnZiping;
    private boolean bIsDeleteing;
    private boolean bIsSorting;
    private ActionBar mActionBar;
    private PinnedHeaderListView mListView;
    private FrameLayout mFrameLayout;
    private View headView;
    private BladeView mBladeView;
    /**
     * Position to scroll to on the next showFileList; it is consumed there and reset once used.
     */
    private int mSelPosition;
    /**
     * Holds the first visible row saved in onPause, or -1 when there is nothing to restore;
     * showFileList gives it priority over mSelPosition.
     */
    private int mSelPosNow = -1;
    private ProgressDialog mProgressDialog;
    private boolean bIsSelMode ;
    /**
     * Number of rows whose selectable flag is set, kept in step by the click handlers and
     * selAllList.
     */
    private int mCheckedCount;
    private ActionModeManager mActionModeManager;
    private View mView;
    private FileOperation mFileOperation;
    private Object mSyncObject = new Object();
    private SearchView searchView;

    public static FileGlobalSearchDetailFragment newInstance() {
        FileGlobalSearchDetailFragment fragment = new FileGlobalSearchDetailFragment();
        return fragment;
    }

    /**
     * Keeps the activity and its action bar for later view setup, and marks the fragment attached
     * so mHandler will process messages; if the activity does not implement FileBrowserInterface,
     * the reference is left null instead of failing.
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


    /**
     * Runs after onAttach, so initCom can read settings through mActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("FileBrowser", "FileCategoryDetailFragment onCreate");
        initCom();
    }

    /**
     * Inflates the list layout, puts a SearchView into the action bar as a custom view, and wires
     * it to this fragment before the first (empty) list is drawn by updataFileList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.search_global,container, false);
        initComView(mView);

        if(mActionBar == null){
            mActionBar = mActivity.getActionBar();
        }
        // The inflated custom view is expected to be the SearchView; getCustomView is cast and
        // null-checked before use.
        mActionBar.setCustomView(R.layout.searchview_expand_in_acionbar);
        mActionBar.setDisplayShowCustomEnabled(true);

        searchView = (SearchView) mActionBar.getCustomView();
        if(searchView != null) {
            setSearchViewAttr(searchView);
            searchView.setQueryHint(getString(R.string.File_GlobalSearch));
            searchView.setOnQueryTextListener(this);
            // Closing the search view finishes the activity only outside selection mode; returning
            // false lets the SearchView carry on with its own close handling.
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    if(bIsSelMode == false) { mActivity.finish(); }
                    return false;
                }
            });
            // In plain search mode the view opens expanded and the soft keyboard is raised, so the
            // user can type at once.
            if (mTypeMode== FileGlobal.fTypeMode.FB_GLOBALSEARCH && !bIsSelMode) {
                searchView.onActionViewExpanded();
                Util.showInputMethod(mActivity, mHandler);
            }
        }

        // The action-mode manager is created once and survives view re-creation, because it is
        // only built while the field is null.
        if(mActionModeManager == null){
            mActionModeManager = new ActionModeManager(mActivity,mView , this);
        }

        mFileOperation = new FileOperation(mActivity, mFileOperateListener);
        // Renders an empty list in the current mode so the list, adapter and blade exist before
        // the first query arrives.
        updataFileList(mTypeMode, null);

        return mView;
    }

    /**
     * Reads display settings and creates the two list fields; they start as distinct empty lists
     * until showFileList makes them share one.
     */
    private void initCom() {
        initSetting();

        mFileList = new ArrayList<ListItem>();
        mFileListTmp = new ArrayList<ListItem>();
    }

    /**
     * Finds the list and blade views, gives the list a pinned group header, and routes scroll,
     * click and long-click events to this fragment.
     */
    private void initComView(View mView) {
        mFrameLayout = (FrameLayout) mView.findViewById(R.id.fl_lv);
        mListView = (PinnedHeaderListView) mView.findViewById(R.id.myList);

        headView = LayoutInflater.from(mActivity).inflate(R.layout.list_group_item, mListView, false);
        mListView.setPinnedHeaderView(headView);

        mListView.setVisibility(View.VISIBLE);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(onItemClickListener);
        mListView.setOnItemLongClickListener(mItemLongClickListener);

        mBladeView = (BladeView) mView.findViewById(R.id.mLetterListView);
        // Tapping a letter on the blade jumps the list to the first row of that section.
        mBladeView.setOnItemClickListener(new BladeView.OnItemClickListener()
        {
            @Override
            public void onItemClick(String s)
            {
                if (s != null && mSectionIndexer != null)
                {
                    String ALL_CHARACTER = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
                    // The section index is the letter's place in the string, so "#" gives 0, "A"
                    // gives 1 and "C" gives 3; a letter that is not in the string gives -1, which
                    // is passed on as is.
                    int section = ALL_CHARACTER.indexOf(s);
                    int position = mSectionIndexer.getPositionForSection(section);
                    LogUtils.d("FileBrowser", "section:" + section + "position:" + position);
                    // A position of -1 from the indexer means no row for that section, so the list
                    // is not moved.
                    if (position != -1)
                        mListView.setSelection(position);
                }
            }
        });
    }



    /**
     * Enters checkbox mode only when an adapter exists and the fragment is not already selecting,
     * so repeated long presses do not reset the selection.
     */
    public void intoMultiSelMode() {
        if(mFBListAdapter != null && bIsSelMode == false) {
            bIsSelMode = true;

            if(bIsSelMode == false) {
                selAllList(false);
            }else {
                // Empties the shared selection list so items from an earlier selection are not
                // carried into this one.
                FileGlobal.mSELFILELIST.clear();
            }

            // The search view is collapsed while selecting so the action-mode bar can take its
            // place.
            if(searchView != null){
                searchView.onActionViewCollapsed();
            }

            if(mFBListAdapter != null) {
                mFBListAdapter.setIsMulSelect(bIsSelMode);
                mFBListAdapter.notifyDataSetChanged();
            }

            if(mActionModeManager != null){
                mActionModeManager.show();
                mActionModeManager.setIsZipFile(bIsUnZiping);
            }

            // If items were already counted as checked, the action-mode bar is brought up to date
            // at once.
            if(mCheckedCount != 0) {
                updateMultiView(true);
            }
        }
    }

    /**
     * Public exit from selection mode; it does nothing when not selecting.
     */
    public void outSelMode() {
        if(bIsSelMode == true) {
            bIsSelMode = false;
            outMultiSelMode(true);
        }
    }

    /**
     * Clears every check, restores the expanded search view, switches the adapter back, hides the
     * action-mode bar and re-runs the saved keyword so the list is refreshed after any operation.
     */
    private void outMultiSelMode(boolean bUpdateUI) {
        bIsSelMode = false;
        // Clears the selectable flags before the adapter is redrawn, so no row still shows a
        // check.
        selAllList(false);

        if(searchView != null) {
            searchView.onActionViewExpanded();
        }


        if(mFBListAdapter != null && bUpdateUI) {
            mFBListAdapter.setIsMulSelect(false);
            mFBListAdapter.notifyDataSetChanged();
        }

        updateMultiView(false);

        mCheckedCount = 0;
        if(mActionModeManager != null) {
            mActionModeManager.hide();
        }
        // Re-issuing the saved keyword starts a new SearchTask; with an empty keyword,
        // requestSearch clears the list instead, since selection mode is already off here.
        if(searchView != null) {
            onQueryTextChange(mKeyWord);
        }
    }

    /**
     * Feeds the action-mode bar the total and checked counts; with exactly one checked item it
     * also passes that item's path, and with more than one it reports whether any checked item is
     * missing from the bookmark map.
     */
    private void updateMultiView(boolean b) {
        if(b && mActionModeManager != null){
            String selPath = null;
            int itemsSize = mFileList.size();

            // With one item checked, the scan stops at the first selectable row; e.g. rows 0..4
            // with only row 3 checked give row 3's path.
            if (mCheckedCount == 1) {
                for (int i = 0; i < itemsSize; i++) {
                    if(mFileList.get(i).isSelectable()) {
                        selPath = mFileList.get(i).getCompleteText();
                        break;
                    }
                }
                mActionModeManager.setOneCheckPath(selPath);
            }else if(mCheckedCount > 1 && null != BookMarkFactory.mBOOKMARK){
                // needAddBookmark becomes true as soon as one checked path is not a key of the
                // bookmark map, so the bar can offer adding bookmarks; if all are already
                // bookmarked it stays false.
                HashMap<String,String>  bookMarkList = BookMarkFactory.mBOOKMARK.getList();
                if(bookMarkList != null) {
                    boolean needAddBookmark = false;
                    for (int i = 0; i < itemsSize; i++) {
                        if (mFileList.get(i).isSelectable() &&
                                !bookMarkList.containsKey(mFileList.get(i).getCompleteText())) {
                            needAddBookmark = true;
                            break;
                        }

                    }
                    mActionModeManager.setAddBookmark(needAddBookmark);
                }
            }
            // Counts are always sent when b is true and a manager exists, even when neither path
            // branch applied.
            mActionModeManager.setTotalCount(itemsSize);
            mActionModeManager.setCheckCount(mCheckedCount);
        }
    }

    /**
     * Sets or clears the selectable flag on every row; when selecting all, the checked count is
     * taken from the adapter's count, so the adapter must exist.
     */
    private void selAllList(boolean bIsSel) {

        int itemsSize = mFileList.size();

        for (int i = 0; i < itemsSize; i++) {
            mFileList.get(i).setSelectable(bIsSel);
        }

        if(bIsSel == true) {
            mCheckedCount = mFBListAdapter.getCount();
        }else {
            mCheckedCount = 0;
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
     * Records the first visible row so the next showFileList can scroll back to it.
     */
    @Override
    public void onPause() {
        super.onPause();
        mSelPosNow = mListView.getFirstVisiblePosition();
    }


    /**
     * Chooses how to open a tapped file: return its URI to a caller that asked for content, hand a
     * zip back to the caller, open certain document types in a specific installed office package,
     * or otherwise send an ACTION_VIEW intent by MIME type.
     */
    public void openFile(String filePath) {
        LogUtils.d("FileBrowser","openFile enter");

        // When the activity was started to pick content, the file URI is returned with RESULT_OK
        // and the activity ends.
        if(FileGlobal.bISGETCONTENT){
            Uri uri = Uri.fromFile(new File(filePath));
            mActivity.setResult(Activity.RESULT_OK, new Intent().setData(uri));
            mActivity.finish();
            System.exit(0);
        }else if(FileStr.isZipFile(filePath)){
            // Zip files are not opened here; the path goes back to the caller under result code
            // 10003.
            Intent data = new Intent();
            data.putExtra("open_zip_filepath", filePath);
            mActivity.setResult(10003,data);
            mActivity.finish();
        }else if(FileOperationUtil.isAppInstalled(mActivity, "com.lenovo.office") &&  !FileOperationUtil.isAppFreezon(mActivity, "com.lenovo.office") && FileStr.isWpsFile(filePath)){
                Intent intent = new Intent();
                intent.putExtra("frompackage","com.lenovo.FileBrowser");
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

        }else{
        // Generic path: builds a VIEW intent in a new task, with the MIME type resolved below.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String mimeType = null;
        boolean canOpen = true;
        boolean bIsDRM = false;

        // The stored MIME type of the row at mSelPosition is preferred when it is non-empty;
        // otherwise, or when the position is out of range, it is derived from the path.
        if(mSelPosition >= 0 && mSelPosition < mFileList.size()){
            ListItem li = mFileList.get(mSelPosition);
            if(li.getMimeType() != null && li.getMimeType().equals("") == false){
                mimeType = li.getMimeType();
            }else {
                mimeType = FileStr.getMimeType(mActivity, filePath);
            }
        }else {
            mimeType = FileStr.getMimeType(mActivity,filePath);
        }

        // MIME types starting with the OMA DRM content prefix mark the file as DRM, which keeps it
        // away from the built-in image list viewer.
        if(mimeType != null && mimeType.startsWith("application/vnd.oma.drm.content")){
            bIsDRM = true;
        }

        if(canOpen){
            // Paths under neither /mnt nor /storage get a /mnt prefix, e.g. "/sdcard/a.jpg"
            // becomes "/mnt/sdcard/a.jpg"; "/storage/emulated/0/a.jpg" is left unchanged.
            if(!filePath.startsWith("/mnt") && !filePath.startsWith("/storage")){
                filePath = "/mnt" + filePath;
            }

            Uri uri = Uri.fromFile(new File(filePath));

            // Non-DRM images start ImageUtilInitList on its own thread with mHandler and the
            // current list, or open the viewer directly when bIsUnZiping is set.
            if(FileStr.isImageFile(mimeType) && !bIsDRM ){
                if (bIsUnZiping == false) {
                    new ImageUtilInitList(mActivity,mHandler, filePath, mFileList, mTypeMode).start();
                }else {
                    PictureUtil.startImageViewActivity(mActivity, filePath, 1,false);
                }
            }else{

                // DRM images are sent to a specific gallery package, but only when Util.isAmx is
                // true and that package is installed.
                if(Util.isAmx() &&
                   FileStr.isImageFile(mimeType) && bIsDRM
                   && FileOperationUtil.isAppInstalled(mActivity, "com.lenovo.gallery")){
                    intent.setPackage("com.lenovo.gallery");
                }
                intent.setDataAndType(uri, mimeType);
                // When no activity accepts the intent, the exception is caught and
                // FileOperationUtil.openWithOtherApp is given the intent and URI instead.
                try {
                    if (bIsUnZiping) {
                        startActivityForResult(intent,1);
                    } else {
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    FileOperationUtil.openWithOtherApp(mActivity,intent,uri);
                }
            }
        }
        }
    }
    private AbsListView getVisibalListView(){
        return mListView;
    }

    /**
     * Switches the fragment to a display mode and redraws; calls are ignored while a delete is in
     * progress so the list is not rebuilt under the deletion handling.
     */
    public void updataFileList(FileGlobal.fTypeMode mode, HomeListItem homeListItem) {

        LogUtils.d("FileBrowser", "debug updataFileList mode = " + mode);

        if(bIsDeleteing == true) {return;}

        do {



            // A new mode starts at the top; the same mode keeps the current first visible row so a
            // refresh does not jump.
            if(mTypeMode.equals(mode) == false)
                mSelPosition = 0;
            else
                mSelPosition = getVisibalListView().getFirstVisiblePosition();

            this.mTypeMode = mode;

            // Settings are re-read each time, so a change to the simple-list or extension options
            // shows on the next refresh.
            initSetting();

            if(FileGlobal.mSETTING != null) {
                FileGlobal.mSETTING.setNewFileTime(mTypeMode, System.currentTimeMillis());
            }

            // In global-search mode the list is emptied before drawing, so the screen stays blank
            // until a query returns results.
            if (mode == FileGlobal.fTypeMode.FB_GLOBALSEARCH) {
                mFileList.clear();
                showFileList();
            }

            if(mActionBar == null){
                mActionBar = mActivity.getActionBar();
            }
            break;
        }while (false);
    }


    /**
     * Tap handler: toggles a row in selection mode, otherwise opens a file or returns a folder
     * path to the caller.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v,
                                int holdPosition, long id) {
            // avoid double click
            do {

                // Debounce: a tap within 650 ms of the last accepted tap is dropped and the timer
                // is reset, e.g. taps at 1000, 1400 and 1500 ms open once, skip once, then open
                // again; selection mode is not debounced.
                if(firstClick != 0 &&
                        System.currentTimeMillis() - firstClick < 650 && !bIsSelMode){
                    firstClick = 0;
                    Log.d("FileBrowser","item clock return,firstClick="+firstClick);
                    break;
                }

                // An empty list or a position past its end stops the handler before any state
                // changes.
                if(mFileList == null || mFileList.size() == 0 ||
                        holdPosition > mFileList.size()){
                    Log.d("FileBrowser","item clock return,mFileList error");
                    break;
                }

                firstClick = System.currentTimeMillis();

                Util.hideInputKeyboard(getActivity());
                if(searchView != null) {
                    searchView.clearFocus();
                }
                // Header rows are subtracted and the result clamped into the list, e.g. one header
                // and holdPosition 0 gives -1, which is raised to 0.
                int pos = holdPosition - mListView.getHeaderViewsCount();

                if(pos < 0){
                    pos = 0;
                }else if(pos >= mFileList.size()){
                    pos = mFileList.size()-1;
                }

                // In selection mode the row's flag is flipped and the count moves by one in the
                // matching direction, so mCheckedCount stays equal to the number of flagged rows.
                if(bIsSelMode){
                    boolean b = mFileList.get(pos).isSelectable();
                    mFileList.get(pos).setSelectable(!b);
                    if (b) {
                        mCheckedCount--;
                    } else {
                        mCheckedCount++;
                    }

                    updateMultiView(true);
                    mFBListAdapter.notifyDataSetChanged();
                }else if(pos < mFileList.size()){
                    // mSelPosition is set before openFile because openFile reads the row at that
                    // position for its stored MIME type.
                    String clickedFile = mFileList.get(pos).getCompleteText();
                    if (clickedFile != null) {
                        mSelPosition = pos;
                        // Folders are not browsed here; the path goes back to the caller under
                        // result code 10002 and the activity ends.
                        if((!FileOperation.isDirectory(clickedFile))){
                            mFileList.get(pos).setIsOpened(true);
                            openFile(clickedFile);
                        }else {
                            Intent data = new Intent();
                            data.putExtra("browser_filepath", clickedFile);
                            mActivity.setResult(10002, data);
                            mActivity.finish();
                        }
                    }
                }

            }while (false);

        }
    };

    /**
     * Long press enters selection mode and toggles the pressed row; it always returns true so no
     * ordinary click follows.
     */
    private AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener(){
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int holdPosition, long id) {
            do {
                // Ignored while already selecting, so a long press there does not re-enter the
                // mode or toggle twice.
                if(mListView == null || bIsSelMode) break;

                int pos = holdPosition - mListView.getHeaderViewsCount();
                // intoMultiSelMode runs before the toggle because it clears the shared selection
                // list; toggling first would lose this row from it.
                intoMultiSelMode();
                if(searchView != null) {
                    searchView.clearFocus();
                }

                if(pos < mFileList.size()){
                    boolean b = mFileList.get(pos).isSelectable();
                    mFileList.get(pos).setSelectable(!b);
                    if (b) {
                        mCheckedCount--;
                    } else {
                        mCheckedCount++;
                    }

                    updateMultiView(true);
                    mFBListAdapter.notifyDataSetChanged();
                }

                Util.hideInputKeyboard(mActivity);

            }while (false);

            return true;
        }
    };


    /**
     * Starts sorting mFileListTmp on a worker shown behind a progress dialog; bIsSorting tells the
     * handler that the next update_over belongs to this sort.
     */
    private void sortFileList() {
        bIsSorting = true;
        // A new worker is created per sort and kept in the field, because showFileList later reads
        // its section indexer, map and letters.
        mFileSortWorker = new FileSortingWorker(mFileListTmp);
        // In category modes the worker uses the category sort order in descending direction.
        if(Util.isCategoryModeEx(mTypeMode)) {
            mFileSortWorker.setSortOrder(mSortOrderCategory);
            mFileSortWorker.setIsAsec(false);
        }
        mFileSortWorker.attachHandler(mHandler);
        new FBProgressDialog(mActivity, mFileSortWorker).start();
        LogUtils.d("FileBrowser", "sortFileList out");
    }

    /**
     * Rebuilds the adapter from scratch around the current list and the last sort worker's section
     * data, sets blade and header visibility, and scrolls to the saved position.
     */
    private void showFileList() {

        int selPos = 0;

        // From here mFileList and mFileListTmp refer to one list object, so clearing or filling
        // one changes the other.
        mFileList = mFileListTmp;
        Map<String, Integer> map = new HashMap<String, Integer>();
        List<String> letters = new ArrayList<String>();
        // Before any sort has run there is no worker, and the empty map and letter list are passed
        // instead.
        if(mFileSortWorker != null){
            mSectionIndexer = mFileSortWorker.getSectionIndexer();
            map = mFileSortWorker.getMap();
            letters = mFileSortWorker.getLetters();
        }

        // Set the dataset
        mBladeView.setenableLetter(letters);
        // The previous adapter's resources are freed before a new one replaces it.
        if (mFBListAdapter != null) {
            mFBListAdapter.freeRes();
            mFBListAdapter = null;
        }

        // While unzipping, outside recent-file mode, the simple row layout is forced regardless of
        // the setting.
        if (bIsUnZiping && mTypeMode != FileGlobal.fTypeMode.FB_RECENTFILE) {
            mFBListAdapter = new FBListAdapter(mActivity, R.layout.simplelistview,
                    BaseActionModeListAdapter.ItemMode.NormalIcon, R.id.viewImage,
                    R.id.checkImage, new int[]{R.id.viewTitle});
            mFBListAdapter.setIsSimpleList(true);
        } else {

            if (bIsSimpleList) {
                mFBListAdapter = new FBListAdapter(mActivity, R.layout.simplelistview,
                        BaseActionModeListAdapter.ItemMode.NormalIcon, R.id.viewImage,
                        R.id.checkImage, new int[]{R.id.viewTitle});
            } else {
                mFBListAdapter = new FBListAdapter(mActivity, R.layout.detaillistview,
                        BaseActionModeListAdapter.ItemMode.NormalIcon, R.id.viewImage,
                        R.id.checkImage, new int[]{R.id.viewTitle});
            }
            mFBListAdapter.setIsSimpleList(bIsSimpleList);
        }
        // A non-empty query is passed to the adapter as the search word.
        if(searchView != null  && !TextUtils.isEmpty(searchView.getQuery().toString())){
             mFBListAdapter.setSearchWord(searchView.getQuery().toString());
        }
        mFBListAdapter.setSortOrder(mSortOrderCategory);

        // Bookmark, history, recent-file and global-search modes all turn clean mode off on the
        // adapter.
        if (mTypeMode == FileGlobal.fTypeMode.FB_BOOKMARK || mTypeMode == FileGlobal.fTypeMode.FB_HISTORY ||
                mTypeMode == FileGlobal.fTypeMode.FB_RECENTFILE || mTypeMode == FileGlobal.fTypeMode.FB_GLOBALSEARCH) {
            mFBListAdapter.setIsCleanMode(false);
        }
        mFBListAdapter.setIsHideFileExtensions(bIsHideFileExtensions);
        mFBListAdapter.setTypeMode(mTypeMode);
        mFBListAdapter.setIsMulSelect(bIsSelMode);
        mFBListAdapter.setFileSectionIndexer(mSectionIndexer);
        mFBListAdapter.setMap(map);
        mFBListAdapter.setListItems(mFileList);
        mFBListAdapter.setIsDetailFragment(true);

        LogUtils.d("FileBrowser","showFileList mFileList.size() = "+mFileList.size());
        mFBListAdapter.setOnUpdateCheckStateListener(this);
        // Recent-file mode shows at most 50 rows, e.g. 120 entries display as 50.
        if (mTypeMode == FileGlobal.fTypeMode.FB_RECENTFILE && mFileList.size() > 50) {
            mFBListAdapter.setCount(50);
        }
        mListView.setAdapter(mFBListAdapter);
        mFBListAdapter.setGridView(false);
        mListView.setVisibility(View.VISIBLE);
        // The letter blade and pinned header appear only for name order in a category mode, and
        // both are hidden when the list is empty.
        if (mSortOrderCategory == FileCompare.sortOrder.fileCom_name && Util.isCategoryModeEx(mTypeMode)) {
            mBladeView.setVisibility(View.VISIBLE);
            mListView.setPinnedHeaderView(headView);

            if(mFileList.size() == 0) {
                mListView.setPinnedHeaderView(null);
                mBladeView.setVisibility(View.GONE);
            }

        } else {
            // In other cases the blade is hidden and the pinned header is kept, except for size
            // order in a category mode or an empty list, where it is removed.
            mBladeView.setVisibility(View.GONE);
            mListView.setPinnedHeaderView(headView);
            if ((mSortOrderCategory == FileCompare.sortOrder.fileCom_size && Util.isCategoryModeEx(mTypeMode))
                    || mFileList.size() == 0) {
                mListView.setPinnedHeaderView(null);
            }
        }

        mFrameLayout.setVisibility(View.VISIBLE);

        // A position saved in onPause wins and is consumed (reset to -1); otherwise a non-zero
        // mSelPosition is used once, e.g. pausing at row 12 makes the next redraw start at row 12.
        if(mSelPosNow < 0) {
            if(mSelPosition != 0){
                selPos = mSelPosition;
                mSelPosition = 0;
            }
        }else {
            selPos = mSelPosNow;
            mSelPosNow = -1;
        }

        // mSelPosition is left at the position just applied, so a later updataFileList in the same
        // mode starts from the same place.
        getVisibalListView().setSelection(selPos);
        mSelPosition = selPos;
    }



    /**
     * FileGlobal.mSETTING is built first through FileBrowserMain.initStaticCom when missing, so
     * the reads below do not hit a null.
     */
    private void initSetting() {
        if (FileGlobal.mSETTING == null) {
            FileBrowserMain.initStaticCom(mActivity);
        }

        bIsSimpleList = FileGlobal.mSETTING.getSimpleList();
        bIsHideFileExtensions = FileGlobal.mSETTING.getShowFileExtensions();
    }

    /**
     * Cancelling the running search makes its loop stop at the next row check and keeps it from
     * publishing into this fragment's lists.
     */
    @Override
    public void onDestroy() {
        if (mSearchTask != null) {
            mSearchTask.cancel(true);
        }
        super.onDestroy();
    }


    /**
     * Handles the end of image-list preparation: the value is parsed as a row position, any
     * progress dialog is closed, and the image viewer starts at that position.
     */
    private void disposeHandleMsgUpdateImageViewListOver(String value){
        int pos = Integer.valueOf(value);

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        PictureUtil.startImageViewActivity(mActivity, pos);
    }
    /**
     * Handles update_over: outside a sort it clears the clipboard list and, after a delete, drops
     * rows whose files are gone; during a sort it ends the sort and redraws.
     */
    private void disposeHandleMsgUpdateOver(String value){
        LogUtils.d("FileBrowser", "handleMessage UPDATE_OVER");
        if (bIsSorting == false) {
            if(FileGlobal.mCLIPBOARDLIST != null){
                FileGlobal.mCLIPBOARDLIST.clear();
            }

            // After a delete, only the positions recorded in FileGlobal.mSELFILEPOS are checked,
            // under a lock on that list, then the positions are cleared.
            if(bIsDeleteing == true) {
                // drop the selected entries that no longer exist
                synchronized (FileGlobal.mSELFILEPOS) {
                    // The walk runs from the end of mSELFILEPOS, so when the positions are stored
                    // in ascending order a removal does not shift the rows still to be checked,
                    // e.g. positions [2, 5] remove 5 before 2.
                    for (int i = FileGlobal.mSELFILEPOS.size()-1; i >= 0; i--) {
                        int pos = FileGlobal.mSELFILEPOS.get(i);
                        if(mFileList != null && (pos < mFileList.size())) {
                            ListItem item = mFileList.get(pos);
                            if (FileOperation.isExists(item.getCompleteText()) == false) {
                                mFileList.remove(pos);
                            }
                        }
                    }
                    mFBListAdapter.setListItems(mFileList);
                    mFBListAdapter.notifyDataSetChanged();
                    FileGlobal.mSELFILEPOS.clear();
                }
            }
            // The delete flag is cleared even when no position matched, so updataFileList accepts
            // refreshes again.
            bIsDeleteing = false;
        } else {
            // In the sort case the value is a highlight position; a positive number becomes the
            // next scroll target, while 0 or less keeps the current one.
            bIsSorting = false;
            int highLightSize = Integer.parseInt(value);
            if(highLightSize > 0){
                mSelPosition = highLightSize;
            }
            showFileList();
        }

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

    }

    /**
     * Finds the framework's search text view by its resource name and makes its text white; a
     * missing id makes findViewById return null, and the resulting exception is caught and
     * printed.
     */
    public void setSearchViewAttr(SearchView searchView){

        int  id;
        TextView searchText = null;

        if(searchView != null) {
            try {
                id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
                searchText = (TextView) searchView.findViewById(id);
                searchText.setTextColor(Color.WHITE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Moves the pending search results into mFileListTmp, gives mFileListSearchResult a fresh
     * empty list so the two are no longer shared, and sorts.
     */
    private void disposeHandleMsgUpdateSimpleSearchOver(String value){
        mFileListTmp = mFileListSearchResult;
        mFileListSearchResult = new ArrayList<ListItem>();
        sortFileList();
        if(searchView != null){
            searchView.requestFocus();
        }
    }



    /**
     * Dispatches worker messages by which string key is present in the bundle; only the first
     * matching key is handled, and all messages are ignored while bIsAttachActivity is false.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle localBundle = msg.getData();
            String value;
            if (bIsAttachActivity == true) {

                value = localBundle.getString("update_over");
                if(value != null) {
                    disposeHandleMsgUpdateOver(value);
                    return;
                }

                // update_sort_over does the same as the sort case of update_over: it ends the
                // sort, applies a positive highlight position, and redraws.
                value = localBundle.getString("update_sort_over");
                if(value != null) {
                    bIsSorting = false;
                    int highLightSize = Integer.parseInt(value);
                    if(highLightSize > 0){
                        mSelPosition = highLightSize;
                    }
                    showFileList();
                    return;
                }

                value = localBundle.getString("update_searchsimpleover");
                if(value != null) {
                    disposeHandleMsgUpdateSimpleSearchOver(value);
                    return;
                }

                value = localBundle.getString("update_imageview_list_over");
                if(value != null) {
                    disposeHandleMsgUpdateImageViewListOver(value);
                    return;
                }

            }
        }
    };

    /**
     * Time of the last accepted tap, used by the 650 ms debounce; 0 means the next tap is always
     * accepted.
     */
    private long firstClick;
    /**
     * Results waiting for disposeHandleMsgUpdateSimpleSearchOver to move them into mFileListTmp.
     */
    private List<ListItem> mFileListSearchResult = new ArrayList<ListItem>();

    /**
     * Section indexer taken from the last sort worker; the blade uses it to turn a letter into a
     * row.
     */
    private SectionIndexer mSectionIndexer;
    private FileSortingWorker mFileSortWorker;

    @Override
    public void OnUpdateCheckState(boolean state) {

    }

    /**
     * Every text change starts a new search; returning false leaves the SearchView's default
     * handling in place.
     */
    @Override
    public boolean onQueryTextChange(String inputStr) {
        requestSearch(inputStr);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }




    /**
     * Only the latest search task is kept, so a new query can cancel the previous one.
     */
    private SearchTask mSearchTask;
    /**
     * Last non-empty query, reused to refresh results after leaving selection mode and after a
     * file operation.
     */
    private String mKeyWord = "";



    /**
     * A non-empty query replaces any running task with a new SearchTask; an empty query outside
     * selection mode clears and redraws the list instead.
     */
    private void requestSearch(String query) {
        if(query != null && !query.isEmpty()){

            // Cancelling the old task matters because its onProgressUpdate would otherwise
            // overwrite the list with stale results.
            if (mSearchTask != null) {
                mSearchTask.cancel(true);
            }
            mSearchTask = new SearchTask(query,mActivity.getContentResolver());
            mSearchTask.execute();
            mKeyWord = query;
        }else if(bIsSelMode == false){
            mFileList.clear();
            showFileList();
            if(searchView != null){
                searchView.requestFocus();
            }
        }
    }



    /**
     * Queries the media store for names containing the search text on a background thread, builds
     * one ListItem per existing file, and publishes once so the UI thread can copy the items and
     * sort them.
     */
    class SearchTask extends AsyncTask<Integer, String, Integer> {

        private final String mSearchName;
        private final ContentResolver mContentResolver;
        /**
         * Filled only on the background thread, then read in onProgressUpdate after
         * publishProgress.
         */
        private final List<ListItem> mFileListSearch = new ArrayList<ListItem>();

        public SearchTask( String searchName,ContentResolver contentResolver) {

            mContentResolver = contentResolver;
            mSearchName = searchName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
             }

        @Override
        protected Integer doInBackground(Integer... params) {
            // The column indexes follow the projection below: _ID 0, TITLE 1, DATA 2,
            // DATE_MODIFIED 3, SIZE 4.
            Uri uri = MediaStore.Files.getContentUri("external");
            int ret = 0;
            int dataIdx = 2;
            int dateModifiedIdx = 3;
            final String[] projection;

            String selection = null;
            String[] selectionArgs = null;
            projection = new String[] {BaseColumns._ID,
                    FileColumns.TITLE, FileColumns.DATA, FileColumns.DATE_MODIFIED, FileColumns.SIZE};

            // insert search name
            StringBuilder sb = new StringBuilder();
            // Matching uses the file_name column when FileGlobal.bHASMEDIASTOREFILENAME is set,
            // otherwise TITLE, and in both cases also DISPLAY_NAME.
            if (FileGlobal.bHASMEDIASTOREFILENAME) {
                sb.append("file_name").append(" like ");
            } else {
                sb.append(FileColumns.TITLE).append(" like ");
            }
            // The search text is wrapped in % wildcards and escaped as an SQL string literal, so a
            // quote typed by the user stays part of the pattern, e.g. "a'b" becomes '%a''b%'.
            DatabaseUtils.appendEscapedSQLString(sb, "%" + mSearchName + "%");
            sb.append(" or ").append(MediaStore.MediaColumns.DISPLAY_NAME).append(" like ");
            DatabaseUtils.appendEscapedSQLString(sb, "%" + mSearchName + "%");
            // The clause ends with a closing parenthesis, a row limit of 200 and the start of an
            // SQL line comment, so at most 200 rows come back and any text placed after the
            // selection is commented out.
            sb.append(")");

            // limit query size
            sb.append(" limit ").append(200).append(" -- (");

            selection = sb.toString();
            selectionArgs = null;

            Cursor cursor = null;
            try {
                // A failing query is swallowed and leaves the cursor null, which ends the task
                // with no results published.
                cursor = mContentResolver.query(uri, projection, selection, selectionArgs, null);
            } catch (Exception e) {
            }
            if (cursor == null) {
                return null;
            }

            mFileListSearch.clear();
            cursor.moveToFirst();
            long fileTime;
            long fileSize;
            ListItem fileItem = null;
            File tmpf = null;
            String filePath = null;
            try{
                // The loop checks isCancelled on each row, so cancelling stops the scan early.
                while (!cursor.isAfterLast() && (!isCancelled())) {

                    // MediaStore DATE_MODIFIED is in seconds, which is why the value passes
                    // through Util.multiplication1000 before setTime.
                    fileTime = cursor.getInt(dateModifiedIdx);
                    filePath = cursor.getString(dataIdx);
                    // Rows with no path, or whose file no longer exists on disk, are skipped.
                    if (TextUtils.isEmpty(filePath)) {
                        cursor.moveToNext();
                        continue;
                    }
                    tmpf = new File(filePath);
                    if (!tmpf.exists()) {
                        cursor.moveToNext();
                        continue;
                    }

                    // The size comes from the file itself rather than the SIZE column.
                    fileSize = tmpf.length();

                    fileItem = new ListItem(filePath,
                            FileBrowserIcon.getInstance(mActivity)
                                    .getDefaultDrawable(filePath));

                    fileItem.setTime(Util.multiplication1000(fileTime));
                    fileItem.setIsDir(tmpf.isDirectory());
                    fileItem.setText(tmpf.getName());
                    // Folders get the count from Util.getDirSize; files get their byte length.
                    if (fileItem.getIsDir()) {
                        fileItem.setCount(Util.getDirSize(filePath, false));
                    } else {
                        fileItem.setSize(fileSize);
                    }

                    mFileListSearch.add(fileItem);

                    cursor.moveToNext();
                }
            }finally {
                cursor.close();
            }

            // The published string is only a signal; onProgressUpdate ignores its content and
            // reads mFileListSearch.
            if (!isCancelled()) {
                publishProgress(new String("test"));
            }

            return ret;
        }

        /**
         * Runs on the UI thread: unless cancelled, it replaces mFileList with clones of the
         * results and starts a sort.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            if (isCancelled()) {
                return;
            }
            // Because mFileList is the same object as mFileListTmp once showFileList has run, the
            // clones placed here are the list sortFileList hands to the worker.
            mFileList.clear();

            try {
                if (mFileListSearch != null) {
                    int itemsSize = mFileListSearch.size();

                    for (int i = 0; i < itemsSize; i++) {
                        ListItem oldItem = mFileListSearch.get(i);
                        // Items are cloned so the adapter's list does not share objects with the
                        // task's list; a failing clone ends the copy at that item.
                        ListItem newItem = (ListItem) oldItem.clone();
                        mFileList.add(newItem);
                    }
                }
            }catch (Exception e){}
            LogUtils.d("FileBrowser","onProgressUpdate");
            // The UI is redrawn later, when the sort worker's message reaches mHandler and calls
            // showFileList.
            sortFileList();
            if(searchView != null){
                searchView.requestFocus();
            }

        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
         }

         }
    /**
     * Replaces the pending list with the one supplied by the type filter and sorts it for display.
     */
    @Override
    public void OnTypeClick(List<ListItem> fileListTmp) {

        mFileListTmp = fileListTmp;
        sortFileList();
    }


    /**
     * Copies clones of the selected items into the clipboard list, then ends the activity with
     * result code 10006 so the caller can paste.
     */
    private void prepareClipBoardList() {
        // The clipboard list is cleared first so it holds only this selection.
        FileGlobal.mCLIPBOARDLIST.clear();
        try {
            int itemsSize = FileGlobal.mSELFILELIST.size();
            for (int i = 0; i < itemsSize; i++) {
                ListItem oldItem = FileGlobal.mSELFILELIST.get(i);
                ListItem newItem = (ListItem) oldItem.clone();
                FileGlobal.mCLIPBOARDLIST.add(newItem);
            }
        } catch (Exception e) {
        }
        Intent data = new Intent();
        mActivity.setResult(10006,data);
        mActivity.finish();
    }

    /**
     * Hands the list to mFileOperation while rows are still flagged, leaves selection mode, then
     * runs the operation that matches opeID.
     */
    @Override
    public void onActionModeClick(int opeID) {
        // This must come before outMultiSelMode, which clears every selectable flag and would
        // leave nothing selected for the operation.
        if (bIsSelMode == true && mFileOperation != null) {
            mFileOperation.selFileList(mFileList);
        }
        outMultiSelMode(true);
        // The first visible row is saved so the list can return there when it is refreshed after
        // the operation.
        mSelPosition = mListView.getFirstVisiblePosition();
        switch (opeID) {
            // Code 8 deletes; the delete-start callback sets bIsDeleteing, which blocks
            // updataFileList until update_over clears it.
            case 8:
                if (mFileOperation != null) {
                    mFileOperation.delete();
                }
                break;
            // Codes 9 and 10 differ only in FileGlobal.bISCUT, false for 9 and true for 10, before
            // the selection is copied to the clipboard.
            case 9:
                FileGlobal.bISCUT = false;
                prepareClipBoardList();
                break;
            case 10:
                FileGlobal.bISCUT = true;
                prepareClipBoardList();
                break;
            case 14:
                if (mFileOperation != null) {
                    mFileOperation.rename();
                }
                break;
            case 12:
                if (mFileOperation != null) {
                    mFileOperation.send(mActivity);
                }
                break;
            case 133:
                if(mFileOperation != null) {
                    mFileOperation.addShortCut(FileGlobal.mSELFILELIST.get(0).getCompleteText());
                }
                break;
            case 15:
                if (mFileOperation != null) {
                    mFileOperation.attr(Util.isInSdcardMode(mTypeMode));
                }
                break;
            // Code 16 unzips when exactly one zip file is selected and zips the selection
            // otherwise, with FileGlobal.sROOTFOLDER passed to either call.
            case 16:
                boolean iszip = true;
                if(FileGlobal.mSELFILELIST != null ){
                    if(FileGlobal.mSELFILELIST.size() == 1) {
                        String selPath = FileGlobal.mSELFILELIST.get(0).getCompleteText();

                        if(FileStr.isZipFile(selPath)){
                            iszip = false;
                        }
                    }
                }

                if(iszip) {
                    if (mFileOperation != null) {
                        mFileOperation.zip(FileGlobal.sROOTFOLDER);
                    }
                }else{
                    if (mFileOperation != null) {
                        mFileOperation.unZip(FileGlobal.sROOTFOLDER);
                    }
                }                break;
        }
    }

    /**
     * Checks or clears every row and updates the action bar and list, but only while in selection
     * mode.
     */
    public void selAll(boolean selectAll) {
        if (bIsSelMode) {
            if(selectAll){
                selAllList(true);
            }else {
                selAllList(false);
            }

            updateMultiView(true);
            mFBListAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onFileAllSelected(boolean selectAll) {
        selAll(selectAll);
    }

    @Override
    public void onActionModeOut() {
        outSelMode();
    }



    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Each scroll lets the pinned header update itself for the first visible row.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    /**
     * Leaves selection mode when it is active and returns true; otherwise it returns false and
     * changes nothing.
     */
    public boolean upLevel() {
        boolean result = false;
        if (mActivity != null) {
            if(bIsSelMode == true) {
                bIsSelMode = false;
                selAllList(false);

                outMultiSelMode(true);

                mCheckedCount = 0;

                mFBListAdapter.setIsMulSelect(bIsSelMode);
                mFBListAdapter.notifyDataSetChanged();
                result = true;
            }
        }
        return result;
    }


    /**
     * Receives results from FileOperation: it marks deletes, refreshes the search after an
     * operation, and returns rename, zip and unzip results to the caller by ending the activity.
     */
    private FileOperation.fileOperateListener mFileOperateListener = new FileOperation.fileOperateListener() {
        @Override
        public void onFileDeleteStart() {
            // Set here and cleared in disposeHandleMsgUpdateOver, so list refreshes are ignored in
            // between.
            bIsDeleteing = true;
        }

        @Override
        public void onFileOperateDone(String destPath) {
            // Putting the saved keyword back into the search view and submitting it refreshes the
            // results after the operation.
            if (searchView != null) {
                searchView.setQuery(mKeyWord, true);
            }
        }
        @Override
        public void onFileNewOk(String destPath) {
        }

        @Override
        public void onFileRenameOk(String destPath) {
            Intent data = new Intent();
            // The caller receives the parent folder of the renamed file under result code 10007,
            // not the file itself.
            data.putExtra("rename_filepath", new File(destPath).getParent());
            mActivity.setResult(10007, data);
            mActivity.finish();
            }
        // The zip path goes back under result code 10004 whatever bSuccess is.
        @Override
        public void onFileZip(boolean bSuccess, String zipFilePath) {
            Intent data = new Intent();
            data.putExtra("zip_filepath", zipFilePath);
            mActivity.setResult(10004, data);
            mActivity.finish();
        }

        // The unzip folder goes back under result code 10005 whatever bSuccess is.
        @Override
        public void onFileUnZip(boolean bSuccess, String dirPath) {
            Intent data = new Intent();
            data.putExtra("unzip_item", dirPath);
            mActivity.setResult(10005, data);
            mActivity.finish();
        }
        @Override
        public void onFileUnZipSub(boolean bSuccess, String dirPath) {
        }

        @Override
        public void onFileZipList(List<ListItem> fileListTmp) {
        }

        // Cancelling the zip listing leaves selection mode through upLevel.
        @Override
        public void onFileZipListCancel() {
            upLevel();
        }
        // A file chosen inside a zip listing is opened through the same openFile path as a tapped
        // row.
        @Override
        public void onFileZipOpenFile(String filePath) {
            openFile(filePath);
        }

    };
}
