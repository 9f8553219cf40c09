/*
 * Holds one entry of a clean list: an icon, a complete text that is the sort key, and file,
 * package and version fields that are independent get/set pairs. Items sort by complete text
 * against any ListItem and are copied with clone when a list is rebuilt.
 */
package com.lenovo.cleanmode;

import android.graphics.drawable.Drawable;

import com.lenovo.common.util.ListItem;

public class CleanListItem implements Comparable<ListItem>,Cloneable  {
    private Drawable mIcon = null;
    /**
     * Starts as an empty string, but the constructor overwrites it with whatever is passed, null
     * included, and a null here makes compareTo throw.
     */
    private String mCompleteText = "";
    private String mText = "";
    private int mFileNum = 0;
    private int mFileNumBegin = 0;
    private long mFileSize = 0;
    private boolean bSelectable = false;
    private long mFileTime = 0;
    private String mPackageName = null;
    private String mVersionName = null;
    private int mVersionCode = 0;
    private String mLabelName = null;

    @Override
    public Object clone() throws CloneNotSupportedException{  
    	// Object.clone copies every field value, so the copy shares the same Drawable while the
    	// immutable Strings are harmless to share; since the class implements Cloneable, the
    	// declared exception does not occur here.
    	return (CleanListItem)super.clone(); 
    }  
    
    /**
     * Sets only the icon and complete text; every other field keeps its initial value (0, false,
     * empty text, null package, version and label).
     */
    public CleanListItem(String completetext,Drawable bullet) {
        mIcon = bullet;
        mCompleteText = completetext;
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

    public void setCompleteText(String path) {
        mCompleteText = path;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public int getFileNum() {
        return mFileNum;
    }

    public void setFileNum(int fileNum) {
        mFileNum = fileNum;
    }
    
    public int getFileNumBegin() {
        return mFileNumBegin;
    }

    public void setFileNumBegin(int fileNum) {
        mFileNumBegin = fileNum;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    public boolean isSelectable() {
        return bSelectable;
    }

    public void setSelectable(boolean selectable) {
        bSelectable = selectable;
    }
    
    public long getFileTime() {
        return mFileTime;
    }

    public void setFileTime(long fileTime) {
        mFileTime = fileTime;
    }
    
    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }
    
    public String getVersionName() {
        return mVersionName;
    }

    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }
    
    public int getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(int versionCode) {
        mVersionCode = versionCode;
    }
    
    public String getLabelName() {
        return mLabelName;
    }

    public void setLabelName(String labelName) {
        mLabelName = labelName;
    }

    /**
     * Orders by String.compareTo of the two complete texts, so "/a/b" sorts before "/a/c". A null
     * own text throws IllegalArgumentException, and a null text on the other side leads to a
     * NullPointerException from String.compareTo.
     */
    public int compareTo(ListItem other) {
        if(mCompleteText != null) {
            return mCompleteText.compareTo(other.getCompleteText());
        } else {
            throw new IllegalArgumentException();
        }
    }
}
