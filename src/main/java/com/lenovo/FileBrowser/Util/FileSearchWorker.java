/*
 * Runs a file-name search on a worker thread. The setters store the pattern, start folder, mode
 * and item list; work then turns the pattern into a regular expression and either filters the
 * given ListItem list or walks the folder tree depth-first from mDestDir. Each match is sent as a
 * "search_path_item" bundle. Cancel and background flags are atomics checked during the search:
 * background mode stops the bundles but the search keeps running, and onFinish drops both flags
 * and reports the end state.
 */
package com.lenovo.FileBrowser.Util;

import android.content.Context;

import com.lenovo.FileBrowser.common.FBProgressWorker;
import com.lenovo.FileBrowser.common.FileEx;
import com.lenovo.FileBrowser.common.FileOperation;
import com.lenovo.FileBrowser.common.ListItem;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileSearchWorker extends FBProgressWorker
{
    public boolean bIsCategory = false;

    String mSearchString;
    boolean mAllMatch;
    boolean mCaseSense;

    String mDestDir;
    private List<ListItem> mItems;

	private AtomicBoolean mCancelAtomic = new AtomicBoolean(false);
	/**
	 * Once set, matches are no longer sent out, but the search still runs to its end.
	 */
	private AtomicBoolean mBackgroudAtomic = new AtomicBoolean(false);

	public boolean isBackgroud(){
		boolean bResult = false;
		if (null != mBackgroudAtomic)
			bResult = mBackgroudAtomic.get();
		
		return bResult;
	}

	public boolean isCancel(){
		boolean bResult = false;
		if (null != mCancelAtomic)
			bResult = mCancelAtomic.get();
		
		return bResult;
	}
	
	public void onBackgroud() {
		if(null!=mBackgroudAtomic){
			mBackgroudAtomic.set(true);
		}
	}

	public void onCancel() {
		if(null!=mCancelAtomic){
			mCancelAtomic.set(true);
		}
	}

	public void onFinish(){
		// With the flags nulled, isCancel and isBackgroud fall back to false through their null
		// checks.
		mCancelAtomic = null;
		mBackgroudAtomic = null;
		super.sendOverState();
	}

	// category mode searches the given item list instead of the file system
	public void setIsCategory(boolean b) {
		bIsCategory = b;
	}

	public void setWorkItems(List<ListItem> Items) {
		mItems = Items;
	}

	public void setDestDir(String sDir) {
		mDestDir = sDir;
	}

	public void setSearchPara(String str, boolean allMatch, boolean caseSense) {
		mSearchString = str;
		mAllMatch = allMatch;
		mCaseSense = caseSense;
	}

	public void updateSearchItem(String item) {
		if (!mBackgroudAtomic.get()) {
			sendBundle("search_path_item", item);
		} 
	}

	public void updateSearchDir(String dir) {
		if (!mBackgroudAtomic.get()) {
			sendBundle("search_dir", dir);
		} 
	}

	public void work(Context context) // implement work event
	{
		// Without all-match, "abc" becomes ".*abc.*" and "a*c" becomes "a.*c"; with all-match the
		// whole name must match, with "*" as wildcard. Other regex characters are matched literally.
		String searchExp = "";
		String literal = escapeRegex(mSearchString);
		// String.matches must match the whole name, so wrapping in ".*" is what makes a plain term
		// a substring search. With all-match, "a.txt" becomes "a\.txt" and only that exact name
		// matches.
		if (mAllMatch==false) {
			if (mSearchString.contains("*") == false ) {
				searchExp = ".*" + literal + ".*";
			}
			else {
				searchExp = literal.replace("*", ".*");
			}
		}
		else {
			searchExp = literal.replace("*", ".*");
		}
		  if (bIsCategory)
		  {
			  doSearchList(mDestDir, searchExp, mCaseSense);
		  }
		  else 
		  {
			  doSearchFile(mDestDir, searchExp, mCaseSense);
		  }
	}

	// Backslash-escapes regex metacharacters except '*'; unaffected by later lower-casing.
	private static String escapeRegex(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if ("\\.[]{}()+-?^$|".indexOf(c) >= 0) {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	private void doSearchList(String folder, String searchExp,  boolean caseSense)
	{
		if (mItems!=null)
		{
			ListItem item;
			String name;
			
			int size = mItems.size();
			// The expression is lower-cased once and each name per item, which makes the
			// comparison case-insensitive.
			if (caseSense == false ) {
				searchExp = searchExp.toLowerCase();
			}
			
			for (int i=0;i<size;i++) {
				item = mItems.get(i);
				// Cancel is checked before each item, so a list search stops within one comparison
				// after onCancel.
				if (isCancel()) { break;	}
				name = item.getText();
				if(! caseSense ) {
					name = name.toLowerCase();
				}
				if (name.matches(searchExp)) {
					updateSearchItem(item.getCompleteText());
				}
			}
		}
	}
	private void doSearchFile(String folder, String searchExp,  boolean caseSense)
	{
		List<FileEx.fileInfo> flist;
		
		flist = FileOperation.list2(folder,false);// list files and folders
		
		
		if (flist!=null)
		{
            FileEx.fileInfo info;
            String name;
            
			int size = flist.size();
			if (caseSense == false ) {
				searchExp = searchExp.toLowerCase();
			}

			// The progress text shows each folder as it is entered.
			updateProgressText(folder);

			for (int i=0;i<size;i++) {
				info = flist.get(i); 
				if (isCancel()) { break;	}
				// continue also skips the directory check below, so hidden folders are neither
				// reported nor descended into.
				if (info.bIsHidden) {continue;}
				name = info.fileName;
				if(! caseSense ) {
					name = name.toLowerCase();
				}
				if (name.matches(searchExp)) {
					updateSearchItem(info.filePath);
				}
				
				if (info.bIsDir) {
					// The walk is depth-first. When a nested call stops on cancel, this loop's
					// next isCancel check ends it too. searchExp is already lower-case here, so
					// lowering it again in the nested call changes nothing.
					doSearchFile(info.filePath, searchExp,  caseSense);
				}
			}
		}
		
	}

}
