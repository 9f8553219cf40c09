/*
 * Keeps safe box records, each a source path, a source name and a destination path, in one SQLite
 * table and serves them through a content provider under safebox_authority. The matcher maps item
 * to the whole table and item/<number> to one row. query accepts both forms, insert and delete
 * accept only the whole-table form, and update always throws. The helper is created in onCreate,
 * and each call opens the database through it. Inserts and deletes notify the request URI, while
 * query cursors watch the authority root.
 */
package com.lenovo.safebox;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.io.File;

public class SafeBoxProvider extends ContentProvider {
	public static final String AUTHORITY = "safebox_authority";
	public static final Uri AUTHORITY_URI = Uri.parse("content://"
			+ AUTHORITY);
	public static final String mPath = "item";
	public static final String mPathType = "itemType";
	
    static final String TABLE_BLESS_MSG = "table_safebox";
    MsgDatabaseHelper mOpenHelper;

	/**
	 * Used to handle content requests for Data rows.
	 */
	static final int data_msg                   = 1;
	static final int data_msg_id                = 2;
	
    public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, mPath);

	/**
	 * UriMatcher used to match against incoming requests.
	 */
	static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
	    URI_MATCHER.addURI(AUTHORITY, mPath, data_msg);
	    // # matches only a numeric segment: item/7 maps to data_msg_id, while item/abc matches
	    // nothing and query rejects it.
	    URI_MATCHER.addURI(AUTHORITY, mPath + "/#", data_msg_id);
	}
	
	public static class DataMsgItem{
        public static final String _ID = "_id";
	    public static final String DATA_PATH_SOURCE = "pathsrc";  
	    public static final String DATA_NAME_SOURCE = "namesrc";  
	    public static final String DATA_PATH_DEST   = "pathdest";  
	}

    static class MsgDatabaseHelper extends SQLiteOpenHelper {
        static final int DATABASE_VERSION = 1;
        static final String DATABASE_NAME = "safebox.db";
        public MsgDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        
        /**
         * getExternalFilesDir returns null when shared storage is unavailable, and new File(null,
         * name) then yields a bare relative path.
         */
        static String getFullDatabaseName(Context context){
        	File filesDir = context.getExternalFilesDir(null);
        	File databaseFile = new File(filesDir,DATABASE_NAME);
        	String mPath = databaseFile.getAbsolutePath();
            return mPath;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT keeps _id values from being reused after deletes, so a row URI built
            // from an old id never points at a newer row.
            db.execSQL("CREATE TABLE " + TABLE_BLESS_MSG + "(" + DataMsgItem._ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + DataMsgItem.DATA_PATH_SOURCE  + " TEXT,"
                    + DataMsgItem.DATA_NAME_SOURCE  + " TEXT,"
                    + DataMsgItem.DATA_PATH_DEST    + " TEXT"
                    + ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade from any version below 2 drops the table and rebuilds it empty,
            // discarding every stored record.
            if(oldVersion < 2){
                db.execSQL("DROP TABLE " + TABLE_BLESS_MSG );
                onCreate(db);
            }
        }

    };

	@Override
	public boolean onCreate() {
	    // Only the helper is created here; the database itself is opened by the first query,
	    // insert or delete.
	    if(mOpenHelper == null)
	        mOpenHelper = new MsgDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		if(db == null)
		    return null;
		
		// Generate the body of the query.
		int match = URI_MATCHER.match(uri);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        Cursor ret = null;
		
		switch (match) {
		    case data_msg:
		    case data_msg_id:	
		        qb.setTables(TABLE_BLESS_MSG);
                // Whole-table queries pass the caller's selection through unchanged; any failure
                // inside the query yields null instead of an exception.
                if ((match == data_msg)) {
                    try {
                        ret = qb.query(db, projection, selection, selectionArgs,
                                null, null, sortOrder, null);
                        if (ret != null) {
                            // Cursors register on the authority root, which covers descendant
                            // URIs, so the notifications that insert and delete send for item URIs
                            // reach them.
                            ret.setNotificationUri(getContext()
                                    .getContentResolver(), AUTHORITY_URI);
                        }
                    } catch (Exception e) {
                        ret = null;
                    } // catch
                }else if(match == data_msg_id){
                    try {
                        // The row id from the URI is ANDed onto the caller's filter: selection
                        // pathsrc=? with args [/a] on item/7 becomes (pathsrc=?) AND (_id=?) with
                        // args [/a, 7]. With no selection it is just _id=?.
                        selection = DatabaseUtils.concatenateWhere(selection, DataMsgItem._ID + "=?");
                        selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
                                new String[] {String.valueOf(ContentUris.parseId(uri))});
                        ret = qb.query(db, projection, selection, selectionArgs,
                                null, null, sortOrder, null);
                        if (ret != null) {
                            ret.setNotificationUri(getContext()
                                    .getContentResolver(), AUTHORITY_URI);
                        }
                    } catch (Exception e) {
                        ret = null;
                    } // catch
                }
                break;
            default:
                // Any URI outside the two patterns is rejected with an exception rather than a
                // null cursor.
                throw new UnsupportedOperationException("Unknown URL " + uri.toString());
		}
		return ret;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        if (db == null) {
            return null;
		}
		
		// Validate the requested uri
        Uri ret = null;
        long rowId = -1;
        switch (URI_MATCHER.match(uri)) {
            case data_msg:
                try {
                    // Passing _id as the null-column hack lets empty ContentValues still insert a
                    // row, with _id filled by AUTOINCREMENT; an exception leaves rowId at -1.
                    rowId = db.insert(TABLE_BLESS_MSG, DataMsgItem._ID, values);
                }catch (Exception e) {
                }
                if (rowId >=  0) {
                    ret = ContentUris.withAppendedId(uri, rowId);
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                break;
            default:
               throw new UnsupportedOperationException("Unknown insert URI " + uri);
        }
        return ret;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        if (db == null) {
            // Returns 0 when the database cannot be opened.
            return count;
        }
        // unmatched URIs report -1
        count = -1;
        String table = null;
        // Only the whole-table URI deletes; item/<number> falls through and returns -1. A null
        // selection deletes every row, and observers are notified only when at least one row was
        // removed.
        switch (URI_MATCHER.match(uri)) {
            case data_msg:
                table = TABLE_BLESS_MSG;
                count = db.delete(table, selection, selectionArgs);
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                break;
        }
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
	    // Records cannot be changed in place; this call always throws.
	    throw new UnsupportedOperationException("not implemented");
	}
}
