/*
 * Holds one key transfer list entry: a full text, a display text, a file size, a file time and a
 * selectable flag, each set and read through plain accessors. Ordering uses only the full text,
 * and clone returns a shallow copy made by Object.clone.
 */
package com.lenovo.keytransfer;

public class KeyTransferListItem implements Comparable<KeyTransferListItem>, Cloneable {
    private String mCompleteText = "";
    private String mText = "";
    private long mFileSize = 0;
    private boolean bSelectable = false;
    private long mFileTime = 0;

    public KeyTransferListItem(String completetext) {
        mCompleteText = completetext;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {

        return super.clone();
    }

    public String getCompleteText() {
        return mCompleteText;
    }

    public void setCompleteText(String path) {
        this.mCompleteText = path;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long mFileSize) {
        this.mFileSize = mFileSize;
    }

    public boolean isSelectable() {
        return bSelectable;
    }

    public void setSelectable(boolean bSelectable) {
        this.bSelectable = bSelectable;
    }

    public long getFileTime() {
        return mFileTime;
    }

    public void setFileTime(long mFileTime) {
        this.mFileTime = mFileTime;
    }

    @Override
    public int compareTo(KeyTransferListItem o) {
        // Two items with equal full text compare as 0 whatever their size or time. A null full
        // text on this item throws IllegalArgumentException, while a null on the other item fails
        // inside String.compareTo.
        if (this.mCompleteText != null)
            return this.mCompleteText.compareTo(o.getCompleteText());
        else
            throw new IllegalArgumentException();
    }
}
