// Stand-in for the maker's cloud SDK: its log, written to the Android log.
package com.lenovo.leos.cloud.lcp.common.util;

import android.util.Log;

public class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
