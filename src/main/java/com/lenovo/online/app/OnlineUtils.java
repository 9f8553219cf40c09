/*
 * Static helpers and constants for the online screens. They map categories to request type codes,
 * read installed package versions, launch packages, choose the download button label from two
 * version strings, check network state and bind onlineDownloadService. OnlinePreviewBaseFragment
 * calls startBindDownloadServce from its view setup.
 */
package com.lenovo.online.app;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lenovo.FileBrowser.R;

public class OnlineUtils {

    public static final String LOG_ONLINE = "LenovoThemeCenterNet";
    public static final boolean LOG_UNIFIED = true;
    public static final String ATTR_PIC_PREVIEWLIST = "attr_pic_previewlist";
    public static final String ATTR_PIC_SEL = "attr_pic_sel";

    /**
     * Request type codes returned by GetRequestContentCode. SCENE_TYPECODE has no category mapped
     * to it there.
     */
    public static final String SYSTEM_THEME_TYPECODE = "0000";    // 系统应用
    public static final String LAUNCHER_THEME_TYPECODE = "lzmztzq"; // 桌面
    public static final String LOCKSCREEN_TYPECODE = "lzmjszq";  // 锁屏
    public static final String WALLPAPER_TYPECODE = "841";       // 壁纸
    public static final String SCENE_TYPECODE = "842";      // 特效－场景
    
    public static final String HANDLER_SET_APP_STATE_CHANGE = "set_app_state_change";

    public static final String MSG_APP_INSTALL_OVER = "msg_app_install_over";
    public static final String MSG_APP_INSTALL_PACKAGENAME = "msg_app_install_packagename";
    public static final String MSG_ONLINE_UPDATE_TEXT = "msg_online_update_text";
    
    
    /**
     * Each odd value is a success code, and the following even value is the matching failure code
     * for the same request kind.
     */
    public static final int MSG_REQUST_CATEGORY_APPLIST_SUCCESS = 1;
    public static final int MSG_REQUST_CATEGORY_APPLIST_FAIL = 2;
    public static final int MSG_REQUST_APPINFO_SUCCESS = 3;
    public static final int MSG_REQUST_APPINFO_FAIL = 4;
    public static final int MSG_DOWN_LOAD_URL_SUCCESS = 5;
    public static final int MSG_DOWN_LOAD_URL_FAIL = 6;
    public static final int MSG_REQUST_IMAGE_SUCCESS = 7;
    public static final int MSG_REQUST_IMAGE_FAIL = 8;
    
    public static final String ACTION_LAUNCHER_UPGRADE_FAILED = "com.lenovo.online.app.action.upgrade_failed";

    

    public enum fileType {
        FT_LEAPP, FT_APK, FT_IMAGE
    }
    
   
    
    /**
     * 获取请求内容类型
     * @param requstType
     * @return
     */
    public static String GetRequestContentCode(String requstType) {
        String contentCode = "";
        // equals is called on the constant, so a null requstType simply matches nothing. Any
        // category other than the four listed, such as icons, yields the empty string.
        if (ThemeInfo.CATEGORY_SYSTEM_INFO.equals(requstType))
            contentCode = OnlineUtils.SYSTEM_THEME_TYPECODE;
        else if (ThemeInfo.CATEGORY_LAUNCHER.equals(requstType))
            contentCode = OnlineUtils.LAUNCHER_THEME_TYPECODE;
        else if (ThemeInfo.CATEGORY_LOCKSCREEN.equals(requstType))
            contentCode = OnlineUtils.LOCKSCREEN_TYPECODE;
        else if (ThemeInfo.CATEGORY_WALLPAPER.equals(requstType))
            contentCode = OnlineUtils.WALLPAPER_TYPECODE;
        return contentCode;
    }
    
    /**
     * 获取请求
     * @param requstType
     * @return
     */
    public static String GetRequsetCategory(int requstType) {
        String requsetType = "";
       
        return requsetType;
    }
    

