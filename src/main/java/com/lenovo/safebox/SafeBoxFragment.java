/*
 * Shows the contents of a password-protected safe box folder as a list, with a bar of
 * parent-folder buttons, and lets the user open, delete or move entries out of it. Creating the
 * view makes the safe box folder and asks for a password through SafeboxDialog; the first listing
 * only happens when OnResult reports true. Each browse hands the folder's files to a
 * FileListWorker. The handler's "update_listover" branch then runs rebuildFileList, which keeps
 * only entries recorded in the provider and relabels them, and then starts a sort. The sort's
 * completion builds a new adapter. Each worker is pushed onto mComplexOperationList when started
 * and the last entry is popped when a completion message arrives; mHandler is where all worker
 * messages reach the UI.
 */
package com.lenovo.safebox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.FileBrowser.FileSharedPreference;
import com.lenovo.FileBrowser.R;
import com.lenovo.categorybrowser.HomeListItem;
import com.lenovo.common.ui.AlertDiagCom;
import com.lenovo.common.ui.BaseFragment;
import com.lenovo.common.ui.ProgressDiag;
import com.lenovo.common.util.FBProgressDialog;
import com.lenovo.common.util.FBProgressWorker;
import com.lenovo.common.util.FBReleaseFileListThread;
import com.lenovo.common.util.FileBrowserIcon;
import com.lenovo.common.util.FileCompare;
import com.lenovo.common.util.FileCopyWorker;
import com.lenovo.common.util.FileDeleteWorker;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileListWorker;
import com.lenovo.common.util.FileOperation;
import com.lenovo.common.util.FileSortWorker;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.Util;
import com.lenovo.imageview.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lenovo.app.ActionBarActivity;

