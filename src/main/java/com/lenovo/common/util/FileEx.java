/*
 * Abstract base for file access, in which subclasses supply path queries, creation, rename,
 * delete, listing and byte read and write for their own storage. Instances are built from a path
 * or around an existing stream. The stream constructors also wrap that stream in a buffered
 * stream, kept in protected fields for subclasses. disConnect, flush and close are left to each
 * subclass.
 */
package com.lenovo.common.util;

import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 *
 * 提供文件操作的基类
 *
 */

public abstract class FileEx {
    /**
     * Set only by the path constructor; the stream and no-argument constructors leave it null.
     */
    protected String mFilePath;
    protected OutputStream mOutputStream = null;
    protected BufferedOutputStream mBufferedOutputStream = null;
    protected InputStream mInputStream = null;
    protected BufferedInputStream mBufferedInputStream = null;

    /**
     * Plain record of one directory entry, as returned by list2. Because it is a non-static inner
     * class, creating one needs an enclosing FileEx instance.
     */
    public final class fileInfo
    {
        public String fileName;
        public String filePath;
        public boolean bIsHidden;
        public boolean bIsDir;
        public long fileSize;
        public long fileTime;
    }

    public FileEx(String filePath)
    {
        mFilePath = filePath;
    }
    
	/**
	 * Stores the raw stream and a BufferedInputStream over it, while the output fields stay null.
	 */
	public FileEx(InputStream ips)
	{
		mInputStream = ips;
		mBufferedInputStream = new BufferedInputStream(mInputStream);
	}

	public FileEx(OutputStream opt)
	{
		mOutputStream = opt;
		mBufferedOutputStream = new BufferedOutputStream(mOutputStream);
	}
	public FileEx(){}

    abstract public String getPath();

    abstract public String getName();

    abstract public String getParent();

    abstract public boolean isDirectory();

    abstract public boolean isFile();

    abstract public boolean canRead();

    abstract public boolean canWrite();

    abstract public boolean canExecute();

    abstract public boolean isHidden();

    abstract public long lastModified();

    abstract public long size();

    abstract public Uri toURI();

    abstract public boolean newfile();

    abstract public boolean newDir();

    abstract public boolean rename(String newName);

    abstract public boolean delete();

    abstract public String[] list();

    /**
     * Lists every entry, hidden ones too, each marked by bIsHidden; callers that hide them skip
     * those themselves (all pass false, and folder copy, delete and zip need the hidden ones).
     */
    abstract public List<fileInfo> list2(boolean showHiddenFile);

    abstract public int read(final byte[] buffer);

    abstract public boolean write(final byte[] buffer, int off, int len);

    abstract public boolean isExists();

    abstract public void disConnect();// 断开各类连接

    abstract public void close();

    abstract public void flush();
}
