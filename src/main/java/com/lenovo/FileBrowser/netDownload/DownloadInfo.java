package com.lenovo.FileBrowser.netDownload;

/**
 * One transfer of AppDownloadService. path is the local file of a download, or for an upload the
 * local file and the cloud folder joined as DbItem.encodeUploadPath does; cut uploads remove the
 * local file once it is up.
 */
public class DownloadInfo {
	public String path;
	public String remotePath;
	public int status;
	public boolean cut;

	public static boolean isUploadPath(String path) {
		return DbItem.isUploadItem(path);
	}

	public static String toLocalPath(String path) {
		return DbItem.decodeUploadPath(path);
	}
}
