/*
 * Represents one application entry as a mutable bean on top of OnlineThemeInfo, storing most
 * listing values as strings with non-null defaults. Setters fill it field by field.
 * setAppSnapPaths turns AppInfoRequest5.Snapshot items into a list of image path strings, and
 * setAppIsPay turns a string flag into a boolean. Several OnlineThemeInfo methods return null
 * here, while getImageUrl reuses the icon address. getDetailDrawable renders either a given
 * drawable or a bundled fallback into a fixed-size bitmap. Callers set the install and in-use
 * flags, and the class only reads them back.
 */
package com.lenovo.online.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lenovo.FileBrowser.R;
import com.lenovo.online.app.ams.AppInfoRequest5;

import java.io.Serializable;
import java.util.ArrayList;

public final class AmsApplication extends OnlineThemeInfo implements Serializable , Cloneable{
    private static final long serialVersionUID = 1L;
    /**
     * Field initializers run before this body, so app_installedVersion ends up as an empty string
     * rather than the null its declaration gives; the two flags are already false.
     */
    public AmsApplication() { app_isUsed = false;
    	 app_installed = false; app_installedVersion= ""; }
    private String package_name = "";
    public String app_installedVersion = null;
    public String getAppPackageName() {
        return package_name;
    }

    public void setAppPackageName(String pacName) {
        package_name = pacName;
    }

    private String category;
    /**
     * Reads the same download_count field as getAppDownloadRate; it has no setter of its own.
     */
    public String getAppdownload_count() {
    	return download_count;
    }
    public String getAppCategory() {
        return category;
    }

    public void setAppCategory(String category) {
        this.category = category;
    }
    private String auther = "";
    public String getAppAuthor() {
        return auther;
    }

    public void setAppAuther(String auther) {
        this.auther = auther;
    }
    private String app_price = "0";
    public String getAppPrice() {
        return app_price;
    }

    public void setAppPrice(String app_price) {
        this.app_price = app_price;
    }
    private String app_size = "0";
    public String getAppSize() {
    	return app_size;
    }

	public void setAppSize(String app_size) {
		this.app_size = app_size;
	}
	private String app_publishdate = "0";
	public String getAppPublishdate() {
		return app_publishdate;
	}

	public void setAppPublishdate(String app_publishdate) {
		this.app_publishdate = app_publishdate;
	}
	private String icon_addr = "";
	public String getAppIconAddr() {
		return icon_addr;
	}

	public void setAppIconAddr(String icon_addr) {
		this.icon_addr = icon_addr;
	}
	private String star_level = "0";
	
	public String getAppStarLevel() {
		return star_level;
	}

	public void setAppStarLevel(String star_level) {
		this.star_level = star_level;
	}
	

	
	private String appName = "";
	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
	private boolean isPay = false;
	public boolean getAppIsPay() {
		return isPay;
		}

	/**
	 * Accepts "0" and "1" as well as boolean text. "1" gives true and "0" gives false. "TRUE"
	 * gives true because Boolean.parseBoolean ignores case. null or any other text, such as "2",
	 * gives false.
	 */
	public void setAppIsPay(String isPay) {
		if ("0".equals(isPay)) {
			this.isPay = false;
		} else if ("1".equals(isPay)) {
			this.isPay = true;
		} else {
			this.isPay = Boolean.parseBoolean(isPay);
		}
	}
	private String discount = "";
	public String getDiscount() {
		return discount;
		}

	public void setDiscount(String discount) {
		this.discount = discount;
	}
	private String app_version = "";
	public String getAppVersion() {
		return app_version;
	}

	public void setAppVersion(String app_version) {
		this.app_version = app_version;
	}
	private String app_versioncode = "0";

	public String getAppVersionCode() {
		return app_versioncode;
	}

	public void setAppVersionCode(String app_versioncode) {
		this.app_versioncode = app_versioncode;
	}
	private String app_status = "";
	public String getAppStatus() {
		return app_status;
	}

	public void setAppStatus(String app_status) {
		this.app_status = app_status;
	}
	private String pay_status ="";
	public String getPayStatus() {
		return pay_status;
	}

	public void setPayStatus(String pay_status) {
		this.pay_status = pay_status;
	}
	
	private String download_count ="";
	public String getAppDownloadRate() {
		return download_count;
		}

