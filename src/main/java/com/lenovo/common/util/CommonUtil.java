package com.lenovo.common.util;

import android.content.Context;
import android.widget.Toast;

public class CommonUtil {
    public static long getAvailableSize(String path) {
        return Util.getAvailableSize(path);
    }

    public static class ToastHelper {
        public static void show(Context context, int resId) {
            Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
        }
    }
}
