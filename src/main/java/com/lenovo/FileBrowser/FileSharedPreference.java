/*
 * Wraps two Android SharedPreferences stores behind typed getters and setters. Instance methods
 * read and write the application's default preferences through mSharedPre. Static methods take a
 * Context and use the private file named by PREFERENCE_COMMON. Each getter gives a default for a
 * key that was never stored, and each setter opens an editor, puts one value and commits it before
 * returning. Because the two stores are separate files, a key written through one path is never
 * visible through the other; History uses the HISTORY* names below for a third file of its own.
 */
package com.lenovo.FileBrowser;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.Util;

/**
 * No state beyond the default-preferences handle, so separate instances built from the same
 * application see and change the same values.
 */
public class FileSharedPreference {
    /**
     * Default preferences of the application, used by every non-static accessor; static accessors
     * open the PREFERENCE_COMMON file instead.
     */
    private SharedPreferences mSharedPre;
    private Context mContext;
    
    // preference keys
    public static final String SIMPLELIST = "FileBrowserSimpleList";
    public static final String SHOWHIDDENDIRS = "FileBrowserShowHiddenDirs";
    public static final String SHOWHISTORY = "FileBrowserShowHistory";
    public static final String DETECTNEWVERSION = "FileBrowserDetectNewVersion";
    public static final String ENTERABOUT = "FileBrowserAbout";
    
    public static final String THUMBNAILS = "FileBrowserThumbnails";
    public static final String APKICON = "FileBrowserApkIcon";
    public static final String SHOWEXTENSIONS = "FileBrowserShowExtensions";
    public static final String SHOWSMALLPIC = "FileBrowserShowSmallPic";
    public static final String INSTALLCARD = "FileInstall_LocationCard";
    public static final String LASTVERSION = "FileBrowserLastVersion";
    public static final String CLEANLASTTIME = "CleanLastTime";
    public static final String CLEANLASTSIZE = "CleanLastSize";
    
    public static final String KEYTRANSFERLASTTIME = "KeyTransferLastTime";
    public static final String KEYTRANSFERLASTSIZE = "KeyTransferLastSize";
    
    public static final String BOOTPAGECLICK = "FileBrowserBootPageClick";
    
    public static final String LAST_VIEW_PATH = "lastViewPath";
    
    /**
     * History opens a file named HISTORYSHAREDNAME, stores its entry count under HISTORY_NUM, and
     * stores each path under HISTORY_ITEM followed by its position, e.g. historyitem0,
     * historyitem1; the BOOKMARK keys follow the same naming.
     */
    public static final String HISTORY_ITEM = "historyitem";
    public static final String HISTORYSHAREDNAME= "historyname";
    public static final String HISTORY_NUM = "historynum";
    public static final String BOOKMARK_ITEM = "bookmarkitem";
    public static final String BOOKMARKSHAREDNAME= "bookmarkname";
    public static final String BOOKMARK_NUM = "bookmarknum";
    public static final String ASK_NEXT_DIALOG = "ask_next_dialog";    
    public static final String ASK_NEXT_DIALOG_CLEAN_LARGE = "ask_next_dialog_clean_large";
    
    public static final String FILESLIDE_DEL_DEMO = "FileSlideDelDemo";
    public static final String SAFEBOX_PASSWORD = "safebox_password";
    public static final String NETDISK_CMCC_DIALOG="NetdiskCMCC";
    public static final String NETDISK_WELCOME_PAGE="NetdiskWelcomePage";
    
    /**
     * File name handed to getSharedPreferences with MODE_PRIVATE by every static accessor in this
     * class.
     */
    public static final String PREFERENCE_COMMON="preference_common"; 
    
    public FileSharedPreference(Context context){
        //get the default shared preference
    	mContext = context.getApplicationContext();
    	// Taking the application context means the preferences handle is bound to the application
    	// and not to the caller's component.
    	mSharedPre = PreferenceManager.getDefaultSharedPreferences(mContext);
    }
    

    
    public boolean getSimpleList(){
    	// when this setting has not been stored, the default value is returned
        return mSharedPre.getBoolean(SIMPLELIST, false);
    }
    
    public boolean getShowHiddenDirs(){
        return mSharedPre.getBoolean(SHOWHIDDENDIRS, false);
    }
    
