/*
 * Runs downloads for the online screens on plain threads and tracks them in three collections
 * guarded by the service's own monitor: mDownloading holds each running key's id, mProgress its
 * percent text, and mInstalling the keys handed to the installer. Clients bind, call
 * StartAppDownLoad or StartPicDownLoad, and poll getUpdateInfo or getDownloadingReference while
 * the thread writes progress. When a thread ends it drops its key from the first two maps and
 * broadcasts the result text; a later package-added broadcast drops the key from mInstalling and
 * is relayed to the screens.
 */
package com.lenovo.online.app;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.FileStr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Downloads online apps and pictures into the storage's Download folder, one thread each. While a
 * download runs its key (package name or picture name) reports progress as "NN%"; at the end it
 * broadcasts msg_online_update_text with the button's next text. A downloaded APK is handed to
 * the system installer, and its package counts as installing until the system reports it added,
 * which is passed on as set_app_state_change.
 */
public class onlineDownloadService extends Service {
    /**
     * Handed out by onBind, so a bound client calls the service's public methods directly.
     */
    private final MyBinder mBinder = new MyBinder();
    /**
     * Running downloads by key, valued by an id from mNextReference; a key stays here from
     * startDownLoad until its thread ends, which is what refuses a second download of the same
     * key.
     */
    private final Map<String, Long> mDownloading = new LinkedHashMap<String, Long>();
    /**
     * Percent text per running key, rewritten by the download thread after every chunk; insertion
     * order keeps getUpdateInfo in start order.
     */
    private final Map<String, String> mProgress = new LinkedHashMap<String, String>();
    /**
     * Keys whose APK was passed to the installer and not yet reported as added.
     */
    private final Set<String> mInstalling = new HashSet<String>();
    /**
     * Starts at 1, so no id handed out equals the -1 that getDownloadingReference returns for
     * none.
     */
    private long mNextReference = 1;
    private final BroadcastReceiver mPackageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For a package: URI the scheme-specific part is the package name, so it removes an
            // entry only when the download used that package name as its key.
            String pkg = intent.getData().getSchemeSpecificPart();
            // The same monitor as the synchronized methods, because the download threads also
            // write mInstalling.
            synchronized (onlineDownloadService.this) {
                mInstalling.remove(pkg);
            }
            // Relayed for every added package, whether or not this service downloaded it.
            sendBroadcast(new Intent(OnlineUtils.HANDLER_SET_APP_STATE_CHANGE).putExtra(OnlineUtils.EXTRA_KEYNAME, pkg));
        }
    };

    public class MyBinder extends Binder {
        public onlineDownloadService getService() {
            return onlineDownloadService.this;
        }
    }

    /** Progress of one running download: its key and the text for its button. */
    public static class updateInfo {
        public String key;
        public String value;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry package: data, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        registerReceiver(mPackageReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mPackageReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /** Downloads an app as <key>.apk and installs it. */
    public void StartAppDownLoad(String url, String name, OnlineUtils.fileType type, String key) {
        // Example: key com.example.app is saved as Download/com.example.app.apk.
        startDownLoad(url, key + ".apk", type, key);
    }

    /** Downloads a picture under the last part of its address; false when that key is already downloading. */
    public boolean StartPicDownLoad(String url, String name, OnlineUtils.fileType type, String key, boolean bSetWallpaper) {
        // Example: an address ending in /pics/a.jpg gives Download/a.jpg; with no slash
        // lastIndexOf is -1 and the whole string is used.
        return startDownLoad(url, url.substring(url.lastIndexOf('/') + 1), type, key);
    }

    /**
     * True from the end of an app download until the system reports that package added; the image
     * path never adds a key.
     */
    public synchronized boolean bIsInstalling(String key) {
        return mInstalling.contains(key);
    }

    /** The id of the key's running download, or -1. */
    public synchronized long getDownloadingReference(String key) {
        Long reference = mDownloading.get(key);
        // Also -1 once a download has ended, since its thread removes the key.
        return reference == null ? -1 : reference;
    }

    /**
     * Copies the entries under the lock, so callers can walk the result while threads keep writing
     * mProgress.
     */
    public synchronized List<updateInfo> getUpdateInfo() {
        List<updateInfo> list = new ArrayList<updateInfo>();
        for (Map.Entry<String, String> entry : mProgress.entrySet()) {
            updateInfo info = new updateInfo();
            info.key = entry.getKey();
            info.value = entry.getValue();
            list.add(info);
        }
        return list;
    }

    /**
     * Synchronized so the containsKey check and the puts act as one step: two calls with the same
     * key cannot both start a thread.
     */
    private synchronized boolean startDownLoad(final String url, String fileName, final OnlineUtils.fileType type,
            final String key) {
        if (mDownloading.containsKey(key)) {
            return false;
        }
        // Registered before the thread starts, so a repeat call during the download returns false.
        mDownloading.put(key, mNextReference++);
        // Seeded so getUpdateInfo lists the key at once, before any bytes arrive.
        mProgress.put(key, "0%");
        // Always the Download folder of the primary external storage; FileOutputStream overwrites
        // a file already there with the same name.
        final File file = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/" + fileName);
        new Thread() {
            public void run() {
                // Starts as the failure text and is replaced only after the copy completes, so any
                // exception leaves it in place.
                String result = getString(R.string.File_Fail) + " " + getString(R.string.File_Download);
                try {
                    URLConnection conn = new URL(url).openConnection();
                    // getContentLength gives -1 when the server sends no length, which the
                    // progress line turns into 0%.
                    long size = conn.getContentLength();
                    // If the folder cannot be made, FileOutputStream throws and the catch deletes
                    // the file.
                    file.getParentFile().mkdirs();
                    InputStream in = conn.getInputStream();
                    try {
                        OutputStream out = new FileOutputStream(file);
                        try {
                            byte[] buf = new byte[8192];
                            long done = 0;
                            // Copies in 8 KB chunks until read returns -1 at the end of the
                            // stream.
                            for (int n; (n = in.read(buf)) > 0; ) {
                                out.write(buf, 0, n);
                                done += n;
                                synchronized (onlineDownloadService.this) {
                                    // Example: 3,000,000 of 12,000,000 bytes gives
                                    // 3000000*100/12000000 = 25%; the product is a long, so large
                                    // files do not overflow it.
                                    mProgress.put(key, (size > 0 ? done * 100 / size : 0) + "%");
                                }
                            }
                        } finally {
                            // Closed in finally, so the file and the connection are released on
                            // failure as well.
                            out.close();
                        }
                    } finally {
                        in.close();
                    }
                    result = getString(R.string.File_Download);
                    // Every type other than FT_IMAGE is treated as an app and handed to the
                    // installer.
                    if (type != OnlineUtils.fileType.FT_IMAGE) {
                        synchronized (onlineDownloadService.this) {
                            // Marked before the installer starts, so bIsInstalling is already true
                            // when the result broadcast reaches the screens.
                            mInstalling.add(key);
                        }
                        result = getString(R.string.File_Installing);
                        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service,
                        // which has no task of its own.
                        startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), FileStr.MIMETYPE_APK)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                } catch (Exception e) {
                    // Removes a partial file, so a failed download leaves nothing in the folder.
                    file.delete();
                }
                synchronized (onlineDownloadService.this) {
                    // Cleared on success and failure alike, which frees the key for a new
                    // download.
                    mDownloading.remove(key);
                    mProgress.remove(key);
                }
                // Sent after the maps are cleared, so a receiver that queries the service already
                // sees the download as finished.
                sendBroadcast(new Intent(OnlineUtils.MSG_ONLINE_UPDATE_TEXT).putExtra(OnlineUtils.EXTRA_KEYNAME, key)
                        .putExtra(OnlineUtils.EXTRA_VALUE, result));
            }
        }.start();
        // True only means the thread was started, not that the download will succeed.
        return true;
    }
}
