/*
 * Builds the recent-files list and, alongside it, per-category lists of files that the media store
 * has not indexed. work() first clears the per-category arrays for every ordinal from FB_APP to
 * FB_COMPRESS, then initRecent_media() queries the media store for the newest matching entries and
 * keeps up to 50 existing files. When the worker's ordinal is FB_RECENTFILE, completed downloads
 * and a disk walk under the install paths then append newer unindexed files and fill the
 * per-category lists through addRecentListEx(). Callers read the results through the getters, and
 * the list getters reset the matching new-file counters.
 */
package com.lenovo.categorybrowser;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Downloads;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.FileBrowser.SortMode.Util.FileSortUtil;
import com.lenovo.cleanmode.CleanUtil;
import com.lenovo.common.util.FileBrowserIcon;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FilePathManager;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InitCategoryRecentWorker extends InitCategoryWorker {
	/**
	 * Per-category total bytes, indexed by ordinal minus FB_APP's ordinal, like the other three
	 * arrays here.
	 */
	private long[] fileSizeEx;
	private int[] newFileSizeEx;
	private List<ListItem>[] mListEx;
	private long[] newFileTimeEx;
	
	private HashMap cachePathMap = null;
	
	public InitCategoryRecentWorker(boolean bHome, int id) {
		super(bHome, id);
		
		// One slot per ordinal from FB_APP to FB_COMPRESS inclusive, so the slot count is the
		// ordinal difference plus one.
		int category_num = (FileGlobal.fTypeMode.FB_COMPRESS.ordinal() -
								FileGlobal.fTypeMode.FB_APP.ordinal() + 1);
		
		fileSizeEx = new long[category_num];
		newFileSizeEx = new int[category_num];
		newFileTimeEx = new long[category_num];
		mListEx = new ArrayList[category_num];	
	}
	
	@Override
	public void work(Context context) {
		// Every category slot must be emptied before initRecent_media() runs, because
		// addRecentListEx() only appends and adds to the totals; without this reset a second run
		// would double the counts.
		int start = FileGlobal.fTypeMode.FB_APP.ordinal();
		int end = FileGlobal.fTypeMode.FB_COMPRESS.ordinal();
		
		for (int i = start; i <= end; i++) {
			mListEx[i - start] = new ArrayList<ListItem>();
			fileSizeEx[i - start] = 0;
			newFileSizeEx[i - start] = 0;
	
			if ( FileGlobal.mSETTING != null ) {
				// Each slot's new-file cutoff comes from the settings for its own category; if
				// there are no settings the previous cutoff stays.
				newFileTimeEx[i - start] = FileGlobal.mSETTING.getNewFileTime(
											FileGlobal.fTypeMode.valueOf(i));
			}
		}
		
		initRecent_media(context);
	}
	
	/**
	 * Cursor column positions below follow the order of mPicCursorCols: path, modified time, size,
	 * MIME type.
	 */
	protected void initRecent_media(Context context)
    {
		int dataIndex = 0;
		int dateIndex = 1;
		int sizeIndex = 2;
		int mimetypeIndex = 3;
		newFileTime = 0;
		newFileSize = 0;
		
		if ( FileGlobal.mSETTING != null ) {
			newFileTime = FileGlobal.mSETTING.getNewFileTime(
							FileGlobal.fTypeMode.valueOf(mOrdinal));
		}
		
    	final String[] mPicCursorCols = {
    		 MediaStore.Files.FileColumns.DATA, 
    		 MediaStore.Files.FileColumns.DATE_MODIFIED, 
    		 MediaStore.Files.FileColumns.SIZE,
    		 MediaStore.Files.FileColumns.MIME_TYPE
    	};
   
    	Log.v("FileBrowser","initHome_media begin ");
		if(mFileList != null)
		{
			free_media();
		}
		
		// Stays true while the list is being rebuilt, and is cleared on each return path,
		// including the early return on cancel.
		bIsUpdating = true;
		
		mFileList=new ArrayList<ListItem>();
		
		Cursor recentCursor = null;
		// The provider returns at most 100 newest rows, but the loop below keeps only 50 of them,
		// skipping missing files and directories.
		final String mSortOrderRecent = MediaStore.Files.FileColumns.DATE_MODIFIED +
				" DESC LIMIT 100";
				
		// For any other ordinal mFileList stays empty, the per-category lists are not filled, and
		// updateItem() still runs unless cancelled.
		if ( mOrdinal == FileGlobal.fTypeMode.FB_RECENTFILE.ordinal() ) {
			if ( isCancel() ) {
				bIsUpdating = false;
				return;
			}
			
			// Matches any row with a media type, or whose path (or file name, when that column
			// exists) ends with an extension from the app, document or compression lists; each
			// entry x adds " or <column> like '%x'", escaped as an SQL string.
			StringBuilder where = new StringBuilder();
	        where.append("( ");
	        where.append(MediaStore.Files.FileColumns.MEDIA_TYPE + " > 0");
	        
	       	String dataStr = MediaStore.Files.FileColumns.DATA;
	        if ( FileGlobal.bHASMEDIASTOREFILENAME ) {
	        	dataStr = "file_name";
	        }
	        
	        for (int i = 0; i < appExt.length; i++) {
	            where.append(" or ");
	            where.append(dataStr + " like ");
	            DatabaseUtils.appendEscapedSQLString(where, "%" + appExt[i]);
	        }
	        
	        for (int i = 0; i < docExt.length; i++) {
	            where.append(" or ");
	            where.append(dataStr + " like ");
	            DatabaseUtils.appendEscapedSQLString(where, "%" + docExt[i]);
	        }
	        
	        for (int i = 0; i < compressionExt.length; i++) {
	            where.append(" or ");
	            where.append(dataStr + " like ");
	            DatabaseUtils.appendEscapedSQLString(where, "%" + compressionExt[i]);
	        }
	        
	        where.append(" )");
	        
	        // These two calls extend the same where clause, so they must come after its closing
	        // parenthesis.
	        addLogFolder(where, context);
	        addLogFile(where, context);
	        
	        Uri myFilestr =  MediaStore.Files.getContentUri("external");
	   
	       try{
	        	recentCursor = context.getContentResolver().query(myFilestr, mPicCursorCols, where.toString()
	        			, null, mSortOrderRecent);
	        	if(recentCursor != null)
	        	{
	        		synchronized (recentCursor) 
	        		{ 
	        			recentCursor.moveToFirst();
	        			// Used only for the log line.
	        			int iListCount = recentCursor.getCount();
	        			mFileList.clear();
						Log.v("FileBrowser","initHome_media mFileList = " + iListCount);
						recentCursor.moveToFirst();	
						
						while(!recentCursor.isAfterLast()){		
							if ( isCancel() )
								break;
								
							String strpath = recentCursor.getString(dataIndex);
							
							File f = new File(strpath);	

							// Rows whose file is gone or is a directory are dropped without
							// counting toward the 50 cap.
							if (f != null && f.exists() && !f.isDirectory()) {
								long filesize = recentCursor.getLong(sizeIndex);
								fileSize += filesize;
								int filedate = recentCursor.getInt(dateIndex);
							
								ListItem li = new ListItem(
									strpath,FileBrowserIcon.dUnknowFile);
							
							
								// Media store modified times are in seconds and are scaled to
								// milliseconds here to compare with newFileTime and
								// File.lastModified(); for example 1,000 s becomes 1,000,000 ms.
								long lasttime = Util.multiplication1000(filedate);					
								if ( lasttime > newFileTime )
									newFileSize++;
							
								li.setMimeType(recentCursor.getString(mimetypeIndex));
								li.setTime(lasttime);
								li.setText(f.getName());						
								li.setSortLetters(FileSortUtil.getFirstLetter(f.getName()));
								li.setSize(filesize);
								mFileList.add(li);						
								
								// Breaking out skips moveToNext(), which is harmless because the
								// loop ends here.
								if(mFileList.size() >= 50)
									break;
							}

						
							recentCursor.moveToNext();
						}	
						Log.v("FileBrowser","initHome_media music recentCursor() = " + mFileList.size());					
	        		}//end of synchronized 		
	        	}//end of if(recentCursor != null)	
	        } catch(Exception e) {
	        	// A failed query leaves whatever was gathered so far and still runs the download
	        	// and disk passes.
	        	e.printStackTrace();
	        } finally {
	        	if (recentCursor != null) { 
		        	recentCursor.close();
		        }
	        }
	       // Both passes below use the oldest time in the list as their cutoff, which stays the
	       // time of the last media entry because appended entries are never older.
	       // Appended entries are not re-sorted, so the list is no longer in date order.
	       findRecentInDownload(context, mFileList);
	       // Adds the count of disk-walk files newer than newFileTime; download entries were
	       // already counted inside findRecentInDownload().
	       newFileSize += getRecentFileEx(mFileList, context, newFileTime);
		}
		
		bIsUpdating = false;

		// A cancelled run leaves bIsDirty as it was, so the worker is not marked up to date.
		if ( !isCancel() ) {
			Log.v("FileBrowser","initHome_media end ");
			bIsDirty = false;
			
			updateItem();
		}
    }

	
	@Override
	public int getListNum() {
        int iListNum = 0;
        
        if ( mFileList != null ) {
        	iListNum = mFileList.size();
        }
        
        // The appended download and disk entries can push the list past 50; the count reported
        // here is still capped at 50, while getFileList() returns the whole list.
        if(iListNum > 50)
        	return 50;

		return iListNum;
	}

	@Override
	public int getNewFileSize() {
		if(newFileSize <= 50)
			return newFileSize;
		else
			return 50;
	}

	@Override
	public List<ListItem> getFileList() {		
		// Reading the list counts as seeing it, so the new-file count drops to zero until the next
		// rebuild.
		newFileSize=0;
		
		return mFileList;
	}
	
    /**
     * Ordinals outside FB_APP..FB_COMPRESS return 0 instead of indexing the array.
     */
    public long getSizeEx(int ordinal) {
		long ret = 0;
		
		if (ordinal >= FileGlobal.fTypeMode.FB_APP.ordinal() &&
        	ordinal <= FileGlobal.fTypeMode.FB_COMPRESS.ordinal()) {
        	
        	ret = fileSizeEx[ordinal - FileGlobal.fTypeMode.FB_APP.ordinal()];
        }
		
		return ret;
	}

	public int getListNumEx(int ordinal)
	{
        int iListNum = 0;

    	if ((ordinal >= FileGlobal.fTypeMode.FB_APP.ordinal() && 
        ordinal <= FileGlobal.fTypeMode.FB_COMPRESS.ordinal()) &&
        	mListEx != null && mListEx[ordinal - FileGlobal.fTypeMode.FB_APP.ordinal()] != null) {
        		
        	iListNum = mListEx[ordinal - FileGlobal.fTypeMode.FB_APP.ordinal()].size();
        }


		return iListNum;
	 }

	public int getNewFileSizeEx(int ordinal) {
		int ret = 0;
		
		if (ordinal >= FileGlobal.fTypeMode.FB_APP.ordinal() && 
			ordinal <= FileGlobal.fTypeMode.FB_COMPRESS.ordinal()) {
			
        	ret = newFileSizeEx[ordinal - FileGlobal.fTypeMode.FB_APP.ordinal()];
        }
		
		return ret;
	}

	public List<ListItem> getFileListEx(int ordinal) {
		List<ListItem> ret = null;
		
		if (ordinal >= FileGlobal.fTypeMode.FB_APP.ordinal() && 
			ordinal <= FileGlobal.fTypeMode.FB_COMPRESS.ordinal()) {
			
			// As with getFileList(), fetching a category list clears that category's new-file
			// count.
			newFileSizeEx[ordinal - FileGlobal.fTypeMode.FB_APP.ordinal()] = 0;
			ret = mListEx[ordinal - FileGlobal.fTypeMode.FB_APP.ordinal()];
        }
		
		return ret;
	}
	
	private int getRecentFileEx(List<ListItem> fileList, Context context, long newfiletime) {
		int ret = 0;
		
		
		if (fileList != null && fileList.size() > 0 && context != null) {
			// Cutoff for the disk walk is the oldest time anywhere in the list; files not newer
			// than it are only added to their category lists.
			ListItem item = fileList.get(fileList.size() - 1);
			long lastfiletime = item.getTime();
			for (ListItem li : fileList) {
				lastfiletime = Math.min(lastfiletime, li.getTime());
			}
			
			HashMap pathmap = FilePathManager.getPathListMap(context);
			// Must be set before the walk, since findRecentFile() skips any path that is a key of
			// this map.
			cachePathMap = FilePathManager.getCachePathListMap(context);
			Iterator<Map.Entry<String, FilePathManager.installPathItem>> iter = pathmap.entrySet().iterator();
			
			while (iter.hasNext()) {
				Map.Entry<String, FilePathManager.installPathItem> iPItem = iter.next();
				
				String strKey = iPItem.getKey();
				FilePathManager.installPathItem i = iPItem.getValue();
					
				// Only install paths tied to a package name are walked.
				if (TextUtils.isEmpty(i.packageName)) {
						continue;
				}
				
				ret += findRecentFile(context, fileList, strKey, lastfiletime, newfiletime);
			}
			
			// Runs after every walk has finished, because the walks read cachePathMap.
			FilePathManager.freeRes();
		}
		
		return ret;
	}
	
	private boolean bIsCacheDir(String path) {
		boolean bRt =false;
		
		// A path is a cache directory if it contains any entry of the cache folder list as a
		// substring, anywhere in the path.
		int size = CleanUtil.CACHEFOLDERLIST.length;
		
		for (int i = 0; i < size; i++) {
			if (path.contains(CleanUtil.CACHEFOLDERLIST[i])) {
				bRt = true;
				break;
			}
		}
		
		return bRt;
	}

	/**
	 * Walks one directory tree depth-first and returns how many files it appended that are newer
	 * than newfiletime, including those found in subdirectories. A directory is pruned if it is a
	 * cached path, hidden, matches a cache folder name, or is marked no-media.
	 */
	public int findRecentFile(
		Context context, 
		List<ListItem> fileList,
		String path,
		long lastfiletime,
		long newfiletime) {
		
		int ret = 0;
		
		if (fileList == null ||
			TextUtils.isEmpty(path) || lastfiletime <= 0) {
			
			return ret;
		}
		
		if (cachePathMap != null && 
				cachePathMap.containsKey(path)) {
				
			return ret;
		}
		 
		File f = new File(path);
		if (f.isHidden()) {
				
				return ret;
		}
		
		if (bIsCacheDir(path)) {
			return ret;
		}
		
		if (FileStr.bHasNoMedia(path)) {
			return ret;
		}
		
		Log.v("FileBrowser", "findRecentFile path = " + path);
		File fileList_t[] = f.listFiles();

		if (fileList_t != null && fileList_t.length > 0) {
			FileGlobal.fTypeMode.FB_NULL.ordinal();
			
			int len3 = fileList_t.length;
	
			for (int z = 0; z < len3; z++) {
				File f_t = fileList_t[z];
				String fpath = f_t.getAbsolutePath();
				
				if (f_t.isDirectory()) {
					if (f_t.isHidden()) {
						continue;
					}
					
					ret += findRecentFile(context, fileList, fpath, lastfiletime, newfiletime);
				} else {
					// Files of 51,200 bytes (50 × 1024) or smaller are ignored, as are hidden
					// ones.
					if (f_t.length() <= 50 * 1024
						|| f_t.isHidden()) {
						continue;
					}
					
					String fExt = FileStr.getFileNameExt(fpath);
					if (TextUtils.isEmpty(fExt)) {
						continue;
					}
					
					int fileType = bIsCareFileType(context, fpath, f_t, fExt);
					// Files already indexed by the media store or the download provider are left
					// to the earlier passes, so each file is listed once.
					if (fileType == FileGlobal.fTypeMode.FB_NULL.ordinal() ||
						isIncludeInMediaProvider(context, fpath, fileType) ||
						isIncludeInDownloadProvider(context, fpath)) {
						continue;
					}
					 
					// Every qualifying file goes into its category list regardless of age; only
					// the time test below limits the main list.
					addRecentListEx(context, fpath, f_t, fileType); 
					
					long filedate = f_t.lastModified();
					// Strictly newer than the cutoff, unlike the download pass, which also accepts
					// an equal time.
					if (filedate > lastfiletime) { 
						ListItem li = 
							new ListItem(fpath, FileBrowserIcon.dUnknowFile);
						 
						if ( filedate > newfiletime )
							ret++;
						
						li.setTime(filedate);
						li.setText(f_t.getName());						
						li.setSize(f_t.length());
						fileList.add(li);
					}
				}
			}
		}
		
		return ret;
	}
	/**
	 * Returns the ordinal of the category for a file, or FB_NULL's ordinal. An empty MIME type
	 * gives FB_NULL even when the extension is in one of the lists. Audio, image and video are
	 * decided by MIME type first, so the extension lists are consulted only for other types.
	 */
	protected int bIsCareFileType(Context context, String path, File f, String fExt) {
		String mimeType = FileStr.getMimeTypeFromExt(context, path, fExt);
		
		FileGlobal.fTypeMode mode = FileGlobal.fTypeMode.FB_NULL;
		
		if (!TextUtils.isEmpty(mimeType)) {
			if ( FileStr.isAudioFile(mimeType)) {
				mode = FileGlobal.fTypeMode.FB_MUSIC;
			} else if (FileStr.isImageFile(mimeType)) {
				mode = FileGlobal.fTypeMode.FB_IMAGE;
			} else if (FileStr.isVideoFile(mimeType)) {
				mode = FileGlobal.fTypeMode.FB_VIDEO;
			} else if (FileStr.isFileType(path, docExt)) {
				mode = FileGlobal.fTypeMode.FB_DOC;
			} else if (FileStr.isFileType(path, appExt)) {
				mode = FileGlobal.fTypeMode.FB_APP;
			} else if (FileStr.isFileType(path, compressionExt)) {
				mode = FileGlobal.fTypeMode.FB_COMPRESS;
			}			 
		} 
		
		return mode.ordinal();
	}
	/**
	 * Expects fileType to be one of the ordinals returned by bIsCareFileType() other than FB_NULL,
	 * since it is used as an index from FB_APP's ordinal into the category arrays.
	 */
	protected void addRecentListEx(
		Context context, 
		String path,
		File f_t,
		int fileType) {
		
		Drawable draw = null;
		
		if ( fileType == FileGlobal.fTypeMode.FB_MUSIC.ordinal() ) {
			draw = FileBrowserIcon.dAudio;
		} else if ( fileType == FileGlobal.fTypeMode.FB_IMAGE.ordinal() ) {
			draw = FileBrowserIcon.dGridViewDefault;
		} else if ( fileType == FileGlobal.fTypeMode.FB_VIDEO.ordinal() ) {
			draw = FileBrowserIcon.dVideo;
		} else if ( fileType == FileGlobal.fTypeMode.FB_DOC.ordinal() ) {
			draw = FileBrowserIcon.dDoc;
		} else if ( fileType == FileGlobal.fTypeMode.FB_APP.ordinal() ) {
			draw = FileBrowserIcon.dApk;
		} else if ( fileType == FileGlobal.fTypeMode.FB_COMPRESS.ordinal() ) {
			draw = FileBrowserIcon.dZip;
		} 
		
		ListItem li_r = new ListItem(
				path, draw);

		long lasttime = 0;
		long fileSize = 0;
		String strName = null;
		
		// The download pass passes a null File, so the metadata is read from a new File on the
		// path instead.
		if ( f_t != null ) {
			lasttime = f_t.lastModified();
			fileSize = f_t.length();
			strName = f_t.getName();
		} else {
			File f = new File(path);
			
			if ( f  != null ) {
				lasttime = f.lastModified();
				fileSize = f.length();
				strName = f.getName();
			}
		}

		// For app packages the label and version name are read from the package file into a holder
		// and copied onto the item.
		if (fileType == FileGlobal.fTypeMode.FB_APP.ordinal()) {    			
			FileGlobal.cacheHolder viewHolder = new FileGlobal.cacheHolder();
			Util.getAPKDrawable(context, path, viewHolder, 
									context.getResources(), false);
				
			li_r.setLabelName(viewHolder.text);    			
			li_r.setVersionName(viewHolder.versionName);
		}
		
		li_r.setTime(lasttime);
		li_r.setText(strName);
		li_r.setSize(fileSize);
		
		int index = fileType - FileGlobal.fTypeMode.FB_APP.ordinal();
		mListEx[index].add(li_r);
		fileSizeEx[index] += fileSize;
		
		// Counts as new against this category's own cutoff, not the recent list's newFileTime.
		if ( lasttime > newFileTimeEx[index] )
			newFileSizeEx[index]++;
	}
	
	/**
	 * True when a media store row has exactly this path, compared case-insensitively. Music, image
	 * and video use their own collections and other types use the general files table. A query
	 * error or null cursor gives false, so the file is treated as not indexed.
	 */
	public static boolean isIncludeInMediaProvider(Context context, String path, int iType) {		
		boolean bResult = false;
		 
		final String[] mCursorCols = {
			MediaStore.Files.FileColumns._ID,
			MediaStore.Files.FileColumns.TITLE};
		
		StringBuilder where = new StringBuilder();
		
		where.append(MediaStore.Files.FileColumns.DATA + " == ");
	    	
		DatabaseUtils.appendEscapedSQLString(where, path);        			        			
		where.append(" COLLATE NOCASE");
		Cursor itemCursor = null;
		
        Uri myFilestr = MediaStore.Files.getContentUri("external");

        if (iType == FileGlobal.fTypeMode.FB_MUSIC.ordinal()) {
           	myFilestr = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else if (iType == FileGlobal.fTypeMode.FB_IMAGE.ordinal()) {
       		myFilestr = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (iType == FileGlobal.fTypeMode.FB_VIDEO.ordinal()) {
           	myFilestr = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
      
        try {
        	itemCursor = context.getContentResolver()
        					.query(myFilestr, mCursorCols, where.toString(), null, null);
        	
        	if (itemCursor != null) {
        		itemCursor.moveToFirst();
        		
        		int iListCount = itemCursor.getCount();
        		if (iListCount > 0) {
        			bResult = true;
        		} else {
        			bResult = false;
        		}
        	}
        	
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	if (itemCursor != null) {
        		itemCursor.close();
        	}
        }
		
		return bResult;
	}
	
	/**
	 * Same exact-path, case-insensitive lookup against the download provider's table; any failure
	 * counts as not present.
	 */
	public static boolean isIncludeInDownloadProvider(Context context, String path) {		
		boolean bResult = false;
		 
		final String[] mCursorCols = {
			DownloadManager.COLUMN_TITLE};
		
		StringBuilder where = new StringBuilder();
		
		where.append(MediaStore.Files.FileColumns.DATA + " == ");
	    	
		DatabaseUtils.appendEscapedSQLString(where, path);        			        			
		where.append(" COLLATE NOCASE");
		Cursor itemCursor = null;
		
        Uri myFilestr = Downloads.Impl.CONTENT_URI;

      
        try {
        	itemCursor = context.getContentResolver()
        					.query(myFilestr, mCursorCols, where.toString(), null, null);
        	
        	if (itemCursor != null) {
        		itemCursor.moveToFirst();
        		
        		int iListCount = itemCursor.getCount();
        		if (iListCount > 0) {
        			bResult = true;
        		} else {
        			bResult = false;
        		}
        	}
        	
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	if (itemCursor != null) {
        		itemCursor.close();
        	}
        }
		
		return bResult;
	}
	
	/**
	 * Adds successful downloads of a recognised type that the media store does not index. Every
	 * such file goes into its category list, while only those at least as new as the list's last
	 * entry are appended to the recent list.
	 */
	protected void findRecentInDownload(Context context, List<ListItem> fileList) {
		if (fileList != null && fileList.size() > 0 && context != null) {
			ListItem item = fileList.get(fileList.size() - 1);
			long lastfiletime = item.getTime();
			
			DownloadManager d = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
			Cursor recentCursor = null;
			
			try {
				recentCursor = d.query(query);
				
				if (recentCursor != null) {
					synchronized (recentCursor) {
						recentCursor.moveToFirst();
						
						recentCursor.moveToFirst();	
						
						while (!recentCursor.isAfterLast()) {
							if (isCancel()) {
								break;
							}
							
							// Column indices are looked up by name on each row, because the
							// download cursor's layout is not fixed by this code.
							String strpath = recentCursor.getString(recentCursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
							long lasttime = recentCursor.getLong(recentCursor.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP));
							File f = strpath != null ? new File(strpath) : null;
							int fileType = FileGlobal.fTypeMode.FB_NULL.ordinal();
							
							if (f != null && f.exists()) {
								String fExt = FileStr.getFileNameExt(strpath);
								if (!TextUtils.isEmpty(fExt)) {
									fileType = bIsCareFileType(context, strpath, null, fExt);
									
									// skip files already in the media store; the media store query lists them
									if (fileType != FileGlobal.fTypeMode.FB_NULL.ordinal() &&
										!isIncludeInMediaProvider(context, strpath, fileType)) {
										addRecentListEx(context, strpath, null, fileType);        									

										// Uses >=, so a download with the same time as the cutoff
										// entry is still appended.
										if (lasttime >= lastfiletime) {
											// The size comes from the download record, not from
											// the file on disk.
											long filesize = recentCursor
												.getLong(recentCursor
													.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
											ListItem li = new ListItem(strpath, FileBrowserIcon.dUnknowFile);

											if (lasttime > newFileTime)
												newFileSize++;

											li.setTime(lasttime);
											li.setText(f.getName());
											li.setSize(filesize);
											fileList.add(li);
										}
									}
								}
							}
							
							recentCursor.moveToNext();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (recentCursor != null) {
					recentCursor.close();
				}
			}
		}
	}
}
