package com.lenovo.compression;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.FBProgressWorker;
import com.lenovo.common.util.FileBrowserIcon;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.Util;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Zips the work items into "<dest>/<zip name>.zip" (AES-encrypted when a password is set), or,
 * for the archive given as work item 0, lists one of its folders, extracts chosen entries or the
 * whole archive into the destination, or extracts one entry into the temporary folder to open it.
 * A worker may run again with another operation on the same archive; an entered password is kept
 * for those runs.
 */
public class FileZip4jWorker extends FBProgressWorker {
	public enum zipOperation {listFun, unZipFun, unZipSubDir, openFile}

	private boolean bIsZip;
	private List<ListItem> mItems;
	private String mDestPath;
	private String mZipName;
	private String mPassWord;
	private volatile boolean bIsEnterPwd;
	public volatile boolean bIsAsked;
	public volatile boolean bAutoOverwrite = true;
	private zipOperation mZipFun;
	private List<String> mZipFunPathList = new ArrayList<String>();
	private List<ListItem> mResultList;
	private String mOpenFilePath;
	private volatile ZipFile mZipFile;
	private boolean bIsFail;
	private AtomicBoolean mCancelAtomic = new AtomicBoolean(false);

	public FileZip4jWorker(boolean bIsZip) {
		this.bIsZip = bIsZip;
	}

	public void setWorkItems(List<ListItem> items) {
		// Works on a copy, so later changes to the caller's list do not reach this worker.
		mItems = Util.cloneNewFileList(items);
	}

	public void setDestPath(String destPath) {
		mDestPath = destPath;
	}

	/** The archive name without ".zip". */
	public void setZipName(String zipName) {
		mZipName = zipName;
	}

	/** An empty password zips without encryption. */
	public void setPassWord(String passWord) {
		mPassWord = passWord;
	}

	/** false lets a worker waiting for a password go on with the one set by setPassWord. */
	public void setIsEnterPwd(boolean b) {
		bIsEnterPwd = b;
	}

	/**
	 * Stores the entry paths relative to the archive (work item 0), so "/sdcard/a.zip/dir/x"
	 * becomes "dir/x"; the archive itself maps to "/".
	 */
	public void setZipOperation(zipOperation operation, List<ListItem> fpList, List<ListItem> listItem) {
		mZipFun = operation;
		mZipFunPathList.clear();
		String zipPath = mItems.get(0).getCompleteText();
		for (ListItem item : fpList) {
			String fp = item.getCompleteText();
			mZipFunPathList.add(fp.equals(zipPath) ? "/" : fp.substring(zipPath.length() + 1));
		}
	}

	/** The entries of the folder the last list operation read. */
	public List<ListItem> getResultList() {
		return mResultList;
	}

	public boolean isCancel() {
		return mCancelAtomic.get();
	}

	public void onCancel() {
		mCancelAtomic.set(true);
		if (mZipFile != null) {
			mZipFile.getProgressMonitor().setCancelAllTasks(true);
		}
	}

	public void onBackgroud() {
	}

	public void work(Context context) {
		super.work(context);
		bIsFail = false;
		try {
			if (bIsZip) {
				zipWork(context);
				return;
			}
			updateProgressText(context.getString(R.string.File_UnZiping));
			mZipFile = new ZipFile(mItems.get(0).getCompleteText());
			if (mZipFun == zipOperation.listFun) {
				mResultList = listWork(context, mZipFunPathList.get(0));
			} else if (mZipFun == zipOperation.openFile) {
				unZipWork(FileGlobal.temporaryDirPath, false);
			} else {
				new File(mDestPath).mkdirs();
				unZipWork(mDestPath, true);
			}
		} catch (ZipException e) {
			bIsFail = !isCancel();
		} catch (IOException e) {
			bIsFail = true;
		}
	}

