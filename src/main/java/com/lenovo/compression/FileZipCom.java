/*
 * Writes files and folders into a ZIP archive, and reads one back either by extracting entries in
 * order or by browsing it as a directory tree. Compression needs initCompression first, then
 * compressionfile or compressionFolder for each item, then compressionOver to close the output.
 * Extraction needs initUnCompression, which opens the archive and an entry enumeration;
 * getNextPath advances it and sets mZipEntry and mItemPath, which unCompressionNext then writes to
 * disk. unCompressionList builds a cache of entries and parent folders on its first call.
 * unCompressionSubFileSize and unCompressionSubFile scan that cache and need it built;
 * unCompressionOpenFile returns null without it.
 */
package com.lenovo.compression;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lenovo.common.util.FileBrowserIcon;
import com.lenovo.common.util.FileEx;
import com.lenovo.common.util.FileExNative;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileOperation;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Deflater;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

public class FileZipCom extends FileCompressionBase {
	private ZipOutputStream mZipOutputStream;
	private ZipFile mZipFile;
	/**
	 * Directory of the archive being written. compressionfile and compressionFolder drop
	 * mZipDirLen + 1 characters from source paths, so if mZipDir is "/sdcard/a" (length 9),
	 * "/sdcard/a/b/c.txt" becomes entry "b/c.txt".
	 */
	private String mZipDir;
	private int mZipDirLen;
	/**
	 * Entry-name encoding: chosen in the constructor for writing, replaced by the detected
	 * encoding in initUnCompression.
	 */
	private String mPathEncode;
	private FileExNative mFileExNative;
	/**
	 * Current extraction entry, set by getNextPath, unCompressionSubFile and
	 * unCompressionOpenFile, and read by unCompressionNext and getUnCompressionNextSize.
	 */
	private ZipEntry mZipEntry;
	/**
	 * Single-pass enumeration: getUnCompressionItemsSize and unCompressionList run it to the end,
	 * and reInit replaces it with a fresh one.
	 */
	private Enumeration mEnumeration;

	public FileZipCom(Context context) {
		mContext = context;
		// The UTF constant is used when Util.isRowProject() is true, otherwise the GBK constant.
		if (Util.isRowProject()) {
			mPathEncode = FileGlobal.sENCODEUTF;
		} else {
			mPathEncode = FileGlobal.sENCODEGBK;
		}
	}

	@Override
	public boolean initCompression(String compressionPath, String comment,
			FileZipWorker worker) {
		// Any exception, such as an output file that cannot be created, returns false and may
		// leave mZipOutputStream unset.
		try {
			mWorker = worker;
			FileOutputStream outputStream = new FileOutputStream(
					compressionPath);
			mZipDir = FileStr.getFilrDir(compressionPath);
			mZipDirLen = mZipDir.length();
			// The CRC32 checksum covers every byte written, but its value is not read in this
			// class.
			CheckedOutputStream csum = new CheckedOutputStream(outputStream,
					new CRC32());
			mZipOutputStream = new ZipOutputStream(csum);
			// Entry names are written in mPathEncode, so non-ASCII names read back correctly only
			// with the same encoding.
			mZipOutputStream.setEncoding(mPathEncode);
			mFileExNative = new FileExNative(mZipOutputStream);
			// archive comment given by the user
			mZipOutputStream.setComment(comment);
			// Every entry is deflated at the highest compression level.
			mZipOutputStream.setMethod(ZipOutputStream.DEFLATED);
			mZipOutputStream.setLevel(Deflater.BEST_COMPRESSION);
			return true;
		} catch (Exception e) {

		}
		return false;
	}

