/*
 * Turns an array of File objects into ListItem rows that it appends to a list supplied by the
 * caller. It drops hidden entries and, while the download-path picker is active, every plain file.
 * setResultList must run before work. work stops early on cancel. onFinish clears the flags and
 * posts a message with UPDATE_LIST_OVER through the inherited mHandler. Progress updates reach
 * FBProgressWorker only while the task is not in the background.
 */
package com.lenovo.FileBrowser;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileListWorker extends FBProgressWorker {
    private String mDirPath;
    private boolean bIsShowHiddenDirs = false;
    private File[] mFileList;
    private List<ListItem> mResultList;
    private AtomicBoolean mCancelAtomic;
    private AtomicBoolean mBackgroudAtomic;
    private int mMaxEntry;
    private int mItemCount;

    public FileListWorker(boolean bIsShowHiddenDirs, File[] paramList)
    {
        mCancelAtomic = new AtomicBoolean(false);
        mBackgroudAtomic = new AtomicBoolean(false);
        mMaxEntry = 0;
        mItemCount = 0;

        // Keeps a reference to the caller's array rather than a copy, so the entries it lists are
        // the ones the caller passed in.
        mFileList = paramList;
        this.bIsShowHiddenDirs = bIsShowHiddenDirs;
    }

    public boolean isReady() {
        boolean bResult = false;
        if(mFileList != null) {

        }
        return bResult;
    }

    public boolean isBackgroud() {
        boolean bResult = false;
        if(mBackgroudAtomic != null) {
            bResult = mBackgroudAtomic.get();
        }
        return bResult;
    }

    public boolean isCancel() {
        boolean bResult = false;
        if(mCancelAtomic != null) {
            bResult = mCancelAtomic.get();
        }
        return bResult;
    }

    public void onBackgroud() {
        if(mBackgroudAtomic != null) {
            mBackgroudAtomic.set(true);
        }
    }

    public void onCancel() {
        if(mCancelAtomic != null) {
            mCancelAtomic.set(true);
        }
    }

    /**
     * The message holds only the UPDATE_LIST_OVER key with fixed text. mHandler must already be
     * set when this runs.
     */
    public void onFinish() {
        mCancelAtomic = null;
        mBackgroudAtomic = null;
        Bundle localBundle = new Bundle();
        localBundle.putString(FileGlobal.UPDATE_LIST_OVER,"test");
        Message localMessage = this.mHandler.obtainMessage();
        localMessage.setData(localBundle);
        this.mHandler.sendMessage(localMessage);
    }

    public void setDirPath(String path) {
        mDirPath = path;
    }

    public void setResultList(List<ListItem> resultList) {
        mResultList = resultList;
    }

    public void startUpdateProgressValue1by1() {
        mItemCount = 0;
    }

    /**
     * Like the other progress methods, this reads mBackgroudAtomic directly, so it must run before
     * onFinish clears it.
     */
    public void updateProgressMax(int paramInt) {
        if(!mBackgroudAtomic.get()) {
            super.updateProgressMax(paramInt);
        }

    }

    public void updateProgressText(String paramString) {
        if(!mBackgroudAtomic.get()) {
            super.updateProgressText(paramString);
        }
    }

    public void updateProgressValue() {
        if(!mBackgroudAtomic.get()) {
            updateProgressValue(mItemCount);
        }
    }

    public void updateProgressValue(int paramInt) {
        if(!mBackgroudAtomic.get()) {
            super.updateProgressValue(paramInt);
        }
    }

    public void updateProgressValueMax() {
        if(!mBackgroudAtomic.get()) {
            updateProgressValue(mMaxEntry);
        }
    }

    @Override
    public void work(Context context)
    {
        // A null or empty array returns at once and leaves mResultList untouched.
        if( mFileList == null){
            return;
        }

        if ((mFileList.length <= 0)) {
            return;
        }

        int len = mFileList.length;
        if (len > 0) {
            for (int i = 0; i < len && !isCancel(); i++) {
                // Hidden entries are dropped unless the constructor flag asks for them. With the
                // flag false, an entry such as ".nomedia" is skipped.
                if(!bIsShowHiddenDirs && mFileList[i].isHidden()){
                    continue;
                }

                // In download-path mode only directories reach the result list.
                if(FileGlobal.bIsGetDownLoadPath && !mFileList[i].isDirectory()){
                    continue;
                }
                // Every item starts with the unknown-file icon and is switched to the directory
                // icon for folders; no other file-type icon is chosen here.
                ListItem listItem = new ListItem(mFileList[i].getAbsolutePath(), FBListAdapter.dUnknowFile);
                if (mFileList[i].isDirectory()) {
                    listItem.setIcon(FBListAdapter.dDirectory);
                }

                listItem.setText(mFileList[i].getName());
                listItem.setTime(mFileList[i].lastModified());
                listItem.setIsDir(mFileList[i].isDirectory());

                // The size is set only if the file opens for reading. A directory or unreadable
                // file fails to open and keeps ListItem's default size; otherwise the value is
                // length().
                try {
                    FileInputStream fis;
                    fis = new FileInputStream(mFileList[i]);
                    listItem.setSize(mFileList[i].length());
                    fis.close();
                } catch (Exception e) {

                }
                // mResultList must have been set, and it is filled in the order of the array.
                mResultList.add(listItem);
            }
        }
    }

}
