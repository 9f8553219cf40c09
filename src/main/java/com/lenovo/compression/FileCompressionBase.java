/*
 * Shared base for archive handlers that write files into an archive or read entries back out, with
 * the format-specific work left to subclasses through abstract methods. One group of those methods
 * builds an archive from a path and a comment, adding files and folders and then finishing. The
 * other group opens an archive and walks, sizes, lists or extracts its entries. Callers configure
 * a handler through setters that fill shared fields, such as the destination folder, the category
 * flag and the cancel flag. getDrawable maps a path to a list icon.
 */
package com.lenovo.compression;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lenovo.common.util.FileBrowserIcon;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.ListItem;

import java.util.List;

public abstract class FileCompressionBase {
    boolean bIsCategory = false;
    String unCompressionFolder;
    FileZipWorker mWorker;
    String mUnCompressionPath;
    String mItemPath;
    boolean bIsCancel=false;
    boolean isEncrypted = false;
    Context mContext;
    
	/**
	 * Must be called before getParentPath, which reads this value and would fail on null.
	 */
	public void setDestPath(String foldPath){
		unCompressionFolder=foldPath;
	}
	
	public void setIsCategory(boolean b)
	{
	    bIsCategory=b;
	}

	/**
	 * Tests run in a fixed order and the first match wins. Image, audio and video are judged from
	 * the MIME type resolved through the context, the text check also uses the context, and the
	 * rest go by the path alone. Anything unmatched gets the unknown-file icon.
	 */
	public Drawable getDrawable(Context context, String path)
    {
        Drawable fileIcon=null;
        String mimeType=FileStr.getMimeType(context, path);
        if(FileStr.isImageFile(mimeType))
        {
            fileIcon=FileBrowserIcon.dImage;
        }
        else if(FileStr.isAudioFile(mimeType))
        {
            fileIcon=FileBrowserIcon.dAudio;
        }
        else if(FileStr.isVideoFile(mimeType))
        {
            fileIcon=FileBrowserIcon.dVideo;
        }
        else if(FileStr.isZipFile(path))
        {
            fileIcon=FileBrowserIcon.dZip;
        }
        else if(FileStr.isRarFile(path))
        {
            fileIcon=FileBrowserIcon.dRar;
        }
        else if(FileStr.isPackageFile(path))
        {
            fileIcon=FileBrowserIcon.dJar;
        }
        else if(FileStr.isVcfFile(path))
        {
            fileIcon=FileBrowserIcon.dVcf;
        }
        else if(FileStr.isTxtFile(context, path)){
            fileIcon=FileBrowserIcon.dText;
        }
        else if(FileStr.isPdfFile(path))
        {
            fileIcon=FileBrowserIcon.dImage;	        		
        }
        else if(FileStr.isPptFile(path))
        {
            fileIcon=FileBrowserIcon.dPpt;
        }
        else if(FileStr.isXlsFile(path))
        {
            fileIcon=FileBrowserIcon.dXls;
        }
        else if(FileStr.isDocFile(path))
        {
            fileIcon=FileBrowserIcon.dDoc;
        }
        else if(FileStr.isApkPackage(path))
        {
            fileIcon=FileBrowserIcon.dApk;
        }
        else if(FileStr.isWebFile(path))
        {
            fileIcon=FileBrowserIcon.dWebtext;
        }
        else
        {
            fileIcon=FileBrowserIcon.dUnknowFile;
        }
        return fileIcon;
    }
	
	public void setCancel(boolean bCancel)
	{
		bIsCancel=bCancel;
	}

	/**
	 * The folder that unCompressionSubFile extracts into (the parent of the destination), with a
	 * trailing "/", so an entry path appended to it gives the extracted file.
	 */
	public String getParentPath()
	{
		// For "/sdcard/out/a" this yields "/sdcard/out/". A value with no slash gives an empty
		// string, because lastIndexOf returns -1 and the end index becomes 0.
		return unCompressionFolder.substring(0, unCompressionFolder.lastIndexOf('/') + 1);
	}

    abstract boolean initCompression(String zippath, String comment, FileZipWorker worker);
    abstract boolean compressionfile(String file);
    abstract boolean compressionFolder(String floder);
  	abstract void compressionOver();
    
    abstract boolean initUnCompression(String zippath, FileZipWorker worker);
    abstract boolean getIsEncrypted();
    abstract unZipSizeData getUnCompressionItemsSize();
    abstract long getUnCompressionNextSize();
    abstract void reInit();
    abstract boolean unCompressionhasMoreElements();
    abstract String getNextPath();    
    abstract int unCompressionNext();    
    abstract void unCompressionOver();
    abstract List<ListItem> unCompressionList(String path);
    abstract void unCompressionSubFile(String path, int index);
    abstract unZipSizeData unCompressionSubFileSize(String path);
    abstract String unCompressionOpenFile(String path);
    
    
    /**
     * Receiver for extraction progress, taking a progress value for a sub-directory, the current
     * path, the file name and the file size.
     */
    interface progressCallback {
        void setUnzipSubDirProgress(int progress);
        void updateUnzipPath(String unZipPath);
        void updateUnzipFileName(String fileName);
        void updateUnzipFileSize(long size);
    }

    /** Entry count and total uncompressed size of a set of entries. */
    static class unZipSizeData {
        int num;
        long size;
    }
}
