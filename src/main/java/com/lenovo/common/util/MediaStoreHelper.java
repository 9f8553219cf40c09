/*
 * Keeps the platform media database in step with file operations. Renamed files get a new _data
 * path and display name, and deleted files lose their rows. New or changed paths go either to
 * MediaScannerConnection or, for non-regular paths on non-Lenovo builds, to Util.notifyUpdates.
 * Completion is announced with the broadcast "FileBrowser_scanner_finished", sent either by the
 * shared scan listener or by a delayed fallback on mHandler. The shared listener cancels that
 * fallback, so a scan that never reports back still produces the broadcast.
 */
package com.lenovo.common.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper functions to update files in MediaProvider.
 */
public final class MediaStoreHelper {
    private final Context mContext;
    private Handler mHandler;
    /**
     * Shared completion listener. The scanner calls it once per scanned path, so a multi-path scan
     * broadcasts once per path, and the first call also removes any pending fallback.
     */
    private OnScanCompletedListener mOnScanCompletedListener = new OnScanCompletedListener() {

        @Override
        public void onScanCompleted(String path, Uri uri) {
            if (mHandler != null) {
                mHandler.removeCallbacks(runnable);
            }
            mContext.sendBroadcast(new Intent("FileBrowser_scanner_finished"));
            LogUtils.d("FileBrowser", "mOnScanCompletedListener out");
        }
    };
    /**
     * Fallback posted on mHandler. It sends the same broadcast as the listener, so callers get the
     * finish signal even when no completion arrives.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mContext != null) {
                mContext.sendBroadcast(new Intent("FileBrowser_scanner_finished"));
            }
        }
    };

    public MediaStoreHelper(Context context, Handler mHandler) {
        this.mContext = context;
        this.mHandler = mHandler;
    }

    /**
     * Rewrites the media row whose _data equals oldFilePath: _data becomes newFilePath, and
     * _display_name becomes its last path segment, so "/sdcard/a/new.jpg" gives "new.jpg". The
     * update goes to the MTP objects URI carrying the two query flags, and the new path is then
     * rescanned with no listener. Any exception from the update or the scan is logged and
     * swallowed, so callers get no failure signal.
     */
    public void updateInMediaStore(String newFilePath, String oldFilePath) {
        if (this.mContext != null
                && !TextUtils.isEmpty(newFilePath)
                && !TextUtils.isEmpty(newFilePath)) {
            ContentResolver mediaProvider = this.mContext.getContentResolver();
            Uri uri = MediaStore.Files.getMtpObjectsUri("external");
            uri = uri.buildUpon().appendQueryParameter("mtk_filemanager", "true").build();
            uri = uri.buildUpon().appendQueryParameter("need_update_media_values", "true").build();
            String where = "_data=?";
            String[] selectionArgs = new String[] {
                oldFilePath
            };
            ContentValues values = new ContentValues();
            values.put("_data", newFilePath);
            File newFile = new File(newFilePath);
            String fileName = newFile.getName();
            values.put("_display_name", fileName);
            String[] whereArgs = new String[] {
                oldFilePath
            };
            try {
                mediaProvider.update(uri, values, where, whereArgs);
                scanPathforMediaStore(newFilePath, null);
            } catch (Exception e) {
                Log.e("FileBrowser", "RemoteException in mediaProvider.update", e);
            }
        }
    }

    public void scanPathforMediaStore(String path) {
        if ((this.mContext != null) && (!TextUtils.isEmpty(path))) {
            String[] picturePaths = new String[1];
            picturePaths[0] = path;
            int time = 3000;
            // On a non-Lenovo build, a path that is not a regular file (a directory, or a path
            // that no longer exists) goes to Util.notifyUpdates instead of the scanner.
            if ((!Util.isLenovoProduct()) && (!new File(path).isFile())) {
                Util.notifyUpdates(this.mContext, path);
            } else {
                MediaScannerConnection.scanFile(this.mContext, picturePaths, null,
                        this.mOnScanCompletedListener);
            }
            // Armed on both branches. After a real scan the shared listener cancels it; after
            // notifyUpdates nothing does, so the broadcast arrives about 3 s later.
            setTimerForScanCompletedError(time);
        }
    }

    /**
     * Uses the same split as the one-path form, but the timer is armed only on the notifyUpdates
     * branch, for 1000 ms. A scanner run reports only to the caller's listener and produces no
     * broadcast from this class.
     */
    public void scanPathforMediaStore(String path,
            OnScanCompletedListener onscancompletedlistener) {
        if ((this.mContext != null) && (!TextUtils.isEmpty(path))) {
            String[] picturePaths = new String[1];
            picturePaths[0] = path;
            if ((!Util.isLenovoProduct()) && (!new File(path).isFile())) {
                Util.notifyUpdates(this.mContext, path);
                setTimerForScanCompletedError(1000);
            } else {
                MediaScannerConnection.scanFile(this.mContext, picturePaths, null,
                        onscancompletedlistener);
            }
        }
    }

