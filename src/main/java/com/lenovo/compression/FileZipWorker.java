/*
 * Runs one compression job or one extraction job on a worker, depending on the flag given to the
 * constructor. For zipping, it first walks the selected items to count entries and bytes, then
 * feeds files and folders to a zip compressor and deletes the partial archive if any entry fails.
 * For unzipping, it picks a zip or rar handler from the archive name, then lists, extracts a
 * subset, opens one entry, or extracts everything. The compressor reports progress back through
 * callbacks, and those updates stop reaching the UI once the job is sent to the background.
 * onFinish reports the outcome as one keyed Bundle sent through the handler.
 */
package com.lenovo.compression;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.FBProgressWorker;
import com.lenovo.common.util.FileEx;
import com.lenovo.common.util.FileOperation;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.MediaStoreHelper;
import com.lenovo.common.util.MultiMediaStoreHelper;
import com.lenovo.common.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as the progressCallback for its own FileCompressionBase instance, so per-file sizes, names
 * and extracted paths arrive through the overrides at the end of the class.
 */
public class FileZipWorker extends FBProgressWorker implements FileCompressionBase.progressCallback {
	private Context mContext;
	private List<ListItem> mItems;
	private FileCompressionBase mFileZipCom;
	private String mDstPath;
	private List<ListItem> mResultList = null;
	private int mItemCount;
	private long mTotalSize = 0;
	private long mCompleteSize = 0;
	private int mMaxEntry;
	private PowerManager.WakeLock mWakeLock;
	/**
	 * bIsAsked and bAutoOverwrite are public and are read by unZipWork after alertUserAndWait
	 * returns, so the UI side must set them while the worker is blocked.
	 */
	public boolean bIsAsked;
	public boolean bSkipExisting = true;
	public boolean bAutoOverwrite = true;
	private boolean bIsFaildFile = false;
	private boolean bIsZipSuccess = true;
	private boolean bIsZip;
	public boolean bIsCategory = false;
	private boolean bIsEncrypted = false;
	private List<String> mZipFunPathList;
	/**
	 * The operation chosen here decides which branch of work() runs for extraction and which
	 * Bundle key onFinish sends.
	 */
	public enum zipOperation {zipFun,unZipFun,listFun,unZipSubDir,openFile,zipUnknow};
	private zipOperation mZipFun = zipOperation.zipUnknow;
	private String mOpenFilePath;
	private MultiMediaStoreHelper.CopyMediaStoreHelper copyMediaStoreHelper;

	protected Semaphore mSemaphore = new Semaphore(0, true);
	private AtomicBoolean mCancelAtomic = new AtomicBoolean(false);
	private AtomicBoolean mBackgroudAtomic = new AtomicBoolean(false);

	private long mCurrentCompleteSize = 0;

	public FileZipWorker(boolean bIsZip) {
		super();
		this.bIsZip = bIsZip;
		mZipFunPathList = new ArrayList<String>();
	}

	/**
	 * Blocks the worker thread in waitUntilFinish until the prompt about an existing file is
	 * answered.
	 */
	public void alertUserAndWait() {
		setState(1);
		sendBundle("unzip_alert", "");
		waitUntilFinish();
	}

	/**
	 * mMaxEntry counts every file plus one for each folder, and mTotalSize sums file bytes only;
	 * for example, a folder holding two files and a subfolder with one file gives 1 + 2 + (1 + 1)
	 * = 5 entries.
	 */
	public void getItemSize() {
		for (int i = 0; i < mItems.size() && !isCancel(); i++) {
			ListItem item = mItems.get(i);
			if (item.getIsDir()) {
				mMaxEntry += getSizeFromFolder(item.getCompleteText());
			} else {
				mMaxEntry++;
				mTotalSize += mItems.get(i).getSize();
			}
		}
	}

	/**
	 * Recurses depth-first; the starting value of 1 counts the folder itself, which matches the
	 * single compressionFolder entry that zipFromDir adds.
	 */
	private int getSizeFromFolder(String folderName) {
		int entrySize = 0;
		if (!isCancel()) {
			entrySize = 1;
			List<FileEx.fileInfo> files = FileOperation.list2(folderName, false);
			if (files != null && files.size() > 0) {
				for (int i = 0; i < files.size() && !isCancel(); i++) {
					FileEx.fileInfo item = files.get(i);
					String filePath = item.filePath;
					if (!item.bIsDir) {
						entrySize++;
						mTotalSize += item.fileSize;
					} else {
						entrySize += getSizeFromFolder(filePath);
					}
				}
			}
		}
		return entrySize;
	}

