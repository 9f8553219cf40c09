package com.lenovo.online.app.ams;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the store where to download an app. The store answers with a download address only for
 * apps that are free or paid for; otherwise the answer carries the pay body and no address.
 */
public class GetAppDownLoadUrlRequest extends AppVersionRequest {
	public GetAppDownLoadUrlRequest(Context context) {
	}

	protected String getApi() {
		return "appdownaddress";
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
