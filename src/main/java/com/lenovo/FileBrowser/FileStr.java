/*
 * Classifies files by extension and MIME type, formats sizes and timestamps for display, and
 * computes recursive folder sizes and entry counts. Most type checks start from getFileNameExt,
 * which lowercases the name and returns the text after the last dot or null, so the extension
 * checks ignore case. getMimeType resolves a MIME string by trying the DRM extension first, then
 * the local sFileTypeMap, then the platform MimeTypeMap, and isTxtFile builds on it. The size and
 * count helpers list folders through FileOperation.list2 and recurse into subfolders. Every member
 * is static, and the extension map is filled once when the class loads and only read by the
 * methods here.
 */
package com.lenovo.FileBrowser;

import android.content.ContentResolver;
import android.database.Cursor;
import android.drm.DrmManagerClient;
import android.drm.DrmUtils;
import android.media.MediaFile;
import android.os.SystemProperties;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileStr {

	public static final String Tag = "FileBrowser";
	public static final String DRM_MIMETYPE       = "application/vnd.oma.drm.content";
	/**
	 * Compared without regard to case by isDrmFile and getMimeType, and only when
	 * Util.LENOVO_DRM_APP is true.
	 */
	public static final String EXT_DRM_CONTENT    = "dcf";

	/**
	 * Entries are lowercase and have no dot, because isFileType compares them exactly against the
	 * lowercased result of getFileNameExt.
	 */
	static final String[] audioExt =
	{
		"mp3","wav","amr","midi","ogg","wma","aac","mid","imy"
	};
	
	static final String[] videoExt =
	{
		"mp4","3gpp","3gp","avi","rm","rmvb","wmv","mpeg","mpg","mpe","mov","3g2"
	};
	
	static final String[] imageExt =
	{
		"jpg","jpeg","gif","png","bmp","mpo",
		"wbmp",
		"ico"
	};
		
	static final String[] webExt =
	{
		"htm","html","php"
	};
	
	static final String[] packageExt =
	{
		"jar","gz"
	};
	
	static final String[] docExt =
	{
		"doc","docx","wps"
	};
	static final String[] xlsExt =
	{
		"xls","xlsx","et","ett"
	};
	static final String[] pptExt =
	{
		"ppt","pptx","dps","dpt"
	};
	/**
	 * Extension-to-MIME entries keyed by lowercase extension; getMimeType reads this map before
	 * the platform MimeTypeMap, so an entry here wins, e.g. "rmvb" yields "video/rmff".
	 */
	private static HashMap<String, String> sFileTypeMap = new HashMap<String, String>();
	static {			
			// Add more types for other formats
			sFileTypeMap.put("mpg", "video/mp2p");
			sFileTypeMap.put("mpeg", "video/mp2p");
			sFileTypeMap.put("flac", "audio/flac");
			sFileTypeMap.put("wbm", "image/vnd.wap.wbmp");
			sFileTypeMap.put("webp", "image/webp");
			sFileTypeMap.put("mpo", "image/mpo");
			sFileTypeMap.put("wmv", "video/x-ms-wmv");
			sFileTypeMap.put("asf", "video/x-ms-asf");
			sFileTypeMap.put("flv", "video/x-flv");
			sFileTypeMap.put("fla", "audio/x-flv");
			sFileTypeMap.put("rmvb", "video/rmff");
			sFileTypeMap.put("rm", "video/rmff");
			sFileTypeMap.put("ram", "video/rmff");
			sFileTypeMap.put("rv", "video/rmff");
			sFileTypeMap.put("ra", "audio/rmff");
			sFileTypeMap.put("avi", "video/avi");
			sFileTypeMap.put("mov", "video/quicktime");
			sFileTypeMap.put("qt", "video/quicktime");
			sFileTypeMap.put("mp4", "video/mp4"); 
			sFileTypeMap.put("mpeg4", "video/mp4");
			sFileTypeMap.put("mkv", "video/x-matroska");
			
			sFileTypeMap.put("vcf", "text/x-vcard");
			
			sFileTypeMap.put("ape", "audio/x-ape");
			
			sFileTypeMap.put("wps","application/wps");
			sFileTypeMap.put("et","application/et");
			sFileTypeMap.put("ett","application/ett");
			sFileTypeMap.put("dps","application/dps");
			sFileTypeMap.put("dpt","application/dpt");
			
	}

	public static String getFileTimeStr(String filePath)
	{
		long filetime = Util.getFileTime(filePath);
		return timeToString(filetime);
	}
	/**
	 * Renders milliseconds since the epoch through Date.toLocaleString, so the text follows the
	 * device's default locale and time zone.
	 */
	public static String timeToString(long filetime)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(filetime);
		String date = cal.getTime().toLocaleString();
		return date;
	}
	/**
	 * Picks the unit by 1024-based thresholds; the bytes, KB and MB branches use integer division
	 * and so truncate any fraction.
	 */
	public static String getFileSizeStr(long filesize)
	{
		String size = new String();	
		
		if (filesize < 1024) {
			String a = String.valueOf(filesize);
			a += "bytes";
			size = new String(a);
		}
		else if (filesize < 1024 * 1024) {
			// 1536 bytes gives 1536/1024 = 1, shown as "1KB", with the half kilobyte dropped.
			String a = String.valueOf(filesize/1024);
			a += "KB";
			size = new String(a);
		}
		else if (filesize < 1024 * 1024 * 1024) {
			String a = String.valueOf(filesize/1024/1024);
			a += "MB";
			size = new String(a);
		}
		else {
			// Whole GB plus leftover MB divided by 1024. For 1610612736 bytes this is 1 + 512/1024
			// = 1.5, shown as "1.5GB".
			float b = filesize/1024/1024/1024 + filesize%(1024*1024*1024)/1024/1024/1024f;
			DecimalFormat daf = new DecimalFormat("##0.0");
			String a = daf.format(b);
			a += "GB";
			size = new String(a);
		}
		return size;
	}
	
	/**
	 * Total bytes of a folder tree: starts from Util.getFileSize of the folder itself, adds each
	 * plain file's listed fileSize and recurses into each subfolder. A null or empty listing
	 * leaves only the folder's own size.
	 */
	public static long getDirSizeStr(String filePath)
	{
	    long filesize = Util.getFileSize(filePath);
		List<FileEx.fileInfo> fileInfo = FileOperation.list2(filePath, false);
        if ( fileInfo != null && fileInfo.size() > 0) 
        {
        	int i;
        	for (i = 0; i < fileInfo.size(); i++) 
        	{
        		FileEx.fileInfo subFileInfo = fileInfo.get(i);
        		String subPathStr = subFileInfo.filePath;
        		if (subFileInfo.bIsDir == false)
        		{
        			filesize += subFileInfo.fileSize; 
        		}
        		else
        		{
        			filesize += getDirSizeStr(subPathStr);
        		}
        	}
        }		
		return filesize;
	}
	/**
	 * Sums a selection, using each item's complete text as its path; folders go through the
	 * recursive walk, files through Util.getFileSize. An empty list gives 0.
	 */
	public static long getFileListSize(List<ListItem> list)
	{
		long allfilesize = 0;
		for (int i = 0; i < list.size(); i++) 
		{
			ListItem li = list.get(i);
			if (li.getIsDir())
			{
				allfilesize += getDirSizeStr(li.getCompleteText());
			}
			else
			{
				allfilesize += Util.getFileSize(li.getCompleteText());
			}
		}
		return allfilesize;
	}
	public static String getFileListSizeStr(List<ListItem> list)
	{
		return FileStr.getFileSizeStr(FileStr.getFileListSize(list)); 
	}
	
	/**
	 * True only when the DRM flag is on, the path is non-null and its extension is "dcf" in any
	 * case; a name with no usable extension gives false.
	 */
	public static boolean isDrmFile(String path) {
		
		if(Util.LENOVO_DRM_APP == false) {return false;};
		if (null == path) {
			return false;
		}

		String ext = getFileNameExt(path);

		if (null != ext) {
			if (ext.equalsIgnoreCase(EXT_DRM_CONTENT)) {
				return true;
			}
		} 

		return false;
	}

	/**
	 * Returns the DRM MIME for "dcf" when the DRM flag is on, else the sFileTypeMap entry, else
	 * the platform's answer; null when there is no extension or none of these knows it. The path
	 * must be non-null, since getFileNameExt calls toLowerCase on it.
	 */
	public static String getMimeType(String path) 
	{
		String mime = null;
		String ext = getFileNameExt(path);

		if (null != ext) 
		{
			if (Util.LENOVO_DRM_APP && (ext.equalsIgnoreCase(EXT_DRM_CONTENT))) {
					mime = DRM_MIMETYPE;
			} else {
				mime = getMimeTypeEx(ext);

				if (null == mime) {
					mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
				}
			}

		}

		return mime;
	}
	/**
	 * Asks the DrmManagerClient for the wrapped content's MIME only when the DRM flag is on and
	 * the extension begins with "dcf"; otherwise returns null without touching drmManager.
	 */
	public static String getFileOriginalMimeType(String path,DrmManagerClient drmManager) {
		String mime = null;
		String ext = getFileNameExt(path);

		if(Util.LENOVO_DRM_APP && ext != null && ext.startsWith(FileStr.EXT_DRM_CONTENT)) {
			mime = drmManager.getOriginalMimeType(path);
		}
		
		return mime;
	}

	/**
	 * Returns -1 when the DRM flag is off or mime is null, else the action DrmUtils maps the MIME
	 * to.
	 */
	public static int getFileDrmActionId(String mime) 
	{
	    int action = -1;
		if (Util.LENOVO_DRM_APP && (null != mime)) 
		{
			action = DrmUtils.getAction(mime);
		}
		
		return action;
	}
	private static String getMimeTypeEx(String ext)
	{
		return sFileTypeMap.get(ext);
	}
	
	/**
	 * Looks up the stored MIME type for this exact path in the media provider. The default
	 * "video/3gpp" is kept when the resolver is null, no row matches, or reading throws, and the
	 * cursor is closed in every case.
	 */
	public static String get3gppOriginalMimetype(ContentResolver contentResolver, String path)
	{
		String mimetype = "video/3gpp";
		if(contentResolver == null){
			return mimetype;
		}
		Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media.MIME_TYPE },
				MediaStore.Video.Media.DATA + "=?",
				new String[] { path }, null);
		try{
			if (cursor != null && cursor.moveToFirst()) {
				mimetype = cursor.getString(0);
			}
		}catch(Throwable e){
			// keep the default mime type on read failure
		}finally{
			if(cursor != null){
				cursor.close();
			}			
		} 			
		return mimetype;
	}

	/**
	 * True when the MIME starts with "audio/" or MediaFile maps it to an audio file type, so
	 * either test alone is enough; null gives false. isVideoFile and isImageFile follow the same
	 * pattern for video and image.
	 */
	public static boolean isAudioFile(String filetype)
	{
		boolean result = false;
		if(filetype != null){
			int type = MediaFile.getFileTypeForMimeType(filetype); 
			String resultStr = filetype.startsWith("audio/") ? "audio":null;
			resultStr = MediaFile.isAudioFileType(type) ? "audio" : resultStr;
			if(resultStr != null){
				result = true;
			}
		}
		return result;
	}
	
	public static boolean isVideoFile(String filetype)
	{
		boolean result = false;
		if(filetype != null){
			int type = MediaFile.getFileTypeForMimeType(filetype); 
			String resultStr = filetype.startsWith("video/") ? "video":null;
			resultStr = MediaFile.isVideoFileType(type) ? "video" : resultStr;
			if(resultStr != null){
				result = true;
			}
		}
		return result;
	}
	
	public static boolean isImageFile(String filetype)
	{
		boolean result = false;
		if(filetype != null){
			int type = MediaFile.getFileTypeForMimeType(filetype); 
			String resultStr = filetype.startsWith("image/") ? "image":null;
			resultStr = MediaFile.isImageFileType(type) ? "image" : resultStr;
			if(resultStr != null){
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Exact match on the lowercased extension, so "A.ZIP" counts but "a.zip.bak" does not.
	 */
	public static boolean isZipFile(String filePath)
	{
		String strExt = getFileNameExt(filePath);
		if (strExt == null)
			return false;
		if (strExt.compareTo("zip") == 0){
			return true;
		}
		return false;		
	}
	
	public static boolean isRarFile(String filePath)
	{
		
		String strExt = getFileNameExt(filePath);
		if (strExt == null)
			return false;
		if (strExt.compareTo("rar") == 0){
			return true;
		}
		return false;		
	}
	
	public static boolean isWebFile(String filePath)
	{
		return isFileType(filePath,webExt);		
	}
	public static boolean isPackageFile(String filePath)
	{
		return isFileType(filePath,packageExt);			
	}
	/**
	 * Goes through getMimeType, so any "text/" MIME counts, including "text/x-vcard" from
	 * sFileTypeMap, which makes a .vcf file a text file here too.
	 */
	public static boolean isTxtFile(String filePath)
	{
		String mime = getMimeType(filePath);
		if(mime != null && mime.startsWith("text/")){
			return true;
		}
		return false;	
	}
	public static boolean isPdfFile(String filePath)
	{
		String strExt = getFileNameExt(filePath);
		if (strExt == null)
			return false;
		if (strExt.compareTo("pdf") == 0){
			return true;
		}
		return false;	
	}
	public static boolean isPptFile(String filePath)
	{
		return isFileType(filePath,pptExt);	
	}
	public static boolean isXlsFile(String filePath)
	{
		return isFileType(filePath,xlsExt);	
	}
	public static boolean isDocFile(String filePath)
	{
		return isFileType(filePath,docExt);	
	}
	
	public static boolean isVcfFile(String filePath)
	{
		String strExt = getFileNameExt(filePath);
		if (strExt == null)
			return false;
		if (strExt.compareTo("vcf") == 0){
			return true;
		}
		return false;	
	}
      
    public static boolean isApkPackage(String path) {
        String strExt = getFileNameExt(path);
        if (strExt == null) {
            return false;
        }
        if (strExt.compareTo("apk") == 0){
            return true;
        }
        return false;
    }
   
	/**
	 * Counts entries in a folder tree: 1 for the folder itself, 1 per plain file, plus each
	 * subfolder's own recursive total. A folder with two files and one empty subfolder gives 1 + 2
	 * + 1 = 4.
	 */
	public static int getFileSizeFromFolder(String filePath)
	{
		int count = 0;
		count++;
		List<FileEx.fileInfo> fileInfo = FileOperation.list2(filePath, false);
        if ( fileInfo != null && fileInfo.size() > 0) 
        {
        	int i;
        	for (i = 0; i < fileInfo.size(); i++) 
        	{
        		FileEx.fileInfo subFileInfo = fileInfo.get(i);
        		String subPathStr = subFileInfo.filePath;
        		if (subFileInfo.bIsDir == false)
        		{
        			count++;
        		}
        		else
        		{
        			count += getFileSizeFromFolder(subPathStr); 
        		}
        	}
        }		
		return count;		
	}
	public static String getFilrDir(String filePath) {
		return FileOperation.getParent(filePath).toString();
	}
	/**
	 * Returns the lowercased text after the last dot, or null when there is no dot, the dot is the
	 * first character, or the dot is last. "a.Tar.GZ" gives "gz", while ".nomedia" and "file."
	 * give null. fileName must be non-null.
	 */
	public static String getFileNameExt(String fileName) {
		String strRet;
		
		String strTemp = fileName.toLowerCase();
		int len = strTemp.lastIndexOf('.');
		
		int nameLen = strTemp.length();
		if (len > 0 && len < (nameLen - 1))
		{
			strRet = strTemp.substring(len + 1, nameLen);
		} else {
			strRet = null;
		}
		
		return strRet;
	}
	
	/**
	 * Cuts the extension and its dot from the original, case-preserved name by length: "Photo.JPG"
	 * gives "Photo". Names without a usable extension come back unchanged.
	 */
	public static String getFileNameNoExt(String fileName){
        String fileNameNoExt;           

        String strExt = getFileNameExt(fileName);
        if (strExt != null)
        {
        	fileNameNoExt = fileName.substring(0,fileName.length()-strExt.length()-1);
     	} else {
     		fileNameNoExt = fileName;
     	}
		
		return fileNameNoExt;
	}
	
	/**
	 * The loop breaks at the first match, so i stays below extNames.length only when one was
	 * found. Matching is exact against lowercase entries.
	 */
	public static boolean isFileType(String fileName, String[] extNames)
	{
		String strExt = getFileNameExt(fileName);
       
		if (strExt != null)
		{
			int i;
			for (i = 0; i < extNames.length; i++)
				if (strExt.compareTo(extNames[i]) == 0)
					break;
			if (i < extNames.length)
				return true;
		}

		return false;
	}
	
	/**
	 * Rejects null, strings longer than 255 characters, and any string holding one of \ : * ? " <
	 * > | or a slash, so a string with a path separator fails. An empty string passes.
	 */
	public static boolean isCorrectPath(String path)
	{
		if (path == null)
		{
			return false;
		}
		int len = path.length();
		if (len > 255)
		    return false;
		for (int i = len - 1; i >=0 ; i--)
		{
			char cTmp = path.charAt(i);
			if (cTmp == '\\' || cTmp == ':' || cTmp == '*' 
				|| cTmp == '?' || cTmp == '\"' || cTmp == '<' 
				|| cTmp == '>' || cTmp == '|' || cTmp == '/')
			return false;
		}		
		return true;
	}
	/**
	 * Reads the product's default language property; an unset property becomes "" so callers never
	 * get null.
	 */
	public static String getDefaultLan(){
		String lan = SystemProperties.get("ro.product.locale.language", null);
		
		if(lan == null) lan = "";
		return lan;
	}
	/**
	 * True only when that property is exactly "zh".
	 */
	public static boolean IsDefaultLanZh(){
		boolean ret = false;
		String lan = getDefaultLan();
		if(lan != null){
			ret = lan.equals("zh");
		}
		return ret;
	}
	/**
	 * Case-insensitive binary search over the whole array; the array must be sorted in
	 * compareToIgnoreCase order for the result to be meaningful. Returns the index or -1.
	 */
	protected static int binarySearch(String a[], String s) {
		return binarySearch(a, s, 0, a.length-1);
	}
	
	/**
	 * Halves the range [fi, ei] recursively: for {"a","b","c"} and "C", the middle index 1 holds
	 * "b", which sorts lower, so it searches [2,2] and returns 2. An empty range returns -1.
	 */
	private static int binarySearch(String a[], String s, int fi, int ei) {		
		if (fi > ei) return -1;
		int c  = (fi + ei) / 2;	
		if (a[c].compareToIgnoreCase(s) == 0) return c;
		return (a[c].compareToIgnoreCase(s) > 0)
				? binarySearch(a, s, fi, c-1)
				: binarySearch(a, s, c+1, ei);
	}
	
	/**
	 * Exact string equality against the four roots in FileGlobal; subpaths or an added trailing
	 * slash do not match.
	 */
	public static boolean isMountPath(String path) {
		if(path != null && (path.equals(FileGlobal.rootFolder2) 
				|| path.equals(FileGlobal.rootFolder)
				|| path.equals(FileGlobal.rootOtgPath)
				|| path.equals(FileGlobal.rootOtgPath2))) {
			return true;
		}
		return false;
	}
	
	/**
	 * True when any character of str lies in U+4E00 to U+9FA5, the CJK unified ideographs block.
	 * The pattern is compiled again on each call.
	 */
	public static boolean existZH(String str) {
		String regEx = "[\\u4e00-\\u9fa5]"; // unicode code
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.find();
	}
	
}
