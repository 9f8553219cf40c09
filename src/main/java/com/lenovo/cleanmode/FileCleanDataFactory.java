/*
 * Collects scan results for seven cleanup categories into per-category lists of CleanListItem, and
 * keeps a running byte total and file count for each category. The shared instance comes from
 * getInstance; the addListItem overloads fill the lists and raise the totals as items arrive, and
 * getFileList, getSize, getNum and getNumBegin read them back by enum ordinal. Callers snapshot
 * the totals with initScanCrashSize, then change the lists, then call refreshData to recount from
 * the lists. getHasCleanCrashSize then reports how many bytes left the lists since the snapshot.
 */
package com.lenovo.cleanmode;

import android.content.pm.PackageStats;
import android.util.Log;

import com.lenovo.cleanmode.CleanUtil.fbScanFileType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileCleanDataFactory {
		
	/**
	 * Accumulator passed into getDirSize, which only ever adds to it, so both fields must start at
	 * zero for a fresh measurement.
	 */
	public final class fileInfo{
		public long fileSize;
		public int   fileNum;
	}
	
	/**
	 * One live list per category; getFileList hands out these same objects, so changes a caller
	 * makes to them show up in the next refreshData.
	 */
	private List<CleanListItem> mAppUninstallCrash = new ArrayList<CleanListItem>(); 
	private List<CleanListItem> mAppCrash = new ArrayList<CleanListItem>(); 
	private List<CleanListItem> mThumbnailCrash = new ArrayList<CleanListItem>(); 
	private List<CleanListItem> mLogCrash = new ArrayList<CleanListItem>(); 
	private List<CleanListItem> mEmptyCrash = new  ArrayList<CleanListItem>(); 
	private List<CleanListItem> mLargeFileCrash = new ArrayList<CleanListItem>(); 
	private List<CleanListItem> mInstallAppCache = new ArrayList<CleanListItem>(); 
	
	/**
	 * Snapshot of each category's byte total, taken by initScanCrashSize and used only as the
	 * baseline in getHasCleanCrashSize.
	 */
	private long mAppUninstallCrashSizeBegin = 0; 
	private long mAppCrashSizeBegin = 0; 
	private long mThumbnailCrashSizeBegin = 0; 
	private long mLogCrashSizeBegin = 0; 
	private long mEmptyCrashSizeBegin = 0; 
	private long mLargeFileCrashSizeBegin = 0; 
	private long mInstallAppCacheSizeBegin = 0; 
	
	/**
	 * Current byte totals, raised by addListItem and rebuilt from the lists by refreshData.
	 */
	private long mAppUninstallCrashSize = 0; 
	private long mAppCrashSize = 0; 
	private long mThumbnailCrashSize = 0; 
	private long mLogCrashSize = 0; 
	private long mEmptyCrashSize = 0; 
	private long mLargeFileCrashSize = 0; 
	private long mInstallAppCacheSize = 0; 
	
	
	/**
	 * Snapshot of each category's item count, taken by initScanCrashSize and read through
	 * getNumBegin.
	 */
	private int mAppUninstallCrashNumBegin = 0; 
	private int mAppCrashNumBegin = 0; 
	private int mThumbnailCrashNumBegin = 0; 
	private int mLogCrashNumBegin = 0; 
	private int mEmptyCrashNumBegin = 0; 
	private int mLargeFileCrashNumBegin = 0; 
	private int mInstallAppCacheNumBegin = 0; 
	
	private int mAppUninstallCrashNum = 0; 
	private int mAppCrashNum = 0; 
	private int mThumbnailCrashNum = 0; 
	private int mLogCrashNum = 0; 
	private int mEmptyCrashNum = 0; 
	private int mLargeFileCrashNum = 0; 
	private int mInstallAppCacheNum = 0; 
	    
	private static FileCleanDataFactory instance = null;
	
	/**
	 * Creates the single shared instance on first call; the method is synchronized so concurrent
	 * first calls get the same object.
	 */
	public static synchronized FileCleanDataFactory getInstance(){
		if(instance == null){
			instance = new FileCleanDataFactory();
		}
		return instance;
	}
	
	/**
	 * Replaces every list with a new empty one rather than clearing it, so lists fetched earlier
	 * through getFileList keep their old items but are no longer tracked; all totals and snapshots
	 * go back to zero.
	 */
	public void reInitData(){
		mAppUninstallCrash = new ArrayList<CleanListItem>(); 
		mAppCrash = new ArrayList<CleanListItem>(); 
		mThumbnailCrash = new ArrayList<CleanListItem>(); 
		mLogCrash = new ArrayList<CleanListItem>(); 
		mEmptyCrash = new  ArrayList<CleanListItem>(); 
		mLargeFileCrash = new ArrayList<CleanListItem>(); 
		mInstallAppCache = new ArrayList<CleanListItem>(); 
		
		mAppUninstallCrashSizeBegin = 0; 
		mAppCrashSizeBegin = 0; 
		mThumbnailCrashSizeBegin = 0; 
		mLogCrashSizeBegin = 0; 
		mEmptyCrashSizeBegin = 0; 
		mLargeFileCrashSizeBegin = 0; 
		mInstallAppCacheSizeBegin = 0; 
		
		mAppUninstallCrashSize = 0; 
		mAppCrashSize = 0; 
		mThumbnailCrashSize = 0; 
		mLogCrashSize = 0; 
		mEmptyCrashSize = 0; 
		mLargeFileCrashSize = 0; 
		mInstallAppCacheSize = 0; 
		
		mAppUninstallCrashNum = 0; 
		mAppCrashNum = 0; 
		mThumbnailCrashNum = 0; 
		mLogCrashNum = 0; 
		mEmptyCrashNum = 0; 
		mLargeFileCrashNum = 0; 
		mInstallAppCacheNum = 0; 
		
		mAppUninstallCrashNumBegin = 0; 
		mAppCrashNumBegin = 0; 
		mThumbnailCrashNumBegin = 0; 
		mLogCrashNumBegin = 0; 
		mEmptyCrashNumBegin = 0; 
		mLargeFileCrashNumBegin = 0; 
		mInstallAppCacheNumBegin = 0; 
	}
	
	/**
	 * Recomputes the current totals from whatever the lists now hold, leaving the snapshot fields
	 * untouched so getHasCleanCrashSize can compare against them.
	 */
	public void refreshData(){
		mAppUninstallCrashSize = 0; 
		mAppCrashSize = 0; 
		mThumbnailCrashSize = 0; 
		mLogCrashSize = 0; 
		mEmptyCrashSize = 0; 
		mLargeFileCrashSize = 0; 
		mInstallAppCacheSize = 0; 
		
		mAppUninstallCrashNum = 0; 
		mAppCrashNum = 0; 
		mThumbnailCrashNum = 0; 
		mLogCrashNum = 0; 
		mEmptyCrashNum = 0; 
		mLargeFileCrashNum = 0; 
		mInstallAppCacheNum = 0; 
		
		int appUninstallCrashSize = mAppUninstallCrash.size(); 
		for(int i = 0; i < appUninstallCrashSize; i++){
			mAppUninstallCrashSize += mAppUninstallCrash.get(i).getFileSize();
			mAppUninstallCrashNum += mAppUninstallCrash.get(i).getFileNum(); 
		}
		
		int appCrashSize = mAppCrash.size(); 
		for(int i = 0; i < appCrashSize; i++){
			mAppCrashSize += mAppCrash.get(i).getFileSize(); 
			mAppCrashNum += mAppCrash.get(i).getFileNum(); 
		}
		
		int thumbnailCrashSize = mThumbnailCrash.size(); 
		for(int i = 0; i < thumbnailCrashSize; i++){
			mThumbnailCrashSize  += mThumbnailCrash.get(i).getFileSize(); 
			mThumbnailCrashNum += mThumbnailCrash.get(i).getFileNum(); 
		}
		
		int logCrashSize = mLogCrash.size(); 
		for(int i = 0; i < logCrashSize; i++){
			mLogCrashSize  += mLogCrash.get(i).getFileSize(); 
			mLogCrashNum += mLogCrash.get(i).getFileNum(); 
		}
		
		// Empty entries are counted by list length only; their byte total is never added here or
		// in addListItem, so it stays 0.
		mEmptyCrashNum = mEmptyCrash.size();  
		
		int largeFileCrashSize = mLargeFileCrash.size(); 
		for(int i = 0; i < largeFileCrashSize; i++){
			mLargeFileCrashSize += mLargeFileCrash.get(i).getFileSize(); 
			mLargeFileCrashNum += mLargeFileCrash.get(i).getFileNum(); 

		}
		
		int installAppCacheSize = mInstallAppCache.size(); 
		for(int i = 0; i < installAppCacheSize; i++){
			mInstallAppCacheSize += mInstallAppCache.get(i).getFileSize(); 
			mInstallAppCacheNum += mInstallAppCache.get(i).getFileNum(); 
		}
	}
	
	/**
	 * Maps an fbScanFileType ordinal to its list; any value that matches none of the six checked
	 * ordinals, including out-of-range ints, falls through to the installed-app cache list.
	 */
	public synchronized List<CleanListItem> getFileList(int type){
		if(type == fbScanFileType.SCAN_FILE_Uninstall.ordinal()){
			return  mAppUninstallCrash; 
		}else if(type == fbScanFileType.SCAN_FILE_APP.ordinal()){
			return mAppCrash; 
		}else if(type == fbScanFileType.SCAN_FILE_THUMB.ordinal()){
			return mThumbnailCrash; 
		}else if(type == fbScanFileType.SCAN_FILE_LOG.ordinal()){
			return mLogCrash; 
		}else if(type == fbScanFileType.SCAN_FILE_EMPTY.ordinal()){
			return mEmptyCrash; 
		}else if(type == fbScanFileType.SCAN_FILE_LARGE.ordinal()){
			return mLargeFileCrash; 
		}
		return mInstallAppCache; 
	}
	
	/**
	 * Same ordinal mapping as getFileList; for the empty category this always returns 0, since
	 * that total is never accumulated.
	 */
	public synchronized long getSize(int type){
		if(type == fbScanFileType.SCAN_FILE_Uninstall.ordinal()){
			return  mAppUninstallCrashSize; 
		}else if(type == fbScanFileType.SCAN_FILE_APP.ordinal()){
			return mAppCrashSize; 
		}else if(type == fbScanFileType.SCAN_FILE_THUMB.ordinal()){
			return mThumbnailCrashSize; 
		}else if(type == fbScanFileType.SCAN_FILE_LOG.ordinal()){
			return mLogCrashSize; 
		}else if(type == fbScanFileType.SCAN_FILE_EMPTY.ordinal()){
			return mEmptyCrashSize; 
		}else if(type == fbScanFileType.SCAN_FILE_LARGE.ordinal()){
			return mLargeFileCrashSize; 
		}
		
		return mInstallAppCacheSize; 
	}
	
	public synchronized int getNum(int type){
		if(type == fbScanFileType.SCAN_FILE_Uninstall.ordinal()){
			return  mAppUninstallCrashNum; 
		}else if(type == fbScanFileType.SCAN_FILE_APP.ordinal()){
			return mAppCrashNum; 
		}else if(type == fbScanFileType.SCAN_FILE_THUMB.ordinal()){
			return mThumbnailCrashNum; 
		}else if(type == fbScanFileType.SCAN_FILE_LOG.ordinal()){
			return mLogCrashNum; 
		}else if(type == fbScanFileType.SCAN_FILE_EMPTY.ordinal()){
			return mEmptyCrashNum; 
		}else if(type == fbScanFileType.SCAN_FILE_LARGE.ordinal()){
			return mLargeFileCrashNum; 
		}
		
		return mInstallAppCacheNum; 
	}
	
	/**
	 * Returns the item count captured by the last initScanCrashSize, or 0 if it has not run since
	 * start or reInitData.
	 */
	public synchronized int getNumBegin(int type){
		if(type == fbScanFileType.SCAN_FILE_Uninstall.ordinal()){
			return  mAppUninstallCrashNumBegin; 
		}else if(type == fbScanFileType.SCAN_FILE_APP.ordinal()){
			return mAppCrashNumBegin; 
		}else if(type == fbScanFileType.SCAN_FILE_THUMB.ordinal()){
			return mThumbnailCrashNumBegin; 
		}else if(type == fbScanFileType.SCAN_FILE_LOG.ordinal()){
			return mLogCrashNumBegin; 
		}else if(type == fbScanFileType.SCAN_FILE_EMPTY.ordinal()){
			return mEmptyCrashNumBegin; 
		}else if(type == fbScanFileType.SCAN_FILE_LARGE.ordinal()){
			return mLargeFileCrashNumBegin; 
		}
		
		return mInstallAppCacheNumBegin; 
	}
	
	
	/**
	 * The single argument is passed on as labelName, which is the path that gets measured; with a
	 * null pathName, the SCAN_FILE_APP branch would fail in Integer.valueOf.
	 */
	public void addListItem(String pathName, fbScanFileType typeFile){
		addListItem(pathName, null, null, typeFile); 
	}
	
	/**
	 * The first argument is the path that gets measured; the second becomes the displayed label
	 * for uninstall entries or the version code for app entries.
	 */
	public void addListItem(String labelName, String pathName, fbScanFileType typeFile){
		addListItem(labelName, pathName, null, typeFile); 
	}
	
	/**
	 * Builds an item for labelName, measures it on disk, then files it under typeFile and adds its
	 * size and count to that category's running totals, so getSize and getNum stay current without
	 * refreshData.
	 */
	public synchronized void addListItem(String labelName, String pathName, String packageName, fbScanFileType typeFile){
		CleanListItem item = new CleanListItem(labelName, null); 
		fileInfo info = new fileInfo();
		// The path is measured before the type is checked, so even empty-category items and
		// unmatched types walk the disk; an unmatched type ends with the item added to no list.
		getDirSize(labelName, info); 
		if(typeFile.ordinal() == fbScanFileType.SCAN_FILE_Uninstall.ordinal()){
			mAppUninstallCrash.add(item); 
			mAppUninstallCrashSize += info.fileSize; 
			mAppUninstallCrashNum += info.fileNum; 
			item.setFileSize(info.fileSize);
			item.setFileNum(info.fileNum);
			item.setLabelName(pathName);
		}else if(typeFile.ordinal() == fbScanFileType.SCAN_FILE_APP.ordinal()){
			mAppCrash.add(item); 
			mAppCrashSize += info.fileSize; 
			mAppCrashNum += info.fileNum; 
			item.setFileSize(info.fileSize);
			item.setFileNum(info.fileNum);
			// For app entries pathName must hold a decimal integer, otherwise Integer.valueOf
			// throws NumberFormatException and the item, already in mAppCrash, gets no size, count
			// or package name.
			item.setVersionCode(Integer.valueOf(pathName));
			item.setPackageName(packageName);
		}else if(typeFile.ordinal() == fbScanFileType.SCAN_FILE_THUMB.ordinal()){
			mThumbnailCrash.add(item); 
			mThumbnailCrashSize += info.fileSize; 
			mThumbnailCrashNum += info.fileNum; 
			item.setFileSize(info.fileSize);
			item.setFileNum(info.fileNum);
		}else if(typeFile.ordinal() == fbScanFileType.SCAN_FILE_LOG.ordinal()){
			mLogCrash.add(item); 
			mLogCrashSize += info.fileSize; 
			mLogCrashNum += info.fileNum; 
			item.setFileSize(info.fileSize);
			item.setFileNum(info.fileNum);
		}else if(typeFile.ordinal() == fbScanFileType.SCAN_FILE_EMPTY.ordinal()){
			// Empty entries count as one each, whatever getDirSize measured, and get no size or
			// count set on the item.
			mEmptyCrash.add(item); 
			mEmptyCrashNum++;  
			Log.v("FileBrowser", "addListItem empty = " + item.getCompleteText()); 
			
		}else if(typeFile.ordinal() == fbScanFileType.SCAN_FILE_LARGE.ordinal()){
			mLargeFileCrash.add(item); 
			mLargeFileCrashSize += info.fileSize; 
			mLargeFileCrashNum += info.fileNum; 

			item.setFileSize(info.fileSize);
			item.setFileNum(info.fileNum);
		}
	}
	
	/**
	 * Adds one installed-app cache entry named by the package, counting it as a single file whose
	 * size is PackageStats.cacheSize; no disk walk is done.
	 */
	public synchronized void addListItem(PackageStats packageInfo){
		CleanListItem item = new CleanListItem(packageInfo.packageName, null); 
		item.setFileNum(1);
		mInstallAppCacheSize += packageInfo.cacheSize; 
		mInstallAppCacheNum++; 
		item.setFileSize(packageInfo.cacheSize);
		mInstallAppCache.add(item);
	}
	
	
	
	// Recursively adds up file count and size under pathName; each directory also counts as one entry.
	public synchronized void getDirSize(String pathName, fileInfo info){
		File file = new File(pathName); 
		long size = 0;
			// A path that does not exist is not a file and lists as null, so it adds one to
			// fileNum and nothing to fileSize.
			if(file.isFile()){
				size = file.length();
				info.fileNum++;
				info.fileSize += size;
			}else{
				File[] fileList = file.listFiles();  
				// Example: a directory holding files of 100 and 50 bytes plus one empty
				// subdirectory gives fileNum 1 + 2 + 1 = 4 and fileSize 150.
				info.fileNum++;
				if(fileList != null && fileList.length > 0){
					int itemSize = fileList.length; 
					for(int i = 0; i < itemSize; i++){
						if(fileList[i].isFile()){
							size = fileList[i].length();
							info.fileNum++;
							info.fileSize += size;
						}else{
							getDirSize(fileList[i].getPath(), info);
						}
					}
				}
			}
	}
	
	/**
	 * Copies the current totals into the snapshot fields; call it once scanning is done and before
	 * any items are removed, or the baseline will be off.
	 */
	public void initScanCrashSize(){
		mAppUninstallCrashNumBegin = mAppUninstallCrashNum; 
		mAppCrashNumBegin = mAppCrashNum; 
		mThumbnailCrashNumBegin = mThumbnailCrashNum; 
		mLogCrashNumBegin = mLogCrashNum; 
		mEmptyCrashNumBegin = mEmptyCrashNum; 
		mLargeFileCrashNumBegin = mLargeFileCrashNum; 
		mInstallAppCacheNumBegin = mInstallAppCacheNum; 
		
		mAppUninstallCrashSizeBegin = mAppUninstallCrashSize; 
		mAppCrashSizeBegin = mAppCrashSize; 
		mThumbnailCrashSizeBegin = mThumbnailCrashSize; 
		mLogCrashSizeBegin = mLogCrashSize; 
		mEmptyCrashSizeBegin = mEmptyCrashSize; 
		mLargeFileCrashSizeBegin = mLargeFileCrashSize; 
		mInstallAppCacheSizeBegin = mInstallAppCacheSize;
	}
	
	/**
	 * Sum of snapshot bytes minus sum of current bytes. Example: 500 bytes at the snapshot and 200
	 * bytes after items are removed and refreshData runs gives 300. Without refreshData the
	 * current totals do not drop, and the result stays 0.
	 */
	public long getHasCleanCrashSize(){
		long cleanSize = mAppUninstallCrashSizeBegin + mAppCrashSizeBegin + mThumbnailCrashSizeBegin + mLogCrashSizeBegin + mEmptyCrashSizeBegin + mLargeFileCrashSizeBegin + 
				mInstallAppCacheSizeBegin - mAppUninstallCrashSize - mAppCrashSize - mThumbnailCrashSize - mLogCrashSize - mEmptyCrashSize - mLargeFileCrashSize - mInstallAppCacheSize; 
		
		return cleanSize; 
	}
			
}
