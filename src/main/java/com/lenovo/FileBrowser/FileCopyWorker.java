/*
 * The worker first checks the destination and the free space, then walks the selected items to
 * build a flat list of source files, creating the destination folders as it goes. It then copies
 * each file through copyFile and, for a move, deletes each source and finally the recorded source
 * folders. Media-store changes are queued in a copy helper and a delete helper and flushed by
 * updateMediaStore, including on early cancel. onCancel and onBackgroud flip two AtomicBooleans
 * that the loops poll. After the background flag is set, progress and alert messages are no longer
 * sent.
 */
package com.lenovo.FileBrowser;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Copies or moves the selected items into a destination folder, reporting
 * progress and alerts to the UI while it works.
 */

public class FileCopyWorker extends FBProgressWorker {
	private String mDstPath;
	/**
	 * Parent folder of the first work item; its length is cut off each source path to rebuild the
	 * relative path under mDstPath.
	 */
	private String mSrcFolderPath;
	private List<ListItem> mItems;
	/**
	 * True makes the worker a move: sources are deleted after a successful copy.
	 */
	private boolean bCut;
	private AtomicBoolean mCancelAtomic;
	private AtomicBoolean mBackgroudAtomic;
	/**
	 * Read after an existing-target alert: true overwrites the target and lets a move delete its
	 * source, false leaves both untouched.
	 */
	public boolean bAutoOverwrite = true;
	public boolean mSkipExisting = true;

	private int mItemCount;
	private int mMaxEntry;

	public boolean bIsCategory = false; // If folder is category, is true, otherwise false. 
	/**
	 * Once true, existing targets no longer trigger the copy_alert prompt.
	 */
	public boolean bIsAsked;
	/**
	 * Flat list of every source file path, filled by prepareFileList; its size becomes mMaxEntry.
	 */
	private List<String> mItemsDest;
	/**
	 * Folders are added before their children, so walking the list backwards empties each folder
	 * before removing it.
	 */
	private List<String> mItemsFolder;// save folder items list,and delete them
										// later
	private MultiMediaStoreHelper.CopyMediaStoreHelper copyMediaStoreHelper;
	private MultiMediaStoreHelper.DeleteMediaStoreHelper deleteMediaStoreHelper;

	public FileCopyWorker(boolean copy) {
		super();
		bCut = copy;
		mCancelAtomic = new AtomicBoolean(false);
		mBackgroudAtomic = new AtomicBoolean(false);

		mItemsDest = new ArrayList<String>();
		mItemsFolder = new ArrayList<String>();
	}

	/**
	 * Sets state 1, posts copy_alert and blocks the calling thread in waitUntilFinish, so
	 * bAutoOverwrite is read only after the wait returns.
	 */
	public void alertUserAndWait() {
		setState(1);
		sendBundle("copy_alert", "");
		waitUntilFinish();
	}

	/**
	 * Plain files go straight into mItemsDest, and folders are expanded recursively; mMaxEntry
	 * counts files only, not folders.
	 */
	public void prepareFileList() {
		for (int i = 0; i < mItems.size(); i++) {
			if (isCancel()) {
				updateMediaStore();// update the MediaStore before quit
				break;
			}
			String path = mItems.get(i).getCompleteText();
			if (mItems.get(i).getIsDir()) {
				prepareFileFromDir(path);
			} else {
				mItemsDest.add(path);
			}
		}
		mMaxEntry = mItemsDest.size();
	}
	
	/**
	 * Mirrors one source folder at the destination, then queues its files and recurses into its
	 * subfolders, checking for cancel between entries.
	 */
	private void prepareFileFromDir(String folder) {
		int len = mSrcFolderPath.length();
		String folderNew;
		if (bIsCategory) {
			folderNew = mDstPath + "/" + new File(folder).getName();
		} else {
			// Example: source parent /sdcard, folder /sdcard/a/x and destination /mnt/d give
			// /mnt/d/a/x.
			folderNew = mDstPath + folder.substring(len);
		}
		int mDstPathlen = mDstPath.length();
		int folderlen = folder.length();
		boolean isSubDir = false;
		// Detects a destination equal to or inside the folder: for folder /sdcard/a, /sdcard/a/b
		// matches because the next char is '/', but /sdcard/ab does not.
		if (mDstPathlen >= folderlen) {
			String filePath = mDstPath.substring(0, folderlen);
			if (folder.equals(filePath)) {
				if (mDstPathlen == folderlen
						|| (mDstPathlen > folderlen && mDstPath
								.charAt(folderlen) == '/')) {
					isSubDir = true;
				}
			}

		}
		// This cancels the whole job, not just this folder.
		if (isSubDir) {
			updateCopyErrorSubdir();
			onCancel();
			return;
		} else if (isCancel()) {
			updateMediaStore();
			return;
		}

		if (bCut) {// save the folder list and delete them later
			mItemsFolder.add(folder);
		}

		// An existing destination folder is reused after the user is asked once; a new one is
		// created and recorded for the media store.
		if (FileOperation.isExists(folderNew)) {
			if (!bIsAsked) {
				alertUserAndWait();
			}
		} else {
			Util.newFolder(folderNew);
			copyMediaStoreHelper.addRecord(folderNew);
		}

		List<FileEx.fileInfo> contents = FileOperation.list2(folder, false);
		if (contents != null && contents.size() > 0) {
			for (int i = 0; i < contents.size(); i++) {
				if (isCancel()) {
					return;
				}
				FileEx.fileInfo findInfo = contents.get(i);
				String findPath = findInfo.filePath;
				if (!findInfo.bIsDir) {
					mItemsDest.add(findPath);
				} else {
					prepareFileFromDir(findPath);
				}
			}
		}

	}

