package com.lenovo.online.app.ams;

/**
 * A GET request to one of the store's app APIs about one app, by package name and version code.
 */
public abstract class AppVersionRequest implements AmsRequest {
	private String mPackageName;
	private String mVersionCode;

	/** The API's name under ams/api/. */
	protected abstract String getApi();

	public void setData(String packageName, String versionCode) {
		mPackageName = packageName;
		mVersionCode = versionCode;
	}

	public String getUrl() {
		return AmsSession5.sAmsRequestHost + "ams/api/" + getApi() + "?pn=" + mPackageName + "&vc=" + mVersionCode
				+ "&pa=" + RegisterClient5.RegisterClient5Response.getPa();
	}

	public String getPost() {
		return null;
	}

	public int getHttpMode() {
		return 0;
	}

	public String getPriority() {
		return "high";
	}
}
