/*
 * Gathers the constants the cloud sync client shares. These are service and resource identifiers
 * for each data type (contacts, SMS, photos, net disk, calendar, call log, apps, files, documents,
 * MMS), relative request paths for each service, key strings for persisted settings, and HTTP
 * header names, scheme strings and query fragments. The class is final with a private constructor,
 * so only its static fields are used. Most paths carry their own version prefix and no host, so
 * they form a request only once joined to a base address.
 */
package com.lenovo.leos.cloud.lcp.common;

public final class LcpConstants {
	
	/**
	 * The field name is spelled as it stands. Its value is the standard UTF-8 charset name, so it
	 * can go wherever a charset name string is accepted.
	 */
	public static final String DEFAULT_ENCODEING = "UTF-8";
	/**
	 * Private and empty so the class cannot be instantiated; every member is a static constant.
	 */
	private LcpConstants() {
	}

	/*** 联系人 ***/
	public static final String CONTACT_SID = "rpim001";
	/**
	 * The calendar, activities, app, document and MMS groups below repeat this same resource
	 * identifier as separate literals, so changing it here leaves theirs as they are.
	 */
	public static final String CONTACT_RID = "contact.cloud.lps.lenovo.com";

	//联系人适配新接口
	public static final String CONTACT_AUTO_MERGE_LAST_TIME_KEY = "CONTACT_AUTO_MERGE_LAST_TIME_KEY";
	/**
	 * Both merge-time keys hold their own field name as their value, so a stored entry is found by
	 * exactly this text.
	 */
	public static final String CONTACT_AUTO_MERGE_TIME_KEY = "CONTACT_AUTO_MERGE_TIME_KEY";
	/**
	 * 60 * 1000 evaluates to 60000 in int arithmetic before widening to long; read as
	 * milliseconds, that is one minute.
	 */
	public static final long CONTACT_AUTO_MERGE_DEFAULT_TIME = 60 * 1000;
	public static final String CONTACT_ACCOUNT_TYPE_SIM = "sim";
	public static final String CONTACT_SYNC_TASK_TYPE = "CONTACT_SYNC_TASK_TYPE";
	/**
	 * Values 1 and 2 tell the two sync task kinds apart when stored under CONTACT_SYNC_TASK_TYPE.
	 * The virtual task types below reuse the same numbers, so a bare 1 or 2 means something only
	 * together with the key it came from.
	 */
	public static final int CONTACT_SYNC_TASK_TYPE_FORGROUND = 1;
	public static final int CONTACT_SYNC_TASK_TYPE_BACKGROUND = 2;
	public static final String CONTACT_SYNC_NOTIFY_USER_CHOOSE = "CONTACT_SYNC_NOTIFY_USER_CHOOSE";
	public static final String CONTACT_SYNC_FAST_CHECK_LOCAL_ALLOWED = "CONTACT_SYNC_FAST_CHECK_LOCAL_ALLOWED";
	/**
	 * A single comma-separated string of account types; callers that need separate entries have to
	 * split it on commas.
	 */
	public static final String CONTACT_SYNC_DEFAULT_THIRD_ACCOUNTS = "com.google,com.android.exchange,com.tencent.mm.account,com.tencent.mobileqq.account,com.lenovo";
	/**
	 * Identical to the list above except for the leading sim entry, which is the same text as
	 * CONTACT_ACCOUNT_TYPE_SIM. Splitting it on commas therefore gives one more entry than the
	 * list above.
	 */
	public static final String CONTACT_SYNC_DEFAULT_EXCLUDABLE_ACCOUNTS = "sim,com.google,com.android.exchange,com.tencent.mm.account,com.tencent.mobileqq.account,com.lenovo";
	/**
	 * The key text ends in 2 and so differs from the field name; lookups must go through this
	 * constant rather than spelling the name out.
	 */
	public static final String CONTACT_SYNC_EXCLUDABLE_ACCOUNTS = "CONTACT_SYNC_EXCLUDABLE_ACCOUNTS2";
	public static final int VIRTUAL_TASK_TYPE_CONTACT = 1;
	public static final int VIRTUAL_TASK_TYPE_PHOTO = 2;

