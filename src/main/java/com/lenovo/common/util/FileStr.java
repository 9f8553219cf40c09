/*
 * Static helpers for a file browser that turn a path into a lowercase extension, and the extension
 * into a MIME type or a file-category test, plus size, date-format and rename-collision utilities.
 * Most path checks start from getFileNameExt, which lowercases the name and takes the text after
 * the last dot, so the extension arrays and sFileTypeMap hold lowercase keys to match it. MIME
 * lookup runs from getMimeType to getMimeTypeFromExt: first sFileTypeMap, then the platform
 * MimeTypeMap, then the media store for a few types. It returns a sentinel starting with "unknown"
 * rather than null. Shared state is the map, filled once at class load, and the Date reused by
 * timeToString.
 */
package com.lenovo.common.util;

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
import android.webkit.MimeTypeMap;

import com.lenovo.FileBrowser.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static members; the private constructor stops instances from being created.
 */
public class FileStr {
    private FileStr() {
    }

    public final static String MIMETYPE_APK = "application/vnd.android.package-archive";
    public final static String MIMETYPE_LCA = ".lca";
    /**
     * Returned when a path has no usable extension and the media store has no type for it; like
     * MIMETYPE_EXTENSION_UNKONW it starts with "unknown", which isUnKnownFile and
     * getMultipleMimeType test for.
     */
    public static final String MIMETYPE_EXTENSION_NULL = "unknown_ext_null_mimeType";
    /**
     * Returned by getMimeTypeFromExt when no lookup produced a type or the type is "bad mime
     * type", so callers always get a non-null string.
     */
    public final static String MIMETYPE_EXTENSION_UNKONW = "unknown_ext_mimeType";
    /**
     * Used by getMultipleMimeType as the type for a selection whose resolved type is empty or an
     * "unknown" sentinel.
     */
    public final static String MIMETYPE_UNRECOGNIZED = "application/zip";

    /**
     * Entries must stay lowercase, because isFileType compares them with compareTo against an
     * extension that getFileNameExt has already lowercased.
     */
    static final String[] audioExt = {"mp3", "wav", "amr", "midi", "ogg", "wma", "aac", "mid", "imy"};
    static final String[] videoExt = {"mp4", "3gpp", "3gp", "avi", "rm", "rmvb", "wmv", "mpeg", "mpg", "mpe", "mov", "3g2"};
    public static final String[] videoExcludeExt = {"dat"};
    static final String[] imageExt = {"jpg", "jpeg", "gif", "png", "bmp", "mpo", "wbmp", "ico"};
    static final String[] webExt = {"htm", "html", "php"};
    static final String[] packageExt = {"jar", "gz"};
    static final String[] docExt = {"doc", "docx", "wps"};
    static final String[] xlsExt = {"xls", "xlsx", "et", "ett"};
    static final String[] pptExt = {"ppt", "pptx", "dps", "dpt"};

    public final static String DRM_MIMETYPE = "application/vnd.oma.drm.content";
    public final static String EXT_DRM_CONTENT = "dcf";
    public final static String EXT_DRM_CONTENT_DM = "dm";

    public static final String Tag = "FileBrowser";
    /**
     * One Date shared by every timeToString call; each call overwrites its time before formatting.
     */
    static Date date = null;

    /**
     * Extension-to-MIME overrides checked before the platform MimeTypeMap, so an entry here wins
     * over the platform's answer; keys are lowercase to match getFileNameExt output.
     */
    private static HashMap<String, String> sFileTypeMap = new HashMap<String, String>();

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
        sFileTypeMap.put("imy", "audio/imelody");
        sFileTypeMap.put("webm", "video/webm");
        sFileTypeMap.put("7z", "application/7z");
        sFileTypeMap.put("jar", "application/java-archive");
        sFileTypeMap.put("log", "text/plain");

