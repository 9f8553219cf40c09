/*
 * Hosts a directory list fragment and a file detail list fragment, and keeps six background
 * category workers whose file lists feed the detail view. On phones only one pane shows at a time:
 * bIsInFileDirView records whether the directory list is up, and mMode records which category the
 * detail list shows. Each worker runs on its own thread through FBProgressDialog and reports back
 * to mHandler with Bundle keys; the handler hides progress UI and reloads the detail list when the
 * shown category is affected. Media store changes mark the workers dirty and schedule one rebuild
 * a second later, and storage mount or unmount broadcasts re-initialise the directory list. The
 * file-picking and download-path launch actions set global flags, and in those modes any pause
 * ends the process.
 */
package com.lenovo.FileBrowser;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lenovo.categorybrowser.FileDirListFragment;
import com.lenovo.categorybrowser.HomeListItem;
import com.lenovo.categorybrowser.InitCategoryWorker;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import com.lenovo.common.util.FBProgressWorker;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.ui.ProgressDiag;
import com.lenovo.common.util.Util;
import com.lenovo.FileBrowser.activities.FBListAdapter;
import com.lenovo.common.ui.BaseFragment;
import com.lenovo.common.util.FBProgressDialog;

public class FileBrowserActivity extends android.support.v4.app.FragmentActivity implements
        BaseFragment.FileBrowserInterface, FileDetailListFragment.OnBackToHomeListListener {
	final static String TAG = "FileBrowser";
	
	/**
	 * Category shown in the detail list. updataFileDetailListFragment assigns it last, so callers
	 * that set mMode to another value before calling it with the saved mode end up with the saved
	 * mode again.
	 */
	public FileGlobal.fTypeMode mMode = FileGlobal.fTypeMode.FB_DOC;
	public String mFilePath;
	public String mDownloadPath = null;
	private FileGlobal.fbOpeMode mOpeMode = FileGlobal.fbOpeMode.OPE_GETDATA;

	private FileDetailListFragment mFileDetailListFragment;
	private FileDirListFragment mDirListFragment;
	private List<ListItem> mFileList = null;
	/**
	 * Workers in the order they were started. A progress cancel reaches only the head, and each
	 * "update_over" message removes the head, so completions are matched to workers by position in
	 * this queue.
	 */
	private List<FBProgressWorker> mComplexOperationList;
	private LinearLayout mDirListLayout;
	private LinearLayout mFileDetailListLayout;
	private ImageView mDividerView;
	private LinearLayout mRootView;
	private ActionBar mActionBar;
	private LinearLayout mDirButton;
	private ProgressDiag mProDiag;
	private Locale mLocale;
    private float mFontScale;
    private Handler mHandler;
    /**
     * True while the phone layout shows only the directory list. onStart and OnBackToHomeList set
     * it, and onHomeListSelected clears it.
     */
    private boolean bIsInFileDirView = false;
	/**
	 * Cancels only the first queued worker. Workers queued behind it keep running.
	 */
	ProgressDiag.onProgressCancel onProgressCancel = new ProgressDiag.onProgressCancel() {
			@Override
			public void onCancel() {
				FBProgressWorker mprogreessWorker;
				if (mComplexOperationList != null && mComplexOperationList.size() > 0){
					mprogreessWorker=mComplexOperationList.get(0);
					mprogreessWorker.onCancel();
				}
			}
	};
	/**
	 * Six slots indexed by mode ordinal minus the FB_IMAGE ordinal, created in initCom. The array
	 * is also the lock for every method that reads or replaces a slot.
	 */
	private InitCategoryWorker[] mCategoryWorker;
	private MediaContentObserver mMediaContentObserver = null;
	/**
	 * Posted by MediaContentObserver with a 1000 ms delay after any pending copy is removed, so a
	 * burst of media changes leads to a single rebuild. onDestroy removes it as well.
	 */
	Runnable updateDbRunnable = new Runnable() {
		@Override
		public void run() {
			prepareInitMedia();
		}
	};
    private BroadcastReceiver mReceiver;
    private ProgressDialog mProgressDialog= null;
	private boolean bIsShowHiddenDirs = false;
	public boolean bIsAskQuit;
	private boolean bIsStarted = false;
	private boolean bIsDestroyed = false;
	private boolean bIsSorting = false;
	private boolean bNewUI = false; 
	/**
	 * Static, so it holds for the whole process. It is set for 1920x1080, 1280x720 and 1200x720 in
	 * either orientation, and it keeps the detail view from switching to the list_bg background.
	 */
	public static boolean bIs1080P = false;
	private InitCategoryWorker mInitDocWorker;

	public final class subDirPara
	{
		public String path;
		int selPos;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.initFirmware(this);
		// Analytics is started here, and tracked on pause and resume, only when the firmware is
		// not a row project and the operator property differs from "OP01".
		FileGlobal.bISCANCONNECTNET = !Util.isRowProject()
				&& !SystemProperties.get("ro.operator.optr").equals("OP01");
		if (FileGlobal.bISCANCONNECTNET) {
			AnalyticsTracker.getInstance().initialize(this);
		}
		// Window features must be requested before content is added, so this call has to run ahead
		// of setContentView below.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// Saved so that onConfigurationChanged can tell when the language or font scale has
		// changed.
		mLocale = getResources().getConfiguration().locale;
		mFontScale = getResources().getConfiguration().fontScale;
		String action = getIntent().getAction();
		// The add-file action puts the app into get-content mode. The download-location action
		// below reads its starting folder from the intent extras.
		if ("com.lenovo.filebrowser.ADD_FILE".equals(action)) {
			FileGlobal.bISGETCONTENT = true;
			setTitle(R.string.File_SelectFile);
		}
		if ("com.lenovo.filebrowser.DOWNLOAD_LOCATION".equals(action)) {
			FileGlobal.bISGETDOWNLOADPATH = true;
			mDownloadPath = getInitialDownloadPath();
			setTitle(R.string.File_SelectPath);
		}
		FBListAdapter.initFileBitmap(this);
		DisplayMetrics metrics = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(metrics);  
		Log.v(TAG, "onCreate metrics.density = " + metrics.density);
		if ((metrics.widthPixels > 540 && metrics.heightPixels > 960)||
	    		(metrics.widthPixels > 960 && metrics.heightPixels > 540)) {
			// FileGlobal.bISPAD is final now: it comes from the device property.
		}
		// Every branch sets bNewUI, so it is true on any display. Only the button widths and
		// bIs1080P vary: 1080x1920 gives 350/400, 720x1280 gives 250/300, and 540x960 gives
		// neither.
		if ((metrics.widthPixels == 540 && metrics.heightPixels == 960)||
				(metrics.widthPixels == 960 && metrics.heightPixels == 540)) {
			bNewUI = true;
		} 
		else if ((metrics.widthPixels == 480 && metrics.heightPixels == 854)||
				(metrics.widthPixels == 854 && metrics.heightPixels == 480)){
			bNewUI = true;
		}
		else if ((metrics.widthPixels == 1920 && metrics.heightPixels == 1080)||
				(metrics.widthPixels == 1080 && metrics.heightPixels == 1920)||
				(metrics.widthPixels == 1280 && metrics.heightPixels == 720) ||
				(metrics.widthPixels == 720 && metrics.heightPixels == 1280) ||
				(metrics.widthPixels == 1200 && metrics.heightPixels == 720) ||
				(metrics.widthPixels == 720 && metrics.heightPixels == 1200)) {
			bNewUI = true;
			bIs1080P = true;	
			if ((metrics.widthPixels == 1920 && metrics.heightPixels == 1080)||
		        (metrics.widthPixels == 1080 && metrics.heightPixels == 1920)) {
		    	FileGlobal.subDirBtnWidth = 350;
		    	FileGlobal.subDirBtnCurrentWidth = 400;
		    }
			else {
		    	FileGlobal.subDirBtnWidth = 250;
		    	FileGlobal.subDirBtnCurrentWidth = 300;
		    }
		}
		else {
			bNewUI = true;
		}

		mActionBar = getActionBar();
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
				ActionBar.DISPLAY_SHOW_CUSTOM);
		if (bNewUI) {
		} 

		// A new instance has no receiver yet, so the broadcast filters are registered once for
		// each activity.
		if (mReceiver == null)
		{
			startWatchingExternalStorage();
		}
		
		setContentView(R.layout.fragmentmain);
		// Must follow setContentView, because initCom looks up views and fragments from the
		// inflated layout.
		initCom();
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.v(TAG, "onConfigurationChanged:");
        FileDetailListFragment.hideInputKeyboard(this);
        if (newConfig != null) {
            // Only the language is compared. A move from en_US to en_GB keeps the process alive,
            // while a new language or font scale exits it, so the whole UI is rebuilt from scratch
            // on the next launch.
            if (!newConfig.locale.getLanguage().equals(mLocale.getLanguage()) ||
                (mFontScale != newConfig.fontScale)) {
                System.exit(0);
            }
        }
    }

	@Override
	public void onStart() {
		super.onStart();
        // bIsStarted makes this block run once per instance, not on every return from the
        // background.
        if (!bIsStarted) {
			updateAllCategory();
			if (!FileGlobal.bISPAD) {
				hideShowFragment(mFileDetailListFragment, false);
				mDividerView.setVisibility(View.GONE);
				mDirButton.setVisibility(View.GONE);
				bIsInFileDirView = true;
				if (bNewUI) {
					Log.v(TAG, "onStart:");
					mRootView.setBackgroundResource(R.drawable.dir_category_bg2);
				}
				// Opens the detail list at the requested folder. For example, a path whose root
				// starts with sROOTFOLDER2 opens FB_CARD2 at that exact path.
				if (FileGlobal.bISGETDOWNLOADPATH && mDownloadPath != null) {
					FileGlobal.fTypeMode type;
					HomeListItem homeListItem = new HomeListItem(null, 0, 0);

					// The download path is accepted by getInitialDownloadPath only when it has a
					// root path, so rootPath is not null here. A path under neither root folder
					// opens the native card at FileGlobal.sROOTFOLDER.
					String rootPath = Util.getRootPath(this, mDownloadPath);
					if (rootPath.startsWith(FileGlobal.sROOTFOLDER)) {
						type = FileGlobal.fTypeMode.FB_CARD;
						homeListItem.setText(getResources().getString(R.string.File_NativeMMC));
						homeListItem.setMountPath(mDownloadPath);
					} else if(rootPath.startsWith(FileGlobal.sROOTFOLDER2)){
						type = FileGlobal.fTypeMode.FB_CARD2;
						homeListItem.setText(getResources().getString(R.string.File_ExternelMMC));
						homeListItem.setMountPath(mDownloadPath);
					} else {
						type = FileGlobal.fTypeMode.FB_CARD;
						homeListItem.setText(getResources().getString(R.string.File_NativeMMC));
						homeListItem.setMountPath(FileGlobal.sROOTFOLDER);
					}
					onHomeListSelected(type, homeListItem);
				}
			}
			else {
				// On a pad both panes stay visible, so the saved category is loaded straight away.
				// mMode is set to FB_APP only until updataFileDetailListFragment restores it.
				FileGlobal.fTypeMode modeTmp;
	            modeTmp = mMode;
	            mMode = FileGlobal.fTypeMode.FB_APP;
				updataFileDetailListFragment(modeTmp, null);
			}
		    bIsStarted = true;
			setProgressBarIndeterminateVisibility(false);		
		}
	}

	@Override
	public void onPause() 
	{
		FileDetailListFragment.hideInputKeyboard(this);
		// In the picking modes, any pause finishes the activity and exits the process. That also
		// discards static flags such as FileGlobal.bISGETCONTENT.
		if (FileGlobal.bISGETDOWNLOADPATH || FileGlobal.bISGETCONTENT) {
			finish();
			System.exit(0);
		}
		super.onPause();
		if (FileGlobal.bISCANCONNECTNET) {
			AnalyticsTracker.getInstance().trackPause(this);
		}
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		if (FileGlobal.bISCANCONNECTNET) {
			AnalyticsTracker.getInstance().trackResume(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
    public void onDestroy() {
		// Teardown order: hide progress, stop the broadcast and media callbacks, cancel and free
		// the workers, and drop any pending rebuild. bIsDestroyed then makes mHandler ignore
		// worker messages that arrive late.
		if (mProDiag != null)	{		
			mProDiag.showProgress(false);
		}
    	Util.deleteFolder("/sdcard/.FileBrowser/"); //应用退出时，删除临时文件夹

		stopWatchingExternalStorage();
		getContentResolver().unregisterContentObserver(mMediaContentObserver);
		if (mInitDocWorker != null) {
			mInitDocWorker.onCancel();
		}
		freeAllCategory();
		mHandler.removeCallbacks(updateDbRunnable);
		bIsDestroyed = true;
        super.onDestroy();
	}
	

	/**
	 * Back with no repeat first asks the detail fragment to go up one level. Only when it cannot
	 * go up does the activity finish: always on a pad, and on a phone only if the directory list
	 * was already showing. Other keys return false so the system handles them.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Read before upLevel runs, so the decision uses the view state at the moment of the
			// key press.
			boolean bIsInFileDirViewTmp = bIsInFileDirView;
			boolean result = mFileDetailListFragment.upLevel();
			if (!result) {
			    if (FileGlobal.bISPAD) {
			        bIsAskQuit = true;
			    }
			    else {
		            if (bIsInFileDirViewTmp) {
		                bIsAskQuit = true;
		            }
			    }
				// bIsAskQuit is public and only onHomeListSelected clears it, so a true value left
				// from an earlier step also finishes the activity here.
				if (bIsAskQuit) {
					finish();
				}
			}
		}
		else handle = false;
		return handle;
	}
	
	/**
	 * Uses the framework FragmentManager, the same one initCom used to find the detail fragment,
	 * and shows or hides its container layout to match.
	 */
	private void hideShowFragment(Fragment fragment, boolean show) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (show) {
			ft.show(fragment);
			mFileDetailListLayout.setVisibility(View.VISIBLE);
		}
		else {
			ft.hide(fragment);
			mFileDetailListLayout.setVisibility(View.GONE);
		}
		ft.commit();
	}

	/**
	 * Passing true leaves the action bar as it is.
	 */
	public void hideShowActionbar(boolean hide) {
		if (!hide) {
			mActionBar.show();
		}
	}

	/**
	 * Media actions need the "file" data scheme because those broadcasts carry a file URI. The
	 * skin-change and custom scanner actions carry no data, so their filters have no scheme. The
	 * same receiver is registered once for each filter.
	 */
	private void startWatchingExternalStorage() 
	{
		mReceiver = new BroadcastReceiver() 
		{
			@Override
			public void onReceive(Context context, Intent intent) 
			{
				String action = intent.getAction();
				FileBrowserActivity.this.onBroadcastReceive(intent);
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addDataScheme("file");
		registerReceiver(mReceiver, filter);
		IntentFilter filter_eject = new IntentFilter();
		filter_eject.addAction(Intent.ACTION_MEDIA_EJECT);
		filter_eject.addDataScheme("file");
		registerReceiver(mReceiver, filter_eject);
		IntentFilter filter_mount = new IntentFilter();
		filter_mount.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter_mount.addDataScheme("file");
		registerReceiver(mReceiver, filter_mount);
		IntentFilter filter_scanner = new IntentFilter();
		filter_scanner.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		filter_scanner.addDataScheme("file");
		registerReceiver(mReceiver, filter_scanner);
		IntentFilter filter_theme = new IntentFilter();
		filter_theme.addAction("android.intent.action.SKIN_CHANGE");
		registerReceiver(mReceiver, filter_theme);
		IntentFilter filter_scanner1 = new IntentFilter();
		filter_scanner1.addAction("FileBrowser_scanner_finished");
		registerReceiver(mReceiver, filter_scanner1);	
	}

	private void stopWatchingExternalStorage() 
	{
		// A single unregisterReceiver call removes all six registrations of the shared receiver.
		if (mReceiver != null)
			unregisterReceiver(mReceiver);
	}
	
    protected void onBroadcastReceive(Intent intent)
    {
    	String action = intent.getAction();
    	Log.v(TAG, "onBroadcastReceive action = " + action);
    	// Unmount and eject, like mount, re-initialise the directory list to FB_CARD so the
    	// storage entries match what is mounted now.
    	if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED) || 
    		action.equals(Intent.ACTION_MEDIA_EJECT)) {
	    	if (mDirListFragment != null && !mDirListFragment.isDetached()) {
	    		mDirListFragment.reInitMainView(FileGlobal.fTypeMode.FB_CARD);
	    	}
    	}

    	else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
	    	if (mDirListFragment != null && !mDirListFragment.isDetached()) {
                mDirListFragment.reInitMainView(FileGlobal.fTypeMode.FB_CARD);
            }
    	}
    	else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
    		// Both the system scanner and the app's own "FileBrowser_scanner_finished" action
    		// rebuild the categories through prepareInitMedia.
    		prepareInitMedia();
			setProgressBarIndeterminateVisibility(false);
    	}
        else if (action.equals("FileBrowser_scanner_finished")) {
            prepareInitMedia();
        }
        else if (action.equals("android.intent.action.SKIN_CHANGE")) {
            System.exit(0);
        }
    }

	private void initCom() {
		// The detail fragment is found through the framework manager and the directory list
		// through the support manager, because each fragment extends a different Fragment class.
		mCategoryWorker = new InitCategoryWorker[6];
		mFileList = new ArrayList<ListItem>();
		mComplexOperationList = new ArrayList<FBProgressWorker>();
		mFileDetailListFragment = (FileDetailListFragment) getFragmentManager()
				.findFragmentById(R.id.filedetailfragment);
		mDirListFragment = (FileDirListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.dirlistfragment);
		mDirListLayout = (LinearLayout)findViewById(R.id.conversationlinearlayout);
    	mFileDetailListLayout = (LinearLayout)findViewById(R.id.conversationlinearlayout2);
    	mDirButton = (LinearLayout)findViewById(R.id.bar_background);
    	mDividerView = (ImageView)findViewById(R.id.divider);
    	mRootView = (LinearLayout)findViewById(R.id.rootview);
    	// The divider toggles the directory pane and swaps its arrow to point the way the pane
    	// will move.
    	mDividerView.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mDirListLayout.isShown())
                {
                	mDirListLayout.setVisibility(View.GONE);
                	mDividerView.setImageResource(R.drawable.divider_right);
                }
                else
                {
                	mDirListLayout.setVisibility(View.VISIBLE);
                	mDividerView.setImageResource(R.drawable.divider_left);
                }
            }
        });
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				// Workers post Bundles keyed by a marker string. The first key that is present
				// decides how the message is handled, and nothing is done once the activity is
				// destroyed.
				if (!bIsDestroyed) {
					// "update_over" means a queued worker has finished, so progress UI is closed
					// and the head of mComplexOperationList is removed.
					String s = b.getString("update_over");
					if (s != null) {
						if (!bIsSorting) {
							if (mProDiag != null) {
								mProDiag.showProgress(false);
							}
							if (mOpeMode == FileGlobal.fbOpeMode.OPE_DEL &&
								mProgressDialog!= null) {
								mProgressDialog.dismiss();
								mProgressDialog = null;
							}
						}
						else {
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
								mProgressDialog = null;
							}
							bIsSorting = false;
						}

						if (mComplexOperationList.size() > 0)
							mComplexOperationList.remove(0);
					} else {
						// A media category has finished. The detail list reloads only when it
						// shows a category and the phone layout is not on the directory list.
						s = b.getString("update_category_media");
						if (s != null) {
							if (mProDiag != null) {
								mProDiag.showProgress(false);
							}
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
								mProgressDialog = null;
							}
							if ((mMode == FileGlobal.fTypeMode.FB_MUSIC || 
								mMode == FileGlobal.fTypeMode.FB_IMAGE || 
								mMode == FileGlobal.fTypeMode.FB_VIDEO || 
								mMode == FileGlobal.fTypeMode.FB_DOC || 
								mMode == FileGlobal.fTypeMode.FB_APP ||
								mMode == FileGlobal.fTypeMode.FB_COMPRESS) && !bIsInFileDirView) {
								FileGlobal.fTypeMode mode;
								mode = mMode;
								mMode = FileGlobal.fTypeMode.FB_APP;
								updataFileDetailListFragment(mode, null);
							}

						} else {
							s = b.getString("update_category_doc");
							// Doc or app results reload the list only when it shows an app, doc or
							// compress category. mMode is set to FB_MUSIC only until the update
							// restores the saved mode.
							if (s != null
									|| b.getString("update_category_app") != null) {
								if (mProDiag != null) {
									mProDiag.showProgress(false);
								}
								if (mMode == FileGlobal.fTypeMode.FB_APP || 
									mMode == FileGlobal.fTypeMode.FB_DOC	||
									mMode == FileGlobal.fTypeMode.FB_COMPRESS) {
									FileGlobal.fTypeMode mode;
									mode = mMode;
									mMode = FileGlobal.fTypeMode.FB_MUSIC;
									updataFileDetailListFragment(mode, null);
								}								
							}
						}
					}
				}
			}
		};
		// The observer is given mHandler, so onChange runs on that handler's thread. One observer
		// covers audio, video, images and MTP objects.
		mMediaContentObserver = new MediaContentObserver(mHandler);
		getContentResolver().registerContentObserver(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, false,
				mMediaContentObserver);
		getContentResolver().registerContentObserver(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, false,
				mMediaContentObserver);
		getContentResolver().registerContentObserver(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false,
				mMediaContentObserver);
		getContentResolver().registerContentObserver(
				MediaStore.Files.getMtpObjectsUri("external"), false,
				mMediaContentObserver);
	}	
	
	/**
	 * Creates a new directory list fragment in the dirlistfragment container when none exists.
	 * Otherwise it re-initialises the existing one with FB_NULL.
	 */
	private void updataFileDirFragment() {
		if (mDirListFragment == null) {
			getIntent().setAction(Intent.ACTION_VIEW);
			mDirListFragment = FileDirListFragment.newInstance(0L);
			android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.dirlistfragment, mDirListFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit();
		} else {
			mDirListFragment.reInitMainView(FileGlobal.fTypeMode.FB_NULL);
		}
	}

	/**
	 * Reloads the shown category only when the changed mode is in the same group. For example,
	 * FB_MUSIC while FB_IMAGE is shown reloads FB_IMAGE, but FB_DOC while FB_IMAGE is shown does
	 * nothing.
	 */
	private void updataFileDetailList(FileGlobal.fTypeMode mode) {
		if (mode == FileGlobal.fTypeMode.FB_DOC || mode == FileGlobal.fTypeMode.FB_APP || mode == FileGlobal.fTypeMode.FB_COMPRESS) {
			if (mMode == FileGlobal.fTypeMode.FB_DOC ||	mMode == FileGlobal.fTypeMode.FB_APP ||	mMode == FileGlobal.fTypeMode.FB_COMPRESS) {
				updataFileDetailListFragment(mMode, null);
			}
		} else if (mode == FileGlobal.fTypeMode.FB_IMAGE || mode == FileGlobal.fTypeMode.FB_MUSIC || mode == FileGlobal.fTypeMode.FB_VIDEO) {
			if (mMode == FileGlobal.fTypeMode.FB_IMAGE || mMode == FileGlobal.fTypeMode.FB_MUSIC || mMode == FileGlobal.fTypeMode.FB_VIDEO) {
				updataFileDetailListFragment(mMode, null);
			}
		}
	}

	/**
	 * Creates the detail fragment on first use; later calls hand the new mode and home item to the
	 * existing fragment. mMode is set last.
	 */
	private void updataFileDetailListFragment(FileGlobal.fTypeMode md, HomeListItem homeListItem) {
		if (mFileDetailListFragment == null) {
			getIntent().setAction(Intent.ACTION_VIEW);
			mFileDetailListFragment = FileDetailListFragment.newInstance(md, homeListItem);
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.dirlistfragment, mFileDetailListFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit();
		} else {
			mFileDetailListFragment.updataFileList(md, homeListItem);
		}
		if (bNewUI && !bIsInFileDirView && !bIs1080P) {
			Log.v(TAG, "updataFileDetailListFragment:");
			mRootView.setBackgroundResource(R.drawable.list_bg);
		}
		mMode = md;
	}

	/**
	 * Returns a copy of the worker's list with each item cloned, so the caller can change items
	 * without touching the worker's data. A mode with no worker gets the shared mFileList, which
	 * stays empty.
	 */
	public List<ListItem> getFileList(
			FileGlobal.fTypeMode mode) {
		InitCategoryWorker mWorker = getCategoryWorker(mode);
		return mWorker != null ? cloneNewFileList(mWorker.getFileList())
				: mFileList;
	}

	private List<ListItem> cloneNewFileList(
			List<ListItem> src) {
		List<ListItem> theNewList = new ArrayList<ListItem>();
		if (src != null) {
			try {
				for (int i = 0; i < src.size(); i++) {
					ListItem item = src.get(i);
					ListItem theNewItem = (ListItem) item.clone();
					theNewList.add(theNewItem);
				}
			} catch (Exception e) {
			}
		}
		return theNewList;
	}

	private InitCategoryWorker getCategoryWorker(FileGlobal.fTypeMode mode) {
		// Maps a category mode to its slot in mCategoryWorker. The six category modes must sit in
		// one unbroken run of ordinals starting at FB_IMAGE: FB_IMAGE gives slot 0 and a mode
		// whose ordinal is FB_IMAGE's plus 5 gives slot 5. Any other mode (the dir list's
		// categories, search and OTG rows) has no worker.
		int slot = mode.ordinal() - FileGlobal.fTypeMode.FB_IMAGE.ordinal();
		return slot >= 0 && slot < mCategoryWorker.length ? mCategoryWorker[slot] : null;
	}

	public Long getFileListSize(FileGlobal.fTypeMode mode) {
		InitCategoryWorker mWorker = getCategoryWorker(mode);
		// A mode with no worker reports a size of 0.
		return mWorker != null ? mWorker.getSize() : Long.valueOf(0L);
	}

	private void prepareInitMedia() {
		// In a category detail view, only that category is rebuilt. Anywhere else all six are
		// rebuilt.
		if ((mMode == FileGlobal.fTypeMode.FB_MUSIC || 
			 mMode == FileGlobal.fTypeMode.FB_IMAGE || 
			 mMode == FileGlobal.fTypeMode.FB_VIDEO || 
			 mMode == FileGlobal.fTypeMode.FB_DOC || 
			 mMode == FileGlobal.fTypeMode.FB_APP ||
			 mMode == FileGlobal.fTypeMode.FB_COMPRESS) && !bIsInFileDirView) {
			updateOneCategory(mMode);
		} else {
			updateAllCategory();
		}
	}

	/**
	 * Returns null when the intent has no extras, no "download path" string, or a path with no
	 * storage root, and also when the folder does not exist. Otherwise it returns the path
	 * unchanged.
	 */
	private String getInitialDownloadPath() {
		String path = null;
		Bundle bundle = getIntent().getExtras();

		if (bundle == null) {
			Log.d(TAG, "Receive data from intent is null");
			return null;
		}

		path = bundle.getString("download path");
		Log.d(TAG, "Retrieve path from intent: " + path);

		if (path == null) {
			Log.d(TAG, "Path retrieved from intent is null");
			return null;
		}

		String rootPath = Util.getRootPath(this, path);
		if (rootPath == null) {
			Log.d(TAG, "Receive Illegal Download Path");
			return null;
		}


		File file = new File(path);
		if (!file.exists()) {
			path = null;
		}

		return path;
	}

	private void showMessage(int resid) {
		Toast.makeText(this, getResources().getString(resid), Toast.LENGTH_SHORT).show();
	}

	private void updateOneCategory(FileGlobal.fTypeMode mode) {
		// mode must be one of the six category modes. Any other ordinal gives an index outside
		// 0..5, and the array access fails.
		int categoryIndex = mode.ordinal()-FileGlobal.fTypeMode.FB_IMAGE.ordinal();
		synchronized (mCategoryWorker) {
			InitCategoryWorker worker = mCategoryWorker[categoryIndex];
			// A new worker is made when the slot is empty, or when it is dirty and not updating. A
			// dirty worker that is still updating keeps running and only gets the handler attached
			// again.
			if (worker == null || (worker.getDirty()&&!worker.getUpdating())) {
				if (worker != null) {
					worker.onCancel();
					worker.free_media();
				}
				mCategoryWorker[categoryIndex] = new InitCategoryWorker(true, mode.ordinal());
				mCategoryWorker[categoryIndex].attachHandler(mHandler);
				mComplexOperationList.add(mCategoryWorker[categoryIndex]);
				FBProgressDialog thread = new FBProgressDialog(this, mCategoryWorker[categoryIndex]);
				thread.start();
			} else {
				mCategoryWorker[categoryIndex].attachHandler(mHandler);
			}
		}
	}

	private void updateAllCategory() {
		synchronized (mCategoryWorker) {
			// Same rule as updateOneCategory, applied to all six slots. Slot i builds the mode
			// whose ordinal is FB_IMAGE's plus i.
			for (int categoryIndex = 0; categoryIndex < 6; categoryIndex++) {
				InitCategoryWorker worker = mCategoryWorker[categoryIndex];
				if (worker == null
						|| (worker.getDirty() && !worker.getUpdating())) {
					if (worker != null) {
						worker.onCancel();
						worker.free_media();
					}
					mCategoryWorker[categoryIndex] = new InitCategoryWorker(
							true, FileGlobal.fTypeMode.FB_IMAGE.ordinal() + categoryIndex);
					mCategoryWorker[categoryIndex].attachHandler(mHandler);
					mComplexOperationList.add(mCategoryWorker[categoryIndex]);
					FBProgressDialog thread = new FBProgressDialog(this,
							mCategoryWorker[categoryIndex]);
					thread.start();
				}
			}
		}
	}

	/**
	 * Cancels each worker and frees its media data, but the slots keep their references.
	 */
	private void freeAllCategory() {
		synchronized (mCategoryWorker) {
			for (int categoryIndex = 0; categoryIndex < 6; categoryIndex++) {
				InitCategoryWorker worker = mCategoryWorker[categoryIndex];
				if (worker != null) {
					worker.onCancel();
					worker.free_media();
				}
			}
		}
	}

	private void setAllCategoryDirty() {
		synchronized (mCategoryWorker) {
			for (int categoryIndex = 0; categoryIndex < 6; categoryIndex++) {
				InitCategoryWorker worker = mCategoryWorker[categoryIndex];
				if (worker != null) {
					// A worker that is mid-update is not marked dirty, so the next rebuild pass
					// leaves it running.
					if (!worker.getUpdating()) {
						worker.setDirty(true);
					}
				}
			}
		}
	}

	/**
	 * On a phone, this switches to the detail pane, hides the directory list and starts a worker
	 * for the chosen category when it has none or its data is stale. The directory button is shown
	 * on every layout.
	 */
	@Override
	public void onHomeListSelected(FileGlobal.fTypeMode mode, HomeListItem homeListItem) {
        bIsAskQuit = false;
		updataFileDetailListFragment(mode, homeListItem);
		if (!FileGlobal.bISPAD) {
			// Cleared before the category check below, so that check depends only on the mode.
			bIsInFileDirView = false;
			hideShowFragment(mFileDetailListFragment, true);
			if (bNewUI && !bIs1080P) {
				Log.v(TAG, "onHomeListSelected:");
				mRootView.setBackgroundResource(R.drawable.list_bg);
			}
			if ((mMode == FileGlobal.fTypeMode.FB_MUSIC || 
				mMode == FileGlobal.fTypeMode.FB_IMAGE ||
				mMode == FileGlobal.fTypeMode.FB_VIDEO || 
				mMode == FileGlobal.fTypeMode.FB_DOC || 
				mMode == FileGlobal.fTypeMode.FB_APP || 
				mMode == FileGlobal.fTypeMode.FB_COMPRESS) &&
				!bIsInFileDirView) {
				updateOneCategory(mMode);
			}
			mDirListLayout.setVisibility(View.GONE);
		}
		mDirButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void OnBackToHomeList(FileGlobal.fTypeMode mode, boolean refresh) {
		OnBackToHomeList(mode);
	}

	@Override
	public void OnUpdateMultiSelPara(int count) {
	}

	@Override
	public void OnEnterMultiMode(boolean isSelectMode) {
	}

	@Override
	public void OnEnterFileDir(String path) {
	}

	@Override
	public void OnBackToHomeSelDirMode(boolean isSelDirMode, boolean bNeedFresh, boolean bForceFresh,
			FileGlobal.fbOpeMode opeMode) {
	}

	/**
	 * Phone only: shows the directory list again, hides the detail pane and re-initialises the
	 * list to FB_CARD. A pad keeps both panes and does nothing here.
	 */
	@Override
	public void OnBackToHomeList(FileGlobal.fTypeMode mode) {
		if (!FileGlobal.bISPAD) {
			bIsInFileDirView = true;
			mDirButton.setVisibility(View.GONE);
			setProgressBarIndeterminateVisibility(false);
			hideShowFragment(mFileDetailListFragment, false);
			mDirListLayout.setVisibility(View.VISIBLE);
	    	if (mDirListFragment != null && !mDirListFragment.isDetached()) {
	    		mDirListFragment.reInitMainView(FileGlobal.fTypeMode.FB_CARD);
	    	}
	    	
			if (bNewUI) {
				Log.v(TAG, "OnBackToHomeList:");
				mRootView.setBackgroundResource(R.drawable.dir_category_bg2);
			}
		}
	}

	/**
	 * Records the mode and path without reloading any fragment.
	 */
	public void onHomeListInit(FileGlobal.fTypeMode mode, String path) {
		mMode = mode;
		mFilePath = path;
	}

    @Override
	public void OnEnterPasteMode(boolean bIsEnter, boolean bIsInCardMode) {
    	// Entering paste mode from outside card mode switches to the native card root.
    	// FileGlobal.sROOTFOLDER is used when no native path is found.
    	if (bIsEnter && !bIsInCardMode) {
		    HomeListItem homeListItem = new HomeListItem(null, 0, 0);
			FileGlobal.fTypeMode type = FileGlobal.fTypeMode.FB_CARD;
			mMode = type;
			String file_root = Util.getNativeSdCardPath(this);
			homeListItem.setText(getResources().getString(R.string.File_NativeMMC));
			if (file_root != null) {
				homeListItem.setMountPath(file_root);
			}
			else {
				homeListItem.setMountPath(FileGlobal.sROOTFOLDER);
			}
	    	updataFileDetailListFragment(mMode, homeListItem);
		}
    	// Runs in every case, so the directory list enters or leaves select-directory mode to
    	// match bIsEnter.
    	mDirListFragment.enterSelDirMode(bIsEnter);
    }
    
	/**
	 * Marks every idle worker dirty, then restarts the 1000 ms delay. For example, three media
	 * changes 300 ms apart lead to a single prepareInitMedia call, 1000 ms after the last change.
	 */
	class MediaContentObserver extends ContentObserver {
		public MediaContentObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			Log.v(TAG, "media onChange");
			super.onChange(selfChange);
			setAllCategoryDirty();
			mHandler.removeCallbacks(updateDbRunnable);
			mHandler.postDelayed(updateDbRunnable, 1000);
		}
	}

}
