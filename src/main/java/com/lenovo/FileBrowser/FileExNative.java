/*
 * Wraps a single java.io.File built from the constructor path behind the FileEx operations:
 * listing, metadata, create, rename, delete, and sequential byte reading and writing. Reads and
 * writes use stream fields held by FileEx. Each opens its stream on first use and keeps it until
 * close resets it. Only the path constructor sets mFile, so an object made from a stream has no
 * file for the File-based methods to use.
 */
package com.lenovo.FileBrowser;

import android.net.Uri;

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
import java.util.List;

public class FileExNative extends FileEx {
	public FileExNative(String filePath) {
		super(filePath);
		mFile = new File(mFilePath);
	}
	
	public FileExNative(OutputStream out){
		super(out);
	}
	public FileExNative(InputStream in) {
		super(in);
	}

	private File mFile;
	/**
	 * Static and non-final copy of the platform separator, so any caller may reassign it for every
	 * user of the class.
	 */
	public static String FileExseparator = File.separator;

	/**
	 * Returns the absolute paths of the directory's entries. When the path is not a listable
	 * directory or has no entries, it returns null rather than an empty array.
	 */
	public String[] list() {
		File[] files = mFile.listFiles();
		int len = 0;
		String[] fileList = null;
		len = (files != null) ? files.length : 0;
		if (len > 0) {
			fileList = new String[len];
			for (int i = 0; i < len; i++) {
				fileList[i] = files[i].getAbsolutePath();
			}
		}
		return fileList;
	}

	/**
	 * Builds one fileInfo per entry. fileSize is available() on a freshly opened stream, so a
	 * directory or unreadable file, whose open throws, keeps the default size and is still added.
	 */
	public List<fileInfo> list2(boolean sdcard2) {
		List<fileInfo> fileList = new ArrayList<fileInfo>();
		File[] files = mFile.listFiles();
		int len = 0;
		len = (files != null) ? files.length : 0;
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				fileInfo fileListItem = new fileInfo();
				fileListItem.filePath = files[i].getAbsolutePath();
				fileListItem.fileName = files[i].getName();
				fileListItem.bIsDir = files[i].isDirectory();
				fileListItem.bIsHidden = files[i].isHidden();
				fileListItem.fileTime = files[i].lastModified();
				try {
					FileInputStream fis = new FileInputStream(files[i]);
					fileListItem.fileSize = fis.available();
					fis.close();
				} catch (Exception e) {
				}
				fileList.add(fileListItem);
			}
		}
		return fileList;
	}

	public boolean delete() {
		return mFile.delete();
	}

	public boolean rename(String newFilePath) {
		File newFile = new File(newFilePath);
		return mFile.renameTo(newFile);
	}

	public boolean newfile() {
		boolean bRes = false;
		try {
			bRes = mFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bRes;
	}

	public boolean newDir() {
		return mFile.mkdir();
	}

	/**
	 * Always false, whatever the file's actual permissions.
	 */
	public boolean canExecute() {
		return false;
	}

	public boolean canRead() {
		return mFile.canRead();
	}

	public boolean canWrite() {
		return mFile.canWrite();
	}

	public String getName() {
		return mFile.getName();
	}

	public String getParent() {
		return mFile.getParent();
	}

	public String getPath() {
		return mFile.getPath();
	}

	public boolean isDirectory() {
		return mFile.isDirectory();
	}

	public boolean isFile() {
		return mFile.isFile();
	}
	
	public boolean isExists(){
		return mFile.exists();
	}

	public boolean isHidden() {
		return mFile.isHidden();
	}

	public long lastModified() {
		return mFile.lastModified();
	}

	/**
	 * The size is available() of a new stream, so it fits an int. It returns 0 when the stream
	 * cannot be opened, for example for a directory.
	 */
	public int size() {
		int filesize = 0;
		try {
			FileInputStream fis = new FileInputStream(mFile);
			filesize = fis.available();
			fis.close();
		} catch (Exception e) {
		}
		return filesize;
	}

	@Override
	public int read(byte[] buffer) {
		// The buffered input is opened on the first call, and each later call continues where the
		// last stopped. It returns the byte count, -1 at end of stream, or 0 if opening or reading
		// throws.
		int readByte = 0;
		try {
			if (mInputStream == null) {
				mInputStream = new FileInputStream(mFile);
				mBufferedInputStream = new BufferedInputStream(mInputStream);
			}
			readByte = mBufferedInputStream.read(buffer);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return readByte;
	}

	@Override
	public boolean write(byte[] buffer, int offset, int length) {
		// The first call opens a FileOutputStream, which truncates any existing file. Later calls
		// go on through the same buffered stream until close. Returns true only when the write did
		// not throw.
		boolean bRes = false;
		try {
			if (mOutputStream == null) {
				mOutputStream = new FileOutputStream(mFile);
				mBufferedOutputStream = new BufferedOutputStream(mOutputStream);
			}
			mBufferedOutputStream.write(buffer,offset,length);
			bRes = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bRes;
	}

	@Override
	public void flush() {
		// Expects write to have opened the output first, because the buffered stream field is used
		// with no null check.
		try {
			mBufferedOutputStream.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void close() {
		try {
			// Nulling the fields after closing makes the next read start again from the beginning
			// and the next write truncate the file anew.
			if (mBufferedInputStream != null) {
				mBufferedInputStream.close();
				mInputStream = null;
				mBufferedInputStream = null;
			}

			if (mBufferedOutputStream != null) {
				mBufferedOutputStream.close();
				mOutputStream = null;
				mBufferedOutputStream = null;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void disConnect() {
	}

	@Override
	public Uri toURI() {
		return Uri.fromFile(mFile);
	}

}