        sFileTypeMap.put("webarchivexml", "application/x-webarchive-xml");
        sFileTypeMap.put("mht", "application/x-webarchive-xml");
        sFileTypeMap.put("3ga", "audio/3ga");
        sFileTypeMap.put("f4v", "video/x-flv");
        sFileTypeMap.put("apk", "application/vnd.android.package-archive");
    }


    /**
     * Formats epoch milliseconds with the pattern held in FileGlobal.sDATEFORMATSTRING, which
     * initDataFormatString can produce.
     */
    public static String timeToString(long time) {
        if (date == null) {
            date = new Date();
        }
        date.setTime(time);
        // A new SimpleDateFormat is built on each call, so a change to the global pattern takes
        // effect on the next call.
        SimpleDateFormat df = new SimpleDateFormat(FileGlobal.sDATEFORMATSTRING);
        return df.format(date);
    }

    /**
     * 根据系统的区域设置初始化时间显示的格式，当获取的系统字符串为null的时候，默认为yyyy-MM-dd
     *
     * @param con Context
     * @return FormatString
     */
    public static String initDataFormatString(Context con) {
        String FormatString = "";
        String systemLocalStr = con.getResources().getConfiguration().locale.getLanguage();
        char[] temp = null;
        try {
            // Any exception from the platform call leaves temp null, which selects the fixed
            // fallback patterns below.
            temp = DateFormat.getDateFormatOrder(con);
        } catch (Exception e) {

        }
        if (null == temp) {
            // Indonesian ("in") uses a dot between hours and minutes; Russian puts dots between
            // the date parts.
            if (systemLocalStr.equals("in")) {
                FormatString = "yyyy-MM-dd HH.mm";
            } else if (systemLocalStr.equals("ru")) {
                FormatString = "yyyy.MM.dd HH:mm";
            } else {
                FormatString = "yyyy-MM-dd HH:mm";
            }
        } else {
            // Builds the date part in the platform's field order; e.g. order {'d','M','y'} with
            // language "pl" gives "dd.MM.yyyy", and with "en" gives "dd-MM-yyyy".
            for (int i = 0, lengthTemp = temp.length; i < lengthTemp; i++) {
                if (temp[i] == 'd') {
                    FormatString += "dd";
                } else if (temp[i] == 'M') {
                    FormatString += "MM";
                } else if (temp[i] == 'y') {
                    FormatString += "yyyy";
                }

                // A separator follows every element but the last, whatever its character, so an
                // unrecognised character still adds a separator.
                if (i < temp.length - 1) {
                    if ("ru".equals(systemLocalStr) || "pl".equals(systemLocalStr)) {
                        FormatString += ".";
                    } else {
                        FormatString += "-";
                    }
                }

            }

            // The time part is always appended after a space, giving e.g. "yyyy-MM-dd HH:mm".
            if (systemLocalStr.equals("in")) {
                FormatString = FormatString + " " + "HH.mm";
            } else {
                FormatString = FormatString + " " + "HH:mm";
            }
        }
        return FormatString;
    }


    public static String getFileSizeStr(Context con, long size) {
        return Formatter.formatFileSize(con, size);
    }

    /**
     * Builds a compact size label from the resource unit strings; the byte, KB and MB tiers
     * truncate by shifting, e.g. 1536 bytes gives 1536 >> 10 = 1 plus the K unit, and negative
     * sizes show as zero bytes.
     */
    public static String getFileSizeStrShort(Context con, long size) {
        String mSize;
        float tmp = 0;

        if (size < 0) {
            mSize = "0" + con.getString(R.string.file_size_b);
        } else if (size < 1024L) {
            mSize = String.valueOf(size);
            mSize += con.getString(R.string.file_size_b);
        } else if (size < 1048576L) {
            mSize = String.valueOf(size >> 10);
            mSize += con.getString(R.string.file_size_k);
        } else if (size < 1073741824L) {
            mSize = String.valueOf(size >> 20);
            mSize += con.getString(R.string.file_size_m);
        } else {
            // Whole gigabytes plus the leftover megabytes divided by 1024, e.g. 1610612736 bytes
            // gives 1 + 512/1024 = 1.5, which split() keeps as "1.5".
            tmp = (size >> 30) + ((size % 1073741824L >> 20) / 1024.0F);
            mSize = String.valueOf(tmp);
            mSize = split(mSize);
            mSize += con.getString(R.string.file_size_g);
        }

        return mSize;
    }

    /**
     * Keeps at most one digit after the decimal point without rounding, e.g. "1.75" becomes "1.7";
     * a string with no dot is returned unchanged.
     */
    private static String split(String str) {
        if (str != null && str.indexOf('.') != -1) {
            str = str.substring(0, str.indexOf('.') + 2);
            return str;
        }
        return str;
    }

    /**
     * Sums file lengths recursively; a path that is a file returns its own length, and a directory
     * that cannot be listed (listFiles returns null) or is empty adds 0.
     */
    public static long getDirSize(String path) {
        long totalSize = 0L;
        File fl = new File(path);
        if (fl.isFile()) {
            totalSize = fl.length();
        } else {
            File[] fs = fl.listFiles();
            if (fs != null && fs.length > 0) {
                int size = fs.length;
                for (int i = 0; i < size; i++) {
                    if (fs[i].isFile()) {
                        totalSize += fs[i].length();
                    } else {
                        totalSize += getDirSize(fs[i].getPath());
                    }
                }
            }

        }

        return totalSize;
    }

    /**
     * Directories are measured on disk through getDirSize, and files reuse the size stored in the
     * list item unless it is 0 or less, in which case the length is read from disk.
     */
    public static long getFileListSize(List<ListItem> fileList) {
        ListItem fli = null;
        long filesize = 0;
        File file = null;
        for (int i = 0, formSize = fileList.size(); i < formSize; i++) {
            fli = fileList.get(i);
            if (fli.getIsDir()) {
                filesize += FileStr.getDirSize(fli.getCompleteText());
            } else {
                if (fli.getSize() > 0) {
                    filesize += fli.getSize();
                } else {
                    file = new File(fli.getCompleteText());
                    filesize += file.length();
                    file = null;
                }
            }
        }
        return filesize;
    }

    public static String getFileListSizeStr(Context con, List<ListItem> list) {
        long size = getFileListSize(list);
        return getFileSizeStr(con, size);
    }

    /**
     * True only when the DRM flag in Util is on and the extension is "dcf" or "dm", in any letter
     * case.
     */
    public static boolean isDrmFile(String completeFilePath) {
        if (Util.sLENOVODRMAPP) {
            if (completeFilePath != null) {
                String fileExt = FileStr.getFileNameExt(completeFilePath);
                if ((fileExt != null && (fileExt.equalsIgnoreCase(EXT_DRM_CONTENT) ||
                        fileExt.equalsIgnoreCase(EXT_DRM_CONTENT_DM)))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A path without an extension is looked up in the media store by its full path; otherwise the
     * extension drives the lookup. The result is never null.
     */
    public static String getMimeType(Context context, String completeFilePath) {
        String mimeType = null;
        String strExt = FileStr.getFileNameExt(completeFilePath);
        if (TextUtils.isEmpty(strExt)) {
            mimeType = getFileOriginalMimetype(context.getContentResolver(), completeFilePath);
            if (mimeType == null) {
                mimeType = MIMETYPE_EXTENSION_NULL;
            }
        } else {
            mimeType = getMimeTypeFromExt(context, completeFilePath, strExt);
        }

        return mimeType;
    }

    /**
     * DRM extensions return DRM_MIMETYPE at once and skip the media-store and sentinel checks
     * below; other extensions try sFileTypeMap first and then the platform MimeTypeMap.
     */
    public static String getMimeTypeFromExt(Context context, String completeFilePath, String strExt) {
        String mimeType = null;
        if (TextUtils.isEmpty(strExt)) {
            mimeType = MIMETYPE_EXTENSION_NULL;
        } else if (Util.sLENOVODRMAPP
                && (strExt.equalsIgnoreCase(EXT_DRM_CONTENT) || strExt.equalsIgnoreCase(EXT_DRM_CONTENT_DM))) {
            return DRM_MIMETYPE;
        } else {
            mimeType = getMimeTypeEx(strExt);
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(strExt);
            }
        }

        // For 3GPP, 3GPP2, WebM and "text/texmacs" results, the media store's recorded type for
        // this exact path replaces the extension-based type when the store has one.
        if (!TextUtils.isEmpty(completeFilePath) && mimeType != null) {
            if (mimeType.equalsIgnoreCase("video/3gpp") || mimeType.equalsIgnoreCase("video/3gpp2")
                    || mimeType.equalsIgnoreCase("video/webm") || mimeType.equalsIgnoreCase("text/texmacs")) {
                String newMimeType = FileStr
                        .getFileOriginalMimetype(context.getContentResolver(), completeFilePath);
                if (!TextUtils.isEmpty(newMimeType)) {
                    mimeType = newMimeType;
                }
            }
        }

        // Both the empty case and the media store's "bad mime type" string become the
        // unknown-extension sentinel.
        if (TextUtils.isEmpty(mimeType) || mimeType.equals("bad mime type")) {
            mimeType = MIMETYPE_EXTENSION_UNKONW;
        }

        return mimeType;
    }

    /**
     * Matches any extension that starts with "dcf", and then needs a non-null DrmManagerClient to
     * ask for the type of the protected content; it returns null when the DRM flag is off.
     */
    public static String getFileOriginalMimeType(String completeFilePath, DrmManagerClient mDrmManagerClient) {
        String mimeType = null;
        if (Util.sLENOVODRMAPP) {
            String fileExt = FileStr.getFileNameExt(completeFilePath);
            if ((fileExt != null && fileExt.startsWith(EXT_DRM_CONTENT))) {
                mimeType = mDrmManagerClient.getOriginalMimeType(completeFilePath);
            }
        }

        return mimeType;
    }

    private static String getMimeTypeEx(String strExt) {
        return sFileTypeMap.get(strExt);
    }

    /**
     * Asks the external Files table for the MIME_TYPE column of the row whose DATA column equals
     * dataPath; with no row, a null resolver or any exception the result is null.
     */
    public static String getFileOriginalMimetype(ContentResolver contentResolver, String dataPath) {
        String mimetype = null;
        if (contentResolver != null) {
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(MediaStore.Files.getContentUri("external"),
                        new String[] {
                            MediaStore.Files.FileColumns.MIME_TYPE
                        },
                        MediaStore.MediaColumns.DATA + "=?", new String[] {
                            dataPath
                        }, null);
                if (cursor != null && cursor.moveToFirst()) {
                    mimetype = cursor.getString(0);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // The store's "bad mime type" string is turned into null so callers treat it as no
            // answer.
            if (!TextUtils.isEmpty(mimetype) && mimetype.equals("bad mime type")) {
                mimetype = null;
            }
        }
        return mimetype;
    }

    /**
     * True when the type has the "audio/" prefix or the platform MediaFile table classifies it as
     * audio; the video and image checks below follow the same pattern.
     */
    public static boolean isAudioFile(String mimeType) {
        boolean isAudioFile = false;
        if (mimeType != null) {
            int fileType = MediaFile.getFileTypeForMimeType(mimeType);
            isAudioFile = mimeType.startsWith("audio/") || MediaFile.isAudioFileType(fileType);
        }
        return isAudioFile;
    }

    public static boolean isVideoFile(String mimeType) {
        boolean isVideoFile = false;
        if (mimeType != null) {
            int fileType = MediaFile.getFileTypeForMimeType(mimeType);
            isVideoFile = mimeType.startsWith("video/") || MediaFile.isVideoFileType(fileType);
        }
        return isVideoFile;
    }

    public static boolean isImageFile(String mimeType) {
        boolean isImageFile = false;
        if (mimeType != null) {
            int fileType = MediaFile.getFileTypeForMimeType(mimeType);
            isImageFile = mimeType.startsWith("image/") || MediaFile.isImageFileType(fileType);
        }
        return isImageFile;
    }

    /**
     * Exact, case-sensitive match against office, text, source-code and PDF extensions; callers
     * pass an extension already lowercased by getFileNameExt.
     */
    private static boolean isWps(String extName) {
        if (extName.compareTo("txt") == 0 || extName.compareTo("log") == 0 || extName.compareTo("lrc") == 0
                || extName.compareTo("c") == 0 || extName.compareTo("cpp") == 0 || extName.compareTo("h") == 0
                || extName.compareTo("asm") == 0 || extName.compareTo("s") == 0 || extName.compareTo("java") == 0
                || extName.compareTo("asp") == 0 || extName.compareTo("bat") == 0 || extName.compareTo("bas") == 0
                || extName.compareTo("prg") == 0 || extName.compareTo("cmd") == 0 || extName.compareTo("ppt") == 0
                || extName.compareTo("pot") == 0 || extName.compareTo("pps") == 0 || extName.compareTo("dps") == 0
                || extName.compareTo("dpt") == 0 || extName.compareTo("pptx") == 0 || extName.compareTo("potx") == 0
                || extName.compareTo("ppsx") == 0 || extName.compareTo("doc") == 0 || extName.compareTo("dot") == 0
                || extName.compareTo("wps") == 0 || extName.compareTo("wpt") == 0 || extName.compareTo("docx") == 0
                || extName.compareTo("dotx") == 0 || extName.compareTo("docm") == 0 || extName.compareTo("dotm") == 0
                || extName.compareTo("rtf") == 0 || extName.compareTo("xls") == 0 || extName.compareTo("xlt") == 0
                || extName.compareTo("et") == 0 || extName.compareTo("ett") == 0 || extName.compareTo("xlsx") == 0
                || extName.compareTo("xltx") == 0 || extName.compareTo("csv") == 0 || extName.compareTo("xlsb") == 0
                || extName.compareTo("xlsm") == 0 || extName.compareTo("xltm") == 0 || extName.compareTo("xml") == 0
                || extName.compareTo("pdf") == 0) {
            return true;
        }
        return false;
    }

    /**
     * The single-extension checks here compare with compareTo, so they depend on getFileNameExt
     * lowercasing; "PHOTO.GIF" still matches "gif".
     */
    public static boolean isWpsFile(String filename) {
        String extName = FileStr.getFileNameExt(filename);
        return extName != null && isWps(extName);
    }

    public static boolean isZipFile(String filename) {
        String extName = FileStr.getFileNameExt(filename);
        return extName != null && extName.compareTo("zip") == 0;
    }

    public static boolean isRarFile(String filename) {
        String extName = FileStr.getFileNameExt(filename);
        return extName != null && extName.compareTo("rar") == 0;
    }

    public static boolean is7zFile(String filename) {
        String extName = FileStr.getFileNameExt(filename);
        return extName != null && extName.compareTo("7z") == 0;
    }

    public static boolean isTarFile(String filename) {
        String extName = FileStr.getFileNameExt(filename);
        return extName != null && extName.compareTo("tar") == 0;
    }

    public static boolean isJarFile(String filename) {
        String extName = FileStr.getFileNameExt(filename);
        return extName != null && extName.compareTo("jar") == 0;
    }

    public static boolean isWebFile(String completeFilePath) {
        return isFileType(completeFilePath, webExt);
    }

    public static boolean isPackageFile(String completeFilePath) {
        return isFileType(completeFilePath, packageExt);
    }

    /**
     * The context parameter is not read; only the lowercased extension decides.
     */
    public static boolean isTxtFile(Context context, String completeFilePath) {
        String extName = FileStr.getFileNameExt(completeFilePath);
        return extName != null && extName.compareTo("txt") == 0;
    }

    public static boolean isPdfFile(String completeFilePath) {
        String extName = FileStr.getFileNameExt(completeFilePath);
        return extName != null && extName.compareTo("pdf") == 0;
    }

    public static boolean isPptFile(String completeFilePath) {
        return isFileType(completeFilePath, pptExt);
    }

    public static boolean isXlsFile(String completeFilePath) {
        return isFileType(completeFilePath, xlsExt);
    }

    public static boolean isDocFile(String completeFilePath) {
        return isFileType(completeFilePath, docExt);
    }

    public static boolean isVcfFile(String completeFilePath) {
        String extName = FileStr.getFileNameExt(completeFilePath);
        return extName != null && extName.compareTo("vcf") == 0;
    }

    public static boolean isApkPackage(String completeFilePath) {
        String extName = FileStr.getFileNameExt(completeFilePath);
        return extName != null && extName.compareTo("apk") == 0;
    }

    public static boolean isGifFile(String completeFilePath) {
        String extName = FileStr.getFileNameExt(completeFilePath);
        return extName != null && extName.compareTo("gif") == 0;
    }

    /**
     * Counts the folder itself plus every file below it.
     *
     * @param dir the folder to count
     * @return int size
     */
    public static int getFileSizeFromFolder(String dir) {
        // Starts at 1 so the folder itself is counted; e.g. a folder holding 2 files and one
        // subfolder with 1 file gives 1 + 2 + (1 + 1) = 5.
        int count = 0;
        count++;
        // The second argument to FileOperation.list2 is false, and each subfolder in the result is
        // handled by a recursive call on its path.
        List<FileEx.fileInfo> listFiles = FileOperation.list2(dir, false);
        if (listFiles != null && listFiles.size() > 0) {
            for (int i = 0, len = listFiles.size(); i < len; i++) {
                FileEx.fileInfo info = listFiles.get(i);
                String name = info.filePath;
                if (!info.bIsDir) {
                    count++;
                } else {
                    int retSize = getFileSizeFromFolder(name);
                    count += retSize;
                }

            }
        }
        return count;
    }

	public static int getFileDrmActionId(String mimeType) {
		// -1 means no DRM action: the DRM flag is off or no type was given.
		int actionId = -1;
		
		if (Util.sLENOVODRMAPP && mimeType != null) {
			actionId = FileStr.getMediaActionType(mimeType);
		}
		
		return actionId;
	}
	// DRM 动作：1 播放，7 显示
	public static int getMediaActionType(String mime) {
		// Types that are not image, audio or video also fall through to the default action 1.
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

    /**
     * Returns the parent path from FileOperation.getParent as a string.
     */
    public static String getFilrDir(String path) {
        String file = FileOperation.getParent(path);
        return file.toString();
    }

    /**
     * Lowercases the input and takes the text after the last dot, so "Photo.JPG" gives "jpg"; a
     * leading dot such as ".nomedia", a trailing dot such as "a." and no dot all give null.
     */
    public static String getFileNameExt(String file) {
        String ext = null;
        if (!TextUtils.isEmpty(file)) {
            file = file.toLowerCase();
            int dot = file.lastIndexOf('.');
            int len = file.length();
            if (dot > 0 && dot < len - 1) {
                ext = file.substring(dot + 1, len);
            }
        }

        return ext;
    }

    /**
     * True only when the new name is nothing but the original's extension with its dot, e.g. new
     * name ".txt" for "/sdcard/a.txt"; a directory with an empty new name returns false.
     */
    public static boolean isEmptyName(String newName, String strPath) {
        boolean flag = false;
        File newFile = new File(strPath);
        if (newFile.isDirectory() && TextUtils.isEmpty(newName)) {
            return false;
        }
        String strExt = FileStr.getFileNameExt(strPath);
        if (strExt != null) {
            strExt = "." + strExt;
            if (newName.equals(strExt)) {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * Compares lowercased extensions in both directions, so adding, removing or changing an
     * extension counts, while "a.txt" to "a.TXT" does not; a directory at basePath always returns
     * false.
     */
    public static boolean isExtensionChange(String newFile, String basePath) {
        boolean changed = false;
        File newDest = new File(basePath);
        if (newDest.isDirectory()) {
            return changed;
        }

        String origFileExtension = FileStr.getFileNameExt(basePath);
        String newFileExtension = FileStr.getFileNameExt(newFile);
        if ((origFileExtension != null && !origFileExtension.equals((newFileExtension)))
                || (newFileExtension != null && !newFileExtension.equals(origFileExtension))) {
            changed = true;
        }
        return changed;
    }

    /**
     * The loop leaves i at the matching index after break, or at exts.length when nothing matched,
     * so i < exts.length means a match; null entries in exts are skipped.
     */
    public static boolean isFileType(String completeFilePath, String[] exts) {
        boolean valid = false;
        if (!TextUtils.isEmpty(completeFilePath) && exts != null) {
            String extName = FileStr.getFileNameExt(completeFilePath);
            if (extName != null) {
                int i = 0;
                for (int cnt = exts.length; i < cnt; ++i) {
                    if (exts[i] != null
                            && extName.compareTo(exts[i]) == 0) {
                        break;
                    }
                }
                if (i < exts.length) {
                    valid = true;
                }
            }
        }

        return valid;
    }

    /**
     * Scans from the end and rejects the name at the first reserved character, including '/', so a
     * multi-part path fails; any emoji found through Util.containsEmoji also fails it.
     */
    public static boolean isCorrectPath(String path) {
        boolean flag = true;
        if (null == path) {
            return false;
        }
        int end = path.length();
        if (end > 255) {
            return true;
        }
        for (int i = end - 1; i >= 0; i--) {
            char ch = path.charAt(i);
            if (ch == '\\' || ch == ':' || ch == '*' || ch == '?' || ch == '"'
                    || ch == '<' || ch == '>' || ch == '|' || ch == '/') {
                flag = false;
                break;
            }
        }
        if (Util.containsEmoji(path)) {
            flag = false;
        }
        return flag;
    }

    /**
     * Rebuilds a relative name under outFolder: only the folder parts of orginName that are keys
     * in map are kept, swapped for their mapped names, and the leading and trailing '/' are kept.
     * It returns null for names over 255 characters.
     */
    public static String getCorrectName(String outFolder, String orginName, HashMap<String, String> map){
        String temp = "";
        String prefix = "";
        String resultStr = orginName;
        boolean bFind = false;
        if (!TextUtils.isEmpty(outFolder) && !TextUtils.isEmpty(orginName) && null != map) {
            int length = orginName.length();
            if (length > 255) {
                return null;
            }
            
            String[] realName = orginName.split("/");
            resultStr = "";
            if('/'==orginName.charAt(0)){
                resultStr ="/";
            }
            // Folder parts not found in map are dropped; the last part, the file name, is handled
            // separately below.
            for (int i = 0, size = realName.length-1; i < size; i++) {
                if (map.containsKey(realName[i])) {
                    if(!TextUtils.isEmpty(resultStr)){
                        resultStr += File.separator;
                    }
                    resultStr += map.get(realName[i]);
                }
            }
            if('/'==orginName.charAt(orginName.length()-1)){
                resultStr+="/";
            }
            String fileName = realName[realName.length - 1];
            File file = new File(outFolder + "/" + resultStr + File.separator + fileName);
            if (file.exists()) {
                // Try "A".."Z", then longer names built from the last tried one, until a free name is found.
                for (; length < 255; length++) {
                    // Each pass tries prefix + 'A' to prefix + 'Z', and the prefix grows by the
                    // last name tried: the first pass tries "A" to "Z", the second "ZA" to "ZZ",
                    // and the third "ZZZA" to "ZZZZ". The free name replaces the whole file name,
                    // extension included.
                    char ch = 'A';
                    prefix += temp;
                    for (int j = 0; j <= 25; j++) {
                        temp = prefix + (char) (ch + j);
                        file = new File(outFolder + "/" + resultStr + File.separator + temp);
                        if (!file.exists()) {
                            if (!TextUtils.isEmpty(resultStr)) {
                                resultStr += File.separator;
                            }
                            resultStr += temp;
                            // Records the substitute name under the original file name, so later
                            // entries whose folder part is that name are mapped into the renamed
                            // folder.
                            map.put(fileName, temp);
                            bFind = true;
                            break;
                        }
                    }

                    if (bFind) {
                        break;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(resultStr)) {
                    resultStr += File.separator;
                }
                resultStr += fileName;
                // An unused name maps to itself, so children of this entry keep the name
                // unchanged.
                map.put(fileName, fileName);
            }
        }

        return resultStr;
    }

    /**
     * Reads the build's default locale language property; a missing property becomes "", so the
     * result is never null.
     */
    public static String getDefaultLan() {
        String language = SystemProperties.get("ro.product.locale.language",
                null);
        if (language == null) {
            language = "";
        }
        return language;
    }

    public static boolean IsDefaultLanZh() {
        String curLanguage = getDefaultLan();
        if (curLanguage != null && curLanguage.equals("zh")) {
            return true;
        }
        return false;
    }

    /**
     * The array must be sorted case-insensitively, since each comparison uses compareToIgnoreCase;
     * it returns the index of a match or -1.
     */
    public static int binarySearch(String array[], String findString) {
        return binarySearch(array, findString, 0, array.length - 1);
    }

    private static int binarySearch(String array[], String findString, int low, int high) {
        if (low > high) {
            return -1;
        }
        // Computes the floor of (low + high) / 2 without forming the sum, e.g. low 3 and high 6
        // give (3 & 6) + ((3 ^ 6) >> 1) = 2 + 2 = 4.
        int middle = (low & high) + ((low ^ high) >> 1);
        if (array[middle].compareToIgnoreCase(findString) == 0) {
            return middle;
        } else if (array[middle].compareToIgnoreCase(findString) > 0) {
            high = middle - 1;
            return binarySearch(array, findString, low, high);
        } else {
            low = middle + 1;
            return binarySearch(array, findString, low, high);
        }
    }

    /**
     * Plain string equality against the four root paths in FileGlobal, so a path with a trailing
     * separator does not match.
     */
    public static boolean isMountPath(String strFilePath) {
        return strFilePath != null
                && (strFilePath.equals(FileGlobal.sROOTFOLDER2)
                        || strFilePath.equals(FileGlobal.sROOTFOLDER) 
                        || strFilePath.equals(FileGlobal.sROOTOTGPATH)
                        || strFilePath.equals(FileGlobal.sROOTOTGPATH2));
    }

    public static boolean existZH(String strInfo) {
        // Matches any character in the Unicode range U+4E00 to U+9FA5, the main CJK ideograph
        // block; the pattern is compiled again on each call.
        String regEx = "[\\u4e00-\\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(strInfo);
        return m.find();
    }

    /**
     * Stops at the first image or video item; otherwise the type of the last item is kept, and an
     * empty list leaves it null.
     */
    public static String getMultipleMimeType(Context context, List<ListItem> listItems) {
        String curMimetype = null;
        for (ListItem listInfo : listItems) {
            curMimetype = getMimeType(context, listInfo.getCompleteText());
            if (curMimetype != null && (curMimetype.startsWith("image/") || curMimetype.startsWith("video/"))) {
                break;
            }
        }

        // Empty results and both "unknown" sentinels are replaced by the zip type.
        if (TextUtils.isEmpty(curMimetype) || curMimetype.startsWith("unknown")) {
            // fall back to the zip mime type
            curMimetype = MIMETYPE_UNRECOGNIZED;
        }
        LogUtils.d(Tag, "Multiple files' mimetype is " + curMimetype);
        return curMimetype;
    }

    /**
     * Checks only the directory itself for a ".nomedia" file, not its parents.
     */
    public static boolean bHasNoMedia(String strCurPath) {
        if (TextUtils.isEmpty(strCurPath)) {
            return false;
        }
        String strNoMedia = strCurPath + File.separator + ".nomedia";
        File fNoMedia = new File(strNoMedia);
        if (fNoMedia.exists()) {
            return true;
        }

        return false;
    }

    /**
     * Appends " 1" before the extension until the name is free, e.g. "/sd/a.txt" becomes "/sd/a
     * 1.txt", then "/sd/a 1 1.txt".
     */
    public static String disposeSameNameFile(String strFilePath) {
        File file = new File(strFilePath);
        String fileName = file.getName();
        String fileExt = FileStr.getFileNameExt(fileName);
        String fileNameNoExt = FileStr.getFileNameNoExt(fileName);
        String extSuffix = fileExt != null ? "." + fileExt : "";
        String strTempPath = file.getParent() + File.separator + fileNameNoExt + " 1";
        String strResultDir = strTempPath + extSuffix;

        while ((new File(strResultDir)).exists()) {
            strTempPath = strTempPath + " 1";
            strResultDir = strTempPath + extSuffix;
        }

        return strResultDir;
    }

    /**
     * Cuts the extension and its dot by length, so "Report.PDF" gives "Report" with the original
     * case kept even though the extension was lowercased.
     */
    public static String getFileNameNoExt(String fileName) {
        String fileExt = FileStr.getFileNameExt(fileName);
        String fileNameNoExt = null;
        if (fileExt != null) {
            fileNameNoExt = fileName.substring(0, fileName.length() - fileExt.length() - 1);
        } else {
            fileNameNoExt = fileName;
        }
        return fileNameNoExt;
    }

    /**
     * True when getMimeType returns either sentinel, because both begin with "unknown".
     */
    public static boolean isUnKnownFile(Context context, String filePath) {
        boolean bIsUnknown = false;
        String strType = getMimeType(context, filePath);
        if (strType != null && strType.startsWith("unknown")) {
            return true;
        }
        return bIsUnknown;
    }

	public static String get3gppOriginalMimetype(ContentResolver contentResolver, String path)
	{
		// This default is returned when the resolver is null or no row matches.
		String mimetype = "video/3gpp";
		if(contentResolver == null){
			return mimetype;
		}
		// Queries the Audio table by DATA path, so only files indexed as audio replace the
		// default; an exception from the query itself is not caught here, only failures while
		// reading the cursor.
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
}
