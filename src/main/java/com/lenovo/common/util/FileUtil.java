package com.lenovo.common.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.provider.DocumentFile;

import com.lenovo.FileBrowser.FileBrowserProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File operations that also work on a removable card: where the plain java.io call fails, the
 * card is reached through the document tree the user granted (Android 5+, see
 * FileBrowserMain's "action_file_sd_root" handling) or, on KitKat, through the media store.
 */
public class FileUtil {

    public static boolean isKitkat() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
    }

    public static boolean isAndroid5() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * True when the folder holding path (or its nearest existing parent) can be written directly,
     * or when a writable document tree was granted for its volume.
     */
    public static boolean canWrite(String path, Context ctx) {
        File dir = new File(path);
        while (dir != null && !dir.isDirectory()) {
            dir = dir.getParentFile();
        }
        if (dir == null) {
            return false;
        }
        return dir.canWrite() || (isAndroid5() && getTreeUri(Util.getRootPath(ctx, dir.getAbsolutePath()), ctx) != null);
    }

    /**
     * Opens the file for appending to test it; a file that did not exist before is removed again.
     */
    public static boolean isWritable(File file) {
        boolean existed = file.exists();
        try {
            new FileOutputStream(file, true).close();
        } catch (IOException e) {
            return false;
        }
        boolean result = file.canWrite();
        if (!existed) {
            file.delete();
        }
        return result;
    }

    /** Creates the category folders the provider lists when they are missing; failures are ignored. */
    public static void checkCategoryExistence(Context ctx) {
        for (String path : FileBrowserProvider.initPath()) {
            try {
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            } catch (Exception ex) {
            }
        }
    }

    /** The granted tree whose volume holds root, or null. */
    private static Uri getTreeUri(String root, Context ctx) {
        if (root == null) {
            return null;
        }
        for (UriPermission p : ctx.getContentResolver().getPersistedUriPermissions()) {
            String volume = DocumentsContract.getTreeDocumentId(p.getUri()).split(":")[0];
            if (p.isWritePermission() && root.endsWith("/" + volume)) {
                return p.getUri();
            }
        }
        return null;
    }

    /**
     * Walks the granted tree down to file. Missing parent folders are made only when
     * createDirectories is set; a missing last entry is made as a folder or a file after
     * isDirectory. Null when the volume has no granted tree.
     */
    public static DocumentFile getDocumentFile(File file, boolean isDirectory,
            boolean createDirectories, Context ctx) {
        String path = file.getAbsolutePath();
        String root = Util.getRootPath(ctx, path);
        Uri treeUri = getTreeUri(root, ctx);
        if (treeUri == null) {
            return null;
        }
        DocumentFile doc = DocumentFile.fromTreeUri(ctx, treeUri);
        if (path.length() <= root.length() + 1) {
            return doc;
        }
        String[] parts = path.substring(root.length() + 1).split("/");
        for (int i = 0; i < parts.length && doc != null; i++) {
            DocumentFile next = doc.findFile(parts[i]);
            if (next == null) {
                boolean last = (i == parts.length - 1);
                if (!last && !createDirectories) {
                    return null;
                }
                next = (!last || isDirectory) ? doc.createDirectory(parts[i])
                        : doc.createFile("application/octet-stream", parts[i]);
            }
            doc = next;
        }
        return doc;
    }

    private static DocumentFile getExistingDocument(File file, Context ctx) {
        return (isAndroid5() && file.exists()) ? getDocumentFile(file, file.isDirectory(), false, ctx) : null;
    }

    /** Media store row of path (KitKat write access to a card), added when missing. */
    public static Uri getUriFromFile(String path, Context ctx) {
        ContentResolver resolver = ctx.getContentResolver();
        Uri files = MediaStore.Files.getContentUri("external");
        Cursor c = resolver.query(files, new String[] {MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[] {path}, null);
        try {
            if (c != null && c.moveToFirst()) {
                return ContentUris.withAppendedId(files, c.getLong(0));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        return resolver.insert(files, values);
    }

    public static boolean deleteFile(File file, Context ctx) {
        if (file.delete()) {
            return true;
        }
        DocumentFile doc = getExistingDocument(file, ctx);
        if (doc != null) {
            doc.delete();
        } else if (isKitkat() && file.exists()) {
            ctx.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[] {file.getAbsolutePath()});
        }
        return !file.exists();
    }

    /** Deletes the folder with everything in it. */
    public static boolean deleteFolder(File folder, Context ctx) {
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteFolder(child, ctx);
                } else {
                    deleteFile(child, ctx);
                }
            }
        }
        return deleteFile(folder, ctx);
    }

    public static boolean mkdir(File file, Context ctx) {
        if (file.exists()) {
            return file.isDirectory();
        }
        if (file.mkdirs()) {
            return true;
        }
        if (isAndroid5()) {
            DocumentFile doc = getDocumentFile(file, true, true, ctx);
            return doc != null && doc.isDirectory();
        }
        return false;
    }

    /**
     * Plain rename, else a rename in the granted tree; the tree can only rename within one
     * folder, so a move to another folder through it fails (callers then copy).
     */
    public static boolean renameFile(File src, File dest, Context ctx) {
        if (src.renameTo(dest)) {
            return true;
        }
        if (src.getParentFile() != null && src.getParentFile().equals(dest.getParentFile())) {
            DocumentFile doc = getExistingDocument(src, ctx);
            return doc != null && doc.renameTo(dest.getName());
        }
        return false;
    }

    public static boolean renameFolder(File src, File dest, Context ctx) {
        return renameFile(src, dest, ctx);
    }
}
