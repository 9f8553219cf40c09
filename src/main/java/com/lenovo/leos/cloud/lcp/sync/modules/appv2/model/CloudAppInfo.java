/*
 * Describes an app held in the cloud and carries it across Parcels. writeToParcel writes eleven
 * fields and CREATOR reads them back in the same order into a new instance, so the two sequences
 * must change together. The version code used for equality comes from the attached Version, not
 * from the inherited versionCode field.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.appv2.model;

import android.graphics.drawable.Drawable;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class CloudAppInfo extends AppInfo {
	private String extra2;
	private int sortOrder2;

	private Version version;
	private List<Version> versions;

	private String dataUrl;
	private Drawable icon2;

	public CloudAppInfo() {
	}

	public static final Creator<CloudAppInfo> CREATOR = new Creator<CloudAppInfo>() {

		@Override
		public CloudAppInfo[] newArray(int size) {
			return new CloudAppInfo[size];
		}

		@Override
		public CloudAppInfo createFromParcel(Parcel source) {
			CloudAppInfo ca = new CloudAppInfo();
			ca.appName = source.readString();
			ca.packageName = source.readString();
			ca.iconUrl = source.readString();
			ca.dataUrl = source.readString();
			ca.versionCode = source.readLong();
			ca.size = source.readLong();
			ca.status = (AppStatus) source.readSerializable();
			ca.extra2 = source.readString();
			ca.sortOrder2 = source.readInt();

			// Version's class loader is passed so that the nested Version parcelable and the list
			// items can be instantiated when they are read back.
			ClassLoader loader = Version.class.getClassLoader();
			ca.version = source.readParcelable(loader);
			ca.versions = new ArrayList<Version>();
			source.readList(ca.versions, loader);
			return ca;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getAppName());
		dest.writeString(getPackageName());
		dest.writeString(iconUrl);
		dest.writeString(dataUrl);
		// A null Long is written as 0, so a null versionCode or size comes back as 0 rather than
		// null after a round trip.
		dest.writeLong(versionCode == null ? 0 : versionCode);

		dest.writeLong(size == null ? 0 : size);
		dest.writeSerializable(status);
		dest.writeString(extra2);
		dest.writeInt(sortOrder2);
		dest.writeParcelable(version, flags);

		dest.writeList(versions);
	}

	@Override
	public int getVersionCode() {
		// With no Version attached, the code is 0.
		return version != null ? version.getVersionCode() : 0;
	}

	@Override
	public String toString() {
		return "CloudAppInfo [versions=" + versions + ", version=" + version
				+ ", packageName=" + packageName + ", iconUrl=" + iconUrl
				+ ", appname=" + appName + ", icon=" + icon2 + ", dataurl="
				+ dataUrl + "]";
	}
}
