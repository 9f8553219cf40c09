/*
 * Copies or moves a selection of files and folders into a destination folder on a worker thread,
 * and reports progress and errors through the base class's bundle messages. work() checks the
 * destination and free space first. prepareFileList() then walks the selection, creates the
 * destination folders and flattens every regular file into one list. Each listed file is then
 * copied with copyFile() and, when cutting, deleted from its source. Cancel and background state
 * live in two AtomicBooleans that the loops and the progress calls read; onFinish() nulls both, so
 * progress calls must not run after it. Media-store records are gathered during the run and
 * flushed by updateMediaStore().
 */
package com.lenovo.safebox;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.FBProgressWorker;
import com.lenovo.common.util.FileEx;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileOperation;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.MultiMediaStoreHelper;
import com.lenovo.common.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileSafeBoxWorker extends FBProgressWorker {
	/**
	 * mItemsDest holds the source paths of every regular file to copy, not destinations.
	 * mItemsFolder holds the source folders visited while cutting, in visit order, so each parent
	 * comes before its children.
	 */
	private List<String> mItemsDest, mItemsFolder;
	private String mSrcFolderPath, mDstPath;
	private List<ListItem> mItems;
	/**
	 * mMaxEntry is the file count from prepareFileList(); when it is 1, copyFile() reports
	 * progress in bytes rather than in files.
	 */
	private int mItemCount, mMaxEntry;
	private boolean bCut;
	private AtomicBoolean mCancelAtomic, mBackgroudAtomic;
	/**
	 * While bIsAsked is false, each existing destination triggers alertUserAndWait().
	 * bAutoOverwrite decides whether an existing destination file is replaced or left alone.
	 */
	public boolean bIsAsked, bAutoOverwrite = true, mSkipExisting = true;
	public boolean bIsCategory = false;
	private MultiMediaStoreHelper.CopyMediaStoreHelper copyMediaStoreHelper;
	private MultiMediaStoreHelper.DeleteMediaStoreHelper deleteMediaStoreHelper;

	public FileSafeBoxWorker(boolean cut) {
		this.bCut = cut;
		mCancelAtomic = new AtomicBoolean(false);
		mBackgroudAtomic = new AtomicBoolean(false);
		mItemsDest = new ArrayList<String>();
		mItemsFolder = new ArrayList<String>();
	}

	/**
	 * Blocks the worker thread in waitUntilFinish() after sending the alert, so bAutoOverwrite is
	 * only read after the wait returns.
	 */
	public void alertUserAndWait() {
		this.setState(1);
		this.sendBundle("copy_alert", "");
		this.waitUntilFinish();
	}

	/**
	 * Directories are expanded recursively and files are added directly. mMaxEntry is set even
	 * after a cancel, so it can then count only part of the selection.
	 */
	public void prepareFileList() {
		for (int i = 0; i < mItems.size(); i++) {
			if (isCancel()) {
				this.updateMediaStore();
				break;
			}
			ListItem listItem = mItems.get(i);
			String filePath = listItem.getCompleteText();
			if (listItem.getIsDir()) {
				// 递归
				prepareFileFromDir(filePath);
			} else {
				mItemsDest.add(filePath);
			}
		}
		mMaxEntry = mItemsDest.size();
	}

	/**
	 * Maps a source folder to its destination. With mSrcFolderPath "/sdcard/A", mDstPath
	 * "/sdcard/X" and folder "/sdcard/A/B/C", the normal mode gives "/sdcard/X/B/C" and category
	 * mode gives "/sdcard/X/C".
	 */
	private void prepareFileFromDir(String folder) {
		String fileFolderNew;
		int srcLen = mSrcFolderPath.length();
		// 根据不同的源和目的做不同的处理
		if (bIsCategory) {
			String name = new File(folder).getName();
			fileFolderNew = mDstPath + "/" + name;
		} else {
			fileFolderNew = mDstPath + folder.substring(srcLen);
		}
		// Rejects a destination that equals the folder or lies inside it, since the recursion
		// would otherwise copy into itself. For folder "/sdcard/A/B", the destination
		// "/sdcard/A/B/C" fails because the next character is '/'. "/sdcard/A/BC" passes because
		// that character is 'C'.
		int lenDst = mDstPath.length();
		if (lenDst >= folder.length()) {
			String str = mDstPath.substring(0, folder.length());
			if (folder.equals(str)) {
				if ((lenDst == folder.length())
						|| ((lenDst > folder.length()) && (mDstPath
								.charAt(folder.length()) == '/'))) {
					this.updateCopyErrorSubdir();
					onCancel();
					return;
				}
			}
		}
		if (isCancel()) {
			this.updateMediaStore();
		} else {
			// The parent is recorded before its children, so deleting later in reverse order
			// removes the children first.
			if (bCut) {
				mItemsFolder.add(folder);
			}
			// An existing destination folder is reused rather than recreated.
			if (FileOperation.isExists(fileFolderNew)) {
				if (!bIsAsked)
					alertUserAndWait();
			} else {
				Util.newFolder(fileFolderNew);
				copyMediaStoreHelper.addRecord(fileFolderNew);
			}

			List<FileEx.fileInfo> fileInfos = FileOperation.list2(folder, false);
			if (fileInfos != null && fileInfos.size() > 0) {
				for (int i = 0; i < fileInfos.size() && (!isCancel()); i++) {
					FileEx.fileInfo fInfo = fileInfos.get(i);
					String childPath = fInfo.filePath;
					if (!fInfo.bIsDir) {
						mItemsDest.add(childPath);

					} else {
						// 递归
						prepareFileFromDir(childPath);
					}
				}
			}
		}
	}

	/**
	 * The null check covers the time after onFinish() has cleared the flag.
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
		mCancelAtomic = null;
		mBackgroudAtomic = null;
		super.sendOverState();
	}

	public void setDstPath(String str) {
		mDstPath = str;
	}

	public void setWorkItems(List<ListItem> items) {
		String filePath;
		mItems = items;
		ListItem listItem = mItems.get(0);
		filePath = listItem.getCompleteText();
		mSrcFolderPath = FileOperation.getParent(filePath);
	}

	public void startUpdateProgressValue1by1() {
		mItemCount = 0;
	}

	@Override
	public void updateProgressMax(int iValue) {
		// Unlike isBackgroud(), this reads the flag directly, so it assumes onFinish() has not run
		// yet.
		if (!mBackgroudAtomic.get()) {
			super.updateProgressMax(iValue);
		}
	}

	@Override
	public void updateProgressText(String str) {
		if (!mBackgroudAtomic.get()) {
			super.updateProgressText(str);
		}
	}

	/**
	 * Reports mItemCount, the number of files handled so far.
	 */
	public void updateProgressValue() {
		if (!mBackgroudAtomic.get()) {
			updateProgressValue(mItemCount);
		}
	}

	@Override
	public void updateProgressValue(int iValue) {
		if (!mBackgroudAtomic.get()) {
			super.updateProgressValue(iValue);
		}
	}

	public void updateProgressValueMax() {
		if (!mBackgroudAtomic.get()) {
			updateProgressValue(mMaxEntry);
		}
	}

	public void updateCopyErrorSubdir() {
		if (!mBackgroudAtomic.get()) {
			super.sendBundle("copy_error_subdir", "1111");
		}
	}

	public void updateCopyError() {
		// The media store is flushed first because work() returns straight after a copy error.
		this.updateMediaStore();
		if (!mBackgroudAtomic.get()) {
			super.sendBundle("copy_error", "1111");
		}
	}

	public void updateNoMemory() {
		if (!mBackgroudAtomic.get()) {
			super.sendBundle("no_enoughmemory", "1111");
		}
	}

	public void setIsCategory(boolean bIsCategory) {
		this.bIsCategory = bIsCategory;
	}

	@Override
	public void work(Context context) {
		super.work(context);
		String srcName;
		copyMediaStoreHelper = new MultiMediaStoreHelper.CopyMediaStoreHelper(mMediaStoreHelper);
		deleteMediaStoreHelper = new MultiMediaStoreHelper.DeleteMediaStoreHelper(mMediaStoreHelper);
		if (mDstPath == null) {
			this.updateMediaStore();
			return;
		} else {
			// Copying a selection into its own parent folder in normal mode does nothing.
			if (!bIsCategory && mDstPath.equals(mSrcFolderPath)) {
				return;
			}
		}

		// low memory check
		long sizeFileList;
		long sizeAvailable;
		// Compares the total size of the selection with the free space on the storage root that
		// the destination path starts with.
		sizeFileList = FileStr.getFileListSize(mItems);
		if ((mDstPath.startsWith(FileGlobal.sROOTFOLDER2))) {
			sizeAvailable = Util.getAvailableSize(FileGlobal.sROOTFOLDER2);
		} else {
			sizeAvailable = Util.getAvailableSize(FileGlobal.sROOTFOLDER);
		}
		if (sizeFileList > sizeAvailable) {
			Log.v("FileBrowser", "low memory error");
			this.updateNoMemory();
			return;
		}

		if (bCut) {
			updateProgressText(context.getString(R.string.File_Cuting));
		} else {
			updateProgressText(context.getString(R.string.File_Copying));
		}
		prepareFileList();
		if (this.isCancel()) {
			this.updateMediaStore();
			return;
		}

		// The progress maximum is set here only for several files; for a single file, copyFile()
		// sets it in bytes.
		if (mMaxEntry > 1) {
			updateProgressMax(mMaxEntry);
		}
		this.startUpdateProgressValue1by1();
		boolean bAllMoved = true;

		for (Iterator<String> iterator = mItemsDest.iterator(); iterator
				.hasNext();) {

			if (isCancel()) {
				this.updateMediaStore();
				break;
			}
			if (mMaxEntry > 1) {
				// Reported before the current file, so the value counts the files finished before
				// this one.
				updateProgressValue();
			}
			String srcPath = iterator.next();
			String destPath;
			int srcLen = mSrcFolderPath.length();

			// A DRM file is skipped and clears bAllMoved, so the source folders are kept.
			if (FileStr.isDrmFile(srcPath)) {
				bAllMoved = false;
				continue;
			}

			// 当目标文件夹为某一个大类的文件夹时：
			// 则合并到此目录下；如果有同名文件，替换或跳过，不新建文件夹
			if (bIsCategory) {
				// Category mode merges every file straight under mDstPath by name. A file that
				// already sits at that spot is skipped.
				srcName = new File(srcPath).getName();

				destPath = mDstPath + "/" + srcName;
				if (destPath.equals(srcPath))
					continue;
			} else {
				// The relative path is kept. "/sdcard/A/B/f.txt" with source folder "/sdcard/A"
				// and destination "/sdcard/X" becomes "/sdcard/X/B/f.txt".
				destPath = mDstPath + srcPath.substring(srcLen);
			}
			// A vanished source file stops the whole run with a copy error.
			if (!FileOperation.isExists(srcPath)) {
				Log.v("FileBrowser", "There is no source file");
				this.updateCopyError();
				return;
			}
			boolean bCopied = false;
			if (FileOperation.isExists(destPath)) {
				if (!bIsAsked)
					alertUserAndWait();

				// When not overwriting, bCopied stays false, so the file is skipped and its source
				// is kept.
				if (bAutoOverwrite) {
					try {
						bCopied = copyFile(srcPath, destPath, mHandler);
						// An exception is swallowed and leaves bCopied false.
						copyMediaStoreHelper.addRecord(destPath);
					} catch (Exception localException) {
					}
				}
			} else {
				try {
					bCopied = copyFile(srcPath, destPath, mHandler);
					copyMediaStoreHelper.addRecord(destPath);
				} catch (Exception localException) {
				}

			}
			// a copy interrupted by cancel is incomplete, so the source must stay
			if(bCut && bCopied && !isCancel())
			{
				FileOperation.delete(srcPath);
				deleteMediaStoreHelper.addRecord(srcPath);
			} else {
				bAllMoved = false;
			}
			mItemCount++;
		}

		Log.v("FileBrowser", "bAutoOverwrite = " + bAutoOverwrite);
		if (bCut && bAllMoved && !isCancel()) {
			// Folders are deleted in reverse visit order so children go before parents. This
			// happens only when every file was moved.
			for (int i = mItemsFolder.size(); i > 0; i--) {
				String folder = mItemsFolder.get(i - 1);
				FileOperation.delete(folder);
				deleteMediaStoreHelper.addRecord(folder);
			}
		}

		this.updateMediaStore();
	}

	/**
	 * Returns true only when the whole file was copied. On a cancel the partial destination is
	 * deleted and false is returned.
	 */
	private boolean copyFile(String src, String dst, Handler hl) {
		File f1 = new File(src);
		File f2 = new File(dst);
		InputStream in = null;
		OutputStream out = null;
		int state = 0;

		if (f1.exists() == false) {
			return false;
		} else {
			// 如果文件数目只有1，则当前文件精细到字节进度
			// 文件数目大于1，则当前文件仅一次进度
			if (mMaxEntry == 1) {
				// With one file, the progress maximum becomes the file's length in bytes, cast to
				// int.
				updateProgressMax((int) f1.length());
			}

			try {
				int size = 0;
				int allSize = 0;
				byte[] buf = new byte[8192];
				if (state == 0) {
					in = new FileInputStream(f1);
					in = new BufferedInputStream(in);
				}
				if (state == 0) {
					out = new FileOutputStream(f2);
					out = new BufferedOutputStream(out);
				}
				// The loop ends at end of file or as soon as a cancel is seen.
				while ((size = in.read(buf)) != -1 && !isCancel()) {
					out.write(buf, 0, size);
					if (mMaxEntry == 1) {
						// update progress
						allSize += size;
						updateProgressValue(allSize);
					}
				}

				out.flush();
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
				if (isCancel()) {
					f2.delete();
					return false;
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
				}
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
				}
			}
			return true;
		}
	}

	/**
	 * Either helper is null if work() has not yet created it, so each is checked separately.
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
