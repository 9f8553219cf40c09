/*
 * Shows a cloud drive's folders inside the file browser, switching between a login screen and a
 * pull-to-refresh file list with a breadcrumb bar. Listing, new-folder, rename, delete and
 * space-info requests go to the account object built in onCreate. That object answers by posting
 * the MSG_ codes to mHandler, which updates mDataSource and the adapter and clears the
 * fetch-in-progress flag. Multi-select state (bIsSelMode, mCheckedCount and each row's selectable
 * flag) feeds the shared FileGlobal selection and clipboard lists that delete, rename, attributes
 * and copy read. A bound background service and broadcast actions drive the upload and download
 * counters shown in two tip bars.
 */
package com.lenovo.FileBrowser.netDisk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.FileBrowser.setting.FileSettingActivity;
import com.lenovo.FileBrowser.FileSharedPreference;
import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.activities.FileBrowserMain;
import com.lenovo.FileBrowser.netDisk.ptrListView.PullToRefreshBase;
import com.lenovo.FileBrowser.netDisk.ptrListView.PullToRefreshListView;
import com.lenovo.FileBrowser.netDownload.DbHelper;
import com.lenovo.FileBrowser.netDownload.NetUtil;
import com.lenovo.FileBrowser.netDownload.NetworkDriveService;
import com.lenovo.categorybrowser.HomeListItem;
import com.lenovo.common.ui.AlertDiagCom;
import com.lenovo.common.ui.BaseFragment;
import com.lenovo.common.ui.FBModeManager;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.Util;

import java.util.ArrayList;
import java.util.List;

import lenovo.app.ActionBar;
import lenovo.app.ActionBarActivity;

import org.xmlpull.v1.XmlPullParser;

/**
 * Implements both the multi-operation panel callbacks and the adapter's check-state callback, so
 * the panel buttons and the per-row checkboxes change the same selection count.
 */
