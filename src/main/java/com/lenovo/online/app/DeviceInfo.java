/*
 * Lazily created singleton that keeps the first context it is given and reads the default
 * display's size in pixels on each call.
 */
package com.lenovo.online.app;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class DeviceInfo {

    private static DeviceInfo mInstance;

    private Context mContext;

    private DeviceInfo() {

    }

    private DeviceInfo(Context context) {
        mContext = context;
    }

    /**
     * Later contexts are ignored once the instance exists.
     */
    public static DeviceInfo getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DeviceInfo(context);
        }
        return mInstance;
    }

    /**
     * Queried on every call rather than cached, so the value follows the display's current size.
     */
    public int getWidthPixels() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    public int getHeightPixels() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getHeight();

    }


}
