/*
 * Forwards to Util: the free space for a path, and a toast helper that takes a string resource.
 */
package com.lenovo.common.util;

import android.content.Context;

public class CommonUtil {
    public static long getAvailableSize(String path) {
        return Util.getAvailableSize(path);
    }

    public static class ToastHelper {
        public static void show(Context context, int resId) {
            Util.ToastFactory.getToast(context, resId);
        }
    }
}
