/*
 * Posts and cancels a service's notifications under ids the caller picks. The constructor sets up
 * the notification channel once, on Android 8 and later. After that, notify builds each
 * notification on that channel with the app icon, a title read from a string resource and a free
 * text, and cancel takes the notification with the same id away.
 */
package com.lenovo.common.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.lenovo.FileBrowser.R;

/**
 * Posts a service's notifications on the transfers channel.
 */
public class ServiceNotifier {
    private static final String CHANNEL = "transfers";
    private final Context mContext;
    private final NotificationManager mManager;

    public ServiceNotifier(Context context, Handler handler) {
        mContext = context;
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mManager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.netdisk_transmit_list), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void notify(int id, int titleId, String text) {
        // Before Android 8 the builder takes no channel id. A second notify with the same id
        // replaces the notification already shown.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(mContext, CHANNEL) : new Notification.Builder(mContext);
        mManager.notify(id, builder.setSmallIcon(R.drawable.icon)
                .setContentTitle(mContext.getString(titleId)).setContentText(text).build());
    }

    public void cancel(int id) {
        mManager.cancel(id);
    }
}
