/*
 * Asks the system connectivity service for the active network and reports whether it is connected.
 */
package com.lenovo.FileBrowser.netDownload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	/**
	 * True when the device has a connected network.
	 */
	public static boolean isNetAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so null counts as
		// unavailable before isConnected is asked.
		return info != null && info.isConnected();
	}
}