	public static final String AUTO_CLEARUP_MERGE_NAMEEQUAL_IGNORE_EMAIL = "auto_merge_nameEqual_noPhone_hasEmail";

	public static final String CONTACT_LAST_SYNC_USER = "CONTACT_LAST_SYNC_USER";
	public static final String CONTACT_LAST_SYNC_SERVER_VERSION = "CONTACT_LAST_SYNC_SERVER_VERSION2";

	public static final int CONTACT_HAS_PHOTO_TRUE = 1; //本：有头像；云端：头像已修改，需要同步头像
	public static final int CONTACT_STARRED_TRUE = 1;
	
	/**
	 * old Contact Interface
	 */
	public static final String CONTACT_GET_VERSION_URL = "v4/version.action";
	/**
	 * The v4 contact paths end in .action and sit beside v5 counterparts further down, so choosing
	 * a constant also chooses the protocol version.
	 */
	public static final String CONTACT_BACKUP_URL_V4 = "v4/contactbackup.action";
	public static final String CONTACT_QUERY_CHANGE_URL_V4 = "v4/querychange.action";
	public static final String CONTACT_GROUP_BACKUP_URL_V4 = "v4/categorybackup.action";
	public static final String CONTACT_PHOTO_BACKUP_URL_V4 = "v4/photobackup.action";
	public static final String CONTACT_PHOTO_STREAM_BACKUP_URL_V4 = "v4/stream/photobackup.action";
	public static final String CONTACT_RESTORE_URL_V4 = "v4/revert.action";
	/**
	 * An alias rather than a separate path. Group restore is sent to the very same string as
	 * contact restore, while the v5 group restore below has its own path.
	 */
	public static final String CONTACT_GROUP_RESTORE_URL_V4 = CONTACT_RESTORE_URL_V4;
	public static final String CONTACT_PHOTO_RESTORE_URL_V4 = "v4/photorevert.action";
	public static final String CONTACT_PHOTO_STREAM_RESTORE_URL_V4 = "v4/stream/photorevert.action";
	public static final String CONTACT_CHECKSUM_URL_V4 = "v4/checksum.action";	
	public static final String CONTACT_PHOTO_STREAM_BACKUP_URL_V5 = "v5/stream/photobackup.action";
	public static final String CONTACT_PHOTO_STREAM_RESTORE_URL_V5 = "v5/stream/photorevert.action";
	public static final String CONTACT_PHOTO_INFO_BACKUP_URL = "v5/photobackup.action";
	/**
	 * new Contact Interface
	 */
	public static final String CONTACT_NEW_CHECKSUM_URL = "v5/checksum.action";
	public static final String CONTACT_PHOTO_CHECKSUM_URL = "v5/photo/checksum.action";
	public static final String CONTACT_BACKUP_URL = "v5/contactbackup.action";
	public static final String CONTACT_RESTORE_URL = "v5/contactrevert.action";
	public static final String CONTACT_GROUP_BACKUP_URL = "v5/categorybackup.action";
	public static final String CONTACT_GROUP_RESTORE_URL = "v5/categoryrevert.action";
	/**
	 * Same version and action name as the v5 stream restore path above, but without the stream
	 * segment; the batch form below adds a batch segment instead.
	 */
	public static final String CONTACT_PHOTO_GET_INFO_URL = "v5/photorevert.action";
	public static final String CONTACT_PHOTO_BATCH_GET_INFO_URL = "v5/batch/photorevert.action";
	
	/**
	 * pilot Contact Interface
	 */
	public static final String CONTACT_PHOTO_FAST_BACKUP_URL = "v5/fast/photoback.action";
	