	@Override
	public boolean compressionfile(String srcFile) {
		boolean bResult = true;
		FileEx fileEx = null;
		try {
			// fileEx is declared outside the try, so the finally block can close it even when a
			// later step throws.
			fileEx = FileOperation.getFileObject(srcFile);;
			String entryName;
			// In category mode only the bare file name is stored, giving a flat archive. Otherwise
			// srcFile must begin with mZipDir and a separator, or the entry name will be wrong, or
			// the substring throws and the method returns false.
			if(true == bIsCategory) {
				entryName = fileEx.getName();
			}else {
				entryName = srcFile.substring(mZipDirLen + 1, srcFile.length());
			}
			ZipEntry mZipEntryResult = new ZipEntry(entryName);
			mZipOutputStream.putNextEntry(mZipEntryResult);
			// The file is copied in 1 KB chunks, with progress reported before each write. The
			// loop ends at end of file, on a failed write, or on cancel. Cancelling leaves a
			// truncated entry while bResult stays true.
			byte[] buffer = new byte[1024];
			int readCount = fileEx.read(buffer);
			while (readCount != -1&&bResult&&!bIsCancel) {
				try {
					if(mWorker != null) {
						mWorker.updateCompleteSize(readCount);
					}
					bResult = mFileExNative.write(buffer, 0, readCount);
					readCount = fileEx.read(buffer);		
				} catch (Exception e) {
					readCount = -1;
					bResult = false;
				}
			}
			// Flushing after each file pushes its buffered data out before the next entry starts.
			mFileExNative.flush();
		} catch (Exception e) {
			bResult = false;
		} finally {
			if (null != fileEx) {
				fileEx.close();
			}
		}
		return bResult;
	}
	
	@Override
	public boolean compressionFolder(String srcFile) {
		boolean bResult = true;
		try {
            // A directory entry is the relative path plus "/", with no data. The same mZipDirLen
            // rule applies, and bIsCategory is not consulted.
            String entryName = srcFile.substring(mZipDirLen + 1, srcFile.length());
			ZipEntry mZipEntryResult = new ZipEntry(entryName + "/");
			mZipOutputStream.putNextEntry(mZipEntryResult);
		} catch (Exception e) {
			bResult = false;
		}
		return bResult;
	}

	@Override
	public void compressionOver() {
		// Closing the wrapper finishes the archive; any error is ignored.
		try {
			mFileExNative.close();
		} catch (Exception e) {

		}
	}

	@Override
	public boolean getIsEncrypted() {
		// Only unCompressionNext sets this flag.
		return isEncrypted;
	}

	

	
	// ////////////////////////////////////////unCompression/////////////////////////////////////
	@Override
	public boolean initUnCompression(String zippath, FileZipWorker worker) {
		boolean bResult = true;
		mWorker = worker;
		try {
			mUnCompressionPath = zippath;
			// The encoding is detected from the archive itself, so stored names decode as they
			// were written.
			mPathEncode = Util.getFileEncoding(zippath);	
			mZipFile = new ZipFile(zippath, mPathEncode);
			mEnumeration = mZipFile.getEntries();
		} catch (Exception e) {
			bResult = false;
		}
		return bResult;
	}