	public void setAppDownloadRate(String download_count) {
		this.download_count = download_count;
	}
	
	private String comment_count ="";
	public String getAppCommentCount() {
		return comment_count;
		}

	public void setAppCommentCount(String comment_count) {
		this.comment_count = comment_count;
	}
	
	public ArrayList<String> thumbpaths = null;
	public ArrayList<String> getAppSnapPaths() {
		return thumbpaths;
	}
	
	/**
	 * A null list leaves thumbpaths as it was, which is null on a fresh object. Otherwise a new
	 * list replaces it, with one entry per snapshot in the same order.
	 */
	public void setAppSnapPaths(ArrayList<AppInfoRequest5.Snapshot> snapList) {
	
	if(null !=snapList)
		
		{
			thumbpaths=new ArrayList<String>() ; 
	
			for(int i=0;i<snapList.size();i++)
		{	
				String appimg_path=snapList.get(i).getAppimg_path();
				// Only this exact query suffix is removed, so a path with other parameters keeps
				// them. A null path is added to the list as null.
				if (null != appimg_path) {
					appimg_path = appimg_path.replace(
							"?isCompress=true&width=163&height=271&quantity=0.4&rotate=true",
							"");
				}
			thumbpaths.add(appimg_path);
		}
	}		
		
		
	}

	public String getBody(){
		return null;
	}
	
	public String getDownurl() {
		return null;
	}
	
	public String getMimeType() {
		return null;
	}

	private boolean isPath = false;
	public void setIsPath(boolean isPath) {
		this.isPath = isPath;
	}
	
	public boolean getIsPath(){
		return this.isPath;
	}
	private boolean isnative = false;
public void setIsNative(boolean isnative) {
	this.isnative = isnative;
	}
	
	public boolean getIsNative(){
		return this.isnative;
	}
	private boolean isalien = false;
	public void setIsAlien(boolean isalien) {
		this.isalien = isalien;
		}
		
		public boolean getIsAlien(){
			return this.isalien;
		}
	
	public Drawable getDetailDrawable(Context context, Drawable masterDrawable) {
		Drawable background = masterDrawable;
		// A null input falls back to the bundled file_apk resource, so the bitmap is never drawn
		// from null.
		if (background == null) {
			background = context.getResources().getDrawable(R.drawable.file_apk);
		}
		Drawable thumbnail = new BitmapDrawable(convertDrawable2BitmapByCanvas(background));
		return thumbnail;
	}

	/**
	 * Always produces a 170 by 150 bitmap whatever the drawable's own size, stretching the
	 * drawable through setBounds, which also changes the bounds on the drawable passed in. Opaque
	 * drawables get RGB_565, which has no alpha; any other drawable gets ARGB_8888 so transparency
	 * survives. A null drawable throws a NullPointerException at getOpacity.
	 */
	public static Bitmap convertDrawable2BitmapByCanvas(Drawable drawable){
		int fixedWidth = 170;
		int fixedHeight = 150;
		Bitmap bitmap = Bitmap.createBitmap(fixedWidth, fixedHeight, drawable.getOpacity() != PixelFormat.OPAQUE
		? Bitmap.Config.ARGB_8888
		: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, fixedWidth, fixedHeight);
		drawable.draw(canvas);
		return bitmap;
		}

	@Override
	public String getAppDescription() {
		return null;
	}
	@Override
	public String getFrom() {
		return null;
	}
	private boolean app_isUsed = false;
	@Override
	public void setInUse(boolean isUsed) {
		this.app_isUsed = isUsed;
	}

	@Override
	public boolean getIsUse() {
		return this.app_isUsed;
	}
	
	private boolean app_installed = false;
	@Override
	public void setIsInstall(boolean isInstall) {
		this.app_installed = isInstall;
	}

	@Override
	public boolean getIsInstall() {
		return this.app_installed;
	}
	public void setInstallVersion(String installVer) {
		 this.app_installedVersion = installVer;
	}

	public String getInstallVersion() {
		return this.app_installedVersion;
	}
	/**
	 * The image URL is the icon address, so setAppIconAddr also changes what this returns.
	 */
	@Override
	public String getImageUrl() {
		return this.icon_addr;
	}

	@Override
	public Drawable getImageDrawable() {
		return null;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}


}
