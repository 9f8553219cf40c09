/*
 * Collects each installed package's cache size on the calling thread. work() takes the listener
 * from the context, builds the installed-app map, queries each package's cache bytes through
 * StorageStatsManager, and passes every result to PkgSizeObserver. The observer adds packages with
 * a non-zero cache to the shared FileCleanDataFactory, notifies the listener, and reports scan end
 * after the last package. The listener and the result counter are accessed under mSyncObject. The
 * context passed to work must implement CleanUtil.ScanCrashListener.
 */
package com.lenovo.cleanmode;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Process;
import android.os.RemoteException;
import android.os.storage.StorageManager;
import android.util.Log;

import com.lenovo.common.util.FBProgressWorker;
import com.lenovo.common.util.FileGlobal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileScanInstallAppWorker extends FBProgressWorker {
    private CleanUtil.ScanCrashListener mScanCrashListener = null;
    private FileCleanDataFactory mFileCleanDataFactory = null;
    private Context mContext;
    private int scanNum = 0;
    private int scanNumResult = 0;

    /**
     * Called directly by work() for each package rather than by the system. Every call, failed or
     * not, counts toward scanNum, so scan end fires exactly once; with 40 packages, it fires on
     * the 40th call.
     */
    public class PkgSizeObserver extends IPackageStatsObserver.Stub {

        /***
         * 回调函数，
         * 
         * @param pStats
         *            返回数据封装在PackageStats对象中
         * @param succeeded
         *            代表回调成功
         */
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            synchronized (mSyncObject) {
	            if (succeeded) {
	                if (mScanCrashListener != null) {
	                    // The stats are copied before being stored in the factory.
	                    PackageStats mPackStats = new PackageStats(pStats);
	
	                    // A package whose query failed keeps the cacheSize of 0 set at
	                    // construction, so it is never listed.
	                    if (mPackStats.cacheSize > 0) {
	                        mFileCleanDataFactory.addListItem(mPackStats);
	                        CleanUtil.scanCrashUpdate(mFileCleanDataFactory, mScanCrashListener, CleanUtil.fbScanFileType.SCAN_APP_CACHE);
	                    }
	                }
                }
                scanNumResult++;
                if (scanNumResult == scanNum) {
                    // mScanCrashListener is set in work() before any call reaches here.
                    mScanCrashListener.onsUpdateScanEnd(2);
                }
            }
        }
    }

    private PkgSizeObserver mPkgSizeObserver = new PkgSizeObserver();

    /**
     * Guards the listener and counters; it is assigned at construction, before work() can use it.
     */
    private Object mSyncObject = new Object();

    /**
     * Set by onCancel and read through isCancel.
     */
    private AtomicBoolean mCancelAtomic = new AtomicBoolean(false);

    private AtomicBoolean mBackgroudAtomic = new AtomicBoolean(false);
    
    public FileScanInstallAppWorker() {
        mFileCleanDataFactory = FileCleanDataFactory.getInstance();
    }

    public boolean isBackgroud() {
        boolean bResult = false;
        if (mBackgroudAtomic != null) {
            bResult = mBackgroudAtomic.get();
        }
        return bResult;
    }

    public boolean isCancel() {
        boolean bResult = false;
        if (mCancelAtomic != null)
            bResult = mCancelAtomic.get();
        return bResult;
    }

    @Override
    public void onBackgroud() {
        if (mBackgroudAtomic != null) {
            mBackgroudAtomic.set(true);
        }
    }

    @Override
    public void onCancel() {
        if (mCancelAtomic != null) {
            mCancelAtomic.set(true);
        }
    }

    @Override
    public void onFinish() {
        mCancelAtomic = null;
        mBackgroudAtomic = null;
		super.sendOverState();
	}

    /**
     * Sends the path under the key search_path_item; dropped while in the background.
     */
    public void updateSearchItem(String val) {
        if (mBackgroudAtomic.get()) {
            return;
        }
        sendBundle("search_path_item", val);
    }

    /**
     * Sends the directory under the key search_dir; dropped while in the background.
     */
    public void updateSearchDir(String val) {
        if (mBackgroudAtomic.get()) {
            return;
        }
        sendBundle("search_dir", val);
    }

    @Override
    public void work(Context context) {
        this.mContext = context;
        synchronized (mSyncObject) {
            // Throws ClassCastException when the context is not a ScanCrashListener.
            mScanCrashListener = (CleanUtil.ScanCrashListener) mContext;
        }
        
        // Builds the installed-app info that the map below is read from; it is released after the
        // scan.
        FileGlobal.FBInstallAppInfoFactory.newInstance(mContext);
        HashMap<String, String> mInstallAppMap = FileGlobal.mFBINSTALLAPPINFO.getInstallAppMap();

        Log.v("FileBrowser", "FileScanWorker begin scan");

        PackageManager mPm = mContext.getPackageManager();

        Map.Entry<String, String> iPItem;
        String sKey;

        if (mPm != null && mInstallAppMap != null) {
            Iterator<Map.Entry<String, String>> mIterator = mInstallAppMap.entrySet().iterator();
            // Each package answers at once (a failed query with no cache), so all are waited for.
            scanNum = mInstallAppMap.size();
            StorageStatsManager storageStats = mContext.getSystemService(StorageStatsManager.class);
            while (mIterator.hasNext()) {
                iPItem = (Map.Entry<String, String>) mIterator.next();
                sKey = iPItem.getKey();
                // A fresh stats object starts with zero cache, which is what a failed query
                // reports.
                PackageStats stats = new PackageStats(sKey);
                boolean succeeded = true;
                try {
                    // The hidden getPackageSizeInfo is refused from API 26 on; the platform gives the size here.
                    stats.cacheSize = storageStats.queryStatsForPackage(StorageManager.UUID_DEFAULT, sKey, Process.myUserHandle()).getCacheBytes();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    succeeded = false;
                }
                // Runs synchronously, so all results are counted before work() returns.
                mPkgSizeObserver.onGetStatsCompleted(stats, succeeded);
            }
        }

        // Releases the installed-app info once every package has been handled.
        FileGlobal.FBInstallAppInfoFactory.freeCache();
    }
}