public class SafeBoxFragment extends BaseFragment implements FBSafeBoxListAdapter.OnUpdateCheckStateListener,
        SafeboxDialog.safeboxDialogSetListener, SafeBoxOptionManager.OnMultiOpeClickListener {
    private ActionBarActivity mActivity;
    private View mView;
    private SafeboxDialog msafeboxDialog;
    private FileSharedPreference mSetting;
    private FileListWorker mFileListWorker;
    private FileCopyWorker mFileCopyWorker;
    private FileDeleteWorker mFileDeleteWorker;
    private FileSortWorker mFileSortWorker;
    private ListView mListView;
    private ProgressDiag mProDiag;
    private ProgressDialog mProgressDialog = null;
    private FBProgressDialog mFBProgressDialog;
    private FBSafeBoxListAdapter mFBSafeBoxListAdapter;
    private List<FBProgressWorker> mComplexOperationList;
    private List<ListItem> mSelFileList;
    private List<ListItem> mFileList;
    private BaseFragment.FileBrowserInterface mFileBrowserInterface;
    private SafeBoxOptionManager mFBModeManager;
    private String mCurrentDirectory;

    /**
     * Each folder button is tagged with its index counted from the left, while mSubDirList runs
     * from the current folder (index 0) up to the root (last index), so tag n maps to entry
     * size-1-n. With [root/a/b, root/a, root], button 0 opens root, button 1 opens root/a, and
     * button 2, the current folder, is ignored. The local button has no tag, so it falls through
     * both branches and does nothing.
     */
    private View.OnClickListener subDirButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (bIsSelMode) {
                Util.ToastFactory.getToast(mActivity, R.string.File_quit_mulcheck_mode);
            } else if (v instanceof TextView && v.getTag() != null) {
                int buttonNum = ((Integer) v.getTag()).intValue();
                Util.hideInputKeyboard(getActivity());
                if (buttonNum < mSubDirList.size() - 1) {
                    final subDirPara dirPara = mSubDirList
                            .get(mSubDirList.size() - 1 - buttonNum);
                    browseTo(dirPara.path, 0);
                }
            }
        }
    };
    /**
     * Chain of folders from the current directory at index 0 up to the safe box root at the end;
     * each entry also keeps a list position for that level.
     */
    private List<subDirPara> mSubDirList = new ArrayList<subDirPara>();
    private HorizontalScrollView mDirButton;
    private ImageView[] mSubDirImage;
    private TextView[] mSubDirText;
    TextView mSubDirTextLocal = null;

    /**
     * Maps each "pathdest" value from SafeBoxProvider to its "pathsrc" value; filled once in
     * onCreate and used both to filter listings and by the move-out worker.
     */
    private HashMap<String, String> mDataBaseMap = null;
    /**
     * Number of list items whose selectable flag is set; kept in step by taps, OnUpdateCheckState
     * and selAllList, and read by the option manager.
     */
    private int mCheckedCount = 0;
    /**
     * Time of the last accepted list tap, used to drop a second tap that follows within 200 ms.
     */
    private long firstClick;
    private String mMoveOutPath = null;

    private FileCompare.sortOrder mSortOrder = FileCompare.sortOrder.fileCom_name;

    private boolean bIsSimpleList = false;
    private boolean bIsHideFileExtensions = false;
    private boolean bIsHideSmallPic = true;
    /**
     * True while a FileSortWorker is running, so the "update_over" branch can tell a finished sort
     * from a finished copy or delete.
     */
    private boolean bIsSorting = false;
    private boolean bIsMultiOperationState = false;
    /**
     * Bundle keys are tested in a fixed order and only the first key present is handled, so a
     * message should carry one key. Numeric values for "update_max" and "update_value" arrive as
     * strings and are parsed here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message paramMessage) {
            Bundle localBundle = paramMessage.getData();
            // ignore results once the fragment is detached
            if (bIsDetached) {
                return;
            }
            String str = localBundle.getString("update_msg");
            if (str != null) {
                mProDiag.setProgressTitle(str, 0);
            } else if (localBundle.getString("copy_error_subdir") != null) {
                Util.ToastFactory.getToast(mActivity, R.string.File_paste_dir_warning);
            } else if (localBundle.getString("copy_error") != null) {
                Util.ToastFactory.getToast(mActivity, R.string.File_PasteError);
            } else if ((str = localBundle.getString("update_max")) != null) {
                int j = Integer.parseInt(str);
                if (mProDiag != null)
                    mProDiag.setProgressMax(j);
            } else if ((str = localBundle.getString("update_value")) != null) {
                int j = Integer.parseInt(str);
                if (mProDiag != null)
                    mProDiag.setProgressValue(j);
            } else if (localBundle.getString("update_over") != null) {
                // A finished copy or delete relists the current folder, which starts the list,
                // filter and sort chain again; a finished sort instead shows the sorted list.
                Log.v("FileBrowser", "handleMessage UPDATE_OVER");
                if (!bIsSorting) {
                    if (mProDiag != null)
                        mProDiag.showProgress(false);
                    browseTo(mCurrentDirectory, 0);

                } else {
                    bIsSorting = false;
                    showFileList();
                    mActivity.invalidateOptionsMenu();
                }
                // Dismiss progressdialog
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                // Pops the newest worker, which assumes the worker that finished is the one pushed
                // last.
                if (mComplexOperationList.size() > 0)
                    mComplexOperationList.remove(mComplexOperationList.size() - 1);

            } else if (localBundle.getString("update_listover") != null) {
                if (mComplexOperationList.size() > 0)
                    mComplexOperationList.remove(mComplexOperationList.size() - 1);

                // The raw listing is ready; filtering and relabelling runs off the main thread
                // before sorting.
                rebuildFileList mRebuildFileList = new rebuildFileList();
                mRebuildFileList.execute(new Integer[0]);
            } else if ((str = localBundle.getString("update_safeboxfunopenover")) != null){
                if (mProDiag != null)
                    mProDiag.showProgress(false);
                if (mComplexOperationList.size() > 0)
                    mComplexOperationList.remove(mComplexOperationList.size() - 1);
                if (!str.equals("cancel"))
                    openFile(str);
            } else if (localBundle.getString("copy_alert") != null) {
                Util.ToastFactory.getToast(mActivity, R.string.File_paste_same_name_toast);
            } else if (localBundle.getString("search_dir") != null) {
            } else if (localBundle.getString("no_enoughmemory") != null) {
                Util.ToastFactory.getToast(mActivity, R.string.File_NoMemory);
            } else if ((str = localBundle.getString("update_getsizeover")) != null) {
                if (mDialogview != null)
                    ((TextView) mDialogview.findViewById(R.id.attribute_size)).setText(str);
            } else if (localBundle.getString("update_rename_scan_over") != null) {
                browseTo(mCurrentDirectory, 0);
            }
        }
    };

    /**
     * Returns a bare fragment; all setup happens in the lifecycle callbacks.
     */
    public static SafeBoxFragment newInstance(FileGlobal.fTypeMode type, HomeListItem homeListItem) {
        SafeBoxFragment f = new SafeBoxFragment();
        return f;
    }

    private boolean bIsDetached = true;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast has no guard, so a host that is not an ActionBarActivity throws here; only the
        // FileBrowserInterface cast below falls back to null.
        mActivity = (ActionBarActivity) activity;
        bIsDetached = false;
        try {
            mFileBrowserInterface = (FileBrowserInterface) activity;
        } catch (ClassCastException e) {
            mFileBrowserInterface = null;
            Log.v("FileBrowser", "onAttach the activity is not implement the OnHomeListSelectedListener");
        }
        Log.v("FileBrowser", "SafeBoxFragment onAttach ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate because it needs mActivity's content resolver, which onAttach has
        // already set.
        initDataBase();
        Log.v("FileBrowser", "SafeBoxFragment onCreate ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.v("FileBrowser", "SafeBoxFragment onCreateView ");
        mView = inflater.inflate(R.layout.safebox_fragment, container, false);
        initMainCom();
        if(mFBModeManager == null) {
            mFBModeManager = new SafeBoxOptionManager(mActivity, mView, this);
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.v("FileBrowser", "SafeBoxFragment onActivityCreated ");
    }

    private void initDataBase() {
        mDataBaseMap = new HashMap<String, String>();
        String key = null;
        String value = null;
        // Reads the two path columns of every row, with no selection and no sort order.
        Cursor allTypeCursor = mActivity.getContentResolver().query(SafeBoxProvider.CONTENT_URI,
                new String[] {
                        "pathsrc",
                        "pathdest"
                }, null, null, null);
        if (allTypeCursor != null) {
            if (allTypeCursor.moveToFirst()) {
                do {
                    key = allTypeCursor.getString(0);
                    value = allTypeCursor.getString(1);
                    // Stored as pathdest to pathsrc, so the safe box location is the key; when two
                    // rows share a pathdest, the later row wins.
                    mDataBaseMap.put(value, key);
                } while (allTypeCursor.moveToNext());
            }
            allTypeCursor.close();
        }
    }

    /**
     * Reuses the preference object across calls and reloads the three display flags; bIsSimpleList
     * and bIsHideFileExtensions are passed to each new adapter in showFileList.
     */
    private void initSetting() {
        if (mSetting == null) {
            mSetting = new FileSharedPreference(mActivity);
        }
        bIsSimpleList = mSetting.getSimpleList();
        bIsHideFileExtensions = mSetting.getShowFileExtensions();
        bIsHideSmallPic = mSetting.getHideSmallPic();
    }

    /**
     * Binds the folder bar only once per view; onDestroyView clears mDirButton so a new view is
     * bound again. The seven button ids must match FMaxSubDirNum, because the arrays are sized by
     * it and filled by index.
     */
    private void initButtonBarView() {
        if (mDirButton == null) {
            mDirButton = (HorizontalScrollView) mView.findViewById(R.id.dirPosbutton);
            mSubDirTextLocal = (TextView) mView.findViewById(R.id.dirbtnlocal);
            mSubDirTextLocal.setText(R.string.File_Local_Card);
            mSubDirTextLocal.setOnClickListener(subDirButtonListener);
            mSubDirTextLocal.setVisibility(View.VISIBLE);
            ImageView imgTemp = (ImageView) mView.findViewById(R.id.dirbtnimagelocal);
            imgTemp.setVisibility(View.VISIBLE);
            mSubDirText = new TextView[FMaxSubDirNum];
            mSubDirText[0] = (TextView) mView.findViewById(R.id.dirbtn1);
            mSubDirText[1] = (TextView) mView.findViewById(R.id.dirbtn2);
            mSubDirText[2] = (TextView) mView.findViewById(R.id.dirbtn3);
            mSubDirText[3] = (TextView) mView.findViewById(R.id.dirbtn4);
            mSubDirText[4] = (TextView) mView.findViewById(R.id.dirbtn5);
            mSubDirText[5] = (TextView) mView.findViewById(R.id.dirbtn6);
            mSubDirText[6] = (TextView) mView.findViewById(R.id.dirbtn7);

            mSubDirImage = new ImageView[FMaxSubDirNum];
            mSubDirImage[0] = (ImageView) mView.findViewById(R.id.dirbtnimage1);
            mSubDirImage[1] = (ImageView) mView.findViewById(R.id.dirbtnimage2);
            mSubDirImage[2] = (ImageView) mView.findViewById(R.id.dirbtnimage3);
            mSubDirImage[3] = (ImageView) mView.findViewById(R.id.dirbtnimage4);
            mSubDirImage[4] = (ImageView) mView.findViewById(R.id.dirbtnimage5);
            mSubDirImage[5] = (ImageView) mView.findViewById(R.id.dirbtnimage6);
            mSubDirImage[6] = (ImageView) mView.findViewById(R.id.dirbtnimage7);

            int itemsSize = mSubDirText.length;
            for (int i = 0; i < itemsSize; i++) {
                mSubDirText[i].setOnClickListener(subDirButtonListener);
            }
        }
    }

    // the path can not has end '/'
    protected void subDirListPrepare(String path, int dirPos) {
        // Walks from the given path up to mRootPath, or up to a mount path when no root is set,
        // adding one entry per level. For /x/safebox/a/b with root /x/safebox the list becomes
        // [/x/safebox/a/b, /x/safebox/a, /x/safebox]. The loop also stops when no '/' remains past
        // the first character.
        String path1;
        path1 = FileOperation.redusePathPrefix(path);
        // Keeps the previous chain so the saved positions of shared ancestors can be copied into
        // the new one.
        List<subDirPara> dirList2 = mSubDirList;
        int itemSize = 0;
        mSubDirList = new ArrayList<subDirPara>();
        do {
            subDirPara tmp = new subDirPara();
            tmp.path = path1;
            tmp.selPos = 0;
            mSubDirList.add(tmp);
            if (!TextUtils.isEmpty(mRootPath)) {
                if (mRootPath.equals(path1))
                    break;
            } else {
                if (FileStr.isMountPath(path1)) {
                    break;
                }
            }
            int pos = path1.lastIndexOf('/');
            if (pos > 0) {
                path1 = path1.substring(0, pos);
            } else {
                break;
            }
        } while (true);
        // backup location records
        if (mSubDirList.size() < dirList2.size())
            itemSize = mSubDirList.size();
        else
            itemSize = dirList2.size();
        // Positions are matched from the root end, because both lists end at the root: the i-th
        // entry from the end of the new list takes the i-th from the end of the old list.
        if (itemSize > 0) {
            subDirPara itemNew;
            subDirPara itemOld;
            for (int i = 0; i < itemSize; i++) {
                itemNew = mSubDirList.get(mSubDirList.size() - i - 1);
                itemOld = dirList2.get(dirList2.size() - i - 1);
                itemNew.selPos = itemOld.selPos;
            }
        }
        // When going one level deeper, the parent entry at index 1 keeps the row that was tapped
        // to enter it, and mSelPosition is consumed.
        if (mSubDirList.size() > dirList2.size()) {
            if (mSubDirList.size() > 1) {
                mSubDirList.get(1).selPos = mSelPosition;
                mSelPosition = 0;
            }
        }
    }

    // sub directory list in the button area
    protected void showSubDirBtnTitle() {
        String subDir = null;
        HorizontalScrollView localLinearLayout1 = (HorizontalScrollView) mActivity
                .findViewById(R.id.dirPosbutton);
        int i;
        // With at most seven levels the root is drawn first and each level gets its own button;
        // the root is labelled mRootDisStr, a mount path gets a storage name, and any other level
        // shows its last path segment.
        if (mSubDirList.size() <= FMaxSubDirNum) {
            int subDirLen = mSubDirList.size();
            for (i = 0; i < subDirLen; i++) {
                String path = mSubDirList.get(subDirLen - 1 - i).path;
                if((TextUtils.isEmpty(mRootPath) && FileStr.isMountPath(path))
                        ||( !TextUtils.isEmpty(mRootPath) && mRootPath.equals(path))){
                    if(TextUtils.isEmpty(mRootPath) && FileStr.isMountPath(path)){
                        // Which storage label goes with sROOTFOLDER and with sROOTFOLDER2 depends
                        // on whether the internal storage path is "/mnt/sdcard"; the two branches
                        // swap the internal and external names.
                        if(Util.getEmmcPath().equals("/mnt/sdcard")) {
                            if (path.equals(FileGlobal.sROOTFOLDER)) {
                                subDir = getString(R.string.File_NativeMMC);
                            } else if (path.equals(FileGlobal.sROOTFOLDER2)) {
                                subDir = getString(R.string.File_ExternelMMC);
                            } else if (path.equals(FileGlobal.sROOTOTGPATH)) {
                                subDir = getString(R.string.File_OtgMMC) + "1";
                            } else if (path.equals(FileGlobal.sROOTOTGPATH2)) {
                                subDir = getString(R.string.File_OtgMMC) + "2";
                            }
                        }else {
                            if (path.equals(FileGlobal.sROOTFOLDER)) {
                                subDir = getString(R.string.File_ExternelMMC);
                            } else if (path.equals(FileGlobal.sROOTFOLDER2)) {
                                subDir = getString(R.string.File_NativeMMC);
                            } else if (path.equals(FileGlobal.sROOTOTGPATH)) {
                                subDir = getString(R.string.File_OtgMMC) + "1";
                            } else if (path.equals(FileGlobal.sROOTOTGPATH2)) {
                                subDir = getString(R.string.File_OtgMMC) + "2";
                            }
                        }
                    }else{
                        subDir = mRootDisStr;
                    }
                }else{
                    subDir = path.substring(path.lastIndexOf('/') + 1, path.length());
                }
                mSubDirText[i].setText(subDir);
                mSubDirText[i].setVisibility(View.VISIBLE);
                mSubDirImage[i].setVisibility(View.VISIBLE);
                mSubDirText[i].setTag(i);
            }
            // Giving focus to the deepest visible button scrolls the bar so the current folder is
            // in view.
            if (mSubDirList.size() >= 1)
                localLinearLayout1.requestChildFocus(mSubDirText[mSubDirList.size() - 1],
                        mSubDirText[mSubDirList.size() - 1]);
            for (i = mSubDirList.size(); i < FMaxSubDirNum; i++) {
                mSubDirText[i].setVisibility(View.GONE);
                mSubDirImage[i].setVisibility(View.GONE);
            }
        } else {
            // With more than seven levels only the seven deepest are shown: button 6 shows entry 0
            // and button 0 shows entry 6. Button j is tagged size-7+j, which the click listener
            // maps back to entry 6-j, the same entry it displays.
            for (i = 0; i < FMaxSubDirNum; i++) {
                String path = mSubDirList.get(i).path;
                subDir = path.substring(path.lastIndexOf('/') + 1, path.length());
                mSubDirText[FMaxSubDirNum - i - 1].setText(subDir);
                mSubDirText[FMaxSubDirNum - i - 1].setVisibility(View.VISIBLE);
                mSubDirImage[FMaxSubDirNum - i - 1].setVisibility(View.VISIBLE);
                mSubDirText[i].setTag(mSubDirList.size() - FMaxSubDirNum + i);
            }
            localLinearLayout1.requestChildFocus(mSubDirText[FMaxSubDirNum - 1],
                    mSubDirText[FMaxSubDirNum - 1]);
        }
    }

    /**
     * Creates the safe box root folder and sets it as the bar's root before any browse, then binds
     * the list. The context menu registration makes a long press enter selection mode through
     * onCreateContextMenu. The password prompt starts last.
     */
    private void initMainCom() {
        Util.newFolder(SafeBoxCommon.sSAFEBOXROOTPATH);
        msafeboxDialog = new SafeboxDialog(mActivity, this);
        mRootPath = SafeBoxCommon.sSAFEBOXROOTPATH;
        mRootDisStr = getString(R.string.File_SafeBox);
        mSelFileList = new ArrayList<ListItem>();
        initButtonBarView();
        mListView = (ListView) mView.findViewById(R.id.safeboxList);
        if (mListView != null) {
            mListView.setOnItemClickListener(onItemClickListener);
            mListView.setSaveEnabled(true);
            mListView.setTextFilterEnabled(true);
            registerForContextMenu(mListView);
        }
        mComplexOperationList = new ArrayList<FBProgressWorker>();
        initSetting();
        startSafeBoxHander(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v("FileBrowser", "SafeBoxFragment onStart ");
    }

    @Override
    public void onPause() {
        Log.v("FileBrowser", "SafeBoxFragment onPause ");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("FileBrowser", "SafeBoxFragment onResume ");
    }

    @Override
    public void onStop() {
        Log.v("FileBrowser", "SafeBoxFragment onStop ");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.v("FileBrowser", "SafeBoxFragment onDestroyView ");
        super.onDestroyView();
        // Clearing mDirButton lets initButtonBarView bind the new view's buttons after the view is
        // recreated.
        mDirButton = null;
        if (mFBSafeBoxListAdapter != null) {
            mFBSafeBoxListAdapter.freeRes();
            mFBSafeBoxListAdapter.freeBitMapCache();
            mFBSafeBoxListAdapter = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.v("FileBrowser", "SafeBoxFragment onDetach ");
    }

    @Override
    public void onDestroy() {
        Log.v("FileBrowser", "SafeBoxFragment onDestroy ");
        // Removes the temporary copies that prepareOpenSafeBoxFile makes for opening files.
        Util.deleteFolder(SafeBoxCommon.sSAFEBOXTMPPATH); //Clear Temp File
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (mFBSafeBoxListAdapter != null) {
            mFBSafeBoxListAdapter.freeRes();
            mFBSafeBoxListAdapter.freeBitMapCache();
            mFBSafeBoxListAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onPanelFunSelect(int funID) {
    }

    @Override
    public FileGlobal.fTypeMode getMode() {
        return null;
    }

    @Override
    public void setMode(FileGlobal.fTypeMode mode) {
    }

    @Override
    public void updataFileList(FileGlobal.fTypeMode mode,
            HomeListItem homeListItem) {
    }

    @Override
    public void refreshFileList(FileGlobal.fTypeMode mode) {

    }

    /**
     * Toggles between none and all: with 5 items and 5 checked every item is cleared, and with 3
     * of 5 checked all 5 are selected. It does nothing outside selection mode.
     */
    public void selAll() {
        if (bIsSelMode) {
            if (mCheckedCount == mFBSafeBoxListAdapter.getCount()) {
                selAllList(false);
            } else {
                selAllList(true);
            }
            updateMultiView(true);
            mFBSafeBoxListAdapter.notifyDataSetChanged();
        }
    }

    public void outSelMode() {
        if (bIsSelMode) {
            bIsSelMode = false;
            outMultiSelMode();
        }
    }

    /**
     * The item's selectable flag is what this screen uses as its checked state; the count is set
     * to match in one step.
     */
    private void selAllList(boolean bIsSel) {
        for (int i = 0; i < mFileList.size(); i++) {
            mFileList.get(i).setSelectable(bIsSel);
        }
        if (bIsSel) {
            mCheckedCount = mFileList.size();
        } else
            mCheckedCount = 0;
    }

    /**
     * A false argument does nothing. When exactly one item is checked, the first selected item's
     * path is passed to the option manager before the counts.
     */
    private void updateMultiView(boolean b) {
        if (!b) {
        } else {
            if(mFBModeManager != null) {
                int itemsSize = mFileList.size();
                if (mCheckedCount == 1) {
                    String selPath = null;
                    for (int i = 0; i < itemsSize; i++) {
                        if (mFileList.get(i).isSelectable()) {
                            selPath = mFileList.get(i).getCompleteText();
                            break;
                        }
                    }
                    mFBModeManager.setOneCheckPath(selPath);
                }
                mFBModeManager.setTotalCount(itemsSize);
                mFBModeManager.setCheckCount(mCheckedCount);
            }
        }
    }

    /**
     * Clears every check, switches the adapter out of multi-select and hides the option bar;
     * mSelFileList is left as it is, so a selection taken before this call survives.
     */
    private void outMultiSelMode() {
        bIsSelMode = false;
        selAllList(false);
        mActivity.invalidateOptionsMenu();
        if (mFBSafeBoxListAdapter != null) {
            mFBSafeBoxListAdapter.setIsMulSelect(false);
            mFBSafeBoxListAdapter.notifyDataSetChanged();
        }
        updateMultiView(false);
        mCheckedCount = 0;
        if(mFBModeManager != null){
            mFBModeManager.hide();
        }
    }

    private void browseToRoot() {
        browseTo(SafeBoxCommon.sSAFEBOXROOTPATH, 0);
    }

    @Override
    public boolean getIsUnZiping() {
        return false;
    }

    public final class subDirPara {
        public String path;
        public int selPos;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    /**
     * Returns true when the back action should leave this screen: no activity, already at the safe
     * box root, or no current folder. Leaving selection mode or going to the parent folder handles
     * the action here and returns false.
     */
    @Override
    public boolean upLevel() {
        boolean ret = false;
        if (mActivity == null) {
            ret = true;
        } else if (bIsSelMode) {
            bIsSelMode = false;
            selAllList(false);
            outMultiSelMode();
            mCheckedCount = 0;
            mFBSafeBoxListAdapter.setIsMulSelect(bIsSelMode);
            mFBSafeBoxListAdapter.notifyDataSetChanged();
        } else if (SafeBoxCommon.sSAFEBOXROOTPATH.equals(mCurrentDirectory)) {
            mActivity.invalidateOptionsMenu();
            Util.deleteFolder(SafeBoxCommon.sSAFEBOXTMPPATH); //Clear Temp file
            mFileBrowserInterface.OnBackToHomeList(FileGlobal.fTypeMode.FB_TOOLS, true);
            ret = true;
        } else if (mCurrentDirectory == null) {
            ret = true;
        } else {
            if (FileOperation.getParent(mCurrentDirectory) != null) {
                browseTo(FileOperation.getParent(mCurrentDirectory), mSubDirList.size() == 0 ? 0
                        : mSubDirList.get(mSubDirList.size() - 1).selPos);
            }
        }
        return ret;
    }

    /**
     * For a folder, pos is not used in the listing and the list is rebuilt asynchronously. For a
     * file, pos is its row index; that row is cloned into mSelFileList and copied into the temp
     * folder for opening. Any other path gets a "does not exist" toast.
     */
    private void browseTo(String filePath, int pos) {
        if (filePath != null) {
            bIsSelMode = false;
            if (FileOperation.isDirectory(filePath)) {
                mCurrentDirectory = filePath;
                File[] fileList = null;
                int length = 0;

                // A failure in listFiles leaves fileList null, which is still passed on to the
                // list worker.
                try {
                    File fileParam = new File(filePath);
                    fileList = fileParam.listFiles();
                } catch (Exception e) {

                }
                listFileList(fileList);
                if (fileList != null) {
                    length = fileList.length;
                }
                // With 1500 or more entries a loading dialog that cannot be cancelled stays up
                // until the "update_over" branch dismisses it after sorting.
                if (length >= MAX_FILE_COUNT) {
                    mProgressDialog = ProgressDialog.show(mActivity, "",
                            getString(R.string.File_Loading), true, false);
                }
                subDirListPrepare(filePath, pos);
                showSubDirBtnTitle();
            } else if (FileOperation.isFile(filePath)) {
                prepareSelList(pos);
                prepareOpenSafeBoxFile();
            } else {
                Util.ToastFactory.getToast(mActivity, R.string.File_FileNoExist);
            }
        }
    }

    /**
     * Called from the handler with the temp copy's path. Paths not under /mnt or /storage get
     * "/mnt" put in front, so "/sdcard/a.txt" becomes "/mnt/sdcard/a.txt". Images go to the in-app
     * image viewer; anything else goes out as ACTION_VIEW with the file's MIME type, and a toast
     * is shown when no app handles it.
     */
    public void openFile(String filePath) {
        Log.v("FileBrowser", "openFile enter");
        if (bIsMultiOperationState) {
        } else {
            boolean isOpen = true;
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            String type = FileStr.getMimeType(mActivity, filePath);
            if (isOpen) {
                if (!filePath.startsWith("/mnt") && !filePath.startsWith("/storage")) {
                    filePath = new String("/mnt" + filePath);
                }
                Uri uri = Uri.fromFile(new File(filePath));
                if (FileStr.isImageFile(type)) {
                    ImageUtil.startImageViewActivity(mActivity,filePath,0,false);
                    return;
                }
                intent.setDataAndType(uri, type);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Util.ToastFactory.getToast(mActivity, R.string.File_NoSuitableProgramToOpen);
                }
            }
        }
    }

    /**
     * The old list is released on its own thread, then a fresh list is given to the worker as its
     * result list, so the worker fills a list the adapter is not yet showing. The worker reports
     * back through mHandler and is tracked on the operation stack.
     */
    private void listFileList(File[] fileList) {
        mFileListWorker = new FileListWorker(true, fileList);
        if (mFileList != null) {
            FBReleaseFileListThread releaseFileListThread = new FBReleaseFileListThread(mFileList);
            releaseFileListThread.start();
        }
        mFileList = new ArrayList<ListItem>();
        mFileListWorker.setResultList(mFileList);
        mFileListWorker.setIsInSafeBoxMode(true);
        mFileListWorker.attachHandler(mHandler);
        mComplexOperationList.add(mFileListWorker);
        new FBProgressDialog(mActivity, mFileListWorker).start();
    }

    View.OnClickListener destroyActionMode = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            upLevel();
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // A tap within 200 ms of the last accepted one is dropped and resets the timer. Taps
            // at 1000 and 1150 ms give one action; a third tap at 1300 ms is accepted again.
            if (firstClick != 0 && System.currentTimeMillis() - firstClick < 200) {
                firstClick = 0;
                return;
            }

            if (mFileList == null || mFileList.size() == 0) {
                return;
            }
            if (position >= mFileList.size()) {
                return;
            }
            firstClick = System.currentTimeMillis();
            String clickedFile = null;
            Util.hideInputKeyboard(getActivity());
            // In normal mode the tapped row is remembered for the folder bar and then opened. In
            // selection mode the tap flips the row's check and adjusts mCheckedCount.
            if (!bIsSelMode) {
                int pos = position;
                clickedFile = mFileList.get(pos).getCompleteText();
                if (clickedFile != null) {
                    mSelPosition = pos;
                    browseTo(clickedFile, pos);
                }
            } else {
                boolean b = mFileList.get(position).isSelectable();
                mFileList.get(position).setSelectable(!b);
                if (b) {
                    mCheckedCount--;
                } else {
                    mCheckedCount++;
                }
                updateMultiView(true);
                mFBSafeBoxListAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Sorts mFileList in place with the current order. A cancelable loading dialog is shown only
     * for 200 to 1499 items; with 1500 or more, the dialog from browseTo is still showing.
     */
    private void sortFileList() {
        mFileSortWorker = new FileSortWorker(mFileList);
        mFileSortWorker.setSortOrder(mSortOrder);
        mFileSortWorker.setIsAsec(false);
        mFileSortWorker.attachHandler(mHandler);
        mComplexOperationList.add(mFileSortWorker);
        if (mFileList.size() >= EX_FILE_COUNT && mFileList.size() < MAX_FILE_COUNT) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            mProgressDialog = ProgressDialog.show(mActivity, "", getString(R.string.File_Loading),
                    true, true);
            mProgressDialog.setOnCancelListener(sortCancelListener);
        }
        new FBProgressDialog(mActivity, mFileSortWorker).start();
        // Set after the worker starts; the "update_over" branch clears it and shows the sorted
        // list.
        bIsSorting = true;
        Log.v("FileBrowser", "sortFileList out");
    }

    // cancel listener for sort file
    private DialogInterface.OnCancelListener sortCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            if (mComplexOperationList != null && mComplexOperationList.size() > 0) {
                FBProgressWorker progressWorker = mComplexOperationList.get(mComplexOperationList
                        .size() - 1);
                bIsSorting = false;
                progressWorker.onCancel();
                mComplexOperationList.remove(mComplexOperationList.size() - 1);
            }
        }
    };

    /**
     * Works on a copy of the list from rebuildFileList. Items whose path is not a key in
     * mDataBaseMap are removed without advancing the index. Each kept item becomes a
     * ListItemSafeBox whose original path is the mapped "pathsrc" value and whose shown name is
     * that path's last segment. A null list leaves mFileList unchanged.
     */
    private void decryptFileName(List<ListItem> fileList) {// to replace the
                                                            // fileList
        List<ListItem> mFileListTmp = new ArrayList<ListItem>();
        ListItem item = null;
        if (fileList != null) {
            int i = 0;
            while (i < fileList.size()) {
                item = fileList.get(i);
                if (item != null) {
                    item.getText();
                    if (!mDataBaseMap.keySet().contains(item.getCompleteText())) {
                        // not recorded in the safebox database
                        fileList.remove(i);
                        continue;
                    }
                    ListItemSafeBox listItemSafeBox = new ListItemSafeBox(item.getCompleteText(),
                            item.getIcon());
                    if (item.getIsDir()) {
                        listItemSafeBox.setIcon(FileBrowserIcon.dDirectory);
                    }
                    listItemSafeBox.setTime(item.getTime());
                    listItemSafeBox.setIsDir(item.getIsDir());
                    listItemSafeBox.setSize(item.getSize());
                    String pathDest = mDataBaseMap.get(item.getCompleteText());
                    listItemSafeBox.setOriginalPath(pathDest);
                    listItemSafeBox.setText(new File(pathDest).getName());
                    mFileListTmp.add(listItemSafeBox);
                }
                i++;
            }
            mFileList = mFileListTmp;
        }
    }

    /**
     * Copies the single selected item into the temp folder, not as a move. The handler's
     * "update_safeboxfunopenover" branch then opens the copy or skips it when cancelled.
     */
    private void prepareOpenSafeBoxFile() {
        mFileCopyWorker = new FileCopyWorker(false);
        mFileCopyWorker.setWorkItems(mSelFileList);
        mFileCopyWorker.setDstPath(SafeBoxCommon.sSAFEBOXTMPPATH);
        mFileCopyWorker.setIsCategory(false);
        mFileCopyWorker.setIsOpenSafeBoxFile(true);
        mFileCopyWorker.attachHandler(mHandler);
        Util.newFolder(SafeBoxCommon.sSAFEBOXTMPPATH);
        mComplexOperationList.add(mFileCopyWorker);
        mProDiag = new ProgressDiag(mActivity, getString(R.string.File_open));
        // add the cancel listener
        mProDiag.setOnProgressCancel(onProgressCancel);
        mProDiag.showProgressDiag();
        new FBProgressDialog(mActivity, mFileCopyWorker).start();
    }

    private void prepareMoveOutSafeBox() {
        // With nothing selected no worker is started and no progress dialog appears.
        if (mSelFileList == null || mSelFileList.size() == 0) {
            return;
        }
        mFileCopyWorker = new FileCopyWorker(true);
        mFileCopyWorker.setWorkItems(mSelFileList);
        mFileCopyWorker.setDstPath("/test");
        mFileCopyWorker.setIsCategory(false);
        mFileCopyWorker.setIsMoveOutSafeBox(true);
        // The worker gets the path map so it can look up where each item came from.
        mFileCopyWorker.setSafeBoxDataBaseMap(mDataBaseMap);
        mFileCopyWorker.attachHandler(mHandler);
        Util.newFolder(SafeBoxCommon.sSAFEBOXROOTPATH);
        mComplexOperationList.add(mFileCopyWorker);
        mProDiag = new ProgressDiag(mActivity, getString(R.string.File_MoveOutSafeBox));
        // add the cancel listener
        mProDiag.setOnProgressCancel(onProgressCancel);
        mProDiag.showProgressDiag();
        new FBProgressDialog(mActivity, mFileCopyWorker).start();
    }

    /**
     * A new adapter is built on every call, after the old one's resources are freed. This fragment
     * listens for its check changes, and the list scrolls back to the top.
     */
    private void showFileList() {
        if (mFBSafeBoxListAdapter != null) {
            mFBSafeBoxListAdapter.freeRes();
            mFBSafeBoxListAdapter = null;
        }
        mFBSafeBoxListAdapter = new FBSafeBoxListAdapter(mActivity);
        mFBSafeBoxListAdapter.setIsSimpleList(bIsSimpleList);
        mFBSafeBoxListAdapter.setIsCleanMode(false);
        mFBSafeBoxListAdapter.setIsHideFileExtensions(bIsHideFileExtensions);
        mFBSafeBoxListAdapter.setListItems(mFileList);
        mFBSafeBoxListAdapter.setOnUpdateCheckStateListener(this);
        mListView.setAdapter(mFBSafeBoxListAdapter);
        mFBSafeBoxListAdapter.setGridView(false);
        mListView.setVisibility(View.VISIBLE);
        mListView.setSelection(0);
    }

    protected String mRootPath = null;
    protected String mRootDisStr = null;// Root display name
    /**
     * Item counts that set the loading dialogs: from 200 a cancelable one during sorting, and from
     * 1500 a non-cancelable one while browsing.
     */
    private static final long EX_FILE_COUNT = 200;
    private static final long MAX_FILE_COUNT = 1500;
    /**
     * Must equal the number of folder buttons bound in initButtonBarView.
     */
    private static final int FMaxSubDirNum = 7;
    private boolean bIsSelMode = false;

    /**
     * Called by the adapter when a row's check changes there, so the count and the option bar stay
     * in step with clicks made outside onItemClick.
     */
    @Override
    public void OnUpdateCheckState(boolean check) {
        if (check) {
            mCheckedCount++;
        } else {
            mCheckedCount--;
        }
        updateMultiView(true);
    }

    /**
     * A non-negative argument clones just that row; a negative one clones every checked row. Items
     * are cloned so the workers get items of their own. Any exception, such as an index past the
     * end, stops the loop and leaves the list empty or partial.
     */
    private void prepareSelList(int listSize) {
        mSelFileList.clear();
        try {
            ListItem oldItem;
            if (listSize >= 0) {
                oldItem = mFileList.get(listSize);
                ListItem newItem = (ListItem) oldItem.clone();
                mSelFileList.add(newItem);
            } else {
                for (int i = 0; i < mFileList.size(); i++) {
                    if (mFileList.get(i).isSelectable()) {
                        oldItem = mFileList.get(i);
                        ListItem newItem = (ListItem) oldItem.clone();
                        mSelFileList.add(newItem);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Kept while the attribute dialog is open so the handler can fill in a size later; the OK
     * listener clears it.
     */
    private View mDialogview;

    /**
     * With several items the type reads "multiple" and no time or path is shown. With one item its
     * time and common path are added. With none the current folder is described with an empty
     * size. The path row is hidden whenever no path text was built.
     */
    public void AttributePrepare() {
        LayoutInflater factory = LayoutInflater.from(mActivity);
        mDialogview = factory.inflate(R.layout.attribute_dlg, null);
        String showFileSize, showFileType, showFileTime, showFilePath;
        showFileSize = showFileType = showFileTime = showFilePath = null;
        if (mSelFileList.size() >= 1) {
            String fileSize = FileStr.getFileListSizeStr(mActivity, mSelFileList);
            showFileSize = new String(getString(R.string.File_AttrSize) + " " + fileSize);
            ((TextView) mDialogview.findViewById(R.id.attribute_size)).setText(showFileSize);
            if (mSelFileList.size() > 1) {
                showFileType = getString(R.string.File_AttrMul);
            } else if (mSelFileList.get(0).getIsDir()) {
                showFileType = getString(R.string.File_AttrFolder);
            } else {
                showFileType = getString(R.string.File_AttrFile);
            }
            if (mSelFileList.size() == 1) {
                String fileTime = FileStr.timeToString(mSelFileList.get(0).getTime());
                showFileTime = new String(getString(R.string.File_AttrTime) + " " + fileTime);
                ((TextView) mDialogview.findViewById(R.id.attribute_time)).setText(showFileTime);
                showFilePath = new String(getString(R.string.File_AttrPath)
                        + " "
                        + Util.getCommonPath(mActivity, mSelFileList.get(0).getCompleteText()));
            }
        } else {
            List<String> tmp = new ArrayList<String>();
            tmp.add(mCurrentDirectory);
            String fileSize = "";
            showFileType = getString(R.string.File_AttrFolder);
            showFileSize = new String(getString(R.string.File_AttrSize) + " " + fileSize);
            ((TextView) mDialogview.findViewById(R.id.attribute_size)).setText(showFileSize);
        }
        ((TextView) mDialogview.findViewById(R.id.attribute_type)).setText(showFileType);
        if ((showFilePath == null) || (showFilePath.isEmpty())) {
            ((TextView) mDialogview.findViewById(R.id.attribute_path)).setVisibility(View.GONE);
        } else {
            ((TextView) mDialogview.findViewById(R.id.attribute_path)).setText(showFilePath);
        }
        AlertDiagCom myAlertDiagCom = new AlertDiagCom(mActivity);
        myAlertDiagCom.setInfo(R.string.File_attr, 0, android.R.string.ok, 0);
        myAlertDiagCom.setView(mDialogview);
        myAlertDiagCom.setBtn(AttributeOkListener, null);
        myAlertDiagCom.show();

    }

    /**
     * Cancels the oldest tracked worker, the first entry on the stack, not the newest.
     */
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

    private DialogInterface.OnClickListener AttributeOkListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Log.v("FileBrowser", "AttributeOkListener");
            mDialogview = null;
        }

    };

    /**
     * Only asks for confirmation; the selection was already taken into mSelFileList before this
     * dialog opens.
     */
    private void deleteAsk() {
        AlertDiagCom myAlertDiagCom = new AlertDiagCom(mActivity);
        myAlertDiagCom.setInfo(R.string.File_deleteaskTitle, R.string.File_deleteaskCon,
                android.R.string.ok, android.R.string.cancel);
        myAlertDiagCom.setBtn(DeleteOkListener, null);
        myAlertDiagCom.show();
    }

    public void DeletePrepare() {
        mFileDeleteWorker = new FileDeleteWorker();
        mFileDeleteWorker.setWorkItems(mSelFileList);
        mFileDeleteWorker.setIsSafeBox(true);
        mFileDeleteWorker.attachHandler(mHandler);
        mComplexOperationList.add(mFileDeleteWorker);
        mProDiag = new ProgressDiag(mActivity, getString(R.string.File_delete));
        // add the cancel listener
        mProDiag.setOnProgressCancel(onProgressCancel);
        mProDiag.showProgressDiag();
        new FBProgressDialog(mActivity, mFileDeleteWorker).start();
    }

    /**
     * Leaving selection mode first does not clear mSelFileList, so the delete still works on the
     * rows chosen before.
     */
    private DialogInterface.OnClickListener DeleteOkListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            outMultiSelMode();
            DeletePrepare();
        }
    };

    /**
     * Turns on multi-select in the adapter, clears any earlier selection list and shows the option
     * bar. The counts go to the option manager so its buttons match the current check count.
     */
    public void intoMultiSelMode() {
        bIsSelMode = true;
        if (!bIsSelMode) {
            selAllList(false);
        } else {
            mSelFileList.clear();
        }
        mFBSafeBoxListAdapter.setIsMulSelect(bIsSelMode);
        updateMultiView(true);
        if (mFBSafeBoxListAdapter != null) {
            mFBSafeBoxListAdapter.notifyDataSetChanged();
        }
        mActivity.invalidateOptionsMenu();
        if(mFBModeManager != null){
            mFBModeManager.show();
        }
        if (mCheckedCount != 0) {
            updateMultiView(true);
        }
    }

    /**
     * Preselects the row for the current order: name 0, size 1, time 2, type 3.
     */
    public void SortPrepare() {
        CharSequence[] sortSeq = new CharSequence[] {
                getString(R.string.File_sortname), getString(R.string.File_sortsize),
                getString(R.string.File_sorttime), getString(R.string.File_sorttype)
        };
        int choiceItem = 0;
        switch (mSortOrder) {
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
        myAlertDiagCom.setInfo(R.string.File_sort, 0, 0, 0);
        myAlertDiagCom.setSingleChoiceItems(sortSeq, choiceItem, sortListener);
        myAlertDiagCom.setBtn(null, null);
        myAlertDiagCom.show();
    }

    /**
     * The chosen row maps back to an order in the same 0 to 3 sequence; an unknown row falls back
     * to name. Only a real change sorts again and closes the dialog, so picking the current order
     * leaves it open.
     */
    private DialogInterface.OnClickListener sortListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            FileCompare.sortOrder mySortOrderOld = mSortOrder;
            FileCompare.sortOrder orderNew = FileCompare.sortOrder.fileCom_name;
            switch (which) {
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
            if (!mySortOrderOld.equals(orderNew)) {
                mSortOrder = orderNew;
                sortFileList();
                dialog.dismiss();
            }
        }
    };

    @Override
    public boolean optionMenuSelect(int optionID) {
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * In selection mode the checked rows are copied into mSelFileList before any menu action;
     * false lets other handlers process the item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (bIsSelMode) {
            prepareSelList(-1);
        }
        return false;
    }

    /**
     * A long press on the list enters selection mode rather than showing a menu.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        intoMultiSelMode();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        super.onContextItemSelected(item);
        return true;
    }

    /**
     * Filters and relabels the listing on a background thread, then uses publishProgress to get
     * back onto the main thread, where the sort starts and its dialog can be shown. The progress
     * string is not read.
     */
    class rebuildFileList extends AsyncTask<Integer, String, Integer> {
        public void SearchTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            int ret = 0;
            decryptFileName(mFileList == null ? null : new ArrayList<ListItem>(mFileList));
            publishProgress("test");
            return ret;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            sortFileList();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
        }
    }

    /**
     * With true, shows the input method and either asks the user to set a password when none is
     * stored or asks for the stored one; the dialog's answer comes back through OnResult. With
     * false, it lists the safe box root directly.
     */
    protected void startSafeBoxHander(boolean bIsNeedPassword) {
        if (bIsNeedPassword) {
            String password = FileSharedPreference.getSafeBoxPassword(mActivity);
            Util.showInputMethod(mActivity, mHandler);
            if (TextUtils.isEmpty(password)) {
                if (msafeboxDialog != null)
                    msafeboxDialog.setSafeBoxPassword();
            } else {
                msafeboxDialog.inputSafeBoxPassword();
            }
        } else {
            browseToRoot();
        }
    }

    /**
     * A wrong or cancelled password closes the whole host activity, not only this screen.
     */
    @Override
    public void OnResult(boolean result) {
        if (result) {
            startSafeBoxHander(false);
        } else {
            mActivity.finish();
        }
    }

    /**
     * Row index of the last tapped item; subDirListPrepare saves it on the parent entry when going
     * one level deeper and then resets it.
     */
    protected int mSelPosition;

    /**
     * The checked rows are copied before leaving selection mode, because outMultiSelMode clears
     * every check; the chosen action then runs on that copy.
     */
    @Override
    public void OnMultiOpeClick(int opeID) {
        if (bIsSelMode) {
            prepareSelList(-1);
        }
        outMultiSelMode();
        switch (opeID) {
            case 20: // move out of the safebox
                prepareMoveOutSafeBox();
                break;
            case 8: // delete
                deleteAsk();
                break;
            default:
                break;
        }
    }

    @Override
    public void updateFileList() {
    }

    @Override
    public void enterSelDirMode(boolean b, FileGlobal.fbOpeMode opeMode) {

    }
}
