/*
 * Describes an album by id, name, modification time, index path, cover item, image list and image
 * count. Only the four strings, the count and the cover go through the Parcel, in the same order
 * in writeToParcel and CREATOR. imageList and sortOrder are not written, so after unparceling they
 * come back as an empty list and 0.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.photo.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.LinkedList;

public class Album implements Parcelable, Serializable {
    
    public String albumId;
    public String albumName;
    public String lastModifyTime;
    public String imageIndexPath;
    
    public MediaItem coverImage;
    
    /**
     * Initialised here so it is never null on a new instance, including one built by CREATOR.
     */
    public LinkedList<MediaItem> imageList = new LinkedList<MediaItem>();
    
    /**
     * Within this class it is set only by CREATOR, from the parcel; there is no setter.
     */
    private int imagesCount;
    
    public int sortOrder = 0;

    public int getImagesCount() {
        return imagesCount;
    }
    
    @Override
    public String toString() {
        StringBuilder buff = new StringBuilder("[");
        buff.append("albumId:").append(albumId);
        buff.append(",").append("albumName:").append(albumName);
        buff.append(",").append("lastModifyTime:").append(lastModifyTime);
        buff.append(",").append("imageIndexPath:").append(imageIndexPath);
        buff.append(",").append("imagesCount:").append(getImagesCount());
        buff.append("]");
        return buff.toString();
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.albumId);
        dest.writeString(this.albumName);
        dest.writeString(this.lastModifyTime);
        dest.writeString(this.imageIndexPath);
        dest.writeInt(this.imagesCount);
        // The cover goes through Java serialization, so MediaItem must be Serializable; a null
        // cover reads back as null.
        dest.writeSerializable(this.coverImage);
    }
    
    public static final Parcelable.Creator<Album> CREATOR = new Parcelable.Creator<Album>() {
        public Album createFromParcel(Parcel source) {
            Album album = new Album();
            album.albumId = source.readString();
            album.albumName = source.readString();
            album.lastModifyTime = source.readString();
            album.imageIndexPath = source.readString();
            album.imagesCount = source.readInt();
            album.coverImage = (MediaItem)source.readSerializable();
            return album;
        }

        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

}
