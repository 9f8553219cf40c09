/*
 * Base for themes that come from the network. getThemeType is fixed to THEME_TYPE_ONLINE, and
 * every descriptive getter from ThemeInfo stays abstract for subclasses to fill. The local
 * resource getters (thumbnail bitmap and drawable, preview id lists, file) are fixed to return
 * null. setInUse and setIsInstall are inherited abstract and not redeclared here.
 */
package com.lenovo.online.app;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;

public abstract class OnlineThemeInfo extends ThemeInfo {

    /**
     * Callers can use this value to tell an online entry from a local one (THEME_TYPE_LOCAL)
     * without checking its class.
     */
    @Override
    public int getThemeType() {
        return ThemeInfo.THEME_TYPE_ONLINE;
    }

    @Override
    public abstract String getAppPackageName();

    @Override
    public abstract String getAppName();

    @Override
    public abstract String getAppVersionCode();   
    
    @Override
    public abstract String getAppDownloadRate();
    
    @Override
    public abstract String getAppPublishdate();
    
    @Override
    public abstract String getAppCommentCount();
    
    @Override
    public abstract String getAppStarLevel();

    @Override
    public abstract String getAppSize();

    @Override
    public abstract String getAppIconAddr();
    
    @Override
    public abstract boolean getAppIsPay();
    
    @Override
    public abstract String getDiscount();
    
    @Override
    public abstract String getAppPrice();
    
    @Override
    public abstract String getAppCategory();
    
    @Override
    public abstract ArrayList<String> getAppSnapPaths();
    
    @Override
    public abstract String getAppDescription();
    
    @Override
    public abstract String getAppVersion();
 
    @Override
    public abstract String getAppAuthor();
    
     @Override
    public abstract boolean getIsInstall();

     @Override
    public abstract String getMimeType();
    
     @Override
    public abstract String getAppStatus();
    
     @Override
    public abstract String getPayStatus();

     @Override
    public abstract String getDownurl();

     @Override
    public abstract String getImageUrl();

     @Override
    public abstract Drawable getImageDrawable();

     @Override
    public abstract String getFrom();

     @Override
    public abstract String getBody();
    
     @Override
    public abstract boolean getIsPath();
    
     @Override
    public abstract boolean getIsAlien();
    
     @Override
    public abstract boolean getIsNative();
    
    /**
     * Online entries carry no local thumbnail. Callers must handle null here and load the image
     * from getImageUrl or getImageDrawable instead.
     */
    @Override
    public Bitmap getThumbnailBitmap() {        
        return null;
    }

    @Override
    public Drawable getThumbnail() {
        return null;
    }

    /**
     * Both preview id lists return null rather than an empty list, so callers must null-check
     * before iterating.
     */
    @Override
    public ArrayList<Integer> getPreviewDrawabeIds() {
        return null;
    }
    
    @Override
    public ArrayList<Integer> getPreviewThumbDrawabeIds() {
        return null;
    }

    @Override
    public abstract boolean getIsUse();
    
    /**
     * There is no local file for an online entry, so this is always null.
     */
    @Override
    public File getFile() {
        return null;
    }
    
}
