/*
 * Column names and row fields for the download and upload tables, plus helpers that pack an
 * upload's source and destination into a single string joined by "&" and recover the source part.
 * TYPE_DOWNLOAD and TYPE_UPLOAD are the values held in the type column.
 */
package com.lenovo.FileBrowser.netDownload;

public class DbItem {

	public static final String _ID = "_id";
	public static final String URL = "url";
	public static final String FILENAME = "filename";
	public static final String FILEPATH = "filepath";
	public static final String FILESIZE = "filesize";
	public static final String DONE_SIZE = "doneSize";
	public static final String PROGRESS = "progress";
	public static final String STATUS = "status";
	public static final String TIME_START = "time_start";
	public static final String TIME_END = "time_end";
	public static final String TYPE = "type";
	
	public static final int TYPE_DOWNLOAD = 0;
	public static final int TYPE_UPLOAD = 1;
	public static final String TYPE_UPLOAD_PATH_FLAG="&";
	
	public int id;
	
	public String url;
	public int type;
	
	public String fileName;
	public String filePath;
	public long fileSize;
	public int doneSize;
	public int progress;
	public int status;
	
	public long startTime;
	public long endTime;
	

	public static boolean isUploadItem(String name){
		
		// Any "&" anywhere in the name counts, so a download name containing "&" also tests true.
		if(name.contains(TYPE_UPLOAD_PATH_FLAG)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Example: source "a/b" and dest "c" give "a/b&c".
	 */
	public static String encodeUploadPath(String source,String dest){
		return source+TYPE_UPLOAD_PATH_FLAG+dest;
	}
	
	public static String decodeUploadPath(String source){
		if(source==null||"".equals(source)){
			return null;
		}
		// Splitting at the last "&" keeps a source that itself contains "&": "x&y&z" gives "x&y".
		int index = source.lastIndexOf(TYPE_UPLOAD_PATH_FLAG);
			
		// An "&" at index 0 means an empty source, which returns null like a missing separator.
		if(index>0){
		   return source.substring(0, index);
		}
		return null;
		
	}
	@Override
	public String toString() {
		return "\n" + "{" + "、" + status + "}" +  "\n";
	}
	
	
	
}
