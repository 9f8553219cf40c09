/*
 * Gathers the constants and static helpers for the clean scans: enums for clean modes, scan states
 * and scan categories, keyword lists for log, cache, thumbnail and user folders, and path tests
 * built on them. isFileType looks for keywords anywhere in a path's lowercased last name, and
 * isFilePathType anywhere in the whole lowercased path. The user-data and white-list tests add
 * directory listings, depth limits and FileBrowserProvider's category paths on top of these.
 * scanCrashUpdate forwards a factory's per-category totals to a listener, and cloneNewFileList
 * copies item lists.
 */
package com.lenovo.cleanmode;

import android.text.TextUtils;

import com.lenovo.FileBrowser.FileBrowserProvider;
import com.lenovo.common.util.FileGlobal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class CleanUtil {
	
	private CleanUtil() {
		
	}
    
    public enum fbCleanMode {
        CLEAN_MODE_CRASH,
        CLEAN_MODE_LARGEFILE,
        CLEAN_MODE_APP,
        CLEAN_MODE_DETAIL,
    };
    
    /**
     * Mutable static shared by every caller; it starts at CLEAN_STATE_IDLE, and nothing in this
     * class changes it.
     */
    public static fbCleanState sCleanState = fbCleanState.CLEAN_STATE_IDLE;
    
    public enum fbCleanState {
    	CLEAN_STATE_IDLE,
    	CLEAN_STATE_SCANING,
    	CLEAN_STATE_SCAN_END,
    }
    
    /**
     * Each constant's ordinal is the index scanCrashUpdate passes to FileCleanDataFactory, so
     * reordering or inserting constants changes which totals are read.
     */
    public enum fbScanFileType {
    	SCAN_APP_CACHE,
    	SCAN_FILE_Uninstall,
    	SCAN_FILE_APP,
    	SCAN_FILE_THUMB,
    	SCAN_FILE_LOG,
        SCAN_FILE_EMPTY,
        SCAN_FILE_LARGE,
    };
    
    public static interface ScanCrashListener {
    	public void onUpdateScanSize(fbScanFileType type, long size, int num);
    	
    	public void onsUpdateScanEnd(int nTime);
    	
    	public void onsUpdateScanProgress(int progress, String strPath);
    	
    }
	
	final static public int TYPESCAN_FILE = 1;
    final static public int TYPESCAN_APP = 2;
    /**
     * 3 equals TYPESCAN_FILE | TYPESCAN_APP (1 | 2).
     */
    final static public int TYPESCAN_ALL = 3;
    
	public final static String sCLEANDETAIL_TYPE = "cleandetail_type";
	public final static String sCLEANDETAIL_RETURN_NUM = "cleandetail_return_num";
	
	public final static String sUpdateSTARTSCAN = "UpdateStartScan";
	public final static String sUpdateScanProgress = "sUpdateScanProgress";
	public final static String sUpdateScanEnd = "sUpdateScanEnd";
	public final static String sUpdateScanDataSize = "sUpdateScanDataSize";
    
    /**
     * 50 × 1024 × 1024 = 52428800 bytes, matching sLargeFileSizeM.
     */
    public final static int sLargeFileSize = 52428800; // 50M
    public final static int sLargeFileSizeM = 50; // 50M
    
    final static protected String THUMBNAILSKEYWOKR = "thumbnails";
    /**
     * Matched as substrings, not suffixes: "catalog.db" contains "log." and "item_list.tmp"
     * contains "tmp", so both count.
     */
    protected static final String[] CLEANLOGFILEEXTS = new String[] {
        "tmp", "temp", "_log", "log_", "log.", ".log"
    };
    /**
     * Both entries contain a slash, which a bare file name never has, so they can only match
     * through isFilePathType.
     */
    protected static final String[] CLEANLOGFOLDEREXTS = new String[] {
        "/log", "log/"
    };
    
    final static protected String[] EMPTYFOLDERINVERSE = new String[]{
    	"secure", "lost"
    };
    final static protected String[] EMPTYFOLDERINVERSE2 = new String[]{
        "/download", "/dcim", "/audio","/bluetooth","/contact",
        "/pictures", "/movies", 
        "/music", "/document",
        "/download/pictures",
        "/download/videos",
        "/download/audio",
        "/download/applications",
        "/download/others"
    };
    
    public final static String[] LOGFOLDERLIST = new String[]{
    	"log",
    	"logs",
    	"mtklog"
    };
    public final static String[] CACHEFOLDERLIST = new String[]{
    	"log",
        "cache",
        "icon",
        "thumb",
        "asset",
        "data",
        "tmp",
        "backup"
    };
    
    final static protected String[] THUMBFOLDERLIST = new String[]{
    	"DCIM/.thumbnails",
    };
    
    final static protected String[] USERFOLDERLIST = new String[]{
        "download",
        "picture",
        "music"
    };
    
    
    
    protected final static String[] USERFILELIST = new String[] {    
        ".apk",
        "m4a",
        "aac",
        ".mp3",
        ".jpg"
    };

    
    
    protected final static String[] WHITEDIRLIST = new String[]{    
        "music",
        "video",
    	"photo",
    	"camera",        
        "picture",
        "document",
    	".pfolder",
    	"download",
    	"image",
        "icon",
        "cache",
        "pic",
    	"data",
    	"img",
    	"resource",
        "record",
    	"secure",
        "android",
        "backup"
    };
    
    /**
     * A narrower subset of WHITEDIRLIST, used by bInWhiteDirLists for paths deeper than four
     * pieces.
     */
    protected final static String[] WHITEDIRLIST2 = new String[]{
    	"image",
        "icon",
        "cache",
        "pic",
        "img",
    	"data",
    	"resource",
        "record",
    	"secure"
    };
    
    
    /**
     * Reads size and count at index type.ordinal(); if either argument is null, the call does
     * nothing.
     */
    public static void scanCrashUpdate(FileCleanDataFactory cleanFactory, ScanCrashListener mScanCrashLis, fbScanFileType type) {
    	if(cleanFactory != null && mScanCrashLis != null) {
    		mScanCrashLis.onUpdateScanSize(type, cleanFactory.getSize(type.ordinal()), cleanFactory.getNum(type.ordinal()));
    	}
    }
   
    
    /**
     * Returns true at the first list entry found anywhere in the lowercased last name; for
     * example, "/sdcard/app_LOG.txt" gives "app_log.txt", which contains "_log". A null path or
     * list, or an empty list, gives false.
     */
    public static boolean isFileType(String sPath, String[] extlist)
    {
        if(sPath == null) {
            return false;
        }
        
        if(extlist == null) {
            return false;
        }
        
        boolean bResult = false;
        File file = new File(sPath);
        String sAbsName = file.getName();

        for (String sExt : extlist)
        {
            if(sAbsName.toLowerCase().contains(sExt)) {
                return true;
            }
        }

        return bResult;
    }

    /**
     * The same substring test as isFileType, but over the whole lowercased path, so
     * "/sdcard/Download/Pictures" matches both "/download/pictures" and "/download".
     */
    public static boolean isFilePathType(String sPath, String[] extlist)
    {
        if(sPath == null) {
            return false;
        }
        
        if(extlist == null) {
            return false;
        }
        
        boolean bResult = false;
        String sAbsName = sPath;

        for (String sExt : extlist)
        {
            if(sAbsName.toLowerCase().contains(sExt)) {
                return true;
            }
        }

        return bResult;
    }
    
    /**
     * True only when the last name holds a USERFOLDERLIST keyword and listing it yields at least
     * one entry; File.list returns null for non-directories or I/O errors, which counts as empty.
     */
    public static boolean hasUserDataFolder(String sPath) {
        boolean bUserDataFolder = isFileType(sPath, USERFOLDERLIST);
        if(bUserDataFolder) {
            File file = new File(sPath);
            String[] names = file.list();
           if(names == null || names.length <= 0) {
               bUserDataFolder = false;
            }
        }
        return bUserDataFolder;
    }
    
    public static boolean hasUserDataFile(String sPath) {
        return isFileType(sPath, USERFILELIST);
    }
    
    /**
     * Checks direct children only, with no recursion: a file counts if its name holds a
     * USERFILELIST keyword, and a subfolder counts if hasUserDataFolder accepts it. It stops at
     * the first hit; an unreadable or non-directory path lists null and yields false.
     */
    public static boolean bHasUserDataInAppDir(String sPath) {
    	boolean bResult = false;
    	if(TextUtils.isEmpty(sPath)) {
    		return bResult;
    	}
    	File file = new File(sPath);
    	File[] lists = file.listFiles();
user_data:    	
    	if(lists != null) {
			int fileListSize = lists.length;
			for(int i = 0; i < fileListSize; i++) {
				if(lists[i].isFile()) {
					if(hasUserDataFile(lists[i].getAbsolutePath())) {
						bResult = true;
						break user_data;
					}
				} else {
					if(hasUserDataFolder(lists[i].getAbsolutePath())) {
						bResult = true;
						break user_data;
					}
				}
			}
		}
    	return bResult;
    }
    
/**
 * Strips the root prefix and uses the count of '/'-split pieces of the rest as depth; split keeps
 * a leading empty piece, so a remainder "/Download/x" gives 3. Paths of 3 pieces or fewer pass on
 * an EMPTYFOLDERINVERSE2 path match, an EMPTYFOLDERINVERSE name match, or exact equality with a
 * FileBrowserProvider.initPath() entry. Deeper paths get only the name test.
 */
public static boolean bInWhiteEmptyDirLists(String sPath) {
	boolean bResult = false;
	if(TextUtils.isEmpty(sPath)) {
		return bResult;
	}
	
    String sShortPathRoot;
    // Any path not under sROOTFOLDER is treated as under sROOTFOLDER2 and is cut by that prefix's
    // length.
    if(sPath.startsWith(FileGlobal.sROOTFOLDER)) {
        sShortPathRoot = FileGlobal.sROOTFOLDER;
    } else {
        sShortPathRoot = FileGlobal.sROOTFOLDER2;
    }
	String CUTEST = sPath.substring(sShortPathRoot.length());
	String[] sSub = CUTEST.split("/");
    if(sSub != null && sSub.length <= 3) {
        bResult = isFilePathType(sPath, EMPTYFOLDERINVERSE2);
        if(!bResult) {
        	bResult = isFileType(sPath, EMPTYFOLDERINVERSE);	
        }
        if(!bResult) {
        	String[] sCategoryArray = FileBrowserProvider.initPath();
        	int categoryLen = sCategoryArray.length;
        	for(int i = 0; i < categoryLen; i++) {
        		if(sPath.equals(sCategoryArray[i])) {
        			bResult = true;
        			break;
        		}
        	}
        }
    }else {
    	bResult = isFileType(sPath, EMPTYFOLDERINVERSE);	
    }
	return bResult;
}

/**
 * Uses the same depth measure as bInWhiteEmptyDirLists with a limit of four pieces. Shallower
 * paths match any WHITEDIRLIST word in the last name, while deeper ones match only WHITEDIRLIST2,
 * so a deep ".../music" folder no longer matches.
 */
public static boolean bInWhiteDirLists(String sPath) {
    boolean bResult = false;
    if(TextUtils.isEmpty(sPath)) {
        return bResult;
    }
    
    String sShortPathRoot;
    if(sPath.startsWith(FileGlobal.sROOTFOLDER)) {
        sShortPathRoot = FileGlobal.sROOTFOLDER;
    } else {
        sShortPathRoot = FileGlobal.sROOTFOLDER2;
    }
	String CUTEST = sPath.substring(sShortPathRoot.length());
	String[] sSub = CUTEST.split("/");
	
    if(sSub != null && sSub.length <= 4) {
		bResult = isFileType(sPath, WHITEDIRLIST);
    } else {
    	bResult = isFileType(sPath, WHITEDIRLIST2);
	}
	return bResult;
}


	/**
	 * Clones each element with CleanListItem.clone, a shallow field copy, so setters on the new
	 * items leave the old ones untouched while icons stay shared. A null input gives an empty
	 * list; any exception, such as one from a null element, ends the loop and returns the items
	 * cloned so far.
	 */
	public static List<CleanListItem> cloneNewFileList(List<CleanListItem> fileList) {
		List<CleanListItem> newFileList = new ArrayList<CleanListItem>();
		try {
			if (fileList != null) {
				int size = fileList.size();
				for (int i = 0; i < size; i++) {
					CleanListItem tmpItem = fileList.get(i);
					CleanListItem clone = (CleanListItem) tmpItem.clone();
					newFileList.add(clone);
				}
			}
		} catch (Exception e) {
		}
		return newFileList;
	}

    
}
