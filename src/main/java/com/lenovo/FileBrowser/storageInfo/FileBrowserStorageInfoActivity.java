/*
 * Hosts one storage-info fragment per detected volume in a tabbed pager, and offers a cleaning
 * shortcut in the menu. setupViewPager checks the native and external paths and, below Android M,
 * the first OTG path. For each one present it adds a tab title and a FileBrowserStorageInfo whose
 * "type" argument selects that volume. The titles and fragments lists are built in the same order
 * for StorageFragmentAdapter. A receiver registered in onCreate and removed in onDestroy restarts
 * the activity on media changes, so the tabs are rebuilt for the current volumes.
 */
package com.lenovo.FileBrowser.storageInfo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toolbar;

import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.Util;
import com.lenovo.track.TrackManager;

import java.util.ArrayList;
import java.util.List;

import lenovo.support.design.widget.TabLayout;
import lenovo.support.v7.view.ViewPager;

public class FileBrowserStorageInfoActivity extends Activity {
  
	private ViewPager mViewPager;
	private TabLayout mTabLayout;
	private StorageFragmentAdapter adapter;
	private FileBrowserStorageInfo	mNativeStorage;
	private FileBrowserStorageInfo 	mExtendStorage;
	private FileBrowserStorageInfo  mOtgStorage;
	private MenuItem				mMenu; 
	private long    firstClick = 0;
	
   @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setActionBar(toolbar);
        ActionBar ab = getActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(getString(R.string.File_StorageInfo));
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager();
        registerSDlistener();
    }
	
  	private void setupViewPager(){
		mTabLayout = (TabLayout) findViewById(R.id.tabs);
		List<String> titles = new ArrayList<String>();
		Resources res = getResources();
		String nativePath = Util.getNativeSdCardPath(this);
		String externelPath = Util.getExternelSdCardPath(this);
		List<String> mOtgMountPath = Util.getOtgMountPath(this);
	    List<Fragment> fragments = new ArrayList<Fragment>();
		// Counts the volumes found; the tab strip is shown only when there is more than one page
		// to switch between.
		int size = 0;
		if(nativePath != null ) {
			size ++;
			String title = res.getString(R.string.File_NativeMMC);
			titles.add(title);
			mTabLayout.addTab(mTabLayout.newTab().setText(title));
			
	    	mNativeStorage= new FileBrowserStorageInfo();
			Bundle bl = new Bundle();
			// The values 1, 2 and 3 match the fragment's TYPE_NATIVE, TYPE_EXTERNEL and TYPE_OTG1.
			// Only the first OTG mount gets a tab, so TYPE_OTG2 is never requested here.
			bl.putInt("type", 1);
			mNativeStorage.setArguments(bl);
	    	fragments.add(mNativeStorage);
		}
		if(externelPath != null ) {
			size ++;
			String  title = res.getString(R.string.File_ExternelMMC);
			titles.add(title);
			mTabLayout.addTab(mTabLayout.newTab().setText(title));
			
	    	mExtendStorage= new FileBrowserStorageInfo();
			Bundle bl = new Bundle();
			bl.putInt("type", 2);
			mExtendStorage.setArguments(bl);
	    	fragments.add(mExtendStorage);
		}
		// From Android M on, no OTG tab is added even when a mount path is listed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) {
			if(mOtgMountPath != null && mOtgMountPath.size() > 0) {
				size ++;
				String otgTitle = getString(R.string.File_ExternelOTG);
				titles.add(otgTitle);
				mTabLayout.addTab(mTabLayout.newTab().setText(otgTitle));
				
				mOtgStorage = new FileBrowserStorageInfo();
				Bundle bl = new Bundle();
				bl.putInt("type", 3);
				mOtgStorage.setArguments(bl);
				fragments.add(mOtgStorage);
			}
		}
		adapter = new StorageFragmentAdapter(getFragmentManager(),
                fragments,
                titles);
		mViewPager.setAdapter(adapter);
		mTabLayout.setupWithViewPager(mViewPager);
		mTabLayout.setTabsFromPagerAdapter(adapter);
		mViewPager.setCurrentItem(0);
		if(size > 1)
			mTabLayout.setVisibility(View.VISIBLE);
		else
			mTabLayout.setVisibility(View.GONE);
  	}
    private void registerSDlistener(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media mount broadcasts carry the volume as a file: URI, so without this scheme the
        // filter would match none of them.
        intentFilter.addDataScheme("file");
        registerReceiver(mBroadcastReceiver, intentFilter);
    	
    }
    private void unRegisterSDlistener() {
        unregisterReceiver(mBroadcastReceiver);
    }
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On a matching media action, the activity starts a fresh copy of itself and finishes,
            // so setupViewPager runs again against the volumes present now.
            if (action.equals(Intent.ACTION_MEDIA_MOUNTED) 
            		|| action.equals(Intent.ACTION_MEDIA_UNMOUNTED)
            		|| action.equals(Intent.ACTION_MEDIA_EJECT) 
            		|| action.equals(Intent.ACTION_MEDIA_REMOVED)) {
                    Intent it = new Intent(FileBrowserStorageInfoActivity.this, FileBrowserStorageInfoActivity.class);
                    startActivity(it);
                    finish();
            }
        }
    };
    /**
     * Reports whether any installed activity resolves the clean action; the clean menu is inflated
     * only in that case.
     */
    private boolean isCleanEnable() {
		boolean res = false;
		final Intent intent = new Intent();
		intent.setAction("com.lenovo.security.action.fileclean");
		if (getPackageManager().resolveActivity(intent, 0) != null) {  
			res = true;
		}
		return res;
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(isCleanEnable())
			getMenuInflater().inflate(R.menu.onkey_transfer_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
		
		
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The item is absent when the clean menu was not inflated, hence the null check.
		mMenu = menu.findItem(R.id.onkey_bottom_item);
		if(mMenu != null){
			mMenu.setTitle(R.string.File_CleanOneKey);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	   @Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
				case android.R.id.home:
					finish();
					break;
				case R.id.onkey_bottom_item:
				{
					final Intent intent = new Intent();
					intent.putExtra("need_scan", true);
					intent.setAction("com.lenovo.security.action.fileclean");
					// The action is resolved again before launching, and the track event is sent
					// only when the activity is actually started.
					if (getPackageManager().resolveActivity(intent, 0) != null) {
						startActivity(intent);
						TrackManager.track(this, "StorageInfo", "cleanDevice", 1);
					}
				}
				break;
			default:
				return super.onOptionsItemSelected(item);
			}
			return true;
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
		// Pairs with the registration made by registerSDlistener in onCreate.
		unRegisterSDlistener();
        super.onDestroy();
    }
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		// Every non-repeated back press is consumed by returning true. One that is not inside the
		// 200 ms window records its time and finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			result = true;
			// a second back press within 200 ms only resets the click time
			if(firstClick != 0 && System.currentTimeMillis() - firstClick < 200) {
				result = true;
				firstClick = 0;
			}else {
				firstClick = System.currentTimeMillis();
				if(result)
					finish();
			}
		}
		return result;
	}
}