	public boolean isReady() {
		if (mItems == null || mItems.isEmpty()) {
			return false;
		}
		return false;
	}

	public boolean isBackgroud() {
		boolean bRet = false;
		if (mBackgroudAtomic != null) {
			bRet = mBackgroudAtomic.get();
		}
		return bRet;
	}

	public boolean isCancel() {
		boolean bRet = false;
		if (mCancelAtomic != null) {
			bRet = mCancelAtomic.get();
		}
		return bRet;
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

	public void setDstPath(String path) {
		mDstPath = path;
	}

	/**
	 * items must be non-empty, and all items are taken to share the first item's parent folder.
	 */
	public void setWorkItems(List<ListItem> items) {
		mItems = items;
		String str = mItems.get(0).getCompleteText();
		mSrcFolderPath = FileOperation.getParent(str);
	}

	public void startUpdateProgressValue1by1() {
		mItemCount = 0;
	}

	/**
	 * This and the following progress and alert methods go silent once the background flag is set.
	 */
	@Override
	public void updateProgressMax(int max) {
		if (!mBackgroudAtomic.get())
			super.updateProgressMax(max);
	}

	@Override
	public void updateProgressText(String text) {
		if (!mBackgroudAtomic.get())
			super.updateProgressText(text);
	}

	public void updateProgressValue() {
		if (!mBackgroudAtomic.get())
			updateProgressValue(mItemCount);
	}

	@Override
	public void updateProgressValue(int val) {
		if (!mBackgroudAtomic.get())
			super.updateProgressValue(val);
	}

	public void updateProgressValueMax() {
		if (!mBackgroudAtomic.get())
			updateProgressValue(mMaxEntry);
	}

	public void updateCopyErrorSubdir() {
		if (!mBackgroudAtomic.get())
			super.sendBundle("copy_error_subdir", "1111");
	}

	public void updateCopyError() {
		updateMediaStore();
		if (!mBackgroudAtomic.get())
			super.sendBundle("copy_error", "1111");
	}
	
	public void updateNoMemory() {
		if(!mBackgroudAtomic.get())
			super.sendBundle("no_enoughmemory", "1111");
	}

	public void setIsCategory(boolean iscategory) {
		bIsCategory = iscategory;
	}

	@Override
	public void work(Context context) {
		super.work(context);

		copyMediaStoreHelper = new MultiMediaStoreHelper.CopyMediaStoreHelper(
				mMediaStoreHelper);
		deleteMediaStoreHelper = new MultiMediaStoreHelper.DeleteMediaStoreHelper(
				mMediaStoreHelper);

		// The do/while(false) lets a missing destination break out to the final media-store flush.
		do {
			if (mDstPath == null) {
				break;
			}
			// Copying a non-category selection into its own parent would target the same paths, so
			// the job ends here.
			if (!bIsCategory && mDstPath.equals(mSrcFolderPath)) {
				return;
			}

			long fileSize = FileStr.getFileListSize(mItems);
			long usableMemSize = 0;
			// Free space is read from rootFolder2 when the destination lies under it, otherwise
			// from rootFolder, and compared with the total size of the selected items.
			if (mDstPath.startsWith(FileGlobal.rootFolder2)) {
				usableMemSize = Util
						.getAvailableSize(FileGlobal.rootFolder2);
			} else {
				usableMemSize = Util
						.getAvailableSize(FileGlobal.rootFolder);
			}
			if (fileSize > usableMemSize) {// if no enough memory
				Log.v("FileBrowser", "low memory error");
				updateNoMemory();
				return;
			}

			if (bCut) {
				updateProgressText(context.getString(R.string.File_Cuting));
			} else {
				updateProgressText(context.getString(R.string.File_Copying));
			}
			prepareFileList();
			if (isCancel()) {
				updateMediaStore();// update the MediaStore before quit
				return;
			}
			// With more than one file, progress counts files; with a single file, copyFile reports
			// bytes instead.
			if (mMaxEntry > 1) {
				updateProgressMax(mMaxEntry);
			}
			startUpdateProgressValue1by1();

			for (String path : mItemsDest) {
				if (isCancel()) {
					updateMediaStore();// update the MediaStore before quit
					break;
				}
				if (mMaxEntry > 1) {
					updateProgressValue();
				}

				int len = mSrcFolderPath.length();
				String path1;
				String newPath;
				
				// Files flagged by isDrmFile are skipped and not counted in mItemCount.
				if (FileStr.isDrmFile(path)) {
					continue;
				}
				// Category items are flattened into the destination by name; a target equal to its
				// source is skipped.
				if (bIsCategory) {
					path1 = path;
					newPath = mDstPath + "/" + new File(path).getName();
					if (newPath.equals(path1))
						continue;
				}else{
					path1 = path;
					newPath = mDstPath + path1.substring(len);
				}
				// A source that vanished since listing aborts the whole job after flushing the
				// media store.
				if (!FileOperation.isExists(path1)) {
					Log.v("FileBrowser","There is no source file");
					updateCopyError();
					return;
				}

				boolean copied = false;
				// An existing target is overwritten only if bAutoOverwrite is true after any
				// prompt; copy exceptions are swallowed, leaving copied false.
				if (FileOperation.isExists(newPath)) {
					if ( !bIsAsked)
						alertUserAndWait();
					
					if (bAutoOverwrite) {
						try {
							copied = copyFile(path1, newPath, mHandler);
							copyMediaStoreHelper.addRecord(newPath);
						} catch (Exception e) {
						}
					}
				} else {
					try {
						copied = copyFile(path1, newPath, mHandler);
						copyMediaStoreHelper.addRecord(newPath);
					} catch (Exception e) {
					}
				}
				// The selected file cut is more than one and that strategy is
				// apply for all could not be false while cut
				
				if (bCut && bAutoOverwrite && copied && !isCancel()) {
					// Reached only for a move whose copy succeeded and was not cancelled.
					FileOperation.delete(path1);
					deleteMediaStoreHelper.addRecord(path1);
				}
				mItemCount++;
			}

			Log.v("FileBrowser","bAutoOverwrite = " + bAutoOverwrite);
			// Folders are deleted backwards so children go before parents.
			if (bCut && bAutoOverwrite) {
				// delete source folder after all files have been copied
				int count = mItemsFolder.size();
				for (int i = count; i > 0; i--) {
					String delPath = mItemsFolder.get(i - 1);
					FileOperation.delete(delPath);
					deleteMediaStoreHelper.addRecord(delPath);
				}
			}

		} while (false);
		updateMediaStore();
	}

	/**
	 * Streams iSrc to iDst in 8 KB chunks and returns false when the source is missing or an I/O
	 * error occurs; iHandler is not used.
	 */
	private boolean copyFile(String iSrc, String iDst, Handler iHandler) {
		long byteSum = 0;
		int shift = 0;
		int byteRead = 0;
		File oldfile = new File(iSrc);
		File newfile = new File(iDst);
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		if (oldfile.exists()) { // is there any file
			if (mMaxEntry == 1) {
				long fileLen = oldfile.length();
				// Scales the byte count into int range: a 5,368,709,120-byte file needs shift 2,
				// giving a maximum of 1,342,177,280.
				while ((fileLen >> shift) > Integer.MAX_VALUE) {
					shift++;
				}
				updateProgressMax((int) (fileLen >> shift));
			}
			try {
				inBuff = new BufferedInputStream(new FileInputStream(oldfile));
				outBuff = new BufferedOutputStream(new FileOutputStream(newfile));
				byte[] buffer = new byte[8192];
				while ((byteRead = inBuff.read(buffer)) != -1) {
					if(isCancel()) break;
					
					outBuff.write(buffer, 0, byteRead);
					if (mMaxEntry == 1) {
						byteSum += byteRead;
						updateProgressValue((int) (byteSum >> shift));
					}
				}
				outBuff.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} finally {
				if (inBuff != null) {
					try {
						inBuff.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					inBuff = null;
				}
				if (outBuff != null) {
					try {
						outBuff.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					outBuff = null;
				}
			}
			// A cancelled copy leaves a partial file, so the target is removed.
			if (isCancel()) {
				newfile.delete();
			}
			return true;
		}
		return false;
	}

	/**
	 * Pushes the queued copy and delete records; either helper is null before work runs.
	 */
	private void updateMediaStore() {
		if (copyMediaStoreHelper != null) {
			copyMediaStoreHelper.updateRecords();
		}
		if (deleteMediaStoreHelper != null) {
			deleteMediaStoreHelper.updateRecords();
		}
	}

}
