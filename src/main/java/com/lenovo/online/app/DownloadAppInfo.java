/*
 * Holds the listing data for one online app: package, version, price, rating, size, description,
 * snapshot paths and install/use state. The listing fields are mostly strings with "0" or ""
 * defaults, read and written through plain accessors. Accessors inherited from OnlineThemeInfo
 * that have no meaning for an app listing return null or false. setAppIsPay and setAppSnapPaths
 * are the only setters that convert their input.
 */
package com.lenovo.online.app;

import android.graphics.drawable.Drawable;

import com.lenovo.online.app.ams.AppInfoRequest5;

import java.io.Serializable;
import java.util.ArrayList;

public final class DownloadAppInfo extends OnlineThemeInfo implements Serializable {
    private static final long serialVersionUID = -7797095669255052798L;
    /**
     * Stays null until setAppSnapPaths receives a non-null list.
     */
    public ArrayList<String> thumbpaths = null;
    private boolean app_installed = false;
    private boolean app_isUsed = false;
    private String app_installedVersion = null;

    public DownloadAppInfo() {
        thumbpaths = null;
        app_installed = false;
        app_isUsed = false;
        // Overrides the null initialiser, so a fresh object reports "" as the installed version.
        app_installedVersion = "";
    }

    /**
     * Field initialisers run before the constructor body even though they appear after it, so
     * these defaults are already in place when the constructor finishes.
     */
    private String comment_count = "0";
    private String app_price = "0";
    private String app_versioncode = "0";
    private String exist_testlca = "";
    private String package_name = "";
    private String app_version = "";
    private String icon_addr = "";
    private String star_level = "0";
    private String downloadrate = "0";
    private String author  = "";
    private String appname = "";
    private String appcategory = "";
    private String appAddr;
    private boolean ispay = false;
    private String app_publishdate = "0";
    private String show_name = "";
    private String app_abstract = "";
    private String app_size = "0";
    private String typeName  = "";
    private String addv      = "0";
    private String amount    = "";
    private String smsSupport = "";
    private String snapPath = "";

    public void setAppName(String appname) {
        this.appname = appname;
    }
    public String getAppName() {
        return this.appname;
    }

    public void setAppCategory(String appcategory) {
        this.appcategory = appcategory;
    }
    public String getAppCategory() {
        return this.appcategory;
    }

    public void setAppPackageName(String appnpackagename) {
        this.package_name = appnpackagename;
    }
    public String getAppPackageName() {
        return this.package_name;
    }

    public void setAppAuthor(String appAuthor) {
        this.author = appAuthor;
    }
    public String getAppAuthor() {
        return this.author;
    }

    public void setIconAddr(String icon_addr) {
        this.icon_addr = icon_addr;
    }
    public String getAppIconAddr() {
        return this.icon_addr;
    }

    public void setAppVersionCode(String app_versioncode) {
        this.app_versioncode = app_versioncode;
    }
    public String getAppVersionCode() {
        return this.app_versioncode;
    }

    public void setStarLevel(String star_level) {
        this.star_level = star_level;
    }
    public String  getAppStarLevel() {
        return this.star_level;
    }

    /**
     * "0" gives false and "1" gives true. Any other value goes through Boolean.parseBoolean, which
     * is true only for "true" in any case: "2", "yes" or null all give false.
     */
    public void setAppIsPay(String ispay) {
        if ("0".equals(ispay)) {
            this.ispay = false;
        } else if ("1".equals(ispay)) {
            this.ispay = true;
        } else {
            this.ispay = Boolean.parseBoolean(ispay);
        }
    }

    public boolean getAppIsPay() {
        return this.ispay;
    }

    public void setAppDownloadRate(String downloadrate) {
        this.downloadrate = downloadrate;
    }

    public String getAppDownloadRate() {
        return this.downloadrate;
    }

    public void setAppSize(String app_size) {
        this.app_size = app_size;
    }

    public String getAppSize() {
        return this.app_size;
    }

    public void setAppDescription(String app_abstract){
        this.app_abstract = app_abstract;
    }

    public String getAppDescription(){
        return this.app_abstract;
    }

    public void setAppVersion(String app_version) {
        this.app_version = app_version;
    }
    public String getAppVersion() {
        return this.app_version;
    }

    public void setAppCommentCount(String comment_count) {
        this.comment_count = comment_count;
    }
    public String  getAppCommentCount() {
        return this.comment_count;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public Drawable getImageDrawable() {
        return null;
    }

    /**
     * Returns the stored list itself, not a copy; it is null if no snapshots were ever set.
     */
    public ArrayList<String> getAppSnapPaths() {
        return thumbpaths;
    }

    /**
     * A null snapList leaves any earlier paths in place. A non-null list replaces them with a
     * fresh list of the same length, and null paths are kept as null entries, so indexes line up
     * with snapList.
     */
    public void setAppSnapPaths(ArrayList<AppInfoRequest5.Snapshot> snapList) {
        if (snapList != null) {
            thumbpaths = new ArrayList<String>();
            for (int index = 0; index < snapList.size(); index++) {
                String path = snapList.get(index).getAppimg_path();
                if (path != null) {
                    // Strip the thumbnail compression query to get the full-size image
                    path =
                        path.replace(
                                "?isCompress=true&width=163&height=271&quantity=0.4&rotate=true",
                                "");
                }
                thumbpaths.add(path);
            }
        }
    }

    /**
     * Path, native and alien flags are fixed false for app listings.
     */
    @Override
    public boolean getIsPath() {
        return false;
    }

    @Override
    public boolean getIsNative() {
        return false;
    }

    @Override
    public boolean getIsAlien() {
        return false;
    }

    @Override
    public String getBody() {
        return null;
    }

    /**
     * Download details are not stored on this type, so these getters return null.
     */
    @Override
    public String getDownurl() {
        return null;
    }

    @Override
    public String getMimeType() {
        return null;
    }

    @Override
    public String getFrom() {
        return null;
    }

    public void setAppPrice(String price) {
        app_price = price;
    }
    public String getAppPrice() {
        return app_price;
    }

    @Override
    public String getDiscount() {
        return null;
    }

    public void setAppPublishdate(String publishdate) {
        this.app_publishdate = publishdate;
    }
    public String getAppPublishdate() {
        return this.app_publishdate;
    }



    /**
     * Only in-use and install state are writable through the inherited setters; status, pay status
     * and discount stay null.
     */
    @Override
    public void setInUse(boolean isused) {
        app_isUsed = isused;
    }

    @Override
    public String getAppStatus() {
        return null;
    }
    @Override
    public String getPayStatus() {
        return null;
    }

    @Override
    public boolean getIsUse() {
        return app_isUsed;
    }

    @Override
    public void setIsInstall(boolean isinstall) {
        app_installed = isinstall;
    }

    @Override
    public boolean getIsInstall() {
        return this.app_installed;
    }

    /**
     * May be set to null, which replaces the "" default.
     */
    public void setInstallVersion(String version) {
        app_installedVersion = version;
    }

    public String getInstallVersion() {
        return app_installedVersion;
    }
}
