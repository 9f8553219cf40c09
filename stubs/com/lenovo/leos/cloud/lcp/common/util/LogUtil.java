// Stand-in for the maker's cloud SDK: its log, written to the Android log.
package com.lenovo.leos.cloud.lcp.common.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "LCP";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void w(Throwable t) {
        Log.w(TAG, t);
    }
}
