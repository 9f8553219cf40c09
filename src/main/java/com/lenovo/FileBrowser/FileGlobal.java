/*
 * Holds the constants shared across the browser: action and category names, message bundle keys,
 * menu option IDs, request codes, storage paths and limits. Some fields are non-final statics:
 * root and mount paths, connection and mode flags, button widths, and the clipboard list. They act
 * as process-wide state that any class can read or reassign; FileListWorker, for example, reads
 * bIsGetDownLoadPath to hide plain files. Three enums name the browser modes, the kinds of list
 * source and the kinds of operation.
 */
package com.lenovo.FileBrowser;

import java.util.ArrayList;
import java.util.List;

public final class FileGlobal {

    public static final String TAG = "FileBrowser";
    /**
     * As a final boolean constant it lets the compiler drop any code guarded by it while it stays
     * false.
     */
    public final static boolean DEBUG = false; // Open the debug function

    /**
     * Action names are plain strings, so the text value, not the constant name, is what any stored
     * or compared copy holds; renaming a constant is harmless, but changing a value is not.
     */
    public static final String ACTION_SORT = "Sort";
    public static final String ACTION_SEARCHALL = "GlobalSearch";
    public static final String ACTION_ADDBOOKMARK = "AddBookmark";
    public static final String ACTION_NEWFOLDER = "NewFolder";
    public static final String ACTION_SET = "Setting";
    public static final String ACTION_CLEANMODE = "CleanMode";

    public static final String ACTION_COPY = "Copy";

    public static final String ACTION_UNZIP = "UnZip";

    public static final String ACTION_DELETE = "Delete";

    public static final String ACTION_RENAME = "Rename";

    public static final String ACTION_OPEN = "Open";

    public static final String ACTION_ZIP = "Zip";

    public static final String ACTION_ENTER = "Enter";

    /**
     * Category names for the quick-access groups, media types and internal or external storage.
     * They are plain strings like the action names.
     */
    public static final String CATEGORY_QUICKDIR = "QuickDir";

    public static final String CATEGORY_BOOKMARK = "Bookmark";

    public static final String CATEGORY_HISTORY = "History";

    public static final String CATEGORY_APP = "Application";

    public static final String CATEGORY_VIDEO = "Video";

    public static final String CATEGORY_IMAGE = "Image";

    public static final String CATEGORY_MUSIC = "Music";

    public static final String CATEGORY_DOC = "Doc";

    public static final String CATEGORY_COMPRESS = "Compression";

    public static final String CATEGORY_NATIVEEMMC = "NativeEMMC";

    public static final String CATEGORY_EXTERNELEMMC = "ExternelEMMC";

    /**
     * Keys for passing a search path item and the search directory.
     */
    public static final String SEARCH_PATH_ITEM = "search_path_item";

    public static final String SEARCH_DIR = "search_dir";

    /**
     * Keys that mark copy errors, a full device and the copy and unzip confirmations.
     */
    public static final String COPY_ERROR = "copy_error";

    public static final String COPY_ERROR_SUBDIR = "copy_error_subdir";

    public static final String NO_ENOUGHMEMEORY = "no_enoughmemory";

    public static final String COPY_ALERT = "copy_alert";

    public static final String UNZIP_ALERT = "unzip_alert";

    /**
     * Activity request codes. The two values must differ so a result can be told apart by its
     * code.
     */
    public static final int requestCodeOpenUnzipFile = 1;

    public static final int requestCodeSetting = 2;

    //Message action
    public static final String UPDATE_CATEGORY_APP = "update_category_app";
    
    /**
     * Bundle keys that workers send to report progress or completion. FileListWorker, for
     * instance, puts UPDATE_LIST_OVER into the message it posts when it finishes.
     */
    public static final String UPDATE_CATEGORY_MEIDA = "update_category_media";
    
    public static final String UPDATE_CATEGORY_DOC = "update_category_doc";
    
    public static final String UPDATEUNZIPFUNOPEN_OVER = "update_unzipfunopentover";
    
    public static final String UPDATEUNZIPFUNLIST_OVER = "update_unzipfunlistover";

    public static final String UPDATEUNZIPFUNSUB_OVER = "update_unzipfunsubtover";

    /**
     * UPDATE_MSG, UPDATE_MAX and UPDATE_VALUE carry progress text, the maximum and the current
     * value. UPDATE_OVER marks the end of a job.
     */
    public static final String UPDATE_MSG = "update_msg";

    public static final String UPDATE_MAX = "update_max";

    public static final String UPDATE_VALUE = "update_value";

    public static final String UPDATE_OVER = "update_over";
    
    public static final String UPDATE_GETSIZE_OVER = "update_getsizeover";

    public static final String UPDATE_SEARCHSIMPLE_OVER = "update_searchsimpleover";

    public static final String UPDATE_LIST_OVER = "update_listover";
    
    public static final String UPDATE_DIRLIST = "update_dirlist";

    public static final String UPDATE_RENAME_SCAN_OVER = "update_rename_scan_over";

    public static final String UPDATEZIP_FAIL = "update_zipFail";

    public static final String UPDATEUNZIP_FAIL = "update_unzipFail";
    
    public static final String UPDATEUNZIP_OVER = "update_unzipover";

    public static final String UPDATE_GENERATIONINFO_OVER = "update_generationinfoover";

