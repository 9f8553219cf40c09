/*
 * Defines the operations every network-drive account must provide: login state, browsing a current
 * directory, listing, creating, renaming, moving, deleting files, space information, and
 * single-file download and upload that report through a progress listener. Methods that take a
 * List and return void hand back results by filling the caller's list.
 */
package com.lenovo.FileBrowser.netDisk;

import android.os.Handler;

import com.lenovo.FileBrowser.netDownload.DbItem;
import com.lenovo.FileBrowser.netDownload.NetworkDriveService;
import com.lenovo.common.util.ListItem;

import java.util.List;

public abstract class INetDriverAccount {
	public abstract NetFileListItem getCurrentDirInfo();

	public abstract boolean isLogin();
	public abstract boolean logOut();
	public abstract boolean login();
	public abstract boolean rename(String selOneFilePath, String inputStr);
	/**
	 * Results go into the NetSpaceInfo object the caller passes in, since there is no return
	 * value.
	 */
	public abstract void getSpaceInfo(NetSpaceInfo spaceInfo);
	public abstract void getFileList(List<NetFileListItem> items, String giveDir);
	
	
	/**
	 * resetCurrentDir, isRootDir and getCurrentDir read or change a current-directory state that
	 * each implementation keeps.
	 */
	public abstract void    resetCurrentDir();
	public abstract boolean isRootDir();
	public abstract String  getCurrentDir();
	public abstract void    delete(String pathName);
	public abstract void    delete(List<ListItem> listItems);
	public abstract boolean mkdir(String filePath, String newName);
	/**
	 * Returns an int status from the implementation, while progress goes to the listener.
	 */
	public abstract int download(String giveItemPath, String mToPath, NetworkDriveService.DownloadProgessListener progessListener);
	public abstract int upload(String selOneFilePath, String giveDirPath, NetworkDriveService.DownloadProgessListener progessListener);
	public abstract String  getUserName();
	public abstract boolean cut(String targetSrc, String targetDst);
	public abstract void    getFileListForDownload(List<ListItem> listItems, String usrName, Handler progessHandler);
	public abstract void    getFileListForUpload(List<ListItem> listItems, String targetSrc, boolean bIsRootDir, Handler progessHandler);
	/**
	 * These no-argument overloads return DbItem records; the overloads above fill ListItem lists
	 * and report through a Handler.
	 */
	public abstract List<DbItem>        getFileListForDownload();
	public abstract List<DbItem>        getFileListForUpload();

}
