/*
 * Copies or moves a list of selected files and folders into a destination folder as a background
 * progress worker. It also has safe box modes: moving in encrypts each path segment and records
 * the mapping, moving out uses a given source-to-original path map, and opening decrypts names.
 * work checks free space, then prepareFileList flattens the selection into a list of files,
 * creating destination folders along the way. It then copies each file with copyFile and, for a
 * cut, deletes the sources and then the emptied folders. Cancel and background flags are shared
 * AtomicBooleans checked between steps, and media store changes are batched in helpers and flushed
 * by updateMediaStore.
 */
package com.lenovo.FileBrowser.Util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.common.FBProgressWorker;
import com.lenovo.FileBrowser.common.FileEx;
import com.lenovo.FileBrowser.common.FileGlobal;
import com.lenovo.FileBrowser.common.FileOperation;
import com.lenovo.FileBrowser.common.FileStr;
import com.lenovo.FileBrowser.common.ListItem;
import com.lenovo.FileBrowser.common.Util;
import com.lenovo.safebox.SafeBoxCommon;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileCopyWorker extends FBProgressWorker
{

    /**
     * When true the job is a move: sources and their folders are deleted after copying, but only
     * while bAutoOverwrite is also true.
     */
    private boolean bCut;
    private String mDstPath;
    private List<ListItem> mItems;
    /**
     * Set by onCancel and onBackgroud and polled by the copy loops; both are nulled in onFinish.
     */
    private AtomicBoolean mCancelAtomic, mBackgroudAtomic;
    /**
     * Number of files collected by prepareFileList; above 1 the progress bar counts files, exactly
     * 1 makes copyFile report bytes instead.
     */
    private int mMaxEntry;
    /**
     * Flat list of source file paths (never directories) in depth-first order.
     */
    private List<String> mItemsDest;
    /**
     * Source folders seen during a cut, each added before its children, so walking the list from
     * the end deletes the deepest folders first.
     */
    private List<String> mItemsFolder;

    private int mItemCount;
    /**
     * Parent of the first selected item; its length is cut from each source path to get the part
     * appended to mDstPath, e.g. source parent /sdcard/a, file /sdcard/a/b/c.txt and destination
     * /sdcard/x give /sdcard/x/b/c.txt.
     */
    private String mSrcFolderPath;

    private MultiMediaStoreHelper.CopyMediaStoreHelper copyMediaStoreHelper;
    private MultiMediaStoreHelper.DeleteMediaStoreHelper deleteMediaStoreHelper;

    private Context mContext;
    /**
     * Maps a safe box path to the path it is restored to when moving out.
     */
    private HashMap<String, String> mSafeBoxDataBaseMap = null;
    private HashMap<String, String> mencryMap = null;
    //打开保险箱文件的目标路径，在onFinish前赋值
    private String mOpenFilePath;
    /**
     * When a destination already exists it is copied over only if this is true; it also gates
     * deleting sources in a cut.
     */
    public boolean bAutoOverwrite = true;
    public boolean bIsAsked;
    public boolean mSkipExisting = true;
    // bIsCategory:是否在分类文件夹中进行操作.
    public boolean bIsCategory = false;
    public boolean bIsMoveInSafeBox = false;
    public boolean bIsMoveOutSafeBox = false;
    public boolean bIsOpenSafeBoxFile = false;

    public FileCopyWorker(boolean bCut)
    {

        this.bCut = bCut;
        mCancelAtomic = new AtomicBoolean(false);
        mBackgroudAtomic = new AtomicBoolean(false);
	mItemsDest = new ArrayList<String>();
	mItemsFolder = new ArrayList<String>();
    }

    /**
     * Sends a copy_alert bundle and blocks this thread until waitUntilFinish returns;
     * bAutoOverwrite and bIsAsked are read right after, when the copy goes on.
     */
    public void alertUserAndWait()
    {
	setState(1);
	this.sendBundle("copy_alert", "");
	this.waitUntilFinish();
    }

    /**
     * Plain files are added straight to mItemsDest, directories are expanded by
     * prepareFileFromDir; mMaxEntry is set even after a cancel, so it can count a partial list.
     */
    public void prepareFileList()
    {
	for (int i = 0; i < mItems.size(); i++)
	{
	    if (isCancel())
	    {
            updateMediaStore();
		break;
	    }

	    ListItem li = mItems.get(i);
	    String strDuplicate = li.getCompleteText();

	    if (li.getIsDir())
		prepareFileFromDir(strDuplicate);
	    else
		mItemsDest.add(strDuplicate);
	}

	mMaxEntry = mItemsDest.size();
    }

    /**
     * Works out the destination folder for strDupDir in the current mode, refuses a destination
     * inside the source, creates the folder if missing, then recurses into subfolders. In category
     * mode only the folder's own name is kept, not its path relative to mSrcFolderPath.
     */
    private void prepareFileFromDir(String strDupDir)
    {
        int length = mSrcFolderPath.length();
        String newFileFolder = null;
        if(bIsMoveInSafeBox){
            String srcName;
            if(bIsCategory){
                File file = new File(strDupDir);
                srcName = file.getName();
                // The encrypted name is adjusted by getCorrectName against mDstPath; an empty
                // result is reported as a name too long and cancels the whole job.
                String name = convertNormalPathToEncryPath(srcName);
                name = FileStr.getCorrectName(mDstPath, name, mencryMap);
                if (TextUtils.isEmpty(name)){
                    updateCopyErrorFileNameTooLong();
                    onCancel();
                    return;
                }
                newFileFolder = mDstPath + "/" + name;
            }else {
                // Skipping length + 1 characters drops the separator after the source parent, so
                // srcName is a relative path such as a/b.
                srcName = strDupDir.substring(length + 1);
                String string = convertNormalPathToEncryPath(srcName);
                string = FileStr.getCorrectName(mDstPath, string, mencryMap);
                if (TextUtils.isEmpty(string)){
                    updateCopyErrorFileNameTooLong();
                    onCancel();
                    return;
                }
                newFileFolder = mDstPath+"/"+string;
            }
            SafeBoxCommon.insertToSafeBoxDatabase(mContext, strDupDir, srcName, newFileFolder);
        }else if(bIsOpenSafeBoxFile){
            if(bIsCategory){
                File file = new File(strDupDir);
                String string = file.getName();
                newFileFolder = mDstPath + "/" + convertEncryPathToNormalPath(string);
            }else {
                // substring(length) keeps the leading separator, so the result is appended to
                // mDstPath without adding one.
                String string = strDupDir.substring(length);
                newFileFolder = mDstPath + convertEncryPathToNormalPath(string);
            }
        }else if (bIsMoveOutSafeBox){
            // A folder missing from the map leaves newFileFolder null.
            Set<String> set = mSafeBoxDataBaseMap.keySet();
            if (set.contains(strDupDir)){
                newFileFolder = mSafeBoxDataBaseMap.get(strDupDir);
            }
        }else{
            if (bIsCategory){
                File file = new File(strDupDir);
                String string = file.getName();
                newFileFolder = mDstPath + "/" + string;
            }else{
                newFileFolder = mDstPath + strDupDir.substring(length);
            }
        }

            // subfolder
        int lengthDest = mDstPath.length();
        // Stops when the destination is the source folder or lies inside it: source /sdcard/a and
        // destination /sdcard/a/b match and the character at index 9 is '/', while /sdcard/ab
        // fails the '/' test and is allowed.
        if (lengthDest >= strDupDir.length())
        {
            String sub = mDstPath.substring(0, strDupDir.length());

            if (strDupDir.equals(sub) && (lengthDest == strDupDir.length() || (lengthDest > strDupDir.length() && mDstPath.charAt(strDupDir.length()) == '/')))
            {
                updateCopyErrorSubdir();
                onCancel();
                return;
            }
        }


        if (isCancel())
        {
        	updateMediaStore();
            return;
        }
	else
	{
	    // Recorded before its children are walked, which keeps parents ahead of children in
	    // mItemsFolder.
	    if(bCut){
		mItemsFolder.add(strDupDir);
	    }
	    
	    // An existing folder triggers the overwrite prompt once; a new one is created and queued
	    // for the media store unless opening a safe box file.
	    if (FileOperation.isExists(newFileFolder))
	    {
		if (!bIsAsked)
		    alertUserAndWait();
	    }
	    else
	    {
		Util.newFolder(newFileFolder);
		if(!bIsOpenSafeBoxFile){
		    copyMediaStoreHelper.addRecord(newFileFolder);
		}
	    }

        boolean recursive = false;
        // The listing is one level deep; deeper levels come from the recursive call below.
        List<FileEx.fileInfo> tree = FileOperation.list2(strDupDir, recursive);
	    if (tree != null && tree.size()>0)
	    {
		for (int i = 0; i < tree.size(); i++)
		{
		    if(isCancel())
		        break;
		    FileEx.fileInfo file = tree.get(i);
		    String sub = file.filePath;
		    if (!file.bIsDir)
			mItemsDest.add(sub);
		    else
			prepareFileFromDir(sub);
		}
	    }
	}
    }
	/**
	 * Splits on the separator, encrypts each segment and joins the non-empty results with single
	 * separators, keeping any leading or trailing separator; empty input returns an empty string.
	 */
	private String convertNormalPathToEncryPath(String normalString){
		String result = "";
		if (!TextUtils.isEmpty(normalString)){
			String[] strArray = normalString.split(File.separator);
			//是否有"/"在开头
			if (normalString.charAt(0) == File.separator.charAt(0)){
				result = File.separator;
			}
			for (int i=0; i<strArray.length; i++){
				String ecryString = SafeBoxCommon.encryptDirPath(strArray[i]);
				if (!TextUtils.isEmpty(ecryString)) {
					//最后一个字符不是"/"则添加"/"
					if (!TextUtils.isEmpty(result) && result.charAt(result.length()-1) != File.separator.charAt(0)) {
							result += File.separator;
					}
					result += SafeBoxCommon.encryptDirPath(strArray[i]);
				}
			}
			//是否有"/"在结尾
			if (normalString.charAt((normalString.length()-1)) == File.separator.charAt(0)) {
				result += File.separator;
			}
		}
		return result;
	}
	/**
	 * Mirror of convertNormalPathToEncryPath using decryptDirPath, except that empty input returns
	 * null.
	 */
	private String convertEncryPathToNormalPath(String ecryString){
		String result = null;
		if (!TextUtils.isEmpty(ecryString)){
			result = "";
			String[] strArray = ecryString.split(File.separator);
			//是否有"/"在开头
			if (ecryString.charAt(0) == File.separator.charAt(0)){
				result = File.separator;
			}
			for (int i=0; i<strArray.length; i++){
				String deString = SafeBoxCommon.decryptDirPath(strArray[i]);
				if (!TextUtils.isEmpty(deString)) {
					//最后一个字符不是"/"则添加"/"
					if (!TextUtils.isEmpty(result) && result.charAt(result.length()-1) != File.separator.charAt(0)) {
						result += File.separator;
					}
					result += SafeBoxCommon.decryptDirPath(strArray[i]);
				}
			}
			//是否有"/"在结尾
			if (ecryString.charAt((ecryString.length()-1)) == File.separator.charAt(0)) {
				result += File.separator;
			}
		}
		return result;
	}
	/**
	 * True only once setWorkItems has been given a non-empty list.
	 */
	public boolean isReady()
    {
		if(mItems == null || mItems.isEmpty())
		return false;
	else
	    return true;
    }

    public boolean isBackgroud()
    {
        boolean ret = false;
        if (mBackgroudAtomic != null)
            ret = mBackgroudAtomic.get();
        return ret;
    }

    /**
     * Returns false once onFinish has nulled the flag.
     */
    public boolean isCancel()
    {
        boolean ret = false;
        if (mCancelAtomic != null)
            ret = mCancelAtomic.get();
        return ret;
    }

    @Override
    public void onBackgroud()
    {
        if (mBackgroudAtomic != null)
            mBackgroudAtomic.set(true);
    }

    @Override
    public void onCancel()
    {
        if (mCancelAtomic != null)
            mCancelAtomic.set(true);
    }

    /**
     * The cancel state is read before the flag is nulled; in open mode the handler gets either
     * cancel or the decrypted destination path under update_safeboxfunopenover.
     */
    @Override
    public void onFinish()
    {
        boolean bCancel = isCancel();
        mCancelAtomic = null;
		mBackgroudAtomic = null;
		if (bIsOpenSafeBoxFile){
			Bundle bundle = new Bundle();
			if (bCancel){
				bundle.putString("update_safeboxfunopenover", "cancel");
			}else {
				bundle.putString("update_safeboxfunopenover", mOpenFilePath);
			}
			Message msg = mHandler.obtainMessage();
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
        super.sendOverState();
    }

    public void setDstPath(String dstPath)
    {
        mDstPath = dstPath;
    }

    /**
     * The list must be non-empty because get(0) is read; the parent of the first item is used as
     * the source folder for every item.
     */
    public void setWorkItems(List<ListItem> items)
    {
        mItems = items;

		ListItem listItem = mItems.get(0);
        String filePath = listItem.getCompleteText();
        mSrcFolderPath = FileOperation.getParent(filePath);
    }

    public void startUpdateProgressValue1by1()
    {
        mItemCount = 0;
    }

    /**
     * Reads mBackgroudAtomic directly, so like the other update methods below it may only run
     * before onFinish; nothing is shown once the job is sent to the background.
     */
    @Override
    public void updateProgressMax(int max)
    {
        if (!mBackgroudAtomic.get())
            super.updateProgressMax(max);
    }

    @Override
    public void updateProgressText(String text)
    {
        if (!mBackgroudAtomic.get())
            super.updateProgressText(text);
    }

    /**
     * Reports mItemCount, the number of files processed so far.
     */
    public void updateProgressValue()
    {
        if (!mBackgroudAtomic.get())
        {
            updateProgressValue(mItemCount);
        }
    }

    @Override
    public void updateProgressValue(int count)
    {
        if (!mBackgroudAtomic.get())
        {
            super.updateProgressValue(count);
        }
    }

    public void updateProgressValueMax()
    {
        if (!mBackgroudAtomic.get())
        {
            updateProgressValue(mMaxEntry);
        }
    }

    public void updateCopyErrorSubdir()
    {
        if (!mBackgroudAtomic.get())
        {
            super.sendBundle("copy_error_subdir", "1111");
        }
    }

    public void updateCopyErrorFileNameTooLong()
    {
        if (!mBackgroudAtomic.get())
        {
            super.sendBundle("copy_filename_toolong", "1111");
        }
    }

    /**
     * The media store is flushed even in background mode, before the error is reported.
     */
    public void updateCopyError()
    {
    	updateMediaStore(); 
        if (!mBackgroudAtomic.get())
        {
            super.sendBundle("copy_error", "1111");
        }
    }

    public void updateNoMemory()
    {
        if (!mBackgroudAtomic.get())
        {
            super.sendBundle("no_enoughmemory", "1111");
        }
    }

    public void setIsCategory(boolean isCategory){
        bIsCategory = isCategory;
    }

	public void setIsMoveInSafeBox(boolean isMoveSafeBox){
		this.bIsMoveInSafeBox = isMoveSafeBox;
		mencryMap = new HashMap<String, String>();
	}

	public void setIsMoveOutSafeBox(boolean isMoveOutSafeBox){
		this.bIsMoveOutSafeBox = isMoveOutSafeBox;
	}

	public void setSafeBoxDataBaseMap(HashMap<String, String> map){
		this.mSafeBoxDataBaseMap = map;
	}

	/**
	 * Marks the question as already answered with overwrite on, so existing files are replaced
	 * without a prompt.
	 */
	public void setIsOpenSafeBoxFile(boolean isOpenSafeBoxFile){
		this.bIsOpenSafeBoxFile = isOpenSafeBoxFile;
		this.bIsAsked = true;
		this.bAutoOverwrite = true;
	}

	/**
	 * Order: set up helpers, skip a copy onto its own folder, check free space, show the mode's
	 * progress text, collect files, copy each, then for a cut remove sources and folders, and
	 * finally flush the media store.
	 */
	@Override
	public void work(Context context)
    {
        super.work(context);
	this.mContext = context;
	copyMediaStoreHelper = new MultiMediaStoreHelper.CopyMediaStoreHelper(mMediaStoreHelper);
	deleteMediaStoreHelper = new MultiMediaStoreHelper.DeleteMediaStoreHelper(mMediaStoreHelper);
        if (mDstPath != null){
            if (!bIsCategory && mDstPath.equals(mSrcFolderPath))
                return;

            // Free space is read from the volume holding the destination: rootFolder2 if the
            // destination starts with it, otherwise rootFolder.
            long filesize = FileStr.getFileListSize(mItems);
	    String sdfolder;
	    if(mDstPath.startsWith(FileGlobal.rootFolder2))
		sdfolder = FileGlobal.rootFolder2;
	    else
		sdfolder = FileGlobal.rootFolder;

	    long bytesAvailable = Util.getAvailableSize(sdfolder);
		
	    if (filesize > bytesAvailable)
	    {
		Log.v("FileBrowser", "low memory error");
		updateNoMemory();
		return;
	    }

		if (bIsMoveInSafeBox){
			updateProgressText(context.getString(R.string.File_MoveInSafeBoxing));
		}else if (bIsMoveOutSafeBox){
			updateProgressText(context.getString(R.string.File_MoveOutSafeBoxing));
		}else if (bIsOpenSafeBoxFile){
			updateProgressText(context.getString(R.string.File_OpenSafeBoxFileing));
		}else if (bCut){
			updateProgressText(context.getString(R.string.File_Cuting));
		}else{
			updateProgressText(context.getString(R.string.File_Copying));
		}
	    prepareFileList();
	    
	    if(isCancel())
	    {
	    	updateMediaStore();
	    	return;
	    }
	    
	    // A single file gets byte progress from copyFile instead, so the file count is only used
	    // as the maximum when there are several.
	    if (mMaxEntry > 1)
		updateProgressMax(mMaxEntry);

            startUpdateProgressValue1by1();
            
            String destPath;
            String items;
            
            for(Iterator iterator = mItemsDest.iterator(); iterator.hasNext();)
	       {
		   if (isCancel())
	            {
	    		updateMediaStore();
	                break;
	            }
	    	   
	    	   if (mMaxEntry > 1)
	    		   updateProgressValue();
	    	   
                destPath = null;
		items = (String)iterator.next();
		int length = mSrcFolderPath.length();
		// DRM files are skipped entirely: not copied, not deleted and not counted in mItemCount.
		if (!FileStr.isDrmFile(items)) {

		    if (bIsMoveInSafeBox){
				String srcName = null;
				if (bIsCategory){
					File file = new File(items);
					srcName = file.getName();
					String string1 = convertNormalPathToEncryPath(srcName);
					string1 = FileStr.getCorrectName(mDstPath, string1, mencryMap);
					if (TextUtils.isEmpty(string1)){
						updateCopyErrorFileNameTooLong();
						onCancel();
						return;
					}
					destPath = mDstPath + "/" + string1;
					// In category mode a file whose destination equals its own path is skipped.
					if (destPath.equals(items)){
						continue;
					}
				}else{
					srcName = items.substring(length + 1);
					String string1 = convertNormalPathToEncryPath(srcName);
					string1 = FileStr.getCorrectName(mDstPath, string1, mencryMap);
					if (TextUtils.isEmpty(string1)){
						updateCopyErrorFileNameTooLong();
						onCancel();
						return;
					}
					destPath = mDstPath+"/"+string1;
				}
				SafeBoxCommon.insertToSafeBoxDatabase(context, items, srcName, destPath);
		    } else if(bIsOpenSafeBoxFile){
			    if (bIsCategory){
				    destPath = mDstPath + "/" + convertEncryPathToNormalPath(new File(items).getName());
				    if (destPath.equals(items)){
					    continue;
				    }
			    }else {
				    // Keeps the last opened destination for onFinish to report.
				    destPath = mDstPath + convertEncryPathToNormalPath(items.substring(length));
					mOpenFilePath = destPath;
			    }
	    	} else if (bIsMoveOutSafeBox){
	    		Set<String> set = mSafeBoxDataBaseMap.keySet();
	        	if (set.contains(items)){
	        		destPath = mSafeBoxDataBaseMap.get(items);
				// A file whose original volume is not mounted is skipped and stays in the safe
				// box.
				if(!Util.bRootPathMounted(context, destPath))
				    continue;

	        		FileOperation.newDir(FileOperation.getParent(destPath));
	        	}
		    } else {
			    if (bIsCategory) {
				    destPath = mDstPath + "/" + new File(items).getName();
				    if(destPath.equals(items)) {
					    continue;
				    }
			    }else {
				    destPath = mDstPath + items.substring(length);
			    }
		    }

		    // A missing source aborts the whole job after reporting a copy error.
		    if (!FileOperation.isExists(items)) // if the source file is not
                                                    // exist
		    {
			Log.v("FileBrowser", "There is no source file");
			updateCopyError();
			return;
		    }

		    // An existing destination is copied over only when overwrite is allowed; exceptions
		    // from the copy are swallowed, so the file is still counted and, in a cut, deleted.
		    if (FileOperation.isExists(destPath)) {
			    if (!bIsAsked)
				    alertUserAndWait();
			    if (bAutoOverwrite) {
				    try {
					    if (!copyFile(items, destPath, mHandler)) {
						    updateCopyError();
						    return;
					    }
					    if (!bIsOpenSafeBoxFile) {
						    copyMediaStoreHelper.addRecord(destPath);
					    }
				    } catch (Exception e) {
				    }
			    }
		    } else {
			    try {
				    if (!copyFile(items, destPath, mHandler)) {
					    updateCopyError();
					    return;
				    }
				    if (!bIsOpenSafeBoxFile) {
					    copyMediaStoreHelper.addRecord(destPath);
				    }
			    } catch (Exception e) {
			    }
		    }

		    // The source is deleted only after a copy that was not cancelled; with overwrite off,
		    // sources are kept.
		    if (bCut && bAutoOverwrite && !isCancel())// if
                                                            // it
			                                    // is
			                                    // cut
			                                    // operation
			                                    // and
			                                    // autooverwrite,
									// remove file
									// after
									// copy
		    {
			    if (bIsMoveOutSafeBox){
				    SafeBoxCommon.deleteFromSafeBoxDatabase(mContext, items);
			    }

			    FileOperation.delete(items);
			    if(!bIsOpenSafeBoxFile){
				    deleteMediaStoreHelper.addRecord(items);
			    }
		    }
		    mItemCount++;
		}
	}

	Log.v("FileBrowser", "bAutoOverwrite = " + bAutoOverwrite);

	// if it is cut operation, remove old folders
	if (bCut && bAutoOverwrite) {
		// Walking from the end deletes child folders before their parents.
		int i = mItemsFolder.size();
		while(i>0) {
			destPath = mItemsFolder.get(i-1);

			if(bIsMoveOutSafeBox)
			{
				String dstPath = mSafeBoxDataBaseMap.get(destPath);

				// A folder whose original volume is not mounted is left in place.
				if(!Util.bRootPathMounted(context, dstPath)) {
					i--;
					continue;
				}
				SafeBoxCommon.deleteFromSafeBoxDatabase(mContext, destPath);
			}
			
			FileOperation.delete(destPath);
			if(!bIsOpenSafeBoxFile)
				deleteMediaStoreHelper.addRecord(destPath);
			i--;
		}
	}
        }
    	updateMediaStore();
    }
	/**
	 * Returns false if the source is missing or opening, reading or writing fails; a cancelled
	 * copy deletes the partial file yet still returns true, so callers check isCancel.
	 */
	private boolean copyFile(String strSrc, String strDest, Handler handle) {
		boolean result = false;
		File src = new File(strSrc);
		File dest = new File(strDest);
		if (!src.exists()) {
			result = false;
		}else {
			int shift = 0;
			// Shifts the size right until it fits an int, e.g. 5368709120 bytes needs shift 2 to
			// give 1342177280, and the byte sum is shifted the same way.
			while ((src.length() >> shift) > Integer.MAX_VALUE) {
				shift++;
			}
			if (mMaxEntry == 1)
			updateProgressMax((int) (src.length() >> shift));
			BufferedInputStream in = null;
			BufferedOutputStream out = null;
			// 8192-byte buffer.
			byte[] b = new byte[512 * 16];
			int len = 0;
			long sum = 0;
			try {
				if (in == null) {
					in = new BufferedInputStream(new FileInputStream(src));
				}
				if (out == null) {
					out = new BufferedOutputStream(new FileOutputStream(dest));
				}

				// The loop also stops on cancel, leaving a partial destination that is deleted
				// below.
				while ((len = in.read(b)) != -1 && !isCancel()) {
					out.write(b, 0, len);
					if (mMaxEntry == 1) {
						sum = sum + len;
						updateProgressValue((int) (sum >> shift));
					}
				}
				out.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			}catch (IOException e) {
				e.printStackTrace();
				return false;
			}finally {
				if (in != null) {
					try {
						in.close();
						in = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (out != null) {
					try {
						out.close();
						out = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			if (isCancel()) {
				dest.delete();
			}
			result = true;
		}
		return result;
	}

	/**
	 * The helpers are created only in work, so before that this does nothing.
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