public class NetFileDetailListFragment extends BaseFragment implements
        FBModeManager.OnMultiOpeClickListener, NetFileListAdapter.OnUpdateCheckStateListener {
    /**
     * Set in onAttach; every UI helper, dialog and toast in this class uses it as its context.
     */
    private ActionBarActivity mActivity;
    private View mView;
    private View mLoginViewStub;
    private View mWelcomePageViewStub;
    private ImageView mLoginIcon;
    private Button mLoginBtn;
    private TextView mLoginTipsTv;
    private Button mWelcomePageOk;
    /**
     * Performs the network calls; it is created in onCreate with mHandler, so each result comes
     * back as a message rather than a return value.
     */
    private INetDriverAccount mNetDiskAccount;
    private NetFileListAdapter mNetFileListAdapter;
    private AlertDiagCom myAlertDiagCom;
    private LinearLayout mNetFileDetailLayout;
    private PullToRefreshListView mRefreshListView;
    private View mTipLayoutDivider;
    private BaseFragment.FileBrowserInterface mFileBrowserInterface;
    private NetFileMultiManager mNetFileMultiManager;
    private EditText mEditText;
    private View mDialogview;
    private View mButtonBarViewStub;
    /**
     * Time of the last accepted list click, used to drop a second click that arrives within 200
     * ms; 0 means no click is pending.
     */
    private long firstClick;
    /**
     * True while the host is choosing a paste target; it controls the cancel and paste menu items
     * and stops a long press from opening multi-select.
     */
    private boolean bIsMultiOperationState = false;
    /**
     * True while rows show checkboxes; resume refresh, the login check, breadcrumb clicks and the
     * network menu all skip their work while it is set.
     */
    private boolean bIsSelMode = false;
    private boolean bIsSelDirMode = false;
    /**
     * Set by browserTo after a list request and cleared by every message the handler accepts, so
     * only one folder fetch runs at a time.
     */
    private boolean mIsGetingNetFiles = false;
    /**
     * Number of rows marked selectable; row clicks, adapter checkbox callbacks and selAllList keep
     * it in step, and leaving multi-select resets it to 0.
     */
    private int mCheckedCount = 0;
    private FileGlobal.fTypeMode mMode = FileGlobal.fTypeMode.FB_NET;

    /**
     * Codes that mHandler switches on in msg.what; the account object receives mHandler in
     * onCreate and posts these codes to it.
     */
    public static final int MSG_LOGIN_SUCCESS = 1;
    public static final int MSG_LOGIN_FAILED = 2;
    public static final int MSG_FILE_LIST_READY = 3;
    public static final int MSG_GET_SPACE_INFO = 4;
    public static final int MSG_ADD_DIRECTORY_SUCCESS = 5;
    public static final int MSG_ADD_DIRECTORY_FAILED = 6;
    public static final int MSG_RENAME_SUCCESS = 7;
    public static final int MSG_RENAME_FAILED = 8;
    public static final int MSG_DELETE_SUCCESS = 9;
    public static final int MSG_DELETE_FAILED = 10;
    public static final int MSG_CUT_SUCCESS = 11;
    public static final int MSG_CUT_FAILED = 12;
    public static final int MSG_LOGIN_USER_CANCELED = 13;
    public static final int MSG_FILE_LIST_GET_FAILED = 14;
    public static final int MSG_GET_SPACE_INFO_FAILED = 15;
    public static final int MSG_DOWNLOAD_EXISTS_SAME_FILE = 16;
    public static final int optionPanelBack = 0;
    public static final int optionPanelMulsel = 1;
    public static final int optionPanelMore = 2;
    /**
     * Filled by the account when the info menu item calls getSpaceInfo, then read by
     * showSpaceInfoDlg once MSG_GET_SPACE_INFO arrives.
     */
    private NetSpaceInfo mSpaceInfo = new NetSpaceInfo();
    /**
     * Rows of the current folder; MSG_FILE_LIST_READY replaces the whole list, so the adapter must
     * be handed the new list each time.
     */
    private List<NetFileListItem> mDataSource = new ArrayList<>();
    @SuppressWarnings("unused")
    private List<NetFileListItem> mDataSourceTmp = new ArrayList<>();
    /**
     * True once a file list has been shown and false whenever the login view is shown; it gates
     * the menu items and the refetch in onResume.
     */
    private boolean mIsNetUserLogin = false;
    /**
     * Set in onAttach and cleared in onDetach; while it is false the handler drops every message,
     * so a late network result does not touch a detached fragment.
     */
    private boolean bIsAttached = false;
    private Dialog mSpaceDialog;
    /**
     * Bound to the looper of the thread that constructs the fragment; the account's results posted
     * here run on that thread and may touch views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (!bIsAttached) {
                return;
            }
            // Every accepted message ends the pending fetch, including unrelated ones such as
            // rename results; this is what lets browserTo issue its next request.
            mIsGetingNetFiles = false;
            switch (msg.what) {
            case MSG_LOGIN_SUCCESS:
                // On login success, runs the welcome page check, swaps the login view for the list
                // view, fetches the account's current folder, then compares the user with the
                // stored one.
                showWelcomePage();
                showFileUi();
                browserTo(mNetDiskAccount.getCurrentDir());
                checkAccount();
                break;
            case MSG_LOGIN_FAILED:
                String errInfo = (String) msg.obj;
                showLoginUi(true);
                break;
            case MSG_FILE_LIST_READY:
                // The list in msg.obj becomes the data source; selection and delete code read
                // mDataSource, so it and the adapter must point to the same list.
                mDataSource = (List<NetFileListItem>) msg.obj;
                mNetFileListAdapter.setListItems(mDataSource);
                showFileList();
                // Stops the pull-to-refresh spinner that browserTo started.
                mRefreshListView.onRefreshComplete();
                break;
            case MSG_GET_SPACE_INFO:
                showSpaceInfoDlg();
                break;
            case MSG_ADD_DIRECTORY_SUCCESS:
                // The new folder is appended locally instead of refetching the folder; a null item
                // skips the list update, but the success toast still shows.
                NetFileListItem item = (NetFileListItem) msg.obj;
                if (item != null) {
                    if (mDataSource != null) {
                        mDataSource.add(item);
                    }
                    showFileList();
                }
                Util.ToastFactory.getToast(mActivity, R.string.File_newfolderOk);
                break;
            case MSG_ADD_DIRECTORY_FAILED:
                String mkdirErr = (String) msg.obj;
                Toast.makeText(getActivity(), mkdirErr, Toast.LENGTH_SHORT)
                        .show();
                break;
            case MSG_RENAME_SUCCESS:
                // The rename reply refers to the first position saved by prepareSelList, and the
                // new text is mRenameStr kept by disposeRenameOk; the folder is not refetched.
                int pos = FileGlobal.mSELFILEPOS.get(0);
                NetFileListItem renamedItem = mDataSource.get(pos);
                renamedItem.setText(mRenameStr);
                mNetFileListAdapter.notifyDataSetChanged();
                break;
            case MSG_RENAME_FAILED:
                String err = (String) msg.obj;
                Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT).show();
                break;
            case MSG_DELETE_SUCCESS:
                // msg.obj carries the deleted row index as a string. An index of -1, or one at or
                // past the end, leaves the list alone, and a null obj only shows a success toast.
                // For example, "2" in a five-row list removes the third row.
                String posStr = (String) msg.obj;
                if (posStr != null) {
                    synchronized (mDataSource) {
                        int deletePos = Integer.valueOf(posStr);
                        if (deletePos != -1 && deletePos < mDataSource.size()) {
                            mDataSource.remove(deletePos);
                            mNetFileListAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    Util.ToastFactory.getToast(mActivity,R.string.netdisk_file_delete_success);
                }
                break;
            case MSG_DELETE_FAILED:
                String deleteErr = (String) msg.obj;
                Toast.makeText(getActivity(), deleteErr, Toast.LENGTH_SHORT)
                        .show();
                break;
            case MSG_LOGIN_USER_CANCELED:
                showLoginUi(false);
                Util.ToastFactory.getToast(mActivity,R.string.netdisk_cancel_login);
                break;
            case MSG_FILE_LIST_GET_FAILED:
                Util.ToastFactory.getToast(mActivity,R.string.netdisk_network_error);
                // Stops the spinner, and returns to the login view only when no list has been
                // shown yet.
                mRefreshListView.onRefreshComplete();
                if (!mIsNetUserLogin) {
                    showLoginUi(false);
                }
                break;
            case MSG_GET_SPACE_INFO_FAILED:
                Util.ToastFactory.getToast(mActivity,R.string.netdisk_network_error);
                break;
            case MSG_DOWNLOAD_EXISTS_SAME_FILE:
                Util.ToastFactory.getToast(mActivity,R.string.File_paste_same_name_toast);
                break;
            }
        };
    };

    /**
     * Consumes every drag event without acting on it; it is set on the name fields of the
     * new-folder and rename dialogs.
     */
    private View.OnDragListener editEDragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            return true;
        }
    };

    private AdapterView.OnItemClickListener onListViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // ignore a second click that follows within 200 ms
            if (firstClick != 0 && System.currentTimeMillis() - firstClick < 200) {
                // Resetting to 0 means a third quick click is accepted again.
                firstClick = 0;
            } else if (mDataSource != null && mDataSource.size() != 0
                    && position <= mDataSource.size()) {
                firstClick = System.currentTimeMillis();
                Util.hideInputKeyboard(getActivity());
                // Adapter positions include the list's header views, so the header count is
                // subtracted; with one header, position 3 maps to mDataSource index 2.
                int headerCount = mRefreshListView.getRefreshableView().getHeaderViewsCount();
                int pos = position - headerCount;
                // In multi-select a click flips the row's selectable flag and moves mCheckedCount
                // by one in the same direction, then refreshes the panel count and the checkboxes.
                if (bIsSelMode) {
                    boolean b = mDataSource.get(pos).isSelectable();
                    mDataSource.get(pos).setSelectable(!b);
                    if (b) {
                        mCheckedCount--;
                    } else {
                        mCheckedCount++;
                    }
                    updateMultiView(true);
                    mNetFileListAdapter.notifyDataSetChanged();
                } else if (pos >= 0 && pos < mDataSource.size()) {
                    browseTo(mDataSource.get(pos), position);
                }
            }
        }
    };

    private View.OnClickListener subDirButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Breadcrumb navigation is refused while checkboxes are shown.
            if (bIsSelMode) {
                Util.ToastFactory.getToast(mActivity, R.string.File_quit_mulcheck_mode);
            } else if (v instanceof TextView) {
                // The tag is the button slot set in showSubDirBtnTitle. Slot i maps to mSubDirList
                // index size-1-i, because that list runs from the current folder back to the root.
                // With three levels, slot 0 opens the root and slot 1 the middle folder, while
                // slot 2, the current folder, is ignored by the check below.
                int buttonNum = (Integer) v.getTag();
                Util.hideInputKeyboard(getActivity());
                if (buttonNum < mSubDirList.size() - 1) {
                    subDirPara dirPara = mSubDirList.get(mSubDirList.size() - 1 - buttonNum);
                    browserTo(dirPara.id);
                }
            }
        }
    };

    /**
     * The position argument is not used; each call returns a new fragment.
     */
    public static NetFileDetailListFragment newInstance(int position) {
        final NetFileDetailListFragment detailFragment = new NetFileDetailListFragment();
        return detailFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an ActionBarActivity or this cast throws; the interface cast below is
        // optional and leaves the field null when it fails.
        mActivity = (ActionBarActivity) activity;
        bIsAttached = true;
        try {
            mFileBrowserInterface = (FileBrowserInterface) activity;
        } catch (ClassCastException e) {
            mFileBrowserInterface = null;
            Log.v("FileBrowser",
                    "onAttach the activity is not implement the OnHomeListSelectedListener");
        }
    }
    private boolean isShowSpaceDialog = false;
    /**
     * Fills the space dialog from mSpaceInfo. The bar value is the used share in percent, computed
     * in long arithmetic before the cast: 2 GB used of 8 GB gives 25. Only one dialog is shown at
     * a time, because isShowSpaceDialog blocks a new one until the dismiss listener clears the
     * flag and drops the reference.
     */
    private void showSpaceInfoDlg() {
        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.netdisk_space_info, null);
        TextView accountTv = (TextView) view
                .findViewById(R.id.netdisk_space_info_account);
        TextView usedTv = (TextView) view
                .findViewById(R.id.netdisk_space_info_used);
        ProgressBar progressBar = (ProgressBar) view
                .findViewById(R.id.netdisk_space_info_progress);
        accountTv.setText(mSpaceInfo.userName);
        usedTv.setText(FileStr.getFileSizeStrShort(mActivity, mSpaceInfo.usedSpace)
                + " / "
                + FileStr.getFileSizeStrShort(mActivity, mSpaceInfo.totalSpace));
        int progress = (int) (mSpaceInfo.usedSpace * 100L / mSpaceInfo.totalSpace);
        progressBar.setProgress(progress);
        if(!isShowSpaceDialog){
            mSpaceDialog = new AlertDialog.Builder(mActivity).setView(view).setCancelable(true).create();
            isShowSpaceDialog = true;
            mSpaceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mSpaceDialog = null;
                    isShowSpaceDialog = false;
                }
            });
            mSpaceDialog.show();
        }
    }

    /**
     * Called after the rows change. It redraws them, rebuilds the breadcrumb from the account's
     * current folder and marks the user as logged in. It shows the bottom bar unless the welcome
     * page is still pending, then rebuilds the menu so onPrepareOptionsMenu sees the new login
     * state.
     */
    private void showFileList() {
        mNetFileListAdapter.notifyDataSetChanged();
        showSubDir(mNetDiskAccount.getCurrentDirInfo(), 0);
        mIsNetUserLogin = true;
        if (!FileSharedPreference.getNetdiskWelcomePage(mActivity)) {
            showBottomBar();
        }
        mActivity.invalidateOptionsMenu();
    }

    private void openFile() {
        Util.ToastFactory.getToast(mActivity,R.string.netdisk_not_support_open_file);
    }

    /**
     * Null until the service connects, and null again after it disconnects.
     */
    private NetworkDriveService mService;
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // On connect, the service gets the same account object, and its pending transfer
            // counts decide whether the tip bars appear; counts of zero show nothing here.
            mService = ((NetworkDriveService.MyBinder) service).getService();
            mService.setNetDriverAccount(mNetDiskAccount);
            mFileNumForDownload=mService.getNumForDownload();
            mFileNumForUpload=mService.getNumForUpload();
            if(mFileNumForDownload>0){
                showDownloadTip();
            }
            if(mFileNumForUpload>0){
                showUploadTip();
            }
        }
    };

    /**
     * Both binds and starts the service, so the service can keep running after this fragment
     * unbinds; any failure is swallowed and mService stays null.
     */
    private void bindDownloadService() {
        try {
            Intent intentService = new Intent();            
            intentService.setClassName("com.lenovo.FileBrowser", "com.lenovo.FileBrowser.netDownload.NetworkDriveService");
            mActivity.bindService(intentService, mServiceConnection, Context.BIND_AUTO_CREATE);
            mActivity.startService(intentService);
        } catch (Exception e) {
        }
    }

    /**
     * Unbinds, then stops the service only when no download and no upload is counted as pending,
     * so transfers still running continue after the fragment is destroyed.
     */
    private void unBindDownloadService() {
        mActivity.unbindService(mServiceConnection);
        if(mFileNumForDownload<=0&&mFileNumForUpload<=0){
            Intent intentService = new Intent();
            intentService.setClassName("com.lenovo.FileBrowser", "com.lenovo.FileBrowser.netDownload.NetworkDriveService");
            mActivity.stopService(intentService);
        }
    }
    
    private RelativeLayout mDownloadTipLayout;
    private RelativeLayout mUploadTipLayout;
    
    private TextView mDownloadNumTv;
    private TextView mUploadNumTv;
    private TextView mDownloadReviewTv;
    private TextView mUploadReviewTv;
    private int mFileNumForDownload;
    private int mFileNumForUpload;
    
    /**
     * Looks the views up lazily and shows the download bar. A count of 0 shows the done text on a
     * different background; any other count shows the formatted number. The review link hides the
     * bar only when nothing is pending, then opens the transfer history.
     */
    private void showDownloadTip() {
        if (mDownloadTipLayout == null) {
            mDownloadTipLayout = (RelativeLayout) mView
                    .findViewById(R.id.netdisk_download_tip_layout);
        }

        mDownloadTipLayout.setVisibility(View.VISIBLE);
        mDownloadTipLayout.setBackgroundColor(Color.parseColor("#f3f3f3"));

        if (mDownloadNumTv == null) {
            mDownloadNumTv = (TextView) mView.findViewById(R.id.netdisk_download_tip_layout_tv);
        }

        if (mFileNumForDownload == 0) {
            mDownloadNumTv.setText(R.string.netdisk_file_download_done);
            mDownloadTipLayout.setBackgroundColor(Color.parseColor("#e7e7e7"));
        } else {
            String str = mActivity.getString(R.string.netdisk_file_num_downloading);
            mDownloadNumTv.setText(String.format(str, mFileNumForDownload));
        }

        if (mDownloadReviewTv == null) {
            mDownloadReviewTv = (TextView) mView.findViewById(R.id.netdisk_download_tip_layout_view);
        }

        mDownloadReviewTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mFileNumForDownload == 0) {
                    mDownloadTipLayout.setVisibility(View.GONE);
                    hideDivider();
                }

                startActivity(new Intent(getActivity(), TransmitHistoryActivity.class));
            }
        });
        
        showDivider();
    }

    /**
     * The divider between the two bars appears only when both bars exist and are visible; this
     * method never hides it, only hideDivider does.
     */
    private void showDivider() {
        if (mTipLayoutDivider == null) {
            mTipLayoutDivider = mView.findViewById(R.id.netdisk_tip_layout_divider);
        }

        if ((mDownloadTipLayout != null && mDownloadTipLayout.getVisibility() == View.VISIBLE)
                && (mUploadTipLayout != null && mUploadTipLayout.getVisibility() == View.VISIBLE)) {
            mTipLayoutDivider.setVisibility(View.VISIBLE);
        }
    }
    
    private void hideDivider() {
        if (mTipLayoutDivider != null) {
            mTipLayoutDivider.setVisibility(View.GONE);
        }       
    }
    
    /**
     * Works like showDownloadTip but for uploads; its review link opens the history screen with
     * the upload extra set to true.
     */
    private void showUploadTip() {
        if (mUploadTipLayout == null) {
            mUploadTipLayout = (RelativeLayout) mView.findViewById(R.id.netdisk_upload_tip_layout);
        }

        mUploadTipLayout.setVisibility(View.VISIBLE);
        mUploadTipLayout.setBackgroundColor(Color.parseColor("#f3f3f3"));

        if (mUploadNumTv == null) {
            mUploadNumTv = (TextView) mView.findViewById(R.id.netdisk_upload_tip_layout_tv);
        }

        if (mFileNumForUpload == 0) {
            mUploadNumTv.setText(R.string.netdisk_file_upload_done);
            mUploadTipLayout.setBackgroundColor(Color.parseColor("#e7e7e7"));
        } else {
            String str = mActivity.getString(R.string.netdisk_file_num_uploading);
            mUploadNumTv.setText(String.format(str, mFileNumForUpload));
        }

        if (mUploadReviewTv == null) {
            mUploadReviewTv = (TextView) mView.findViewById(R.id.netdisk_upload_tip_layout_view);
        }

        mUploadReviewTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mFileNumForUpload == 0) {
                    mUploadTipLayout.setVisibility(View.GONE);
                    hideDivider();
                }

                Intent intent = new Intent(getActivity(), TransmitHistoryActivity.class);
                intent.putExtra("upload", true);
                startActivity(intent);
            }
        });
        
        showDivider();
    }
    
    /**
     * Listens for the actions sent by the transfer code. It is registered in onCreate and
     * unregistered in onDestroy, so the counters keep updating for the fragment's whole life, not
     * only while it is visible.
     */
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("upload_file_success");
        intentFilter.addAction("start_download_file");
        intentFilter.addAction("download_file_task_done");
        intentFilter.addAction("start_upload_file");
        intentFilter.addAction("upload_file_task_done");
        mActivity.registerReceiver(mUploadFileBroadcastReceiver, intentFilter);
    }
    
    private void unRegisterBroadcastReceiver() {
        mActivity.unregisterReceiver(mUploadFileBroadcastReceiver);
    }
    
    private UploadFileBroadcastReceiver mUploadFileBroadcastReceiver = new  UploadFileBroadcastReceiver();
    
    /**
     * Start actions add their extra count to the running total, and done actions replace the total
     * with the num extra, clamped at 0. For example, 2 downloads running plus a start with
     * download_num 3 gives 5, and a later done with num 4 sets the total to 4.
     */
    private class UploadFileBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("upload_file_success".equals(action)) {
                if (mRefreshListView != null) {
                    // A finished upload triggers the list's refresh, whose listener refetches the
                    // current folder.
                    mRefreshListView.setRefreshing();
                }
            } else if ("start_download_file".equals(action)) {
                mFileNumForDownload += intent.getIntExtra("download_num", 0);
                showDownloadTip();
            } else if ("download_file_task_done".equals(action)) {
                mFileNumForDownload = intent.getIntExtra("num", 0);

                if (mFileNumForDownload < 0) {
                    mFileNumForDownload = 0;
                }

                showDownloadTip();
            } else if ("start_upload_file".equals(action)) {
                mFileNumForUpload += intent.getIntExtra("upload_num", 0);
                showUploadTip();
            } else if ("upload_file_task_done".equals(action)) {
                mFileNumForUpload = intent.getIntExtra("num", 0);

                if (mFileNumForUpload < 0) {
                    mFileNumForUpload = 0;
                }

                showUploadTip();
            }
        }
    }
    
    /**
     * The order matters here. The service connection callback reads mNetDiskAccount, which is
     * assigned a few lines below, and the adapter is built on the same mDataSource list the
     * handler later replaces. The database helper is initialised once for the transfer tables that
     * checkAccount clears.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
        setHasOptionsMenu(true);
        bindDownloadService();  
        registerBroadcastReceiver();
        mNetDiskAccount = new LeCloud(getActivity(), mHandler);
        mNetFileListAdapter = new NetFileListAdapter(getActivity(), mDataSource);
        mNetFileListAdapter.setOnUpdateCheckStateListener(this);
        if (DbHelper.getInstance() == null) {
            DbHelper.init(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view stubs, the list and the multi-select panel are all looked up from this root, so
        // every later view helper depends on onCreateView having run.
        mView = inflater.inflate(R.layout.netdisk_file_detail_main, container,
                false);       
        initLoginView();
        initComView();
        // Reapplies any target-folder state that was recorded before the view existed.
        enterSelDirMode(bIsSelDirMode, null);
        mNetFileMultiManager = new NetFileMultiManager(mActivity, mView, this);
        return mView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The login check, and with it the first fetch, is skipped while in multi-select.
        if (!bIsSelMode) {
            checkLogin();
        }
    }

    // select all count items
    public void selAll() {
        // Acts as a toggle. If every adapter row is checked, all are cleared; otherwise all are
        // checked. With five rows, five checked clears them, and three checked checks all five.
        if(bIsSelMode){
            if (mCheckedCount == mNetFileListAdapter.getCount()) {
                selAllList(false);
            } else {
                selAllList(true);
            }
            updateMultiView(true);
            mNetFileListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // A long press on a row opens multi-select instead of a context menu, unless a paste
        // target is being chosen.
        if (!bIsMultiOperationState) {
            intoMultiSelMode();
        }
    }

    /**
     * Does nothing without an adapter or host interface, or when a selection is already active.
     */
    public void intoMultiSelMode() {
        if (null == mNetFileListAdapter || null == mFileBrowserInterface || bIsSelMode) {
            return;
        }
        bIsSelMode = true;

        if (!bIsSelMode) {
            selAllList(false);
        } else {
            // Clears the shared selection list before a new selection starts.
            FileGlobal.mSELFILELIST.clear();
        }
        // The host is told first, then the adapter shows checkboxes and the menu is rebuilt;
        // onCreateOptionsMenu leaves out the network menu while bIsSelMode is true.
        mFileBrowserInterface.OnEnterMultiMode(true);
        if (mNetFileListAdapter != null) {
            mNetFileListAdapter.setIsMulSelect(bIsSelMode);
            mNetFileListAdapter.notifyDataSetChanged();
        }
        mActivity.invalidateOptionsMenu();
        if (mNetFileMultiManager != null) {
            mNetFileMultiManager.show();
        }
        // Refreshes the panel count only when a count was carried over from before.
        if (mCheckedCount != 0) {
            updateMultiView(true);
        }
        // Pull-to-refresh is turned off so that a refetch cannot replace the list under an active
        // selection.
        if (mRefreshListView != null) {
            mRefreshListView.setPullToRefreshEnabled(false);
        }
    }

    public void outSelMode() {
        if (bIsSelMode) {
            bIsSelMode = false;
            outMultiSelMode(true);
        }
    }

    /**
     * Clears every row flag and the count, restores pull-to-refresh and hides the panel. With
     * bUpdateUI false, the adapter is not redrawn; the delete confirmation uses this after
     * OnMultiOpeClick has already redrawn the rows. Callers that need the selection must copy it
     * with prepareSelList first.
     */
    private void outMultiSelMode(boolean bUpdateUI) {
        bIsSelMode = false;
        selAllList(false);
        mActivity.invalidateOptionsMenu();
        mFileBrowserInterface.OnEnterMultiMode(false);
        if (mNetFileListAdapter != null && bUpdateUI) {
            mNetFileListAdapter.setIsMulSelect(false);
            mNetFileListAdapter.notifyDataSetChanged();
        }
        // updateMultiView does nothing when given false, so the panel and host counts are not
        // pushed here.
        updateMultiView(false);
        mCheckedCount = 0;
        if (mRefreshListView != null) {
            mRefreshListView.setPullToRefreshEnabled(true);
        }
        if (mNetFileMultiManager != null) {
            mNetFileMultiManager.hide();
        }
    }

    /**
     * Sets every row's flag. The count is taken from the adapter, not from mDataSource, so both
     * must hold the same rows for the select-all toggle to match.
     */
    private void selAllList(boolean bIsSel) {
        int itemsSize = mDataSource.size();
        for (int i = 0; i < itemsSize; i++) {
            mDataSource.get(i).setSelectable(bIsSel);
        }
        if (bIsSel) {
            mCheckedCount = mNetFileListAdapter.getCount();
        } else {
            mCheckedCount = 0;
        }
    }

    /**
     * Called by the adapter when a row checkbox changes; the count moves by one each time.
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
     * With true, pushes the total row count and the checked count to the panel, and the checked
     * count to the host; with false it does nothing.
     */
    private void updateMultiView(boolean bUpdate) {
        if (bUpdate) {
            if (mNetFileMultiManager != null) {
                mNetFileMultiManager.setTotalCount(mDataSource.size());
                mNetFileMultiManager.setCheckCount(mCheckedCount);
            }
            if (mFileBrowserInterface != null) {
                mFileBrowserInterface.OnUpdateMultiSelPara(mCheckedCount);
            }
        }
    }

    @Override
    public void refreshFileList(FileGlobal.fTypeMode mode) {
    }

    /**
     * Handles numeric option IDs from the host. IDs 1 and 7 are accepted without action, 6 opens
     * settings with request code 2, 2 starts the new-folder dialog, and 4 starts a refresh. Any
     * other ID returns false so the host can handle it.
     */
    @Override
    public boolean optionMenuSelect(int optionID) {
        boolean handled = true;
        switch (optionID) {
        case 1:
        case 7:
            break;
        case 6:
            Intent intent = new Intent(mActivity, FileSettingActivity.class);
            startActivityForResult(intent, 2);
            break;
        case 2:
            prepareAddDir();
            break;
        case 4:
            mRefreshListView.setRefreshing();
            break;
        default:
            // unknown option ID
            handled = false;
            break;
        }
        return handled;
    }

    /**
     * Pre-fills the default folder name fully selected, so typing replaces it. Done on the
     * keyboard, or an Enter key-down, runs the same check as the OK button and closes the dialog
     * only when a request was sent.
     */
    public void prepareAddDir() {
        View dialogview = LayoutInflater.from(mActivity).inflate(R.layout.dialog, null);

        TextView textview = (TextView) dialogview.findViewById(R.id.TextView_PROM);
        textview.setText(getResources().getString(R.string.File_PleaseInputFT));

        mEditText = (EditText) dialogview.findViewById(R.id.EditText_PROM);

        mEditText.setHint(R.string.File_newFolderTitle);
        String fileText = getResources().getString(R.string.File_newFolder);
        mEditText.setText(fileText);
        mEditText.setSelection(0, fileText.length());
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || 
                        (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && 
                                (event.getAction() == KeyEvent.ACTION_DOWN))) {
                    boolean bResult=disposeNewFolder();
                    if(bResult&&myAlertDiagCom!=null){
                        myAlertDiagCom.finish();
                    }
                    Util.hideInputKeyboard(mActivity);
                    return true;
                }
                return false;
            }
        });
        mEditText.setOnDragListener(editEDragListener);
        Util.showInputMethod(mActivity, mHandler, mEditText);
        showAlertDiagCom(R.string.File_newFolder, 0, android.R.string.ok, android.R.string.cancel,
                dialogview, newFolderOkListener, null);
    }

    /**
     * Looks for an exact, case-sensitive match of the name against every row, files included; an
     * empty or null list gives false.
     */
    private boolean isFolderExist(String value) {
        boolean result = false;
        if (mDataSource != null && mDataSource.size() > 0) {
            for (NetFileListItem item : mDataSource) {
                String name = item.getText();
                if (name.equals(value)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Checks in order: empty after trimming, longer than 255 bytes, invalid characters, already
     * present in the list. Only when all pass is mkdir sent for the current folder and true
     * returned. Bytes use the platform charset, so under UTF-8 a 100-character name of 3-byte
     * characters is 300 bytes and is rejected. The folder itself appears later, through
     * MSG_ADD_DIRECTORY_SUCCESS.
     */
    private boolean disposeNewFolder() {
        boolean result=false;
        boolean bResult=false;
        String value = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            String str = getActivity().getResources().getString(R.string.DirName_empty);
            Util.ToastFactory.getToast(mActivity,str);
        } else {
            int byteLength = value.getBytes().length;
            if (byteLength > 255) {
                Util.ToastFactory.getToast(mActivity,R.string.File_NameTooLong);
            } else {
                boolean bIsCorrectValue = FileStr.isCorrectPath(value);
                if (!bIsCorrectValue) {
                    String str = getActivity().getResources().getString(R.string.File_NameError)+ "(\\:*?\"<>|/)";
                    Util.ToastFactory.getToast(mActivity,str);
                } else {
                    boolean bIsFolderExit=isFolderExist(value);
                    if(bIsFolderExit){
                        Util.ToastFactory.getToast(mActivity,R.string.File_file_name_exist);
                    }else if (bIsCorrectValue && byteLength <= 255) {
                        mNetDiskAccount.mkdir(mNetDiskAccount.getCurrentDir(), value);
                        bResult=true;
                    }
                    result=bResult;
                }
            }
        }
        return result;
    }

    private DialogInterface.OnClickListener newFolderOkListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // The check result is passed to Util.setDialogDismiss together with the dialog.
            boolean bResult=disposeNewFolder();
            Util.setDialogDismiss(dialog, bResult);
        }
    };

    /**
     * Keeps one dialog at a time: any earlier one is finished before the new one is built. Callers
     * pass 0 for a message or button they do not use.
     */
    private void showAlertDiagCom(int tID, int mID, int btnPID, int btnNID,
            View view,
            DialogInterface.OnClickListener onPosListener,
            DialogInterface.OnClickListener onNegListener) {
        if (myAlertDiagCom != null) {
            myAlertDiagCom.finish();
        }

        myAlertDiagCom = new AlertDiagCom(mActivity);
        myAlertDiagCom.setInfo(tID, mID, btnPID, btnNID);
        myAlertDiagCom.setView(view);
        myAlertDiagCom.setBtn(onPosListener, onNegListener);
        myAlertDiagCom.show();
    }

    /**
     * Shows the login view. It clears the login flag, hides the list and the menu items, and wires
     * the login button to try only when the network is up. It also resets the account's current
     * folder and stops any refresh spinner.
     */
    private void showLoginUi(boolean isError) {
        mIsNetUserLogin = false;
        mNetFileDetailLayout.setVisibility(View.GONE);
        mLoginViewStub.setVisibility(View.VISIBLE);
        showMenu(false);
        mLoginBtn = (Button) mView.findViewById(R.id.netdisk_login_btn);
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetAvailable(mActivity)) {
                    mNetDiskAccount.login();
                } else {
                    Util.ToastFactory.getToast(mActivity,R.string.no_network);
                }
            }
        });

        if (mNetDiskAccount != null) {
            mNetDiskAccount.resetCurrentDir();
        }

        if (mRefreshListView != null) {
            mRefreshListView.onRefreshComplete();
        }

        mLoginIcon = (ImageView) mView.findViewById(R.id.netdisk_login_icon);
        mLoginTipsTv = (TextView) mView.findViewById(R.id.netdisk_login_tips);

        // On error, the button is hidden and the whole message is colored. Otherwise three tip
        // strings are joined and the spans follow running offsets: lengths 4, 6 and 5 color
        // characters 4 to 10 and 10 to 15, leaving the first part unstyled.
        if (isError) {
            mLoginIcon.setImageResource(R.drawable.netdisk_login_err_icon);
            mLoginBtn.setVisibility(View.GONE);
            String err = mActivity.getResources().getString(R.string.netdisk_login_tip_err);
            int start = 0;
            int end = err.length();
            Spannable word = new SpannableString(err);
            word.setSpan(new ForegroundColorSpan(Color.parseColor("#e51c23")),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mLoginTipsTv.setText(word);
        } else {
            SpannableStringBuilder word = new SpannableStringBuilder();
            String one = mActivity.getResources().getString(R.string.netdisk_login_tip1);
            String two = mActivity.getResources().getString(R.string.netdisk_login_tip2);
            String three = mActivity.getResources().getString(R.string.netdisk_login_tip3);

            word.append(one);
            int end = one.length();
            int start = end;
            word.append(two);
            end += two.length();
            word.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#ff9800")),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            word.append(three);
            start = end;
            end += three.length();
            word.setSpan(new ForegroundColorSpan(Color.GRAY), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mLoginTipsTv.setText(word);

            mLoginIcon.setImageResource(R.drawable.netdisk_login_icon);
            mLoginBtn.setVisibility(View.VISIBLE);
        }
        showMenu(false);
    }

    private void showFileUi() {
        mLoginViewStub.setVisibility(View.GONE);
        mNetFileDetailLayout.setVisibility(View.VISIBLE);
    }

    public boolean getIsNetUserLogin() {
        return mIsNetUserLogin;
    }
    
    /**
     * Compares the logged-in user with the name stored in the netUser preferences; an empty stored
     * name counts as different. On a change, a background thread clears the download and upload
     * tables, stores the new name and broadcasts update_account.
     */
    private void checkAccount() {
        final String userName = mNetDiskAccount.getUserName();
        final SharedPreferences sp = mActivity.getSharedPreferences("netUser", 0);
        String name = sp.getString("userName", "");
        if (!name.equals(userName)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DbHelper.getInstance().getAppDao().deleteDownloadTable();
                    DbHelper.getInstance().getAppDao().deleteUploadTable();
                    sp.edit().putString("userName", userName).commit();
                    mActivity.sendBroadcast(new Intent("update_account", null));
                }
            }).start();
        }
    }

    /**
     * No network, or no saved login, shows the login view. With a saved login, the list view is
     * shown and login is called again; its MSG_LOGIN_SUCCESS reply is what fetches the folder.
     */
    private void checkLogin() {
        if (NetUtil.isNetAvailable(mActivity)) {
            if (!mNetDiskAccount.isLogin()) {
                showLoginUi(false);
            } else {
                showFileUi();
                mNetDiskAccount.login();
            }
        } else {
            showLoginUi(false);
        }
    }

    private void initLoginView() {
        mLoginViewStub = mView.findViewById(R.id.netdiskLoginViewStub);
        mNetFileDetailLayout = (LinearLayout) mView
                .findViewById(R.id.netdisk_file_detail_main_layout);
    }

    /**
     * Uses the menu items cached by the last onPrepareOptionsMenu; items not yet found are null
     * and are skipped by setMenuItemVisible.
     */
    private void showMenu(boolean show) {
        setMenuItemVisible(mMenuNewFolder, show);
        setMenuItemVisible(mMenuRefresh, show);
        setMenuItemVisible(mMenuTransmit, show);
        setMenuItemVisible(mMenuInfo, show);
        setMenuItemVisible(mMenuExit, show);
        setMenuItemVisible(mMenuCancel, show);
        setMenuItemVisible(mMenuPaste, show);
    }

    private MenuItem mMenuNewFolder;
    private MenuItem mMenuRefresh;
    private MenuItem mMenuTransmit;
    private MenuItem mMenuInfo;
    private MenuItem mMenuExit;
    private MenuItem mMenuCancel;
    private MenuItem mMenuPaste;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The network menu is inflated only in network mode and outside multi-select; the cast
        // requires the host to be FileBrowserMain.
        if (((FileBrowserMain) (Activity) mActivity).isNetWorkMode()&&!bIsSelMode) {
            inflater.inflate(R.menu.network_menu, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mActivity != null
                && ((FileBrowserMain) (Activity) mActivity).isNetWorkMode()) {
            switch (item.getItemId()) {
            // The up arrow either goes one folder up or leaves multi-select, as upLevel decides.
            case android.R.id.home:
                upLevel();
                return true;
            case R.id.network_menu_newfolder:
                prepareAddDir();
                return true;
            case R.id.network_menu_cancel:
                // When the host was opened to pick a download folder, cancel closes it; otherwise
                // cancel leaves the paste-target state.
                if (FileGlobal.bISGETDOWNLOADPATH) {
                    mActivity.finish();
                } else {
                    enterMutilOperationState(false);
                }

                return true;
            case R.id.network_menu_paste:
                preparePaste();
                return true;
            case R.id.network_menu_refresh:
                if (mRefreshListView != null) {
                    mRefreshListView.setRefreshing();
                }
                return true;
            case R.id.network_menu_transmit:
                startActivity(new Intent(getActivity(), TransmitHistoryActivity.class));
                return true;
            case R.id.network_menu_info:
                // The account fills mSpaceInfo and answers with MSG_GET_SPACE_INFO or
                // MSG_GET_SPACE_INFO_FAILED.
                mNetDiskAccount.getSpaceInfo(mSpaceInfo);
                return true;
            case R.id.network_menu_exit:
                mNetDiskAccount.logOut();
                return true;
            default:
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void setMenuItemEnable(MenuItem item, boolean enable) {
        if (item != null) {
            item.setEnabled(enable);
        }
    }

    private void setMenuItemVisible(MenuItem item, boolean visible) {
        if (item != null) {
            item.setVisible(visible);
        }
    }

    /**
     * Caches the items for showMenu and shows them all only after login. It disables paste when
     * the clipboard holds cloud items, and shows cancel and paste only in the paste-target state
     * while logged in.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (mActivity != null
                && ((FileBrowserMain) (Activity) mActivity).isNetWorkMode()) {
            mMenuNewFolder = menu.findItem(R.id.network_menu_newfolder);
            mMenuRefresh = menu.findItem(R.id.network_menu_refresh);
            mMenuTransmit = menu.findItem(R.id.network_menu_transmit);
            mMenuInfo = menu.findItem(R.id.network_menu_info);
            mMenuExit = menu.findItem(R.id.network_menu_exit);
            mMenuCancel = menu.findItem(R.id.network_menu_cancel);
            mMenuPaste = menu.findItem(R.id.network_menu_paste);
            showMenu(mIsNetUserLogin);

            if (isFromNetCard()) {
                setMenuItemEnable(mMenuPaste, false);
            } else {
                setMenuItemEnable(mMenuPaste, true);
            }

            if (bIsMultiOperationState && mIsNetUserLogin) {
                setMenuItemVisible(mMenuCancel, true);
                setMenuItemVisible(mMenuPaste, true);
            } else {
                setMenuItemVisible(mMenuCancel, false);
                setMenuItemVisible(mMenuPaste, false);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * While the welcome preference is set, hides the bottom bar and shows the welcome layer. Its
     * button clears the preference and brings the bar back, and showFileList holds the bar back
     * until then.
     */
    private void showWelcomePage() {
        if (FileSharedPreference.getNetdiskWelcomePage(mActivity)) {
            hideBottomBar();
            mWelcomePageViewStub = mView.findViewById(R.id.netdiskWelcomePageViewStub);

            if (mWelcomePageViewStub != null) {
                mWelcomePageViewStub.setVisibility(View.VISIBLE);
            }

            mWelcomePageOk = (Button) mView.findViewById(R.id.netdisk_welcome_page_btn);

            if (mWelcomePageOk != null) {
                mWelcomePageOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LinearLayout ll =(LinearLayout) mView.findViewById(R.id.netdisk_welcome_page_layout);
                        
                        if( ll != null){
                            ll.setVisibility(View.GONE);
                        }
                        
                        if (mWelcomePageViewStub != null) {
                            mWelcomePageViewStub.setVisibility(View.GONE);
                        }
                        FileSharedPreference.setNetdiskWelcomePage(mActivity, false);
                        showBottomBar();
                    }
                });
            }
        }
    }

    private ActionBar mActionBar;

    private void hideBottomBar() {
        if (mActionBar == null) {
            mActionBar = mActivity.getActionBar();
        }
        mActionBar.setOptionMenuVisibility(2,false);
    }

    private void showBottomBar() {
        if (mActionBar == null) {
            mActionBar = mActivity.getActionBar();
        }
        mActionBar.setOptionMenuVisibility(2,true);
    }

    /**
     * Pulling the list refetches the current folder, and registering the inner list for context
     * menus is what routes a long press to intoMultiSelMode. The local-storage breadcrumb button
     * and its icon are hidden; the bar shows only the cloud path.
     */
    private void initComView() {
        mRefreshListView = (PullToRefreshListView) mView
                .findViewById(R.id.netdisk_file_detail_list);
        mRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        browserTo(mNetDiskAccount.getCurrentDir());
                    }
                });
        ListView actualListView = mRefreshListView.getRefreshableView();
        registerForContextMenu(actualListView);
        actualListView.setOnItemClickListener(onListViewItemClickListener);
        actualListView.setAdapter(mNetFileListAdapter);

        mButtonBarViewStub = mView.findViewById(R.id.buttonbarViewStub);

        TextView tv = (TextView) mView.findViewById(R.id.dirbtnlocal);
        if (tv != null) {
            tv.setVisibility(View.GONE);
        }
        ImageView iv = (ImageView) mView.findViewById(R.id.dirbtnimagelocal);
        if (iv != null) {
            iv.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves the paste-target state, then hands the clipboard items to the service for upload into
     * the current folder; the list refreshes when upload_file_success arrives.
     */
    private void preparePaste() {
        enterMutilOperationState(false);
        mService.batchUpload(FileGlobal.mCLIPBOARDLIST,
                mNetDiskAccount.getCurrentDir(), true);
    }

    /**
     * Checks only the first clipboard item: a non-null cloud file id marks the clipboard as taken
     * from this drive.
     */
    private boolean isFromNetCard() {
        return FileGlobal.mCLIPBOARDLIST.size() > 0
                && FileGlobal.mCLIPBOARDLIST.get(0).getNetFileId() != null;
    }

    /**
     * Warns when a paste target is being chosen with cloud items on the clipboard.
     */
    private void updateMultiPasteView(boolean bIsSelDir) {
        if (bIsSelDir && isFromNetCard()) {
            Toast.makeText(mActivity, R.string.netdisk_not_support_copy_internal, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With true, asks the host to return home in folder-select mode, cutting when
     * FileGlobal.bISCUT is set and copying otherwise; with false, leaves that mode.
     */
    private void enterMutilOperationState(boolean bEnter) {
        if (bEnter) {
            FileGlobal.fbOpeMode opeMode = FileGlobal.fbOpeMode.OPE_COPY;

            if (FileGlobal.bISCUT) {
                opeMode = FileGlobal.fbOpeMode.OPE_CUT;
            }
            mFileBrowserInterface.OnBackToHomeSelDirMode(true, true, false, opeMode);
        } else {
            mFileBrowserInterface.OnBackToHomeSelDirMode(false, false, false, FileGlobal.fbOpeMode.OPE_COPY);
        }
    }

    @Override
    public void enterSelDirMode(boolean bIsSelDir, FileGlobal.fbOpeMode ope) {
        bIsSelDirMode = bIsSelDir;

        updateMultiPasteView(bIsSelDir);

        updateMutilOperationState(bIsSelDir);
    }

    /**
     * Sets the paste-target flag and rebuilds the menu, so that cancel and paste appear or
     * disappear.
     */
    private void updateMutilOperationState(boolean bEnable) {
        if (bEnable) {
            bIsMultiOperationState = true;
        } else {
            bIsMultiOperationState = false;
        }
        
        if (mActivity != null) {
            mActivity.invalidateOptionsMenu();
        }
    }

    /**
     * Clones each selected item onto the shared clipboard, replacing what was there. An exception
     * stops the copy silently, keeping the items added so far, and the target-folder state is
     * entered either way.
     */
    private void prepareClipBoardList() {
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
        enterMutilOperationState(true);
    }

    private HorizontalScrollView mDirButton;
    private TextView mSubDirText[];
    private ImageView mSubDirImage[];
    private int mSelPosition;

    /**
     * Runs its body once: the stub reference is cleared at the end, so later calls return early
     * and keep the seven cached breadcrumb buttons.
     */
    private void initButtonBarView() {
        if (mButtonBarViewStub != null) {
            mButtonBarViewStub.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        mDirButton = (HorizontalScrollView) mView.findViewById(R.id.dirPosbutton);
        mSubDirText = new TextView[] {
                (TextView) mView.findViewById(R.id.dirbtn1),
                (TextView) mView.findViewById(R.id.dirbtn2),
                (TextView) mView.findViewById(R.id.dirbtn3),
                (TextView) mView.findViewById(R.id.dirbtn4),
                (TextView) mView.findViewById(R.id.dirbtn5),
                (TextView) mView.findViewById(R.id.dirbtn6),
                (TextView) mView.findViewById(R.id.dirbtn7) };
        mSubDirImage = new ImageView[] {
                (ImageView) mView.findViewById(R.id.dirbtnimage1),
                (ImageView) mView.findViewById(R.id.dirbtnimage2),
                (ImageView) mView.findViewById(R.id.dirbtnimage3),
                (ImageView) mView.findViewById(R.id.dirbtnimage4),
                (ImageView) mView.findViewById(R.id.dirbtnimage5),
                (ImageView) mView.findViewById(R.id.dirbtnimage6),
                (ImageView) mView.findViewById(R.id.dirbtnimage7) };

        int itemsSize = mSubDirText.length;
        for (int i = 0; i < itemsSize; i++) {
            mSubDirText[i].setOnClickListener(subDirButtonListener);
        }
        mButtonBarViewStub = null;
    }

    /**
     * Browses to the parent id of the account's current folder; at the root it only shows a toast.
     */
    private void backToLastDir() {
        if (mNetDiskAccount != null) {
            if (!mNetDiskAccount.isRootDir()) {
                NetFileListItem item = mNetDiskAccount.getCurrentDirInfo();
                if (item != null) {
                    String parentId = item.getParentId();
                    browserTo(parentId);
                }
            } else {
                Toast.makeText(getActivity(), "root",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void deleteFromKeyDel() {
        if (bIsSelMode && mCheckedCount > 0) {
            // ID 8 is the delete operation in OnMultiOpeClick.
            OnMultiOpeClick(8);
        }
    }

    public boolean isSelMode() {
        return bIsSelMode;
    }

    /**
     * Returns true when the back action was handled here, by leaving multi-select or moving up one
     * folder. It returns false when detached, not logged in or already at the root, leaving the
     * host to handle it.
     */
    @Override
    public boolean upLevel() {
        boolean result = true;
        if (mActivity == null|| bIsAttached == false) {
            return false;
        } else if (bIsSelMode) {
            bIsSelMode = false;
            selAllList(false);
            outMultiSelMode(true);
            mCheckedCount = 0;
            mNetFileListAdapter.setIsMulSelect(bIsSelMode);
            mNetFileListAdapter.notifyDataSetChanged();
        } else {
            if (mNetDiskAccount.isLogin()) {
                if (mNetDiskAccount.isRootDir()) {
                    result = false;
                } else {                 
                    backToLastDir();                   
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Requests the list for a folder id, and is skipped while another fetch is pending. The
     * spinner starts without firing the refresh listener, which would call back into this method.
     * The reply arrives as MSG_FILE_LIST_READY or MSG_FILE_LIST_GET_FAILED; without a login, the
     * login view is shown instead.
     */
    private void browserTo(String id) {
        if (mNetDiskAccount == null || mIsGetingNetFiles) {
            return;
        }
        mRefreshListView.setRefreshingWithoutCallback();
        if (mNetDiskAccount.isLogin()) {
            mNetDiskAccount.getFileList(mDataSource, id);
            mIsGetingNetFiles = true;
        } else {
            showLoginUi(false);
        }
    }

    private void browseTo(NetFileListItem dst, int pos) {
        if (dst != null) {
            if (dst.getIsDir()) {
                browserTo(dst.getNetFileId());
            } else {
                openFile();
            }
        }
    }

    /**
     * Rebuilds the breadcrumb list for a folder, then redraws the buttons.
     */
    private void showSubDir(NetFileListItem dst, int dirPos) {
        subDirListPrepare(dst, dirPos);
        showSubDirBtnTitle();
    }

    private int mSelPostion = -1;
    /**
     * Breadcrumb levels, from the current folder at index 0 back to the drive root at the end.
     */
    private List<subDirPara> mSubDirList = new ArrayList<subDirPara>();

    /**
     * A null folder does nothing. Otherwise one entry is built per path level by cutting the last
     * segment until none is left. With drive label M, parent path /a/ and name b, the path /M/a/b
     * gives /M/a/b, /M/a and /M, stopping when the last slash is at index 0. Each entry starts
     * with the current folder's id; entries shared with the previous list, matched from the root
     * end, then take the previous id and selPos.
     */
    private void subDirListPrepare(NetFileListItem dst, int dirPos) {
        if (dst != null) {
            String path;
            if ("".equals(dst.getParentPath())) {
                path = "/" + getString(R.string.netdisk_my);
            } else {
                path = "/" + getString(R.string.netdisk_my)
                        + dst.getParentPath() + dst.getText();
            }
            List<subDirPara> previousDirList = mSubDirList;

            mSubDirList = new ArrayList<subDirPara>();
            while (true) {
                subDirPara tmp = new subDirPara();
                tmp.path = path;
                tmp.id = dst.getNetFileId();
                tmp.selPos = 0;
                mSubDirList.add(tmp);
                if (path.equals("/")) {
                    break;
                }
                int pos = path.lastIndexOf('/');
                if (pos <= 0) {
                    break;
                }
                path = path.substring(0, pos);
            }

            int itemSize;
            if (mSubDirList.size() < previousDirList.size()) {
                itemSize = mSubDirList.size();
            } else {
                itemSize = previousDirList.size();
            }
            if (itemSize > 0) {
                for (int i = 0; i < itemSize; i++) {
                    subDirPara itemNew = mSubDirList.get(mSubDirList.size() - i
                            - 1);
                    subDirPara itemOld = previousDirList.get(previousDirList
                            .size()
                            - i - 1);
                    itemNew.selPos = itemOld.selPos;
                    itemNew.id = itemOld.id;
                }
            }

            // When the path grew by at least one level, the parent level takes mSelPosition, which
            // is then reset.
            if (mSubDirList.size() > previousDirList.size()
                    && mSubDirList.size() > 1) {
                mSubDirList.get(1).selPos = mSelPosition;
                mSelPosition = 0;
            } 
        }
    }

    /**
     * With up to seven levels, button i shows entry size-1-i, so button 0 is the root and the last
     * used button is the current folder. That button is styled and focused so the scroll view
     * brings it into view, and unused buttons are hidden. Deeper paths show the seven entries
     * nearest the current folder in the same order, with button 6 as the current one.
     */
    private void showSubDirBtnTitle() {
        initButtonBarView();
        String subDir = null;
        HorizontalScrollView dirPosScrollView = (HorizontalScrollView) mView
                .findViewById(R.id.dirPosbutton);
        if (mSubDirList.size() <= 7) {
            int itemsSize = mSubDirList.size();
            for (int i = 0; i < itemsSize; i++) {
                String path = mSubDirList.get(mSubDirList.size() - 1 - i).path;
                // Mount paths are labelled as internal or external storage, depending on whether
                // the eMMC path equals /mnt/sdcard; other paths show their last segment.
                if (FileStr.isMountPath(path)) {
                    if (Util.getEmmcPath().equals("/mnt/sdcard")) {
                        if (path.equals(FileGlobal.sROOTFOLDER)) {
                            subDir = getString(R.string.File_NativeMMC);
                        } else if (path.equals(FileGlobal.sROOTFOLDER2)) {
                            subDir = getString(R.string.File_ExternelMMC);
                        } else if (path.equals(FileGlobal.sROOTOTGPATH)) {
                            subDir = getString(R.string.File_ExternelMMC) + "1";
                        } else if (path.equals(FileGlobal.sROOTOTGPATH2)) {
                            subDir = getString(R.string.File_ExternelMMC) + "2";
                        }
                    } else {
                        if (path.equals(FileGlobal.sROOTFOLDER)) {
                            subDir = getString(R.string.File_ExternelMMC);
                        } else if (path.equals(FileGlobal.sROOTFOLDER2)) {
                            subDir = getString(R.string.File_NativeMMC);
                        } else if (path.equals(FileGlobal.sROOTOTGPATH)) {
                            subDir = getString(R.string.File_ExternelMMC) + "1";
                        } else if (path.equals(FileGlobal.sROOTOTGPATH2)) {
                            subDir = getString(R.string.File_ExternelMMC) + "2";
                        }
                    }
                } else {
                    subDir = path.substring(path.lastIndexOf('/') + 1,
                            path.length());
                }
                mSubDirText[i].setText(subDir);
                setTextColor(mSubDirText[i], R.drawable.subbutton_text_bg);
                mSubDirText[i].setVisibility(View.VISIBLE);
                mSubDirImage[i].setVisibility(View.VISIBLE);
                // The tag is the slot index, which the breadcrumb click listener maps back to a
                // list entry.
                mSubDirText[i].setTag(i);
            }
            if (mSubDirList.size() >= 1) {
                dirPosScrollView.requestChildFocus(mSubDirText[mSubDirList
                        .size() - 1],
                        mSubDirText[mSubDirList.size() - 1]);
                setTextColor(mSubDirText[mSubDirList.size() - 1],
                        R.drawable.subbutton_text_current_bg);
            }
            for (int i = mSubDirList.size(); i < 7; i++) {
                mSubDirText[i].setVisibility(View.GONE);
                mSubDirImage[i].setVisibility(View.GONE);
            }
        } else {
            for (int i = 0; i < 7; i++) {
                String path = mSubDirList.get(i).path;
                subDir = path.substring(path.lastIndexOf('/') + 1, path.length());
                mSubDirText[7 - i - 1].setText(subDir);
                mSubDirText[7 - i - 1].setVisibility(View.VISIBLE);
                mSubDirImage[7 - i - 1].setVisibility(View.VISIBLE);
                mSubDirText[i].setTag(mSubDirList.size() - 7 + i);
                setTextColor(mSubDirText[7 - i - 1], R.drawable.subbutton_text_bg);
            }
            dirPosScrollView.requestChildFocus(mSubDirText[6], mSubDirText[6]);
            setTextColor(mSubDirText[6], R.drawable.subbutton_text_current_bg);
        }
    }

    /**
     * Loads a color state list from an XML resource; any failure leaves the text color unchanged.
     */
    private void setTextColor(TextView text, int res) {
        try {
            XmlPullParser parser = getResources().getXml(res);
            if (parser != null) {
                ColorStateList csl = ColorStateList
                        .createFromXml(getResources(), parser);
                if (csl != null) {
                    text.setTextColor(csl);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * One breadcrumb level: its full path, its folder id and a saved selection position.
     */
    private final class subDirPara {
        public String path;
        public String name;
        public String id;
        public int selPos;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        // On return to the screen, the current folder is refetched only with a network, a shown
        // list and no active selection.
        if (NetUtil.isNetAvailable(mActivity) && mIsNetUserLogin&&!bIsSelMode) {
            browserTo(mNetDiskAccount.getCurrentDir());
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Undoes the receiver registration and the service binding made in onCreate, tying both to
        // the fragment's lifetime rather than the view's.
        unRegisterBroadcastReceiver();
        unBindDownloadService();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here on, the handler ignores messages.
        bIsAttached = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void updateFileList() {
    }

    @Override
    public FileGlobal.fTypeMode getMode() {
        return null;
    }

    @Override
    public void setMode(FileGlobal.fTypeMode mode) {
    }

    @Override
    public void updataFileList(FileGlobal.fTypeMode mode, HomeListItem homeListItem) {
        // When the host switches to the cloud tab, login is checked again unless a selection is
        // active.
        if (bIsAttached && mode == FileGlobal.fTypeMode.FB_NET && !bIsSelMode) {
            checkLogin();
        }
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean getIsUnZiping() {
        return false;
    }

    /**
     * A non-negative argument copies just that row; a negative one copies every selected row. The
     * clones go into FileGlobal.mSELFILELIST, with matching indexes in mSELFILEPOS that the rename
     * reply uses. Any exception stops the copy silently.
     */
    private void prepareSelList(int listSize) {
        FileGlobal.mSELFILELIST.clear();
        FileGlobal.mSELFILEPOS.clear();
        try {
            if (listSize >= 0) {
                ListItem oldItem = mDataSource.get(listSize);
                ListItem newItem = (ListItem) oldItem.clone();
                FileGlobal.mSELFILELIST.add(newItem);
                FileGlobal.mSELFILEPOS.add(listSize);
            } else {
                int itemsSize = mDataSource.size();
                for (int i = 0; i < itemsSize; i++) {
                    if (mDataSource.get(i).isSelectable()) {
                        ListItem oldItem = mDataSource.get(i);
                        ListItem newItem = (ListItem) oldItem.clone();
                        FileGlobal.mSELFILELIST.add(newItem);
                        FileGlobal.mSELFILEPOS.add(i);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void OnMultiOpeClick(int opeID) {
        // The selection is copied before outMultiSelMode clears every row flag; in the other order
        // the shared list would be empty.
        if (bIsSelMode) {
            prepareSelList(-1);
        }
        outMultiSelMode(true);
        // ID 8 asks to delete, 9 copies to the clipboard, 14 renames and 15 shows attributes; any
        // other ID only leaves multi-select.
        switch (opeID) {
        case 8:
            deleteAsk();
            break;
        case 9:
            prepareClipBoardList();
            break;
        case 14:
            prepareRename();
            break;
        case 15:
            prepareAttr();
            break;
        }
        
    }

    /**
     * Shows attributes only when exactly one item is selected. Folders hide the size line and
     * files show it, and the path line is the item's parent path followed by its name.
     */
    public void prepareAttr() {
        mDialogview = LayoutInflater.from(mActivity).inflate(R.layout.attribute_dlg, null);
        String showFileType = getString(R.string.File_AttrFile);

        if (FileGlobal.mSELFILELIST.size() == 1) {
            NetFileListItem item = (NetFileListItem) FileGlobal.mSELFILELIST
                    .get(0);
            if (FileGlobal.mSELFILELIST.get(0).getIsDir()) {
                showFileType = getString(R.string.File_AttrFolder);
                ((TextView) mDialogview.findViewById(R.id.attribute_size))
                        .setVisibility(View.GONE);
            } else {
                showFileType = getString(R.string.File_AttrFile);
                TextView sizeTv = (TextView) mDialogview
                        .findViewById(R.id.attribute_size);
                sizeTv.setVisibility(View.VISIBLE);
                String showFileSize = new String(getString(R.string.File_AttrSize) + " " + FileStr.getFileSizeStr(mActivity, item.getSize()));
                sizeTv.setText(showFileSize);
            }
            ((TextView) mDialogview.findViewById(R.id.attribute_type))
                    .setText(showFileType);
            String showFileTime = new String(
                    getString(R.string.File_AttrTime) + " "
                            + item.getModifyTime());
            ((TextView) mDialogview.findViewById(R.id.attribute_time))
                    .setText(showFileTime);
            String filePath = getString(R.string.File_AttrPath) + " ";
            if (!TextUtils.isEmpty(filePath)) {
                TextView textview = (TextView) mDialogview
                        .findViewById(R.id.attribute_path);
                filePath = filePath + item.getParentPath() + item.getText();
                textview.setText(filePath);
            } else {
                ((TextView) mDialogview.findViewById(R.id.attribute_path))
                        .setVisibility(View.GONE);
            }
            showAlertDiagCom(R.string.File_attr, 0, android.R.string.ok, 0,
                    mDialogview, attributeOkListener, null);
        }
    }

    private DialogInterface.OnClickListener attributeOkListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            mDialogview = null;
        }
    };

    /**
     * A confirmation with no custom view, whose OK and cancel label IDs come from Util.
     */
    private void deleteAsk() {
        int posBtnId = Util.getOkId();
        int negBtnId = Util.getCancelId();
        
        View view = null;
        int titleId = R.string.File_deleteaskTitle;
        int msgId = R.string.File_deleteaskCon;
        
        showAlertDiagCom(titleId, msgId, posBtnId, negBtnId, view, deleteOkListener, deleteCancelListener);
    }

    /**
     * Cancelling leaves the copied selection in FileGlobal and sends nothing.
     */
    private DialogInterface.OnClickListener deleteCancelListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    /**
     * Ends multi-select again without redrawing the rows, then sends the delete; results come back
     * as MSG_DELETE_SUCCESS or MSG_DELETE_FAILED.
     */
    private DialogInterface.OnClickListener deleteOkListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            outMultiSelMode(false);
            prepareDelete();
        }
    };

    /**
     * Copies the shared selection into a new list before handing it to the account.
     */
    private void prepareDelete() {
        if (FileGlobal.mSELFILELIST != null && FileGlobal.mSELFILELIST.size() > 0) {
            if (mNetDiskAccount != null) {
                List<ListItem> list = new ArrayList<>();
                for (int i = 0; i < FileGlobal.mSELFILELIST.size(); i++) {
                    list.add(FileGlobal.mSELFILELIST.get(i));
                }
                mNetDiskAccount.delete(list);
            }
        }
    }

    /**
     * The last name submitted for rename; MSG_RENAME_SUCCESS writes it into the row.
     */
    private String mRenameStr;

    /**
     * Pre-fills the first selected item's name with only the part before the extension selected,
     * so report.pdf selects report. Keyboard done, or an Enter key-down, runs the same check as OK
     * and closes the dialog only when it passes.
     */
    private void prepareRename() {
        View dialogview = LayoutInflater.from(mActivity).inflate(
                R.layout.dialog, null);
        TextView textview = (TextView) dialogview
                .findViewById(R.id.TextView_PROM);
        textview.setVisibility(View.GONE);
        if (FileGlobal.mSELFILELIST != null
                && FileGlobal.mSELFILELIST.size() > 0) {
            mEditText = (EditText) dialogview.findViewById(R.id.EditText_PROM);
            mEditText.setText(FileGlobal.mSELFILELIST.get(0).getText());
            mEditText.setSelection(0,
                    FileStr.getFileNameNoExt(FileGlobal.mSELFILELIST.get(0).getText())
                            .length());
            mEditText.setOnDragListener(editEDragListener);
            mEditText
                    .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId,
                                KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE
                                    || (event != null
                                            && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event
                                            .getAction() == KeyEvent.ACTION_DOWN))) {
                                boolean bResult=disposeRenameOk(false);
                                if(bResult&&myAlertDiagCom!=null){
                                    myAlertDiagCom.finish();
                                }
                                Util.hideInputKeyboard(mActivity);
                                return true;
                            }
                            return false;
                        }
                    });
            Util.showInputMethod(mActivity, mHandler, mEditText);
            showAlertDiagCom(R.string.File_rename, 0, android.R.string.ok,
                    android.R.string.cancel, dialogview, renameOkListener, null);
        }
    }

    private DialogInterface.OnClickListener renameOkListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            boolean bResult=disposeRenameOk(false);
            Util.setDialogDismiss(dialog, bResult);
        }
    };

    /**
     * Used by the extension-change confirmation. It reruns the check with the extension warning
     * turned off, reading the rename field still held in mEditText.
     */
    private DialogInterface.OnClickListener fileExtChangeOkListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            boolean bResult=disposeRenameOk(true);
            Util.setDialogDismiss(dialog, bResult);
        }
    };

    /**
     * Checks in order: empty name, extension change, invalid characters, more than 255 bytes. The
     * extension check applies only when not yet confirmed; it opens a confirm dialog and returns
     * false. Once all checks pass the result is true, and the rename is sent unless the item id
     * parses to a negative number, which only shows a system-folder toast.
     */
    private boolean disposeRenameOk(boolean bExtAlert) {
        boolean result=false;
        String value = mEditText.getText().toString().trim();
        mRenameStr = value;
        // Multi-select is left before validation, so a rejected name does not return the user to
        // the selection.
        outMultiSelMode(true);
        if (TextUtils.isEmpty(value)) {
            String str = getActivity().getResources().getString(R.string.FileName_empty);
            Util.ToastFactory.getToast(mActivity,str);
        } else if (!bExtAlert && FileStr.isExtensionChange(mRenameStr,
                FileGlobal.mSELFILELIST.get(0).getText())) {
            showFileExtChangeAlert();
        } else {
            boolean bIsCorrectValue = FileStr
                    .isCorrectPath(value);
            if (!bIsCorrectValue) {
                String str = getActivity().getResources().getString(R.string.File_NameError)
                        + "(\\:*?\"<>|/)";
                Util.ToastFactory.getToast(mActivity,str);
            } else if (value.getBytes().length > 255) {
                Util.ToastFactory.getToast(mActivity,R.string.File_NameTooLong);
            } else {
                if (bIsCorrectValue && mNetDiskAccount != null) {
                    ListItem item = FileGlobal.mSELFILELIST.get(0);
                    if (item != null) {
                        int id = Integer.parseInt(item.getNetFileId());
                        if (id < 0) {
                            Toast.makeText(mActivity, R.string.netdisk_dont_rename_sysfolder, Toast.LENGTH_SHORT).show();
                        } else {
                            mNetDiskAccount.rename(
                                    item.getNetFileId(),
                                    mRenameStr);
                        }
                    }
                }
                result=true;
            }
        }
        return result;
    }

    private void showFileExtChangeAlert() {
        showAlertDiagCom(R.string.confirm_rename, R.string.msg_rename_ext,
                android.R.string.ok, android.R.string.cancel, null,
                fileExtChangeOkListener, null);
    }

    /**
     * ID 101 enters multi-select, 102 leaves it, and 103 toggles select-all the same way selAll
     * does.
     */
    @Override
    public void onPanelFunSelect(int funID) {
        switch (funID) {
        case 101:
            intoMultiSelMode();
            break;
        case 102:
            outMultiSelMode(true);
            break;
        case 103:
            if (mCheckedCount == mNetFileListAdapter.getCount()) {
                selAllList(false);
            } else {
                selAllList(true);
            }
            updateMultiView(true);
            mNetFileListAdapter.notifyDataSetChanged();
            break;
        }
    }
}
