package com.lenovo.ftp;

import android.content.Context;

/**
 * Where the FTP settings live: the private preferences file that holds "username", "password",
 * "directory" and "first_time_start_ftp", read with the application context set by FTPFragment.
 */
public class FtpSettings {
	private static Context sContext;

	private FtpSettings() {
	}

	public static Context getContext() {
		return sContext;
	}

	public static void setContext(Context context) {
		sContext = context;
	}

	public static String getSettingsName() {
		return "ftp_settings";
	}

	public static int getSettingsMode() {
		return Context.MODE_PRIVATE;
	}
}
