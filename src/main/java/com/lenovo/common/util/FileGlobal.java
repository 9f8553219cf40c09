/*
 * Holds the file browser's shared constants and process-wide mutable state, all static and reached
 * through the class name. The constants are string keys, action names, option and request ids and
 * range limits. The mutable fields hold selection and clipboard lists, zip parameters, storage
 * root paths and filter flags. Three nested factories reference-count the shared settings object,
 * quick-directory map and installed-app info: each newInstance creates the object when needed and
 * bumps a counter, and each freeCache lowers it, dropping the object at zero, so calls must come
 * in pairs. Two enums name operation and view types, and fTypeMode also maps ints back to
 * constants by ordinal.
 */
package com.lenovo.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.lenovo.FileBrowser.FileSharedPreference;
import com.lenovo.FileBrowser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Final, with the only constructor private, so it is never instantiated or subclassed and every
 * member is used statically.
 */
public final class FileGlobal{

    // debug for test
    public static boolean bTest=false;
    /**
     * Flags and paths below are plain mutable statics, shared by every caller in the process; a
     * write made anywhere is seen everywhere.
     */
    public static boolean sBFUSEPROJECT = false;
    public static String sLENOVOFOLDER = "lenovofolder";
    /**
     * The four root and OTG paths start as null, so any reader must handle null until a value is
     * stored.
     */
    public static String sROOTFOLDER = null;
    public static String sROOTFOLDER2 = null;
    public static String sROOTOTGPATH = null;
    public static String sROOTOTGPATH2 = null;
    /**
     * In java.text date pattern letters, HH is the 24-hour clock and there is no seconds field, so
     * times show to the minute.
     */
    public static String sDATEFORMATSTRING="yyyy-MM-dd HH:mm";
    public static String sENCODEUTF = "UTF-8";
    public static String sENCODEGBK = "GBK";
    public static int mMAXWIDTH=480;
    public static boolean bISCANCONNECTNET = false;
	/**
	 * Initialized from a Util call when FileGlobal is first loaded, so the result is fixed at that
	 * moment unless reassigned; the same holds for bISPAD (final, never reassigned) and bBABPass.
	 */
	public static boolean bHASMEDIASTOREFILENAME=Util.bIsHasFileName();
	public static final boolean bISPAD = Util.isPad();
	public static boolean bISPASTECATEGORYFILE = false;
	public static boolean bISGETCONTENT = false;
	public static boolean bISGETDOWNLOADPATH = false;
	public static boolean bBABPass = Util.isBQBPass();
	public static final boolean BUSESHELL=true;
	/**
	 * Starts at 0, equal to PRIVATE_MODE_PATTERN_NONE; the three pattern constants that follow are
	 * the values this field is compared against.
	 */
	public static int  iPrivateMode = 0;
	public static int PRIVATE_MODE_PATTERN_NONE = 0;
	public static int PRIVATE_MODE_PATTERN_SYSTEM = 1;
	public static int PRIVATE_MODE_PATTERN_PRIVATE = 2;
	public static boolean isCategoryToDetail = false;
	public static String PRIVATE_MODE_KEY = "security_private_mode_pattern";
	public static String PRIVATE_PWD_KEY = "security_lock_type_private_password";
	// general include
    public static final String TAG = "FileBrowser";
    public static final String BROWSER_FILEPATH = "browser_filepath";
    public static final String SET_CLIPBOARDLIST = "set_clipboardlist";
    public static final String OPEN_ZIP_FILEPATH = "open_zip_filepath";
    public static final String ZIP_FILEPATH = "zip_filepath";
    public static final String RENAME_FILEPATH = "rename_filepath";
    public static final String KEY_MODE = "private_mode_pattern";
    public static final String HANDLER_SET_WALLPAPER = "set_wallpaper";
    public static final String SEARCH_DIR = "search_dir";
    public static final String SEARCH_PATH_ITEM = "search_path_item";
    public static final String FILE_FILTER_PRE = "file_filter_pre";
    public static final String FILE_FILTER_KEY = "file_filter_key";
    public static final String FILE_FILTER_KEY_NATIVE = "file_filter_key_native";
    public static final String FILE_FILTER_KEY_EXTERNEL = "file_filter_key_externel";
    public static final String FILE_FILTER_KEY_OTG = "file_filter_key_otg";
    public static final String FILE_FILTER_KEY_OTG1 = "file_filter_key_otg1";
    public static final String FILE_FILTER_REFRESH = "file.filter.refresh";

    
    // range value	
	public static final int  SPASSWORDLEN=6;
    public static final int SFILEPATHMAXLEN = 255;
    public static final int HISTORYNUMMAX = 50 ;
    public static final int SRECENTSIZE = 50 ;
    public static final int SPANELITEMINITH = 20;
    /**
     * Derived from SPANELITEMINITH at compile time: 20 + 30 gives 50.
     */
    public static final int SPANELITEMMOVEH = SPANELITEMINITH+30;
    public static final float SPANELITEMSCALEDEGREE = 0.03f;