	/*** 短信 ***/
	public static final String SMS_SID = "rpms001";
	public static final String SMS_RID = "sms.cloud.lps.lenovo.com";
	/**
	 * An absolute base address with scheme and a trailing slash, unlike the relative paths in this
	 * class, so a relative path appended to it needs no separator of its own.
	 */
	public static final String SMS_TEST_URL = "http://sms-staging.example/smsapi/";
	/**
	 * The production counterpart of the test address above, with the same trailing path segment
	 * and slash; switching between them changes only the host.
	 */
	public static final String SMS_PRODUCT_URL = "http://api.vendor.example/smsapi/";
	public static final String SMS_BACKUP_URL = "pcs/v3/backup";
	/**
	 * Each of these persisted-setting keys holds its own field name as its value.
	 */
	public static final String SMS_BACKUP_SERVER_TIME = "SMS_BACKUP_SERVER_TIME";
	public static final String SMS_BACKUP_LAST_TIME = "SMS_BACKUP_LAST_TIME";
	public static final String SMS_IS_AUTO_SYNC_SERVER_CONFIG = "SMS_IS_AUTO_SYNC_SERVER_CONFIG";
	public static final String SMS_IS_AUTO_SYNC = "SMS_IS_AUTO_SYNC";
	public static final String SMS_AUTO_SYNC_INTERNAL_SERVER_CONFIG = "SMS_AUTO_SYNC_INTERNAL_SERVER_CONFIG";
	public static final String SMS_AUTO_SYNC_NETWORK_STRATEGY_CONFIG = "SMS_AUTO_SYNC_NETWORK_STRATEGY_CONFIG";
	public static final String SMS_VERSION_UPDATED = "SMS_VERSION_UPDATED";
	
	public static final String SMS_ALL_URL = "pcs/v3/total";
	public static final String SMS_CHECKSUM_URL = "pcs/v3/checksum";
	public static final String SMS_GET_VERSION_URL = "pcs/v3/version";
	public static final String SMS_RESTORE_URL = "pcs/v3/revert";
	public static final String SMS_RESTORE_PHONE_LIST = "pcs/v3/phonelist";
	public static final String SMS_RESTORE_PAGE_URL = "pcs/v3/paging/revert";
	public static final String SMS_RESTORE_NEARSMSLIST = "pcs/v3/nearsmslist";
	public static final String SMS_REMOVESMS_URL = "pcs/v3/removesms";
	/**
	 * Already ends with a query parameter and its equals sign, so the caller appends only the
	 * update time value. Any further parameter would need a leading ampersand.
	 */
	public static final String SMS_CHECKDELETE_URL = "pcs/v3/checkdelete?update_time=";
	
	/*** 相册 ***/
	public static final String PHOTO_SID = "rpcp001";
	public static final String PHOTO_RID = "photo.cloud.lps.lenovo.com";
	//common
	public static final String PHOTO_QUERY_BY_ADLER_URL = "v4/queryByAdler";
	public static final String PHOTO_MOVE_URL = "v3/photomove";
	public static final String PHOTO_ROTATE_URL = "v3/rotate";
	public static final String PHOTO_DELETE_URL = "v4/photodel";
	/**
	 * The only photo path with a leading slash, so plain concatenation keeps that slash at the
	 * join.
	 */
	public static final String PHOTO_SHARE_SHAREEXTERNAL = "/v4/share/shareexternal";
	public static final String PHOTO_QUERY_SPACE_URL = "v2/queryspace";
	//backup
	public static final String PHOTO_BACKUP_CHECK_URL = "v4/backupcheck";
	//album
	public static final String PHOTO_GET_ALBUM_SHARE_URL = "v4/share/albumexternal";
	public static final String PHOTO_ALBUM_QUERY_BY_ID = "v4/albumQueryById";
	public static final String PHOTO_DELETE_ALBUM_URL = "v3/albumdel";
	public static final String PHOTO_UPDATE_ALBUM_URL = "v3/albumupdate";
	public static final String PHOTO_ALBUM_QUERY_URL = "v3/albumquery";
	public static final String PHOTO_ADD_ALBUM_URL = "v3/albumadd";
	//photo
	public static final String PHOTO_QUERY_THUMB_LINK_SPAWN = "v4/thumblinkspawn";
	public static final String PHOTO_QUERY_ORIGINTO_LINK = "v4/origintolink";
	public static final String PHOTO_QUERY_BY_ID = "v4/photoQueryById";
	public static final String PHOTO_QUERY_PHOTO_URL = "v4/photoquery";
	//notice
	public static final String PHOTO_BAKCUPED_COMPARE_URL = "v4/backupedcompare";
	//config
	public static final String PHOTO_CONFIG_URL = "v2/netdisk/config";
	public static final String PHOTO_QUERY_COUNT_URL = "v2/countall";
	
