// Stand-in for the feedback SDK's toasts.
package com.lenovo.feedback.util;

import android.content.Context;
import android.widget.Toast;

import com.lenovo.FileBrowser.R;

public class ToastUtil {
    public static void show(Context context, int text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showNoNetwork(Context context) {
        show(context, R.string.fb_no_network);
    }

    public static void showNetworkError(Context context) {
        show(context, R.string.fb_no_network);
    }
}