    /**
     * Function ids start at 100, above the option ids that follow, so the two groups do not
     * collide with each other.
     */
    public static final int FUNIDSHOWTYPEDIALOG = 100;
    public static final int FUNIDENTEREDITMODE = 101;
    public static final int FUNIDOUTEDITMODE = 102;
    public static final int FUNIDSELECTALL = 103;
    public static final int FUNIDOPTION = 104;
    
    public static final int OPTIONIDSORT = 1;
    public static final int OPTIONIDNEWFOLDER = 2;
    public static final int OPTIONIDSHOWHIDEFILE = 3;
    public static final int OPTIONIDREFRESH = 4;
    public static final int OPTIONIDSEARCH = 5;
    public static final int OPTIONIDSETTING = 6;
    public static final int OPTIONIDEXIT = 7;
    public static final int OPTIONIDDELETE = 8;
    public static final int OPTIONIDCOPY = 9;
    public static final int OPTIONIDCUT = 10;
    public static final int OPTIONIDMORE = 11;
    public static final int OPTIONIDSEND = 12;
    public static final int OPTIONIDADDBOOKMARK = 13;
    public static final int OPTIONIDRENAME = 14;
    public static final int OPTIONIDDETAIL = 15;
    public static final int OPTIONIDZIP = 16;
    public static final int OPTIONIDSELECTALL = 116;
    public static final int OPTIONIDUNSELECTALL = 117;
    public static final int OPTIONIDCANCEL = 121;
    public static final int OPTIONIDOK = 122;
    public static final int OPTIONIDABOUT = 123;
    public static final int OPTIONIDFOLDERSIZE = 124;
    public static final int OPTIONIDEXTRACTHERE = 120;
    public static final int OPTIONIDSLIDERVIEW = 19;
    public static final int OPTIONIDWALLPAPER = 18;
    public static final int OPTIONIDMOVEOUTSAFEBOX = 20;
    public static final int OPTIONIDTYPE = 19;
    public static final int OPTIONIDADDSHORTCUT =133;

    
    /**
     * Values from 20001 upward sit outside every option id range used above.
     */
    public static final int NEWFOLDER_UPDATE_DATA = 20001;
    public static final String UNZIP_ALERT = "unzip_alert";
    public static final String COPY_ALERT = "copy_alert";
    public static final String COPY_ERROR = "copy_error";
    public static final String COPY_ERROR_SUBDIR = "copy_error_subdir";
    public static final String COPY_FILENAME_TOOLONG = "copy_filename_toolong";
    public static final String COPY_FILE_NOT_EXIST_ERROR = "copy_file_not_exist_error";
    public static final String NO_ENOUGHMEMEORY = "no_enoughmemory";
    public static final String UNZIP_ITEM = "unzip_item";
    public static final String SGETFILEACTION = "com.lenovo.filebrowser.ADD_FILE";
    public static final String SGETDOWNLOADPATHACTION = "com.lenovo.filebrowser.DOWNLOAD_LOCATION";
    public static final String SENTERSPECIFICPATHACTION = "com.lenovo.filebrowser.ENTER_SPECIFICPATH";
    public static final String IS_CUT = "is_cut";
    
