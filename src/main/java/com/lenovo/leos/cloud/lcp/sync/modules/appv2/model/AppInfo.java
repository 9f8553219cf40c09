/*
 * Abstract base for app entries that defines identity as package name plus version code, and
 * leaves each subclass to say where its version code comes from through getVersionCode. equals and
 * hashCode call the overridable getters, so a subclass that overrides getPackageName or
 * getVersionCode changes identity as well.
 */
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

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Any AppInfo subclass is accepted, so a cloud entry and a local entry with the same
		// package name and version code compare equal.
		if (!(obj instanceof AppInfo))
			return false;
		AppInfo other = (AppInfo) obj;
		if (getPackageName() == null) {
			if (other.getPackageName() != null)
				return false;
		} else if (!getPackageName().equals(other.getPackageName()))
			return false;
		// Two entries for the same package at version codes 3 and 4 are unequal.
		if (getVersionCode() != other.getVersionCode())
			return false;
		return true;
	}

	/**
	 * Hashes the two values that equals compares: getPackageName() and getVersionCode().
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + getVersionCode();
		result = prime * result
				+ ((getPackageName() == null) ? 0 : getPackageName().hashCode());
		return result;
	}

	public abstract int getVersionCode();

}
