package com.lenovo.online.app.ams;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the store where to download an app. The store answers with a download address only for
 * apps that are free or paid for; otherwise the answer carries the pay body and no address.
 */
public class GetAppDownLoadUrlRequest implements AmsRequest {
	private String mPackageName;
	private String mVersionCode;

	public GetAppDownLoadUrlRequest(Context context) {
	}

	public void setData(String packageName, String versionCode) {
		mPackageName = packageName;
		mVersionCode = versionCode;
	}

	public String getUrl() {
		return AmsSession5.sAmsRequestHost + "ams/api/appdownaddress?pn=" + mPackageName + "&vc=" + mVersionCode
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

	/** Success means the answer holds a download address ("downurl"). */
	public static final class GetAppDownLoadUrlResponse implements AmsResponse {
		private JSONObject mJson = new JSONObject();

		public GetAppDownLoadUrlResponse(Context context) {
		}

		public boolean getIsSuccess() {
			return mJson.optString("downurl").length() > 0;
		}

		public String getDownLoadUrl() {
			return mJson.optString("downurl");
		}

		public String getAppSize() {
			return mJson.optString("size");
		}

		public String getPayBody() {
			return mJson.optString("paybody");
		}

		public void parseFrom(byte[] httpResponseData) {
			try {
				mJson = new JSONObject(new String(httpResponseData));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
