/*
 * Hosts a one-key transfer screen with four tabbed fragments for pictures, audio, video and other
 * files. It also runs a background scan whose results fill those fragments. onCreate builds the
 * fragments, the ViewPager with its tabs and the floating button, then initCom registers a mount
 * receiver, creates a main-thread Handler and schedules startScan 500 ms later. The scanner runs
 * on a low-priority thread and posts back through mHandler; a message carrying "update_over" sets
 * the shared KeyTransferUtil.sKerTransferState to SCAN_END, refreshes each fragment and recomputes
 * mCheckedFileSize from the FileKeyTransferDataFactory instance. The floating button starts
 * FilekeytransferProgressActivity only once the scan has ended and the external card is writable;
 * otherwise it asks the user for document-tree access to the card root.
 */
package com.lenovo.keytransfer.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.lenovo.FileBrowser.FileHintForSdRootSelect;
import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.activities.FragmentAdapter;
import com.lenovo.common.ui.AlertDiagCom;
import com.lenovo.common.ui.ProgressDiag;
import com.lenovo.common.util.FBProgressDialog;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.FileUtil;
import com.lenovo.common.util.LogUtils;
import com.lenovo.common.util.MountReceiver;
import com.lenovo.common.util.Util;
import com.lenovo.keytransfer.FileKeyTransferDataFactory;
import com.lenovo.keytransfer.FileKeyTransferScan;
import com.lenovo.keytransfer.KeyTransferUtil;
import com.lenovo.track.TrackManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lenovo.support.design.widget.FloatingActionButton;
import lenovo.support.design.widget.TabLayout;
import lenovo.support.v7.view.ViewPager;

/**
 * Implements FileKeyTransInterface through onUpdateCheckSize and MountListener through
 * onMountStateChangeReceiver, so fragments and the mount receiver call back into this activity.
 */
public class FilekeytransferMainActivity extends Activity implements FilekeytransferBaseFragment.FileKeyTransInterface, MountReceiver.MountListener  {
    /**
     * Tab indices must match the order of the titles and fragments added in setupViewPager and the
     * slots of mFragmentList; the data factory's per-type indices 0 to 3 follow the same order.
     */
    private static final int TAB_INDEX_IMAGE = 0;
    private static final int TAB_INDEX_MUSIC = 1;
    private static final int TAB_INDEX_VIDEO = 2;
    private static final int TAB_INDEX_OTHER = 3;
    /**
     * Sized from KeyTransferUtil.keyTransferFileType.length, which must be at least 4 or
     * initFragments throws ArrayIndexOutOfBoundsException.
     */
    private FilekeytransferBaseFragment[] mFragmentList;
    private int mCurrentIndex = 0;