	/*** 网盘 ***/
	public static final String NET_DISK_SID = "rpng001";	//后台分配的
	/**
	 * Three more net disk identifiers that differ from each other only in the last digit.
	 */
	public static final String NETDISK_SID1 = "rdisk001";
	public static final String NETDISK_SID2 = "rdisk002";
	public static final String NETDISK_SID3 = "rdisk003";

	/*** 书签 ***/
	public static final String BOOKMARK_SYNC_URL = "v1/bookmark/sync";
	public static final String BOOKMARK_CHECKSUM_URL = "v1/bookmark/checksum";

	/*** 日历 ***/
	public static final String CALENDAR_SID = "rpcd002";
	/**
	 * Calendar keeps its own service identifier but repeats the contact resource identifier value.
	 */
	public static final String CALENDAR_RID = "contact.cloud.lps.lenovo.com";	
	public static final String LAST_CALENDAR_SYNC_TIME = "LAST_CALENDAR_SYNC_TIME";
	/**
	 * Calendar endpoints mix v1, v2 and v3 prefixes, so each path carries the version it is sent
	 * with.
	 */
	public static final String CALENDAR_VERSION_URL = "v1/version.action";
	public static final String CALENDAR_COUNTINFO_URL = "v2/countinfo";
	public static final String CALENDAR_CHECKSUM_URL = "v3/checksum.action";
	public static final String CALENDAR_PARTBACKUP_URL = "v1/partbackup.action";
	public static final String CALENDAR_EVENTBACKUP_URL = "v3/eventbackup.action";
	public static final String CALENDAR_CALENDARBACKUP_URL = "v1/calendarbackup.action";
	public static final String CALENDAR_PARTREVERT_URL = "v1/partrevert.action";
	public static final String CALENDAR_EVENTREVERT_URL = "v1/eventrevert.action";
	public static final String CALENDAR_CALENDARREVERT_URL = "v1/calendarrevert.action";
	
	/*
	 * calendar new interface for modify/http/photo
	 */
	public static final String CALENDAR_SUPPORT_PHOTO = "v2/querybirthphoto";
	public static final String CALENDAR_SUPPORT_BACKBIRTHPHOTO = "v3/backbirthphoto";
	public static final String CALENDAR_SUPPORT_CHECKSUM = "v3/synchecksum";
	public static final String CALENDAR_SUPPORT_TIME = "v2/querymodifytime";
	public static final String CALENDAR_SUPPORT_SYNC = "v3/syncmodify";
	
	/*** 彩云日历===作为第三方，共用同步助手的联系人RPID ***/
	public static final String ACTIVITIES_SID = "rpat001";
	public static final String ACTIVITIES_RID = "contact.cloud.lps.lenovo.com"; // 还是使用联系人的RPID
	
	/*** 通话记录 ***/
	public static final String CALLLOG_SID = "rpms001";
	/**
	 * Call log repeats both the service identifier and resource identifier values of SMS, so only
	 * the callhistory path prefix separates the two.
	 */
	public static final String CALLLOG_RID = "sms.cloud.lps.lenovo.com";
	public static final String CALLLOG_BACKUP_URL = "callhistory/api/v2/backup";
	public static final String CALLLOG_RESTORE_URL = "callhistory/api/v2/revert";
	public static final String CALLLOG_CHECKSUM_URL = "callhistory/api/v2/checksum";
	public static final String CALLLOG_ALL_URL = "callhistory/api/total";
	/**
	 * Despite the SMS in its name, this path sits under the call log prefix like its neighbours.
	 */
	public static final String CALLLOG_REMOVESMS_URL = "callhistory/api/v2/removech";
	public static final String CALLLOG_RESTORE_PHONE_LIST = "callhistory/api/v2/phonelist";
	