    public static final String UPDATESAFEBOXFUNOPEN_OVER ="update_safeboxfunopenover";
    public static final String UPDATE_SEARCHSIMPLE_OVER ="update_searchsimpleover";
    public static final String ACTION_SEARCHALL = "GlobalSearch";
 
    public static final String PRIVATE_PREF = "private_mode_pref";
    public static final String PRIVATE_FILE_EXT = ".prvm";
    public static final String SFILEBROWSERSAMEPATHSUFFIX = " 1";
    public static final String UPDATEUNZIPFUNOPEN_OVER = "update_unzipfunopentover";
    public static final String UPDATEUNZIPFUNOPEN_FAILED = "update_unzipfunopentfailed";
    public static final String UPDATEUNZIPFUNSUB_OVER = "update_unzipfunsubtover";
    public static final String UPDATEUNZIPFUNLIST_OVER = "update_unzipfunlistover";
    public static final String UPDATEUNZIP_FAIL = "update_unzipFail";
    public static final String UPDATEUNZIP_OVER = "update_unzipover";
    public static final String UPDATE_RENAME_SCAN_OVER = "update_rename_scan_over";
    public static final String UPDATE_GETSIZE_OVER = "update_getsizeover";
    public static final String UPDATE_GENERATIONINFO_OVER = "update_generationinfoover";
    public static final String UPDATE_LIST_OVER = "update_listover";
    public static final String UPDATE_LIST_DIR_SIZE = "update_list_dir_size";
    public static final String UPDATE_LIST_DIR_SIZE_OVER = "update_list_dir_list_over";
    public static final String UPDATE_LIST_SHOW_DIR_SIZE_OVER = "update_list_show_dir_list_over";
    public static final String UPDATE_SORT_OVER = "update_sort_over";
    public static final String UPDATE_IMAGEVIEW_LIST_OVER = "update_imageview_list_over";
    public static final String UPDATE_IMAGEVIEW_LIST_SHOW_PREGRESS = "update_imageview_list_show_progress";
    public static final String UPDATE_CATEGORY_APP = "update_category_app";
    public static final String UPDATE_CATEGORY_DOC = "update_category_doc";
    public static final String UPDATE_CATEGORY_MEIDA = "update_category_media";
    public static final String UPDATE_CATEGORY_RECENT_MEIDA = "update_category_recent_media";
    public static final String UPDATE_DIRLIST = "update_dirlist";
    public static final String UPDATE_ENTER_PATH = "update_enter_path";
    public static final String UPDATE_OVER = "update_over";
    public static final String UPDATE_VALUE = "update_value";
    public static final String UPDATE_MAX = "update_max";
    public static final String UPDATE_MSG = "update_msg";
    public static final String UPDATE_CURRENT_MAX_SIZE = "update_current_max_size";
    public static final String UPDATE_CURRENT_SIZE = "update_current_SIZE";
    public static final String UPDATE_CURRENT_NUM = "update_current_num";
    public static final String UPDATE_MAX_NUM = "update_max_num";
    public static final String UPDATE_TRANSFER_DONE = "update_transfer_done";
    /**
     * A mutable flag placed among the constants, starting false.
     */
    public static boolean isKeyHomeToDesk = false;
    public static final String UPDATEZIP_SUCCESS = "update_zipSuccess";
    public static final String UPDATEZIP_FAIL = "update_zipFail";
    public static final String UPDATEENCRYPTEDMESSAGE = "update_Encrypted_message";
    