    private FloatingActionButton fab;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Menu state written by updateMenu and applied in onPrepareOptionsMenu, which runs after
     * invalidateOptionsMenu.
     */
    MenuItem itemSellAll;
    private boolean isMenuShow;
	private String textTitle;
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig == null){
            return;
        }
        // Only records the new orientation; no layout work is done here on rotation.
        if(mOrientation != newConfig.orientation) {
            mOrientation = newConfig.orientation;

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.transfer_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Both overloads tolerate a null item, so callers can run before the menu item has been looked
     * up.
     */
    private void setMenuText(MenuItem item, int strId) {
        if (item != null) {
            item.setTitle(strId);
        }
    }

    private void setMenuText(MenuItem item , String strId){
        if (item != null) {
            item.setTitle(strId);
        }
    }

    private void setMenuEnable(MenuItem item , boolean enable){
        if (item != null) {
            item.setEnabled(enable);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Assumes R.menu.transfer_menu contains R.id.sellAll; a missing item would make setVisible
        // throw NullPointerException.
        itemSellAll = menu.findItem(R.id.sellAll);
        itemSellAll.setVisible(isMenuShow);
        if(isMenuShow) {
            itemSellAll.setTitle(textTitle);
        }
        return super.onPrepareOptionsMenu(menu);
    }
	    
	/**
	 * Callers pass the desired visibility and title; invalidateOptionsMenu makes the framework
	 * call onPrepareOptionsMenu, which actually applies them.
	 */
	public void updateMenu(boolean isShow, String title) {
        isMenuShow = isShow;
		textTitle = title;
        getActionBar();
		invalidateOptionsMenu();
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = true;
        switch (item.getItemId()) {
	        case android.R.id.home: {
	            finish();
	            return success;
	        } 
	        // Toggles multi-selection on the fragment of the visible page, then recomputes the
	        // checked size. There is no break, so control continues into default and the result of
	        // super.onOptionsItemSelected is returned.
	        case R.id.sellAll:{
	        	if(adapter != null){
	        		FilekeytransferBaseFragment currentFragment = (FilekeytransferBaseFragment) adapter.getItem(mViewPager.getCurrentItem());
	        		if (currentFragment != null) {
	        			currentFragment.multi_sel_click();
	        		}
	        	}
	        	// The argument is ignored; onUpdateCheckSize always sums the checked sizes of all
	        	// four types.
	        	onUpdateCheckSize(0);
	        }
	        default:{
	            success = super.onOptionsItemSelected(item);
	            return success;
	        }
        }
    }
    
    private void hintForSdRootSelect(){
    	FileHintForSdRootSelect mFileHintForSdRootSelect = new FileHintForSdRootSelect(this);
    	mFileHintForSdRootSelect.setFileHintInterface(new FileHintForSdRootSelect.FileHintInterface(){
			@Override
			public void CallBackHint() {
				performDirectoryChoose();
			}	    		
    	});
        mFileHintForSdRootSelect.showDialogChoice(R.string.sd_root_permission_tip1);
    }
    
    /**
     * Pairs the document-tree picker launched in performDirectoryChoose with its branch in
     * onActivityResult.
     */
    private static final int DIRECTORY_CHOOSE_REQ_CODE = 42; // The request code

    private void performDirectoryChoose(){
		// Opens the system directory picker; the chosen tree URI comes back in onActivityResult
		// under DIRECTORY_CHOOSE_REQ_CODE.
		Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE"); 
		startActivityForResult(intent, DIRECTORY_CHOOSE_REQ_CODE); 

    }  
    
    private void initKeyTransfer(){
        fab = (FloatingActionButton) findViewById(R.id.key_transfer_btn);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Writability is checked on the external SD card path first; without write access
            	// the user is sent through the root-selection hint instead.
            	String path = Util.getExternelSdCardPath(FilekeytransferMainActivity.this);
    			if(FileUtil.canWrite(path, FilekeytransferMainActivity.this)){
    				// Enum ordinals are compared, which is equivalent to checking that the scan
    				// has ended. A click while the scan is still running on a writable card does
    				// nothing.
    				if(KeyTransferUtil.sKerTransferState.ordinal() == KeyTransferUtil.fbKerTransferState.KEYTRANSFER_STATE_SCAN_END.ordinal()){
                    	Intent intent = new Intent(FilekeytransferMainActivity.this, FilekeytransferProgressActivity.class);
                    	startActivity(intent);
                    	// This activity is finished so back navigation from the progress screen
                    	// does not return here.
                    	FilekeytransferMainActivity.this.finish();
                    	TrackManager.track(FilekeytransferMainActivity.this, "OneKeyTransfer", "startSDTransfer" , 1); 
                    }
    			}else{
    				hintForSdRootSelect();
    			}
            }
        });
    }

    

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case DIRECTORY_CHOOSE_REQ_CODE:
			if(resultCode!=Activity.RESULT_OK){
				return;
			}
            // With RESULT_OK the returned Intent is assumed to carry a URI; getData is not
            // null-checked.
            Uri treeUri = data.getData();			
			final String path = treeUri.getPath();
			if (!TextUtils.isEmpty(path)) {
				
				// String.split drops trailing empty strings, so a volume-root path such as
				// "/tree/vol:" gives one element, while "/tree/vol:Music" gives two, meaning a
				// subfolder was picked.
				final String str[] = path.split(":");// separated by ":" character
				
				// A path containing "primary" or naming a subfolder is rejected, and the hint
				// dialog is shown again so the user can retry.
				if (path.contains("primary")
						|| (str != null && str.length > 1)) {
					hintForSdRootSelect();
					return;
				}
				Toast toast = Toast.makeText(this, R.string.sd_root_permission_tip3, Toast.LENGTH_LONG);
				toast.show();
				// Only the read and write grant bits from the returned intent are kept. Persisting
				// them lets later writes to the card work without asking again.
				final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
						| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_keytransfer);
        
        LogUtils.d("FileBrowser", "FilekeytransferMainActivity onCreate ");

        // Paired with FileGlobal.SettingFactory.freeCache in onDestroy.
        FileGlobal.SettingFactory.newInstance(this);
        
        mFragmentList = new FilekeytransferBaseFragment[KeyTransferUtil.keyTransferFileType.length];
        // Seeds the stored orientation so onConfigurationChanged can compare against the real
        // starting value.
        mOrientation = getResources().getConfiguration().orientation;
        
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setActionBar(toolbar);
        final ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(getString(R.string.file_keytransfer));
        }

		// mViewPager must be set before setupViewPager, which attaches the adapter and tabs to it.
		mViewPager = (ViewPager) findViewById(R.id.viewpager);

        // Order matters: setupViewPager reads the four fragment fields created here and sets up
        // fab and adapter. initCom comes last because the scan result handler uses mFragmentList,
        // adapter and mViewPager.
        initFragments();
        setupViewPager();
        initCom();
	}
	private void initFragments(){
		// Each field and its mFragmentList slot are set together, so the array and the named
		// fields refer to the same fragment objects.
		if(mFilekeytransferImageFragment == null) {
			mFilekeytransferImageFragment = new FilekeytransferImageFragment();
            mFragmentList[TAB_INDEX_IMAGE] =  mFilekeytransferImageFragment;
        }
        if(mFilekeytransferMusicFragment == null) {
            mFilekeytransferMusicFragment = new FilekeytransferMusicFragment();
            mFragmentList[TAB_INDEX_MUSIC] = mFilekeytransferMusicFragment;
        }
        if(mFilekeytransferVideoFragment == null) {
            mFilekeytransferVideoFragment = new FilekeytransferVideoFragment();
            mFragmentList[TAB_INDEX_VIDEO] = mFilekeytransferVideoFragment;
        }
        if(mFilekeytransferOtherFragment == null) {
            mFilekeytransferOtherFragment = new FilekeytransferOtherFragment();
            mFragmentList[TAB_INDEX_OTHER] = mFilekeytransferOtherFragment;
        }
	}

    /**
     * Returns 0 before the pager exists, matching the first tab.
     */
    public int getCurrentPostion() {
        if(mViewPager == null){
            return 0;
        }
        int pos = mViewPager.getCurrentItem();
        return pos;
    }

    private FragmentAdapter adapter;
	private void setupViewPager() {
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
		List<String> titles = new ArrayList<String>();
        Resources res = FilekeytransferMainActivity.this.getResources();
		titles.add(res.getString(R.string.File_Pictures));
        titles.add(res.getString(R.string.File_Audios));
        titles.add(res.getString(R.string.File_Videos));
        titles.add(res.getString(R.string.File_Others));
        
        // Exactly four tabs are added in the same order as the fragments below, so tab i shows
        // fragment i.
        mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(1)));
        mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(2)));
        mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(3)));
        
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(mFilekeytransferImageFragment);
        fragments.add(mFilekeytransferMusicFragment);
        fragments.add(mFilekeytransferVideoFragment);
        fragments.add(mFilekeytransferOtherFragment);
        
        adapter = new FragmentAdapter(getFragmentManager(), fragments, titles);

        mViewPager.setAdapter(adapter);  
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(adapter);
        
        // With four pages, a limit of 3 asks the pager to keep every other page alive, so
        // fragments are not rebuilt when switching tabs.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(OnPageChangeListener);
        
        // Called last because the page listener and scan flow use fab, which is only assigned in
        // initKeyTransfer.
        initKeyTransfer();
    }

	ViewPager mViewPager;
    private TabLayout mTabLayout;
    private FilekeytransferImageFragment mFilekeytransferImageFragment;
    private FilekeytransferMusicFragment mFilekeytransferMusicFragment;
    private FilekeytransferVideoFragment mFilekeytransferVideoFragment;
    private FilekeytransferOtherFragment mFilekeytransferOtherFragment;
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		String nativelPath = Util.getNativeSdCardPath(this);
		String externelPath = Util.getExternelSdCardPath(this);
		List<String> otgPaths = Util.getOtgMountPath(this);
		// Finishes when there is no native storage path, or when there is neither an external SD
		// card nor any OTG mount to copy to. getOtgMountPath is assumed to return a non-null list.
		if(TextUtils.isEmpty(nativelPath) || (TextUtils.isEmpty(externelPath) && otgPaths.size() == 0)){//no sdcard
			Util.ToastFactory.getToast(this, R.string.File_NoExternalStorage);
			FilekeytransferMainActivity.this.finish();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
        // Set before cancelling so a scan message already queued on mHandler is ignored by
        // handleMessage after destruction.
        bIsDestroyed = true;
        if(mFileKeyTransferScan != null){
            mFileKeyTransferScan.onCancel();
        }

		super.onDestroy();
		
        // Drops a scan still waiting in its 500 ms delay so startScan cannot run on a destroyed
        // activity.
        mHandler.removeCallbacks(scanRunnable);
        // Undoes the registration made in initCom.
        Util.unregisterSdcardStatusReceiver(this, mMountReceiver, this);
        FileGlobal.SettingFactory.freeCache();
	}

    private void initCom(){
        mFileKeyTransferDataFactory = FileKeyTransferDataFactory.getInstance();
        mLocale = getResources().getConfiguration().locale;
        mMountReceiver = Util.registerSdcardStatusReceiver(this, this);
        // Created on the main thread inside onCreate, so handleMessage and scanRunnable both run
        // on the UI thread. Only messages whose bundle has an "update_over" string are acted on;
        // others are ignored.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message paramMessage){
                Bundle localBundle = paramMessage.getData();
                if(bIsDestroyed){
                    return;
                }
                String str = localBundle.getString("update_over");
                if (str != null){
                    // Setting SCAN_END here is what enables the floating button's transfer path.
                    KeyTransferUtil.sKerTransferState = KeyTransferUtil.fbKerTransferState.KEYTRANSFER_STATE_SCAN_END;
                    mFileKeyTransferDataFactory.initScanCrashSize();
                    for(int i =0; i< mFragmentList.length; i++){
                        if(mFragmentList[i] != null) {
                            mFragmentList[i].updateScanEnd();
                        }
                    }

                    updateScanSize();
                    updateSelectAll();
                }
            }
        };
        prepareScan();
    }

    /**
     * Sums getSize for all four types, so right after a scan mCheckedFileSize holds the total
     * scanned size until onUpdateCheckSize replaces it with the checked-only sum. The bound 4
     * matches the tab count.
     */
    private void updateScanSize(){
        mCheckedFileSize = 0;
        for(int i = 0; i< 4; i++){
            mCheckedFileSize = mCheckedFileSize + mFileKeyTransferDataFactory.getSize(i);
        }
    }

    /**
     * Only the visible page is refreshed here; the other pages refresh their select icon when
     * onPageSelected fires for them.
     */
    private void updateSelectAll(){
        if(mViewPager != null){
            FilekeytransferBaseFragment currentFragment = (FilekeytransferBaseFragment) adapter.getItem(mViewPager.getCurrentItem());
            if (currentFragment != null) {
                currentFragment.updateMulSetImageView();
            }
        }
    }

    private Locale mLocale;
    /**
     * At most one dialog is kept; keyTransferAsk and updataFootView finish the previous one before
     * creating a new one.
     */
    private AlertDiagCom myAlertDiagCom;
    private MountReceiver mMountReceiver = null;
    private FileKeyTransferDataFactory mFileKeyTransferDataFactory = null;
    private Handler mHandler;
    private ProgressDiag mProDiag;
    public TextView mItem;
    private boolean bIsKeyTransfering = false;
    /**
     * Sum of sizes across the four types, fed to FileStr.getFileSizeStr and compared with free
     * space in updataFootView.
     */
    private long mCheckedFileSize = 0;
    private MenuItem mMenuItemOnkey;
    private FileKeyTransferScan mFileKeyTransferScan;

    private int mScanFileType = 0;
    /**
     * Guard read by handleMessage; set in onDestroy.
     */
    private boolean bIsDestroyed = false;

    /**
     * Each branch refreshes the newly selected fragment's select icon and scan-end view, then
     * reshows the floating button with the transfer icon; the cases differ only in which fragment
     * is used.
     */
    private ViewPager.OnPageChangeListener OnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int page) {
            switch (page) {
                case TAB_INDEX_IMAGE:
                    mFilekeytransferImageFragment.updateMulSetImageView();
                    mFilekeytransferImageFragment.updateScanEnd();
                    fab.transitionShow(R.drawable.ic_fab_transfer);
                    break;
                case TAB_INDEX_MUSIC:
                    mFilekeytransferMusicFragment.updateMulSetImageView();
                    mFilekeytransferMusicFragment.updateScanEnd();
                    fab.transitionShow(R.drawable.ic_fab_transfer);
                    break;
                case TAB_INDEX_VIDEO:
                    mFilekeytransferVideoFragment.updateMulSetImageView();
                    mFilekeytransferVideoFragment.updateScanEnd();
                    fab.transitionShow(R.drawable.ic_fab_transfer);
                    break;
                case TAB_INDEX_OTHER:
                    mFilekeytransferOtherFragment.updateMulSetImageView();
                    mFilekeytransferOtherFragment.updateScanEnd();
                    fab.transitionShow(R.drawable.ic_fab_transfer);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    /**
     * Builds a confirmation dialog listing the checked size of each type, indices 0 to 3 in tab
     * order, with the total in the title. For example, checked sizes 2 MB, 0, 5 MB and 1 MB give a
     * title ending in "(8 MB)", as formatted by FileStr.
     */
    private void keyTransferAsk(){
        int titleId = R.string.File_keytransferaskTitle;
        int posBtnId = android.R.string.ok;
        int negBtnId = android.R.string.cancel;

        long fileSizeTotal = 0;
        LayoutInflater factory = LayoutInflater.from(this);
        final View dialogview = factory.inflate(R.layout.filekeytransfer_info_dlg, null);

        final TextView[] textViewList = {
            (TextView)dialogview.findViewById(R.id.ImageInfo),
            (TextView)dialogview.findViewById(R.id.MusicInfo),
            (TextView)dialogview.findViewById(R.id.VideoInfo),
            (TextView)dialogview.findViewById(R.id.OtherInfo),
        };
        String[] infoPreList = {
	        getString(R.string.File_Pictures) ,
	        getString(R.string.File_Music) ,
	        getString(R.string.File_Videos)  ,
	        getString(R.string.File_Others)
        };

        for(int i = 0; i< textViewList.length; i++){
            long fileSize = mFileKeyTransferDataFactory.getCheckSize(i);
            fileSizeTotal = fileSizeTotal + fileSize;
            textViewList[i].setText(infoPreList[i] +": " + FileStr.getFileSizeStr(this, fileSize));
        }

        // Closes any earlier dialog so only one AlertDiagCom is held at a time.
        if(myAlertDiagCom != null){
            myAlertDiagCom.finish();
        }
        myAlertDiagCom = new AlertDiagCom(this);
        myAlertDiagCom.setTitle(getString(titleId) +"(" + FileStr.getFileSizeStr(this, fileSizeTotal) + ")");
        myAlertDiagCom.setInfo(0, 0, posBtnId, negBtnId);
        myAlertDiagCom.setView(dialogview);
        myAlertDiagCom.setBtn(keyTransferOkListener, keyTransferCancelListener);
        myAlertDiagCom.show();
    }

    /**
     * No action, so cancelling leaves the activity and selection unchanged.
     */
    private final DialogInterface.OnClickListener keyTransferCancelListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which){
        }
    };

    /**
     * Starts the transfer screen without re-checking writability or scan state, unlike the
     * floating button's click handler.
     */
    private final DialogInterface.OnClickListener keyTransferOkListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which){
        	Intent intent = new Intent(FilekeytransferMainActivity.this, FilekeytransferProgressActivity.class);
        	startActivity(intent);
        	FilekeytransferMainActivity.this.finish();
        }
    };

    /**
     * Removing before posting collapses repeated calls into a single pending scan 500 ms later.
     * Before initCom creates mHandler, calls do nothing.
     */
    private void prepareScan(){
        if(mHandler != null){
            mHandler.removeCallbacks(scanRunnable);
            mHandler.postDelayed(scanRunnable, 500);
        }
    }

    private final Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.d("FileBrowser" ,"jdoe startScan");
            startScan();
        }
    };

    /**
     * Sets the key-transfer menu label from the shared state: IDLE and SCANING both show the
     * scanning text, and SCAN_END shows the button text with the size. Any other state leaves the
     * item unchanged.
     */
    public void updataFootView(){
        if(KeyTransferUtil.sKerTransferState.ordinal() == KeyTransferUtil.fbKerTransferState.KEYTRANSFER_STATE_IDLE.ordinal() ){
            setMenuText(mMenuItemOnkey,R.string.File_Scaning2);
        }else if(KeyTransferUtil.sKerTransferState.ordinal() == KeyTransferUtil.fbKerTransferState.KEYTRANSFER_STATE_SCANING.ordinal()){
            setMenuText(mMenuItemOnkey,R.string.File_Scaning2);
        }else if(KeyTransferUtil.sKerTransferState.ordinal() == KeyTransferUtil.fbKerTransferState.KEYTRANSFER_STATE_SCAN_END.ordinal()){
            String str = getResources().getString(R.string.file_keytransfer_button) + " ( " + FileStr.getFileSizeStr(this, mCheckedFileSize) + " )";
            setMenuText(mMenuItemOnkey,str);

            // Free space is measured on the external SD card. When that path is null, the first
            // OTG mount is used instead, if any exists.
            String externelPath = Util.getExternelSdCardPath(this);
            long sdCardAvailableSize = Util.getAvailableSize(externelPath);
            if(externelPath == null){
                List<String> paths = Util.getOtgMountPath(this);
                if(paths.size() > 0){
                    sdCardAvailableSize = Util.getAvailableSize(paths.get(0));
                }
            }

            // With nothing checked the item is disabled. If the checked size exceeds free space
            // and FileGlobal.bTest is false, it is disabled and a dialog reports the free space;
            // for example, 3 GB checked against 2 GB free does this.
            if(mCheckedFileSize <= 0){
                setMenuEnable(mMenuItemOnkey,false);
            }else{
                if(mCheckedFileSize > sdCardAvailableSize && !FileGlobal.bTest){
                    setMenuEnable(mMenuItemOnkey,false);
                    if(myAlertDiagCom != null){
                        myAlertDiagCom.finish();
                    }
                    myAlertDiagCom = new AlertDiagCom(this);

                    String msgFormatString = getResources().getString(R.string.File_NoFreeSpaceExternalStorage);
                    String msg = String.format(msgFormatString, FileStr.getFileSizeStr(this, sdCardAvailableSize));
                    myAlertDiagCom.setMsg(msg);
                    myAlertDiagCom.setInfo(R.string.file_keytransfer, 0, android.R.string.ok, 0);
                    myAlertDiagCom.setBtn(null, null);
                    myAlertDiagCom.show();
                }else{
                    setMenuEnable(mMenuItemOnkey,true);
                }
            }
        }
    }
    /**
     * reInitData resets the factory on every call, but a scanner and its thread are created only
     * once per activity. Later calls therefore clear the data without starting a new scan.
     */
    private void startScan(){
        mFileKeyTransferDataFactory.reInitData();
        if(mFileKeyTransferScan == null){
            mFileKeyTransferScan = new FileKeyTransferScan();
            // The handler is attached before the thread starts so the end-of-scan message has
            // somewhere to go.
            mFileKeyTransferScan.attachHandler(mHandler);

            // FBProgressDialog is used as a Thread that runs the scanner; minimum priority keeps
            // the scan from competing with the UI thread.
            FBProgressDialog thread = new FBProgressDialog(this, mFileKeyTransferScan);
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
            // Because this runs on the same main thread that handles the scanner's messages,
            // SCANING is always set before any "update_over" message can switch the state to
            // SCAN_END.
            KeyTransferUtil.sKerTransferState = KeyTransferUtil.fbKerTransferState.KEYTRANSFER_STATE_SCANING;
        }
    }

    /**
     * typeMode is ignored; the result is always the sum of getCheckSize over the four types.
     */
    @Override
    public void onUpdateCheckSize(int typeMode) {
        mCheckedFileSize =0;
        for(int i = 0; i< 4; i++){
            mCheckedFileSize = mCheckedFileSize + mFileKeyTransferDataFactory.getCheckSize(i);
        }
    }

    @Override
    public void onMountStateChangeReceiver(String pNativePath,
			String pExternalPath, Intent intent) {
        LogUtils.d("FileBrowser" ,"FilekeytransferMainActivity onMountStateChangeReceiver");
		// Unlike onResume, an OTG mount does not keep the activity open here; an empty external
		// path alone finishes it.
		if(TextUtils.isEmpty(pNativePath)||TextUtils.isEmpty(pExternalPath)){
			this.finish();
		}
	}

}
