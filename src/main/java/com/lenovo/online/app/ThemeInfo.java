/*
 * Abstract description of a theme or app entry, whether local or online. It defines the category
 * names, their matching broadcast action strings and attribute keys, and declares the getters a
 * concrete entry must supply. getBroadcastAction is the one static helper: it turns a category
 * name into the action string for that category's change broadcast. getThemeType returns
 * THEME_TYPE_LOCAL or THEME_TYPE_ONLINE so callers can tell the two kinds apart.
 */
package com.lenovo.online.app;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;

public abstract class ThemeInfo {

    /**
     * Values returned by getThemeType. OnlineThemeInfo returns THEME_TYPE_ONLINE.
     */
    public static final int THEME_TYPE_LOCAL = 0;
    public static final int THEME_TYPE_ONLINE = 1;

    public static final String THEME_TYPE = "theme_type";

    /**
     * Broadcast actions chosen by getBroadcastAction, one for each category that has a mapping.
     */
    public static final String ACTION_LAUNCHER = "action_themecenter_themechange_launcher";
    public static final String ACTION_LOCKSCREEN = "action_themecenter_themechange_lockscreen";
    public static final String ACTION_WALLPAPER = "action_themecenter_themechange_wallpaper";
    public static final String ACTION_ICONS = "action_themecenter_themechange_icons";

    public static final String ACTION_SYSTEMWIDGET = "action_themecenter_themechange_systemwidget";
    public static final String ACTION_SINA_WEATHER = "action_themecenter_themechange_sina_weather";
    public static final String ACTION_BOOT_SHUT = "action_themecenter_themechange_boot_shut";
    public static final String ACTION_FONT = "action_themecenter_themechange_font";

    public static final String ACTION_EXTRA_PACKAGENAME = "theme_packagename";

    /**
     * Category names compared by getBroadcastAction and by OnlineUtils.GetRequestContentCode.
     * CATEGORY_SYSTEM_INFO is used only by the latter.
     */
    public static final String CATEGORY_ICONS = "icons";

    public static final String CATEGORY_LAUNCHER = "launcher";

    public static final String CATEGORY_LOCKSCREEN = "lockscreen";

    public static final String CATEGORY_WALLPAPER = "wallpaper";
    public static final String CATEGORY_SINA_WEATHER = "sinaweather";
    public static final String CATEGORY_SYSTEM = "system";
    public static final String CATEGORY_SYSTEM_INFO = "system_info";
    public static final String CATEGORY_SYSTEMWIDGET = "systemwidget";
    public static final String CATEGORY_BOOT_SHUT = "bootshut";
    public static final String CATEGORY_FONT = "font";

    /**
     * Attribute key names. The category attribute key is "component", not "category".
     */
    public static final String ATTR_CATEGORY = "component";

    public static final String ATTR_AUTHOR = "author";

    public static final String ATTR_LABEL = "label";

    public static final String ATTR_VERSION_CODE = "versioncode";

    public static final String ATTR_PACKAGENAME = "packagename";

    public static final String ATTR_DESCRIPTION = "description";

    public static final String ATTR_PREVIEW = "preview";
    public static final String ATTR_PREVIEWTHUMB = "previewthumb";
    public static final String ATTR_THUMBNAIL = "thumbnail";

    /**
     * Returns THEME_TYPE_LOCAL or THEME_TYPE_ONLINE.
     */
    public abstract int getThemeType();

    /**
     * 获取该应用的packagename
     * @return
     */
    public abstract String getAppPackageName();

    /**
     * 获取该应用的名字
     * @return
     */
    public abstract String getAppName();

    /**
     * 获取该应用的版本号
     * @return
     */
    public abstract String getAppVersionCode();
    
    /**
     * 获取该应用的大小
     * @return
     */
    public abstract String getAppSize();
    /**
     * 获取该应用的评论数
     * @return
     */
    public abstract String getAppCommentCount();
    /**
     * 获取该应用的星级
     * @return
     */
    public abstract String getAppStarLevel();
    
    /**
     * 获取该应用的图标地址
     * @return
     */
    public abstract String getAppIconAddr();

