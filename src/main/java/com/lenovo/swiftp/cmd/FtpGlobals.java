/*
 * Holds process-wide static state for the FTP server: the root directory that file commands are
 * confined to, the proxy connector, the last error text, the Android context and the current
 * username. It also holds fixed tables that map storage roots and file categories to paths and
 * display names. Callers read and replace these values through the static getters and setters.
 */
package com.lenovo.swiftp.cmd;

import android.content.Context;

import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.MediaStoreHelper;

import java.io.File;

// Global variables
public class FtpGlobals {
    public static MediaStoreHelper mMediaStoreHelper = null;
    
    // The root directory of the ftp server
    public static String ftpRootDir = "/";
    /**
     * Copied from ftpRootDir when the class loads, so later assignments to ftpRootDir do not
     * change it; only setChrootDir does.
     */
    private static File chrootDir = new File(ftpRootDir);
    public static String categoryErrString = "550 Recent files,Apps,Pics,Docs,Music,Videos,Zips can not copy file\r\n";
    /**
     * Parallel to chrootDirExName: the entry at the same index is the display name for that path.
     */
    public static String[] chrootDirEx = {"/storage/sdcard0","/storage/sdcard1"};// internal and external storage
    public static String[] chrootDirExName = {"内置存储卡","外置存储卡"};
    /**
     * These three arrays share indexes, so they must keep the same order and length; for example,
     * index 2 pairs the FB_IMAGE ordinal with "/image" and its display name.
     */
    public static Integer[] categoryDirOrdinal ={
	            FileGlobal.fTypeMode.FB_RECENTFILE.ordinal(),//0
	            FileGlobal.fTypeMode.FB_APP.ordinal(),//1
	            FileGlobal.fTypeMode.FB_IMAGE.ordinal(),//2
	            FileGlobal.fTypeMode.FB_DOC.ordinal(),//3
	            FileGlobal.fTypeMode.FB_MUSIC.ordinal(),//4
	            FileGlobal.fTypeMode.FB_VIDEO.ordinal(),//5
	            FileGlobal.fTypeMode.FB_COMPRESS.ordinal(),//6
	 };
    public static String[] categoryDirEx ={
    "/recentfile","/app","/image","/doc","/music","/video","/compress",
  };
    public static String[] categoryDirExName ={
    "最新文件","安装包","图片","文档","音乐","视频","压缩包",
  };
	private static Context context;
    // The last ftp error.
    private static String lastError;
    private static ProxyConnector proxyConnector = null;

    private static String username = null;
    
    private FtpGlobals() {} // not instantiable
    
    public static ProxyConnector getProxyConnector(){
    	// A connector that is no longer alive is reported as absent
    	if(proxyConnector != null
    			&& !proxyConnector.isAlive())
    		return null;
    	return proxyConnector;
    }
    public static void setProxyConnector(ProxyConnector pc){
    	proxyConnector = pc;
    }
    
    
    public static File getChrootDir() {
        return chrootDir;
    }
    public static void setChrootDir(File dir) {
        // A path that is not an existing directory is ignored without error, so the previous root
        // stays in force; a null argument throws NullPointerException.
        if(!dir.isDirectory())
            return;
        chrootDir = dir;
    }
    
    public static String getLastError() {
        return lastError;
    }
    
    public static void setLastError(String error) {
        lastError = error;
    }

    public static Context getContext() {
        return context;
    }
    
    public static void setContext(Context inContext) {
    	// A null argument leaves the earlier context in place, so the context cannot be cleared
    	// through this method.
    	if (inContext != null)
    		context = inContext;
    }
    
    public static String getUsername(){
    	return username;
    }
    
    public static void setUsername(String str){
    	username = str;
    }
}