    // const action
    public static final String ACTION_OPEN = "Open";
    public static final String ACTION_MORE = "More";
    public static final String ACTION_SORT = "Sort";
    public static final String ACTION_TYPE = "Type";
    public static final String ACTION_SET = "Setting";
    public static final String ACTION_NEWFOLDER = "NewFolder";
    public static final String ACTION_CLEANMODE = "CleanMode";
    public static final String ACTION_PAGE_SEARCH = "PageSearch";
    public static final String ACTION_DELETE = "Delete";
    public static final String ACTION_RENAME = "Rename";
    public static final String ACTION_ENTER = "Enter";
    public static final String ACTION_STARTKEYTRANSFER = "StartKeyTransfer";
    public static final String ACTION_STARTFTP = "StartFtp";
    public static final String ACTION_STARTCLEAN = "StartClean";
    public static final String ACTION_STARTSCAN = "StartScan";
    public static final String ACTION_SETWALLPAPER = "setwallpaper";
    public static final String ACTION_NETDISK_START_UPLOAD = "start_upload_file";
    public static final String ACTION_NETDISK_START_DOWNLOAD = "start_download_file";
    public static final String ACTION_NETDISK_CREATE_DIR = "netdisk_create_dir";
    public static final String ACTION_NETDISK_UPLOAD_FILE_SUCCESS = "upload_file_success";
    public static final String ACTION_NETDISK_DOWNLOAD_FILE_SUCCESS = "download_file_success";
    public static final String ACTION_NETDISK_UPLOAD_TASK_DONE = "upload_file_task_done";
    public static final String ACTION_NETDISK_DOWNLOAD_TASK_DONE = "download_file_task_done";
    public static final String ACTION_NETDISK_UPDATE_ACCOUNT = "update_account";
    public static final String ACTION_ADDBOOKMARK = "AddBookmark";
    public static final String ACTION_ZIP = "Zip";
    public static final String ACTION_UNZIP = "UnZip";
    public static final String ACTION_COPY = "Copy";
    public static final String ACTION_MOVEINSAFEBOX = "MoveInSafeBox";
    public static final String ACTION_DOWNLOAD = "DownLoad";
    public static final String ACTION_NAVIGATIONBAR_CHANGED = "com.android.landimobile.shownavigationbar";
    public static final String SFILEBROWSERPRIVATEMODECHANGE = "com.lenovo.security.CHANGE_PRIVATE_MODE";
    // const category
    public static final String CATEGORY_QUICKDIR = "QuickDir";
    public static final String CATEGORY_IMAGE = "Image";
    public static final String CATEGORY_RECENTFILE = "RecentFile";
    public static final String CATEGORY_HISTORY = "History";
    public static final String CATEGORY_BOOKMARK = "Bookmark";
    public static final String CATEGORY_MUSIC = "Music";
    public static final String CATEGORY_VIDEO = "Video";
    public static final String CATEGORY_DOC = "Doc";
    public static final String CATEGORY_APP = "Application";
    public static final String CATEGORY_COMPRESS = "Compression";
    public static final String CATEGORY_SAFEBOXACTIVITY = "SafeBoxActivity";
    public static final String CATEGORY_NATIVEIMAGEVIEW = "NativeImageView";
    public static final String CATEGORY_SEARCHACTIVITY = "SearchActivity";
    public static final String CATEGORY_SEARCHPROVIDER = "SearchProvider";
    public static final String CATEGORY_NATIVEEMMC = "NativeEMMC";
    public static final String CATEGORY_EXTERNELEMMC = "ExternelEMMC";
    public static final String CATEGORY_KEYTRANSFERACTIVITY = "KeyTransferActivity";
    public static final String CATEGORY_FTPCTIVITY = "FtpActivity";
    public static final String CATEGORY_CLEANACTIVITY = "CleanActivity";
    public static final String CATEGORY_TOOLSACTIVITY = "ToolsActivity";
    public static final String CATEGORY_ONLINEPICFRAGMENT = "OnlinePicFragment";
    public static final String CATEGORY_ONLINEPICLISTACTIVITY = "OnlinePicListActivity";
    public static final String CATEGORY_ONLINEPICPREVIEWACTIVITY = "OnlinePicPreviewActivity";
    public static final String CATEGORY_ONLINEAPPLISTACTIVITY = "OnlineAppListActivity";
    public static final String CATEGORY_ONLINEAPPSEARCHACTIVITY = "OnlineAppSearchActivity";
    public static final String CATEGORY_ONLINEAPPPREVIEWACTIVITY = "OnlineAppPreviewActivity";

