/*
 * Implements FileEx for the local filesystem by wrapping a java.io.File built from the path given
 * to the constructor. Metadata and directory operations delegate straight to File. read and write
 * open buffered streams lazily on first use and keep them in fields inherited from FileEx until
 * close releases them, so a sequence of read or write calls continues where the last one stopped.
 */
package com.lenovo.common.util;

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

public class FileExNative extends FileEx{

	private File mFile;
	public static String FileExseparator = File.separator;
	
	public FileExNative(String filePath)
	{
		super(filePath);
		mFile = new File(mFilePath);
	}
	/**
	 * The stream constructors leave mFile unset; only the path constructor creates it, and the
	 * File-based methods rely on it.
	 */
	public FileExNative(OutputStream out)
	{
		super(out);
	}
	public FileExNative(InputStream in)
	{
		super(in);
	}
	public String[] list()
	{
		File[] files = mFile.listFiles();
		
		String[] fileList = null;
		
		int len = 0;
		// listFiles returns null for a non-directory or unreadable path; that case and an empty
		// directory both yield a null array rather than an empty one.
		if(files!=null)
		{
			len = files.length;
		}
		if(len>0)
		{
			fileList = new String[len];
			for(int i=0; i < len; i++)
			{
				fileList[i] = files[i].getAbsolutePath();
			}
		}
		
		return fileList;
	}

	@Override
	public List<fileInfo> list2(boolean sdcard2) {
		// Unlike list, this returns an empty list, never null, when there are no entries; the
		// sdcard2 flag is not consulted.
		List<fileInfo> fileList = new ArrayList<fileInfo>();
		
		File[] files = mFile.listFiles();
		
		int len = 0;
		if(files!=null)
			len = files.length;
		
		if(len>0)
		{
			for(int i=0; i < len; i++)
			{
				fileInfo fileListItem = new fileInfo();
				fileListItem.filePath = files[i].getAbsolutePath();
				fileListItem.fileName = files[i].getName();
				fileListItem.bIsDir = files[i].isDirectory();
				fileListItem.bIsHidden = files[i].isHidden();
				fileListItem.fileTime = files[i].lastModified();
				fileListItem.fileSize = files[i].length();
				
				fileList.add(fileListItem);
			}
		}
		return fileList;
	}
	@Override
	public boolean delete()
	{
		return mFile.delete();
	}
	@Override
	public boolean rename(String newFilePath)
	{
		File newFile = new File(newFilePath);
		
		return mFile.renameTo(newFile);
	}
	@Override
	public boolean newfile()
	{
		boolean bRes = false;
		try {
			bRes = mFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bRes;
	}
	@Override
	public boolean newDir()
	{
		boolean bRes = false;
		bRes = mFile.mkdir();
		return bRes;
	}
	@Override
	public boolean canExecute()
	{
		// Always false; the File permission is not queried.
		boolean bRes = false;
		return bRes;
	}
	@Override
	public boolean canRead()
	{
		boolean bRes = false;
		bRes = mFile.canRead();
		return bRes;
	}
	@Override
	public boolean canWrite()
	{
		boolean bRes = false;
		bRes = mFile.canWrite();
		return bRes;
	}
	@Override
	public String getName()
	{
		return mFile.getName();
	}
	@Override
	public String getParent()
	{
		return mFile.getParent();
	}
	@Override
	public String getPath()
	{
		return mFile.getPath();
	}
	@Override
	public boolean isDirectory()
	{
		return mFile.isDirectory();
	}
	@Override
	public boolean isFile()
	{
		return mFile.isFile();
	}
	@Override
	public boolean isExists()
	{
		return mFile.exists();
	}
	@Override
	public boolean isHidden()
	{
		return mFile.isHidden();
	}
	@Override
	public long lastModified()
	{
		return mFile.lastModified();
	}
	@Override
	public long size()
	{
		long filesize = 0;
		try {
			// Exceptions are swallowed and reported as size 0, the same as for an empty file.
			filesize = mFile.length();
		}catch (Exception e) {}
		
		return filesize; 
	}
	@Override
	public int read(byte[] buffer)
	{
		int readByte = 0;
		try {
			// The first call opens the stream, and later calls continue from the current position;
			// read returns -1 at end of file, or 0 when opening or reading throws.
			if(null == mInputStream)
			{
				mInputStream = new FileInputStream(mFile);
				mBufferedInputStream = new BufferedInputStream(mInputStream);
			}
			readByte =  mBufferedInputStream.read(buffer);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return readByte;
	}
	public boolean write(byte[] buffer, int offset, int length)
	{
		boolean result = false;
		try {
			if(null == mOutputStream)
			{
				// FileOutputStream(File) truncates an existing file, so the first write of a
				// sequence replaces the prior contents and later writes append.
				mOutputStream = new FileOutputStream(mFile);
				mBufferedOutputStream = new BufferedOutputStream(mOutputStream);
			}
			
			mBufferedOutputStream.write(buffer,offset,length);
			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	public void flush()
	{
		try {
			// Requires an earlier write, since the buffered stream exists only after write opens
			// it.
			mBufferedOutputStream.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void close()
	{
		try {
			// Closing the buffered wrapper also closes the underlying stream; nulling both fields
			// makes the next read or write reopen the file from its start.
			if(null != mBufferedInputStream)
			{
				mBufferedInputStream.close();
				mInputStream = null;
				mBufferedInputStream = null;
			}
			if(null != mBufferedOutputStream)
			{
				mBufferedOutputStream.close();
				mOutputStream = null;
				mBufferedOutputStream = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void disConnect()
	{
	}
	@Override
	public Uri toURI() {
		return Uri.fromFile(mFile);
	}
}
