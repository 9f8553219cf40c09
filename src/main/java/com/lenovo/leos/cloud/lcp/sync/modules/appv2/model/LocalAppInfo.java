/*
 * Describes an app installed on the device, backed by its ApplicationInfo and PackageInfo, and
 * carries it across Parcels. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, and CREATOR delegates to that constructor. Package name, app name and
 * version code are served from this class's own fields rather than the ones AppInfo declares, so
 * AppInfo's equals and hashCode see these values.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.appv2.model;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Hashtable;
import java.util.Map;

public class LocalAppInfo extends AppInfo implements Parcelable {

	private static Map<String, String> labelCache = new Hashtable<String, String>();
	protected ApplicationInfo appInfo;
	protected PackageInfo packageInfo;

	protected Resources resources;

	private String md52;
	private String extra3;
	private String appName2;
	private String dataPath2;

	@Override
	public String getAppName() {
		return appName2;
	}

	
	@Override
	public String getPackageName() {
		// The package name is read from appInfo, so appInfo must be set before this method, equals
		// or hashCode is called.
		return appInfo.packageName;
	}

	public PackageInfo getPackageInfo() {
		return packageInfo;
	}

	@Override
	public int getVersionCode() {
		// The version code comes from the PackageInfo and is 0 when there is none; the versionCode
		// field written to the parcel plays no part here.
		return getPackageInfo() == null ? 0 : getPackageInfo().versionCode;
	}

	public static final Creator<LocalAppInfo> CREATOR = new Creator<LocalAppInfo>() {

		@Override
		public LocalAppInfo[] newArray(int size) {
			return new LocalAppInfo[size];
		}

		@Override
		public LocalAppInfo createFromParcel(Parcel source) {
			LocalAppInfo la = new LocalAppInfo(source);
			return la;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	protected LocalAppInfo() {
	}

	public LocalAppInfo(Parcel parcel) {
		ClassLoader loader = Version.class.getClassLoader();
		appInfo = parcel.readParcelable(loader);
		packageInfo = parcel.readParcelable(loader);

		status = (AppStatus) parcel.readSerializable();

		appName2 = parcel.readString();
		dataPath2 = parcel.readString();
		versionCode = parcel.readLong();
		size = parcel.readLong();
		md52 = parcel.readString();
		extra3 = parcel.readString();
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {

		parcel.writeParcelable(appInfo, 0);
		parcel.writeParcelable(packageInfo, 1);

		parcel.writeSerializable(status);
		parcel.writeString(appName2);
		parcel.writeString(dataPath2);
		parcel.writeLong(versionCode == null ? 0 : versionCode);
		parcel.writeLong(size == null ? 0 : size);
		parcel.writeString(md52);
		parcel.writeString(extra3);

	}

	@Override
	public String toString() {
		return "LocalAppInfo [mAppInfo=" + appInfo + ", packageInfo="
				+ packageInfo + ", res=" + resources + "]";
	}

}
