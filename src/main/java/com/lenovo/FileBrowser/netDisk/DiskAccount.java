package com.lenovo.FileBrowser.netDisk;

import android.os.Handler;

import com.lenovo.FileBrowser.netDownload.AppDownloadService;
import com.lenovo.FileBrowser.netDownload.DownloadInfo;
import com.lenovo.common.util.FileItem;

import java.util.List;

/**
 * A cloud-disk account as AppDownloadService uses it. The prepare calls build the transfer lists
 * and tell the handler: 1 download list ready (obj: its total size, a Long), 3 upload list ready,
 * 2 and 4 network errors, 5 the file is already in the cloud. Each transfer reports through its
 * listener.
 */
public abstract class DiskAccount {
	public abstract void prepareTasks(List<FileItem> files, String uploadPath, Handler handler);

	public abstract void prepareTasksIn(List<FileItem> files, String downloadPath, String remoteRoot, Handler handler);

	public abstract List<DownloadInfo> getDownloadTasks();

	public abstract List<DownloadInfo> getUploadTasks();

	public abstract void download(String remotePath, String localPath, AppDownloadService.TaskListener listener);

	public abstract void upload(String remotePath, String localPath, AppDownloadService.TaskListener listener);
}
