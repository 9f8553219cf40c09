/*
 * Holds a set of contact strings, an icon resource id and three flags, and lets them pass between
 * components as a Parcelable. A caller fills it through one of two field-by-field constructors, or
 * Android rebuilds it through CREATOR from a Parcel written by writeToParcel. writeToParcel and
 * the Parcel constructor must keep the same order: five strings, one int, then three bytes. The
 * getters return the fields unchanged.
 */
package com.lenovo.lenovoabout;

import android.os.Parcel;
import android.os.Parcelable;

public class AboutItem  implements Parcelable {
	/**
	 * Every constructor overwrites these initial values, except that the eight-argument
	 * constructor leaves bCmcc at its initial false.
	 */
	private String mChanelValue = "all";
    private String mSinaName = "@示例账号";
    private String mSinaUrl = "http://weibo.example/contacts";
    private String mQQGroupNum = "100000000";
    private String mEmailAddress = "support@contacts.example";
    private int mResIcon = R.drawable.lenovo_about_icon;
    private boolean bAutoUpdate = true;
    private boolean bRowVersion = false;
    private boolean bCmcc = false;
    
    public AboutItem (Parcel in){
        mChanelValue = in.readString();
        mSinaName = in.readString();
        mSinaUrl = in.readString();
        mQQGroupNum = in.readString();
        mEmailAddress = in.readString();
        mResIcon = in.readInt();
        // Any byte other than 1 reads as false, which matches the 1/0 encoding used in
        // writeToParcel.
        bAutoUpdate = in.readByte() == 1;
        bRowVersion = in.readByte() == 1;
        bCmcc = in.readByte() == 1;
    }

    /**
     * Leaves bCmcc at its initial false; use the nine-argument form to set it.
     */
    public AboutItem(String chanelValue,String sinaWeiboName, String sinaWeiboUrl, String qqGroupNum,
        String emailAddress, int icon, boolean updateBtn,
        boolean rowVersion) {
        mChanelValue = chanelValue;
        mSinaName = sinaWeiboName;
        mSinaUrl = sinaWeiboUrl;
        mQQGroupNum = qqGroupNum;
        mEmailAddress = emailAddress;
        mResIcon = icon;
        bAutoUpdate = updateBtn;
        bRowVersion = rowVersion;
    }
    
    public AboutItem(String chanelValue,String sinaWeiboName, String sinaWeiboUrl, String qqGroupNum,
            String emailAddress, int icon, boolean updateBtn,
            boolean rowVersion, boolean cmccOpenVerify) {
            mChanelValue = chanelValue;
            mSinaName = sinaWeiboName;
            mSinaUrl = sinaWeiboUrl;
            mQQGroupNum = qqGroupNum;
            mEmailAddress = emailAddress;
            mResIcon = icon;
            bAutoUpdate = updateBtn;
            bRowVersion = rowVersion;
            bCmcc = cmccOpenVerify;
        }
    public String getWeibo() {
        return mSinaName;
    }
    
    public String getWeiboURL() {
        return mSinaUrl;
    }

    public String getQQGroup() {
        return mQQGroupNum;
    }

    public String getEmail() {
        return mEmailAddress;
    }

    public int getIcon() {
        return mResIcon;
    }

    public String getProjectName() {
        return mChanelValue;
    }

    public boolean getAutoUpdate() {
        return bAutoUpdate;
    }
    
    public boolean getRowVersion() {
        return bRowVersion;
    }
    
    public boolean getCmcc( ) {
        return bCmcc;
    }
    
    /**
     * Returns the single shared CREATOR, with the same raw type as the field.
     */
    public static Creator getCreator(){
    	return CREATOR;
    }
    
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format. Adding or reordering a field means changing the
        // Parcel constructor the same way, or every later field reads shifted data.
        dest.writeString(mChanelValue);
        dest.writeString(mSinaName);
        dest.writeString(mSinaUrl);
        dest.writeString(mQQGroupNum);
        dest.writeString(mEmailAddress);
        dest.writeInt(mResIcon);
        dest.writeByte((byte) (bAutoUpdate ? 1 : 0));
        dest.writeByte((byte) (bRowVersion ? 1 : 0));
        dest.writeByte((byte) (bCmcc ? 1 : 0));
    }
    
    /**
     * createFromParcel delegates to the Parcel constructor. newArray gives the typed array Android
     * needs when it unparcels arrays of this type.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
    	@Override
        public AboutItem createFromParcel(Parcel in) {
            return new AboutItem(in);
        }
        @Override
        public AboutItem[] newArray(int size) {
            return new AboutItem[size];
        }
    };

}