    /**
     * Request codes and result codes below are plain ints; a result code that reaches a handler
     * must be compared with the matching constant here.
     */
    public final static int sPASSWORDLEN = 6;
    public final static int  sizeApkNeedWaitDialog =  50 ;
    public final static int sizeNeedWaitDialog = 1500;
    public final static int requestCodeOpenUnzipFile = 1; 
    public final static int requestCodeSetting = 2;
    public final static int requestCodeSearch = 10001;
    public final static int resultCodeOpenDir = 10002;
    public final static int resultCodeOpenZipFile = 10003;
    public final static int resultCodeDoZipFile = 10004;
    public final static int resultCodeDoUnZipFile = 10005;
    public final static int resultCodeToPaste = 10006;
    public final static int resultCodeRename = 10007;
    public final static int requestCodeViewPicture = 10008;
    
    /**
     * Negative sentinels, so they cannot clash with a non-negative id.
     */
    public final static int NOTDRMFILE = -1;
    public final static int INVALIDDRMACTIONID = -2;
    /**
     * Zip parameters start as empty strings rather than null, so string calls on them do not throw
     * before a value is stored.
     */
    public static String zipDestPath = "";
    public static String zipPwd = "";
    public static String zipListPath = "";
    public static String sFileHighLightPath = "";
    public static String zipName = "";
    
    /**
     * Plain data holder with public fields and no behavior; bBadImage starts false by Java
     * default.
     */
    public final static class largePicCacheHolder
    {
        public boolean bBadImage;
        public Drawable drawable;
        public String  imagePath;
    }
    /**
     * Per-entry record for mAPKLABELMAP; bUsed and bDel start false and mimeType starts empty,
     * while the other references start null and versionCode starts 0.
     */
    public final static class cacheHolder
    {
        public boolean bUsed = false;
        public boolean bDel  = false;
        public Drawable drawable;
        public String mimeType = "";
        public String text;
        public String versionName;
        public int versionCode;
        public String packageName;
    }
    
    public final static String SFILEBROWSERUPDATEPIC = "FileBrowser_update_pic";
    public final static String SFILEBROWSERUPDATESDCARD = "FileBrowser_update_sdcard";
    public final static String SFILEBROWSERUPDATEBOOKMARK = "FileBrowser_update_bookmark";
    public final static String SFILEBROWSERDELETEBOOKMARK = "FileBrowser_delete_bookmark";
    public final static String SFILEBROWSERSCANNERFINISHED = "FileBrowser_scanner_finished";

    public final static String SFILEBROWSERFILEDIR = "FileBrowser";
    public final static String SFILEBROWSERSELECTPATH = "select_path";
    public final static String SFILEBROWSEREXTRAPATHNAME = "file_path";
    public final static String SFILEBROWSEREXTRANAME     = "download path";
    public final static String sFILEBROWSER_PACKAGEWHITE = "lenovotest";
    public final static String STORAGESD1 = "/mnt/sdcard";
    public final static String STORAGESD2 = "/mnt/sdcard2";
    public final static int SUBDIRBTNTOTEL = 7;
    
