/*
 * Listens for storage broadcasts and, when a volume whose path contains "otg" is mounted, opens
 * the app's main screen. It does nothing if a factory mode screen is on top or the app already has
 * a running task. onReceive filters the broadcast, and startFileBrowserActivity checks the running
 * tasks before launching.
 */
package com.lenovo.FileBrowser;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import com.lenovo.FileBrowser.activities.FileBrowserMain;
import com.lenovo.common.util.LogUtils;
import com.lenovo.common.util.Util;

import java.util.List;

public class ExternalStorageStateListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtils.d("FileBrowser", "ExternalStorageStateListener -- onReceive");
        String action = intent.getAction();
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            // The mounted volume comes from the "storage_volume" extra; other actions and a
            // missing volume are ignored.
            StorageVolume volume = (StorageVolume) intent
                    .getParcelableExtra("storage_volume");
            if (volume != null) {
                if (!Util.isFactoryModeInTop(context)) {
                    String volumePath = volume.getPath();
                    LogUtils.d("FileBrowser", "ExternalStorageStateListener --volumePath = "
                            + volumePath);
                    if (!TextUtils.isEmpty(volumePath) && volumePath.contains("otg")) {
                        startFileBrowserActivity(context);
                    }
                }
            }
        }
    }

    public void startFileBrowserActivity(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Looks at up to 100 running tasks; a task counts as the app's own if its top or base
        // activity belongs to the package.
        List<ActivityManager.RunningTaskInfo> activityList = activityManager.getRunningTasks(100);
        if (activityList != null) {
            boolean isAppRunning = false;
            final String MY_PKG_NAME = "com.lenovo.FileBrowser";
            for (ActivityManager.RunningTaskInfo task : activityList) {
                if (task.topActivity.getPackageName().equals(MY_PKG_NAME)
                        || task.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
                    isAppRunning = true;
                    break;
                }
            }

            if (!isAppRunning) {
                Intent i = new Intent(context, FileBrowserMain.class);
                // A receiver's context is not an activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }
    }


}
