package com.lenovo.common.util;

import android.util.Log;

/**
 * Debug log wrapper used across the app.
 */
public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
