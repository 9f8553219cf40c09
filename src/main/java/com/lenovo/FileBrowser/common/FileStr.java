/*
 * Turns file paths, sizes and times into display strings and sorts files into kinds by extension
 * and MIME type. MIME lookup starts at getFileNameExt, which lowercases and isolates the
 * extension. It then tries the local sFileTypeMap, then the platform MimeTypeMap, and for a few
 * types the MediaStore record. Folder sizes and entry counts recurse through FileOperation.list2,
 * and the kind checks reuse getFileNameExt with the extension arrays. Shared static state is the
 * extension table, filled once in the static block, and one Date reused by timeToString;
 * getCorrectName also writes into a map the caller passes in.
 */
package com.lenovo.FileBrowser.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.drm.DrmManagerClient;
import android.media.MediaFile;
import android.os.SystemProperties;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileStr {
	public static final String Tag = "FileBrowser";
	/**
	 * The extension arrays hold lowercase entries only, because isFileType compares them exactly
	 * against the lowercased extension from getFileNameExt.
	 */
	final static String[] audioExt = { "mp3", "wav", "amr", "midi","ogg","wma","aac","mid","imy"};
	final static String[] videoExt = { "mp4", "3gpp","3gp","avi","rm","rmvb","wmv","mpeg", "mpg","mpe","mov","3g2"};
	public final static String[] videoExcludeExt = {"dat"};
 	final static String[] imageExt = {"jpg","jpeg", "gif", "png", "bmp", "mpo", "wbmp","ico"};
 	final static String[] webExt = {"htm", "html" ,"php"};
 	final static String[] packageExt = {"jar", "gz"};
 	final static String[] docExt = { "doc","docx","wps"};
	final static String[] xlsExt = {  "xls","xlsx","et","ett"};
	final static String[] pptExt = { "ppt", "pptx","dps","dpt"};
	public final static String MIMETYPE_APK = "application/vnd.android.package-archive";
	public static final String MIMETYPE_UNRECOGNIZED = "application/zip";
	public final static String MIMETYPE_EXTENSION_UNKONW = "unknown_ext_mimeType";
	public final static String MIMETYPE_EXTENSION_NULL = "unknown_ext_null_mimeType";
	public final static String MIMETYPE_LCA = ".lca";
	
	public static final String DRM_MIMETYPE = "application/vnd.oma.drm.content";
	public static final String EXT_DRM_CONTENT = "dcf";
	
	/**
	 * Extension-to-MIME table that getMimeType consults before MimeTypeMap, so an entry here wins
	 * over the platform mapping. Keys must be lowercase to match getFileNameExt output.
	 */
	static private HashMap<String, String> sFileTypeMap = new HashMap<String, String>();
	static {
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
		sFileTypeMap.put("wps", "application/wps");
		sFileTypeMap.put("et", "application/et");
		sFileTypeMap.put("ett", "application/ett");
		sFileTypeMap.put("dps", "application/dps");
		sFileTypeMap.put("dpt", "application/dpt");
		sFileTypeMap.put("aac", "audio/aac");
		sFileTypeMap.put("imy", "audio/melody");
		sFileTypeMap.put("webm", "video/webm");
		sFileTypeMap.put("7z", "application/7z");
		sFileTypeMap.put("jar", "application/java-archive");
		sFileTypeMap.put("log", "text/plain");
	}
	public static String getFileTimeStr(String filePath) {
		// Util.getFileTime supplies the timestamp, which timeToString formats with the shared date
		// pattern.
		long fileTime = Util.getFileTime(filePath);
		return timeToString(fileTime);
	}
	static Date date = null; //避免每次都new Date()
	/**
	 * Formats with the pattern in FileGlobal.dateFormatString. A new SimpleDateFormat is built on
	 * each call, so a pattern change takes effect on the next call.
	 */
	public static String timeToString(long time) {
		if (date == null) {
			date = new Date();
		}
		// The one static Date is overwritten on each call, so it holds only the latest time passed
		// in.
		date.setTime(time);
		SimpleDateFormat df = new SimpleDateFormat(FileGlobal.dateFormatString);
		return df.format(date);
	}
	public static String initDataFormatString(Context context){
        String result = "";
        // Builds the pattern from the locale's day, month and year order. For the order y, M, d
        // the result is "yyyy-MM-dd HH:mm".
        char[] formatOrder = DateFormat.getDateFormatOrder(context);
        for(int i = 0; i < formatOrder.length;i++){
            if(formatOrder[i] == 'd'){
                result += "dd";
            } else if(formatOrder[i] == 'M'){
                result += "MM";
            } else if(formatOrder[i] == 'y'){
                result += "yyyy";
            } 
            // A dash is added after every element except the last, including elements other than
            // d, M or y, which add no letters of their own.
            if(i < (formatOrder.length - 1)){
                result += "-";
            }
        }
        result += " " + "HH:mm";
        return result;
   }

	public static String getFileSizeStr(Context context, long fileSize) {
		return Formatter.formatFileSize(context, fileSize);
	}
	/**
	 * Truncates to whole units in powers of 1024 below one gigabyte. For 1536 bytes, 1536 >> 10 =
	 * 1, so the result is "1K"; 999 bytes gives "999B".
	 */
	public static String getFileSizeStrShort(Context context, long fileSize) {
		String result;
		if (fileSize < 1024) {
			result = new String(String.valueOf(fileSize)+"B");
		}else if(fileSize < 1024*1024)  {
			result = new String(String.valueOf((fileSize>>10)) + "K");
		} else if (fileSize < 1024*1024*1024) {
			result = new String(String.valueOf((fileSize>>20)) + "M");
		} else {

			// Whole gigabytes plus the leftover megabytes over 1024. For 1610612736 bytes, 1 +
			// 512/1024 = 1.5, and the result is "1.5G".
			float sizeInGB = (fileSize >> 30 )
							+ (float)(((fileSize%(1024*1024*1024))>>20)/1024.f);
			result = new String(split(String.valueOf(sizeInGB))+"G");
		}
		return result;
	}
	/**
	 * Keeps at most one digit after the first dot without rounding, so "2.75" becomes "2.7". A
	 * string with no dot comes back unchanged.
	 */
	private static String split(String str) {
		if (str != null && str.indexOf(".") != -1) {
			return str.substring(0,str.indexOf(".")+2);
		}else {
			return str;
		}
	}
	/**
	 * Returns a byte total, not a string. It starts from the folder's own size reported by
	 * Util.getFileSize, then adds each file's size and recurses into each subfolder. A null or
	 * empty listing leaves just the folder's own size.
	 */
	public static long getDirSizeStr(String path) {
		long size = Util.getFileSize(path) ;// folder symbol
		List<FileEx.fileInfo> l = FileOperation.list2(path, false);
		FileEx.fileInfo m;
		if (l != null && l.size() > 0) {
			for (int j = 0; j < l.size(); j++) {
				m = l.get(j);
				String filePath = m.filePath;
				if (!m.bIsDir) { // total size of sub files
					size += m.fileSize;
				}else {
					size += getDirSizeStr(filePath);
				}
			}
		}
		return size;
	}

	/**
	 * Folders in the list are measured recursively by path through getDirSizeStr, while files use
	 * the size already stored in the ListItem.
	 */
	public static long getFileListSize(List<ListItem> list) {
		long size = 0 ;
		ListItem dirInfo;
		for (int i = 0; i < list.size(); i++) {
			dirInfo = list.get(i);
			if (dirInfo.getIsDir()) { // folder
				size += getDirSizeStr(dirInfo.getCompleteText());
			}else {
				size += dirInfo.getSize();
			}
		}
		return size;
	}
	public static String getFileListSizeStr(Context context, List<ListItem> list) {
		long fileSize = getFileListSize(list);
		return getFileSizeStr(context, fileSize);
	}
	
	public static boolean isDrmFile(String filePath) {
		// Only counts as DRM when the DRM flag in Util is on. The extension match ignores case, so
		// both "x.dcf" and "x.DCF" qualify.
		if (Util.LENOVO_DRM_APP && filePath != null) {
			String ext = getFileNameExt(filePath);
			if (ext != null && ext.equalsIgnoreCase(EXT_DRM_CONTENT)) {
				return true ;
			}
		}
		
		return false;
	}
	public static String getMimeType(Context mContext, String filePath) {
		String ext = getFileNameExt(filePath) ;
		String mimeType;
		
		// A name with no usable extension gets the null-extension placeholder. That value is
		// non-empty, so the unknown fallback further down never replaces it.
		if (ext == null) {
			mimeType = MIMETYPE_EXTENSION_NULL;
		}else {
			// With DRM on, a .dcf file returns at once and skips both the table and the MediaStore
			// lookup.
			if (Util.LENOVO_DRM_APP && ext.equalsIgnoreCase(EXT_DRM_CONTENT)) {
				return DRM_MIMETYPE;
			}
			
			
			// getFileNameExt returns a lowercase extension, so the local table is matched
			// case-insensitively and the platform map is tried only when the table has no entry.
			mimeType = getMimeTypeEx(ext);
			if (TextUtils.isEmpty(mimeType)) {
				mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
			}
		}
		
		//特殊处理3gpp， 3gpp2， webm， texmacs：从媒体库取原始类型
		if ((mimeType != null ) &&
				(mimeType.equalsIgnoreCase("video/3gpp") ||
				mimeType.equalsIgnoreCase("video/3gpp2") ||
				mimeType.equalsIgnoreCase("video/webm")||
				mimeType.equalsIgnoreCase("text/texmacs"))) {
			// For these types the extension alone is not relied on. The MediaStore record for this
			// exact path is used when it holds a non-empty type.
			String orignalMimeType = getFileOriginalMimetype(
					mContext.getContentResolver(), filePath);
			mimeType = TextUtils.isEmpty(orignalMimeType) ? mimeType: orignalMimeType;
		}

		// Both an empty result and the literal "bad mime type" become the unknown-extension
		// placeholder, so callers can test the "unknown" prefix.
		if (TextUtils.isEmpty(mimeType) || mimeType.equals("bad mime type")) {  
			mimeType = MIMETYPE_EXTENSION_UNKONW;
		}
		return mimeType;
	}
	/**
	 * 获得dcf文件的原始mime type
	 * @param filePath
	 * @param drmManagerClient
	 * @return
	 */
	public static String getFileOriginalMimeType(String filePath, DrmManagerClient drmManagerClient) {
		String originMime = null;
		if (Util.LENOVO_DRM_APP) {
			String ext = getFileNameExt(filePath) ;
			// Uses startsWith, so any extension beginning with dcf matches, not only "dcf" itself.
			// When the DRM flag is off, the result is always null.
			if (ext != null && ext.startsWith(EXT_DRM_CONTENT)) {
				originMime = drmManagerClient.getOriginalMimeType(filePath) ;
			}
		}
		return originMime;
	}
	
	/**
	 * Returns -1 when DRM is off or the type is null; otherwise the action comes from
	 * getMediaActionType.
	 */
	public static int getFileDrmActionId(String mimeType) {
		int actionId = -1;
		
		if (Util.LENOVO_DRM_APP && mimeType != null) {
			actionId = FileStr.getMediaActionType(mimeType);
		}
		
		return actionId;
	}
	// DRM 动作：1 播放，7 显示
	public static int getMediaActionType(String mime) {
		// Only image types change the value. Audio, video and any other type, including an unknown
		// placeholder, all yield 1.
		int action = 1;

		if (mime.startsWith("image/")) {
			action = 7;
		} else if (mime.startsWith("audio/")) {
			action = 1;
		} else if (mime.startsWith("video/")) {
			action = 1;
		}

		return action;
	}
	private static String getMimeTypeEx(String ext) {
		return sFileTypeMap.get(ext);
	}
	
	/**
	 * Looks up the external MediaStore files table for the row whose DATA column equals the path,
	 * then reads the MIME column of the first row. A null resolver, no cursor or no match all give
	 * null.
	 */
	public static String getFileOriginalMimetype(ContentResolver contentResolver, String filePath) {
        String originalMimetype = null ;
        if (contentResolver != null) {
			Cursor cursor = null;
			cursor = contentResolver.query(
					MediaStore.Files.getContentUri("external"),
					new String[] { MediaStore.Files.FileColumns.MIME_TYPE },
					MediaStore.Files.FileColumns.DATA + "=?",
					new String[] { filePath }, null);
			try {
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						originalMimetype = cursor.getString(0);
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// The "bad mime type" marker is turned into null so getMimeType falls back to its own
			// result.
			if(!TextUtils.isEmpty(originalMimetype) && originalMimetype.equals("bad mime type")){
			     originalMimetype = null;
			}
		}

        return originalMimetype;
    }
	public static boolean isAudioFile(String mime){
	    boolean result = false;
	    if(mime != null){
	        int fileType = MediaFile.getFileTypeForMimeType(mime);
	        // True if the type has the audio prefix, or if MediaFile maps it to an audio file
	        // type; a null type is false. The video and image checks below follow the same rule.
	        result = mime.startsWith("audio/") || MediaFile.isAudioFileType(fileType);
	    }
	    return result;
	}
	public static boolean isVideoFile(String mime){
        boolean result = false;
        if(mime != null){
            int fileType = MediaFile.getFileTypeForMimeType(mime);
            result = mime.startsWith("video/") || MediaFile.isVideoFileType(fileType);
        }
        return result;
    }
	    
	    public static boolean isImageFile(String mime){
	        boolean result = false;
	        if(mime != null){
	            int fileType = MediaFile.getFileTypeForMimeType(mime);
	            result = mime.startsWith("image/") || MediaFile.isImageFileType(fileType);
	        }
	        return result;
	    }
	    public static boolean isZipFile(String filePath){
	        String ext = getFileNameExt(filePath);
	        // The exact compare relies on getFileNameExt lowercasing, so "A.ZIP" also matches.
	        return ext != null && ext.compareTo( "zip") == 0;
	    }

	    public static boolean isRarFile(String filePath){
	        String ext = getFileNameExt(filePath);
	        return ext != null && ext.compareTo( "rar") == 0;
	    }

	    public static boolean is7zFile(String filePath){
	        String ext = getFileNameExt(filePath);
	        return ext != null && ext.compareTo( "7z") == 0;
	    }

	    public static boolean isTarFile(String filePath){
	        String ext = getFileNameExt(filePath);
	        return ext != null && ext.compareTo( "tar") == 0;
	    }

	    public static boolean isJarFile(String filePath){
          String ext = getFileNameExt(filePath);
          return ext != null && ext.compareTo( "jar") == 0;
      }
	    public static boolean isWebFile(String filePath){
            return isFileType(filePath,webExt);
        }
        public static boolean isPackageFile(String filePath){
            return isFileType(filePath,packageExt);
        }
	    public static boolean isTxtFile(Context context,String filePath){
	        // Goes through the full getMimeType chain, so the MediaStore lookup can decide the
	        // result for types like text/texmacs.
	        String mime = getMimeType(context,filePath);
	        return mime == null?false:mime.startsWith("text/");
	    }

        public static boolean isPdfFile(String filePath){
            String ext = getFileNameExt(filePath);
            return ext != null && ext.compareTo( "pdf") == 0;
        }
        public static boolean isPptFile(String filePath){
            return isFileType(filePath,pptExt);
        }
        
        public static boolean isXlsFile(String filePath){
            return isFileType(filePath,xlsExt);
        }
        public static boolean isDocFile(String filePath){
            return isFileType(filePath,docExt);
        }
        public static boolean isVcfFile(String filePath){
            String ext = getFileNameExt(filePath);
            return ext != null && ext.compareTo( "vcf") == 0;
        }
        public static boolean isApkPackage(String filePath){
            String ext = getFileNameExt(filePath);
            return ext != null && ext.compareTo( "apk") == 0;
        }
        
        public static boolean isGifFile(String filePath){
            String ext = getFileNameExt(filePath);
            return ext != null && ext.compareTo( "gif") == 0;
        }
        
	/**
	 * Counts entries, not bytes: one for the folder itself, one per file and the recursive count
	 * for each subfolder. A folder with two files and a subfolder holding one file gives 1 + 2 +
	 * (1 + 1) = 5.
	 */
	public static int getFileSizeFromFolder(String path) {
		int result = 0;
		List<FileEx.fileInfo> l = FileOperation.list2(path, false);
		FileEx.fileInfo m;
		result++;
		if (l != null && l.size() > 0) {
			for (int j = 0; j < l.size(); j++) {
				m = l.get(j);
				String filePath = m.filePath;
				if (!m.bIsDir) { // total size of sub files
					result++;
				}else {
					result += getFileSizeFromFolder(filePath);
				}
			}
		}
		return result;
	}
	
	public static String getFilrDir(final String strPath) {
        return FileOperation.getParent(strPath).toString();
    }
	
    public static String getFileNameExt(String filename) {
        // The dot must be neither the first nor the last character, so ".nomedia" and "a." give
        // null, and "x.TAR.GZ" gives "gz".
        filename = filename.toLowerCase();
        int dotpos = filename.lastIndexOf('.');
        int len = filename.length();
        if (dotpos > 0 && dotpos < len - 1) {
            return filename.substring(dotpos + 1, len);
        }
        return null;
    }

    public static String getFileNameNoExt(String filename) {
        String ext = getFileNameExt(filename);
        // Cuts the extension length plus the dot from the original string, so case is kept:
        // "Photo.JPG" becomes "Photo".
        return ext != null ? filename.substring(0, filename.length()
                - ext.length() - 1)
                : filename;
    }
    public static boolean isFileType(String text, String ext[]) {
        boolean bResult = false;
        String filename = getFileNameExt(text);
        if (filename != null) {
            int i = 0;
            // Linear scan with an empty body; it stops at the first exact match, so i < ext.length
            // means a match was found.
            for (i = 0; i < ext.length
                    && filename.compareTo(ext[i]) != 0; i++) {   
            }
            if (i < ext.length) {
                bResult = true;
            }
        }

        return bResult;
    }
    public static boolean isCorrectPath(String text) {
        // Checks a single name, not a full path, since "/" is rejected too. Null or more than 255
        // characters fails, while an empty string passes.
        boolean bResult = true;
        if (text == null) {
            bResult = false;
        } else {
            int nLen = text.length();
            if (nLen > 255) {
                bResult = false;
            } else {
                for (int i = nLen - 1; i >= 0; --i) {
                    char c = text.charAt(i);
                    if (c == '\\' || c == ':' || c == '*' || c == '?'
                            || c == '"' || c == '<' || c == '>' || c == '|'
                            || c == '/') {
                        bResult = false;
                        break;
                    }
                }
            }
        }
        return bResult;
    }    
    
    /**
     * 
     * @param filePath 目录
     * @param fileName 文件名
     * @param encryHashMap 文件哈希表
     * @return 加密过的文件名
     */
    public static String getCorrectName(String filePath, String fileName, HashMap<String, String> encryHashMap) {
    	// Builds a name under filePath by replacing each leading component of fileName with its
    	// value in encryHashMap. Components missing from the map are left out. The last component
    	// is kept if free, or else replaced by a letter name, and the map records the choice.
    	String fileCorrectName = fileName;
    	if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName) || encryHashMap == null) {
    		return fileName;
    	}
    	int nLen = fileName.length();
    	String[] fileNames;
    	boolean hasFind = false;
    	if (nLen > 255) {
    		return null;
    	} else {
    		// Example: with fileName "a/b.txt", filePath "/sd" and a map holding "a" to "X", the
    		// prefix becomes "X" and "/sd/X/b.txt" is checked. If it is free, the result is
    		// "X/b.txt" and "b.txt" maps to itself.
    		fileNames = fileName.split(File.separator);
    		fileCorrectName = "";
    		if (fileName.charAt(0) == '/') {
    			fileCorrectName = "/";
    		}
    		for (int i = 0; i < fileNames.length - 1; i++) {
				if (encryHashMap.containsKey(fileNames[i])) {
					if (!TextUtils.isEmpty(fileCorrectName)) {
						fileCorrectName += File.separator;
					}
					fileCorrectName += encryHashMap.get(fileNames[i]);
				}
			}
    		// A trailing slash on the input is kept on the built prefix before the last component
    		// is appended.
    		if (fileName.charAt(fileName.length() - 1) == '/') {
    			fileCorrectName += "/";
    		}
    		String checkName = fileNames[fileNames.length - 1];
    		String parentPath = filePath + "/" + fileCorrectName + File.separator;
    		File file = new File(parentPath + checkName);
    		if (file.exists()) {
    			// 名字已存在时，以累积的前缀加 A-Z 依次尝试替代名
    			String tempName = "";
    			String prefix = "";
    			// Each round tries "A" to "Z" after the prefix; when all 26 exist, the last tried
    			// name ("…Z") joins the prefix, so round two tries "ZA" to "ZZ". At most 255 minus
    			// the input length rounds run, and if every candidate exists, only the prefix is
    			// returned.
    			for (int j = nLen; j < 255; j++) {
    				char ch = 'A';
    				prefix += tempName;
    	        	for (int i = 0; i <= 25; i++) {
    	        		tempName = prefix + (char)(ch + i);
					File tempFile = new File(parentPath + tempName);
    					if (tempFile.exists()) {
    						continue;
    					} else {
    						if (!TextUtils.isEmpty(fileCorrectName)) {
    							fileCorrectName += File.separator;
    						}
    						fileCorrectName += tempName;
    						// The map keeps the collision name so later calls with the same
    						// component reuse it.
    						encryHashMap.put(checkName, tempName);
    						hasFind = true;
    						break;
    					}
    				}
    	        	if (hasFind) {
    	        		break;
    				}
    			}
    		} else {
    			if (!TextUtils.isEmpty(fileCorrectName)) {
    				fileCorrectName += File.separator;
    			}
				fileCorrectName += checkName;
				encryHashMap.put(checkName, checkName);
    		}
    	}
    	return fileCorrectName;
    }
    
    public static String getDefaultLan(){
        // A missing property comes back as null through the default and is turned into an empty
        // string, so callers get a non-null value.
        String language = SystemProperties.get("ro.product.locale.language",null);
        if (language == null) {
            language = "";
        }
        return language;
    }
    public static boolean IsDefaultLanZh(){
        String language=getDefaultLan();
        if(language==null)return false;
        return language.equals("zh");
        
    }
    /**
     * The array must be sorted in case-insensitive order. The result is the index of a
     * case-insensitive match or -1, and an empty array gives -1 straight away.
     */
    public static int binarySearch(String[] myArray, String key) {    
        return binarySearch(myArray, key, 0, myArray.length - 1);    
   }    
      
    private static int binarySearch(String[] myArray, String key, int low, int high) {    
        if (low > high)
            return -1;

        // Recursion narrows [low, high] to the half that can still hold the key until the bounds
        // cross.
        int middle = (low + high) / 2;

        if (myArray[middle].compareToIgnoreCase(key) == 0) {   
            return middle;   
        } else if (myArray[middle].compareToIgnoreCase(key) > 0) {   
            return binarySearch(myArray, key, low, middle - 1);   
        } else {   
            return binarySearch(myArray, key, middle + 1, high);   
        }   
    }
    public static boolean isMountPath(String path){
	    // Exact string equality against the four root paths in FileGlobal, so a trailing slash or
	    // subfolder path does not match.
	    return path != null && (
	            path.equals(FileGlobal.rootFolder2) 
	            || path.equals(FileGlobal.rootFolder)
	            ||path.equals(FileGlobal.rootOtgPath)
	            || path.equals(FileGlobal.rootOtgPath2)
	            );
	 }
	public static boolean existZH(String str){
	    // Matches any one character in the Unicode range 4E00–9FA5, the common CJK unified
	    // ideographs.
	    String regEx = "[\\u4e00-\\u9fa5]";
	    Pattern p = Pattern.compile(regEx);
	    Matcher m = p.matcher(str);
	    return m.find();
	}
	public static String getMultipleMimeType(Context context, List<ListItem> files) {
        String mime = null;
        // Stops at the first image or video type. Otherwise the loop ends holding the last file's
        // type, and an empty list leaves it null.
        for (ListItem fileInfo : files) {
            mime = FileStr.getMimeType(context, fileInfo.getCompleteText());
            if (mime != null
                    && (mime.startsWith("image/") ||
                            mime.startsWith("video/"))) {
                break;
            }
        }
        // Both unknown placeholders from getMimeType start with "unknown", so either one, like
        // null, becomes the zip fallback type.
        if (TextUtils.isEmpty(mime) || mime.startsWith("unknown")) {
            mime = FileStr.MIMETYPE_UNRECOGNIZED;
        }
        Log.d(Tag, "Multiple files' mimetype is " + mime);
        return mime;
    }
}
