/*
 * Abstracts a file or stream behind a common set of operations that subclasses implement. An
 * instance is built on an output stream, an input stream or a path string; the stream constructors
 * wrap the stream in a buffered stream.
 */
package com.lenovo.FileBrowser;

import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public abstract class FileEx {
	protected String mFilePath;

	public FileEx(){}
	/**
	 * Non-static inner class, so instances need an enclosing FileEx. The workers use only filePath
	 * and bIsDir from each entry.
	 */
	public final class fileInfo{
		public  String fileName;
		public boolean bIsDir;
		public int fileSize;
		public String filePath;
		public long fileTime;
		public boolean bIsHidden;
	}
	protected OutputStream mOutputStream = null;
    protected BufferedOutputStream mBufferedOutputStream = null;
    protected InputStream mInputStream = null;
    protected BufferedInputStream mBufferedInputStream = null;
    public FileEx(OutputStream ops){
        mOutputStream = ops;
        mBufferedOutputStream = new BufferedOutputStream(mOutputStream);
    };
    public FileEx(InputStream ips){
        mInputStream = ips;
        mBufferedInputStream = new BufferedInputStream(mInputStream);
    };
	public FileEx(String uri) {
		mFilePath = uri;
	}
	abstract public String getName();

	abstract public String getPath();

	abstract public String getParent();

	abstract public boolean isDirectory();

	abstract public boolean isFile();

	abstract public boolean isExists();

	abstract public boolean isHidden();

	abstract public boolean canRead();

	abstract public int read(byte[] buf);
	
	abstract public boolean canWrite();

	abstract public boolean write(byte[] buf, int off, int lens);

	abstract public boolean canExecute();

	abstract public boolean delete();

	abstract public boolean newfile();

	abstract public boolean newDir();

	abstract public boolean rename(String filename);

	/**
	 * hidden selects whether hidden entries are included in the listing.
	 */
	abstract public List<fileInfo> list2(boolean hidden);

	abstract public String[] list();

	abstract public long lastModified();
	
	abstract public int size();

	abstract public Uri toURI();

	abstract public void close();
	
	abstract public void flush();
	
	abstract public void disConnect();
}
