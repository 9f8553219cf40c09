// Stand-in for the feedback SDK's device facts: the app filing feedback, system apps, the top screen.
package com.lenovo.feedback.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

public class DeviceUtil {
    public static String getCurrentPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isSystemApp(PackageInfo info) {
        return (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /** Class name of the top activity of the running task, or null. */
    public static String getTopActivity(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            return am.getRunningTasks(1).get(0).topActivity.getClassName();
        } catch (Exception e) {
            return null;
        }
    }
}
