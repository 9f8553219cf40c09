/*
 * Plain integer status codes for transfer items, so values compare with == rather than through an
 * enum.
 */
package com.lenovo.FileBrowser.netDownload;

public class AppStatus {

	public static final int NORMAL = 0;
	public static final int RUNNING = 1;
	public static final int FAILED = 2;
	public static final int SUCCESS = 3;
    public static final int WAITING = 21;
    public static final int DOWNLOAD_PAUSE = 22;
	
}