	/**
	 * Reports the result under the key the operation's caller waits for. A cancelled zip reports
	 * "cancel" as a failure. (A wrong password does not end the run: see unZipWork.)
	 */
	public void onFinish() {
		boolean bCancel = mCancelAtomic.getAndSet(false);
		String key;
		String text = mDestPath;
		if (bIsZip) {
			key = bIsFail || bCancel ? "update_zipFail" : "update_zipSuccess";
			if (bCancel) {
				text = "cancel";
			}
		} else if (mZipFun == zipOperation.openFile) {
			key = "update_unzipfunopentover";
			text = bIsFail || bCancel ? "cancel" : mOpenFilePath;
		} else if (bIsFail) {
			key = "update_unzipFail";
		} else if (mZipFun == zipOperation.listFun) {
			key = "update_unzipfunlistover";
			if (bCancel) {
				text = "cancel";
			}
		} else {
			key = mZipFun == zipOperation.unZipFun ? "update_unzipover" : "update_unzipfunsubtover";
		}
		sendBundle(key, text);
	}

	private void zipWork(Context context) throws IOException {
		updateProgressText(context.getString(R.string.File_PrepareZip));
		File zip = new File(mDestPath, mZipName + ".zip");
		List<File> files = new ArrayList<File>();
		List<String> names = new ArrayList<String>();
		long total = 0;
		for (int i = 0; i < mItems.size() && !isCancel(); i++) {
			File file = new File(mItems.get(i).getCompleteText());
			total += collect(file, file.getName(), zip, files, names);
		}
		updateProgressMax(total);
		updateProgressMaxNum(files.size());
		updateProgressText(context.getString(R.string.File_Ziping));

		ZipParameters params = new ZipParameters();
		boolean bPwd = !TextUtils.isEmpty(mPassWord);
		if (bPwd) {
			params.setEncryptFiles(true);
			params.setEncryptionMethod(EncryptionMethod.AES);
		}
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip),
				bPwd ? mPassWord.toCharArray() : null);
		boolean bDone = false;
		try {
			byte[] buffer = new byte[8192];
			long done = 0;
			for (int i = 0; i < files.size() && !isCancel(); i++) {
				File file = files.get(i);
				params.setFileNameInZip(names.get(i));
				params.setLastModifiedFileTime(file.lastModified());
				out.putNextEntry(params);
				if (file.isFile()) {
					updateProgressText(file.getName());
					updateCurrentMaxSize(file.length());
					InputStream in = new FileInputStream(file);
					try {
						int count;
						while (!isCancel() && (count = in.read(buffer)) != -1) {
							out.write(buffer, 0, count);
							done += count;
						}
					} finally {
						in.close();
					}
					updateCurrentSize(file.length());
					updateProgressValue(done);
				}
				out.closeEntry();
				updateCurrentNum(i + 1);
			}
			bDone = !isCancel();
		} finally {
			out.close();
			// A cancelled or failed archive is not left behind half written.
			if (!bDone) {
				zip.delete();
			}
		}
		if (bDone) {
			mMediaStoreHelper.scanPathforMediaStore(zip.getPath());
		}
	}

	/**
	 * Adds file (a folder with all it holds, folders named with a trailing "/") under name to
	 * files and names, leaving out the archive being written. Returns the bytes of its files.
	 */
	private long collect(File file, String name, File zip, List<File> files, List<String> names) {
		if (file.equals(zip)) {
			return 0;
		}
		files.add(file);
		if (!file.isDirectory()) {
			names.add(name);
			return file.length();
		}
		names.add(name + "/");
		long size = 0;
		File[] subFiles = file.listFiles();
		if (subFiles != null) {
			for (File sub : subFiles) {
				size += collect(sub, name + "/" + sub.getName(), zip, files, names);
			}
		}
		return size;
	}

	/**
	 * The direct children of folder dir ("/" for the root). Folders that have no entry of their
	 * own are taken from the paths of the entries below them.
	 */
	private List<ListItem> listWork(Context context, String dir) throws ZipException {
		String prefix = dir.equals("/") ? "" : dir + "/";
		String zipPath = mItems.get(0).getCompleteText();
		List<ListItem> list = new ArrayList<ListItem>();
		Set<String> names = new HashSet<String>();
		for (FileHeader header : mZipFile.getFileHeaders()) {
			String name = header.getFileName();
			if (!name.startsWith(prefix) || name.length() == prefix.length()) {
				continue;
			}
			name = name.substring(prefix.length());
			int slash = name.indexOf('/');
			boolean bIsDir = slash >= 0;
			if (bIsDir) {
				name = name.substring(0, slash);
			}
			if (!names.add(name)) {
				continue;
			}
			String path = zipPath + "/" + prefix + name;
			ListItem item = new ListItem(path, bIsDir ? FileBrowserIcon.dDirectory
					: FileBrowserIcon.getInstance(context).getDefaultDrawable(path));
			item.setText(name);
			item.setIsDir(bIsDir);
			item.setSize(bIsDir ? 0 : header.getUncompressedSize());
			item.setTime(header.getLastModifiedTimeEpoch());
			list.add(item);
		}
		return list;
	}

	/**
	 * Extracts the chosen entries (all of them for "/") with what lies below them into dest. An
	 * entry keeps its path below the folder the chosen entry lies in, so "a/b" chosen gives
	 * dest/b. An encrypted archive first asks for a password unless one is set, and asks again
	 * after a wrong one (FileOperation says so on message 10); with bAsk an
	 * existing file is overwritten only as the user answers (asked once per worker).
	 */
	private void unZipWork(String dest, boolean bAsk) throws ZipException {
		if (mZipFile.isEncrypted() && TextUtils.isEmpty(mPassWord)) {
			askPassword();
		} else if (mPassWord != null) {
			mZipFile.setPassword(mPassWord.toCharArray());
		}
		List<FileHeader> headers = new ArrayList<FileHeader>();
		List<String> names = new ArrayList<String>();
		long total = 0;
		for (FileHeader header : mZipFile.getFileHeaders()) {
			String name = header.getFileName();
			for (String fp : mZipFunPathList) {
				if (fp.equals("/") || name.equals(fp) || name.startsWith(fp + "/")) {
					headers.add(header);
					names.add(fp.equals("/") ? name : name.substring(fp.lastIndexOf('/') + 1));
					total += header.getUncompressedSize();
					break;
				}
			}
		}
		updateProgressMax(total);
		updateProgressMaxNum(headers.size());
		List<String> paths = new ArrayList<String>();
		long done = 0;
		for (int i = 0; i < headers.size() && !isCancel(); i++) {
			FileHeader header = headers.get(i);
			File target = new File(dest, names.get(i));
			updateCurrentNum(i + 1);
			if (bAsk && target.isFile()) {
				if (!bIsAsked) {
					// UnzipAlertDiag stores the answer and resumes this thread.
					setState(1);
					sendBundle("unzip_alert", "");
					waitUntilFinish();
				}
				if (!bAutoOverwrite) {
					continue;
				}
			}
			updateProgressText(target.getName());
			if (header.isDirectory()) {
				// zip4j would extract the whole folder here; its entries come one by one instead.
				target.mkdirs();
			} else {
				updateCurrentMaxSize(header.getUncompressedSize());
				try {
					mZipFile.extractFile(header, dest, names.get(i));
				} catch (ZipException e) {
					if (e.getType() != ZipException.Type.WRONG_PASSWORD) {
						throw e;
					}
					// Message 10 makes the caller say so; the entry is tried again with the
					// password asked for next (or the loop ends on a cancel).
					mHandler.sendEmptyMessage(10);
					mPassWord = null;
					askPassword();
					i--;
					continue;
				}
				done += header.getUncompressedSize();
				updateCurrentSize(header.getUncompressedSize());
				updateProgressValue(done);
			}
			paths.add(target.getPath());
			mOpenFilePath = target.getPath();
		}
		if (!paths.isEmpty()) {
			mMediaStoreHelper.scanPathforMediaStore(paths);
		}
	}

	/** Message 8 makes the caller ask; waits for setIsEnterPwd(false) or a cancel. */
	private void askPassword() {
		bIsEnterPwd = true;
		mHandler.sendEmptyMessage(8);
		while (bIsEnterPwd && !isCancel()) {
			SystemClock.sleep(100);
		}
		if (mPassWord != null) {
			mZipFile.setPassword(mPassWord.toCharArray());
		}
	}
}
