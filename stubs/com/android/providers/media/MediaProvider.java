// Stand-in for the platform's media provider (authority "media"), which Robolectric does not run: one files table that follows the files in the mounted volumes.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Serves MediaStore's Files, Images, Audio and Video collections and the MTP objects of a volume ("external" is all
 * of them). Before each query the table is brought up to the files in the mounted volumes (hidden names left out),
 * as the platform's provider sees the files written to its storage; insert, update and delete change the table.
 * Each change is announced on the collections' URIs.
 */
public class MediaProvider extends ContentProvider {
    private static final String[] KINDS = {"file", "images/media", "audio/media", "video/media", "object"};
    private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase db;

    static {
        for (int i = 0; i < KINDS.length; i++) {
            URIS.addURI("media", "*/" + KINDS[i], i);
            URIS.addURI("media", "*/" + KINDS[i] + "/#", i + KINDS.length);
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT UNIQUE, _display_name TEXT, title TEXT,"
                + " _size INTEGER, date_added INTEGER, date_modified INTEGER, mime_type TEXT, media_type INTEGER)");
        return true;
    }

    /** The rows a URI names (media_type 1, 2, 3 for images, audio, video), or null for a URI not served here. */
    private static String where(Uri uri) {
        int kind = URIS.match(uri);
        if (kind < 0) {
            return null;
        }
        int type = kind % KINDS.length;
        String where = type == 0 || type == 4 ? "1" : "media_type=" + type;
        return kind < KINDS.length ? where : where + " AND _id=" + ContentUris.parseId(uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String where = where(uri);
        if (where == null) {
            return null;
        }
        scan();
        // the selection goes into parentheses after the collection's own condition, as on the device
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("files");
        builder.appendWhere(where);
        return builder.query(db, projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (where(uri) == null) {
            return null;
        }
        ContentValues row = row(new File(values.getAsString("_data")));
        row.putAll(values);
        long id = db.insertWithOnConflict("files", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        changed();
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String where = where(uri);
        if (where == null) {
            return 0;
        }
        if (values.containsKey("_data")) {
            // a moved or renamed file: its other columns follow the new path
            ContentValues row = row(new File(values.getAsString("_data")));
            row.remove("date_added");
            row.putAll(values);
            values = row;
        }
        int count = db.updateWithOnConflict("files", values, DatabaseUtils.concatenateWhere(where, selection), args,
                SQLiteDatabase.CONFLICT_REPLACE);
        changed();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String where = where(uri);
        int count = where == null ? 0 : db.delete("files", DatabaseUtils.concatenateWhere(where, selection), args);
        changed();
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Adds the rows of new files, refreshes those of changed files and drops those of files that are gone. */
    private synchronized void scan() {
        Map<String, File> found = new HashMap<>();
        for (StorageVolume volume : getContext().getSystemService(StorageManager.class).getStorageVolumes()) {
            if (Environment.MEDIA_MOUNTED.equals(volume.getState()) && volume.getDirectory() != null) {
                walk(volume.getDirectory(), found);
            }
        }
        int changes = 0;
        db.beginTransaction();
        try (Cursor rows = db.query("files", new String[] {"_data", "date_modified", "_size"}, null, null, null, null,
                null)) {
            while (rows.moveToNext()) {
                String[] path = {rows.getString(0)};
                File file = found.remove(path[0]);
                if (file == null) {
                    changes += db.delete("files", "_data=?", path);
                } else if (file.lastModified() / 1000 != rows.getLong(1) || file.length() != rows.getLong(2)) {
                    ContentValues row = row(file);
                    row.remove("date_added");
                    changes += db.update("files", row, "_data=?", path);
                }
            }
            for (File file : found.values()) {
                db.insert("files", null, row(file));
                changes++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (changes > 0) {
            changed();
        }
    }

    private static void walk(File folder, Map<String, File> found) {
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (!file.getName().startsWith(".")) {
                found.put(file.getPath(), file);
                if (file.isDirectory()) {
                    walk(file, found);
                }
            }
        }
    }

    private static ContentValues row(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String mime = file.isDirectory() || dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("_display_name", name);
        row.put("title", dot > 0 ? name.substring(0, dot) : name);
        row.put("_size", file.length());
        row.put("date_added", System.currentTimeMillis() / 1000);
        row.put("date_modified", file.lastModified() / 1000);
        row.put("mime_type", mime);
        row.put("media_type", mime == null ? 0 : Arrays.asList("image", "audio", "video").indexOf(mime.split("/")[0]) + 1);
        return row;
    }

    private void changed() {
        for (String kind : KINDS) {
            getContext().getContentResolver().notifyChange(Uri.parse("content://media/external/" + kind), null);
        }
    }
}
