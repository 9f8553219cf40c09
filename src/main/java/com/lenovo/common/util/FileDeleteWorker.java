/*
 * Deletes a list of files and folders on a worker thread and reports progress through the
 * inherited progress methods. work first runs a sizing pass over the items to total their sizes
 * and count entries, then deletes each item, recursing into folders, and collects the deleted
 * paths for removal from MediaStore, which is updated on cancel and at the end. Cancel and
 * background flags are atomic booleans set by onCancel and onBackgroud and polled throughout the
 * walk; once background is set, progress updates are dropped but deletion goes on. setWorkItems
 * must be called before work, since both passes iterate mItems directly.
 */
package com.lenovo.common.util;

import android.content.Context;

import com.lenovo.FileBrowser.R;
import com.lenovo.safebox.SafeBoxCommon;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileDeleteWorker extends FBProgressWorker {
    /**
     * Set only by setWorkItems; null until then.
     */
    private List<ListItem> mItems = null;
    /**
     * Counts every file plus every folder visited, the top folder included, and is used as the
     * maximum of the count progress.
     */
    private int mItemCount = 0;
    /**
     * Sum of the sizes of all files, including everything under the selected folders; it is the
     * maximum of the size progress.
     */
    private long mTotalSize = 0;
    /**
     * Running sum of the sizes processed so far, reset by startUpdateProgressValue1by1 before
     * deletion starts.
     */
    private long mCompleteSize = 0;
    private AtomicBoolean mCancelAtomic = new AtomicBoolean(false);
    private AtomicBoolean mBackgroudAtomic = new AtomicBoolean(false);

    private MultiMediaStoreHelper.DeleteMediaStoreHelper deleteMediaStoreHelper;

    /**
     * Counts top-level files that were deleted, plus folders and the files inside them that were
     * processed.
     */
    private int mItemDeleted = 0;
    /**
     * When true, top-level files that were deleted are also removed from the safe box database;
     * files inside folders are not.
     */
    private boolean bIsSafeBox = false;

    /**
     * Adds to mTotalSize and mItemCount without resetting them. For example, a file of size 10
     * plus a folder holding files of sizes 5 and 7 gives a total of 22 and a count of 1 + (1 + 2)
     * = 4.
     */
    public void getItemSize() {
        int iItemsSize = mItems.size();

        for (int i = 0; i < iItemsSize; i++) {
            if (this.isCancel()) {
                break;
            }

            // Guards against mItems shrinking during the loop, because iItemsSize was read before
            // the loop started.
            if (i >= mItems.size()) {
                continue;
            }

            if (mItems.get(i).getIsDir()) {
                mTotalSize += getSizeFromFolder(mItems.get(i).getCompleteText());
            } else {
                mTotalSize += mItems.get(i).getSize();
                mItemCount++;
            }
        }
    }

    /**
     * Sums the file sizes under a folder depth-first and counts the folder itself and each file in
     * it. On cancel it returns the partial sum gathered so far.
     */
    private long getSizeFromFolder(String szCurrentPath) {
        if (this.isCancel()) {
            return 0;
        }
        long lSizeResult = 0;
        mItemCount++;

        List<FileEx.fileInfo> item_list = FileOperation.list2(szCurrentPath, false);

        // A null or empty listing contributes size 0, but the folder has already been counted.
        if (item_list != null && item_list.size() > 0) {
            int iItemsSize = item_list.size();
            String fullitem = "";

            for (int i = 0; i < iItemsSize; i++) {
                if (this.isCancel()) {
                    break;
                }

                FileEx.fileInfo item = item_list.get(i);
                fullitem = item.filePath;

                if (!item.bIsDir) {
                    lSizeResult += item.fileSize;
                    mItemCount++;
                } else {
                    lSizeResult += getSizeFromFolder(fullitem);
                }
            }
        }

        return lSizeResult;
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
        if (mCancelAtomic != null) {
            bResult = mCancelAtomic.get();
        }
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
        // After this, isCancel and isBackgroud report false because the flags are null.
        mCancelAtomic = null;
        mBackgroudAtomic = null;
        super.sendOverState();
    }

    public void setWorkItems(List<ListItem> listItems) {
        mItems = listItems;
    }

    public void setIsSafeBox(boolean isSafeBox) {
        bIsSafeBox = isSafeBox;
    }

    public void startUpdateProgressValue1by1() {
        mCompleteSize = 0;
    }

    public void updateProgressMax(long Max) {
        // Every progress update below is skipped once the worker has been sent to the background.
        if (!mBackgroudAtomic.get()) {
            super.updateProgressMax(Max);
        }
    }

    public void updateProgressMaxNum(int iNumMax) {
        if (!mBackgroudAtomic.get()) {
            super.updateProgressMaxNum(iNumMax);
        }
    }

    public void updateCurrentNum(int iNumCurrent) {
        if (!mBackgroudAtomic.get()) {
            super.updateCurrentNum(iNumCurrent);
        }
    }

    public void updateCurrentSize(long lCurrentSize) {
        if (!mBackgroudAtomic.get()) {
            super.updateCurrentSize(lCurrentSize);
        }
    }

    public void updateCurrentMaxSize(long lCurrentMaxSize) {
        if (!mBackgroudAtomic.get()) {
            super.updateCurrentMaxSize(lCurrentMaxSize);
        }
    }

    public void updateProgressText(String strText) {
        if (!mBackgroudAtomic.get()) {
            super.updateProgressText(strText);
        }
    }

    public void updateProgressValue() {
        if (!mBackgroudAtomic.get()) {
            updateProgressValue(mCompleteSize);
        }
    }

    public void updateProgressValue(long Value) {
        if (!mBackgroudAtomic.get()) {
            super.updateProgressValue(Value);
        }
    }

    @Override
    public void work(Context context) {
        super.work(context);
        deleteMediaStoreHelper = new MultiMediaStoreHelper.DeleteMediaStoreHelper(mMediaStoreHelper);
        updateProgressText(context.getString(R.string.File_PrepareDelete));
        // The sizing pass runs before deletion so that the size and count maxima are known before
        // any progress value is sent.
        getItemSize();
        updateProgressMax(mTotalSize);
        startUpdateProgressValue1by1();
        updateProgressText(context.getString(R.string.File_Deleteing));
        updateProgressMaxNum(mItemCount);

        ListItem item;
        Iterator<ListItem> iterator = mItems.iterator();
        mItemDeleted = 0;
        boolean bAllDeleted = true;

        while (iterator.hasNext()) {
            if (!this.isCancel()) {
                try {
                    item = (ListItem) iterator.next();
                    if (item.getIsDir()) {
                        // A folder that fails to delete marks the run as incomplete but does not
                        // stop the loop.
                        if (!deleteFolder(context, item.getCompleteText(), true)) {
                            bAllDeleted = false;
                        }
                        // After the recursive delete, a shell delete is also run on the folder
                        // path, except for paths that contain "DCIM".
                        if (!item.getCompleteText().contains("DCIM")) {
                            Util.DelFileShell(item.getCompleteText());
                        }
                    } else {
                        updateProgressText(item.getText());
                        updateCurrentMaxSize(item.getSize());
                        updateCurrentSize(0);
                        // A failed delete is logged and is neither counted nor recorded for
                        // MediaStore removal. Its size is still added to the progress.
                        if (!FileUtil.deleteFile(new File(item.getCompleteText()), context)) {
                            LogUtils.d("FileBrowser", "delete fail path = " + item.getCompleteText());
                            bAllDeleted = false;
                        } else {
                            if (bIsSafeBox) {
                                SafeBoxCommon.deleteFromSafeBoxDatabase(context, item.getCompleteText());
                            }
                            mItemDeleted++;
                            deleteMediaStoreHelper.addRecord(item.getCompleteText());
                        }
                        mCompleteSize += item.getSize();
                        updateProgressValue(mCompleteSize);
                        updateCurrentSize(item.getSize());
                        updateCurrentNum(mItemDeleted);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    bAllDeleted = false;
                }
            } else {
                // cancelled: flush the media store records collected so far
                updateMediaStore();
                break;
            }
        }

        // Runs on every exit from the loop, so after a cancel the records are updated a second
        // time.
        updateMediaStore();

        // The success announcement is made only when nothing was cancelled and nothing failed.
        if (!this.isCancel() && bAllDeleted) {
            Util.sendAccessibility(context, R.string.File_delete_success);
        }
    }


    /**
     * Deletes a folder's contents depth-first, then the folder itself, and records every path for
     * MediaStore. It returns false only when a subfolder returns false or an exception is thrown;
     * a file whose delete fails is still counted as deleted. With bIsRealDelete false it only
     * records paths, but work always passes true.
     */
    private boolean deleteFolder(Context context, String szCurrentPath, boolean bIsRealDelete) {
        try {
            boolean result = true;
            List<FileEx.fileInfo> item_list = FileOperation.list2(szCurrentPath, false);

            if (item_list != null && item_list.size() > 0) {
                int iItemsSize = item_list.size();
                String fullitem = "";

                FileEx.fileInfo item;
                for (int i = 0; i < iItemsSize; i++) {
                    // On cancel, the collected records are updated and the rest of the listing is
                    // skipped; the folder is not deleted but is still recorded below.
                    if (this.isCancel()) {
                        // delete mediastore
                        updateMediaStore();
                        break;
                    }

                    item = item_list.get(i);
                    fullitem = item.filePath;
                    if (!item.bIsDir) {
                        // The size is added before the delete is tried, so progress advances even
                        // when cancel skips the delete.
                        mCompleteSize += item.fileSize;
                        updateProgressText(item.fileName);
                        updateCurrentMaxSize(item.fileSize);
                        if (bIsRealDelete) {
                            updateCurrentSize(0);

                            if (!this.isCancel()) {
                                FileUtil.deleteFile(new File(fullitem), context);
                            }
                            mItemDeleted++;
                            updateCurrentNum(mItemDeleted);
                            updateProgressValue(mCompleteSize);
                            updateCurrentSize(item.fileSize);
                            deleteMediaStoreHelper.addRecord(fullitem);
                        } else {
                            deleteMediaStoreHelper.addRecord(fullitem);
                        }

                    } else if (!deleteFolder(context, fullitem, bIsRealDelete)) {
                        result = false;
                        break;
                    }
                }
                if (bIsRealDelete && !this.isCancel()) {
                    FileUtil.deleteFile(new File(szCurrentPath), context);
                    mItemDeleted++;
                    updateCurrentNum(mItemDeleted);
                }
                deleteMediaStoreHelper.addRecord(szCurrentPath);
                return result;
            } else {
                // An empty or unlistable folder is deleted directly, and the result is true
                // whether or not that delete succeeded.
                if (!this.isCancel() && bIsRealDelete && FileUtil.deleteFile(new File(szCurrentPath), context)) {
                    mItemDeleted++;
                    updateCurrentNum(mItemDeleted);
                    result = true;
                } else {
                    result = true;
                }
                deleteMediaStoreHelper.addRecord(szCurrentPath);
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The helper is created in work, so a call made before work does nothing.
     */
    private void updateMediaStore() {
        if (deleteMediaStoreHelper != null) {
            deleteMediaStoreHelper.updateRecords();
        }
    }
}
