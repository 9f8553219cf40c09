/*
 * Holds thirteen public fields for one message record and copies them to and from a Parcel.
 * writeToParcel and readFromParcel must list the fields in the same order, and CREATOR passes
 * parceled data to readFromParcel. equals and hashCode use eleven of the thirteen fields: pduId
 * and tmpFilepath take no part, so two entities that differ only there are equal and hash alike.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.mms.dao.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestMmsEntity implements Parcelable {

    public int pduId;
    public String address;
    public long date;
    public int read;
    public int type;
    public String subject;
    public String serviceCenter;
    public int locked;
    public String related;
    public String abst;
    public String messageClass;
    public int messageType;
    public String tmpFilepath;

    
    
    
    /**
     * Writes all thirteen fields, one Parcel call each, in declaration order. A Parcel carries no
     * field names, so readFromParcel must mirror this sequence; one missed or swapped read shifts
     * every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pduId);
        dest.writeString(address);
        dest.writeLong(date);
        dest.writeInt(read);
        dest.writeInt(type);
        dest.writeString(subject);
        dest.writeString(serviceCenter);
        dest.writeInt(locked);
        dest.writeString(related);
        dest.writeString(abst);
        dest.writeString(messageClass);
        dest.writeInt(messageType);
        dest.writeString(tmpFilepath);
    }
    
    
    /**
     * Builds the entity through the implicit no-argument constructor and fills each public field
     * in turn. Because it is protected and static, code in this package or in a subclass can also
     * use it to read an entity from a Parcel.
     */
    protected static RequestMmsEntity readFromParcel(Parcel in){
        RequestMmsEntity entity = new RequestMmsEntity();
        
        entity.pduId=in.readInt();
        entity.address=in.readString();
        entity.date=in.readLong();
        entity.read=in.readInt();
        entity.type=in.readInt();
        entity.subject=in.readString();
        entity.serviceCenter=in.readString();
        entity.locked=in.readInt();
        entity.related=in.readString();
        entity.abst=in.readString();
        entity.messageClass=in.readString();
        entity.messageType=in.readInt();
        entity.tmpFilepath=in.readString();
        
        return entity;
    }
    
    
    /**
     * On this raw Creator, createFromParcel returns Object and forwards to readEntity, which only
     * delegates to readFromParcel; newArray declares the typed array return directly.
     */
    public static final Parcelable.Creator<RequestMmsEntity> CREATOR = new Parcelable.Creator(){

        @Override
        public Object createFromParcel(Parcel in) {
            return readEntity(in);
        }

        @Override
        public RequestMmsEntity[] newArray(int arg0) {
            return new RequestMmsEntity[arg0];
        }

        public RequestMmsEntity readEntity(Parcel in) {
            return RequestMmsEntity.readFromParcel(in);
        }
        
    };

    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Lists all thirteen fields by name, so a null string shows as "null".
        final StringBuilder builder = new StringBuilder()
                .append("RequestMmsEntity [pduId=").append(pduId)
                .append(", address=").append(address)
                .append(", date=").append(date)
                .append(", read=").append(read)
                .append(", type=").append(type)
                .append(", subject=").append(subject)
                .append(", serviceCenter=").append(serviceCenter)
                .append(", locked=").append(locked)
                .append(", related=").append(related)
                .append(", abst=").append(abst)
                .append(", messageClass=").append(messageClass)
                .append(", messageType=").append(messageType)
                .append(", tmpFilepath=").append(tmpFilepath)
                .append("]");
        return builder.toString();
    }


    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals checks; int fields are added in directly, and
        // date folds its two 32-bit halves, e.g. date 0x200000005 xor 0x2 is 0x200000007, which
        // casts to 7.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((abst == null) ? 0 : abst.hashCode());
        result = prime * result
                + ((address == null) ? 0 : address.hashCode());
        result = prime * result + (int) (date ^ (date >>> 32));
        result = prime * result + locked;
        result = prime * result
                + ((messageClass == null) ? 0 : messageClass.hashCode());
        result = prime * result + messageType;
        result = prime * result
                + ((related == null) ? 0 : related.hashCode());
        result = prime
                * result
                + ((serviceCenter == null) ? 0 : serviceCenter.hashCode());
        result = prime * result + read;
        result = prime * result
                + ((subject == null) ? 0 : subject.hashCode());
        result = prime * result + type;
        return result;
    }


    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Returns early for the same instance, for null and for any other runtime class, so a
        // subclass instance never equals a plain RequestMmsEntity.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        RequestMmsEntity other = (RequestMmsEntity) obj;
        // Each string pair counts as equal when both are null or equals() holds.
        if (abst == null) {
            if (other.abst != null)
                return false;
        } else if (!abst.equals(other.abst))
            return false;
        if (address == null) {
            if (other.address != null)
                return false;
        } else if (!address.equals(other.address))
            return false;
        if (date != other.date)
            return false;
        if (locked != other.locked)
            return false;
        if (messageClass == null) {
            if (other.messageClass != null)
                return false;
        } else if (!messageClass.equals(other.messageClass))
            return false;
        if (messageType != other.messageType)
            return false;
        if (related == null) {
            if (other.related != null)
                return false;
        } else if (!related.equals(other.related))
            return false;
        if (serviceCenter == null) {
            if (other.serviceCenter != null)
                return false;
        } else if (!serviceCenter.equals(other.serviceCenter))
            return false;
        if (read != other.read)
            return false;
        if (subject == null) {
            if (other.subject != null)
                return false;
        } else if (!subject.equals(other.subject))
            return false;
        if (type != other.type)
            return false;
        return true;
    }


    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor goes into the Parcel, so this is 0.
        return 0;
    }

}