    public void scanPathforMediaStore(List<String> listFilePath) {
        // Calling isEmpty requires a non-null list. Every path goes to the scanner regardless of
        // type, with the shared listener and no fallback timer.
        if (!(this.mContext == null) && !listFilePath.isEmpty() && listFilePath.size() > 0) {
            String[] files = new String[listFilePath.size()];
            listFilePath.toArray(files);
            MediaScannerConnection.scanFile(this.mContext, files, null,
                    this.mOnScanCompletedListener);
        }
    }

    public void scanPathforMediaStore(List<String> listFilePath,
            OnScanCompletedListener onscancompletedlistener) {
        if (!(mContext == null) && !listFilePath.isEmpty()) {
            String[] mFiles = new String[listFilePath.size()];
            listFilePath.toArray(mFiles);
            // A 3000 ms fallback is armed on both branches. Here the caller's listener does not
            // cancel it, so it fires anyway. On the other branch the caller's listener hears only
            // the regular files.
            if (Util.isLenovoProduct()) {
                MediaScannerConnection.scanFile(mContext, mFiles, null, onscancompletedlistener);
                setTimerForScanCompletedError(3000);
            } else {
                scanPathforMediaStoreEx(listFilePath, onscancompletedlistener);
                setTimerForScanCompletedError(3000);
            }
        }
    }

    private void scanPathforMediaStoreEx(List<String> listFilePath) {
        scanPathforMediaStoreEx(listFilePath, mOnScanCompletedListener);
    }

    /**
     * Splits paths by File.isFile. For ["/x/a.jpg" (an existing file), "/x/dir"], the directory
     * goes to Util.notifyUpdates and only "/x/a.jpg" goes to the scanner. Either call is skipped
     * when its group is empty.
     */
    private void scanPathforMediaStoreEx(List<String> listFilePath,
            OnScanCompletedListener listener) {
        List<String> listFile = new ArrayList<String>();
        List<String> listDir = new ArrayList<String>();
        for (int i = 0; i < listFilePath.size(); i++) {
            String filePath = listFilePath.get(i);
            File bFile = new File(filePath);
            if (bFile.isFile()) {
                listFile.add(filePath);
            } else {
                listDir.add(filePath);
            }
        }

        if (listDir.size() > 0) {
            String[] dirFilePaths = new String[listDir.size()];
            listDir.toArray(dirFilePaths);
            Util.notifyUpdates(mContext, dirFilePaths);
        }

        if (listFile.size() > 0) {
            String[] fileFilePathss = new String[listFile.size()];
            listFile.toArray(fileFilePathss);
            MediaScannerConnection.scanFile(mContext, fileFilePathss, null,
                    listener);
        }
    }

    /**
     * Removing before posting keeps at most one fallback pending, so repeated calls restart the
     * countdown instead of stacking broadcasts. With no handler, no fallback is armed.
     */
    private void setTimerForScanCompletedError(int time) {
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, time);
        }
    }

    public void deleteFileInMediaStore(List<String> listFilePath) {
        if ((listFilePath != null) && (listFilePath.size() > 0)) {
            Uri uri = MediaStore.Files.getContentUri("external");
            StringBuilder whereClause = new StringBuilder();
            whereClause.append("?");
            // Appends size-1 extra placeholders after the first. Three paths give "?,?,?" and the
            // clause "_data IN(?,?,?)", one placeholder per element of mFiles.
            for (int i = 0, len = listFilePath.size() - 1; i < len; i++) {
                whereClause.append(",?");
            }
            String where = "_data IN(" + whereClause.toString() + ")";
            try {
                if ((this.mContext != null) && (!listFilePath.isEmpty())) {
                    ContentResolver cr = this.mContext.getContentResolver();
                    String[] mFiles = new String[listFilePath.size()];
                    listFilePath.toArray(mFiles);
                    LogUtils.d("FileBrowser", "deleteFileInMediaStore,delete.");
                    // Failures are caught below and only printed, so the caller cannot tell
                    // whether any rows were removed.
                    cr.delete(uri, where, mFiles);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes rows whose _data equals filePath exactly. A null or empty path does nothing, and
     * exceptions are printed, not rethrown.
     */
    public void deleteFileInMediaStore(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            Uri uri = MediaStore.Files.getContentUri("external");
            String where = "_data=?";
            String[] whereArgs = { filePath };
            try {
                if (this.mContext != null) {
                    ContentResolver cr = this.mContext.getContentResolver();
                    cr.delete(uri, where, whereArgs);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
