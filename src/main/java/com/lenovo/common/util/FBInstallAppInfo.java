/*
 * newInstance hands out one shared instance and counts its users. The first call registers a
 * receiver for package added, changed and removed broadcasts and starts FBLoadInstallAppInfoThread
 * to fill the map. Readers call getInstallAppMap, which loads on the calling thread if the loader
 * has not finished and returns a copy. freeCache drops a user and, when the count reaches zero,
 * unregisters the receiver and clears the instance. After construction, every read and write of
 * the map locks the map itself.
 */
package com.lenovo.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

/**
 * Process-wide map from installed package name to version code. It is filled once on a background
 * thread, then kept current by package broadcasts.
 */
public class FBInstallAppInfo {
	private static FBInstallAppInfo mFBInstallAppInfo = null;
	private PackageManager mPackageManager;
	private static Context mContext = null; 
	private static HashMap<String,String> mInstallListMap = null;
	private static BroadcastReceiver mPackageReceiver = null;
	/**
	 * Number of newInstance calls not yet matched by freeCache.
	 */
	private static int resSize = 0;
	private Handler mHandler;
	private boolean bIsCancel = false;
	private boolean bIsGetOver = false;
	
	public class FBLoadInstallAppInfoThread extends Thread{
		@Override 
		public void start(){ 
			super.start();					
		}
		
		@Override 
		public void run(){  
			super.run(); 			
			// If getInstallAppMap has already loaded the map, the thread skips a second full scan.
			if (!bIsGetOver) {
				loadInstallAppInfomation();
			}
			bIsGetOver = true;
		}
	}
	
	public FBInstallAppInfo(Context context){
		mContext = context;
		mPackageManager = mContext.getPackageManager();
		mInstallListMap = new HashMap<String, String>();
		mPackageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				onBroadcastReceive(intent);
			}
		};
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a package: URI, so the filter needs this scheme to match them.
        filter.addDataScheme("package");
        mContext.registerReceiver(mPackageReceiver, filter);
        
		FBLoadInstallAppInfoThread mInstallAppInfoThread = new FBLoadInstallAppInfoThread();
		mInstallAppInfoThread.start();		
	}
	
	/**
	 * The context is used only when the instance is created. Two calls followed by one freeCache
	 * leave the count at 1 and the receiver registered.
	 */
	public static FBInstallAppInfo newInstance(Context context){
		if(mFBInstallAppInfo == null ){
			mFBInstallAppInfo = new FBInstallAppInfo(context);
		}
		resSize++;
		return mFBInstallAppInfo;
	}
	
	public static void freeCache(){
		resSize--;
		if(resSize == 0)
			freeRes();
	}
	
	protected void onBroadcastReceive(Intent intent) {
		String action = intent.getAction();
		Uri uri = intent.getData();
		Log.v("FileBrowser", "onBroadcastReceive action = " + action);
        if (uri != null) {
            // The scheme-specific part of a package: URI is the package name.
            String packageName = uri.getSchemeSpecificPart();
            if (packageName != null) {
            	Log.v("FileBrowser", "onBroadcastReceive packageName = " + packageName);
                if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_CHANGED)) {
                	// Added and changed refresh the stored version code; a failed lookup leaves
                	// the map unchanged.
                	try {
                    	if ( null != mPackageManager) {
                			PackageInfo info = mPackageManager.getPackageInfo(packageName, 0);
                			if (null != info) {
                				synchronized (mInstallListMap) { mInstallListMap.put(info.packageName, String.valueOf(info.versionCode)); }
                        	
                        	}
                		}
                	}catch(Exception e){}
                	
                } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                	synchronized (mInstallListMap) { mInstallListMap.remove(packageName); }
                }
            }
        }
	}

	/**
	 * After this, the next newInstance builds a new instance, registers again and reloads.
	 */
	public static void freeRes(){
		if (mPackageReceiver != null) {
			mContext.unregisterReceiver(mPackageReceiver);
		}
		mFBInstallAppInfo = null;
	}
	
	public void setCancel(boolean isCancel){
		bIsCancel = isCancel;
	}
	
	public void loadInstallAppInfomation(){
		
		// Clearing and refilling inside one lock means readers never see a half-filled map.
		synchronized (mInstallListMap) {
		List<PackageInfo> packages = mPackageManager.getInstalledPackages(0);
		mInstallListMap.clear();
		Log.v("FileBrowser", "loadInstallAppInfomation begin");
		for (int i = 0; i < packages.size(); i++) {
		    PackageInfo packageInfo = packages.get(i);
		    if(packageInfo.packageName != null) {
		    	mInstallListMap.put(packageInfo.packageName, String.valueOf(packageInfo.versionCode));
		    }
		}
		}
		Log.v("FileBrowser", "loadInstallAppInfomation end");
	}
	
	public boolean bIsInitOver(){
		return bIsGetOver;
	}

	/**
	 * This returns a copy of the map taken under its lock, since the loader thread and broadcasts
	 * keep writing to it.
	 */
	public  HashMap<String,String> getInstallAppMap(){				 
		synchronized (mInstallListMap) {
			// A caller that comes before the loader thread loads the map itself, once.
			if (!bIsGetOver) {
				// loadInstallAppInfomation locks the same map again; Java monitors are reentrant,
				// so this nested lock does not block.
				loadInstallAppInfomation();
				bIsGetOver = true;
			}
			return new HashMap<String, String>(mInstallListMap);
		}
	}
}
