/*
 * Shows the files found by a scan for one transfer mode, lets the user pick them and keeps the
 * picked count and total size current. Images are shown in a grid and every other mode in a list.
 * onAttach keeps the host activity, which must implement FileKeyTransInterface and is also cast to
 * FilekeytransferMainActivity. onCreate takes the shared data factory, and onCreateView builds the
 * views through initCom, which reads mMode, so a subclass must set mMode first. Item clicks flip
 * an item's state and pass through OnUpdateCheckState, which writes the totals to the factory
 * under the mode's ordinal, tells the activity and refreshes the menu label. Once scanning ends,
 * updateScanEnd reloads the list and rebuilds the adapter.
 */
package com.lenovo.keytransfer.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.LogUtils;
import com.lenovo.keytransfer.FileKeyTransferDataFactory;
import com.lenovo.keytransfer.KeyTransferUtil;
import com.lenovo.keytransfer.KeyTransferUtil.fbKerTransferState;
import com.lenovo.keytransfer.KeyTransferUtil.fbKeyTransferMode;

import java.util.List;

import lenovo.app.ActionModeListItemEntry;
import lenovo.app.BaseActionModeListAdapter;

/**
 * Abstract base for the per-mode pages; it also listens to scrolling and to check-state changes
 * reported by its adapter.
 */
