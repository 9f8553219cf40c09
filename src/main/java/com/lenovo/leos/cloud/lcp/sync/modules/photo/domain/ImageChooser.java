/*
 * Tracks a selection over one Album: a mode, a list of checked ids, a list of positions and a set
 * of ignored ids. Changing the mode empties both lists. Only the album, the mode and the checked
 * ids travel through a Parcel, so positions and ignored ids start empty after unparceling. copy
 * and clone build a new chooser on the same album.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.photo.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageChooser  implements  Parcelable{

    private Album album = null;
    private int chooserMode = 0;
    private List<Long> checkList = new ArrayList<Long>();
    private List<Integer> positionList = new ArrayList<Integer>();
    private Set<Long> ignoreIds = new HashSet<Long>();
    
    /**
     * Never calls Object.clone, so it never throws and does not need Cloneable.
     */
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * A null album throws, so CREATOR also fails if the parcel held a null album.
     */
    public ImageChooser(Album albumKey) {
        if (albumKey == null)
            throw new IllegalArgumentException("albumKey must not be null");
        this.album = albumKey;
    }
    
    /**
     * Clears the current list objects in place, so anything else that holds these same lists, such
     * as a copy, sees them emptied too.
     */
    public void setChooserMode(int chooserMode) {
        this.chooserMode = chooserMode;
        checkList.clear();
        positionList.clear();
    }
    
    public int getChooserMode() {
        return this.chooserMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.album, flags);
        dest.writeInt(this.chooserMode);
        dest.writeList(this.checkList);
    }
    
    public static final Parcelable.Creator<ImageChooser> CREATOR = new Parcelable.Creator<ImageChooser>() {
        public ImageChooser createFromParcel(Parcel in) {
            ClassLoader classloader = ImageChooser.class.getClassLoader();
            // Reads in write order: the album with this class's loader, then the mode, then the
            // checked ids.
            ImageChooser chooser = new ImageChooser((Album) in.readParcelable(classloader));
            chooser.chooserMode = in.readInt();
            chooser.checkList = in.readArrayList(classloader);
            return chooser;
        }

        public ImageChooser[] newArray(int size) {
            return new ImageChooser[size];
        }
    };
    
    public List<Long> getCheckList() {
        return checkList;
    }

    public void setCheckList(List<Long> checkList) {
        this.checkList = checkList;
    }

    /**
     * Returns a new list on each call, in the set's iteration order, with duplicates already
     * removed.
     */
    public List<Long> getIgnoreList() {
        return new ArrayList<Long>(ignoreIds);
    }
    
    public void setIgnoreList(List<Long> ignoreList) {
        this.ignoreIds = new HashSet<Long>(ignoreList);
    }
    
    public void setPositionList(List<Integer> positionList) {
        this.positionList = positionList;
    }
    
    /**
     * The mode is set before the lists because setChooserMode clears them. The copy then shares
     * this chooser's checkList and positionList objects but gets its own ignore set.
     */
    public ImageChooser copy() {
        ImageChooser copyChooser = new ImageChooser(album);
        copyChooser.setChooserMode(getChooserMode());
        copyChooser.setCheckList(getCheckList());
        copyChooser.setIgnoreList(getIgnoreList());
        copyChooser.setPositionList(positionList);
        return copyChooser;
    }
    
}
