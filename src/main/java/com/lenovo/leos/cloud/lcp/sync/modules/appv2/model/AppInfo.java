package com.lenovo.leos.cloud.lcp.sync.modules.appv2.model;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public abstract class AppInfo implements Parcelable {

	protected long id;
	protected Long versionCode;
	protected ApplicationInfo appInfo;

	protected AppStatus status;

	protected int flags;

	protected String versionName;

	protected String dataPath;

	protected Drawable appIcon;
	protected boolean hasIcon;
	protected String iconUrl;
	protected int sortOrder;
	protected String extra;

	protected boolean checked;

	protected boolean selected;
	
	/**
	 * Items start enabled unless a subclass or caller clears this.
	 */
	protected boolean enabled = true;

	protected String packageName;
	protected String appName;
	protected String md5;
	protected Long size;
	protected int backupFlag;

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	/**
	 * Two items are equal when their package names match (both null also counts) and
	 * getVersionCode() returns the same number. No other field takes part.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof AppInfo))
			return false;
		AppInfo other = (AppInfo) obj;
		if (getPackageName() == null) {
			if (other.getPackageName() != null)
				return false;
		} else if (!getPackageName().equals(other.getPackageName()))
			return false;
		if (getVersionCode() != other.getVersionCode())
			return false;
		return true;
	}

	/**
	 * Folds every field into the hash with multiplier 31. Null fields add 0. Booleans add 1231 or
	 * 1237, the same values as Boolean.hashCode. The long id is folded by XOR of its high and low
	 * 32 bits.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((versionCode == null) ? 0 : versionCode.hashCode());
		result = prime * result
				+ ((appInfo == null) ? 0 : appInfo.hashCode());
		result = prime * result + ((status == null) ? 0 : status.hashCode());
		result = prime * result + flags;
		result = prime * result
				+ ((versionName == null) ? 0 : versionName.hashCode());
		result = prime * result + ((dataPath == null) ? 0 : dataPath.hashCode());
		result = prime * result
				+ ((appIcon == null) ? 0 : appIcon.hashCode());
		result = prime * result + ((iconUrl == null) ? 0 : iconUrl.hashCode());
		result = prime * result + sortOrder;
		result = prime * result + backupFlag;
		result = prime * result + (checked ? 1231 : 1237);
		result = prime * result + (selected ? 1231 : 1237);
		result = prime * result + (enabled ? 1231 : 1237);
		result = prime * result + ((appName == null) ? 0 : appName.hashCode());
		result = prime * result
				+ ((packageName == null) ? 0 : packageName.hashCode());
		result = prime * result + (!hasIcon ? 1237 : 1231);
		result = prime * result + (int) (id ^ (id >>> 32));
		result = prime * result + ((md5 == null) ? 0 : md5.hashCode());
		result = prime * result
		+ ((extra == null) ? 0 : extra.hashCode());
		return result;
	}

	/**
	 * Subclasses decide where the version number comes from. equals compares this value, not the
	 * versionCode field.
	 */
	public abstract int getVersionCode();

}