public abstract class FilekeytransferBaseFragment extends Fragment implements
        AbsListView.OnScrollListener,
        FBkeytransferListAdapter.OnUpdateCheckStateListener
{

    protected Activity mActivity;
    protected TextView mEmptyView = null;
    protected View mView;
    protected ListView mListViewEx;
    protected GridView mGridViewEx;

    /**
     * Media type shown by this page; its ordinal is the key for factory lists and totals and is
     * compared with the host's current page index.
     */
    protected KeyTransferUtil.fbKeyTransferMode mMode;

    protected FileKeyTransferDataFactory mFileKeyTransferDataFactory = null;
    /**
     * Shared list taken from the factory for this mode; the item's selectable flag holds its
     * picked state.
     */
    protected List<ListItem> mFileList = null;
    protected FBkeytransferListAdapter mFBkeytransferListAdapter;
    protected Handler mHandler;
    /**
     * Number of picked items, kept in step by OnUpdateCheckState (one at a time) and setCheckAll
     * (all at once).
     */
    protected int mCheckedCount = 0;
    protected TextView mTextViewTip;
    /**
     * Sum of getSize() over the picked items, kept alongside mCheckedCount.
     */
    protected long mCheckedFileSize = 0;
    protected boolean bIsFinishing = false;
    private ActionBar mActionbar;
    protected boolean bIsDetached = false;
    protected FileKeyTransInterface mFileKeyTransInterface = null;
    /**
     * Set once the view exists and cleared in onDestroy, so updateScanEnd does nothing before the
     * view is built or after the fragment is destroyed.
     */
    private boolean bIsViewCreated = false;

    /**
     * Time of the last accepted click, or 0 after a click has been rejected; used to reject fast
     * repeat taps.
     */
    protected long firstClick;

    /**
     * Callback the host activity must implement; it receives the mode ordinal whose picked totals
     * changed.
     */
    public interface FileKeyTransInterface {
        void onUpdateCheckSize(int mode);
    }

    /**
     * Shared by the list and the grid. A zero firstClick always passes, so after one rejected tap
     * the next tap is taken: clicks at 1000, 1100 and 1150 ms give accept, reject (gap 100) and
     * accept.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                long id)
        {
            // a second click within 200 ms is ignored
            if (!(System.currentTimeMillis() - firstClick >= 200 || firstClick == 0))
            {
                // Clearing the stamp stops a run of fast taps from being rejected one after
                // another.
                firstClick = 0;
                return;
            }
            if (mFileList == null)
            {
                return;
            }
            if (mFileList.size() == 0)
            {
                return;
            }
            if (position > mFileList.size())
            {
                return;
            }
            // The stamp is set only after the list checks pass, so clicks on an empty list never
            // start the delay.
            firstClick = System.currentTimeMillis();
            // sel is the old state; the item is flipped and the animator and the counters are
            // given the new state, !sel.
            boolean sel = mFileList.get(position).isSelectable();
            mFileList.get(position).setSelectable(!sel);
            startItemAnimator(position, sel);
            OnUpdateCheckState(sel ? false : true, position);
            mFBkeytransferListAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        mActivity = activity;
        mActionbar = mActivity.getActionBar();
        // The cast throws ClassCastException if the host does not implement FileKeyTransInterface.
        mFileKeyTransInterface = (FileKeyTransInterface) activity;
        bIsDetached = false;
        LogUtils.d("FileBrowser", "FileCleanBaseFragment onAttach");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        LogUtils.d("FileBrowser", "FileCleanBaseFragment onActivityCreated");
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        bIsDetached = true;
        LogUtils.d("FileBrowser", "FileCleanBaseFragment onDetach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtils.d("FileBrowser", "FileCleanBaseFragment onCreate");
        // One factory instance is shared, so every mode's page reads from and writes to the same
        // store.
        mFileKeyTransferDataFactory = FileKeyTransferDataFactory.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        LogUtils.d("FileBrowser", "FileCleanBaseFragment onCreateView");
        mView = inflater.inflate(R.layout.filekeytransfer_fragment, container, false);
        // initCom needs mView, so it has to run after the inflate.
        initCom();
        bIsViewCreated = true;
        return mView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        LogUtils.d("FileBrowser", "FileCleanBaseFragment onStart");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        LogUtils.d("FileBrowser", "FileCleanBaseFragment onResume");
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        LogUtils.d("FileBrowser", "FileCleanBaseFragment onDestroy");
        // The adapter's resources are freed here, because showFileList only frees the previous
        // adapter when it builds a new one.
        if (mFBkeytransferListAdapter != null)
        {
            mFBkeytransferListAdapter.freeRes();
            mFBkeytransferListAdapter = null;
        }
        super.onDestroy();
        bIsViewCreated = false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
    }

    private void initCom()
    {
        mTextViewTip = (TextView) mView.findViewById(R.id.viewTip);
        mListViewEx = (ListView) mView.findViewById(R.id.myList);
        mListViewEx.setOnScrollListener(this);
        mListViewEx.setDividerHeight(0);
        mListViewEx.setDivider(null);
        mListViewEx.setOnItemClickListener(onItemClickListener);
        // One empty view serves both the list and the grid; only one of them is visible at a time.
        mEmptyView = (TextView) mView.findViewById(android.R.id.empty);
        mEmptyView.setVisibility(View.VISIBLE);
        mListViewEx.setEmptyView(mEmptyView);

        mGridViewEx = (GridView) mView.findViewById(R.id.myGrid_key);
        mGridViewEx.setOnScrollListener(this);
        mGridViewEx.setOnItemClickListener(onItemClickListener);
        mGridViewEx.setEmptyView(mEmptyView);

        // Image mode uses the grid and every other mode uses the list, which matches the adapter
        // layouts picked in showFileList.
        if (mMode.ordinal() == fbKeyTransferMode.KEYTRANSFER_MODE_IMAGE.ordinal())
        {
            mGridViewEx.setVisibility(View.VISIBLE);
            mListViewEx.setVisibility(View.GONE);
        } else
        {
            mGridViewEx.setVisibility(View.GONE);
            mListViewEx.setVisibility(View.VISIBLE);
        }

        if (mFileKeyTransferDataFactory != null)
        {
            mFileList = mFileKeyTransferDataFactory.getFileList(mMode.ordinal());
        }
        // If the scan has already ended, the adapter is built now. Otherwise only the header and a
        // "scanning" empty text are shown, and updateScanEnd fills the list later.
        if (KeyTransferUtil.sKerTransferState.ordinal() == fbKerTransferState.KEYTRANSFER_STATE_SCAN_END
                .ordinal())
        {
            showAllView();
        } else
        {
            updataHeadView();
            showListEmptyTextView();
        }
    }

    private void startItemAnimator(int position, boolean isChecked)
    {
        if (mFBkeytransferListAdapter != null)
        {
            mListViewEx.isItemChecked(position);
            ActionModeListItemEntry item = mFBkeytransferListAdapter.getItem(position);
            // isChecked is the old state, so the adapter item is given the new one and marked for
            // animation before the views are rebound.
            item.setChecked(!isChecked);
            item.setAnimable(true);
            mFBkeytransferListAdapter.notifyDataSetInvalidated();
        }
    }

    public void updataHeadView()
    {

        String tip;
        long sizeFile = FileGlobal.mSETTING.getLastKeyTransferSize();
        // A stored size of zero or less means no earlier transfer is on record, so the "no
        // transfer" tip is shown in place of the last time and size.
        if (sizeFile <= 0)
        {
            tip = getString(R.string.File_NoKeyTransferFileTip);
        } else
        {
            long time = FileGlobal.mSETTING.getLastKeyTransferTime();
            // Built as: last-transfer label, formatted time, size label, then the size formatted
            // for the activity.
            tip = getString(R.string.File_KeyTransferLast)
                    + " "
                    + FileStr.timeToString(time)
                    + " "
                    + getString(R.string.File_KeyTransferLastNum)
                    + FileStr.getFileSizeStr(mActivity, sizeFile);
        }
        if (!TextUtils.isEmpty(tip))
        {
            if (mTextViewTip != null)
                mTextViewTip.setText(tip);
        }
    }

    public long getCheckFileSize()
    {
        return mCheckedFileSize;
    }

    public void setCheckAll(boolean bIsSel, boolean bUpdate)
    {
        // The size is rebuilt from zero rather than adjusted, so earlier drift cannot carry over;
        // picking three items of 10, 20 and 30 bytes gives 60 and a count of 3.
        mCheckedFileSize = 0;

        if (mFileList != null)
        {
            int itemsSize = mFileList.size();
            int position;
            for (position = 0; position < itemsSize; ++position)
            {
                // Each item is set three ways: the selectable flag used for counting, the checked
                // flag used for drawing, and the list view's own check state.
                mFileList.get(position).setSelectable(bIsSel);
                mFileList.get(position).setChecked(bIsSel);
                mFileList.get(position).setAnimable(true);
                if (mListViewEx != null)
                    mListViewEx.setItemChecked(position, bIsSel);
                if (bIsSel)
                {
                    mCheckedFileSize += mFileList.get(position).getSize();
                }
            }
            if (bIsSel)
            {
                mCheckedCount = mFileList.size();
            } else
            {
                mCheckedCount = 0;
            }
        }
        // Callers that refresh the view themselves can pass false to skip the adapter
        // notification.
        if (bUpdate)
        {
            if (mFBkeytransferListAdapter != null)
                mFBkeytransferListAdapter.notifyDataSetChanged();
        }
        // The totals are written even when the list is null, in which case they are the cleared
        // zero size and the old count.
        if (mFileKeyTransferDataFactory != null)
        {
            mFileKeyTransferDataFactory.setCheckSize(mMode.ordinal(), mCheckedFileSize);
            mFileKeyTransferDataFactory.setCheckCount(mMode.ordinal(), mCheckedCount);
        }
    }

    protected void initListDate()
    {
        if (mFileKeyTransferDataFactory != null)
        {
            // Takes the factory's current list for this mode again; the adapter only sees it after
            // showFileList.
            mFileList = mFileKeyTransferDataFactory.getFileList(mMode.ordinal());
        }
    }

    private void showFileList()
    {
        if (mFBkeytransferListAdapter != null)
        {
            // Any old adapter is freed before it is replaced, so only one adapter holds resources.
            mFBkeytransferListAdapter.freeRes();
            mFBkeytransferListAdapter = null;
        }
        if (mMode.ordinal() != fbKeyTransferMode.KEYTRANSFER_MODE_IMAGE.ordinal())
        {
            // List rows use the detail layout with separate icon and check views; the grid passes
            // 0 for the icon view and uses the icon mask as its check view.
            mFBkeytransferListAdapter = new FBkeytransferListAdapter(mActivity,
                    R.layout.detaillistview,
                    BaseActionModeListAdapter.ItemMode.NormalIcon,
                    R.id.viewImage,
                    R.id.checkImage,
                    new int[] {
                        R.id.viewTitle
                    });
        } else
        {
            mFBkeytransferListAdapter = new FBkeytransferListAdapter(mActivity, R.layout.gridview,
                    BaseActionModeListAdapter.ItemMode.NormalIcon, 0,
                    R.id.icon_mask,
                    new int[] {
                        R.id.viewTitle
                    });
        }
        // Items, mode, state and listener are set before the adapter is attached, so its first
        // bind already sees them.
        mFBkeytransferListAdapter.setListItems(mFileList);
        mFBkeytransferListAdapter.setKeyTransferMode(mMode);
        // This method is reached only on the path where the scan has ended, so the state is fixed
        // rather than read.
        mFBkeytransferListAdapter.setKeyTransferState(fbKerTransferState.KEYTRANSFER_STATE_SCAN_END);
        mFBkeytransferListAdapter.setOnUpdateCheckStateListener(this);
        if (mMode.ordinal() != fbKeyTransferMode.KEYTRANSFER_MODE_IMAGE.ordinal())
        {
            mListViewEx.setAdapter(mFBkeytransferListAdapter);
        } else
        {
            mGridViewEx.setAdapter(mFBkeytransferListAdapter);
        }
        // The empty text is reset because the "scanning" text shown before the scan ended is now
        // out of date.
        showListEmptyTextView();
        updateMulSetImageView();
    }

    private void showListEmptyTextView()
    {
        // Modes other than the four listed keep this default text.
        int strID = R.string.File_ImageScanEmptyScaning;
        // After the scan, a per-mode "no files" message is used; during the scan, a per-mode
        // "scanning" message.
        if (KeyTransferUtil.sKerTransferState.ordinal() == fbKerTransferState.KEYTRANSFER_STATE_SCAN_END
                .ordinal())
        {
            if (mMode.ordinal() == fbKeyTransferMode.KEYTRANSFER_MODE_IMAGE.ordinal())
            {
                strID = R.string.File_KeytransferNoImageFile;
            } else if (mMode.ordinal() == fbKeyTransferMode.KEYTRANSFER_MODE_MUSIC.ordinal())
            {
                strID = R.string.File_KeytransferNoMusicFile;
            } else if (mMode.ordinal() == fbKeyTransferMode.KEYTRANSFER_MODE_VIDEO.ordinal())
            {
                strID = R.string.File_KeytransferNoVideoFile;
            } else if (mMode.ordinal() == fbKeyTransferMode.KEYTRANSFER_MODE_OTHER.ordinal())
            {
                strID = R.string.File_KeytransferNoOtherFile;
            }
        } else
        {
            if (mMode.ordinal() == fbKeyTransferMode.KEYTRANSFER_MODE_IMAGE.ordinal())
            {
                strID = R.string.File_ImageScanEmptyScaning;
            } else if (mMode.ordinal() == fbKeyTransferMode.KEYTRANSFER_MODE_MUSIC.ordinal())
            {
                strID = R.string.File_MusicScanEmptyScaning;
            } else if (mMode.ordinal() == fbKeyTransferMode.KEYTRANSFER_MODE_VIDEO.ordinal())
            {
                strID = R.string.File_VideoScanEmptyScaning;
            } else if (mMode.ordinal() == fbKeyTransferMode.KEYTRANSFER_MODE_OTHER.ordinal())
            {
                strID = R.string.File_OtherScanEmptyScaning;
            }
        }
        mEmptyView.setText(strID);
    }

    public void showAllView()
    {
        updataHeadView();
        showFileList();
    }

    public void updateScanEnd()
    {
        if (bIsViewCreated)
        {
            initListDate();
            showAllView();
            // showAllView has just built a new adapter, so startActionMode runs on the fresh
            // adapter. Multiple choice is turned on for the list view only.
            mListViewEx.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            mFBkeytransferListAdapter.startActionMode();

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount)
    {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        switch (scrollState)
        {

            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Going idle clears the flag and rebinds the rows, so rows bound while flinging
                // are drawn again in full.
                mFBkeytransferListAdapter.setIsScrolling(false);
                mFBkeytransferListAdapter.notifyDataSetChanged();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                mFBkeytransferListAdapter.setIsScrolling(false);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                // Only a fling sets the scrolling flag, which lets the adapter lighten its row
                // binding while it is set.
                mFBkeytransferListAdapter.setIsScrolling(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void OnUpdateCheckState(boolean check, int pos)
    {
        // Called from the click handler and by the adapter as its listener. The totals change by
        // one item: with 2 items and 300 bytes picked, checking a 50-byte item gives 3 and 350.
        long filesize = mFileList.get(pos).getSize();
        if (check)
        {
            mCheckedCount++;
            mCheckedFileSize += filesize;
        } else
        {
            mCheckedCount--;
            mCheckedFileSize -= filesize;
        }
        if (mFileKeyTransferDataFactory != null)
        {
            mFileKeyTransferDataFactory.setCheckSize(mMode.ordinal(), mCheckedFileSize);
            mFileKeyTransferDataFactory.setCheckCount(mMode.ordinal(), mCheckedCount);
        }
        // The factory is written before the activity is told, so the activity reads the new totals
        // when it handles the callback.
        if (mFileKeyTransInterface != null)
        {
            mFileKeyTransInterface.onUpdateCheckSize(mMode.ordinal());
        }
        updateMulSetImageView();
    }

    public void updateMulSetImageView()
    {

        if (mActivity == null)
            return;

        if (mFBkeytransferListAdapter == null)
            return;

        // Only the page whose mode ordinal equals the host's current page index updates the shared
        // menu, so background pages leave it alone.
        int position = ((FilekeytransferMainActivity) mActivity).getCurrentPostion();
        if (position == mMode.ordinal())
        {
            // An empty list passes false and an empty label; otherwise the label offers "unselect
            // all" when every item is picked and "select all" when any is not.
            if (mFileList.size() == 0)
            {
                ((FilekeytransferMainActivity) mActivity).updateMenu(false, "");
            } else
            {
                if (mCheckedCount == mFileList.size())
                {
                    ((FilekeytransferMainActivity) mActivity).updateMenu(true,
                            mActivity.getString(R.string.File_unselect_all));
                } else
                {
                    ((FilekeytransferMainActivity) mActivity).updateMenu(
                            true,
                            mActivity.getString(R.string.File_select_all)
                            );
                }
            }
        }
    }

    public boolean multi_sel_click()
    {
        // With no list, nothing changes, but the call still reports true.
        if (mFileList == null)
            return true;
        boolean bSelCheckBox = false;
        // When every item is picked, this click clears them all; otherwise it picks them all.
        if (mCheckedCount == mFileList.size())
            bSelCheckBox = true;
        // The label is set to the action available after this toggle: picking all leaves "unselect
        // all" shown, and clearing all leaves "select all".
        if (!bSelCheckBox)
        {
            ((FilekeytransferMainActivity) mActivity).updateMenu(true,
                    mActivity.getString(R.string.File_unselect_all));
        } else
        {
            ((FilekeytransferMainActivity) mActivity).updateMenu(
                    true,
                    mActivity.getString(R.string.File_select_all)
                    );
        }
        // setCheckAll rebuilds the count and size for the new state, refreshes the adapter and
        // writes the totals to the factory.
        setCheckAll(bSelCheckBox ? false : true, true);
        return true;
    }
}
