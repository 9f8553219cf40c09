/*
 * Holds one row of the file list: display text, icon, full path, size, time, directory and
 * selection flags, plus an id and a copy-in-progress flag. Items sort by display text through
 * compareTo and can be shallow-copied with clone.
 */
package com.lenovo.FileBrowser;

import android.graphics.drawable.Drawable;

public class ListItem implements Comparable<ListItem>, Cloneable {
 
	private String mText="";  
	private Drawable mIcon=null;
	private boolean bSelectable=false;
	private String mCompleteText="";
	private long mSize = 0;
	private long mTime = 0;
	private boolean bIsDir = false;
	/**
	 * -1 marks an item with no id assigned.
	 */
	private long mId = -1;
	private boolean bIsCopyNow = false;
	
	public ListItem(String completetext, Drawable bullet) { 
		mIcon = bullet;
		mCompleteText = completetext;
	}
	
	/**
	 * Object.clone copies fields one by one, so the copy shares the same Drawable and String
	 * instances.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public boolean isSelectable(){
		return bSelectable;
	}
	public void setSelectable(boolean selectable){
		bSelectable = selectable;
	}
	public String getText() {	
		return mText; 
	}
	public void setText(String text) { 
		mText = text; 
	}
	public void setIcon(Drawable icon) {
		mIcon = icon; 
	}
	public Drawable getIcon() { 
		return mIcon; 
	}
	
	public String getCompleteText() {
		return mCompleteText; 
	}
	
	public void setCompleteText(String text) { 
		mCompleteText = text; 
	}
	public long getSize() { 
		return mSize; 
	}
	public void setSize(long size) { 
		mSize = size; 
	}
	public long getTime() { 
		return mTime; 
	}
	public void setTime(long time) { 
		mTime = time; 
	}
	public boolean getIsDir() { 
		return bIsDir; 
	}
	public void setIsDir(boolean IsDir) {
		bIsDir = IsDir; 
	}
	
	public boolean getIsCopyNow(){
		return bIsCopyNow;
	}
	
	public void setIsCopyNow(boolean s){
		bIsCopyNow = s;
	}
	public long getId(){
		return mId;
	}
	public void setId(long s){
		mId = s;
	}
	/**
	 * Orders by display text, not by path; a null text on this item throws
	 * IllegalArgumentException, and a null text on other makes String.compareTo throw.
	 */
	@Override
	public int compareTo(ListItem other) {
		if(mText != null) {
			return mText.compareTo(other.getText()); 
		}
		else 
		{
			throw new IllegalArgumentException();
		}
	} 
}
