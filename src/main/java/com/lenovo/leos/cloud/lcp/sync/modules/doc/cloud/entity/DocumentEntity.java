/*
 * Holds one document's id, name, path, size, type, modification time, url and thumbnail path, and
 * carries it between Android components either as a Parcel or through Java serialization. The
 * Parcel constructor and writeToParcel must handle the same fields in the same order, and CREATOR
 * rebuilds instances through that constructor. equals and hashCode both cover all eight fields, so
 * the two stay consistent for hash-based collections.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.doc.cloud.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DocumentEntity  implements Parcelable, Serializable{
    
    private long documentId;
    private String documentName;
    private String documentPath;
    private long documentSize;
    private DocumentType documentType;
    private long lastModified;
    private String documentUrl;
    private String thumbnailPath;
    
    /**
     * The four strings start as empty strings, not null, while id, size and time stay 0 and
     * documentType stays null.
     */
    public DocumentEntity() {
        this.documentName = "";
        this.documentPath = "";
        this.documentUrl = "";
        this.thumbnailPath = "";
    }
    
    /**
     * Reads in exactly the order writeToParcel writes, where size and lastModified come before
     * documentType, unlike the field declarations; reordering one side alone shifts every later
     * read onto the wrong value.
     */
    public DocumentEntity(Parcel in) {
        documentId = in.readLong();
        documentName = in.readString();
        documentPath = in.readString();
        documentSize = in.readLong();
        lastModified = in.readLong();
        // writeSerializable only accepts a Serializable, so DocumentType must be one for this
        // round trip to compile.
        documentType = (DocumentType) in.readSerializable();
        documentUrl = in.readString();
        thumbnailPath = in.readString();
    }
    
    @Override
    public String toString() {
        // thumbnailPath is left out of this text; every other field appears with a short label.
        final StringBuilder sb = new StringBuilder()
                .append("DocumentEntity [")
                .append("id=").append(documentId)
                .append(", name=").append(documentName)
                .append(", path=").append(documentPath)
                .append(", size=").append(documentSize)
                .append(", lastModif=").append(lastModified)
                .append(", type=").append(documentType)
                .append(", url=").append(documentUrl)
                .append("]");
            return sb.toString();    
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(documentId);
        dest.writeString(documentName);
        dest.writeString(documentPath);
        dest.writeLong(documentSize);
        dest.writeLong(lastModified);
        dest.writeSerializable(documentType);
        dest.writeString(documentUrl);
        dest.writeString(thumbnailPath);
    }
    
    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    /**
     * On this raw Creator the Object-returning overrides delegate to typed helpers, so unparceling
     * always goes through the Parcel constructor.
     */
    public static final Parcelable.Creator<DocumentEntity> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return readDocumentEntity(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newDocumentEntityArray(size);
        }
        
        public DocumentEntity[] newDocumentEntityArray(int size) {
            return new DocumentEntity[size];
        }
        
        public DocumentEntity readDocumentEntity(Parcel in) {
            return new DocumentEntity(in);
        }
    };
    
    @Override
    public int hashCode() {
        // The prime-31 chain covers all eight fields; a null string or type adds 0, matching the
        // null handling in equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((thumbnailPath == null) ? 0 : thumbnailPath.hashCode());
        // Folds the 64-bit id into an int by xoring its halves: id 0x100000002 gives 0x100000002 ^
        // 0x1 = 0x100000003, which casts to 3.
        result = prime * result + (int) (documentId ^ (documentId >>> 32));
        result = prime * result + (int) (lastModified ^ (lastModified >>> 32));
        result = prime * result + ((documentName == null) ? 0 : documentName.hashCode());
        result = prime * result + ((documentPath == null) ? 0 : documentPath.hashCode());
        result = prime * result + (int) (documentSize ^ (documentSize >>> 32));
        result = prime * result + ((documentType == null) ? 0 : documentType.hashCode());
        result = prime * result + ((documentUrl == null) ? 0 : documentUrl.hashCode());
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DocumentEntity other = (DocumentEntity) obj;
        // A pair of strings counts as equal when both are null or equals() holds; primitives
        // compare with !=.
        if (thumbnailPath == null) {
            if (other.thumbnailPath != null)
                return false;
        } else if (!thumbnailPath.equals(other.thumbnailPath))
            return false;
        if (documentId != other.documentId)
            return false;
        if (lastModified != other.lastModified)
            return false;
        if (documentName == null) {
            if (other.documentName != null)
                return false;
        } else if (!documentName.equals(other.documentName))
            return false;
        if (documentPath == null) {
            if (other.documentPath != null)
                return false;
        } else if (!documentPath.equals(other.documentPath))
            return false;
        if (documentSize != other.documentSize)
            return false;
        // documentType is compared by identity, not by equals().
        if (documentType != other.documentType)
            return false;
        if (documentUrl == null) {
            if (other.documentUrl != null)
                return false;
        } else if (!documentUrl.equals(other.documentUrl))
            return false;
        return true;
    }
}