	public void onCancel() {
		if (mCancelAtomic != null) {
			mCancelAtomic.set(true);
		}
		if (mFileZipCom != null) {
			mFileZipCom.setCancel(true);
		}
	}

	public boolean isBackgroud() {
		boolean bCancel = false;
		if (mBackgroudAtomic != null) {
			bCancel = mBackgroudAtomic.get();
		}
		return bCancel;
	}

	public boolean isCancel() {
		boolean bCancel = false;
		if (mCancelAtomic != null) {
			bCancel = mCancelAtomic.get();
		}
		return bCancel;
	}

	public void onBackgroud() {
		if (mBackgroudAtomic != null) {
			mBackgroudAtomic.set(true);
		}
	}

	/**
	 * A failed zip removes the half-written archive at mDstPath before it reports failure; a
	 * successful zip only signals the end state.
	 */
	public void onFinish() {
		Bundle data = new Bundle();
		if (bIsZip) {
			if (!bIsZipSuccess) {
				FileOperation.deleteFile(mDstPath, mContext);
				data.putString("update_zipFail", "test");
				Message msg = mHandler.obtainMessage();
				msg.setData(data);
				mHandler.sendMessage(msg);
			} else {
				super.sendOverState();
			}
		} else {
			// The cancel state is read once before it is cleared, so the list and open branches
			// can still report "cancel", while both flags are reset for a later run.
			boolean bIsCancel = isCancel();
			if (isCancel()) {
				mCancelAtomic.set(false);
				mFileZipCom.setCancel(false);
			}
			// bIsFaildFile is set only when unZipInit fails, and an encrypted archive is one cause
			// of that, so it reports "Encrypted" in place of the path.
			if (bIsFaildFile) {
				if (bIsEncrypted) {
					data.putString("update_unzipFail", "Encrypted");
				} else {
					data.putString("update_unzipFail", mDstPath);
				}
			} else {
				if (mZipFun == zipOperation.unZipFun) {
					data.putString("update_unzipover", mDstPath);
				} else if (mZipFun == zipOperation.listFun) {
					if (bIsCancel) {
						data.putString("update_unzipfunlistover", "cancel");
					} else {
						data.putString("update_unzipfunlistover", mDstPath);
					}
				} else if (mZipFun == zipOperation.unZipSubDir) {
					data.putString("update_unzipfunsubtover", mDstPath);
				}else if(mZipFun == zipOperation.openFile){
					if (bIsCancel || bIsEncrypted) {
						data.putString("update_unzipfunopentover", "cancel");
					}else{
						data.putString("update_unzipfunopentover", mOpenFilePath);
					}
				}
			}
			Message msg = mHandler.obtainMessage();
			msg.setData(data);
			mHandler.sendMessage(msg);
		}
	}

	public void setDstPath(String dstPath) {
		mDstPath = dstPath;
	}

	public void setIsCategory(boolean bResult) {
		bIsCategory = bResult;
	}

	// Stores paths relative to the archive; the archive itself maps to "/"
	public void setZipOperation(zipOperation mZipFun,List<ListItem> fpList,List<ListItem> listItem) {
		this.mZipFun  = mZipFun;
		mZipFunPathList.clear();
		String fp;
		for(int i=0;i<fpList.size();i++){
			fp = fpList.get(i).getCompleteText();
			if(fp.equals(mItems.get(0).getCompleteText())){
				fp = "/";
				mZipFunPathList.add(fp);
			}else{
				fp = fp.substring(mItems.get(0).getCompleteText().length()+1, fp.length());
				mZipFunPathList.add(fp);
			}

		}
	}
	public void setWorkItems(List<ListItem> items) {
		// Holds a cloned list, so the job is not affected by later changes to the caller's list.
		mItems = Util.cloneNewFileList(items);
	}

	/**
	 * Progress starts at 1 rather than 0 and advances per entry.
	 */
	public void startUpdateProgressValue1by1() {
		mItemCount = 1;
	}

