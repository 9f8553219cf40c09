/*
 * Holds one shared instance that init creates, and init also sets up DbHelper. The inner Database
 * turns DownloadInfo objects into DbItem rows and back through DbHelper's AppDao. Result and
 * cancel calls write to the database first and then run taskDone, so a callback that reads the row
 * sees the new status, or no row after a cancel.
 */
package com.lenovo.FileBrowser.netDownload;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The transfers of AppDownloadService, kept in transmit.db (DbHelper), and the callbacks told when
 * one ends: a result or a cancel sends EVENT_TASK_DONE with its path.
 */
public class DownloadManager {
	public static final int EVENT_TASK_DONE = 4098;
	private static DownloadManager sInstance;
	private final Database mDatabase = new Database();
	/**
	 * Copy-on-write, so taskDone walks a snapshot and a callback may register or unregister while
	 * being notified.
	 */
	private final List<ServiceCallback> mCallbacks = new CopyOnWriteArrayList<ServiceCallback>();

	/**
	 * Calling init again replaces the instance and drops every callback registered on the old one.
	 */
	public static synchronized void init(Context context) {
		DbHelper.init(context);
		sInstance = new DownloadManager();
	}

	/** null until init ran. */
	public static synchronized DownloadManager getInstance() {
		return sInstance;
	}

	public Database getDatabase() {
		return mDatabase;
	}

	public void registerCallback(ServiceCallback callback) {
		mCallbacks.add(callback);
	}

	public void unregisterCallback(ServiceCallback callback) {
		mCallbacks.remove(callback);
	}

	private void taskDone(String path) {
		for (ServiceCallback callback : mCallbacks) {
			// Only callbacks that say they handle EVENT_TASK_DONE receive it.
			if (callback.handlesEvent(EVENT_TASK_DONE)) {
				callback.onEvent(EVENT_TASK_DONE, path);
			}
		}
	}

	public class Database {
		private AppDao dao() {
			// Looked up on each call rather than stored in a field.
			return DbHelper.getInstance().getAppDao();
		}

		public void insert(DownloadInfo info) {
			DbItem item = new DbItem();
			item.filePath = info.path;
			item.url = info.remotePath;
			item.status = info.status;
			// The cut flag is stored as type 1, the value AppDao.isUploadFileToBeCut checks.
			item.type = info.cut ? 1 : 0;
			// For an upload the file name comes from the local part of the joined path, so a local
			// file /sdcard/a.jpg gives "a.jpg".
			String local = DownloadInfo.isUploadPath(info.path) ? DownloadInfo.toLocalPath(info.path) : info.path;
			item.fileName = new File(local).getName();
			dao().insertItem(item);
		}

		public DownloadInfo query(String path) {
			DbItem item = dao().getItemByFilePath(path);
			if (item == null) {
				return null;
			}
			DownloadInfo info = new DownloadInfo();
			info.path = item.filePath;
			info.remotePath = item.url;
			info.status = item.status;
			info.cut = item.type == 1;
			return info;
		}

		public void updateStatus(String path, int status) {
			dao().updateItemStatus(path, status);
		}

		public void updateDownloadProgress(String path, int progress, long size) {
			dao().updateDownloadItemProgress(path, progress, size);
		}

		public void updateUploadProgress(String path, int progress, long size) {
			dao().updateUploadItemProgress(path, progress, size);
		}

		public void updateDownloadResult(String path, int status) {
			dao().updateDownloadItemStatus(path, status);
			taskDone(path);
		}

		public void updateUploadResult(String path, int status) {
			dao().updateUploadItemStatus(path, status);
			taskDone(path);
		}

		public void cancelDownload(String path) {
			dao().removeDownloadItemByFilePath(path);
			taskDone(path);
		}

		public void cancelUpload(String path) {
			dao().removeUploadItemByFilePath(path);
			taskDone(path);
		}

		public void deleteTask(String path) {
			// Removes the row, and AppDao sends 4098, but taskDone is not called here, so
			// registered callbacks are not told.
			dao().removeItemByFilePath(path);
		}

		public boolean isCut(String path) {
			return dao().isUploadFileToBeCut(path);
		}

		public boolean containsFolder(String folder) {
			return dao().isCutItemExist(folder);
		}

		public void deleteFolder(String folder) {
			dao().removeCutItemByFilePath(folder);
		}
	}
}
