/*
 * Carries a package name paired with an AppStatus across Android Parcels. writeToParcel and
 * CREATOR must keep the same two-string order: the package name first, then the status's enum
 * name.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.appv2.cloud.protocol;

import android.os.Parcel;
import android.os.Parcelable;

public class BackupStatus implements Parcelable{
	
	private String packageName;
	private AppStatus status;
	
	public BackupStatus(String packageName, AppStatus status) {
		super();
		this.packageName = packageName;
		this.status = status;
	}
	
	public static final Creator<BackupStatus> CREATOR = new Creator<BackupStatus>() {
		
		@Override
		public BackupStatus[] newArray(int size) {
			return new BackupStatus[size];
		}
		
		@Override
		public BackupStatus createFromParcel(Parcel source) {
			// The status is rebuilt with valueOf on its name, so the string must match an
			// AppStatus constant.
			BackupStatus bs = new BackupStatus(
					source.readString(), 
					AppStatus.valueOf(source.readString()));
			return bs;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packageName);
		dest.writeString(status.name());
	}
	
}
