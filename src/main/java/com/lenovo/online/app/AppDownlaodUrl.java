/*
 * Carries the download data for one item: the response body, download URL, MIME type, source,
 * package, name, category, version code and size, each set and read through plain accessors. It
 * extends OnlineThemeInfo but returns null or false for listing details such as author, price,
 * rating, icon and snapshots, so callers of the shared type must handle those empty values.
 * Callers set the install and in-use flags and the installed version, and the class only stores
 * them.
 */
package com.lenovo.online.app;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.ArrayList;

public class AppDownlaodUrl extends OnlineThemeInfo implements Serializable  {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = -526871719079727789L;
	private String body;
	public void setBody(String body) {
		this.body = body;
    }

    /**
     * Gets the value of body.
     */
    public String getBody() {
        return this.body;
    }
    
    private String url;
    
	public void setDownurl(String url) {
		this.url = url;
    }

    /**
     * Gets the value of url.
     */
    public String getDownurl() {
        return this.url;
    }
    
    private String packageName;
    
    public void setAppPackageName(String packageName) {
		this.packageName = packageName;
    }

    /**
     * Gets the value of PackageName.
     */
    public String getAppPackageName() {
        return this.packageName;
    }
    
    /**
     * Version code and size start as the string "0" rather than null, so getAppVersionCode and
     * getAppSize return "0" until set. The other string fields start as null.
     */
    private String versionCode = "0";
	private String app_installedVersion = null;

    public void setAppVersionCode(String versionCode) {
    	this.versionCode = versionCode;
    }
	
	@Override
    public String getAppVersionCode() {
        return this.versionCode;
    }
	
	private String appName;
	
	 public void setAppName(String appName) {
		this.appName = appName;
    }

    /**
     * Gets the value of appName.
     */
    public String getAppName() {
        return this.appName;
    }
    
    private String category;
    
    public void setAppCategory(String category) {
		this.category = category;
    }

    /**
     * Gets the value of category.
     */
    public String getAppCategory() {
        return this.category;
    }
    
    private String mimeType;
    
    public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
    }

    /**
     * Gets the value of mimeType.
     */
    public String getMimeType() {
        return this.mimeType;
    }
    
    private String from;
    
    public void setFrom(String from) {
		this.from = from;
    }

    /**
     * Gets the value of from.
     */
    public String getFrom() {
        return this.from;
    }
    
	private boolean app_isUsed;
	@Override
	public void setInUse(boolean isUsed) {
		this.app_isUsed = isUsed;
	}

	@Override
	public boolean getIsUse() {
		return this.app_isUsed;
	}
	
	 private boolean app_installed;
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
	 * Does nothing beyond the field initializers; every value comes from the setters afterwards.
	 */
	public AppDownlaodUrl(){
		
		
	}
     
	/**
	 * This override and the fixed-value overrides that follow ignore all state; getAppSize is the
	 * only getter below that reads a field.
	 */
	@Override
	public String getAppAuthor() {
		return null;
	}

	
	@Override
	public String getAppIconAddr() {
		return null;
	}

	
	@Override
	public String getAppStarLevel() {
		return null;
	}

	
	/**
	 * Always false, so no instance of this type reports a pay flag.
	 */
	@Override
	public boolean getAppIsPay() {
		return false;
	}

	
	@Override
	public String getAppDownloadRate() {
		return null;
	}
	private String size = "0";
	public void setAppSize(String size) {
		this.size = size;
	}
	
	@Override
	public String getAppSize() {
		return this.size;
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
	public String getAppPrice() {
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
	@Override
	public String getImageUrl() {
		return null;
	}

	@Override
	public String getAppStatus() {
		return null;
	}

	@Override
	public Drawable getImageDrawable() {
		return null;
	}

	@Override
	public ArrayList<String> getAppSnapPaths() {
		return null;
	}

	@Override
	public boolean getIsPath() {
		return false;
	}

	@Override
	public String getPayStatus() {
		return null;
	}

	@Override
	public boolean getIsNative() {
		return false;
	}

	@Override
	public boolean getIsAlien() {
		return false;
	}
}
