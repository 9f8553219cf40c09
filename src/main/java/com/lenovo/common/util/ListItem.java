/*
 * Holds one entry of a file or app list: display text, complete text, icon, size, time, count,
 * several state flags, app package and version details, network ids and sorting data. Most members
 * are plain get/set pairs. Two methods compute something: getSortLetters falls back to the first
 * letter of the display text, and compareTo orders entries by that display text. Instances extend
 * the action-mode list entry and are cloned through the superclass.
 */
package com.lenovo.common.util;

import android.graphics.drawable.Drawable;

import com.lenovo.FileBrowser.SortMode.Util.FileSortUtil;

import lenovo.app.ActionModeListItemEntry;

public class ListItem extends ActionModeListItemEntry implements Comparable<ListItem>,Cloneable{
	/**
	 * Display text. It starts as an empty string rather than null, so compareTo works on a fresh
	 * instance until setText(null) is called.
	 */
	private String mText = "";
	private Drawable mIcon = null;
    private boolean bSelectable = false;
    /**
     * Set by the constructor and separate from mText, which the constructor leaves empty.
     */
    private String mCompleteText = "";
    private long mSize = 0L;
    private long mTime = 0L;
    private boolean bIsDir = false;
    private boolean bIsCopyNow = false;
    private boolean bIsOpened = false;
    private boolean bIsUnknownFile = false;
    private int mCount = 0;
    private boolean bIsQuickDir = false;
	private String mPackageName = null;
	private String mVersionName = null;
	private String mLabelName = null;
	/**
	 * Null until setSortLetters is called. While it is null, getSortLetters derives a value from
	 * mText on every call.
	 */
	private String mSortLetters;
	private int mSection;
	private String mMimeType;
	private int mVersionCode;
	
    private String mFileId;
    private String mParentId;
    private String mParentPath;
    /**
     * Only the complete text and icon are set here. The display text stays empty, so sorting and
     * the first-letter fallback see "" until setText is called.
     */
    public  ListItem(String completetext, Drawable bullet) {
    	mIcon = bullet;
    	mCompleteText = completetext;
    }
    
	public int getSection() {
		return mSection;
	}

	public void setSection(int mSection) {
		this.mSection = mSection;
	}

	public String getSortLetters() {
		// An explicit value wins, even an empty string. Only null triggers
		// FileSortUtil.getFirstLetter on the current display text, so later setText calls change
		// the result.
		return mSortLetters == null ? FileSortUtil.getFirstLetter(mText) : mSortLetters;
	}

	public void setSortLetters(String mSortLetters) {
		this.mSortLetters = mSortLetters;
	}
	
	public String getMimeType() {
		return mMimeType;
	}
	
	public void setMimeType(String type) {
		mMimeType = type;
	}
	
	public void setIsUnknownFile(boolean b) {
		bIsUnknownFile = b;
	}
	
	public boolean getIsUnknownFile() {
		return bIsUnknownFile;
	}
	
    public void setNetFileId(String fileId){
        mFileId = fileId;
    }
    
    public String getNetFileId(){
        return mFileId;
    }
    
    public void setParentId(String pid){
        mParentId = pid;
    }
    
    public String getParentId(){
        return mParentId;
    }
    
    public void setParentPath(String ppath){
        mParentPath = ppath;
    }
    
    public String getParentPath(){
        return mParentPath;
    }
    
    @Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
    
    public final boolean isSelectable() {
        return bSelectable;
    }

    public final void setSelectable(boolean selectable) {
        this.bSelectable = selectable;
    }
    
    public final boolean isQuickDir() {
		return bIsQuickDir;
	}

	public final void setQuickDir(boolean isQuickDir) {
		this.bIsQuickDir = isQuickDir;
	}
    
    public final String getText() {
		return mText;
	}

	public final void setText(String mText) {
		this.mText = mText;
	}

	public final void setIcon(Drawable mIcon) {
		this.mIcon = mIcon;
	}

	public final Drawable getIcon() {
		return mIcon;
	}

	public final String getCompleteText() {
		return mCompleteText;
	}

	public final void setCompleteText(String mCompleteText) {
		this.mCompleteText = mCompleteText;
	}

	public final long getSize() {
		return mSize;
	}

	public final void setSize(long mSize) {
		this.mSize = mSize;
	}

	public final long getTime() {
		return mTime;
	}

	public final void setTime(long mTime) {
		this.mTime = mTime;
	}
	
	public final int getCount() {
		return mCount;
	}

	public final void setCount(int mCount) {
		this.mCount = mCount;
	}
	
	public final boolean getIsDir() {
		return bIsDir;
	}

	public final void setIsDir(boolean IsDir) {
		this.bIsDir = IsDir;
	}
	
	public final boolean getIsCopyNow() {
		return bIsCopyNow;
	}

	public final void setIsCopyNow(boolean mIsCopyNow) {
		this.bIsCopyNow = mIsCopyNow;
	}
	
	public final boolean getIsOpened() {
		return bIsOpened;
	}

	public final void setIsOpened(boolean IsOpened) {
		this.bIsOpened = IsOpened;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public void setPackageName(String mPackageName) {
		this.mPackageName = mPackageName;
	}

	public String getVersionName() {
		return mVersionName;
	}

	public void setVersionName(String mVersionName) {
		this.mVersionName = mVersionName;
	}
	
	public int getVersionCode() {
		return mVersionCode;
	}

	public void setVersionCode(int mVersionCode) {
		this.mVersionCode = mVersionCode;
	}
	
	public String getLabelName() {
		return mLabelName;
	}

	public void setLabelName(String mLabelName) {
		this.mLabelName = mLabelName;
	}

	/**
	 * Orders by display text with String.compareTo, which is case-sensitive and compares UTF-16
	 * code units. "Zoo" sorts before "apple" because 'Z' (90) is below 'a' (97). A null own text
	 * raises IllegalArgumentException, while a null text on the other item makes String.compareTo
	 * throw NullPointerException. Size, time and the directory flag play no part.
	 */
	public int compareTo(ListItem other) {
		 if(this.mText == null){
			throw new IllegalArgumentException();
		 }else{
			 return this.mText.compareTo(other.getText());
		 }
	}
}