	/**
	 * 彩云空间创建 添加 应用 拉取应用备份记录 
	 */
	public static final String APP_SID = "rpca001";
	public static final String APP_RID = "contact.cloud.lps.lenovo.com";
	public static final String APP_V3_BACKUPCHECK_URL = "v3/backupcheck";
	public static final String APP_V3_APPLINK_URL = "v3/applink";
	public static final String APP_V3_APPDATADIR_URL = "v3/appdatadir";
	public static final String APP_V3_COUNT_APP_URL = "v3/appcount";
	public static final String APP_V3_DELETE_URL = "v3/removelink";
	public static final String APP_DATA_V3_DELETE_URL = "v3/removedatalink";
	public static final String APP_V3_RESTORECHECK_URL = "v3/appquery";
	public static final String APP_CONTACT_ALL_URL = "v4/count.action";
	public static final String APP_RECOMMEND_TERMINAL_CONFIG = "v2/terminalconfig";
	
	/**
	 * 推广网盘接口
	 */
	public static final String APP_CDN_SID = "racdn001";
	
	
	/**
	 * /*** 高清应用(图片推荐) *** /
	 */
	public static final String APP_CONFIG_SID = "rpco001";
	/**
	 * Every path in this group uses v1, and this is the only one with the .action suffix.
	 */
	public static final String APP_CONFIG_QUERY_DEF_CONFIG_LIST =  "v1/defconfig/get.action";
	public static final String APP_CONFIG_BACKUP_URL = "v1/backup";
	public static final String APP_CONFIG_QUERYBYNAME = "v1/queryByName";
	public static final String APP_CONFIG_UPDATEBYID_URL = "v1/updateById";
	// 查询对比数据
	public static final String APP_CONFIG_GET_DATA = "v1/getdata";
	public static final String APP_CONFIG_QUERY_LIST = "v1/querylist";

	public static final String PILOT_BUCKET_APP_CONFIG = "appconfig"; //  试点新增 获取应用列表  接口中的bucket参数需要传入这个
	
	/**
	 * 彩云空间文件接口
	 */
	public static final String FILE_SID = "rpcf001";
    public static final String FILE_RID = "file.cloud.lps.lenovo.com";

	/**
	 * Slashes at both ends let it sit between a root path and a file name without extra
	 * separators.
	 */
	public static final String FILE_DOC_DOWNLOAD_PATH = "/Document/";
	
	/**
	 * Includes the leading dot, so it is appended straight onto a file name.
	 */
	public static final String FILE_TMP_SUFFIX = ".tmp";

	/**
	 * desktop预装应用配置文件存在Settings.System表中的key
	 */
	public static final String DESKTOP_APP_CONFIG_KEY = "desktopAppConfig";
	public static final String SETTING_APP_CONFIG_KEY = "settingAppConfig";
	public static final String DESKTOP_APP_CATEGORY_PAD = "categoryPad";
	public static final String DESKTOP_APP_CATEGORY_PHONE = "categoryPhone";

    /**pad文档同步接口*/
    public static final String DOC_SID = "rpdo001";
    public static final String DOC_RID = "contact.cloud.lps.lenovo.com";
    public static final String DOC_URL_QUERYALL = "v1/query";
    public static final String DOC_URL_DELETE = "v1/delete";
    /**
     * Same text as POLIT_CALLBACK_KEY at the end of the class, so both prefixes produce identical
     * keys.
     */
    public static final String DOC_CALLBACK_KEY = "callback_";
    public static final String DOC_ARG_SYSTEM_LENOVO_DEFAULT_DIR = "/.system_lenovo_default/";