	/**
	 * Each update method below is dropped once onBackgroud has been called; the work itself goes
	 * on without UI progress.
	 */
	public void updateProgressMax(int progressMax) {
		if (!mBackgroudAtomic.get()) {
			super.updateProgressMax(progressMax);
		}
	}

	public void updateProgressMaxNum(int progressMax) {
		if (!mBackgroudAtomic.get()) {
			super.updateProgressMaxNum(progressMax);
		}
	}

	public void updateCurrentNum(int progressMax) {
		if (!mBackgroudAtomic.get()) {
			super.updateCurrentNum(progressMax);
		}
	}

	public void updateCurrentSize(long progressMax) {
		if (!mBackgroudAtomic.get()) {
			super.updateCurrentSize(progressMax);
		}
	}

	public void updateCurrentMaxSize(long progressMax) {
		if (!mBackgroudAtomic.get()) {
			super.updateCurrentMaxSize(progressMax);
		}
	}

	public void updateProgressText(String fmt) {
		if (!mBackgroudAtomic.get()) {
			// A new progress text marks a new file, so the per-file byte counter restarts here; in
			// background mode it is not reset.
			mCurrentCompleteSize = 0;
			super.updateProgressText(fmt);
		}
	}

	public void updateProgressValue() {
		if (!mBackgroudAtomic.get()) {
			updateProgressValue(mItemCount);
		}
	}

