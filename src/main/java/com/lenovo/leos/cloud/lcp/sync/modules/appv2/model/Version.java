/*
 * Holds the details of one app version and carries them across Parcels. writeToParcel and CREATOR
 * must keep the same field order. CloudAppInfo nests one of these, and a list of them, in its own
 * parcel.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.appv2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.regex.Pattern;

public class Version implements Parcelable {

	public static final Pattern VERSION_PATTERN = Pattern.compile("([0-9]+)(\\.[0-9]{1,3}){0,2}");

	public int versionCode;
	private String versionName;
	private long size;
	private String url;
	private String md5;
	private int matchType;
	private boolean backup;

	public void setMatchType(int matchType) {
		this.matchType = matchType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(versionCode);
		dest.writeString(versionName);
		dest.writeLong(size);
		dest.writeString(url);
		dest.writeString(md5);
		dest.writeInt(matchType);
		// The flag goes out as one byte, 1 for true and 0 for false, and the reader treats only 1
		// as true.
		dest.writeByte((byte) (backup ? 1 : 0));
	}

	public static final Creator<Version> CREATOR = new Creator<Version>() {

		@Override
		public Version[] newArray(int size) {
			return new Version[size];
		}

		@Override
		public Version createFromParcel(Parcel source) {
			Version v = new Version();
			v.setVersionCode(source.readInt());
			v.setVersionName(source.readString());
			v.setSize(source.readLong());
			v.setUrl(source.readString());
			v.setMd5(source.readString());
			v.setMatchType(source.readInt());
			v.setBackup(source.readByte() == 1);
			return v;
		}

	};

	/**
	 * @return the versionCode
	 */
	public int getVersionCode() {
		return versionCode;
	}

	/**
	 * @param versionCode
	 *            the versionCode to set
	 */
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	/**
	 * @param versionName
	 *            the versionName to set
	 */
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/**
	 * @param size
	 *            the size to set
	 */
	public void setSize(long size) {
		this.size = size;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @param md5
	 *            the md5 to set
	 */
	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/**
	 * @param backup the backup to set
	 */
	public void setBackup(boolean backup) {
		this.backup = backup;
	}

}
