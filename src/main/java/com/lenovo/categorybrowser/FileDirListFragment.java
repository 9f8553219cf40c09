/*
 * Builds the home list of a file browser: a fixed set of row views for the category view, up to
 * four storage roots and several tool entries, and routes clicks on them. Each row carries a
 * HomeListItem tag giving its mode and position, and one shared click listener reads that tag.
 * Storage and category rows change the selection and report it to the host activity through
 * BaseFragment.FileBrowserInterface. Tool rows start another activity or finish the host.
 * refreshListData rebuilds storage rows and enabled states on start and whenever the host or
 * selection mode asks, and a broadcast receiver kept registered between onStart and onStop
 * refreshes the account title.
 */
package com.lenovo.categorybrowser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.lenovo.FileBrowser.setting.FileSettingActivity;
import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.activities.FileBrowserMain;
import com.lenovo.FileBrowser.storageInfo.FileBrowserStorageInfoActivity;
import com.lenovo.common.ui.BaseFragment;
import com.lenovo.FileBrowser.common.LinearLayoutEx;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.Util;
import com.lenovo.keytransfer.activity.FilekeytransferMainActivity;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.ftp.FTPActivity;

import java.util.List;

public class FileDirListFragment extends Fragment {
	/**
	 * Mode of the currently selected row. It changes only when a storage, category or fallback row
	 * is clicked.
	 */
	private FileGlobal.fTypeMode mMode = FileGlobal.fTypeMode.FB_CARD;
    /**
     * Rows in layout order. Index 0 is category, 1 to 4 are native SD, external SD and two OTG
     * slots, and 5 to 11 match FileListType shifted by five.
     */
    private LinearLayoutEx[] mLinearLayoutEx;

	/**
	 * Index into mLinearLayoutEx of the highlighted row. Clicks on tool rows leave it unchanged.
	 */
	private int mSelPos = 0;
    /**
     * Tool entries in row order. Entry i is bound to mLinearLayoutEx[i+5], so FB_KEYTRANSFER maps
     * to row 5 and FB_SETTING (i=6) to row 11. Reordering this array means reordering the array
     * built in initCom.
     */
    static final FileGlobal.fTypeMode[] FileListType = { FileGlobal.fTypeMode.FB_KEYTRANSFER,
                                                  FileGlobal.fTypeMode.FB_FTP, FileGlobal.fTypeMode.FB_NET,
                                                  FileGlobal.fTypeMode.FB_STORAGEINFO,
                                                  FileGlobal.fTypeMode.FB_GLOBALSEARCH,
                                                         FileGlobal.fTypeMode.FB_QUIT ,
                                                         FileGlobal.fTypeMode.FB_SETTING};
	private boolean bIsFinishing = false;
    /**
     * Set true in onDetach and false again in onAttach.
     */
    private boolean bIsDetached = false;
    /**
     * When true, refreshListData disables the category row and most tool rows, so only storage
     * rows stay usable for picking a directory.
     */
    private boolean bIsSelDirMode = false;
    private Activity mActivity;
    private View mView;
    /**
     * Stays null if the host activity does not implement the interface (see onAttach).
     */
    private BaseFragment.FileBrowserInterface mFileBrowserInterface;
    private Toolbar mToolBar;
    private TextView mTitleTextView;
    private ImageView mSetImageView;
    private SharedPreferences  mSharedPreferences;
    private UpdateAccountBroadcastReceiver mUpdateAccountBroadcastReceiver = new UpdateAccountBroadcastReceiver();

