/*
 * Each public operation picks a table, either from the path through table() or fixed by the method
 * name. It then runs one query or write on the database taken from DbHelper, and writes to the two
 * transfer tables then call notifyUpdate. Lookups go through exists(), which only checks whether a
 * first row is there. A third table, TABLE_UPLOAD_CUT, holds folder names for cut uploads; its
 * writes send no notification.
 */
package com.lenovo.FileBrowser.netDownload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads and writes the transfer rows of transmit.db. A path holding the upload separator
 * (source&dest) belongs to the upload table, any other to the download table. Each change is
 * announced through DbHelper: 4097 for a new row, 4098 with the path when a task's status changes
 * or its row goes, 4103 for progress and cleared tables.
 */
public class AppDao {
	/**
	 * Matches rows by file path, with the path bound as the single argument.
	 */
	private static final String WHERE_PATH = DbItem.FILEPATH + "=?";
	/**
	 * Rows with status 2 or 3. Used both to test whether any history exists and to delete it.
	 */
	private static final String WHERE_DONE = DbItem.STATUS + " IN (2,3)";
	private static final String COLUMN_FOLDER = "folder";

	private DbHelper mHelper;
	private SQLiteDatabase mDb;

	public AppDao(DbHelper helper, Context context) {
		mHelper = helper;
		// The database is fetched once here and reused for every query and write.
		mDb = helper.getDatabase();
	}

	/**
	 * A path carrying the upload separator goes to TABLE_UPLOAD_INFO; a plain local path goes to
	 * TABLE_DOWNLOAD_INFO.
	 */
	private static String table(String filePath) {
		return DbItem.isUploadItem(filePath) ? DbHelper.TABLE_UPLOAD_INFO : DbHelper.TABLE_DOWNLOAD_INFO;
	}

	public Cursor getDownloadCursor() {
		// Newest rows first, by descending id.
		return mDb.query(DbHelper.TABLE_DOWNLOAD_INFO, null, null, null, null, null, DbItem._ID + " DESC");
	}

	public Cursor getUploadCursor() {
		return mDb.query(DbHelper.TABLE_UPLOAD_INFO, null, null, null, null, null, DbItem._ID + " DESC");
	}

	/**
	 * Reads each column by name from the cursor's current row. getColumnIndexOrThrow throws
	 * IllegalArgumentException for a missing column, so the cursor needs all columns, as the
	 * full-row queries here return.
	 */
	public DbItem getItemFromCursor(Cursor c) {
		DbItem item = new DbItem();
		item.id = c.getInt(c.getColumnIndexOrThrow(DbItem._ID));
		item.url = c.getString(c.getColumnIndexOrThrow(DbItem.URL));
		item.fileName = c.getString(c.getColumnIndexOrThrow(DbItem.FILENAME));
		item.filePath = c.getString(c.getColumnIndexOrThrow(DbItem.FILEPATH));
		item.fileSize = c.getLong(c.getColumnIndexOrThrow(DbItem.FILESIZE));
		item.doneSize = c.getInt(c.getColumnIndexOrThrow(DbItem.DONE_SIZE));
		item.progress = c.getInt(c.getColumnIndexOrThrow(DbItem.PROGRESS));
		item.status = c.getInt(c.getColumnIndexOrThrow(DbItem.STATUS));
		item.startTime = c.getLong(c.getColumnIndexOrThrow(DbItem.TIME_START));
		item.endTime = c.getLong(c.getColumnIndexOrThrow(DbItem.TIME_END));
		item.type = c.getInt(c.getColumnIndexOrThrow(DbItem.TYPE));
		return item;
	}

	public DbItem getItemByFilePath(String filePath) {
		Cursor c = mDb.query(table(filePath), null, WHERE_PATH, new String[] {filePath}, null, null, null);
		try {
			// Only the first matching row is read; null when the path has no row. The finally
			// block closes the cursor even if reading throws.
			return c.moveToFirst() ? getItemFromCursor(c) : null;
		} finally {
			c.close();
		}
	}

