/*
 * Builds one action-bar tab per storage volume found when the activity is created: internal,
 * external card, and up to two OTG volumes. Each tab hosts a FileBrowserStorageInfo whose bundle
 * carries the matching "type". A media mount or unmount broadcast restarts the activity, so the
 * tabs are rebuilt for the current set of volumes. The options menu shows a one-key clean item
 * only when some activity resolves the clean action.
 */
package com.lenovo.FileBrowser.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.lenovo.FileBrowser.R;
import com.lenovo.common.ui.BaseActivity;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.Util;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

import java.util.List;

import lenovo.app.ActionBar;

public class FileBrowserStorageInfoActivity extends BaseActivity {

	private MenuItem mMenu;
	private ActionBar mActionBar;
	private android.app.ActionBar.Tab mTabNative;
	private android.app.ActionBar.Tab mTabExternel;
	private android.app.ActionBar.Tab mTabOTG;
	private android.app.ActionBar.Tab mTabOTG1;

	/**
	 * Time of the last back press that was handled; 0 means there is none to compare against.
	 */
	private long firstClick = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("FileBrowser", "FTPActivity onCreate ");
		initActionBar();
		if (mActionBar != null) {
			// tab navigation
			mActionBar.setNavigationMode(2);
			mActionBar.setDisplayShowTitleEnabled(true);
			mActionBar.setDisplayHomeAsUpEnabled(true);
			mActionBar.setTitle(getString(R.string.File_StorageInfo));
		}
		// The analytics event is sent only when FileGlobal.bISCANCONNECTNET is set.
		if (FileGlobal.bISCANCONNECTNET) {
			AnalyticsTracker.getInstance().trackEvent("FtpActivity",
					"Enter", null, 0);
		}
		// Paired with unRegisterSDlistener in onDestroy.
		registerSDlistener();
	}
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			
			if(action.equals(Intent.ACTION_MEDIA_MOUNTED)||action.equals(Intent.ACTION_MEDIA_UNMOUNTED)||
					action.equals(Intent.ACTION_MEDIA_EJECT)||action.equals(Intent.ACTION_MEDIA_REMOVED)){
				// Starting a fresh copy and finishing this one makes initActionBar run again
				// against the volumes now mounted.
				Intent it = new Intent(FileBrowserStorageInfoActivity.this,FileBrowserStorageInfoActivity.class);
				startActivity(it);
				FileBrowserStorageInfoActivity.this.finish();
			}
		}
	};
	
	private void registerSDlistener(){
		IntentFilter intentFilter = new IntentFilter(); 
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media broadcasts carry a file: URI as their data, and a filter with no data scheme does
		// not match intents that have data.
		intentFilter.addDataScheme("file"); 
		registerReceiver(mBroadcastReceiver, intentFilter);
	}
	
	private void unRegisterSDlistener(){
		unregisterReceiver(mBroadcastReceiver);
	}
	/**
	 * init action bar tabs, one per mounted storage.
	 */
	private void initActionBar() {
		// Any exception is swallowed, so tabs added before the failure remain and the rest are
		// skipped.
		try {
			mActionBar = getActionBar();
			if (mActionBar != null) {
				// Clears the tabs first so that only the volumes found now get tabs.
				mActionBar.removeAllTabs();
				String nativePath = Util.getNativeSdCardPath(this);
				String externelTitle = getString(R.string.File_ExternelMMC);
				String otgTitle = getString(R.string.File_ExternelOTG);

				if (nativePath != null) {
					Bundle bl = new Bundle();
					bl.putInt("type", FileBrowserStorageInfo.TYPE_NATIVE);

					mTabNative = mActionBar.newTab(bl)
							.setText(R.string.File_NativeMMC)
							.setTag(FileBrowserStorageInfo.class);
					mActionBar.addFragmentTab(mTabNative, false);
				}

				String externelPath = Util.getExternelSdCardPath(this);
				if (externelPath != null) {
					Bundle bl = new Bundle();
					bl.putInt("type", FileBrowserStorageInfo.TYPE_EXTERNEL);

					mTabExternel = mActionBar.newTab(bl)
							.setText(externelTitle)
							.setTag(FileBrowserStorageInfo.class);
					mActionBar.addFragmentTab(mTabExternel, false);
				}

				List<String> mOtgMountPath = Util.getOtgMountPath(this);
				// The first OTG mount path gets the TYPE_OTG1 tab, and a second path gets
				// TYPE_OTG2 below.
				if (mOtgMountPath != null && mOtgMountPath.size()>0) {
					Bundle bl = new Bundle();
					bl.putInt("type", FileBrowserStorageInfo.TYPE_OTG1);

					mTabOTG = mActionBar.newTab(bl).setText(otgTitle)
							.setTag(FileBrowserStorageInfo.class);
					mActionBar.addFragmentTab(mTabOTG, false);
				}
				if (mOtgMountPath != null && mOtgMountPath.size()>1) {
					Bundle bl = new Bundle();
					bl.putInt("type", FileBrowserStorageInfo.TYPE_OTG2);

					mTabOTG1 = mActionBar.newTab(bl).setText(otgTitle + "1")
							.setTag(FileBrowserStorageInfo.class);
					mActionBar.addFragmentTab(mTabOTG1, false);
				}
			}
		} catch (Exception e) {
		}
	}


	/**
	 * Returns true when the package manager resolves the clean action to some activity.
	 */
	private boolean isCleanEnable() {
		boolean enable = false;
		Intent intent = new Intent();
		intent.setAction("com.lenovo.security.action.fileclean");
		if (null != getPackageManager().resolveActivity(intent, 0)) {
			enable = true;
		}
		return enable;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isCleanEnable()) {
			getMenuInflater().inflate(R.menu.onkey_transfer_menu, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returns null when the menu was not inflated because the clean action was unavailable,
		// hence the null check.
		mMenu = menu.findItem(R.id.onkey_bottom_item);
		if (mMenu != null) {
			mMenu.setTitle(R.string.File_CleanOneKey);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {

		case R.id.onkey_bottom_item: {
			Intent intent = new Intent();
			intent.putExtra("need_scan", true);
			intent.setAction("com.lenovo.security.action.fileclean");
			// The intent is resolved again before starting, so startActivity is never called for
			// an action with no handler.
			if (null != getPackageManager().resolveActivity(intent, 0)) {
				startActivity(intent);
			}
			break;
		}

		case android.R.id.home:
			finish();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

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
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		unRegisterSDlistener();
		super.onDestroy();
	}



	/**
	 * A back key-up with repeat count 0 finishes the activity unless it comes within 200 ms of the
	 * previous one. For example, a press at t=1000 finishes and records 1000, and a press at 1150
	 * only resets firstClick to 0. Other keys return false, so default handling runs.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			boolean detailResult = true;
			// ignore a second back press within 200 ms
			if ((firstClick != 0)
					&& (System.currentTimeMillis() - firstClick < 200)) {
				firstClick = 0;
			} else {
				Log.v("FileBrowser", "onKeyUp enter");

				firstClick = System.currentTimeMillis();
				if (detailResult) {
					finish();
				}
			}
		} else {
			result = false;
		}
		return result;
	}
}
