/*
 * Plain holder for one picture, filled through its setters and read through its getters;
 * getPicUrls returns the held list itself, so changes made through it change the picture.
 */
package com.lenovo.online.picture;

import java.util.ArrayList;

/**
 * One online picture: its id, name, author, download count (rank) and addresses by size.
 */
public class AmsPic {
    private int mPicID;
    private int mRank;
    private String mName;
    private String mAuthor;
    private String mSource;
    private String mPrevurl;
    private String mDynamic;
    private String mPackagename;
    /**
     * Starts empty rather than null, so the addresses can be walked before setPicUrls runs;
     * setPicUrls swaps in the given list object instead of copying it.
     */
    private ArrayList<picUrl> mPicUrls = new ArrayList<picUrl>();

    /** One address of the picture and its size, such as "720x1280". */
    public static class picUrl {
        public String dimension;
        public String url;
    }

    public int getPicID() {
        return mPicID;
    }

    public void setPicID(int picID) {
        mPicID = picID;
    }

    public int getRank() {
        return mRank;
    }

    public void setRank(int rank) {
        mRank = rank;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public void setAuthor(String author) {
        mAuthor = author;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public void setPrevurl(String prevurl) {
        mPrevurl = prevurl;
    }

    public void setDynamic(String dynamic) {
        mDynamic = dynamic;
    }

    public void setPackagename(String packagename) {
        mPackagename = packagename;
    }

    public ArrayList<picUrl> getPicUrls() {
        return mPicUrls;
    }

    public void setPicUrls(ArrayList<picUrl> picUrls) {
        mPicUrls = picUrls;
    }
}
