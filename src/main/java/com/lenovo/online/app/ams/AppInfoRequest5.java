/*
 * Fetches one app's details: AppVersionRequest builds the GET address from the "appinfo" api, the
 * package name, the version code and the registration value. The response keeps the parsed JSON
 * object, and its getters read fields from it on demand.
 */
package com.lenovo.online.app.ams;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the store for the details of one app, by package name and version code.
 */
public class AppInfoRequest5 extends AppVersionRequest {
	public AppInfoRequest5(Context context) {
	}

	protected String getApi() {
		return "appinfo";
	}

	/** The body is the app's JSON object; "not_regist" or bad JSON is a failure. */
	public static final class AppInfoResponse5 implements AmsResponse {
		private AppInfo mAppInfo;
		private boolean mIsSuccess;

		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		public AppInfo getAppInfo() {
			return mAppInfo;
		}

		public void parseFrom(byte[] httpResponseData) {
			try {
				// The bytes are decoded with the platform's default charset. A body that isn't a
				// JSON object throws here, and mAppInfo keeps its earlier value, which is null on
				// a new response.
				mAppInfo = new AppInfo(new JSONObject(new String(httpResponseData)));
				mIsSuccess = true;
			} catch (JSONException e) {
				mIsSuccess = false;
			}
		}
	}

	public static final class AppInfo {
		/**
		 * Every getter reads from this object on each call; nothing is copied out when it is
		 * built.
		 */
		private final JSONObject mJson;

		AppInfo(JSONObject json) {
			mJson = json;
		}

		/**
		 * optString gives "" for a missing key and turns numbers and booleans into their text, so
		 * none of these getters returns null.
		 */
		public String getAppname() { return mJson.optString("appname"); }
		public String getPackage_name() { return mJson.optString("package_name"); }
		public String getAuthor() { return mJson.optString("author"); }
		public String getIcon_addr() { return mJson.optString("icon_addr"); }
		public String getApp_versioncode() { return mJson.optString("app_versioncode"); }
		public String getStar_level() { return mJson.optString("star_level"); }
		public String getApp_publishdate() { return mJson.optString("app_publishdate"); }
		public String getDownloadrate() { return mJson.optString("downloadrate"); }
		public String getIspay() { return mJson.optString("ispay"); }
		public String getApp_price() { return mJson.optString("app_price"); }
		public String getApp_size() { return mJson.optString("app_size"); }
		public String getApp_abstract() { return mJson.optString("app_abstract"); }
		public String getApp_version() { return mJson.optString("app_version"); }
		public String getComment_count() { return mJson.optString("comment_count"); }

		/** Throws when the object has no "snapList" array. */
		public ArrayList<Snapshot> getSnapList() throws JSONException {
			JSONArray snaps = mJson.getJSONArray("snapList");
			ArrayList<Snapshot> list = new ArrayList<Snapshot>();
			for (int i = 0; i < snaps.length(); i++) {
				// An entry without "appimg_path" gives a Snapshot whose path is null. An entry
				// that isn't an object throws JSONException.
				list.add(new Snapshot(snaps.getJSONObject(i).optString("appimg_path", null)));
			}
			return list;
		}
	}

	public static final class Snapshot {
		private final String mPath;

		Snapshot(String path) {
			mPath = path;
		}

		public String getAppimg_path() {
			return mPath;
		}
	}
}