	/**
	 * Parallel to quickDirLabel: index i of this array pairs with index i of the label array, and
	 * QuickDirMapFactory walks both with this array's length, so a shorter label array would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final String[] quickDirString = {"Download", "DCIM", "Audio", "Bluetooth", "Contact"};
	public static final int[] quickDirLabel = {R.string.File_MyDownloads, R.string.File_MyDCIM, 
										R.string.File_MyAudios, R.string.File_MyBluetooth, 
										R.string.File_MyContacts};
    
    /**
     * Selection lists are created once at class load and are not final, so callers may either
     * clear them or replace them.
     */
    public static List<ListItem> mSELFILELIST = new ArrayList<ListItem>(); 
    public static List<Integer> mSELFILEPOS = new ArrayList<Integer>(); 
	
    public static List<ListItem> mCLIPBOARDLIST = new ArrayList<ListItem>();
    public static int subDirBtnWidth = 150;
    public static int subDirBtnCurrentWidth = 180;
    public static FileSharedPreference mSETTING = null;
    public static FBInstallAppInfo mFBINSTALLAPPINFO;
    /** What Util.getAPKDrawable read from each APK file, by path. */
    public static java.util.Map<String, cacheHolder> mAPKLABELMAP = new java.util.concurrent.ConcurrentHashMap<String, cacheHolder>();
    public static boolean bISCUT = false;
    /**
     * Computed once at class load from the external storage directory; the trailing slash lets
     * file names be appended directly.
     */
    public static final String temporaryDirPath = Environment.getExternalStorageDirectory() +"/.FileBrowser/";
    public static boolean isRootFolderFilter = false;
    public static boolean isRootFolder2Filter = false;
    public static boolean isOTGFilter = false;
    public static boolean isOTG2Filter = false;
    /**
     * Starts at 0 alongside the four filter flags, which all start false.
     */
    public static int needFilterCount = 0;
    
	/**
	 * Keeps a single FileSharedPreference in the outer mSETTING field and counts holders in
	 * resSize.
	 */
	public static class SettingFactory{
		private static int resSize = 0;
		/**
		 * Creates the preference object only while mSETTING is null, but counts every call; two
		 * calls leave one object and resSize at 2.
		 */
		public static void newInstance(Context context){
			if(null == mSETTING)
				mSETTING = new FileSharedPreference(context);
			resSize++;
		}
		/**
		 * Returns null before the first newInstance and after the last matching freeCache.
		 */
		public static FileSharedPreference getSetting(){
			return mSETTING;
		}
		/**
		 * With resSize at 2, one call leaves 1 and keeps mSETTING, and a second call reaches 0 and
		 * drops it. The counter is not clamped, so an unmatched call takes it below zero.
		 */
		public static void freeCache(){
			resSize--;
			if(0 == resSize && null != mSETTING){
				mSETTING = null;
			}
		}
	}
	
	/**
	 * Builds and shares a map from quick-directory folder names to localized labels, counted in
	 * resSize.
	 */
	public static class QuickDirMapFactory{
		private static int resSize = 0;
		private static HashMap<String, String> mQuickDirMap = null;
		/**
		 * Rebuilds the map only when resSize is 0 or lower, so later callers reuse the first
		 * caller's labels. The test is on the counter, not on the map being null.
		 */
		public static void newInstance(Context context){
			if(resSize <= 0){
				mQuickDirMap = new HashMap<String, String>();
				int itemsSize = quickDirString.length;
				// Read once per build; when Bluetooth is unsupported the "Bluetooth" entry is
				// skipped, leaving 4 of the 5 folders in the map.
				boolean bSupportBT = Util.bSupportBlueTooth();
				for (int i = 0; i < itemsSize; i++) {
					if (bSupportBT || !quickDirString[i].equals("Bluetooth")) {
						// Keys are the raw folder names and values come from context.getString on
						// the matching resource id; HashMap keeps no order, so callers cannot rely
						// on the array's ordering.
						mQuickDirMap.put(quickDirString[i], context.getString(quickDirLabel[i]));
					}
				}
			}
			resSize++;
		}
		/**
		 * Returns the live map, not a copy, or null when no newInstance is outstanding.
		 */
		public static HashMap<String, String> getQuickDirMap(){
			return mQuickDirMap;
		}
		/**
		 * Drops the map when the count returns to exactly 0.
		 */
		public static void freeCache(){
			resSize--;
			if(0 == resSize && null != mQuickDirMap){
				mQuickDirMap = null;
			}
		}
	}
	
