/*
 * Reference-counted broadcast receiver that listens for media mount and unmount events and
 * forwards them to registered MountListener objects. On each event it refreshes the shared
 * MountPointManager's native, external and OTG paths, then passes the native and external paths,
 * with the intent, to each listener. registerMountReceiver creates and registers the single
 * instance on the application context. freeCache unregisters it and releases its MountPointManager
 * reference when the last user is gone.
 */
package com.lenovo.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Iterator;

public class MountReceiver extends BroadcastReceiver {
    private static final String TAG = "MountReceiver";
    private MountPointManager mMountPointManager = null;
    private static int resSize = 0;
    public static MountReceiver mMountReceiver = null;

    private final ArrayList<MountListener> mMountListenerList = new ArrayList<MountListener>();

    /**
     * Takes one MountPointManager reference; free releases that same single reference.
     */
    private MountReceiver(Context context) {
        init(context);
    }

    private void free(Context context) {
        if (mMountPointManager != null) {
            MountPointManager.freeCache(context);
        }
    }

    public void init(Context context) {
        mMountPointManager = MountPointManager.getInstance(context);
    }

    public void registerMountListener(MountListener listener) {
        mMountListenerList.add(listener);
    }

    public void unregisterMountListener(MountListener listener) {
        mMountListenerList.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Util.initMountPoint runs before the three refreshes, which read the FileGlobal root
        // paths and Util.getEmmcPath. The OTG list is refreshed in the manager but not handed to
        // listeners.
        Util.initMountPoint(context);

        String nativePath = mMountPointManager.initNativeSdCardPath(context);
        String externelPath = mMountPointManager
                .initExternelSdCardPath(context);
        mMountPointManager.initOtgMountPath(context);

        Iterator<MountListener> it = mMountListenerList.iterator();
        while (it.hasNext()) {
            MountListener listener = (MountListener) it.next();
            LogUtils.d("FileBrowser", "MountReceiver onMountStateChangeReceiver");
            listener.onMountStateChangeReceiver(nativePath, externelPath, intent);
        }
    }

    /**
     * The count rises on every call, even when the existing receiver is returned. Registering on
     * the application context keeps the registration independent of the calling component. The
     * "file" data scheme is needed because media intents carry a file URI, and a filter with no
     * scheme matches only intents without data.
     */
    public static synchronized MountReceiver registerMountReceiver(
            Context context) {
        ++resSize;
        if (mMountReceiver != null) {
            return mMountReceiver;
        }

        mMountReceiver = new MountReceiver(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addDataScheme("file");
        context.getApplicationContext().registerReceiver(mMountReceiver,
                intentFilter);

        return mMountReceiver;
    }

    /**
     * Each registerMountReceiver call needs one matching call here. At zero the receiver is
     * unregistered and dropped, so the next registration creates a new one.
     */
    public static synchronized void freeCache(Context context) {
        --resSize;

        if (resSize == 0) {
            if (mMountReceiver != null) {
                context.getApplicationContext().unregisterReceiver(
                        mMountReceiver);
                mMountReceiver.free(context);
                mMountReceiver = null;
            }
        }
    }

    public interface MountListener {
        void onMountStateChangeReceiver(String nativePath,
                String externelPath, Intent intent);
    }
}