	/**
	 * These file and directory paths share one shape: an object segment, an action name and the
	 * .action suffix, with no version prefix.
	 */
	public static final String DIRECTORY_CREATE_URL = "directory/create.action";
	public static final String DIRECTORY_DELETE_URL = "directory/delete.action";
	public static final String DIRECTORY_RENAME_URL = "directory/rename.action";
	/**
	 * Despite the directory prefix in its name, the path sits under file/, as do the file rename,
	 * delete, move and share paths.
	 */
	public static final String DIRECTORY_GET_INFO_BY_ID_URL = "file/getinfo.action";
	public static final String DIRECTORY_LIST_AND_COUNT_URL = "directory/list.action";
	public static final String DIRECTORY_FILE_RENAME_URL = "file/rename.action";
	public static final String DIRECTORY_FILE_DELETE_URL = "file/delete.action";
	public static final String DIRECTORY_FILE_MOVE_URL = "file/move.action";
	public static final String DIRECTORY_FILE_SHARE_URL = "file/share.action";
	public static final String DIRECTORY_FILE_LIST_RANDOM_URL = "file/listrandom.action";
    public static final String DIRECTORY_USER_CONFIG_URL = "user/config.action";
    public static final String DIRECTORY_FILE_GET_SPACE_URL = "file/getspace.action";
	public static final String DIRECTORY_FILE_NAME_BY_ID_URL = "file/getFileNameById.action";
	public static final String DIRECTORY_MOVE_URL = "directory/move.action";
	/**
	 * Slashes at both ends let it sit between a root directory and a file name as it is.
	 */
	public static final String PRIVATE_DATA_EXTERNAL_PATH = "/data/com.lenovo.leos.cloud.sync/";

	/**
	 * 新的目录和文件夹接口 
	 */
	public static final String DIRECTORY_PATH_CREATE_URL = "path/create";
	/**
	 * The newer path interface drops both the version prefix and the .action suffix used by the
	 * paths above.
	 */
	public static final String DIRECTORY_PATH_LIST_URL = "path/list";
	
	/**
	 * 用户系统用户空间数据
	 */
	public static final String USER_SPACE = "user_space";

	/**
	 * 彩信
	 */
	public static final String MMS_SID = "rmms001";
	public static final String MMS_RID = "contact.cloud.lps.lenovo.com";
	/**
	 * Same layout as the SMS test and production addresses: absolute and ending in a slash, so a
	 * relative path appends without a separator.
	 */
	public static final String MMS_TEST_URL = "http://mms-staging.example/mmsapi/";
	public static final String MMS_PRODUCT_URL = "http://api.vendor.example/mmsapi/";
	public static final String MMS_PHONE_LIST = "phonelist";
	public static final String MMS_URL_COUNT = "count";
	
	/**************公共接口*****************/
	public static final String MSISDN_URL = "v1/msisdn";		
	
	public static final String SAFE_LOCK_URL = "v1/pwdconfig";
	
	/**************持续化存储map的值*****************/
	public static final String LAST_OPERATION_TIME = "lastOperationTime";			//操作资源最后时间
	public static final String TASK_COST_TIME = "costTime";							//操作耗时
	
	public static final String DEBUG_TAG = "DEBUG_TAG";
	
	/**************http 相关*****************/
	public static final String PROTOCOL_HTTP = "http:";
	/**
	 * The scheme strings stop at the colon, so a full address still needs the double slash and
	 * host after them.
	 */
	public static final String PROTOCOL_HTTPS = "https:";
	public static final String HTTP_HEADER_HOST = "Host";
	
	/** Lsf */
	public static final String LSF_AUTHORIZATION_HEADER_NAME = "Authorization";
	/**
	 * Ends with an opening double quote, so the caller appends the token and then a closing quote
	 * to finish the header value.
	 */
	public static final String LSF_AUTHORIZATION_HEADER_VALUE_PREFIX = "LenovoAuth LPSUST=\"";
	/** Lenovows-Authorization */
	public static final String LENOVO_AUTHORIZATION_HEADER_NAME = "X-Lenovows-Authorization";
	
	/** 压缩 **/
	public static final String GZIP_EQUAL_TRUE = "ys=true";
	/**
	 * Built at compile time as the question mark plus the bare flag, giving ?ys=true. Use the bare
	 * form above when the URL already has a query and the flag follows an ampersand.
	 */
	public static final String URL_GZIP_TRUE = "?" + GZIP_EQUAL_TRUE;
	/**
	 * Also starts with a question mark, so it fits only a URL with no query yet; placed after
	 * URL_GZIP_TRUE it would add a second question mark.
	 */
	public static final String URL_MC_TRUE = "?mc=true"; //返回包头标识信息
	
	/** JSONP*/
	public static final String POLIT_CALLBACK_KEY = "callback_";


}
