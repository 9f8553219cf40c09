/*
 * Deletes the entries chosen on a clean screen as a background progress job, in one of three
 * modes: large files, crash mode (where each selected category's file list is held in the shared
 * FileCleanDataFactory), or a detail view of a single scan type. work() first counts the entries
 * to size the progress bar, then dispatches to deleteCleanListItem, which either asks the
 * PackageManager to clear app caches or deletes files and folders. Each deleted path is queued in
 * a media-store helper, which is flushed at the end or on cancel. Cancel and background flags are
 * atomics set by other callers and polled between entries. setWorkItems and setCleanMode (and
 * setFileTypeOrdinal for detail mode) must be called before work().
 */
package com.lenovo.cleanmode;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.FBProgressWorker;
import com.lenovo.common.util.FileEx;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileOperation;
import com.lenovo.common.util.MultiMediaStoreHelper;
import com.lenovo.common.util.PicCacheFactory;
import com.lenovo.common.util.Util;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileCleanWorker extends FBProgressWorker {
    private List<CleanListItem> mItems;
    private CleanUtil.fbCleanMode mCleanMode = CleanUtil.fbCleanMode.CLEAN_MODE_CRASH;
    private int mFileTypeOrdinal = 0;
    private CleanUtil.fbCleanState mCleanState = CleanUtil.fbCleanState.CLEAN_STATE_IDLE;
    private FileCleanDataFactory mFileCleanDataFactory = null;
    private boolean bInstallSystem = true;
    private Context mContext;

    /**
     * Set by onCancel and polled before each entry and folder child; once onFinish nulls it,
     * isCancel reports false.
     */
    private AtomicBoolean mCancelAtomic = new AtomicBoolean(false);
    /**
     * Once set, every progress value, maximum and text update is dropped, so the job keeps
     * deleting without driving the UI.
     */
    private AtomicBoolean mBackgroudAtomic = new AtomicBoolean(false);

    /**
     * Created in work(); deleted paths are added during the walk and sent to the media store in
     * one batch by updateMediaStore.
     */
    private MultiMediaStoreHelper.DeleteMediaStoreHelper deleteMediaStoreHelper;

    public FileCleanWorker() {
        mFileCleanDataFactory = FileCleanDataFactory.getInstance();
    }

    /**
     * Adds to mMaxEntry rather than resetting it. Each selectable item adds one, except in crash
     * mode, where it adds the size of the factory's file list at the same index. For example, two
     * selected categories holding 3 and 5 files give 8. In detail mode, only the three listed scan
     * types add anything.
     */
    public void getItemSize() {
        int fileListSize = mItems.size();
        for (int i = 0; i < fileListSize; i++) {
            if (isCancel()) {
                break;
            }

            CleanListItem item = (CleanListItem) mItems.get(i);
            if (!item.isSelectable()) {
                continue;
            }

            if (mCleanMode.ordinal() == CleanUtil.fbCleanMode.CLEAN_MODE_LARGEFILE.ordinal()) {
                mMaxEntry++;
            } else if (mCleanMode.ordinal() == CleanUtil.fbCleanMode.CLEAN_MODE_CRASH.ordinal()) {
                List<CleanListItem> itemList = null;
                // In crash mode, an item's position in mItems is also its category index in the
                // factory.
                itemList = mFileCleanDataFactory.getFileList(i);
                mMaxEntry += itemList.size();
            } else if (mCleanMode.ordinal() == CleanUtil.fbCleanMode.CLEAN_MODE_DETAIL.ordinal()) {
                if (mFileTypeOrdinal == CleanUtil.fbScanFileType.SCAN_APP_CACHE.ordinal()) {
                    mMaxEntry++;
                } else if (mFileTypeOrdinal == CleanUtil.fbScanFileType.SCAN_FILE_Uninstall.ordinal()) {
                    mMaxEntry++;
                } else if (mFileTypeOrdinal == CleanUtil.fbScanFileType.SCAN_FILE_APP.ordinal()) {
                    mMaxEntry++;
                }
            }

        }
    }

    /**
     * Multiplies the data partition's total block count by its block size; for example, 1,000,000
     * blocks of 4096 bytes give 4,096,000,000. Returns 0 when no data directory is reported.
     */
    private long getEnvironmentSize() {
        long ret = 0;
        File path = Environment.getDataDirectory();
        if (path == null) {
            ret = 0;
        } else {
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getBlockCount();
            ret = availableBlocks * blockSize;
        }
        return ret;
    }

    /**
     * Requests free space of one byte less than the partition size, a target that cannot be met,
     * so the system frees as much app cache as it can. The call returns at once; completion is
     * only logged, and any exception, such as a refused permission, is printed and ignored.
     */
    public void deleteAllAppCache() {
        if (mContext != null) {
            PackageManager packageManager = mContext.getPackageManager();
            try {
                packageManager.freeStorageAndNotify(getEnvironmentSize() - 1,
                        new IPackageDataObserver.Stub() {
                            @Override
                            public void onRemoveCompleted(String packageName, boolean succeeded) {
                                Log.v("FileBrowser",
                                        "deleteAppCache onRemoveCompleted succeeded =" + succeeded);
                            }

                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears one package's cache. It does nothing for a null context or an empty name, and it does
     * not wait for the asynchronous result, which is only logged.
     */
    public void deleteAppCache(String packageName) {
        if (mContext != null && !TextUtils.isEmpty(packageName)) {
            PackageManager packageManager = mContext.getPackageManager();
            try {
                packageManager.deleteApplicationCacheFiles(packageName,
                        new IPackageDataObserver.Stub() {
                            @Override
                            public void onRemoveCompleted(String packageName, boolean succeeded) {
                                Log.v("FileBrowser",
                                        "deleteAppCache onRemoveCompleted succeeded =" + succeeded);
                            }

                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks the list from its end so that items.remove(i) never shifts an entry still to be
     * visited. When bSelAll is true, every entry is handled regardless of selection, as in crash
     * mode. Each handled entry is removed whether or not its deletion worked.
     */
    public void deleteCleanListItem(List<CleanListItem> items, boolean bSelAll, int fileTypeOrdinal) {
        if (items == null) {
            return;
        }
        
        // When apps are not installed on the system location, all caches are cleared once here,
        // and the per-entry branch below only drops the entries from the list.
        if (CleanUtil.fbScanFileType.SCAN_APP_CACHE.ordinal() == fileTypeOrdinal && (!bInstallSystem)) {
        	deleteAllAppCache();
        }
        // Shared picture cache; holders of deleted files are flagged bDel so their cached images
        // are treated as gone.
        LruCache<String, FileGlobal.cacheHolder> mCache = PicCacheFactory.getCache();

        int fileListSize = items.size();
        for (int i = fileListSize - 1; i >= 0; i--) {
            if (isCancel()) {
                break;
            }

            CleanListItem item = (CleanListItem) items.get(i);
            if (bSelAll || item.isSelectable()) {
                if (CleanUtil.fbScanFileType.SCAN_APP_CACHE.ordinal() == fileTypeOrdinal) {
                    if (bInstallSystem) {//system
                        deleteAppCache(item.getCompleteText());
                    }
                } else {
                    // deleteFolder runs with bDeleted false, so it records the tree's files in the
                    // media-store queue and deletes only empty folders. The actual removal is done
                    // by Util.DelFileShell, falling back to Util.deleteFolder when that returns
                    // false.
                    if (FileOperation.isDirectory(item.getCompleteText())) {
                        boolean bResult = false;
                        deleteFolder(mContext, item.getCompleteText(), bResult);
                        if (!Util.DelFileShell(item.getCompleteText())) {
                            Util.deleteFolder(item.getCompleteText());
                        }

                        // One count per top-level entry, however many files the folder held.
                        mItemCount++;
                    } else {
                        FileOperation.delete(item.getCompleteText());
                        if (mCache != null && mCache.get(item.getCompleteText()) != null) {
                            mCache.get(item.getCompleteText()).bDel = true;
                        }
                        deleteMediaStoreHelper.addRecord(item.getCompleteText());
                        mItemCount++;
                    }
                }
                items.remove(i);
            }
        }
    }

    /**
     * Returns false once onFinish has nulled the flag.
     */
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

    /**
     * Drops both flags, then tells the base worker the job is over.
     */
    @Override
    public void onFinish() {
        mCancelAtomic = null;
        mBackgroudAtomic = null;
		super.sendOverState();
	}


    public void setWorkItems(List<CleanListItem> items) {
        mItems = items;
    }
    
    /**
     * Entries deleted so far; used as the progress value and reset by
     * startUpdateProgressValue1by1.
     */
    private int mItemCount = 0;
    public void startUpdateProgressValue1by1() {
        mItemCount = 0;
    }

    public void setCleanMode(CleanUtil.fbCleanMode cleanMode) {
        mCleanMode = cleanMode;
    }

    public void setCleanState(CleanUtil.fbCleanState cleanState) {
        mCleanState = cleanState;
    }

    public void setFileTypeOrdinal(int fileTypeOrdinal) {
        mFileTypeOrdinal = fileTypeOrdinal;
    }

    /**
     * Progress maximum, accumulated by getItemSize.
     */
    private int mMaxEntry = 0;

    /**
     * This and the following update methods skip the base-class call while the job runs in the
     * background.
     */
    public void updateProgressMax(int val) {
        if (mBackgroudAtomic.get()) {
            return;
        }

        super.updateProgressMax(val);
    }

    @Override
    public void updateProgressText(String val) {
        if (mBackgroudAtomic.get()) {
            return;
        }
        super.updateProgressText(val);
    }

    public void updateProgressValue() {
        if (mBackgroudAtomic.get()) {
            return;
        }
        updateProgressValue(mItemCount);
    }

    public void updateProgressValue(int val) {
        if (mBackgroudAtomic.get()) {
            return;
        }

        super.updateProgressValue(val);
    }

    /**
     * Sets the progress value to the full maximum.
     */
    public void updateProgressValueMax() {
        if (mBackgroudAtomic.get()) {
            return;
        }
        updateProgressValue(mMaxEntry);
    }

    /**
     * Context and helper are set first because deletion adds records to the helper. mMaxEntry is
     * counted before any list is emptied. Exceptions are caught so that the media-store flush and
     * data refresh below always run.
     */
    @Override
    public void work(Context context) {
        super.work(context);
        mContext = context;
        deleteMediaStoreHelper = new MultiMediaStoreHelper.DeleteMediaStoreHelper(mMediaStoreHelper);

		// Chooses between per-package cache clearing and the single all-cache call.
		bInstallSystem = Util.isInstallSystemLocation(mContext);
        if (FileGlobal.bISCANCONNECTNET) {
        	AnalyticsTracker.getInstance().trackEvent("CleanActivity", "StartClean", null, 0);	
        }	
		
        updateProgressText(context.getString(R.string.File_Cleaning) + "...");
        getItemSize();
        updateProgressMax(mMaxEntry);
        startUpdateProgressValue1by1();
        updateProgressValue();

        try {
            if (mCleanMode.ordinal() == CleanUtil.fbCleanMode.CLEAN_MODE_LARGEFILE.ordinal()) {
                deleteCleanListItem(mItems, false, CleanUtil.fbScanFileType.SCAN_FILE_LARGE.ordinal());
            } else if (mCleanMode.ordinal() == CleanUtil.fbCleanMode.CLEAN_MODE_CRASH.ordinal()) {
                List<CleanListItem> itemList = null;

                int fileListSize = mItems.size();
                // Categories are walked from the last one. The index i is passed as the scan type,
                // so the category at SCAN_APP_CACHE's ordinal is handled as app cache.
                for (int i = fileListSize - 1; i >= 0; i--) {
                    updateProgressValue();
                    if (isCancel()) {
                        // Records queued before the cancel are flushed before leaving the loop.
                        updateMediaStore();
                        break;
                    }
                    CleanListItem item = (CleanListItem) mItems.get(i);

                    if (item.isSelectable()) {
                        itemList = mFileCleanDataFactory.getFileList(i);
                        deleteCleanListItem(itemList, true, i);
                    }
                }
            } else if (mCleanMode.ordinal() == CleanUtil.fbCleanMode.CLEAN_MODE_DETAIL.ordinal()) {
                if (mFileTypeOrdinal == CleanUtil.fbScanFileType.SCAN_APP_CACHE.ordinal()) {
                    deleteCleanListItem(mItems, false, CleanUtil.fbScanFileType.SCAN_APP_CACHE.ordinal());
                } else if (mFileTypeOrdinal == CleanUtil.fbScanFileType.SCAN_FILE_Uninstall.ordinal()) {
                    deleteCleanListItem(mItems, false, CleanUtil.fbScanFileType.SCAN_FILE_Uninstall.ordinal());
                } else if (mFileTypeOrdinal == CleanUtil.fbScanFileType.SCAN_FILE_APP.ordinal()) {
                    deleteCleanListItem(mItems, false, CleanUtil.fbScanFileType.SCAN_FILE_APP.ordinal());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateMediaStore();
        // Reloads the factory so its lists match what is left on disk.
        mFileCleanDataFactory.refreshData();
    }

    /**
     * Recursive walk that updates progress once per child. With bDeleted true, it deletes each
     * file and then the folder. With false, it only records files and deletes the folder only when
     * it is empty. For a non-empty folder, the result is that of the last child handled, and a
     * failed child stops the walk. Any exception gives false.
     */
    private boolean deleteFolder(Context context, String strFolder, boolean bDeleted) {

        boolean bResult = false;
        try {

            String strFile;

            List<FileEx.fileInfo> allFileList = FileOperation.list2(strFolder, false);
            if (allFileList != null && allFileList.size() > 0) {
                int fileListSize = allFileList.size();
                for (int i = 0; i < fileListSize; i++) {
                    if (isCancel()) {
                        updateMediaStore();
                        break;
                    }
                    updateProgressValue();

                    FileEx.fileInfo fi = (FileEx.fileInfo) allFileList.get(i);

                    strFile = fi.filePath;
                    if (!fi.bIsDir) {
                        if (bDeleted) {
                            if (FileOperation.delete(strFile)) {
                                bResult = true;
                                deleteMediaStoreHelper.addRecord(strFile);
                            } else {
                                bResult = false;
                                break;
                            }
                        } else {
                            bResult = true;
                            deleteMediaStoreHelper.addRecord(strFile);
                        }
                    } else {
                        if (deleteFolder(context, strFile, bDeleted)) {
                            bResult = true;
                        } else {
                            bResult = false;
                            break;
                        }
                    }
                }
                // delete the folder itself
                if (bDeleted) {
                    FileOperation.delete(strFolder);
                }
                // The folder path is recorded whether or not it was deleted.
                deleteMediaStoreHelper.addRecord(strFolder);
            } else {
                if (bDeleted) {
                    bResult = true;
                } else {
                    if (FileOperation.delete(strFolder)) {
                        bResult = true;
                    }
                }
                deleteMediaStoreHelper.addRecord(strFolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bResult = false;
        }
        return bResult;
    }

    /**
     * Does nothing before work() has created the helper.
     */
    private void updateMediaStore() {
        if (deleteMediaStoreHelper != null) {
            deleteMediaStoreHelper.updateRecords();
        }
    }
}