    /**
     * Reads the SHOWHISTORY key with a default of true; this class only reads it and has no setter
     * for it.
     */
    public boolean getUnShowHistory() {
        return mSharedPre.getBoolean(SHOWHISTORY, true);
    }
    
    /**
     * commit writes to disk synchronously on the calling thread and returns a success flag that is
     * ignored here.
     */
    public void setShowHiddenDirs(boolean value){
    	Editor editor = mSharedPre.edit();
    	editor.putBoolean(SHOWHIDDENDIRS, value);
    	editor.commit();
    }

    //get the time flag stored for a module
    public long getNewFileTime(FileGlobal.fTypeMode type){
        // Only types whose ordinal lies from FB_RECENTFILE to FB_HISTORY inclusive have a stored
        // time, keyed by the string Util.getReaperAnalyticsCategory returns for the type; any
        // other type yields 0, the same value as an unset key, so callers cannot tell the two
        // apart.
        if(type.ordinal()>=FileGlobal.fTypeMode.FB_RECENTFILE.ordinal()
                &&type.ordinal()<=FileGlobal.fTypeMode.FB_HISTORY.ordinal()){
            return mSharedPre.getLong(Util.getReaperAnalyticsCategory(type), 0);
        }else{
            return 0;
        }
    }
    
    //set the time flag stored for a module
    public void setNewFileTime(FileGlobal.fTypeMode type,long time){
        // Types outside the FB_RECENTFILE to FB_HISTORY ordinal range are ignored without error,
        // so a later getNewFileTime for them still returns 0.
        if(type.ordinal()>=FileGlobal.fTypeMode.FB_RECENTFILE.ordinal()
                &&type.ordinal()<=FileGlobal.fTypeMode.FB_HISTORY.ordinal()){
            Editor editor = mSharedPre.edit();
            editor.putLong(Util.getReaperAnalyticsCategory(type), time);
            editor.commit();
        }
    }

    /**
     * These display settings are only read here; thumbnails, APK icons, the small-picture flag and
     * the install-card flag default to true, file extensions to false.
     */
    public boolean getThumbnails() {
    	return mSharedPre.getBoolean(THUMBNAILS, true);
    }
    
    public boolean getApkIcon() {
    	return mSharedPre.getBoolean(APKICON, true);
    }
    
    public boolean getShowFileExtensions() {
    	return mSharedPre.getBoolean(SHOWEXTENSIONS, false);
    }
    
    /**
     * Reads the SHOWSMALLPIC key, true until something stores it.
     */
    public boolean getHideSmallPic() {
    	return mSharedPre.getBoolean(SHOWSMALLPIC, true);
    }
    
    public boolean getInstallCard() {
    	return mSharedPre.getBoolean(INSTALLCARD, true);
    }
    