    /**
     * Keys for handing over the clipboard list and whether the pending paste is a cut.
     */
    public static final String SET_CLIPBOARDLIST = "set_clipboardlist";

    public static final String IS_CUT = "is_cut";

    /**
     * Menu option IDs run from 1 to 27, with 4 and 5 unassigned here. A new option needs a number
     * not already taken, or two items would share an ID.
     */
    public static final int optionsIDSort = 1;

    public static final int optionsIDSearch = 2;

    public static final int optionsIDUnZipMode = 3;

    public static final int optionsIDSetting = 6;

    public static final int optionsIDNewFolder = 7;

    public static final int optionsIDCopyMode = 8;

    public static final int optionsIDCutMode = 9;

    public static final int optionsIDZipMode = 10;

    public static final int optionsIDDeleteMode = 11;

    public static final int optionsIDCopy = 12;

    public static final int optionsIDCut = 13;

    public static final int optionsIDPaste = 14;

    public static final int optionsIDDelete = 15;

    public static final int optionsIDSelectAll = 16;

    public static final int optionsIDUnSelectAll = 17;

    public static final int optionsIDZip = 18;

    public static final int optionsIDExit = 19;

    public static final int optionsIDExtracthere = 20;

    public static final int optionsIDCancel = 21;

    public static final int optionsIDOk = 22;

    public static final int optionsIDAbout = 23;

    public static final int optionsIDMore = 24;

    public static final int optionsIDInstallMode = 25;

    public static final int optionsIDCleanMode = 26;

    public static final int optionsIDOutCleanMode = 27;

    /**
     * Unlike rootFolder and storageSD1MountPath, this first-card path is final and cannot be
     * repointed.
     */
    public static final String storageSD1 = "/mnt/sdcard";

    /**
     * Negative sentinel values, kept out of the range of real action IDs.
     */
    public static final int INVALID_DRM_ACTION_ID = -2;

    public static final int NOT_DRM_FILE = -1;

    /**
     * Fixed hidden working directory on the first card, given with a trailing slash so names can
     * be appended directly.
     */
    public static final String temporaryDirPath = "/sdcard/.FileBrowser/";

    /**
     * Maximum path length in characters.
     */
    public static final int FILEPATH_MAXLEN = 255;

    // Whether is support the second TF card
    public final static boolean bIsSupportDualMMC = true;

    /**
     * These roots are not final, so code can repoint them at run time, and every later reader sees
     * the new value.
     */
    public static String rootFolder = "/mnt/sdcard";

    public static String rootFolder2 = "/mnt/sdcard2";

    public static String rootOtgPath = "/mnt/usbotg";

    public static String rootOtgPath2 = "/mnt/usbotg2";

    /**
     * Intent action strings and the extra name used when another app asks the browser for a file
     * or a download location.
     */
    public static final String GET_FILE_ACTION = "com.lenovo.filebrowser.ADD_FILE";

    public static final String GET_DOWNLOADPATH_ACTION = "com.lenovo.filebrowser.DOWNLOAD_LOCATION";

    public static final String FILEBROWSER_EXTRA_NAME = "download path";

    public static final String FILEBROWSER_SCANNER_FINISHED = "FileBrowser_scanner_finished";

    /**
     * Upper bound on the number of history entries kept.
     */
    public static final int history_Num_Max = 20;

    public static final boolean bIsBTSupport = false;

    /**
     * Process-wide mode flags. When bIsGetDownLoadPath is true, FileListWorker skips every entry
     * that is not a directory.
     */
    public static boolean bIsCanConnectNet = true;
    public static boolean bIsPad = false;
    public static boolean bIsGetContent = false;
    public static boolean bIsGetDownLoadPath = false;

    /**
     * Home or media-category views of the browser.
     */
    public enum fbMode {
        FB_HOME, FB_MUSIC, FB_IMAGE, FB_VIDEO, FB_DOC, FB_APP, FB_COMPRESS
    };

    /**
     * Source of the current list: a card, quick dirs, bookmarks, history, network card or a media
     * category. FB_NULL stands for none.
     */
    public enum fTypeMode {
        FB_CARD, FB_CARD2, FB_QUICK, FB_BOOKMARK, FB_HISTORY, FB_NETCARD,
        FB_MUSIC, FB_IMAGE, FB_VIDEO, FB_DOC, FB_APP, FB_COMPRESS, FB_NULL
    };

    /**
     * Kinds of background operation: fetching data, listing, deleting or copying.
     */
    public enum fbOpeMode {
        OPE_GETDATA, OPE_LIST, OPE_DEL, OPE_COPY
    };

    /**
     * Mount paths of the two cards, kept apart from the roots so each can be reassigned on its
     * own.
     */
    public static String storageSD1MountPath = "/mnt/sdcard";

    public static String storageSD2MountPath = "/mnt/sdcard2";

    /**
     * The button count is fixed, while both widths are mutable and can be resized at run time.
     */
    public static final int subDirBtnTotel = 7;

    public static int subDirBtnWidth = 150;

    public static int subDirBtnCurrentWidth = 180;

    /**
     * A single list shared through the class. It is a plain ArrayList, so callers on different
     * threads must coordinate access themselves.
     */
    public static List<ListItem> mClipBoardList = new ArrayList<ListItem>();    
}
