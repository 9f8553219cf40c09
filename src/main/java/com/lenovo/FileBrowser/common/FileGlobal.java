/*
 * Holds process-wide constants and mutable static state for the file browser: flags, storage root
 * paths, mode enums, numeric menu and function IDs, string keys for actions, categories and update
 * messages, the shared selection and clipboard lists, and a reference-counted cache of APK labels.
 * The class has no instance members; every member is static and is read or assigned directly by
 * other classes, so a value set by one screen is seen everywhere in the process. Two fields are
 * computed by calling Util during class initialization, so the first access to any member runs
 * those checks.
 */
package com.lenovo.FileBrowser.common;

import com.lenovo.FileBrowser.activities.FBListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FileGlobal
{
	public static final String TAG = "FileBrowser";

	public static final boolean DEBUG = false;
	
	public static final boolean bIsSupportDualMMC = true;
	
	public static final boolean bIsBTSupport = false;
	
	public static final int PASSWORD_LEN = 6;
	
	public static final String FILEBROWSER_SCANNER_FINISHED = "FileBrowser_scanner_finished";
	
	public static final String FILEBROWSER_UPDATE_BOOKMARK = "FileBrowser_update_bookmark";

	public static final String FILEBROWSER_SELECT_PATH = "select_path";
	
	public static final int FILEPATH_MAXLEN = 255;

	/**
	 * Non-final, but read once at class initialization to seed rootFolder2.
	 */
	public static String lenovoFolder = "lenovofolder";
	
	public static final String storageSD1 = "/mnt/sdcard";
	public static final String storageSD2 = "/mnt/sdcard2";
	
	public static final String temporaryDirPath = "/sdcard/.FileBrowser/";

    /**
     * Root paths are plain static strings that any caller can reassign; they start out equal to
     * the storage constants but are not tied to them.
     */
    public static String rootFolder = "/mnt/sdcard";
    /**
     * Copies the reference lenovoFolder holds at class initialization; assigning lenovoFolder
     * later leaves this field holding the old string.
     */
    public static String rootFolder2 = lenovoFolder;
	public static String rootOtgPath = "/mnt/usbotg";
	public static String rootOtgPath2 = "/mnt/usbotg2";
	
	public static String dateFormatString = "yyyy-MM-dd HH:mm";

	/**
	 * True only when all three Util checks return false; evaluated once at class load and not
	 * recomputed unless assigned.
	 */
	public static boolean bIsCanConnectNet = !Util.isRowProject() && !Util.isMobileDevice() && !Util.isCTAProject();

	public static boolean bHasMediaStoreFileName = Util.bIsHasFileName();
	public static boolean bIsPad = false;
	public static boolean bIsPasteCagegoryFile = false;
	public static boolean bIsGetContent = false;
	public static boolean bIsGetDownLoadPath = false;
    /**
     * Start equal to storageSD1 and storageSD2 but, unlike those finals, can be reassigned, so
     * readers get the last assigned mount path.
     */
    public static String storageSD1MountPath = "/mnt/sdcard";
	public static String storageSD2MountPath = "/mnt/sdcard2";
	
	/**
	 * Several constant names match fTypeMode ones, but this is a separate type, so values of the
	 * two enums cannot be compared or interchanged.
	 */
	public enum fbMode
		{
		FB_HOME,
		FB_MUSIC,
		FB_IMAGE,
		FB_VIDEO,
		FB_DOC,
		FB_APP,
		FB_COMPRESS
	};

	/**
	 * Constant order matters: valueOf(int) maps by ordinal, so inserting or reordering constants
	 * changes what any stored integer decodes to.
	 */
	public enum fTypeMode
	{
		FB_HOME,
		FB_CARD,
		FB_CARD2,
		FB_OTG1,
		FB_OTG2,
		FB_CATEGORY,
		FB_QUICK,
		FB_TOOLS,
		FB_SAFEBOX,
		FB_NETCARD,
		FB_APP,
		FB_IMAGE,
		FB_DOC,
		FB_MUSIC,
		FB_VIDEO,
		FB_COMPRESS,
		FB_RECENTFILE,
		FB_BOOKMARK,
		FB_HISTORY,
		FB_OTHER,
		FB_NULL;

		/**
		 * Inverse of ordinal(): valueOf(2) returns FB_CARD2 and valueOf(20) returns FB_NULL; with
		 * 21 constants, anything below 0 or above 20 throws IndexOutOfBoundsException. It
		 * overloads, rather than replaces, the built-in valueOf(String).
		 */
		public static fTypeMode valueOf(int i) {
			if(i<0 || i>=values().length){
				throw new IndexOutOfBoundsException("Invalid ordinal");
			}
			return values()[i];
		}
	};

	/**
	 * Function IDs occupy 100 to 104, a range no options ID uses, so both sets can be handled in
	 * one switch without collision.
	 */
	public static final int funIDShowTypeDialog = 100;
	public static final int funIDEnterEditMode = 101;
	public static final int funIDOutEditMode = 102;
	public static final int funIDSelectAll = 103;
	public static final int funIDOption = 104;

	/**
	 * Options IDs are not in numeric order and mix small values with the 110 to 129 range; every
	 * listed value is distinct, so a new ID must avoid all of them.
	 */
	public static final int optionsIDAddSafeBox= 17;
	public static final int optionsIDCutMode= 19;
	public static final int optionsIDWallpaper= 18;
	public static final int optionsIDZipMode= 110;
	public static final int optionsIDDeleteMode= 111;
	public static final int optionsIDCopyMode= 118;
	public static final int optionsIDInstallMode= 125;
	public static final int optionsIDCleanMode= 126;
	public static final int optionsIDOutCleanMode= 127;
	public static final int optionsIDMulSendMode= 128;

	
	public static final int sizeNeedWaitDialog=1500;
	public static final int optionsIDSort = 1;
	public static final int optionsIDNewFolder = 2;
	public static final int optionsIDShowHideFile = 3;
	public static final int optionsIDRefresh = 4;
	public static final int optionsIDSearch = 5;
	public static final int optionsIDSetting = 6;
	public static final int optionsIDExit = 7;

	public static final int optionsIDDelete = 8;
	public static final int optionsIDCopy = 9;
	public static final int optionsIDCut = 10;
	public static final int optionsIDMore = 11;
	public static final int optionsIDSend = 12;
	public static final int optionsIDAddBookmark = 13;
	public static final int optionsIDRename = 14;
	public static final int optionsIDDetail = 15;
	public static final int optionsIDZip = 16;

	public static final int optionsIDPaste = 114;
	public static final int optionsIDSelectAll = 116;
	public static final int optionsIDUnSelectAll = 117;

	public static final int optionsIDExtracthere = 120;

	public static final int optionsIDCancel = 121;
	public static final int optionsIDOk = 122;

	public static final int optionsIDAbout = 123;

	public static final int optionsIDSubAbout = 129;

	/**
	 * Both are negative, keeping them apart from any non-negative action ID.
	 */
	public static final int INVALID_DRM_ACTION_ID = -2;
	public static final int NOT_DRM_FILE = -1;

	/**
	 * Request codes 1 and 2 tell the two result sources apart; a new code must reuse neither.
	 */
	public static final int requestCodeOpenUnzipFile = 0x01;

	public static final int requestCodeSetting = 0x02;

	public static final String ACTION_ENTER = "Enter";
	public static final String ACTION_SORT = "Sort";
	public static final String ACTION_SET = "Setting";
	public static final String ACTION_NEWFOLDER = "NewFolder";
	public static final String ACTION_OPEN = "Open";
	public static final String ACTION_DELETE = "Delete";
	public static final String ACTION_COPY = "Copy";
	public static final String ACTION_RENAME = "Rename";
	public static final String ACTION_DOWNLOAD = "DownLoad";
	public static final String ACTION_SEARCHALL = "GlobalSearch";
	public static final String ACTION_PAGE_SEARCH = "PageSearch";
	public static final String ACTION_TYPE = "Type";
	public static final String ACTION_ZIP = "Zip";
	public static final String ACTION_UNZIP = "UnZip";
	public static final String ACTION_ADDBOOKMARK = "AddBookmark";
	public static final String ACTION_CLEANMODE = "CleanMode";
	public static final String ACTION_SETWALLPAPER = "setwallpaper";
	public static final String ACTION_MOVEINSAFEBOX = "MoveInSafeBox";

	public static final String HANDLER_SET_WALLPAPER = "set_wallpaper";
	public static final String SET_CLIPBOARDLIST = "set_clipboardlist";
	public static final String SEARCH_PATH_ITEM = "search_path_item";
	public static final String GET_DOWNLOADPATH_ACTION = "com.lenovo.filebrowser.DOWNLOAD_LOCATION";
	public static final String FILEBROWSER_EXTRA_NAME = "download path";
	public static final String GET_FILE_ACTION = "com.lenovo.filebrowser.ADD_FILE";
	public static final String CATEGORY_SAFEBOXACTIVITY = "SafeBoxActivity";

	public static final String CATEGORY_NATIVEEMMC = "NativeEMMC";
	public static final String CATEGORY_EXTERNELEMMC = "ExternelEMMC";
	public static final String CATEGORY_NATIVEIMAGEVIEW = "NativeImageView";
	public static final String CATEGORY_APP = "Application";
	public static final String CATEGORY_IMAGE = "Image";
	public static final String CATEGORY_DOC = "Doc";
	public static final String CATEGORY_MUSIC = "Music";
	public static final String CATEGORY_VIDEO = "Video";
	public static final String CATEGORY_COMPRESS = "Compression";
	public static final String CATEGORY_RECENTFILE = "RecentFile";
	public static final String CATEGORY_BOOKMARK = "Bookmark";
	public static final String CATEGORY_HISTORY = "History";
	public static final String CATEGORY_QUICKDIR = "QuickDir";
	public static final String CATEGORY_SEARCHACTIVITY = "SearchActivity";
	public static final String CATEGORY_ONLINEAPPLISTACTIVITY = "OnlineAppListActivity";
	public static final String CATEGORY_ONLINEAPPPREVIEWACTIVITY = "OnlineAppPreviewActivity";
	public static final String CATEGORY_ONLINEAPPSEARCHACTIVITY = "OnlineAppSearchActivity";
    public static final String CATEGORY_ONLINEPICLISTACTIVITY = "OnlinePicListActivity";
    public static final String CATEGORY_ONLINEPICPREVIEWACTIVITY = "OnlinePicPreviewActivity";
    public static final String CATEGORY_ONLINEPICFRAGMENT = "OnlinePicFragment";
    public static final String CATEGORY_SEARCHPROVIDER = "SearchProvider";

	public static final String CATEGORY_TOOLSACTIVITY = "ToolsActivity";

	public static final String SEARCH_DIR = "search_dir";

	public static final String IS_CUT = "is_cut";
	public static final int history_Num_Max = 50;
	public static final String COPY_ERROR = "copy_error";
	public static final String COPY_ERROR_SUBDIR = "copy_error_subdir";
	public static final String NO_ENOUGHMEMEORY = "no_enoughmemory";
	public static final String COPY_ALERT = "copy_alert";
	public static final String COPY_FILENAME_TOOLONG = "copy_filename_toolong";
	public static final String UNZIP_ALERT = "unzip_alert";

	/**
	 * Static flag with no reset in this class; its value persists across screens until some caller
	 * assigns it again.
	 */
	public static boolean bIsCut = false;

	public static final int subDirBtnTotel = 7;

	public static final float PANEL_ITEM_SCALE_DEGREE = 0.03f;

	public static final int PANEL_ITEM_INIT_H = 20;
	public static final int PANEL_ITEM_MOVE_H = 50;

	public static final String UPDATE_CATEGORY_APP = "update_category_app";
	public static final String UPDATE_CATEGORY_MEIDA = "update_category_media";
	public static final String UPDATE_CATEGORY_DOC = "update_category_doc";
	public static final String UPDATE_MSG = "update_msg";
	public static final String UPDATE_OVER = "update_over";
	public static final String UPDATE_MAX = "update_max";
	public static final String UPDATE_VALUE = "update_value";
    public static final String UPDATE_LIST_OVER = "update_listover";
    public static final String UPDATE_IMAGEVIEW_LIST_OVER = "update_imageview_list_over";
    public static final String UPDATE_GENERATIONINFO_OVER = "update_generationinfoover";
    public static final String UPDATE_GETSIZE_OVER = "update_getsizeover";
    public static final String UPDATE_DIRLIST = "update_dirlist";
	public static final String UPDATEZIP_FAIL = "update_zipFail";
	public static final String UPDATEUNZIP_FAIL = "update_unzipFail";

	public static final String UPDATEUNZIP_OVER = "update_unzipover";
	public static final String UPDATEUNZIPFUNOPEN_OVER = "update_unzipfunopentover";
	public static final String UPDATEUNZIPFUNLIST_OVER = "update_unzipfunlistover";
	public static final String UPDATEUNZIPFUNSUB_OVER = "update_unzipfunsubtover";
	public static final String UPDATESAFEBOXFUNOPEN_OVER = "update_safeboxfunopenover";
	public static final String UPDATEENCRYPTEDMESSAGE = "update_Encrypted_message";
	public static final String UPDATE_SEARCHSIMPLE_OVER = "update_searchsimpleover";

	public static final String UPDATE_RENAME_SCAN_OVER = "update_rename_scan_over";

	/**
	 * Shared ArrayLists created once at class load with no synchronization; every class that
	 * mutates them works on the same instances, so clearing one affects every holder of a
	 * reference.
	 */
	public static List<ListItem> mSelFileList = new ArrayList<ListItem>();
	public static List<ListItem> mClipBoardList = new ArrayList<ListItem>();

	public enum fbOpeMode
	{
		OPE_COPY,
		OPE_CUT,
		OPE_ZIP,
		OPE_CLEANMODE
	}

	/**
	 * Null until ApkLabelMapFactory.newInstance first runs, and null again after the last matching
	 * freeCache, so getMap callers must handle null.
	 */
	public static HashMap<String, FBListAdapter.cacheHolder> mApkLaelMap = null;

	// Reference-counted shared cache of APK labels; released when the last user frees it
	public static class ApkLabelMapFactory
	{
		/**
		 * Counts newInstance calls not yet balanced by freeCache; the map lives while this stays
		 * above zero.
		 */
		private static int resSize = 0;
		/**
		 * Creates the map only when absent, so later callers share the existing entries; each call
		 * must be matched by exactly one freeCache.
		 */
		public static void newInstance(){
			if(mApkLaelMap == null){
				mApkLaelMap = new HashMap<String, FBListAdapter.cacheHolder>();
			}
			resSize ++;
		}

		/**
		 * Returns the shared field as it currently stands, which may be null.
		 */
		public static HashMap<String, FBListAdapter.cacheHolder> getMap(){
			return mApkLaelMap;
		}

		/**
		 * Example: two newInstance calls make resSize 2; the first freeCache drops it to 1 and
		 * keeps the map, and the second reaches 0, clears the entries and nulls the field, so the
		 * next newInstance starts empty.
		 */
		public static void freeCache(){
			resSize --;
			if(resSize == 0 && mApkLaelMap != null){
				mApkLaelMap.clear();
				mApkLaelMap = null;
			}
		}
	}
}