	@Override
	public unZipSizeData getUnCompressionItemsSize() {
		// Runs mEnumeration to its end, so a later pass needs reInit. For example, entries of 100
		// and 50 bytes give num 2 and size 150.
		long size = 0;
		int num = 0;
		unZipSizeData data = new unZipSizeData();
		if(null != mEnumeration) {
			while (mEnumeration.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry)mEnumeration.nextElement();		
				size += zipEntry.getSize();
				num++;
			}
		}
		data.num = num;
		data.size = size;
		return data;
	}
	
	@Override
	public void reInit() {
        // Does nothing until an archive has been opened.
        if(null != mZipFile) {
            mEnumeration = mZipFile.getEntries(); 
        }
	}

	
	@Override
	public boolean unCompressionhasMoreElements() {
		return (mEnumeration != null ? mEnumeration.hasMoreElements() : false);
	}

	@Override
	public String getNextPath() {
		// The caller must first check unCompressionhasMoreElements, or nextElement throws. With
		// unCompressionFolder "/sdcard/out" and entry "d/f.txt", the path is
		// "/sdcard/out/d/f.txt".
		mZipEntry = (ZipEntry) mEnumeration.nextElement();
		String entryName = mZipEntry.getName();
		mItemPath = unCompressionFolder + "/" + entryName;
		return mItemPath;
	}

	@Override
	public long getUnCompressionNextSize() {
		long size = 0;
		// Returns 0 before the first entry is selected.
		if (null != mZipEntry)
			size = mZipEntry.getSize();
		return size;
	}

	// the extraction target of an entry has to stay inside the folder it is extracted to
	private static boolean isInsideDir(String dir, String path) {
		// Canonical paths resolve ".." and symbolic links. The trailing separator stops "/out2"
		// from counting as inside "/out". An IOException counts as outside.
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public int unCompressionNext() {
		// Returns how many items were created: 1 per new folder and 1 for the file.
		int size = 0;
		String entryName = mZipEntry.getName();
		// The check applies only when mItemPath ends with the entry name. An entry such as "../x"
		// under base "/sdcard/out/" resolves to "/sdcard/x", so it is skipped with 0 and no
		// progress update.
		if (mItemPath.endsWith(entryName)) {
			String baseDir = mItemPath.substring(0, mItemPath.length() - entryName.length());
			if (!isInsideDir(baseDir, mItemPath)) {
				return size;
			}
		}
		// A directory entry is created only if absent, and counts only then.
		if (mZipEntry.isDirectory()) {
			if (!FileOperation.isExists(mItemPath)) {
				FileOperation.newDir(mItemPath, mContext);
				size += 1;
			}
		} else {
			// Assumes mItemPath contains "/". The file's parent folder is created before the file.
			String fileDir = mItemPath.substring(0, mItemPath.lastIndexOf("/"));
			if (!FileOperation.isExists(fileDir)) {
				size += 1;
				FileOperation.newDir(fileDir, mContext);
			}
			FileEx fileDest = null;
			try {
				if(null != mWorker) {
				    mWorker.updateUnzipFileName(FileOperation.getName(mItemPath));
				    mWorker.updateUnzipFileSize(mZipEntry.getSize());
				}
				fileDest = FileOperation.getFileObject(mItemPath);
				// The destination file is created before any data is copied into it.
				fileDest.newfile();
				InputStream inputStream = mZipFile.getInputStream(mZipEntry);
				if(null != inputStream) {
					FileExNative fileSrc = new FileExNative(inputStream);
					try {
					byte[] readContent = new byte[1024];
					int readCount = fileSrc.read(readContent);
					// nothing readable at the start of a non-empty entry is taken as an encrypted entry
					if (readCount <= 0 && mZipEntry.getSize() != 0) {
						isEncrypted = true;
					}
					while(readCount != -1 && false == bIsCancel && isEncrypted == false) 
					{
					    try {
		                    // A failed write or a zero-byte read becomes an IOException. The outer
		                    // catch closes and deletes the partial file and skips the size
		                    // increment.
		                    if (!fileDest.write(readContent, 0, readCount)) {
		                        throw new IOException();
		                    }
		                    if(null != mWorker) {
		                        mWorker.updateCompleteSize(readCount);
		                    }
		                    readCount = fileSrc.read(readContent);
		                    if (readCount == 0) {
		                        throw new IOException();
		                    }
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
					} 
					} finally {
						// Closing fileSrc closes inputStream, which it wraps.
						fileSrc.close();
					}
				}
				fileDest.close();
				// A cancelled or encrypted entry is deleted, but it still adds 1 to size.
				if((bIsCancel) || (isEncrypted == true)) {
					fileDest.delete();
				}
				size += 1;
			} catch (IOException e) {
				if (null != fileDest) {
					fileDest.close();
					fileDest.delete();
				}
			}
		}
		// The path is reported for every entry that was not skipped, whether or not its copy
		// succeeded.
		if(null != mWorker) {
		    mWorker.updateUnzipPath(mItemPath);
		}
		return size;
	}

	@Override
	public void unCompressionOver() {
		// Errors are ignored, including the one from a ZipFile that was never opened.
		try {
			mZipFile.close();
		} catch (Exception e) {

		}
	}

	
	//////////////////////////////////////////////////////
	class zipFileElement {
		/**
		 * Raw entry name, so directory entries keep their trailing "/".
		 */
		String  filePath;
		long    time;
		ZipEntry mZipEntry;
	}
	
	/**
	 * Entry cache filled once by unCompressionList; null until then.
	 */
	private List<zipFileElement> zipFileElementList;
	private List<ListItem> zipRootPathList;
	
	/**
	 * Every parent folder path found by cutStr, without a trailing "/".
	 */
	private List<String> mList = new ArrayList<String>();


	
	private void addZipRootPathList(zipFileElement zfe) {
		
		// Only file entries whose name has no "/" count as root items. Prefixing the archive path
		// makes them look like children of the archive file.
		if(zfe.mZipEntry.isDirectory()) return;
		
		String fp = zfe.filePath;
		Drawable currentIcon = getDrawable(mContext, fp);
		if(fp.indexOf('/') == -1) {
			String abstractPath = mUnCompressionPath + "/" + fp;
			ListItem listItem = new ListItem(abstractPath,currentIcon);
			listItem.setText(fp);
			listItem.setTime(zfe.mZipEntry.getTime());
			zipRootPathList.add(listItem);
		}
		
		
	}
	
	
	private List<ListItem> findPathList(String filePath) {
		// Lists files directly under filePath: the name must start with filePath + "/" and hold no
		// further "/". For filePath "a", "a/x.txt" is listed but "a/b/y.txt" is not. A cancel
		// returns the partial list.
		int len = filePath.length();
		Drawable currentIcon;
		List<ListItem> pathList = new ArrayList<ListItem>();
		for(int i = 0; i< zipFileElementList.size();i++) {
			if(bIsCancel) return pathList;
			if(true == zipFileElementList.get(i).mZipEntry.isDirectory()) {
				// directories are listed by addList
				continue;
			}
			String fp = zipFileElementList.get(i).filePath;
			currentIcon = getDrawable(mContext, fp);
			
			int len2 = fp.length();
			if(!filePath.equals(fp) && len < len2) {
				String tmp = fp.substring(0, len);
				if (filePath.equals(tmp) && fp.charAt(len) == '/') {
					String fp2 = fp.substring(len + 1, len2);
					if(fp2.indexOf('/') == -1) {
						String abstractPath = mUnCompressionPath + "/" + fp;
						ListItem listItem = new ListItem(abstractPath,currentIcon);
						listItem.setText(fp2);
						listItem.setTime(zipFileElementList.get(i).time);
						pathList.add(listItem);
					}
				}
			}
		}
		return pathList;
	}
	
	
	private void addList(String path,List<ListItem> list) {
		Drawable currentIcon;
		// At root, names in mList without "/" are top-level folders, inserted at the front and
		// dated by the archive file's modification time.
		if(path.equals("/")) {
		    for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).toString().indexOf("/") == -1) {
		
                    String temp = new String(mList.get(i).toString());
                    String abstractPath = mUnCompressionPath + "/"
							+ mList.get(i).toString();
					currentIcon=FileBrowserIcon.dDirectory;
					ListItem listItem = new ListItem(abstractPath,currentIcon);
					listItem.setText(temp);
					listItem.setTime(new File(mUnCompressionPath).lastModified());
					list.add(0, listItem);
				}				
			}
			
		}else {
			// Otherwise only direct child folders of path are added. For path "a" and mList "a",
			// "a/b", "a/b/c", only "b" is added.
			for (int i = 0; i < mList.size(); i++) {
				if(mList.get(i).toString().startsWith(path)) {
					String fp = new String(mList.get(i).toString());
					int len = path.length();
					int len2 = fp.length();
					if(!path.equals(fp) && len < len2) {
						String tmp = fp.substring(0, len);
						if (path.equals(tmp) && fp.charAt(len) == '/') {
							String fp2 = fp.substring(len + 1, len2);
							if(fp2.indexOf('/') == -1) {
								String abstractPath = mUnCompressionPath + "/" + fp;
								currentIcon=FileBrowserIcon.dDirectory;
								ListItem listItem = new ListItem(abstractPath,currentIcon);
								listItem.setText(fp2);
								list.add(0, listItem);
							}
						}
					}
				}
			}
		}
	}

	// collects every parent directory of str into mList
	private void cutStr(String str, String key) {
		// For "a/b/c.txt" this adds "a/b" and then "a". Recursion stops at a parent already
		// listed, since its own parents were added with it.
		if (str.indexOf(key) != -1) {
			String temp = str.substring(0, str.lastIndexOf(key));
			if (!mList.contains(temp)) {
				mList.add(temp);
				if (temp.indexOf(key) != -1) {
					cutStr(temp, key);
				}
			}
		}
	}

    @Override
	public List<ListItem> unCompressionList(String filePath) {
		// A null path gives null.
		if(filePath == null) {
			return null;
		}
		// The cache is built only once, and reInit restarts an enumeration that may already have
		// been used up.
		if(null == zipFileElementList ){
			zipFileElementList = new ArrayList<zipFileElement>();
			zipRootPathList = new ArrayList<ListItem>();
			reInit();
			
			while(unCompressionhasMoreElements() && !bIsCancel){
				zipFileElement zfe = new zipFileElement();
				zfe.mZipEntry = (ZipEntry) mEnumeration.nextElement();
				zfe.filePath = zfe.mZipEntry.getName();
				zfe.time = zfe.mZipEntry.getTime();
				cutStr(new String(zfe.filePath), "/");
				zipFileElementList.add(zfe);
				addZipRootPathList(zfe);
			}
			
			// Folders for the first requested path go into zipRootPathList, which is then cached
			// for later "/" requests.
			addList(filePath, zipRootPathList);
		}
		
		List<ListItem> list;
		if (filePath.equals("/")) {
			// Returns the cached list itself, not a copy.
			list = zipRootPathList;
		} else {
			list = findPathList(filePath);
			addList(filePath, list);
		}
		
		return list;
	
	}

	@Override
	unZipSizeData unCompressionSubFileSize(String filePath) {
		// Counts entries equal to filePath or under filePath + "/". Directory names lose their
		// trailing "/" first, so the folder entry counts too. For "a", entries "a/" and "a/x"
		// match but "ab/y" does not.
		long size = 0;
		int num = 0;
		unZipSizeData data = new unZipSizeData();
		int len = filePath.length();
		for (int i = 0; i < zipFileElementList.size(); i++) {
			if (bIsCancel)
				break;

			String fp;
			if (true == zipFileElementList.get(i).mZipEntry.isDirectory()) {
				fp = zipFileElementList.get(i).filePath.substring(0,
						zipFileElementList.get(i).filePath.length() - 1);
			} else {
				fp = zipFileElementList.get(i).filePath;
			}

			int len2 = fp.length();
			if (len <= len2) {
				String tmp = fp.substring(0, len);
				if (filePath.equals(tmp) && (len == len2 || fp.charAt(len) == '/')) {
					ZipEntry zipEntry = zipFileElementList.get(i).mZipEntry;
					size += zipEntry.getSize();
					num++;
				}
			}
		}

		data.size = size;
		data.num = num;

		return data;
	}

	@Override
	public void unCompressionSubFile(String filePath, int index) {
		// Uses the same matching rule as unCompressionSubFileSize and extracts each match through
		// unCompressionNext.
		int len = filePath.length();
		for (int i = 0; i < zipFileElementList.size(); i++) {
			if (bIsCancel)
				break;
			
			String fp;
			if (true == zipFileElementList.get(i).mZipEntry.isDirectory()) {
				fp = zipFileElementList.get(i).filePath.substring(0,
						zipFileElementList.get(i).filePath.length() - 1);
			} else {
				fp = zipFileElementList.get(i).filePath;
			}
			int len2 = fp.length();
			if (len <= len2) {
				String tmp = fp.substring(0, len);
				if (filePath.equals(tmp) && (len == len2 || fp.charAt(len) == '/')) {

					mZipEntry = zipFileElementList.get(i).mZipEntry;
					String entryName = mZipEntry.getName();
					
					// entry names already hold the sub dir, so extract into the parent of unCompressionFolder
					int lastDot = unCompressionFolder.lastIndexOf('/');
					// With unCompressionFolder "/sdcard/out/a" and entry "a/x.txt", the file goes
					// to "/sdcard/out/a/x.txt".
					String foldPath = unCompressionFolder.substring(0, lastDot);
					mItemPath = foldPath + "/" + entryName;
					
					if(null != mWorker) {
	                    // The progress value is the position in the full entry list, not among
	                    // matches.
	                    mWorker.setUnzipSubDirProgress(i);
					}
					unCompressionNext();
				}
			}
		}

	}
	
	@Override
	public String unCompressionOpenFile(String filePath) {
	    // Returns null if the cache is missing, on cancel, or when no file entry matches exactly.
	    String tmpFilePath = null;
		if(null != zipFileElementList) {
		    for(int i = 0; i< zipFileElementList.size();i++) {
		        if(bIsCancel)
		            break;
		        if(false == zipFileElementList.get(i).mZipEntry.isDirectory()) {
		            String fp = zipFileElementList.get(i).filePath;
		            if(filePath.equals(fp)) {
		                mZipEntry = zipFileElementList.get(i).mZipEntry;
		                String entryName = mZipEntry.getName();
		                // The entry name is appended directly to temporaryDirPath, with no
		                // separator added.
		                tmpFilePath = new String(FileGlobal.temporaryDirPath + entryName);
		                mItemPath = tmpFilePath;
		                unCompressionNext();
		                return tmpFilePath;
		            }
		        }
		    }
		    
		}
		return tmpFilePath;
	}
	//////////////////////////////////////////////////////

}