    /**
     * A single listener for every row. It dispatches on the tag's mode rather than the view id, so
     * a row's behaviour follows whatever tag refreshListData or initCom last set on it.
     */
    private View.OnClickListener dirListViewItemClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v instanceof LinearLayoutEx) {
                HomeListItem myItem = (HomeListItem)v.getTag();
                FileGlobal.fTypeMode m = FileGlobal.fTypeMode.FB_CARD;
                FileGlobal.fTypeMode mode = myItem.getMode();
                // Storage rows hand their own item to the host, including its mount path. The
                // category and fallback branches pass null instead.
                if (Util.isInSdcardMode(mode)) {
                    mMode = myItem.getMode();
                    mSelPos = myItem.getPos();
                    setListItemBg();
                    mFileBrowserInterface.onHomeListSelected(mMode, myItem);
                }
                else if(mode==FileGlobal.fTypeMode.FB_CATEGORY)
                {
                    mMode = myItem.getMode();
                    mSelPos = myItem.getPos();
                    setListItemBg();
                    mFileBrowserInterface.onHomeListSelected(mMode, null);
                }
                else if(mode ==FileGlobal.fTypeMode.FB_FTP) {
                    Intent intent = new Intent(mActivity, FTPActivity.class);
                    startActivity(intent);
                }
                else if(mode ==FileGlobal.fTypeMode.FB_KEYTRANSFER) {
                    String strNativeSdPath = Util.getNativeSdCardPath(mActivity);
                    String strExternelSdPath= Util.getExternelSdCardPath(mActivity);
                    // Key transfer needs both the native and the external path to be non-empty.
                    // FileGlobal.bTest skips this check.
                    if((TextUtils.isEmpty(strNativeSdPath)||TextUtils.isEmpty(strExternelSdPath))&&!FileGlobal.bTest) {
                        Util.ToastFactory.getToast(mActivity,R.string.File_NoExternalStorage);
                        return;
                    }
                    Intent intent = new Intent(mActivity, FilekeytransferMainActivity.class);
                    startActivity(intent);
                }
                else if(mode==FileGlobal.fTypeMode.FB_STORAGEINFO) {
                    Intent intent = new Intent(mActivity, FileBrowserStorageInfoActivity.class);
                    startActivity(intent);
                }
                else if(mode==FileGlobal.fTypeMode.FB_QUIT) {
                    mActivity.finish();
                }
                else if(mode==FileGlobal.fTypeMode.FB_SETTING) {
                    Intent intent = new Intent(mActivity,  FileSettingActivity.class);
                    // Started from the activity rather than the fragment, so the result with
                    // request code 2 is delivered to the activity's onActivityResult.
                    mActivity.startActivityForResult(intent, 2);
                    // Analytics events are sent only when network use is allowed.
                    if(FileGlobal.bISCANCONNECTNET) {
                        AnalyticsTracker.getInstance().trackEvent(Util.getReaperAnalyticsCategory(mMode), "Setting", null, 0);
                    }
                }
                else{
                    mMode = myItem.getMode();
                    mSelPos = myItem.getPos();
                    setListItemBg();
                    mFileBrowserInterface.onHomeListSelected(mMode, null);
                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // A failed cast is logged and the field is left null instead of the exception being
        // thrown.
        try{
            mFileBrowserInterface =  (BaseFragment.FileBrowserInterface) activity;
        } catch(ClassCastException e) {
             mFileBrowserInterface = null;
            Log.v("FileBrowser", "onAttach the activity is not implement the OnHomeListSelectedListener");
        }
        bIsDetached = false;
        Log.v("FileBrowser", "FileDirListFragment onAttach");
    }

    @Override
	public void onDetach() {
        super.onDetach();
        bIsDetached = true;
        Log.v("FileBrowser", "FileDirListFragment onDetach");
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

        mView=inflater.inflate(R.layout.dirlist_phone, container, false);
        initCom();
		return mView;
	}

    @Override
	public void onStart() {
		super.onStart();
        registerBroadcastReceiver();
        // FB_NULL means a full refresh: all enabled states, and storage rows rebuilt from the
        // current mount paths.
        refreshListData(FileGlobal.fTypeMode.FB_NULL);
	}

    @Override
    public void onResume() {
        super.onResume();
        // The global download-path flag or the local flag puts the list back into selection mode
        // after each resume. That refreshes every row's enabled state.
        if(FileGlobal.bISGETDOWNLOADPATH||bIsSelDirMode)
            enterSelDirMode(true);
    }

    @Override
	public void onStop() {
		super.onStop();
        unRegisterBroadcastReceiver();
	}

	@Override
	public void onDestroy() {
		// The temporary folder is deleted before the base class is torn down.
		Util.deleteFolder(FileGlobal.temporaryDirPath);
		super.onDestroy();
	}

    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

    @Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
    }

	public static FileDirListFragment newInstance(long layout) {
        FileDirListFragment f = new FileDirListFragment();
		return f;
	}

    /**
     * Only updates the stored flag and the highlight. Enabled states keep their old values until
     * enterSelDirMode or another refresh runs.
     */
    public void setSelDirMode(boolean bIsSelDirMode) {
        this.bIsSelDirMode = bIsSelDirMode;
        setListItemBg();
    }

    private void updateTitleName() {
        // Mode 0 is Context.MODE_PRIVATE. An empty or missing "userName" shows the app name,
        // otherwise the user name goes into both the title view and the toolbar.
        mSharedPreferences = mActivity.getSharedPreferences("netUser", 0);
        String strUserName = mSharedPreferences.getString("userName", "");
        if(TextUtils.isEmpty(strUserName)) {
           if(mTitleTextView!=null)
               mTitleTextView.setText(R.string.app_name);
            if(mToolBar!=null)
               mToolBar.setTitle(R.string.app_name);

        }else{
            if(mTitleTextView!=null)
                mTitleTextView.setText(strUserName);
            if(mToolBar!=null)
                mToolBar.setTitle(strUserName);
        }
    }

    private void initToolBar() {
        // The toolbar may be absent from this layout, so every use of it is null-checked.
        mToolBar = (Toolbar) mView.findViewById(R.id.toolbar);
        if(mToolBar!=null)
            mToolBar.setTitle(R.string.file_ftp);
    }

    private void initCom() {
        initToolBar();
        mTitleTextView = (TextView)mView.findViewById(R.id.title);
        // Runs after initToolBar, so its title overrides the one set there whenever the toolbar
        // exists.
        updateTitleName();

        // The order here must match the index scheme used by FileListType, refreshListData and
        // setListItemBg. The OTG and storage rows get their tags later, in refreshListData.
        mLinearLayoutEx = new LinearLayoutEx[] {
                (LinearLayoutEx)mView.findViewById(R.id.dirlist_category),
                (LinearLayoutEx)mView.findViewById(R.id.dirlist_native),
                (LinearLayoutEx)mView.findViewById(R.id.dirlist_external),
                (LinearLayoutEx)mView.findViewById(R.id.dirlist_otg1),
                (LinearLayoutEx)mView.findViewById(R.id.dirlist_otg2),
                (LinearLayoutEx)mView.findViewById(R.id.dirlist_keytransfer),
                (LinearLayoutEx)mView.findViewById(R.id.dirlist_ftp),
                (LinearLayoutEx)mView.findViewById(R.id.dirlist_net),
                (LinearLayoutEx)mView.findViewById(R.id.dirlist_storageinfo),
                (LinearLayoutEx)mView.findViewById(R.id.dirlist_globalsearch),
                (LinearLayoutEx)mView.findViewById(R.id.dirlist_quit),
                (LinearLayoutEx)mView.findViewById(R.id.dirlist_setting),

        };
        String strExternelSd = Util.getExternelSdCardPath(mActivity);
        if(TextUtils.isEmpty(strExternelSd)) {
            // Row 5 is the key transfer row. It is hidden when there is no external SD path, and
            // the click handler checks the same path again.
            mLinearLayoutEx[5].setVisibility(View.GONE);
        } else{
            mLinearLayoutEx[5].setVisibility(View.VISIBLE);
        }

        // Row 7 is the network row.
        if(Util.isRowProject()||Util.isMobileDevice())
            mLinearLayoutEx[7].setVisibility(View.GONE);
        else
            mLinearLayoutEx[7].setVisibility(View.VISIBLE);

        // The category row has a fixed tag at position 0, so setSelPos(0) highlights it.
        HomeListItem myItem = new HomeListItem(null,0,0);
        myItem.setMode(FileGlobal.fTypeMode.FB_CATEGORY);
        myItem.setPos(0);
        mLinearLayoutEx[0].setTag(myItem);
        mLinearLayoutEx[0].setOnClickListener(dirListViewItemClickListener);

        for(int i = 0; i < FileListType.length; i++) {
            myItem = new HomeListItem(null,0,0);
            myItem.setMode(FileListType[i]);
            // The item stores i+5 as its position so that a click sets mSelPos to this row's own
            // index, for example 10 for FB_QUIT.
            myItem.setPos(i+5);
            mLinearLayoutEx[i+5].setTag(myItem);
            mLinearLayoutEx[i+5].setOnClickListener(dirListViewItemClickListener);
        }
        // Lets the host's options menu callbacks reach this fragment.
        setHasOptionsMenu(true);
    }

    public void setSelPos(int pos) {
        mSelPos = pos;
        setListItemBg();
    }

    /**
     * Marks only the row at mSelPos as selected. A position outside 0 to 11 clears all rows. This
     * requires initCom to have built the array first.
     */
    private void setListItemBg() {
        for(int i = 0; i< mLinearLayoutEx.length; i++) {
            if(i==mSelPos)
                mLinearLayoutEx[i].setSelected(true);
            else
                mLinearLayoutEx[i].setSelected(false);
        }
    }

    /**
     * Passing FB_NULL refreshes everything. A tool mode refreshes only that tool row's enabled
     * state, and FB_CARD rebuilds the storage rows. The category row and the highlight are
     * refreshed in every case.
     */
    private void refreshListData(FileGlobal.fTypeMode refreshMode) {
        for(int i=0;i< FileListType.length; i++) {
            // FB_QUIT, FB_NET and FB_SETTING keep their enabled state in selection mode. With
            // FB_NULL, the rows for key transfer, FTP, storage info and search (5, 6, 8 and 9) are
            // toggled.
            if((refreshMode== FileGlobal.fTypeMode.FB_NULL||refreshMode== FileListType[i])
                    &&FileListType[i]!= FileGlobal.fTypeMode.FB_QUIT&&FileListType[i]!=FileGlobal.fTypeMode.FB_NET&&FileListType[i]!=FileGlobal.fTypeMode.FB_SETTING)
                mLinearLayoutEx[i+5].setEnabledEx(!bIsSelDirMode);
        }

        mLinearLayoutEx[0].setEnabledEx(!bIsSelDirMode);

        if(refreshMode==FileGlobal.fTypeMode.FB_NULL||refreshMode==FileGlobal.fTypeMode.FB_CARD) {
            int posPos = 1;
            String strNativeSd = Util.getNativeSdCardPath(mActivity);
            String strExternelSd = Util.getExternelSdCardPath(mActivity);
            // With neither SD path present there is nothing to browse, so the host is finished and
            // the method returns before the highlight is updated.
            if ((strNativeSd == null) && (strExternelSd == null)) {
                String noSdcard = getString(R.string.File_NoSdcard);
                Util.ToastFactory.getToast(mActivity, noSdcard);
                mActivity.finish();
                return;
            }

            String sdMainTitle = getString(R.string.File_NativeMMC);
            String sdCardTitle = getString(R.string.File_ExternelMMC);
            // The OTG rows use the external-card title plus "1" or "2" and take the first two
            // mount paths of the list. Any further entries are not shown.
            List<String> otgList = Util.getOtgMountPath(mActivity);
            // posPos runs 1 to 4 across the four storage rows and stays in step with the fixed row
            // indexes whether or not each row is shown. For example, with only the native SD
            // present, row 1 is visible and rows 2 to 4 are gone.
            if (strNativeSd != null) {
                HomeListItem itemCard = new HomeListItem(sdMainTitle, 0, 0);
                itemCard.setMountPath(strNativeSd);
                itemCard.setMode(FileGlobal.fTypeMode.FB_CARD);
                itemCard.setPos(posPos);
                mLinearLayoutEx[posPos].setVisibility(View.VISIBLE);
                mLinearLayoutEx[posPos].setOnClickListener(dirListViewItemClickListener);
                mLinearLayoutEx[posPos].setTag(itemCard);
            } else {
                mLinearLayoutEx[posPos].setVisibility(View.GONE);
            }
            posPos++;
            if (strExternelSd != null) {
                HomeListItem itemCard = new HomeListItem(sdCardTitle, 0, 0);
                itemCard.setMountPath(strExternelSd);
                // FB_CARD2 marks the external card so the click handler can tell it apart from the
                // native card, which uses FB_CARD.
                itemCard.setMode(FileGlobal.fTypeMode.FB_CARD2);
                itemCard.setPos(posPos);
                mLinearLayoutEx[posPos].setVisibility(View.VISIBLE);
                mLinearLayoutEx[posPos].setOnClickListener(dirListViewItemClickListener);
                mLinearLayoutEx[posPos].setTag(itemCard);
            } else {
                mLinearLayoutEx[posPos].setVisibility(View.GONE);
            }
            posPos++;
            if (otgList != null && otgList.size() > 0) {
                HomeListItem itemCard = new HomeListItem(sdCardTitle + "1", 0, 0);
                itemCard.setMountPath(otgList.get(0));
                itemCard.setMode(FileGlobal.fTypeMode.FB_OTG1);
                itemCard.setPos(posPos);
                mLinearLayoutEx[posPos].setVisibility(View.VISIBLE);
                mLinearLayoutEx[posPos].setOnClickListener(dirListViewItemClickListener);
                mLinearLayoutEx[posPos].setTag(itemCard);
                ((TextView)mView.findViewById(R.id.dirlistitem_text_otg1)).setText(sdCardTitle + "1");
            } else {
                mLinearLayoutEx[posPos].setVisibility(View.GONE);
            }
            posPos++;
            if (otgList != null && otgList.size() > 1) {
                HomeListItem itemCard = new HomeListItem(sdCardTitle + "2", 0, 0);
                itemCard.setMountPath(otgList.get(1));
                itemCard.setMode(FileGlobal.fTypeMode.FB_OTG2);
                itemCard.setPos(posPos);
                mLinearLayoutEx[posPos].setVisibility(View.VISIBLE);
                mLinearLayoutEx[posPos].setOnClickListener(dirListViewItemClickListener);
                mLinearLayoutEx[posPos].setTag(itemCard);
                ((TextView)mView.findViewById(R.id.dirlistitem_text_otg2)).setText(sdCardTitle + "2");
            } else {
                mLinearLayoutEx[posPos].setVisibility(View.GONE);
            }
        }
        // Reapplies the highlight because rows may have just been shown, hidden or re-tagged.
        setListItemBg();
    }

    /**
     * Entry point for the host to refresh one mode or, with FB_NULL, everything.
     */
    public void reInitMainView(FileGlobal.fTypeMode mode) {
        refreshListData(mode);
    }

    /**
     * Unlike setSelDirMode, this also refreshes every row's enabled state right away.
     */
    public void enterSelDirMode(boolean bIsSelDirMode) {
        this.bIsSelDirMode = bIsSelDirMode;
        refreshListData(FileGlobal.fTypeMode.FB_NULL);
    }

    private class UpdateAccountBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any other action reaching this receiver is ignored.
            if("update_account".equals(action)) {
                updateTitleName();
            }
        }
	}

    private void registerBroadcastReceiver() {
        IntentFilter localIntentFilter = new IntentFilter();
        // Only the "update_account" action is registered, matching the check in onReceive.
        localIntentFilter.addAction("update_account");
        mActivity.registerReceiver(mUpdateAccountBroadcastReceiver, localIntentFilter);
    }

    private void unRegisterBroadcastReceiver() {
        mActivity.unregisterReceiver(mUpdateAccountBroadcastReceiver);
    }
}
