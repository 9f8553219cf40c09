/*
 * Carries the result of one image fetch: package name, image URL, version code and the decoded
 * Drawable. The accessors inherited from OnlineThemeInfo that have no image meaning are fixed to
 * null or false. The in-use and install setters do nothing. Instances are built by ImageAction and
 * delivered to a Handler as the message object.
 */
package com.lenovo.online.app;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.ArrayList;

public final class ImageInfo extends OnlineThemeInfo implements Serializable{
    private static final long serialVersionUID = -7812817160709522600L;

    private String package_name = "";
    private String image_url = "";
    private String versionCode ="";
    private Drawable image_drawable = null;

    /**
     * Resets the same defaults as the field initialisers: empty strings and a null drawable.
     */
    public ImageInfo(){
        package_name = "";
        image_drawable = null;
        image_url = "";
        versionCode = "";
    }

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
    public ArrayList<String> getAppSnapPaths() {
        return null;
    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public String getAppCategory() {
        return null;
    }

    public void setAppPackageName(String pkgName) {
        this.package_name = pkgName;
    }

    /**
     * Returns "" until a package name is set.
     */
    @Override
    public String getAppPackageName() {
        return this.package_name;
    }

    @Override
    public String getAppAuthor() {
        return null;
    }

    public void setImageUrl(String image_url) {
        this.image_url = image_url;
    }

    @Override
    public String getAppPrice() {
        return null;
    }

    /**
     * Returns "" until setImageUrl is called.
     */
    @Override
    public String getImageUrl() {
        return this.image_url;
    }

    public void setImageDrawable(Drawable image_drawable) {
        this.image_drawable = image_drawable;
    }
    @Override
    public Drawable getImageDrawable() {
        return this.image_drawable;
    }

    @Override
    public String getAppIconAddr() {
        return null;
    }

    /**
     * Holds the version passed to ImageAction, which it copies in before sending.
     */
    @Override
    public String getAppVersionCode() {
        return this.versionCode;
    }

    public void setAppVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String getAppStarLevel() {
        return null;
    }

    @Override
    public boolean getAppIsPay() {
        return false;
    }

    @Override
    public String getAppDownloadRate() {
        return null;
    }

    @Override
    public String getAppSize() {
        return null;
    }

    @Override
    public String getAppDescription() {
        return null;
    }

    @Override
    public String getAppVersion() {
        return null;
    }

    @Override
    public String getAppCommentCount() {
        return null;
    }

    @Override
    public String getAppStatus() {
        return null;
    }

    @Override
    public String getPayStatus() {
        return null;
    }

    /**
     * Ignores the flag, and getIsUse stays false.
     */
    @Override
    public void setInUse(boolean isused) {
    }

    /**
     * Ignores the flag, and getIsInstall stays false.
     */
    @Override
    public void setIsInstall(boolean isinstall) {
    }

    @Override
    public boolean getIsUse() {
        return false;
    }

    @Override
    public boolean getIsInstall() {
        return false;
    }

    /**
     * No download data is kept for images, so body, URL, MIME type and source are null.
     */
    @Override
    public String getBody() {
        return null;
    }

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

    @Override
    public String getDiscount() {
        return null;
    }
	@Override
	public String getAppPublishdate() {
		return null;
	}

}
