package com.lenovo.online.app.ams;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Session with the app store: init registers this client once, execute sends a request on its own
 * thread. Callbacks get the HTTP status (-1 when the store can't be reached) and the body on 200.
 */
public class AmsSession5 {
	private static final String TAG = "AmsSession5";

	/** Base address of the store, ending in "/". */
	public static String sAmsRequestHost = System.getProperty("ams.server") + "/";

	public interface AmsCallback {
		void onResult(AmsRequest request, int code, byte[] data);
	}

	/** Reports 200 at once when registered; otherwise registers first and reports that result. */
	public static void init(Context context, final AmsCallback callback, int width, int height) {
		if (RegisterClient5.RegisterClient5Response.getPa() != null) {
			callback.onResult(null, 200, null);
			return;
		}
		execute(context, new RegisterClient5(), new AmsCallback() {
			public void onResult(AmsRequest request, int code, byte[] data) {
				if (code == 200 && data != null) {
					new RegisterClient5.RegisterClient5Response().parseFrom(data);
				}
				callback.onResult(request, code, data);
			}
		});
	}

	public static void execute(Context context, final AmsRequest request, final AmsCallback callback) {
		new Thread() {
			public void run() {
				int code = -1;
				byte[] data = null;
				HttpURLConnection conn = null;
				InputStream in = null;
				try {
					conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
					code = conn.getResponseCode();
					if (code == 200) {
						in = conn.getInputStream();
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0; ) {
							out.write(buf, 0, n);
						}
						in.close();
						data = out.toByteArray();
					}
				} catch (Exception e) {
					code = -1;
					data = null;
					Log.i(TAG, "execute " + request.getUrl() + ": " + e);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (Exception e) {
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
				callback.onResult(request, code, data);
			}
		}.start();
	}
}