	public void updateProgressValue(int progressValue) {
		if (!mBackgroudAtomic.get()) {
			super.updateProgressValue(progressValue);
		}
	}
	/**
	 * Moves the bar to the full entry count.
	 */
	public void updateProgressValueMax() {
		if (!mBackgroudAtomic.get()) {
			updateProgressValue(mMaxEntry);
		}
	}
	/**
	 * A partial wake lock keeps the CPU running while zipping with the screen off; a new lock is
	 * created only when none is held.
	 */
	private void acquireWakeLock() {
		if (mWakeLock == null && mContext != null) {
			PowerManager pm = (PowerManager) mContext
					.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"FileBrowserZipWakeLock");
			mWakeLock.acquire();
		}
	}

	private void releaseWakeLock() {
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
			// Nulling the lock lets the next acquireWakeLock create a fresh one.
			mWakeLock = null;
		}
	}
	public void work(Context context) {
		super.work(context);
		mContext = context;
		// Without a destination the job does nothing, so onFinish is left with the default flags.
		if (mDstPath == null) {
			return;
		}
		if (bIsZip) {
			bIsZipSuccess = true;
			acquireWakeLock();
			zipWork(context);
			releaseWakeLock();
		} else {
			// Marking the failure lets onFinish send update_unzipFail in place of an outcome key.
			if (!unZipInit()) {
				bIsFaildFile = true;
				return;
			}
			updateProgressText(context
					.getString(R.string.File_UnZiping));
			// Listing reads only the first selected path and stores the entries for getResultList.
			if (mZipFun == zipOperation.listFun) {
				if (mZipFunPathList.size() > 0) {
					mResultList = mFileZipCom
							.unCompressionList(mZipFunPathList.get(0));
					if (isCancel()) {
						mFileZipCom.unCompressionOver();
					}
				}
			} else if (mZipFun == zipOperation.unZipSubDir) {
				copyMediaStoreHelper = 
					new MultiMediaStoreHelper.CopyMediaStoreHelper(mMediaStoreHelper);
				// These locals hide the fields of the same name; they total size and entry count
				// over every selected path, so the bar max covers the whole selection before any
				// extraction.
				long mTotalSize = 0;
				int mMaxEntry = 0;
				FileCompressionBase.unZipSizeData mSizeData;
				for(int i= 0; i < mZipFunPathList.size() && !isCancel(); i++){
					mResultList = mFileZipCom.unCompressionList(mZipFunPathList.get(0));
					mSizeData = mFileZipCom.unCompressionSubFileSize(mZipFunPathList.get(i));
					mTotalSize += mSizeData.size;
					mMaxEntry += mSizeData.num;
				}
				updateProgressMax(mTotalSize);
				updateProgressMaxNum(mMaxEntry);
				// Each extracted path is queued for a media scan, and an encrypted entry stops the
				// loop after notifying the UI.
				for(int i= 0; i < mZipFunPathList.size() && !isCancel(); i++){
					mFileZipCom.unCompressionSubFile(mZipFunPathList.get(i), i+1);
					mMediaStoreHelper.scanPathforMediaStore(mFileZipCom.getParentPath() + mZipFunPathList.get(i));
					if(mFileZipCom.getIsEncrypted()){
						sendBundle("update_Encrypted_message", "");
						break;
					}
				}
				copyMediaStoreHelper.updateRecords();
			} else if (mZipFun == zipOperation.openFile) {
				if (mZipFunPathList.size() > 0) {
					mResultList = mFileZipCom
					.unCompressionList(mZipFunPathList.get(0));
					// Extracts a single entry and keeps the returned local path, which onFinish
					// sends unless the archive turned out to be encrypted.
					mOpenFilePath = mFileZipCom.unCompressionOpenFile(mZipFunPathList.get(0));
					if(mFileZipCom.getIsEncrypted()){
						sendBundle("update_Encrypted_message", "");
						bIsEncrypted = true;
					}
				}
			} else if (mZipFun == zipOperation.unZipFun) {
				unZipWork();
			}
		}
	}
	/**
	 * Returns entries only for a listing job, and null for any other operation.
	 */
	public List<ListItem> getResultList(){
		return mZipFun == zipOperation.listFun ? mResultList : null;
	}
	/**
	 * Builds the handler only once per worker; names not recognised by FileStr.isZipFile are
	 * handled as rar archives.
	 */
	private boolean unZipInit(){
		boolean bResult = true;
		if (mFileZipCom == null) {
			String localFile = mItems.get(0).getCompleteText();
			if(FileStr.isZipFile(localFile)){
				mFileZipCom = new FileZipCom(mContext);
			}else{
				mFileZipCom = new FileRarCom(mContext);
			}
			bResult = mFileZipCom.initUnCompression(localFile, this);
			bIsEncrypted = mFileZipCom.getIsEncrypted();
			// An encrypted archive is treated as an init failure even when initUnCompression
			// succeeded.
			if(bIsEncrypted){
				bResult = false;
			}
			mFileZipCom.setDestPath(mDstPath);
			
			// The destination folder is created only for full extraction.
			if(mZipFun == zipOperation.unZipFun){
				if (!FileOperation.isExists(mDstPath)) {
					FileOperation.newDir(mDstPath, mContext);
				}
			}
		}
		
		return bResult;
	}

	private void unZipWork() {
		copyMediaStoreHelper = new MultiMediaStoreHelper.CopyMediaStoreHelper(mMediaStoreHelper);
		FileCompressionBase.unZipSizeData mSizeData = mFileZipCom
				.getUnCompressionItemsSize();
		mTotalSize = mSizeData.size;
		updateProgressMax(mTotalSize);
		updateProgressMaxNum(mSizeData.num);
		startUpdateProgressValue1by1();
		if(!bIsZip){
			updateProgressValue(mItemCount);
		}
		// reInit runs after the size pass so that the element loop below starts from the first
		// entry.
		mFileZipCom.reInit();
		String unFilePath;
		int count = 0;
		while (mFileZipCom.unCompressionhasMoreElements() && !isCancel()) {
			count++;
			updateCurrentNum(count);
			unFilePath = mFileZipCom.getNextPath();
			// Only an existing regular file counts as a conflict; an existing directory is
			// extracted into without prompting.
			if (FileOperation.isExists(unFilePath) && !FileOperation.isDirectory(unFilePath) ) {
				Log.v("FileBrowser", "exist filePath = " + unFilePath);
				// The prompt appears at most once when the answer sets bIsAsked; when
				// bAutoOverwrite is false, the entry is skipped but still counted so progress
				// reaches the end.
				if (!bIsAsked) {
					alertUserAndWait();
				}
				if (!bAutoOverwrite) {
					mItemCount++;
					continue;
				}
			}
			// unCompressionNext returns the amount by which to advance the progress counter.
			mItemCount += mFileZipCom.unCompressionNext();
			mMediaStoreHelper.scanPathforMediaStore(unFilePath);
			if(mFileZipCom.getIsEncrypted()){
				sendBundle("update_Encrypted_message", "");
				break;
			}
		}

		// Queued media records are written and the archive is closed even when the loop ended
		// through cancel or encryption.
		copyMediaStoreHelper.updateRecords();
		mFileZipCom.unCompressionOver();
	}
	private void zipWork(Context context) {
		updateProgressText(context.getString(R.string.File_PrepareZip));
		getItemSize();
		updateProgressText(context.getString(R.string.File_Ziping));
		updateProgressMax(mTotalSize);
		updateProgressMaxNum(mMaxEntry);
		startUpdateProgressValue1by1();
		boolean bResult = true;
		String folder;

		mFileZipCom = new FileZipCom(mContext);
		mFileZipCom.initCompression(mDstPath, "lenovo", this);
		mFileZipCom.setIsCategory(bIsCategory);
		// The loop stops at the first item whose compression returns false, and that result
		// becomes bIsZipSuccess.
		for (int i = 0; i < mItems.size() && !isCancel() && bResult; i++) {
			folder = mItems.get(i).getCompleteText();
			if (FileOperation.isDirectory(folder)) {
				bResult = zipFromDir(folder);
			} else {
				// Skipping the destination file keeps the archive from being added into itself,
				// yet it is still counted, so the entry total from getItemSize is still reached.
				if(!mDstPath.equals(folder)){
					updateProgressText(FileOperation.getName(folder));
					updateCurrentMaxSize(FileOperation.size(folder));
					bResult = mFileZipCom.compressionfile(folder);
				}
				mItemCount++;
				updateCurrentNum(mItemCount);
			}
			
		}
		// The archive is closed before the media scan so that the scanner sees the finished file.
		mFileZipCom.compressionOver();
		MediaStoreHelper mMediaStoreHelper = new MediaStoreHelper(context,
				mHandler);
		mMediaStoreHelper.scanPathforMediaStore(mDstPath);
		bIsZipSuccess = bResult;
	}

	private boolean zipFromDir(String wholePath) {
		boolean bResult = true;
		// Returns true on cancel, so a cancelled zip is not reported as a failure by this check.
		if (isCancel()) {
			return bResult;
		}
		// The folder entry is written before its children and counted once, matching the count
		// from getSizeFromFolder.
		mFileZipCom.compressionFolder(wholePath);
		mItemCount++;
		updateCurrentNum(mItemCount);
		String filePath;
		String fileName;
		long fileSize;
		List<FileEx.fileInfo> files = FileOperation.list2(wholePath, false);
		if (files != null && files.size() > 0) {
			for (int i = 0; i < files.size() && !isCancel() && bResult; i++) {
				FileEx.fileInfo item = files.get(i);
				filePath = item.filePath;
				if (!item.bIsDir) {
					fileName = item.fileName;
					fileSize = item.fileSize;
					updateCurrentMaxSize(fileSize);
					bResult = mFileZipCom.compressionfile(filePath);
					mItemCount++;
					updateCurrentNum(mItemCount);
					updateProgressText(fileName);
				} else {
					bResult = zipFromDir(filePath);
				}
			}
		}
		return bResult;
	}

	public void setUnzipSubDirProgress(int current){
		updateProgressValue(current);
		updateCurrentNum(current);
	}
	/**
	 * Called by the compressor with byte deltas; the per-file counter drives the current-file bar
	 * and the running total drives the overall bar.
	 */
	public void updateCompleteSize(long size) {
		 mCurrentCompleteSize += size;
		 updateCurrentSize(mCurrentCompleteSize);
		 mCompleteSize += size;
		 updateProgressValue(mCompleteSize);
		}
	/**
	 * copyMediaStoreHelper stays null until a subdirectory or full extraction creates it, so paths
	 * reported before then are not recorded.
	 */
	@Override
	public void updateUnzipPath(String unZipPath) {
		if(copyMediaStoreHelper != null){
			copyMediaStoreHelper.addRecord(unZipPath);
		}
		
	}
	@Override
	public void updateUnzipFileName(String fileName) {
		// Goes through the local updateProgressText, so each new file name also resets the
		// per-file byte counter.
		updateProgressText(fileName);
	}
	@Override
	public void updateUnzipFileSize(long size) {
		updateCurrentMaxSize(size);
		
	}

}
