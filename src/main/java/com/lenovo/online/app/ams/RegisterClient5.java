package com.lenovo.online.app.ams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers this client with the store; the "pa" value it returns goes into later store requests.
 */
public class RegisterClient5 implements AmsRequest {

	public String getUrl() {
		return AmsSession5.sAmsRequestHost + "ams/api/register";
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

	public static final class RegisterClient5Response implements AmsResponse {
		private static String sPa;

		/** Null until a registration has succeeded. */
		public static String getPa() {
			return sPa;
		}

		public void parseFrom(byte[] httpResponseData) {
			try {
				sPa = new JSONObject(new String(httpResponseData)).getString("pa");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