    /**
     * 获取指定packagename已安装应用的版本号
     * @param packagename
     * @return 版本号
     */
    public static String getOnlineAppInstalledVer(Context context, String packagename) {
        // Stays null when the context is null, the package name is empty or the package is not
        // installed. For an installed package with versionCode 12, the result is "12".
        String AppInstalledVer = null;

        try {        
            if (context != null && !TextUtils.isEmpty(packagename)) {        
                PackageInfo packInfo = context.getPackageManager().
                        getPackageInfo(packagename, 0);     
                if (packInfo != null) {
                    AppInstalledVer = String.valueOf(packInfo.versionCode);              
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return AppInstalledVer;
    }
    
    /**
     * 启动app
     * @param context
     * @param packagename
     */
    public static void startActivityFrompackageName(Context context, String packagename) {
      
        try {
            // The intent from getLaunchIntentForPackage replaces the empty one created above. Any
            // exception from the lookup or the launch is printed and swallowed, so the caller gets
            // no failure signal.
            if(context != null && !TextUtils.isEmpty(packagename)) {
                PackageManager pkgKeyMgr = context.getPackageManager();
                if(pkgKeyMgr != null) {
                    Intent intent = new Intent();
                    intent = pkgKeyMgr.getLaunchIntentForPackage(packagename);
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns null when context is null. A null requstVer or an empty localSaveVer gives Download.
     * Otherwise the versions are compared as numbers when both are numeric, else as strings:
     * "10" against "9" gives Update, and an equal or lower value gives Start.
     */
    public static String getDownloadButtonStr(Context context, String requstVer,
            String localSaveVer) {
        String downloadStr = null;
        if (context != null) {
            
            if (requstVer == null) {
                downloadStr = context.getString(R.string.File_Download); 
            } else {
                if (!TextUtils.isEmpty(localSaveVer)) {
                    // Only a strictly greater requested version gives Update. For example, "9"
                    // against "9" gives 0 and so Start.
                    if (compareVersion(requstVer, localSaveVer) > 0) {
                        downloadStr = context.getString(R.string.File_Update);   
                    } else {
                        downloadStr = context.getString(R.string.File_Start);
                    }
                } else {              
                    downloadStr = context.getString(R.string.File_Download);                   
                }
            }
        }
        
        return downloadStr;
    }

    /** Compares two version codes as numbers, or as strings when either is not a number. */
    static int compareVersion(String a, String b) {
        try {
            // Surrounding spaces are trimmed only on the numeric path, so " 9" against "10"
            // compares 9 with 10 and gives a negative value.
            return Long.valueOf(a.trim()).compareTo(Long.valueOf(b.trim()));
        } catch (NumberFormatException e) {
            // The string fallback compares character by character. "2a" against "10a" compares '2'
            // with '1' first and returns a positive value.
            return a.compareTo(b);
        }
    }
    
    /**
     * Checks availability of whichever network is active. A null context or no active network
     * gives false.
     */
    public static boolean isNetworkConnected(Context context) {  
        boolean bResult = false;
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
             .getSystemService(Context.CONNECTIVITY_SERVICE);
             NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
             if (mNetworkInfo != null) {
                 bResult = mNetworkInfo.isAvailable();  
             }
        }
        return bResult;  
    }
    
    /**    
     * 检查当前WIFI状态    
     * @param context
     * @return    
     */
    public boolean isWifiConnected(Context context) {
        // Uses isConnected of the Wi-Fi network info. A null context or missing Wi-Fi info gives
        // false.
        boolean bResult = false;
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            
            NetworkInfo mWiFiNetworkInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                bResult = mWiFiNetworkInfo.isConnected();
            }
        }
        return bResult;
    }
    
    /**
     * 检查当前无线是否可用    
     * @param context
     * @return    
     */
    public boolean isMobileConnected(Context context) {
        // Returns early with isConnected of the mobile network info. A null context or missing
        // mobile info gives false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            
            NetworkInfo mMobileNetworkInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            
            if (mMobileNetworkInfo != null) {
                return mMobileNetworkInfo.isConnected();
            }
        }
        return false;
    }
    
    /**
     * 启动下载服务
     * @param context
     * @param serviceConnection
     */
    public static void startBindDownloadServce(Context context, ServiceConnection serviceConnection) {
        
        Intent intent = new Intent();
        intent.setClass(context, onlineDownloadService.class);          
        // BIND_AUTO_CREATE creates the service if it is not running. The connection's
        // onServiceConnected is called later, not during this call.
        context.bindService(intent, serviceConnection,
         Context.BIND_AUTO_CREATE);
    }  
    
   
    /**
     * Query-string suffix that carries fixed width 163 and height 271 parameters for snapshot
     * images.
     */
    public static final String APPINFO_SNAP_IMAGE_SUFFIX = "?isCompress=true&width=163&height=271&quantity=0.4&rotate=true";
    
    /**
     * Extra keyname
     */
    public static String EXTRA_KEYNAME = "extra_keyname";
    /**
     * Extra value
     */
    public static String EXTRA_VALUE = "extra_value";
  
}