	private boolean exists(String table, String where, String value) {
		// A null value passes no selection arguments, for where clauses without a placeholder such
		// as WHERE_DONE.
		Cursor c = mDb.query(table, new String[] {DbItem._ID}, where, value == null ? null : new String[] {value}, null, null, null);
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	public boolean isItemExist(String filePath) {
		return exists(table(filePath), WHERE_PATH, filePath);
	}

	public boolean isDownloadItemExist(String filePath) {
		return exists(DbHelper.TABLE_DOWNLOAD_INFO, WHERE_PATH, filePath);
	}

	public boolean isUploadItemExist(String filePath) {
		return exists(DbHelper.TABLE_UPLOAD_INFO, WHERE_PATH, filePath);
	}

	/**
	 * A row for the same path is written over, so a retried task keeps one row.
	 */
	private void insert(String table, DbItem item) {
		ContentValues values = new ContentValues();
		values.put(DbItem.URL, item.url);
		values.put(DbItem.FILENAME, item.fileName);
		values.put(DbItem.FILEPATH, item.filePath);
		values.put(DbItem.FILESIZE, item.fileSize);
		values.put(DbItem.DONE_SIZE, item.doneSize);
		values.put(DbItem.PROGRESS, item.progress);
		values.put(DbItem.STATUS, item.status);
		// The start time is stamped when the row is written; the item's own startTime is not used.
		values.put(DbItem.TIME_START, System.currentTimeMillis());
		values.put(DbItem.TIME_END, item.endTime);
		values.put(DbItem.TYPE, item.type);
		// Update first and insert only when no row matched. Either way the 4097 notification
		// follows, so listeners see a retried task as new.
		if (mDb.update(table, values, WHERE_PATH, new String[] {item.filePath}) == 0) {
			mDb.insert(table, null, values);
		}
		mHelper.notifyUpdate(4097, item.filePath);
	}

	public void insertItem(DbItem item) {
		insert(table(item.filePath), item);
	}

	public void insertDownloadItem(DbItem item) {
		insert(DbHelper.TABLE_DOWNLOAD_INFO, item);
	}

	public void insertUploadItem(DbItem item) {
		insert(DbHelper.TABLE_UPLOAD_INFO, item);
	}

	private void updateStatus(String table, String filePath, int status) {
		ContentValues values = new ContentValues();
		values.put(DbItem.STATUS, status);
		// A path with no row changes nothing, but the 4098 notification is still sent.
		mDb.update(table, values, WHERE_PATH, new String[] {filePath});
		mHelper.notifyUpdate(4098, filePath);
	}

	public void updateItemStatus(String filePath, int status) {
		updateStatus(table(filePath), filePath, status);
	}

	public void updateDownloadItemStatus(String filePath, int status) {
		updateStatus(DbHelper.TABLE_DOWNLOAD_INFO, filePath, status);
	}

	public void updateUploadItemStatus(String filePath, int status) {
		updateStatus(DbHelper.TABLE_UPLOAD_INFO, filePath, status);
	}

	/**
	 * progress is the percentage done of size bytes.
	 */
	private void updateProgress(String table, String filePath, int progress, long size) {
		ContentValues values = new ContentValues();
		values.put(DbItem.PROGRESS, progress);
		values.put(DbItem.FILESIZE, size);
		// Done bytes are derived from the percentage: size 2,000,000 at progress 45 gives
		// 2,000,000 * 45 / 100 = 900,000. Multiplying first in long arithmetic keeps the whole
		// bytes.
		values.put(DbItem.DONE_SIZE, size * progress / 100);
		mDb.update(table, values, WHERE_PATH, new String[] {filePath});
		mHelper.notifyUpdate(4103, filePath);
	}

	public void updateDownloadItemProgress(String filePath, int progress, long size) {
		updateProgress(DbHelper.TABLE_DOWNLOAD_INFO, filePath, progress, size);
	}

	public void updateUploadItemProgress(String filePath, int progress, long size) {
		updateProgress(DbHelper.TABLE_UPLOAD_INFO, filePath, progress, size);
	}

	private void remove(String table, String filePath) {
		mDb.delete(table, WHERE_PATH, new String[] {filePath});
		// A removal sends the same code as a status change, so a listener reloads that path either
		// way.
		mHelper.notifyUpdate(4098, filePath);
	}

	public void removeItemByFilePath(String filePath) {
		remove(table(filePath), filePath);
	}

	public void removeDownloadItemByFilePath(String filePath) {
		remove(DbHelper.TABLE_DOWNLOAD_INFO, filePath);
	}

	public void removeUploadItemByFilePath(String filePath) {
		remove(DbHelper.TABLE_UPLOAD_INFO, filePath);
	}

	/**
	 * The history is the finished rows, done (3) or failed (2); running and waiting tasks stay.
	 */
	public boolean isDownloadTableClearable() {
		return exists(DbHelper.TABLE_DOWNLOAD_INFO, WHERE_DONE, null);
	}

	public boolean isUploadTableClearable() {
		return exists(DbHelper.TABLE_UPLOAD_INFO, WHERE_DONE, null);
	}

	private void clear(String table, String where) {
		// A null where deletes every row (deleteDownloadTable, deleteUploadTable). The
		// notification carries a null path because no single task is meant.
		mDb.delete(table, where, null);
		mHelper.notifyUpdate(4103, null);
	}

	public void removeAllDownloadItems() {
		clear(DbHelper.TABLE_DOWNLOAD_INFO, WHERE_DONE);
	}

	public void removeAllUploadItems() {
		clear(DbHelper.TABLE_UPLOAD_INFO, WHERE_DONE);
	}

	public void deleteDownloadTable() {
		clear(DbHelper.TABLE_DOWNLOAD_INFO, null);
	}

	public void deleteUploadTable() {
		clear(DbHelper.TABLE_UPLOAD_INFO, null);
	}

	/**
	 * An upload queued by a cut (type 1) removes its local file once it is up.
	 */
	public boolean isUploadFileToBeCut(String filePath) {
		DbItem item = getItemByFilePath(filePath);
		// A path with no row counts as not cut.
		return item != null && item.type == 1;
	}

	public void insertCutItem(String folder) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_FOLDER, folder);
		// A plain insert with no check, so the same folder can be stored more than once. The
		// delete below removes every copy.
		mDb.insert(DbHelper.TABLE_UPLOAD_CUT, null, values);
	}

	public boolean isCutItemExist(String folder) {
		return exists(DbHelper.TABLE_UPLOAD_CUT, COLUMN_FOLDER + "=?", folder);
	}

	public void removeCutItemByFilePath(String folder) {
		mDb.delete(DbHelper.TABLE_UPLOAD_CUT, COLUMN_FOLDER + "=?", new String[] {folder});
	}
}