    /**
     * 获取该应用的原价
     * @return
     */
    public abstract String getAppPrice();
    
    /**
     * 获取该应用的折扣
     * @return
     */
    public abstract String getDiscount();

    /**
     * 获取该应用的类型(免费，商用)
     * @return
     */
    public abstract boolean getAppIsPay();

    /**
     * 获取该应用的类别
     * @return
     */
    public abstract String getAppCategory();
    
    public abstract String getAppDownloadRate();
    
    public abstract String getAppPublishdate();
 

    /**
     * 解析该application的描述,返回为获取到的描述内容
     * @return application中的描述内容
     */
    public abstract String getAppDescription();

    /**
     * 获取该application的版本信息
     * @return
     */
    public abstract String getAppVersion();

    /**
     * 获得该application的作者
     * @return
     */
    public abstract String getAppAuthor();

    /**
     * 获取该应用的预览图片
     * @return
     */
    public abstract ArrayList<String> getAppSnapPaths();

     /**
     * 是否已经安装
     * @return
     */
    public abstract boolean getIsInstall();

     /**
     * 获取安装包的MINETYPE
     * @return
     */
    public abstract String getMimeType(); 
    
     /**
     * 获取应用状态 免费 收费
     * @return
     */
    public abstract String getAppStatus();

    /**
     * 获取购买状态 已购买 未购买
     * @return
     */
    public abstract String getPayStatus();

    /**
     * 获取下载链接
     * @return
     */
    public abstract String getDownurl();

    /**
     * 获取图标链接
     * @return
     */
    public abstract String getImageUrl();

    /**
     * 获取图标Drawable对象
     * @return
     */
    public abstract Drawable getImageDrawable();

    /**
     * 获取发布者
     * @return
     */
    public abstract String getFrom();

    /**
     * 获取描述
     * @return
     */
    public abstract String getBody();

    /**
     * 获取安装包路径是否存在
     * @return
     */
    public abstract boolean getIsPath();

    /**
     * 是否已经安装同版本渠道包
     * @return
     */
    public abstract boolean getIsAlien();

    /**
     * 是否已经安装同版本原生app
     * @return
     */
    public abstract boolean getIsNative();

    public abstract Bitmap getThumbnailBitmap();

    public abstract Drawable getThumbnail();

    public abstract ArrayList<Integer> getPreviewDrawabeIds();

    public abstract ArrayList<Integer> getPreviewThumbDrawabeIds();

    public abstract boolean getIsUse();

    /**
     * Mutators that concrete entries must implement. OnlineThemeInfo leaves both abstract.
     */
    public abstract void setInUse(boolean inUse);

    public abstract void setIsInstall(boolean isInstall);

    /**
     * Maps a category name to its change broadcast action, for example "launcher" to
     * ACTION_LAUNCHER.
     */
    public static String getBroadcastAction(String category) {
        String action = "";
        // The system category matches but sets no action, so it returns the empty string. Null and
        // unknown categories also give the empty string, since equals is called on the constants.
        if (CATEGORY_SYSTEM.equals(category)) {

       } else if (CATEGORY_LAUNCHER.equals(category)) {
           action = ACTION_LAUNCHER;
       } else if (CATEGORY_LOCKSCREEN.equals(category)) {
           action = ACTION_LOCKSCREEN;
       } else if (CATEGORY_WALLPAPER.equals(category)) {
           action = ACTION_WALLPAPER;
       } else if (CATEGORY_ICONS.equals(category)) {
           action = ACTION_ICONS;
       }else if (CATEGORY_SINA_WEATHER.equals(category)) {
           action = ACTION_SINA_WEATHER;
       } else if (CATEGORY_SYSTEMWIDGET.equals(category)) {
           action = ACTION_SYSTEMWIDGET;
       } else if (CATEGORY_BOOT_SHUT.equals(category)) {
           action = ACTION_BOOT_SHUT;
       } else if (CATEGORY_FONT.equals(category)) {
           action = ACTION_FONT;
       }

        // Never null: callers get either one of the action constants or the empty string.
        return action;
    }

    /**
     * Local entries can return the file backing them; OnlineThemeInfo always returns null.
     */
    public abstract File getFile();
}
