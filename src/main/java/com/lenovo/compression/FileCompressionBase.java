package com.lenovo.compression;

import android.graphics.drawable.Drawable;

import com.lenovo.FileBrowser.FBListAdapter;
import com.lenovo.FileBrowser.FileStr;
import com.lenovo.FileBrowser.ListItem;

import java.util.List;

/**
 * Shared state for one archive format. Subclasses poll bIsCancel in their loops, and
 * unCompressionNext acts on the entry and mItemPath set by the preceding getNextPath.
 */
abstract class FileCompressionBase {
    boolean bIsCategory = false;
    String unCompressionFolder;
    FileZipWorker mWorker;
    String mUnCompressionPath;
    String mItemPath;
    boolean bIsCancel=false;
    
	public void setDestPath(String foldPath){
		unCompressionFolder=foldPath;
	}
	
	public void setIsCategory(boolean b)
	{
	    bIsCategory=b;
	}

	/**
	 * Image, audio and video are tested by MIME type, the rest by path. The first matching test
	 * wins, so order matters. Every branch assigns an icon, ending with the unknown-file one.
	 */
	public Drawable getDrawable(String path)
    {
        Drawable fileIcon=null;
        String mimeType=FileStr.getMimeType(path);
        if(FileStr.isImageFile(mimeType))
        {
            fileIcon=FBListAdapter.dImage;
        }
        else if(FileStr.isAudioFile(mimeType))
        {
            fileIcon=FBListAdapter.dAudio;
        }
        else if(FileStr.isVideoFile(mimeType))
        {
            fileIcon=FBListAdapter.dVideo;
        }
        else if(FileStr.isZipFile(path))
        {
            fileIcon=FBListAdapter.dZip;
        }
        else if(FileStr.isRarFile(path))
        {
            fileIcon=FBListAdapter.dRar;
        }
        else if(FileStr.isPackageFile(path))
        {
            fileIcon=FBListAdapter.dPackage;
        }
        else if(FileStr.isVcfFile(path))
        {
            fileIcon=FBListAdapter.dVcf;
        }
        else if(FileStr.isTxtFile(path)){
            fileIcon=FBListAdapter.dText;
        }
        else if(FileStr.isPdfFile(path))
        {
            fileIcon=FBListAdapter.dImage;	        		
        }
        else if(FileStr.isPptFile(path))
        {
            fileIcon=FBListAdapter.dPpt;
        }
        else if(FileStr.isXlsFile(path))
        {
            fileIcon=FBListAdapter.dXls;
        }
        else if(FileStr.isDocFile(path))
        {
            fileIcon=FBListAdapter.dDoc;
        }
        else if(FileStr.isApkPackage(path))
        {
            fileIcon=FBListAdapter.dApk;
        }
        else if(FileStr.isWebFile(path))
        {
            fileIcon=FBListAdapter.dWebtext;
        }
        else
        {
            fileIcon=FBListAdapter.dUnknowFile;
        }
        return fileIcon;
    }
	
	/**
	 * Loops stop at their next check of the flag, not immediately.
	 */
	public void setCancel(boolean bCancel)
	{
		bIsCancel=bCancel;
	}

    abstract boolean initCompression(String zippath, String comment);
  	abstract boolean compression(String path);
    abstract boolean compressionfile(String file);
    abstract boolean compressionFolder(String floder);
  	abstract void compressionOver();
    
    abstract boolean initUnCompression(String zippath, FileZipWorker worker);
    abstract int getUnCompressionItemsSize();
    abstract void reInit();
    abstract boolean unCompressionhasMoreElements();
    abstract String getNextPath();    
    abstract int unCompressionNext();    
    abstract void unCompressionOver();
    abstract List<ListItem> unCompressionList(String path);
    abstract void unCompressionSubFile(String path);
    abstract String unCompressionOpenFile(String path);
    
    
    /**
     * Receives the index of the entry being extracted, not a percentage.
     */
    interface progressCallback {
        void setUnzipSubDirProgress(int progress);
    }
}
