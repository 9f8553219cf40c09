/*
 * Scans the native and external storage roots for cleanable items and records each one in the
 * shared FileCleanDataFactory, notifying the context after every addition. work() loads the map of
 * app-owned directory paths and the map of installed package versions, then walks each root
 * recursively with doSearchFile. Unless the scan was cancelled, it then runs generateInfo over the
 * APK list from CategoryWorkerFactory to flag redundant package files. doSearchFile sorts entries
 * into log, large, empty, thumbnail and leftover-app-directory items, and recurses into any other
 * directory that is not whitelisted. The scanning loops poll a cancel flag that onCancel sets;
 * onFinish nulls both flags, after which isCancel and isBackgroud return false and onCancel and
 * onBackgroud do nothing.
 */
package com.lenovo.cleanmode;

import android.content.Context;
import android.content.pm.PackageParser;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lenovo.categorybrowser.CategoryWorkerFactory;
import com.lenovo.common.util.FBProgressWorker;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FilePathManager;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.Util;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileScanSdcardWorker extends FBProgressWorker {
    private Context mContext;
    private boolean mAllMatch;
    private String mDestDir;
    private String mSearchString;
    private boolean mCaseSense;
    /**
     * Set through onCancel and read by the scanning loops between entries; it is null once
     * onFinish has run.
     */
    private AtomicBoolean mCancelAtomic;
    private AtomicBoolean mBackgroudAtomic ;
    private CleanUtil.ScanCrashListener mScanCrashListener = null;
    /**
     * Keyed by package name, holds the highest-version APK seen so far that is not yet reported;
     * lower versions are reported as they are displaced.
     */
    private HashMap<String, cacheHolder> mHighEditionMap = new HashMap<String, cacheHolder>();
    /**
     * Raw map from a directory path to a FilePathManager.installPathItem, loaded in work and used
     * to recognise directories that belong to apps.
     */
    private HashMap mInstallPathMap = null;
    /**
     * Installed package name mapped to its version code, stored as a string.
     */
    private HashMap<String, String> mInstallAppMap = null;
    private FileCleanDataFactory mFileCleanDataFactory = null;
    
    public FileScanSdcardWorker() {
        mCancelAtomic = new AtomicBoolean(false);
        mBackgroudAtomic = new AtomicBoolean(false);
        mFileCleanDataFactory = FileCleanDataFactory.getInstance();
     }

    public boolean isBackgroud() {
        boolean bResult = false;
        if (null != mBackgroudAtomic){
            bResult = mBackgroudAtomic.get();
        }
        return bResult;
    }

    public boolean isCancel() {
        boolean bResult = false;
        if (null != mCancelAtomic){
            bResult = mCancelAtomic.get();
        }
        return bResult;
    }

    @Override
    public void onBackgroud() {
        if (null != mBackgroudAtomic){
            mBackgroudAtomic.set(true);
        }
    }

    @Override
    public void onCancel() {
        if (null != mCancelAtomic){
            mCancelAtomic.set(true);
        }
    }

    @Override
    public void onFinish() {
        // With the flags null, the null checks above make the getters return false and make
        // onCancel and onBackgroud no-ops instead of throwing.
        mCancelAtomic = null;
        mBackgroudAtomic = null;
        super.sendOverState();
    }

    
    @Override
    public void work(Context paramContext) {
        mContext = paramContext;
        // The context must implement CleanUtil.ScanCrashListener, or this cast throws
        // ClassCastException.
        mScanCrashListener = (CleanUtil.ScanCrashListener)mContext;
        mInstallPathMap = FilePathManager.getPathListMap(mContext);
        FileGlobal.FBInstallAppInfoFactory.newInstance(mContext);
        mInstallAppMap = FileGlobal.mFBINSTALLAPPINFO.getInstallAppMap();
        Log.v("FileBrowser","FileScanWorker begin scan");
        String testPath = Util.getNativeSdCardPath(paramContext);
        String externelPath = Util.getExternelSdCardPath(paramContext);

        // The native root is walked first, then the external one; a null or empty path skips that
        // root.
        if (!TextUtils.isEmpty(testPath))
            doSearchFile(testPath);
        if (!TextUtils.isEmpty(externelPath))
            doSearchFile(externelPath);

        // The APK pass runs only after the storage walk, and its loop checks for cancellation
        // again before each item.
        if (!isCancel()){
            List<ListItem> list = CategoryWorkerFactory.getFileList(FileGlobal.fTypeMode.FB_APP.ordinal());
            if (null != list)
            {
                for (int i = 0; i < list.size() && !isCancel(); i++) {
                    ListItem item = list.get(i);
                    generateInfo(item.getCompleteText());
                }
            }
        }
        // The end callback and the resource release run even when the scan was cancelled.
        mScanCrashListener.onsUpdateScanEnd(1);
        FilePathManager.freeRes();
        FileGlobal.FBInstallAppInfoFactory.freeCache();
    }

    public final class cacheHolder{
        public int versionCode;
        public String filePath;
    }
    /**
     * Returns false only when parsing fails, and the file is still reported with version 0; it
     * returns true whenever a package was parsed, whether the file was reported, cached or ignored
     * for having an empty package name.
     */
    public boolean generateInfo(String filePath) {
        boolean result = false;
        PackageParser packageParser = new PackageParser();
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setToDefaults();
        File sourceFile = new File(filePath);
        PackageParser.Package pkg = null;
        try {
            // Any exception, not only a parser error, leaves pkg null and takes the unparseable
            // branch.
            pkg = packageParser.parsePackage(sourceFile, 0);
        } catch (PackageParser.PackageParserException e) {
            e.printStackTrace();
        }catch (Exception e) {
            
        }
        if(pkg == null)
        {
            mFileCleanDataFactory.addListItem(filePath,String.valueOf(0),"test",CleanUtil.fbScanFileType.SCAN_FILE_APP);
            CleanUtil.scanCrashUpdate(mFileCleanDataFactory,mScanCrashListener,CleanUtil.fbScanFileType.SCAN_FILE_APP);
            Log.e("FileBrowser", "generateInfo pkg == null");
        }
        else
        {
           String packageName = pkg.packageName;
           if(!TextUtils.isEmpty(packageName))
           {
                   int versionCodeInstall = 0;
               if (mInstallAppMap != null){
                   String str = mInstallAppMap.get(packageName);
                   if (!TextUtils.isEmpty(str)) versionCodeInstall = Integer.valueOf(str);
               }
                   // Example: with version 20 installed, a file at version 18 or 20 is reported
                   // here; a file at 21, or any file for an app that is not installed (0), goes to
                   // the cache logic.
                   if(versionCodeInstall > 0 && pkg.mVersionCode <= versionCodeInstall)
               {
                       mFileCleanDataFactory.addListItem(filePath,String.valueOf(pkg.mVersionCode),packageName,CleanUtil.fbScanFileType.SCAN_FILE_APP);
                   CleanUtil.scanCrashUpdate(mFileCleanDataFactory,mScanCrashListener,CleanUtil.fbScanFileType.SCAN_FILE_APP);
                   return true;
               }
               else
               {
                       // The first file seen for a package is only cached, not reported.
                       if(!mHighEditionMap.keySet().contains(packageName))
                       {
                           cacheHolder cache = new cacheHolder();
                           cache.filePath = filePath;
                           cache.versionCode = pkg.mVersionCode;
                           mHighEditionMap.put(packageName, cache);
                       }
                       else
                       {
                           cacheHolder cache = mHighEditionMap.get(packageName);
                           // Example: with v5 cached, a v7 file reports the v5 file and replaces
                           // it in the cache, and an equal version does the same; a v3 file is
                           // reported directly and the cache stays. A cached version of 0 makes
                           // every later file of that package be reported directly.
                           if(cache.versionCode > 0 && pkg.mVersionCode >= cache.versionCode)
                           {
                               mFileCleanDataFactory.addListItem(cache.filePath,String.valueOf(cache.versionCode),packageName,CleanUtil.fbScanFileType.SCAN_FILE_APP);
                               CleanUtil.scanCrashUpdate(mFileCleanDataFactory,mScanCrashListener,CleanUtil.fbScanFileType.SCAN_FILE_APP);
                               cache.filePath = filePath;
                           cache.versionCode = pkg.mVersionCode;
                           mHighEditionMap.put(packageName, cache);
                           } 
                           else
                           {
                               mFileCleanDataFactory.addListItem(filePath,String.valueOf(pkg.mVersionCode),packageName,CleanUtil.fbScanFileType.SCAN_FILE_APP);
                               CleanUtil.scanCrashUpdate(mFileCleanDataFactory,mScanCrashListener,CleanUtil.fbScanFileType.SCAN_FILE_APP);
                           }
                       }
               }
           }
           result = true;
        }
        return result;
    }
    
    /**
     * listFiles yields null for an unreadable path or a non-directory, and then nothing is
     * reported and no progress is sent. Otherwise progress is reported once for each directory
     * listed, including nested ones reached by recursion.
     */
    private void doSearchFile(String dir) {
        File[] findFiles = null;
        try{
            findFiles = new File(dir).listFiles();
        }
        catch (Exception e) {
         }

        if (findFiles != null) {
            int length = findFiles.length;
            mScanCrashListener.onsUpdateScanProgress(1,dir);
            for (int i = 0; i < length; i++) {
                File file = findFiles[i];
                String filePath = file.getAbsolutePath();
                // A cancel returns from this level only, but each caller's loop checks the flag
                // again and unwinds in turn.
                if (isCancel())
                    return;
                if (file.isFile()) {
                    // The log-extension test comes first, so a large log file is reported only as
                    // a log.
                    if (CleanUtil.isFileType(file.getName(), CleanUtil.CLEANLOGFILEEXTS)) {
                        mFileCleanDataFactory.addListItem(filePath,CleanUtil.fbScanFileType.SCAN_FILE_LOG);
                        CleanUtil.scanCrashUpdate(mFileCleanDataFactory,mScanCrashListener,CleanUtil.fbScanFileType.SCAN_FILE_LOG);
                    }
					else if(file.length() > CleanUtil.sLargeFileSize)
					{
						mFileCleanDataFactory.addListItem(filePath,CleanUtil.fbScanFileType.SCAN_FILE_LARGE);
						CleanUtil.scanCrashUpdate(mFileCleanDataFactory,mScanCrashListener,CleanUtil.fbScanFileType.SCAN_FILE_LARGE);
					}
                } else {
                        // Every subdirectory is sized in full before it is classified, so a deep
                        // tree is traversed here as well as by any later recursion.
                        long dirSize = Util.getDirSize(filePath, true);
                        // whitelisted empty directories are still checked below
                        if (dirSize == 0 && !CleanUtil.bInWhiteEmptyDirLists(filePath)) {
                                mFileCleanDataFactory.addListItem(filePath,CleanUtil.fbScanFileType.SCAN_FILE_EMPTY);
                                CleanUtil.scanCrashUpdate(mFileCleanDataFactory,mScanCrashListener,CleanUtil.fbScanFileType.SCAN_FILE_EMPTY);
                        } else {
                            // Directories matched by this log test, the thumbnails substring
                            // anywhere in the full path, or the app-path lookup are handled as a
                            // whole and not descended into.
                            if (CleanUtil.isFilePathType(filePath,CleanUtil.CLEANLOGFOLDEREXTS)) {
                                mFileCleanDataFactory.addListItem(filePath,CleanUtil.fbScanFileType.SCAN_FILE_LOG);
                                CleanUtil.scanCrashUpdate(mFileCleanDataFactory,mScanCrashListener,CleanUtil.fbScanFileType.SCAN_FILE_LOG);
                            } else if (filePath.contains("thumbnails")) {
                                    mFileCleanDataFactory.addListItem(filePath,CleanUtil.fbScanFileType.SCAN_FILE_THUMB);
                                CleanUtil.scanCrashUpdate(mFileCleanDataFactory,mScanCrashListener,CleanUtil.fbScanFileType.SCAN_FILE_THUMB);
                            } else {
                                // The map is raw, so a hit is tested with containsKey and the
                                // value is cast below.
                                boolean b = (mInstallPathMap != null)
                                        && mInstallPathMap.containsKey(filePath);
                                if (b) {
                                    FilePathManager.installPathItem Item = (FilePathManager.installPathItem) mInstallPathMap.get(filePath);
                                    // if can't get match package
                                    if (Item == null || TextUtils.isEmpty(Item.packageName) || Item.packageName.equals("lenovotest") || mInstallAppMap == null) {
                                    // When the owner cannot be resolved, the directory is treated
                                    // like an ordinary one: it is searched unless whitelisted, and
                                    // continue skips the leftover check.
                                    if (!CleanUtil.bInWhiteDirLists(filePath)) {
                                        doSearchFile(filePath);
                                    }
                                        continue;
                                    }
                                    // The package field may list several packages separated by
                                    // commas; the directory counts as still in use if any of them
                                    // is installed with a version above 0. Example: for "a,b" with
                                    // a missing and b mapped to "12", the loop stops at b and
                                    // nothing is reported.
                                    String[] subpackageName = Item.packageName.split(",");
                                    boolean bIsCrash = true;
                                    for(int m = 0; m < subpackageName.length; m++){
                                        String pName = subpackageName[m];
                                        if (TextUtils.isEmpty(pName)) continue;
                                        
                                        int versionCodeInstall = 0;
                                        String str = mInstallAppMap.get(pName);
                                        if (!TextUtils.isEmpty(str)) versionCodeInstall = Integer.valueOf(str);
                                        if(versionCodeInstall  > 0){
                                            bIsCrash = false;
                                            break;
                                        }
                                    }
                                    if (bIsCrash){
                                        // Even when no owning app is installed, a directory
                                        // holding user data is not reported; app directories are
                                        // never recursed into either way.
                                        if (!CleanUtil.bHasUserDataInAppDir(filePath)){
                                            mFileCleanDataFactory.addListItem(filePath,Item.chineseName,CleanUtil.fbScanFileType.SCAN_FILE_Uninstall);
                                            CleanUtil.scanCrashUpdate(mFileCleanDataFactory,mScanCrashListener,CleanUtil.fbScanFileType.SCAN_FILE_Uninstall);
                                        }
                                    }
                                } else {
                                    if (!CleanUtil.bInWhiteDirLists(filePath)) {
                                        doSearchFile(filePath);
                                    }
                                }

                            }
                        }
                    } 
                }
            }
        
    }
}
