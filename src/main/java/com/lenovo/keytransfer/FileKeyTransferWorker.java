/*
 * Moves the selected files of each transfer category from their current place into a per-category
 * folder on external storage, deleting each source once its copy succeeds. work() picks the target
 * root, holds a partial wake lock, creates the category folders, then calls cutFileList for every
 * category not already cancelled. cutFileList walks the factory's list for that category, copies
 * each file through copyFile, and records copies and deletions in media-store helpers that
 * updateMediaStore flushes at the end or on cancel. Cancellation is tracked per category by atomic
 * flags, and a background flag stops progress messages.
 */
package com.lenovo.keytransfer;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.provider.DocumentFile;

import com.lenovo.common.util.FBProgressWorker;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileOperation;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.FileUtil;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.LogUtils;
import com.lenovo.common.util.MultiMediaStoreHelper;
import com.lenovo.common.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileKeyTransferWorker extends FBProgressWorker {
    private FileKeyTransferDataFactory mFileKeyTransferDataFactory = null;
    private MultiMediaStoreHelper.DeleteMediaStoreHelper mDeleteMediaStoreHelper;
    private MultiMediaStoreHelper.CopyMediaStoreHelper mCopyMediaStoreHelper;
    /**
     * Set to true by onBackgroud; while it is true the updateProgress methods send nothing.
     * onFinish replaces it with null.
     */
    private AtomicBoolean mBackgroudAtomic;
    /**
     * One flag per category, indexed like KeyTransferUtil.keyTransferFileType; set by either
     * onCancel and read between files and between buffer writes.
     */
    private AtomicBoolean[] fileTypeCancelList;
    private String mExternelPath = null;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Sum of the selectable item sizes in the category being moved; the denominator for percent
     * progress.
     */
    private long mFileSizeTotal = 0;
    private long mCopyFileSizeLast = 0;
    private long mCopyFileSize = 0;
    /**
     * One percent of mFileSizeTotal; a progress message goes out only after more than this many
     * bytes have been copied since the last one.
     */
    private long mPercentSize = 0;
    private Context mContext;
    private int mFileType = 0;
    /**
     * Bytes copied across all categories in one work() run; if positive it is saved as the last
     * transfer size.
     */
    private long mTotalSize = 0;

    public FileKeyTransferWorker() {
        mBackgroudAtomic = new AtomicBoolean(false);
        mFileKeyTransferDataFactory = FileKeyTransferDataFactory.getInstance();
        // Sized to the category count so that isCancel(i) is valid for every index work() loops
        // over.
        fileTypeCancelList = new AtomicBoolean[KeyTransferUtil.keyTransferFileType.length];
        for (int i = 0; i < KeyTransferUtil.keyTransferFileType.length; i++) {
            fileTypeCancelList[i] = new AtomicBoolean(false);
        }
    }

    /**
     * Counts only selectable items and stops early once the category is cancelled, so a cancelled
     * category may get a partial total.
     */
    private long getFileListSize(List<ListItem> items, int fileType) {
        long total = 0;
        ListItem listItem;
        for (int i = 0; i < items.size() && !isCancel(fileType); i++) {
            listItem = items.get(i);
            if (listItem.isSelectable()) {
                total += listItem.getSize();
            }
        }
        return total;
    }

    public void cutFileList(int fileType) {
        if (mFileKeyTransferDataFactory != null) {
            mCopyFileSize = 0;
            mPercentSize = 0;
            mCopyFileSizeLast = 0;
            mFileType = fileType;
            List<ListItem> items = mFileKeyTransferDataFactory.getFileList(fileType);
            ListItem listItem;
            mFileSizeTotal = getFileListSize(items, fileType);
            // Integer division: 1,000,000 bytes gives 10,000, while any total under 100 bytes
            // gives 0, so every written chunk then triggers an update.
            mPercentSize = mFileSizeTotal / 100;

            String dirs = mExternelPath + File.separator + "FileBrowser" + File.separator
                    + KeyTransferUtil.keyTransferFileTypePath[fileType] + File.separator;

            String destpath;
            String srcpath;

            // Iterates from the end so that items.remove(i) never shifts an index still to be
            // visited.
            for (int i = items.size() - 1; i >= 0; i--) {
                if (isCancel(fileType)) {
                    // Flushes the media-store records gathered so far before leaving the loop on
                    // cancel.
                    updateMediaStore();
                    break;
                }

                listItem = items.get(i);
                srcpath = listItem.getCompleteText();

                // DRM files and non-selectable items are left in the list and on disk untouched.
                if (FileStr.isDrmFile(srcpath) || !listItem.isSelectable()) {
                    continue;
                }

                destpath = dirs + listItem.getText();
                if (!FileOperation.isExists(srcpath)) { // source file is not exist
                    LogUtils.d("FileBrowser", "There is no source file");
                    continue;
                }
                if (FileOperation.isExists(destpath)) { // target file is exist
                    // A name clash gets a new name from disposeSameNameFile; the file is skipped
                    // if that name exceeds 255 characters.
                    destpath = FileStr.disposeSameNameFile(destpath);
                    File destfile = new File(destpath);
                    String destfilename = destfile.getName();
                    if (destfilename.length() > 255) {
                        continue;
                    }
                }

                boolean res = false;

                // An exception thrown by addRecord is swallowed and leaves res true, so the source
                // is still deleted.
                try {
                    res = copyFile(srcpath, destpath, mHandler);
                    if (res) {
                        mCopyMediaStoreHelper.addRecord(destpath);
                    }
                } catch (Exception e) {
                }
                // Unless the category was cancelled, the item leaves the list whether or not its
                // copy worked; the source is deleted only after a successful copy and never in
                // test mode.
                if (!isCancel(fileType)) {
                    items.remove(i);
                    if (!FileGlobal.bTest && res) {
                        // delete source files
                        FileOperation.deleteFile(srcpath, mContext);
                        mDeleteMediaStoreHelper.addRecord(srcpath);
                    }
                }
            }

            // Reports 100 for the category even when it was cancelled or nothing was copied.
            updateProgressValue(mFileType, 100);
        }
    }

    /**
     * Creates the folder for each category under the target root, so that copyFile can open files
     * inside it.
     */
    private void initFolder() {
        String destpath;
        for (int i = 0; i < KeyTransferUtil.keyTransferFileType.length; i++) {
            destpath = mExternelPath + File.separator + "FileBrowser" + File.separator
                    + KeyTransferUtil.keyTransferFileTypePath[i];
            if (!FileOperation.isExists(destpath)) {
                FileOperation.newDir(destpath, mContext);
            }
        }
    }

    /**
     * Streams the source into the destination in 20 KiB chunks, adding each chunk to the byte
     * counters and progress. Returns true only after the data has been flushed and synced; returns
     * false if the source is missing or cannot be opened, if no output stream is obtained, on
     * cancel, or on any exception.
     */
    private boolean copyFile(String srcpath, String destpath, Handler handler) {
        File src = new File(srcpath);
        File dest = null;

        if (!src.exists()) {
            return false;
        }
        dest = new File(destpath);

        boolean res = false;

        FileInputStream in = null;
        FileOutputStream oS = null;
        BufferedInputStream in1 = null;
        BufferedOutputStream out = null;

        try {
            in = new FileInputStream(src);
        } catch (Exception e1) {
            e1.printStackTrace();
            return false;
        }

        try {
            if (in != null) {
                in1 = new BufferedInputStream(in);
            }
            // A directly writable destination gets a plain file stream; otherwise the stream comes
            // from the content resolver through a DocumentFile or a URI, depending on the Android
            // level, and below both levels the copy is refused.
            if (FileUtil.isWritable(dest)) {
                oS = new FileOutputStream(dest);
            } else {
                if (FileUtil.isAndroid5()) {
                    DocumentFile df = FileUtil.getDocumentFile(dest, false, true, mContext);
                    if (df != null) {
                        oS = (FileOutputStream) mContext.getApplicationContext().getContentResolver()
                                .openOutputStream(df.getUri());
                    }
                } else if (FileUtil.isKitkat()) {
                    Uri uri = FileUtil.getUriFromFile(dest.getAbsolutePath(), mContext);
                    if (uri != null) {
                        oS = (FileOutputStream) mContext.getApplicationContext().getContentResolver()
                                .openOutputStream(uri);
                    }
                } else {
                    return false;
                }
            }
            FileDescriptor fD = null;
            // If no output stream was obtained, nothing is written and res stays false.
            if (oS != null) {
                fD = oS.getFD();
                out = new BufferedOutputStream(oS);
                byte[] buffer = new byte[20 * 1024];
                int len;
                while (in1 != null) {
                    len = in1.read(buffer);
                    if (len == -1) {
                        break;
                    }
                    if (isCancel(mFileType)) {
                        // A cancel during the copy deletes the partial destination; the finally
                        // block still closes the streams.
                        dest.delete();
                        res = false;
                        return res;
                    }
                    out.write(buffer, 0, len);

                    mCopyFileSize += len;
                    mTotalSize += len;
                    // Example: with a 1,000,000-byte total, mPercentSize is 10,000, so the first
                    // 20,480-byte chunk sends 20,480 × 100 / 1,000,000 = 2 percent.
                    if (mCopyFileSize - mCopyFileSizeLast > mPercentSize) {
                        mCopyFileSizeLast = mCopyFileSize;
                        updateProgressValue(mFileType, (int) (mCopyFileSize * 100 / mFileSizeTotal));
                    }
                }
                if (out != null) {
                    out.flush();
                }
                if (fD != null) {
                    // Forces the written data onto the storage device before cutFileList deletes
                    // the source.
                    fD.sync();
                }
                res = true;
            }
        } catch (Exception e) {
            res = false;
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (oS != null) {
                    oS.close();
                }
                if (out != null) {
                    out.close();
                }
                if (in1 != null) {
                    in1.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        return res;
    }

    public boolean isBackgroud() {
        boolean result = false;
        if (mBackgroudAtomic != null) {
            result = mBackgroudAtomic.get();
        }
        return result;
    }

    public boolean isCancel(int fileType) {
        boolean result = false;
        if (fileTypeCancelList != null) {
            result = fileTypeCancelList[fileType].get();
        }
        return result;
    }

    @Override
    public void onBackgroud() {
        if (mBackgroudAtomic != null) {
            mBackgroudAtomic.set(true);
        }
    }

    /**
     * Cancels a single category: work() skips it, and an ongoing copy stops at its next buffer.
     */
    public void onCancel(int fileType) {
        if (fileTypeCancelList != null) {
            fileTypeCancelList[fileType].set(true);
        }
    }

    @Override
    public void onFinish() {
        // Clears the background flag and then tells the superclass that the work is over.
        mBackgroudAtomic = null;
        super.sendOverState();
    }

    public void updateProgressMax(int max) {
        if (!mBackgroudAtomic.get()) {
            super.updateProgressMax(max);
        }
    }

    @Override
    public void updateProgressText(String text) {
        if (!mBackgroudAtomic.get()) {
            super.updateProgressText(text);
        }
    }

    /**
     * Sends a message straight to mHandler whose bundle carries the percent under "update_value"
     * and the category index under UPDATE_FILETYPE_PROGRESS, both as strings.
     */
    public void updateProgressValue(int fileType, int value) {
        if (!mBackgroudAtomic.get()) {
            if (mHandler != null) {
                Bundle bundle = new Bundle();
                bundle.putString("update_value", Integer.toString(value));
                bundle.putString(KeyTransferUtil.UPDATE_FILETYPE_PROGRESS, Integer.toString(fileType));
                Message msg = mHandler.obtainMessage();
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        }
    }

    public void updateProgressValue(int value) {
        if (!mBackgroudAtomic.get()) {
            super.updateProgressValue(value);
        }
    }

    /**
     * Keeps the CPU running with the screen off while files are moved; it needs mContext, so it is
     * called only after work() sets it, and at most one lock is created.
     */
    private void acquireWakeLock() {
        if (mWakeLock == null) {
            if (mContext != null) {
                PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FileBrowserTransferWakeLock");
                mWakeLock.acquire();
                LogUtils.d("FileBrowserWakeLock", "FileBrowserWakeLock acquire +++++++");
            }
        }
    }

    private void releaseWakeLock() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            // Clearing the field lets a later acquireWakeLock create a fresh lock.
            mWakeLock = null;
            LogUtils.d("FileBrowserWakeLock", "FileBrowserWakeLock release =======");
        }
    }

    @Override
    public void work(Context context) {
        super.work(context);
        mContext = context;
        mDeleteMediaStoreHelper = new MultiMediaStoreHelper.DeleteMediaStoreHelper(mMediaStoreHelper);
        mCopyMediaStoreHelper = new MultiMediaStoreHelper.CopyMediaStoreHelper(mMediaStoreHelper);

        // choose the target storage path
        if (!FileGlobal.bTest) {
            // Test mode targets the device's own storage instead of the removable card.
            mExternelPath = Util.getExternelSdCardPath(mContext);
        } else {
            mExternelPath = Util.getNativeSdCardPath(mContext);
        }
        if (mExternelPath == null) {
            // With no card path, the first OTG mount is used; if there is none, the path stays
            // null.
            List<String> paths = Util.getOtgMountPath(mContext);
            if (paths.size() > 0) {
                mExternelPath = paths.get(0);
            }
        }

        acquireWakeLock();

        initFolder();
        // An exception in one category ends the loop, but the media store is still updated below.
        try {
            mTotalSize = 0;
            for (int i = 0; i < KeyTransferUtil.keyTransferFileType.length; i++) {
                if (!isCancel(i)) {
                    cutFileList(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.d("FileBrowserWakeLock", "CutFile done,  release wakeLock after 5s");
        if (mHandler != null) {
            // The wake lock is released 5 seconds later through the handler, and only if a handler
            // exists.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    releaseWakeLock();
                }
            }, 5 * 1000);
        }

        updateMediaStore();
        if (mTotalSize > 0) {
            updateDone(mTotalSize);
        }
    }

    /**
     * Saves the transferred size and the current time in the settings, creating the settings
     * instance first if needed; it does nothing without a handler.
     */
    public void updateDone(long totalsize) {
        if (mHandler != null) {
            if (totalsize > 0) {
                if (FileGlobal.mSETTING == null) {
                    FileGlobal.SettingFactory.newInstance(mContext);
                }
                FileGlobal.mSETTING.setLastKeyTransferSize(totalsize);
                FileGlobal.mSETTING.setLastKeyTransferTime(System.currentTimeMillis());
            }
        }
    }

    private void updateMediaStore() {
        // Copy records are flushed before delete records.
        if (mCopyMediaStoreHelper != null) {
            mCopyMediaStoreHelper.updateRecords();
        }
        if (mDeleteMediaStoreHelper != null) {
            mDeleteMediaStoreHelper.updateRecords();
        }
    }

    /**
     * Cancels every category, so both the current copy and all remaining categories stop.
     */
    @Override
    public void onCancel() {
        if (fileTypeCancelList != null) {
            for (int i = 0; i < fileTypeCancelList.length; i++) {
                fileTypeCancelList[i].set(true);
            }
        }
    }
}
