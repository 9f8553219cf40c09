/*
 * Sorts a ListItem list owned by the caller in place on a worker thread, using a FileCompare built
 * from the chosen order and direction. In clean mode, work first totals each directory item's
 * contents recursively and stores the total as its size, so the sort sees whole-folder sizes.
 * Cancel and background flags are atomics. Cancel cuts the size walk short, and onFinish reports
 * the end state only when the work was not cancelled, then drops both flags.
 */
package com.lenovo.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileOperation;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileSortWorker extends FBProgressWorker {

	private List<ListItem> mFileList;
	private FileCompare.sortOrder mSortOrder = FileCompare.sortOrder.fileCom_name;
	private boolean bIsAsec = false;
	private boolean bIsCleanMode = false;
	private AtomicBoolean mCancelAtomic = new AtomicBoolean(false);
	private AtomicBoolean mBackgroudAtomic = new AtomicBoolean(false);
	public FileSortWorker(List<ListItem> fileList){
		mFileList = fileList;
	}
	public void setIsAsec(boolean isAsec){
		bIsAsec = isAsec;
	}
	public void setSortOrder(FileCompare.sortOrder so){
		mSortOrder = so;
	}
	public void setIsCleanMode(boolean isCleanMode) {
		bIsCleanMode = isCleanMode;
	}

	/**
	 * Returns false in every case.
	 */
	public boolean isReady(){
		/////////////////////////////////////
		//to do...
		//如果原来的filelist还有其它任务在做，则此观察者任务不能响应
		/////////////////////////////////////
		return false;
	}

	public boolean isBackgroud() {
		boolean bResult = false;
		if (null != mBackgroudAtomic)
			bResult = mBackgroudAtomic.get();

		return bResult;
	}

	public boolean isCancel() {
		boolean bResult = false;
		if (null != mCancelAtomic)
			bResult = mCancelAtomic.get();

		return bResult;
	}

	public void onBackgroud() {
		if (null != mBackgroudAtomic) {
			mBackgroudAtomic.set(true);
		}
	}

	public void onCancel() {
		if (null != mCancelAtomic) {
			mCancelAtomic.set(true);
		}
	}

	public void onFinish() {
		// The flag is read before it is nulled, because a null flag would make isCancel report
		// false.
		if(!isCancel()){
		    super.sendOverState();
		}

		mCancelAtomic = null;
		mBackgroudAtomic = null;
	}

	private void initDirListSize(){
		String folder;
		try {
    		for (int i=0; i<mFileList.size(); i++) {
    			// Only directory items get a computed size; files keep the size they already have.
    			if ( (mFileList.get(i)).getIsDir()){
    				if(isCancel()) break;
    				folder = (mFileList.get(i)).getCompleteText();
    				long size = prepareDirSize(folder);
    				(mFileList.get(i)).setSize(size);
    			}
    		}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);
		}
	}
	
	private long prepareDirSize(String folder){
    	long size = 0;
		List<FileEx.fileInfo> fileList;
	    fileList = FileOperation.list2(folder, false);
	    // A folder that is empty or cannot be listed counts as 0. Example: files of sizes 10 and
	    // 20 plus a subfolder holding 5 give 35.
	    if (fileList!=null && fileList.size() > 0) {
    		FileEx.fileInfo info;
    		for (int i=0; i<fileList.size(); i++) {
    			info = fileList.get(i);
    			// On cancel, the partial sum so far is returned.
    			if(isCancel()) break;
    			folder = info.filePath;
    			if (!info.bIsDir) {
    				size += info.fileSize;
    			} else {
    				size += prepareDirSize(folder);
    			}
    		}
    	}
	    return size;
	}
	
	@Override
	public void work(Context context) { // implement work event
		FileCompare myFileCom = new FileCompare();

		myFileCom.setIsAsec(bIsAsec);
		myFileCom.setSortOrder(mSortOrder);

		// add for root dir
		if (mFileList != null && mFileList.size() > 0) {
			String absolName = mFileList.get(0).getCompleteText();
			File file = new File(absolName);
			String root = file.getParent();

			// When the first item's parent is one of the two root folders, the comparer is told
			// which root it is sorting.
			if (!TextUtils.isEmpty(root)) {
				if (root.equals(FileGlobal.sROOTFOLDER) || root.equals(FileGlobal.sROOTFOLDER2)) {
					myFileCom.setIsRootDir(true); ///set compare params
					myFileCom.setRootDir(root);
				}
			}
		}

		if (bIsCleanMode) {
			initDirListSize();
		}
		
		try{
			// Holding the list's monitor while sorting keeps out other code that locks the same
			// list.
			synchronized(mFileList){
				Collections.sort(mFileList, myFileCom);
			}
		}catch (Exception e) {}
	}
}
