package com.lenovo.FileBrowser.netDownload;

/**
 * Told of DownloadManager's events; 4098 (DownloadManager.EVENT_TASK_DONE) carries the path of a
 * transfer that ended.
 */
public interface ServiceCallback {
	boolean handlesEvent(int eventCode);

	void onEvent(int event, Object data);
}