    /**
     * Stored in the PREFERENCE_COMMON file, not in the default preferences, so only getLastVersion
     * reads it back; it returns an empty string until this has run.
     */
    public static void setLastVersion(Context ctx, String version) {
    	   SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFERENCE_COMMON, android.content.Context.MODE_PRIVATE);  
    	   SharedPreferences.Editor editor = sharedPreferences.edit();  
    	   editor.putString(LASTVERSION, version);
    	   editor.commit();
    	}
    
    public static String getLastVersion(Context ctx) {
    	SharedPreferences sharedPreferences=ctx.getSharedPreferences(PREFERENCE_COMMON, android.content.Context.MODE_PRIVATE);
    	return sharedPreferences.getString(LASTVERSION,"");  
    }
    
    /**
     * The clean time and clean size are two independent longs in the default preferences, each 0
     * until its setter runs; nothing keeps them in step.
     */
    public long getLastCleanTime() {
    	return mSharedPre.getLong(CLEANLASTTIME, 0);
    }
    
    public void setLastCleanTime(long value) {
    	Editor editor = mSharedPre.edit();
    	editor.putLong(CLEANLASTTIME, value);
    	editor.commit(); 
    }
    
    public long getLastCleanSize() {
    	return mSharedPre.getLong(CLEANLASTSIZE, 0);
    }
    
    public void setLastCleanSize(long value) {
    	Editor editor = mSharedPre.edit();
    	editor.putLong(CLEANLASTSIZE, value);
    	editor.commit(); 
    }

    /**
     * Whether a clean-mode delete may go ahead without asking; false until set.
     */
    public static boolean getAsk_Next_Dialog(Context ctx) {
        // Same PREFERENCE_COMMON file as the other static accessors, opened and read in one
        // chained call.
        return ctx.getSharedPreferences(PREFERENCE_COMMON, Context.MODE_PRIVATE)
                .getBoolean(ASK_NEXT_DIALOG, false);
    }

    public static void setAsk_Next_Dialog(Context ctx, boolean value) {
        ctx.getSharedPreferences(PREFERENCE_COMMON, Context.MODE_PRIVATE).edit()
                .putBoolean(ASK_NEXT_DIALOG, value).commit();
    }

    /**
     * A separate flag from ASK_NEXT_DIALOG in the same file, also false until set, so setting one
     * leaves the other unchanged.
     */
    public static boolean getAsk_Next_Dialog_Clean_Large(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFERENCE_COMMON,
                android.content.Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(ASK_NEXT_DIALOG_CLEAN_LARGE, false);
    }

    public static void setAsk_Next_Dialog_Clean_Large(Context ctx, boolean value) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFERENCE_COMMON,
                android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(ASK_NEXT_DIALOG_CLEAN_LARGE, value);
        editor.commit();
    }
    
    /**
     * Key-transfer time and size follow the same pattern as the clean pair: default preferences, 0
     * when never stored, each committed on its own.
     */
    public long getLastKeyTransferTime()
    {
    	return mSharedPre.getLong(KEYTRANSFERLASTTIME, 0);
    }
    
    public void setLastKeyTransferTime(long value)
    {
    	Editor editor = mSharedPre.edit();
    	editor.putLong(KEYTRANSFERLASTTIME, value);
    	editor.commit(); 
    }
    
    public long getLastKeyTransferSize()
    {
    	return mSharedPre.getLong(KEYTRANSFERLASTSIZE, 0);
    }
    
    public void setLastKeyTransferSize(long value)
    {
    	Editor editor = mSharedPre.edit();
    	editor.putLong(KEYTRANSFERLASTSIZE, value);
    	editor.commit(); 
    }
    
    /**
     * Read from the PREFERENCE_COMMON file; an empty string comes back until setLastViewPath has
     * stored a path.
     */
    public static String getLastViewPath(Context ctx) {
    	SharedPreferences sharedPreferences=ctx.getSharedPreferences(PREFERENCE_COMMON, android.content.Context.MODE_PRIVATE);
    	return sharedPreferences.getString(LAST_VIEW_PATH,"");  
    }
    
    public static void setLastViewPath(Context ctx, String currentPath) {
	   SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFERENCE_COMMON, android.content.Context.MODE_PRIVATE);  
	   SharedPreferences.Editor editor = sharedPreferences.edit();  
	   editor.putString(LAST_VIEW_PATH, currentPath);
	   editor.commit();
	}
    
    /**
     * Defaults to true, so the first read before any setNetdiskWelcomePage call reports that the
     * welcome page should show.
     */
    public static boolean getNetdiskWelcomePage(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFERENCE_COMMON, android.content.Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(NETDISK_WELCOME_PAGE, true);
    }
    
    public static void setNetdiskWelcomePage(Context ctx, boolean isShowWelcome) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFERENCE_COMMON, android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(NETDISK_WELCOME_PAGE, isShowWelcome);
        editor.commit();
    }
    
    /**
     * Defaults to true until setCMCCAlert stores a value; the setter saves whatever it is given,
     * so passing false makes later reads return false.
     */
    public static boolean showCMCCAlert(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFERENCE_COMMON, android.content.Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(NETDISK_CMCC_DIALOG, true);
    }
    
    public static void setCMCCAlert(Context ctx, boolean isShown) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFERENCE_COMMON, android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(NETDISK_CMCC_DIALOG, isShown);
        editor.commit();
    }
    
    public static String getSafeBoxPassword(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFERENCE_COMMON, android.content.Context.MODE_PRIVATE);
        return sharedPreferences.getString(SAFEBOX_PASSWORD, "");
    }
    
    public static void setSafeBoxPassword(Context ctx, String str) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFERENCE_COMMON, android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SAFEBOX_PASSWORD, str);
        editor.commit();
    }
    

    
}