	/**
	 * Counts users of the shared FBInstallAppInfo held in the outer mFBINSTALLAPPINFO field, in
	 * the same way as SettingFactory.
	 */
	public static class FBInstallAppInfoFactory{
		private static int resSize = 0;
		/**
		 * Constructs with the first caller's context; later calls only raise the count.
		 */
		public static void newInstance(Context context){
			if(null == mFBINSTALLAPPINFO){
				mFBINSTALLAPPINFO = new FBInstallAppInfo(context);
			}
			resSize++;
		}
		public static FBInstallAppInfo getFBInstallAppInfo(){
			return mFBINSTALLAPPINFO;
		}
		/**
		 * On the last release it first calls the object's own freeCache and only then clears the
		 * reference, so that cleanup runs while the object is still reachable.
		 */
		public static void freeCache(){
			resSize--;
			if(0 == resSize && null != mFBINSTALLAPPINFO){
				mFBINSTALLAPPINFO.freeCache();
				mFBINSTALLAPPINFO =  null;
			}
		}
	}
	
	/**
	 * Operation kinds for file actions; nothing here maps them to ints.
	 */
	public static enum fbOpeMode{OPE_COPY, OPE_CUT, OPE_ZIP, OPE_CLEANMODE, OPE_UNZIP, OPE_DETAIL, OPE_ZIPLIST, OPE_GETDATA, OPE_DEL};
	/**
	 * The int mapping below relies on declaration order, so inserting or reordering constants
	 * changes what every stored ordinal means; FB_HOME, for example, is ordinal 22.
	 */
	public static enum fTypeMode { FB_CATEGORY, FB_CARD, FB_CARD2, 
		FB_OTG1, FB_OTG2, FB_KEYTRANSFER, FB_FTP, FB_NET, FB_STORAGEINFO, 
		FB_GLOBALSEARCH, FB_QUIT, FB_SETTING, FB_RECENTFILE, 
		FB_IMAGE, FB_MUSIC, FB_VIDEO, FB_COMPRESS, FB_APP, FB_DOC, 
		FB_BOOKMARK, FB_HISTORY, FB_OTHER, FB_HOME, FB_QUICK, FB_TOOLS, FB_NULL, FB_SAFEBOX;
		/**
		 * Overloads the compiler-generated valueOf(String): an int argument selects by ordinal, a
		 * String by name.
		 */
		public static fTypeMode valueOf(int ordinal) {
			// Rejects negative or too-large values with IndexOutOfBoundsException instead of
			// returning a default. For example, values().length is 27 here, so 27 is the first
			// rejected value.
			if ((ordinal < 0) || (ordinal >= values().length)) {
				throw new IndexOutOfBoundsException("Invalid ordinal");
			}
			// values() returns a fresh array copy on each call, so this method builds two copies,
			// one for the check and one for the lookup.
			return values()[ordinal];
		}
	};
	
	/**
	 * Separate type from fTypeMode despite sharing constant names, and the ordinals differ:
	 * FB_MUSIC is 1 here but 14 in fTypeMode, so ints from one must not be decoded with the other.
	 */
	public static enum fbMode {FB_HOME, FB_MUSIC, FB_IMAGE, FB_VIDEO, FB_DOC, FB_APP, FB_COMPRESS};
  
    /**
     * Private so that no instance can be created from outside.
     */
    private FileGlobal() {
    }
}
