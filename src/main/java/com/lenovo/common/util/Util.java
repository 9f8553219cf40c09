/*
 * Static helpers for a file browser. They find storage volumes and check whether they are mounted,
 * map real mount paths to display paths and back, probe classes through reflection, read
 * system-property flags, scale and rotate bitmaps, run shell file commands, and drive the
 * keyboard, toasts and accessibility events. initFirmware runs initMountPoint first, then fills
 * shared FileGlobal fields: root folders, OTG paths, the network flag and the thumbnail width.
 * getEmmcPath, getRootPath, getCommonPath and resetCommonPath read those fields afterwards, so
 * their results depend on it having run. getCommonPath and resetCommonPath are inverse mappings
 * built on replace, and many methods fall back to false, 0 or null instead of throwing.
 */
package com.lenovo.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScanner;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.SystemProperties;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.os.storage.VolumeInfo;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lenovo.FileBrowser.BookMarkFactory;
import com.lenovo.FileBrowser.R;
import com.lenovo.Picture.PictureUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Holds no instance state. Shared state lives in FileGlobal statics and in the non-final DRM flag
 * below, which are read and written across calls without any locking.
 */
public class Util {

    /**
     * Plain folder names with no slashes. checkEndsWithInStringArray can match path suffixes
     * against such a list, and it compares case-sensitively.
     */
    public static final String[] LOGFOLDERLIST = {
        "log",
        "logs",
        "mtklog"
    };

    public static final String[] CACHEFOLDERLIST = {
        "log",
        "cache",
        "icon",
        "thumb",
        "asset",
        "data",
        "tmp",
        "backup"
    };

    /**
     * Evaluated once, when the class is initialized. It is true when either of two feature-option
     * classes can be instantiated and holds a true value in the named field, or when isAmx finds
     * its marker; later property changes are not picked up.
     */
    public static boolean sLENOVODRMAPP = getBooleanField("com.mediatek.featureoption.FeatureOption", "MTK_DRM_APP")
            || getBooleanField("com.mediatek.common.featureoption.FeatureOption", "MTK_DRM_APP")
            || isAmx();

    /**
     * Compared by exact string equality with the top activity's package in isFactoryModeInTop.
     */
    public static final String[] factoryModePackageName = {
        "com.lenovo.factorymode",
        "com.android.huaqin.factory",
        "com.longcheertel.midtest"
    };

    /**
     * No instances; every member is static.
     */
    private Util() {}

	//创建文件夹
	public static boolean newFolder(String pDir) {
		boolean creadok = false;
		try {
			// Returns true without creating anything when pDir already exists, even as a regular
			// file, because the existence test comes first. Otherwise the result is that of
			// FileOperation.newDir, and any exception gives false.
			if(FileOperation.isExists(pDir) || FileOperation.isDirectory(pDir)) {
				return true;
			}

			creadok = FileOperation.newDir(pDir);
		} catch(Exception e) {
			e.printStackTrace();
			System.out.println(e);
			creadok = false;
		}
		return creadok;
	}

	//删除文件夹
	public static boolean deleteFolder(String strPath) {
		try {
			boolean bResult = false;
			// Depth-first delete. When the listing is null or empty, strPath itself is deleted and
			// that delete's result is returned directly.
			final List<FileEx.fileInfo> childInfos = FileOperation.list2(
					strPath, false);
			if(childInfos == null || (childInfos.size() <= 0)) {
				if(FileOperation.delete(strPath)) {
					bResult = true;
				}
				return bResult;
			}
			// Children are removed one at a time, and the loop stops at the first failure, leaving
			// later children in place.
			for(int i = 0; i < childInfos.size(); i++) {
				FileEx.fileInfo childInfo = childInfos.get(i);
				String strChild = childInfo.filePath;
				if(!(childInfo.bIsDir)) {
					if(FileOperation.delete(strChild)) {
						bResult = true;
					} else {
						bResult = false;
						break;
					}
				} else {
					if(deleteFolder(strChild)) {
						bResult = true;
					} else {
						bResult = false;
						break;
					}
				}
			}
			// The parent delete is attempted whatever happened to the children. Its own result is
			// ignored, so the return value reflects only the children.
			FileOperation.delete(strPath);
			return bResult;
		} catch(Exception e) {
			// Any exception gives false, possibly after part of the tree is already gone.
			e.printStackTrace();
		}
		return false;
	}

    public static boolean bIsDir(String dirPath) {
        return FileOperation.isDirectory(dirPath);
    }

    /**
     * Case-sensitive suffix test: "a.log" against {"log"} is true, "a.LOG" is false. Both
     * arguments must be non-null, and an empty array gives false.
     */
    public static boolean checkEndsWithInStringArray(String checkItsEnd,
            String[] fileEndings) {
        for (String aEnd : fileEndings) {
            if (checkItsEnd.endsWith(aEnd)) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkSDCardMount() {
        final String state = Environment.getExternalStorageState();

        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        // Only MEDIA_MOUNTED counts. A read-only card is marked available but not writable, so it
        // still returns false, as does every other state.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but
            // all we need to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
        return mExternalStorageAvailable && mExternalStorageWriteable;
    }

    public static boolean checkExternelCardMount(final Context context,final String mountPath) {
        String state = Environment.MEDIA_UNMOUNTED;
        // An empty path, or one equal to the FileGlobal folder constant tested here, is reported
        // unmounted without asking StorageManager.
        if (TextUtils.isEmpty(mountPath) || mountPath.equals(FileGlobal.sLENOVOFOLDER)) {
            state = Environment.MEDIA_UNMOUNTED;
        } else {
            try {
                StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                // A failing query leaves state at MEDIA_UNMOUNTED, so an unknown path counts as
                // not mounted.
                state = mStorageManager.getVolumeState(mountPath);
            } catch (Exception ex) {
            }
        }

        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        // Same rule as checkSDCardMount: only a writable mount returns true.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but
            // all we need to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
        return mExternalStorageAvailable && mExternalStorageWriteable;
    }

    public static String getNativeSdCardPath(Context mContext) {
        String path = null;
        // Each call gets the shared MountPointManager, reads one path and then releases it with
        // freeCache, so repeated calls rebuild its cache. The result is null when no manager is
        // available.
        MountPointManager mMountPointManager =
                MountPointManager.getInstance(mContext);
        if (mMountPointManager != null) {
            path = mMountPointManager.getNativeSdCardPath();
            MountPointManager.freeCache(mContext);
        }
        return path;
    }

    public static String getExternelSdCardPath(Context mContext) {
        String path = null;
        // Same get, read and freeCache pattern as getNativeSdCardPath.
        MountPointManager mMountPointManager =
                MountPointManager.getInstance(mContext);
        if (mMountPointManager != null) {
            path = mMountPointManager.getExternelSdCardPath();
            MountPointManager.freeCache(mContext);
        }
        return path;
    }

    public static String getEmmcPath() {
        // In FUSE mode, which initMountPoint sets, the path is fixed.
        if (FileGlobal.sBFUSEPROJECT) {
            return "/mnt/sdcard";
        }
        // With the property unset the default "xiamen" applies, so persist.sys.emmc decides
        // (default /mnt/sdcard). "sdcard,1" splits into two parts starting with sdcard and gives
        // /mnt/sdcard2, "emmc,0" gives /mnt/sdcard, and a value without exactly two comma parts
        // also gives /mnt/sdcard.
        String property = SystemProperties.get("persist.sys.switch_storage", "xiamen");
        LogUtils.d("FileBrowser","getEmmcPath property = "+property);
        if(property.equals("xiamen") ) {
            return SystemProperties.get("persist.sys.emmc", "/mnt/sdcard");
        } else {
            String[] Storage = property.split(",");
            if(Storage.length != 2){
                return "/mnt/sdcard";
            } else {
                if(Storage[0].equals("sdcard"))
                    return "/mnt/sdcard2";
                else
                    return "/mnt/sdcard";
            }
        }
    }

    public static boolean isEmmcPrimary() {
        // Unset defaults to "none,0", which counts as primary. Only a two-part value whose first
        // part is exactly "sdcard" returns false; getPrimary reads the same property and returns
        // that first part, or "none".
        String property = SystemProperties.get("persist.sys.switch_storage", "none,0");
        String[] Storage = property.split(",");

        if(Storage.length != 2)
            return true;
        else if(Storage[0].equals("sdcard"))
            return false;
        else
            return true;
    }

    public static String getPrimary() {
        String property = SystemProperties.get("persist.sys.switch_storage", "none,0");
        String[] Storage = property.split(",");

        if(Storage.length != 2)
            return "none";
        else
            return Storage[0];
    }

    public static List<String> getOtgMountPath(Context mContext) {
        List<String> otgPath = null;
        // Same get, read and freeCache pattern as getNativeSdCardPath.
        MountPointManager mMountPointManager =
                MountPointManager.getInstance(mContext);
        if (mMountPointManager != null) {
            otgPath = mMountPointManager.getOtgMountPath(mContext);
            MountPointManager.freeCache(mContext);
        }
        return otgPath;
    }

    public static long getAvailableSize(String filePath) {
        if (filePath == null) {
            return 0;
        }
        long blocSize = 0;
        long availaBlock = 0;
        try {
            // StatFs throws for a missing path; the exception is caught and both counts stay 0, so
            // the result is 0. Example: 1000 available blocks of 4096 bytes give 4,096,000 bytes.
            StatFs statfs = new StatFs(filePath);
            blocSize = statfs.getBlockSize();
            availaBlock = statfs.getAvailableBlocks();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (availaBlock * blocSize);
    }

    public static long getTotalSize(String filePath) {
        if (filePath == null) {
            return 0;
        }
        // Same as getAvailableSize but uses the total block count; null or a bad path gives 0.
        LogUtils.d("FileBrowser","getAvailableSize filePath = "+filePath);
        long blocSize = 0;
        long totalBlock = 0;
        try {
            StatFs statfs = new StatFs(filePath);
            blocSize = statfs.getBlockSize();
            totalBlock = statfs.getBlockCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (totalBlock * blocSize);
    }

    public static long getTotalDataSize(){
        try {
            final StatFs path = new StatFs(Environment
                    .getDataDirectory().getPath());
            long blocksize = path.getBlockSize();
            // getBlockCount returns an int, but blocksize is a long, so the product is computed in
            // long. A partition over 2 GB therefore does not overflow int.
            int total_path = path.getBlockCount();
            return total_path * blocksize;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long getAvailableDataSize(){
        try {
            final StatFs path = new StatFs(Environment
                    .getDataDirectory().getPath());
            long blocksize = path.getBlockSize();
            // Same long promotion as getTotalDataSize; the result is 0 when StatFs rejects the
            // data directory.
            int available_path = path.getAvailableBlocks();
            return available_path * blocksize;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getRootPath(Context mContext,String mPath) {

        String itemPath = null;

        StorageManager storageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        String[] storagePathList = storageManager.getVolumePaths();
        if (storagePathList != null) {
            final int itemsSize = storagePathList.length;
            for (int i = 0; i < itemsSize; i++) {
                // Both sides get a trailing slash, so a volume matches only whole path segments.
                // With volume /storage/sdcard1, both /storage/sdcard1/Music and /storage/sdcard1
                // match but /storage/sdcard10 does not; the first matching volume in list order
                // wins.
                if((mPath + "/").startsWith(storagePathList[i] + "/") ||
                        (mPath + "/").equals(storagePathList[i] + "/")) {
                    itemPath = storagePathList[i];
                    return itemPath;
                }
            }

            // Paths under /mnt/sdcard that match no listed volume map to FileGlobal.sROOTFOLDER,
            // which initMountPoint sets. When nothing matches the result stays null.
            if((mPath + "/").startsWith("/mnt/sdcard/")||(mPath+"/").equals("/mnt/sdcard/")){
                return FileGlobal.sROOTFOLDER;
            }

        }else{
            LogUtils.d("FileBrowser","storageManager.getVolumePaths() = null");
        }

        return itemPath;
    }

    public static boolean bRootPathMounted(Context mContext,String mPath) {
        boolean bResult = false;
        // True only when mPath lies under a known volume and that volume is mounted writable; an
        // unmatched path gives false.
        String rootPath = getRootPath(mContext,mPath);
        if(!TextUtils.isEmpty(rootPath)){
            bResult = checkExternelCardMount(mContext,rootPath);
        }
        return bResult;
    }

    public static boolean bIsHasFileName() {
        // The $ names a nested class for Class.forName. The result is true when that nested class
        // exists and has a public FILE_NAME field.
        boolean isX = bIsHasName(
                "android.provider.MediaStore$FileExtensionColumns",
                "FILE_NAME");
        if (isX) {
            return true;
        }
        return false;
    }

    public static boolean isAmx(){
        boolean result = false;
        String amxProperty = SystemProperties.get("ro.lenovo.easyimage.code","");
        // Case-insensitive substring test on the property; unset gives an empty value and false.
        if(!TextUtils.isEmpty(amxProperty) && amxProperty.toLowerCase().contains("amx")){
            result = true;
        }
        return result;
    }

    static boolean getBooleanField(String ClassString,String Name) {
        boolean bResult = false;
        try {
            // Loads the class, creates an instance with its no-argument constructor and reads the
            // named declared field through it, private or not. Only the four listed exceptions
            // become false; any other, such as a ClassCastException for a non-Boolean field,
            // propagates, and for the static flag above that means the class initializer.
            final Class<?> c = Class.forName(ClassString);
            final Object object = c.newInstance();

            final Field f = c.getDeclaredField(Name);
            f.setAccessible(true);
            final Boolean value = (Boolean) f.get(object);
            bResult = value.booleanValue();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException
                | NoSuchFieldException ex) {
        }
        return bResult;
    }

    public static boolean bIsHasClass(String ClassString) {
        boolean bResult = false;

        try {
            // Class.forName also initializes the class it finds, so probing runs its static
            // initializers.
            Class.forName(ClassString);
            bResult = true;
        } catch (ClassNotFoundException e) {
        } catch (SecurityException e) {
        }

        return bResult;
    }

    public static boolean bIsHasName(String className,String methodName) {
        boolean bResult = false;
        try {
            final Class<?> classnative = Class
                    .forName(className);
            // getField finds only public fields, inherited ones included; methodName is used here
            // as a field name.
            final Field fieldlist = classnative.getField(methodName);
            bResult = true;
        } catch (final ClassNotFoundException e) {
        } catch (final SecurityException e) {
        } catch (final NoSuchFieldException e) {
        }

        return bResult;
    }

    public static boolean bIsHasFunction(String className,String methodName) {
        boolean bResult = false;
        try {
            final Class<?> classnative = Class
                    .forName(className);
            // getMethod with no parameter types matches only a public method taking no arguments;
            // overloads with parameters are not found.
            final Method methodlist = classnative
                    .getMethod(methodName);
            bResult = true;
        } catch (final ClassNotFoundException e) {
        } catch (final SecurityException e) {
        } catch (final NoSuchMethodException e) {
        }

        return bResult;
    }

    public static boolean bIsSystemBitmap(BitmapDrawable icon) {
        boolean bResult = false;
        if (icon != null) {
            try {
                // Reference comparison against the shared icons in FileBrowserIcon statics. A
                // separate drawable that looks the same is not matched.
                if (icon == FileBrowserIcon.dDirectory || icon == FileBrowserIcon.dImage
                        || icon == FileBrowserIcon.dAudio || icon == FileBrowserIcon.dVideo
                        || icon == FileBrowserIcon.dWebtext || icon == FileBrowserIcon.dPdf
                        || icon == FileBrowserIcon.dPpt || icon == FileBrowserIcon.dRar
                        || icon == FileBrowserIcon.dTar || icon == FileBrowserIcon.dJar
                        || icon == FileBrowserIcon.d7z || icon == FileBrowserIcon.dText
                        || icon == FileBrowserIcon.dXls || icon == FileBrowserIcon.dZip
                        || icon == FileBrowserIcon.dDoc || icon == FileBrowserIcon.dVcf
                        || icon == FileBrowserIcon.dApk || icon == FileBrowserIcon.dMyBlueTooth
                        || icon == FileBrowserIcon.dMyDownload || icon == FileBrowserIcon.dMyPicture
                        || icon == FileBrowserIcon.dMyContact || icon == FileBrowserIcon.dMyMusic
                        || icon == FileBrowserIcon.dFolderDel || icon == FileBrowserIcon.dUnknowFile
                        || icon == FileBrowserIcon.dGridViewDefault) {
                    bResult = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bResult;
    }

    public static boolean releaseBitmap(BitmapDrawable icon) {
        boolean bResult = false;
        if (icon != null) {
            try {
                Bitmap b = icon.getBitmap();
                // Skips a bitmap that is already recycled. The result is true whenever icon is
                // non-null and nothing threw, even with nothing to recycle, and the drawable must
                // not be drawn afterwards.
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
                bResult = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bResult;
    }

    public static boolean isMediaScannerScanning(Context c) {
        boolean result = false;
        Cursor cursor = c.getContentResolver().query(MediaStore.getMediaScannerUri(),
            new String[] { MediaStore.MEDIA_SCANNER_VOLUME }, null, null, null);
        if (cursor != null) {
            // True only when the query returns exactly one row whose volume column is "external";
            // a null cursor or any other row count gives false.
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                result = "external".equals(cursor.getString(0));
            }
            cursor.close();
        }

        return result;
    }

    public static boolean isBQBPass() {
        boolean result = false;
        // Case-insensitive, and "pass" is checked first. A value containing "default", which is
        // also what an unset property gives, is true only when isPad holds; anything else, such as
        // "fail", gives false.
        String bqbProperty = SystemProperties.get("ro.lenovo.bqb","default");
        if(!TextUtils.isEmpty(bqbProperty)){
            if(bqbProperty.toLowerCase().contains("pass")){
                result = true;
            }else if(bqbProperty.toLowerCase().contains("default")){
                if(isPad()){
                    result = true;
                }
            }
        }
        return result;
    }

    //判断是否有主题配置，当前始终返回false
    public static boolean bIsHasThemeConfig() {
        return false;
    }

    public static boolean isRowProject() {
        boolean result = false;
        // Four sources are tried in order, and the first containing "row" in any case wins.
        // Because the first property defaults to "row", leaving it unset returns true at once;
        // only a set value without "row" moves on to Build.DISPLAY and the two later properties.
        String buildProperty = SystemProperties.get("ro.lenovo.region","row");
        if(!TextUtils.isEmpty(buildProperty) && buildProperty.toLowerCase().contains("row")){
            result = true;
        }else{
            buildProperty = Build.DISPLAY.toLowerCase();
            if(!TextUtils.isEmpty(buildProperty) && buildProperty.contains("row")){
                result = true;
            }else{
                buildProperty = SystemProperties.get("ro.build.bu_app_sus_prop","");
                if(!TextUtils.isEmpty(buildProperty) && buildProperty.toLowerCase().contains("row")){
                    result = true;
                }else{
                    buildProperty = SystemProperties.get("ro.region.code","");
                    if(!TextUtils.isEmpty(buildProperty) && buildProperty.toLowerCase().contains("row")){
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    public static boolean isFuseProject() {
        boolean result = false;
        // Exact, case-sensitive match on "true", so "TRUE" gives false.
        String fuseProperty = SystemProperties.get("persist.fuse_sdcard","false");
        if(!TextUtils.isEmpty(fuseProperty) && fuseProperty.equals("true")){
            result = true;
        }
        return result;
    }

    public static boolean isCTAProject() {
        boolean result = false;
        // Same exact "true" rule as isFuseProject.
        String buildProperty = SystemProperties.get("ro.lenovo.cta","false");
        if(!TextUtils.isEmpty(buildProperty) && buildProperty.equals("true")){
            result = true;
        }
        return result;
    }

    public static boolean isWifiCertPass() {
        boolean result = false;
        // Only the exact value "pass" counts, unlike isBQBPass, which lowercases and looks for a
        // substring.
        String wifiCertProperty = SystemProperties.get("ro.lenovo.wificert","no");
        if(!TextUtils.isEmpty(wifiCertProperty) && wifiCertProperty.equals("pass")){
            result = true;
        }
        LogUtils.d("WifiCert","WifiCertPass:"+result);
        return result;
    }

    public static boolean canBackGroundData(){
        boolean result = true;
        String buildProperty = SystemProperties.get("persist.backgrounddata.enable","true");
        // From Android M on, the second property replaces the first entirely. Only the exact
        // string "false" disables background data; unset or any other value keeps true.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            buildProperty = SystemProperties.get("persist.sys.backgrounddata","true");
        }
        if(!TextUtils.isEmpty(buildProperty) && buildProperty.equals("false")){
            result = false;
        }

        return result;
    }

    public static boolean isMobileDevice(){
        boolean result = false;

        // Either condition alone gives true: the first property equal to "OP01", or the second
        // equal to "cmcc".
        if(SystemProperties.get("ro.operator.optr").equals("OP01")) {
            result = true;
        }
        String buildProperty = SystemProperties.get("ro.lenovo.operator","open");
        if(!TextUtils.isEmpty(buildProperty) && buildProperty.equals("cmcc")){
            result = true;
        }
        return result;
    }

    public static void initFirmware(Context mContext) {

        // Mount points come first, so the FileGlobal root paths are set before anything reads
        // them.
        initMountPoint(mContext);

        // Network use is allowed only when none of the four checks hits. The first check that hits
        // decides, and later ones are not evaluated.
        if (isRowProject()) {
            FileGlobal.bISCANCONNECTNET = false;
        } else if (isCTAProject()) {
            FileGlobal.bISCANCONNECTNET = false;
        } else if (isMobileDevice()) {
            FileGlobal.bISCANCONNECTNET = false;
        } else if(!canBackGroundData()) {
            FileGlobal.bISCANCONNECTNET = false;
        } else {
            FileGlobal.bISCANCONNECTNET = true;
        }

        // Thumbnail width: pads get 160; otherwise the heap class in MB picks it. For example, 48
        // gives 160 and 96 gives 320, while 128 or more leaves FileGlobal.mMAXWIDTH at whatever it
        // already held.
        if (isPad()) {
            FileGlobal.mMAXWIDTH = 160;
        } else {
            int appHeapMax = getAppHeapMax(mContext);
            if (appHeapMax < 64) {
                FileGlobal.mMAXWIDTH = 160;
            } else if (appHeapMax < 128) {
                FileGlobal.mMAXWIDTH = 320;
            }
        }
    }

    public static VolumeInfo getOtgInfo(Context mContext) {
        VolumeInfo volumesInfo = null;
        StorageManager mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        List<VolumeInfo> volumes = mStorageManager.getVolumes();
        // Returns the first public volume whose disk is USB, or null. Non-public volumes fall into
        // the empty branch and are skipped.
        for(VolumeInfo vol : volumes){
            if((vol.getType() != VolumeInfo.TYPE_PUBLIC)) {

            } else if(vol.getType() == VolumeInfo.TYPE_PUBLIC && vol.getDisk().isUsb()) {
                volumesInfo = vol;
                break;
            }
        }

        return volumesInfo;
    }

    public static void initMountPoint(Context mContext) {

        StorageVolume[] volumes = null;
        try{
            StorageManager mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
            // On failure volumes stays null and nothing in FileGlobal changes.
            volumes = mStorageManager.getVolumeList();
        } catch (Exception ex) {
            LogUtils.d("FileBrowser","initMountPoint error");
            ex.printStackTrace();
        }

        if(volumes != null) {

            final int itemsSize = volumes.length;

            // Any emulated volume switches on FUSE mode; this method only ever sets that flag to
            // true, never back to false.
            for (int i = 0; i < itemsSize; i++) {
                if(volumes[i].isEmulated()) {
                    FileGlobal.sBFUSEPROJECT = true;
                    break;
                }
            }

            LogUtils.d("FileBrowser","initFirmware FileGlobal.sBFUSEPROJECT = "+FileGlobal.sBFUSEPROJECT);

            boolean bLenovoProject = isLenovoProduct();

            if (!FileGlobal.sBFUSEPROJECT) {

                // Non-FUSE layout: the primary root is the external storage directory.
                FileGlobal.sROOTFOLDER = Environment.getExternalStorageDirectory()
                        .getPath();

                // The second root is the first volume other than the primary. While the brand
                // check holds, paths containing "otg" are skipped; when it fails, the otg test is
                // ignored.
                for (int i = 0; i < itemsSize; i++) {
                    if (!volumes[i].getPath().equals(FileGlobal.sROOTFOLDER)
                            && (!volumes[i].getPath().contains("otg") || !bLenovoProject)) {
                        FileGlobal.sROOTFOLDER2 = volumes[i].getPath();
                        break;
                    }
                }

                boolean otgPath1 = false;
                // The first two volumes with a non-empty path fill sROOTOTGPATH and then
                // sROOTOTGPATH2. While the brand check holds they must contain "otg"; otherwise
                // every volume qualifies, so the primary root itself can become sROOTOTGPATH.
                for (int i = 0; i < itemsSize; i++) {
                    if (!TextUtils.isEmpty(volumes[i].getPath()) && (volumes[i].getPath().contains("otg") || !bLenovoProject)) {
                        if(otgPath1) {
                            FileGlobal.sROOTOTGPATH2 = volumes[i].getPath();
                            break;
                        }else{
                            FileGlobal.sROOTOTGPATH = volumes[i].getPath();
                            otgPath1 = true;
                        }
                    }
                }
            } else {
                // FUSE layout: all four paths are cleared first, so a volume absent from this list
                // leaves no stale value from an earlier call.
                FileGlobal.sROOTFOLDER = null;
                FileGlobal.sROOTFOLDER2 = null;
                FileGlobal.sROOTOTGPATH = null;
                FileGlobal.sROOTOTGPATH2 = null;
                
                // Each volume lands in one slot, tested as emulated, then removable, then otg. A
                // later emulated or removable volume overwrites an earlier one, while the otg
                // slots keep the first two; for example, /storage/emulated/0 (emulated),
                // /storage/sdcard1 (removable) and /storage/otg1, with the brand check holding,
                // fill root, root2 and the first otg path.
                for(int i=0; i<itemsSize; i++) {
                    if(volumes[i].isEmulated() && (!volumes[i].getPath().contains("otg") || !bLenovoProject)) {
                        FileGlobal.sROOTFOLDER = volumes[i].getPath();
                    }else if(volumes[i].isRemovable() && (!volumes[i].getPath().contains("otg") || !bLenovoProject)) {
                        FileGlobal.sROOTFOLDER2 = volumes[i].getPath();
                    }else if(!TextUtils.isEmpty(volumes[i].getPath()) && (volumes[i].getPath().contains("otg") || !bLenovoProject)) {
                        if( TextUtils.isEmpty(FileGlobal.sROOTOTGPATH))
                            FileGlobal.sROOTOTGPATH = volumes[i].getPath();
                        else if( TextUtils.isEmpty(FileGlobal.sROOTOTGPATH2))
                            FileGlobal.sROOTOTGPATH2 = volumes[i].getPath();
                    }
                }
            }

            LogUtils.d("FileBrowser", "initFirmware FileGlobal.sROOTFOLDER = "
                    + FileGlobal.sROOTFOLDER);
            LogUtils.d("FileBrowser", "initFirmware FileGlobal.sROOTFOLDER2 = "
                    + FileGlobal.sROOTFOLDER2);
        }
    }

    public static boolean isInstallSystemLocation(Context context) {
        boolean result = false;
        try {
            PackageManager pm = context.getPackageManager();
            if(pm != null) {
                ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
                // FLAG_SYSTEM is bit value 1, so comparing the masked flags with 1 tests that bit.
                // Any lookup failure gives false.
                if(info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) == 1){
                    result = true;
                }
            }
        }catch (Exception e) {
        }
        return result;
    }

    public static String getReaperAnalyticsCategory(FileGlobal.fTypeMode aState) {
        // Modes with no case, such as FB_OTG1, fall back to the same label as FB_CARD.
        String lReaperName = "NativeEMMC";
        switch (aState) {
        case FB_HISTORY:
            lReaperName = "History";
            break;
        case FB_MUSIC:
            lReaperName = "Music";
            break;
        case FB_IMAGE:
            lReaperName = "Image";
            break;
        case FB_VIDEO:
            lReaperName = "Video";
            break;
        case FB_DOC:
            lReaperName = "Doc";
            break;
        case FB_APP:
            lReaperName = "Application";
            break;
        case FB_COMPRESS:
            lReaperName = "Compression";
            break;
        case FB_BOOKMARK:
            lReaperName = "Bookmark";
            break;
        case FB_QUICK:
            lReaperName = "QuickDir";
            break;
        case FB_CARD:
            lReaperName = "NativeEMMC";
            break;
        case FB_CARD2:
            lReaperName = "ExternelEMMC";
            break;
        case FB_RECENTFILE:
            lReaperName = "RecentFile";
            break;
        default:
            break;
        }
        return lReaperName;
    }

    public static String resetCommonPath(Context context,String mCommonPath) {
        String itemsString = null;

        // Inverse of getCommonPath: turns a display path that starts with a volume label back into
        // a real path. The result is null when context or path is null, or when no label prefix
        // matches.
        if (context == null || mCommonPath == null) {
            return itemsString;
        } else {
            String nativePath = getNativeSdCardPath(context);
            String externelPath = getExternelSdCardPath(context);
            final String nativeName = context.getResources().getString(
                    R.string.File_NativeMMC);
            final String externelName = context.getResources().getString(
                    R.string.File_ExternelMMC);
            final String otgName = context.getResources().getString(
                    R.string.File_OtgMMC);
            // Labels are tried in order native, first OTG, second OTG, externel, and the first
            // prefix match wins; "/N" also matches "/Nx/...". Example with native label N at
            // /storage/emulated/0: "/N/DCIM" becomes "/storage/emulated/0/DCIM". replace rewrites
            // every occurrence, not only the leading one, and gives null when the real path is
            // empty.
            if (!TextUtils.isEmpty(nativeName) && mCommonPath.startsWith("/" + nativeName)) {
                itemsString = replace(mCommonPath, "/" + nativeName, nativePath);
            } else if (!TextUtils.isEmpty(otgName + "1") && mCommonPath.startsWith("/" + otgName + "1")) {
                itemsString = replace(mCommonPath, "/" + otgName + "1",
                        FileGlobal.sROOTOTGPATH);
            } else if (!TextUtils.isEmpty(otgName + "2") && mCommonPath.startsWith("/" + otgName + "2")) {
                itemsString = replace(mCommonPath, "/" + otgName + "2",
                        FileGlobal.sROOTOTGPATH2);
            } else if (!TextUtils.isEmpty(externelName) && mCommonPath.startsWith("/" + externelName)) {
                itemsString = replace(mCommonPath, "/" + externelName, externelPath);
            }
        }
        return itemsString;
    }

    public static String getCommonPath(Context context,String mStartPath) {
        // Both card paths are looked up fresh from MountPointManager on every call. Passing them
        // into the four-argument overload avoids that when converting many paths.
        String nativePath = getNativeSdCardPath(context);
        String externelPath = getExternelSdCardPath(context);
        return getCommonPath(context,mStartPath,nativePath,externelPath);
    }

    public static String getCommonPath(Context context,String mStartPath,String nativepath,String externelpath) {
        String commonPath = null;
        String nativePath = nativepath;
        String externelPath = externelpath;

        if (context == null || mStartPath == null) {
            return commonPath;
        }

        // Checked in order native, externel, first OTG, second OTG, by plain string prefix.
        // Example: externel path /storage/sdcard1 with label E turns /storage/sdcard1/Music into
        // /E/Music; no match, or a null context or path, gives null.
        if (!TextUtils.isEmpty(nativePath) && mStartPath.startsWith(nativePath)) {
            commonPath = "/" + replace(mStartPath, nativePath,
                    context.getResources().getString(R.string.File_NativeMMC));
        } else if (!TextUtils.isEmpty(externelPath) && mStartPath.startsWith(externelPath)) {
            commonPath = "/"
                    + replace(mStartPath, externelPath, context.getResources()
                            .getString(R.string.File_ExternelMMC));
        } else if (!TextUtils.isEmpty(FileGlobal.sROOTOTGPATH) && mStartPath.startsWith(FileGlobal.sROOTOTGPATH)) {
            // OTG labels get a 1 or 2 suffix, so resetCommonPath can tell the two drives apart and
            // map each back to its own FileGlobal path.
            commonPath = "/"
                    + replace(
                            mStartPath,
                            FileGlobal.sROOTOTGPATH,
                            context.getResources().getString(
                                    R.string.File_OtgMMC)
                                    + "1");
        } else if (!TextUtils.isEmpty(FileGlobal.sROOTOTGPATH2) && mStartPath.startsWith(FileGlobal.sROOTOTGPATH2)) {
            commonPath = "/"
                    + replace(
                            mStartPath,
                            FileGlobal.sROOTOTGPATH2,
                            context.getResources().getString(
                                    R.string.File_OtgMMC)
                                    + "2");
        }

        return commonPath;
    }

    public static String replace(String strSource, String strFrom, String strTo) {
        // Replaces every occurrence of strFrom, scanning left to right without overlap. A null
        // source or an empty from or to gives null, and a source without strFrom comes back as the
        // same object.
        if (strSource == null || TextUtils.isEmpty(strFrom) || TextUtils.isEmpty(strTo)) {
            return null;
        }
        int i = 0;
        if ((i = strSource.indexOf(strFrom, i)) >= 0) {
            char[] cSrc = strSource.toCharArray();
            char[] cTo = strTo.toCharArray();
            final int len = strFrom.length();
            StringBuffer buf = new StringBuffer(cSrc.length);
            // Trace of replace("a/b/a", "a", "X"): the hit at 0 appends "X" and moves i and j to
            // 1. The loop then finds 4, appends "/b/" and "X" and moves both to 5; with no further
            // hit the empty tail is appended, giving "X/b/X".
            buf.append(cSrc, 0, i).append(cTo);
            i += len;
            int j = i;
            // The > 0 test behaves like >= 0 here, because i is already past the first match, so
            // every later hit is at a positive index.
            while ((i = strSource.indexOf(strFrom, i)) > 0) {
                buf.append(cSrc, j, i - j).append(cTo);
                i += len;
                j = i;
            }
            buf.append(cSrc, j, cSrc.length - j);
            return buf.toString();
        }
        return strSource;
    }

    public static long multiplication1000(long src) {
        // Multiplies by 1000 with shifts, since 512+256+128+64+32+8 = 1000. Example: src 3 gives
        // 1536+768+384+192+96+24 = 3000; overflow wraps like ordinary long multiplication.
        return (src << 9) + (src << 8) + (src << 7) + (src << 6) + (src << 5)
                + (src << 3);
    }

    public static boolean bIsCanUninstall(Context mContext, String packageName) {
        boolean bResult = false;

        if (mContext == null || TextUtils.isEmpty(packageName)) {
            return bResult;
        }

        PackageManager packageManager = mContext.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(
                    packageName, 0);
            // An updated system app and a non-system app both count; a system app without updates,
            // or a missing package, gives false.
            if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                bResult = true;
            } else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                bResult = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return bResult;
    }

    public static int getAppHeapMax(Context mContext) {
        int intResult = 0;
        if (mContext != null) {
            ActivityManager activityManager = (ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // getMemoryClass reports the per-app heap limit in megabytes; the result is 0 when
            // context is null. initFirmware compares this value with 64 and 128.
            intResult = activityManager.getMemoryClass();
            LogUtils.d("FileBrowser","getAppHeapMax intResult = "+intResult);
        }
        return intResult;
    }

    public static int getAppProcessHeapSize(Context mContext) {
        if (mContext != null) {
            // Queries memory info for the current process only and logs three totals, which the
            // platform reports in kilobytes.
            int pids[] = { android.os.Process.myPid() };
            ActivityManager activityManager = (ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            Debug.MemoryInfo[] MemoryInfo = activityManager.getProcessMemoryInfo(pids);
            if (MemoryInfo != null) {
                int totalPrivateDirty = MemoryInfo[0].getTotalPrivateDirty();
                int totalPss = MemoryInfo[0].getTotalPss();
                int totalSharedDirty = MemoryInfo[0].getTotalSharedDirty();
                LogUtils.d("FileBrowser","getAppProcessHeapSize totalPrivateDirty = "+totalPrivateDirty);
                LogUtils.d("FileBrowser","getAppProcessHeapSize totalPss = "+totalPss);
                LogUtils.d("FileBrowser","getAppProcessHeapSize totalSharedDirty = "+totalSharedDirty);
            }
        }
        return 0;
    }

    public static void setDialogDismiss(DialogInterface mDialogInterface, boolean b) {
        try {
            // mShowing is looked up only on the direct superclass of the dialog's runtime class.
            // If it is not declared there, NoSuchFieldException is swallowed and dismiss is never
            // called.
            Field field = mDialogInterface.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            // The field is written before dismiss, so dismiss sees the value chosen by b.
            field.set(mDialogInterface, b);
            mDialogInterface.dismiss();
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException ex) {
        }
    }

    public static List<ListItem> cloneNewFileList(List<ListItem> mFileList) {
        // Shallow copy: a new list holding the same ListItem objects. It is never null, and a null
        // input gives an empty list.
        List<ListItem> newsList = new ArrayList<ListItem>();
        if (mFileList != null) {
            try {
                for (ListItem mFile : mFileList) {
                    newsList.add(mFile);
                }
            } catch (Exception ex) {
            }
        }
        return newsList;
    }

    public static List<ListItem> cloneNewFileList(List<ListItem> mFileList,
            List<ListItem> mFileList1) {
        // Concatenates both lists in order into a new list; a null list is skipped.
        List<ListItem> newsList = new ArrayList<ListItem>();
        try {
            if (mFileList != null) {
                for (ListItem mFile : mFileList) {
                    newsList.add(mFile);
                }
            }
            if (mFileList1 != null) {
                for (ListItem mFile : mFileList1) {
                    newsList.add(mFile);
                }
            }
        } catch (Exception ex) {
        }
        return newsList;
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel: 10.3 dip at density 2.0 gives
        // 20.6 + 0.5 = 21.1, so 21.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int getDirSize(String path,boolean bShowHidden) {

        // Counts direct children, not bytes or nested files. The result is 0 for an empty path, a
        // missing directory or one that cannot be listed.
        int lCount = 0;
        if (!TextUtils.isEmpty(path)) {
            File lFile = new File(path);
            File[] files = lFile.listFiles();
            if (files != null) {
                for(File child:files){
                    // With bShowHidden every child counts; otherwise hidden ones are skipped. In
                    // private pattern mode, names ending in .prvm are left out either way, so {a,
                    // .b, c.prvm} gives 2 with hidden shown and 1 without.
                    if(bShowHidden) {
                        if(FileGlobal.iPrivateMode ==
                                FileGlobal.PRIVATE_MODE_PATTERN_PRIVATE){
                            if(child.getPath().endsWith(".prvm")){

                            }else{
                                lCount++;
                            }
                        }else{
                            lCount++;
                        }
                    }else{
                        if(!child.isHidden()) {
                            if (FileGlobal.iPrivateMode ==
                                    FileGlobal.PRIVATE_MODE_PATTERN_PRIVATE) {
                                if (child.getPath().endsWith(".prvm")) {

                                } else {
                                    lCount++;
                                }
                            } else {
                                lCount++;
                            }
                        }
                    }
                }
            }
        }

        return lCount;
    }

    public static boolean isCategoryMode(FileGlobal.fTypeMode aMode) {
        boolean bResult = false;
        // isCategoryModeEx below accepts these same seven modes plus bookmark, history and global
        // search.
        if (aMode == FileGlobal.fTypeMode.FB_MUSIC
                || aMode == FileGlobal.fTypeMode.FB_IMAGE
                || aMode == FileGlobal.fTypeMode.FB_VIDEO) {
            bResult = true;
        } else if (aMode == FileGlobal.fTypeMode.FB_DOC
                || aMode == FileGlobal.fTypeMode.FB_APP
                || aMode == FileGlobal.fTypeMode.FB_COMPRESS) {
            bResult = true;
        } else if (aMode == FileGlobal.fTypeMode.FB_RECENTFILE) {
            bResult = true;
        }
        return bResult;
    }

    public static boolean isCategoryModeEx(FileGlobal.fTypeMode aMode) {
        boolean bResult = false;
        if (aMode == FileGlobal.fTypeMode.FB_MUSIC
                || aMode == FileGlobal.fTypeMode.FB_IMAGE
                || aMode == FileGlobal.fTypeMode.FB_VIDEO) {
            bResult = true;
        } else if (aMode == FileGlobal.fTypeMode.FB_DOC
                || aMode == FileGlobal.fTypeMode.FB_APP
                || aMode == FileGlobal.fTypeMode.FB_COMPRESS) {
            bResult = true;
        } else if (aMode == FileGlobal.fTypeMode.FB_BOOKMARK
                || aMode == FileGlobal.fTypeMode.FB_HISTORY
                || aMode == FileGlobal.fTypeMode.FB_RECENTFILE) {
            bResult = true;
        } else if (aMode == FileGlobal.fTypeMode.FB_GLOBALSEARCH) {
            bResult = true;
        }
        return bResult;
    }

    public static boolean isInSdcardMode(FileGlobal.fTypeMode aMode) {
        // The four storage-backed modes: both cards and both OTG drives.
        return (aMode == FileGlobal.fTypeMode.FB_CARD
                || aMode == FileGlobal.fTypeMode.FB_CARD2
                || aMode == FileGlobal.fTypeMode.FB_OTG1
                || aMode == FileGlobal.fTypeMode.FB_OTG2);
    }

    public static void showInputMethod(final Context context, Handler mHandler) {
        // Runs 200 ms later on mHandler's thread, and mHandler must be non-null. toggleSoftInput
        // flips the keyboard, so an already visible keyboard is hidden; failures are swallowed.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception ex) {
                }
            }
        }, 200);
    }

    public static void showInputMethod(final Context context, Handler mHandler, final View editText) {
        // Focus is requested at once and the show request 200 ms later; with a null handler only
        // the focus changes.
        if (editText != null) {
            editText.setFocusable(true);
            editText.requestFocus();
        }
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputMethodManager imm = (InputMethodManager) context
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, 0);
                    } catch (Exception ex) {
                    }
                }
            }, 200);
        }
    }

    public static void hideInputKeyboard(Context context) {
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // context must be an Activity or the cast throws. Without a focused view nothing
                // is hidden.
                View view = ((Activity) context).getCurrentFocus();
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }

    public static String getVersionName(Context context) {
        String version = null;
        // Gives null when the package lookup fails.
        try {
            PackageManager packagemanager = context.getPackageManager();
            String packName = context.getPackageName();
            PackageInfo packageinfo = packagemanager.getPackageInfo(
                    packName, 0);
            version = packageinfo.versionName;

        } catch (Exception ex) {
        }
        return version;
    }


    public static boolean isPad() {
        boolean result = false;
        // Case-insensitive substring test for "tablet" on the device property; unset gives false.
        String buildProperty = SystemProperties.get("ro.lenovo.device","");
        if(!TextUtils.isEmpty(buildProperty) && buildProperty.toLowerCase().contains("tablet")){
            result = true;
        }
        return result;
     }

    // 判断当前系统是否是Pad,
    private static boolean isPadEx(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        // 屏幕尺寸
        double screenInches = Math.sqrt(x + y);
        // 大于6尺寸则为Pad
        return screenInches >= 6.0;
    }


    public static boolean NewDirShell(String src) {
        // mkdir -p also creates missing parents and succeeds when the directory already exists.
        final String[] command = { "mkdir", "-p", src };
        return Util.runCommand(command);
    }

    public static boolean CopyFileShell(String src, String dest) {
        // cp -a copies recursively and keeps file attributes.
        final String[] command = { "cp", "-a", src, dest };
        return Util.runCommand(command);
    }

    public static boolean CutFileShell(String src, String dest) {
        // Not a shell command: File.renameTo, which reports failure by returning false rather than
        // throwing.
        File fl = new File(src);
        File fl1 = new File(dest);
        return fl.renameTo(fl1);
    }

    public static boolean DelFileShell(String src) {
        // rm -r deletes recursively. Without -f a missing path exits nonzero, giving false.
        final String[] command = { "rm", "-r", src };
        return Util.runCommand(command);
    }

    private static boolean runCommand(String[] command) {
        boolean bResult = true;
        try {
            Process proc = Runtime.getRuntime().exec(command);
            // Blocks until the process exits, and success means exit status 0; an interrupt or a
            // failure to start gives false. Arguments go in as an array, so a path with spaces
            // stays one argument.
            if (proc.waitFor() != 0) {
                bResult = false;
            }
        } catch (InterruptedException e1) {
            bResult = false;
        } catch (IOException e) {
            bResult = false;
            e.printStackTrace();
        }
        return bResult;
    }

    public static boolean execCommand(String command) {
        boolean bResult = true;
        Runtime runtime = Runtime.getRuntime();
        Process proc;
        int exit = 0;
        try {
            // exec(String) splits the command on whitespace, so a path containing spaces becomes
            // several arguments. Otherwise the same exit-0 rule as runCommand applies.
            proc = runtime.exec(command);
            exit = proc.waitFor();
            if (exit != 0) {
                bResult = false;
            }
        } catch (InterruptedException e1) {
            bResult = false;
        } catch (IOException e) {
            bResult = false;
            e.printStackTrace();
        }

        return bResult;
    }

    public static int getFileSimpleIcon(Context mContext, String fileName) {
        // Image, audio and video are decided by MIME type, the rest by file name, and the first
        // match in this order wins. Anything unmatched keeps the unknown-file icon.
        String mimeType = FileStr.getMimeType(mContext, fileName);
        int currentIcon = R.drawable.ic_file_unknown_file;
        if (FileStr.isImageFile(mimeType)) {
            currentIcon = R.drawable.ic_file_missing_picture;
        } else if (FileStr.isAudioFile(mimeType)) {
            currentIcon = R.drawable.ic_file_music;
        } else if (FileStr.isVideoFile(mimeType)) {
            currentIcon = R.drawable.ic_file_missing_video;
        } else if (FileStr.isZipFile(fileName) || FileStr.isRarFile(fileName)
                || FileStr.is7zFile(fileName) || FileStr.isTarFile(fileName)
                || FileStr.isJarFile(fileName)) {
            currentIcon = R.drawable.ic_file_zip;
        } else if (FileStr.isVcfFile(fileName)) {
            currentIcon = R.drawable.ic_file_vcf;
        } else if (FileStr.isTxtFile(mContext, fileName)) {
            currentIcon = R.drawable.ic_file_txt;
        } else if (FileStr.isPdfFile(fileName)) {
            currentIcon = R.drawable.ic_file_pdf;
        } else if (FileStr.isPptFile(fileName)) {
            currentIcon = R.drawable.ic_file_presentation;
        } else if (FileStr.isXlsFile(fileName)) {
            currentIcon = R.drawable.ic_file_spreadsheet;
        } else if (FileStr.isDocFile(fileName)) {
            currentIcon = R.drawable.ic_file_document;
        } else if (FileStr.isApkPackage(fileName)) {
            currentIcon = R.drawable.ic_file_apps;
        } else if (FileStr.isWebFile(fileName)) {
            currentIcon = R.drawable.ic_file_html;
        }
        return currentIcon;
    }

    /**
     * Reads an APK file's package, version and label (and its icon when bIcon) into ch, and
     * keeps ch in FileGlobal.mAPKLABELMAP under the path. A file that does not parse leaves ch
     * as it was.
     */
    public static void getAPKDrawable(Context context, String path, FileGlobal.cacheHolder ch,
            android.content.res.Resources res, boolean bIcon) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info == null || info.applicationInfo == null) {
            return;
        }
        ApplicationInfo app = info.applicationInfo;
        // Pointing both source fields at the archive lets loadLabel and loadIcon read resources
        // from the file itself.
        app.sourceDir = path;
        app.publicSourceDir = path;
        ch.packageName = info.packageName;
        ch.versionCode = info.versionCode;
        ch.versionName = info.versionName;
        ch.text = String.valueOf(app.loadLabel(pm));
        if (bIcon) {
            ch.drawable = app.loadIcon(pm);
        }
        // The map keeps ch itself, so later changes to ch show through the map.
        FileGlobal.mAPKLABELMAP.put(path, ch);
    }

    /** Icon and label of an installed package into ch; nothing for a package not installed. */
    public static void getAppDrawable(Context context, String packageName, FileGlobal.cacheHolder ch) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo app = pm.getApplicationInfo(packageName, 0);
            ch.packageName = packageName;
            ch.drawable = app.loadIcon(pm);
            ch.text = String.valueOf(app.loadLabel(pm));
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * The icon of a file into ch (a new holder when ch is null): its type icon, or for an APK,
     * unless bTypeOnly, the app's own icon, label and version.
     */
    public static FileGlobal.cacheHolder getIconDrawbel(FileGlobal.cacheHolder ch, Context context,
            String path, boolean bTypeOnly) {
        if (ch == null) {
            ch = new FileGlobal.cacheHolder();
        }
        // The type icon is set first, so it stays when the APK does not parse; a parsed APK
        // replaces it with its own icon.
        ch.drawable = FileBrowserIcon.getInstance(context).getDefaultDrawable(path);
        if (!bTypeOnly && FileStr.isApkPackage(path)) {
            getAPKDrawable(context, path, ch, context.getResources(), true);
        }
        return ch;
    }

    public static MountReceiver registerSdcardStatusReceiver(Context context, MountReceiver.MountListener mountListener) {
        MountReceiver mMountReceiver = null;
        // Returns null and registers nothing when either argument is null.
        if (context != null && mountListener != null) {
            mMountReceiver = MountReceiver.registerMountReceiver(context);
            mMountReceiver.registerMountListener(mountListener);
        }
        return mMountReceiver;
    }

    public static void unregisterSdcardStatusReceiver(Context context,
            MountReceiver mountReceiver, MountReceiver.MountListener mountListener) {
        // All three arguments must be non-null. The listener is removed before freeCache releases
        // the shared receiver.
        if (context != null && mountReceiver != null && mountListener != null) {
            mountReceiver.unregisterMountListener(mountListener);
            MountReceiver.freeCache(context);
        }
    }

    public static Bitmap zoomInOut(Bitmap bitmap, float fW, float fH) {
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(fW, fH);
        // createBitmap can return the source itself when the matrix changes nothing, as with a 1
        // by 1 scale, so the original is recycled only when a new bitmap came back. Otherwise the
        // input must not be used after this call.
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        // recycle the original bitmap
        if (resizeBmp != bitmap) {
            bitmap.recycle();
        }
        return resizeBmp;
    }

    public static Bitmap zoomInOut(Bitmap bitmap, float fW, float fH, int rotate) {
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(fW, fH);
        // Same as the two-factor version, with the rotation applied after the scale; rotate 0 adds
        // none.
        if (rotate != 0) {
            matrix.postRotate(rotate);
        }
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        // recycle the original bitmap
        if (resizeBmp != bitmap) {
            bitmap.recycle();
        }
        return resizeBmp;
    }

    public static Bitmap rotateLargeBitmap(Bitmap bitmap, int rotate) {
        Matrix matrix = new Matrix();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Without rotation, a bitmap smaller than the screen in both dimensions is scaled up,
        // keeping its aspect ratio, until it reaches the screen's limiting side. Bitmaps at least
        // as large as the screen are returned unchanged.
        if(rotate == 0){
                if(bitmapWidth < PictureUtil.screenWidth && bitmapHeight < PictureUtil.screenHeight){
                    float fScreen = (float)PictureUtil.screenWidth/(float)PictureUtil.screenHeight;
                    float fBitmap = (float)bitmapWidth/(float)bitmapHeight;
                    float fScale = 1.0f;
                    // Example on a 1080 by 1920 screen: a 540 by 600 bitmap has ratio 0.9, not
                    // below 0.5625, so the scale is 1080/540 = 2 and the result is 1080 by 1200.
                    if(fBitmap < fScreen){
                        fScale = (float)PictureUtil.screenHeight /  (float)bitmapHeight;
                    }else{
                        fScale = (float)PictureUtil.screenWidth /  (float)bitmapWidth;
                    }
                    if(fScale != 1.0f){
                        matrix.postScale(fScale, fScale);
                        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
                                bitmapHeight, matrix, true);
                        // recycle the original bitmap
                        bitmap.recycle();
                        bitmap = resizeBmp;
                    }
                }
        }else {

            // For quarter turns, width and height are swapped, so the fit test and the scale use
            // the orientation after rotation.
            if (rotate == 90 || rotate == 270) {
                bitmapWidth = bitmap.getHeight();
                bitmapHeight = bitmap.getWidth();
            }

            if(bitmapWidth < PictureUtil.screenWidth && bitmapHeight < PictureUtil.screenHeight) {

                float fScreen = (float)PictureUtil.screenWidth /  (float)PictureUtil.screenHeight;
                float fBitmap = (float)bitmapWidth /  (float)bitmapHeight;

                float fScale = 1.0f;
                if(fBitmap < fScreen){
                    fScale = (float)PictureUtil.screenHeight /  (float)bitmapHeight;
                }else{
                    fScale = (float)PictureUtil.screenWidth /  (float)bitmapWidth;
                }

                matrix.postScale(fScale, fScale);

            }

            // The rotated branch always builds a new bitmap and recycles the input, so callers
            // must keep only the returned one.
            matrix.postRotate(rotate);
            Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            // recycle the original bitmap
            bitmap.recycle();
            bitmap = resizeBmp;
        }

        return bitmap;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // rotate 0 returns the same object unchanged; otherwise the input is recycled and a
        // rotated copy is returned.
        if (rotate != 0) {
            matrix.postRotate(rotate);
            Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            // recycle the original bitmap
            bitmap.recycle();
            bitmap = resizeBmp;
        }
        return bitmap;
    }

    public static float computeReduceSize(int width, int height, int maxLen) {
        int max = width > height ? width : height;
        float result = -1.0f;
        // Returns the factor that brings the longer side down to maxLen, or -1 when no reduction
        // is needed. Example: 4000 by 3000 with maxLen 1000 gives 0.25; 800 by 600 gives -1, as
        // does a longer side equal to maxLen.
        if (max > maxLen) {
            result = (float) maxLen / max;
        }
        return result;
    }

    public static boolean isFactoryModeInTop(Context context){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is fetched. The result is true when its top activity's package equals
        // one of factoryModePackageName.
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if(tasksInfo != null && tasksInfo.size() > 0){
            String topPackageName = tasksInfo.get(0).topActivity.getPackageName();

            for(int i=0;i<factoryModePackageName.length;i++){
                if(factoryModePackageName[i].equals(topPackageName)){
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isShowNavigationBar(Context context) {
        if(context != null){
            LogUtils.d("FileBrowser","config_showNavigationBar = "+!ViewConfiguration.get(context).hasPermanentMenuKey());
        }

        return false;
    }

    public static boolean inRangeOfView(View view, MotionEvent ev) {
        if(view == null || ev == null || (view.getVisibility() == View.GONE) || (view.getVisibility() == View.INVISIBLE)){
            return false;
        }
        // Compares the event's X and Y with the view's on-screen rectangle, edges included. A 50
        // by 40 view at screen position 100, 200 accepts x from 100 to 150 and y from 200 to 240,
        // and GONE or INVISIBLE views never match.
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if(ev.getX() < x || ev.getX() > (x + view.getWidth()) || ev.getY() < y || ev.getY() > (y + view.getHeight())){
            return false;
        }
        return true;
    }

    public static void initStatusbar(Activity context, View rootview, boolean bMulti) {

        if (context != null) {
            int statusBarColor = 0;
            // bMulti picks the multi-select header color, else the tools color. The same color
            // goes to the status-bar view and to the toolbar.
            if (bMulti) {
                statusBarColor = context.getResources().getColor(
                        R.color.multi_head_bg_color);
            } else {
                statusBarColor = context.getResources().getColor(
                        R.color.tools_fragment_bg);
            }
            View view = null;
            if (rootview != null) {
                // From KitKat on, the layout must contain file_status_bar, since its lookup is
                // used without a null check; the toolbar may be absent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    rootview.findViewById(R.id.file_status_bar)
                    .setVisibility(View.VISIBLE);
                    rootview.findViewById(R.id.file_status_bar)
                    .setBackgroundColor(statusBarColor);
                    if (Util.isShowNavigationBar(context)) {
                        rootview.findViewById(R.id.file_navigation_bar).setVisibility(View.VISIBLE);
                    }

                }
                view = rootview.findViewById(R.id.toolbar);
                if (view != null) {
                    view.setBackgroundColor(statusBarColor);
                }
            } else {
                // Without a root view the lookups run on the activity's own content.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    context.findViewById(R.id.file_status_bar)
                            .setVisibility(View.VISIBLE);
                    context.findViewById(R.id.file_status_bar)
                            .setBackgroundColor(statusBarColor);
                    if (Util.isShowNavigationBar(context)) {
                        context.findViewById(R.id.file_navigation_bar).setVisibility(View.VISIBLE);
                    }
                }
                view = context.findViewById(R.id.toolbar);
                if (view != null) {
                    view.setBackgroundColor(statusBarColor);
                }
            }
        }

    }

    public static boolean bSupportBlueTooth() {
        // getDefaultAdapter returns null on hardware without Bluetooth, so null means unsupported.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return (bluetoothAdapter != null);
    }

    public static void notifyUpdates(final Context context, String path) {
        // A null path is ignored.
        if (path != null) {

            String[] paths = new String[1];
            paths[0] = path;
            notifyUpdates(context, paths);

        }
    }

    public static void notifyUpdates(final Context context, final String[] paths) {

        // Runs only when paths is non-empty and the brand check passes. The scan starts on a new
        // thread with no MIME types and no callback, and its errors are swallowed.
        if (paths != null && paths.length > 0 && isLenovoProduct()) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        android.media.MediaScannerConnection.scanFile(context, paths, null, null);
                    } catch (Exception ex) {
                    }
                }
            }.start();
        }
    }

    public static boolean isLenovoProduct() {
        // Case-insensitive substring test of Build.BRAND against a fixed brand name.
        String brandString = Build.BRAND.toLowerCase();
        if (!TextUtils.isEmpty(brandString)
                && brandString.contains("lenovo")){
            return true;
        }
        return false;
    }

    public static void sendAccessibility(Context context, int res){
        if(context != null){
            // res is a string resource id; the text goes through the CharSequence overload.
            CharSequence content = context.getResources().getString(res);
            sendAccessibility(context,content);
        }

    }

    public static void sendAccessibility(Context context, CharSequence content){
        if(context != null){
            AccessibilityManager accessibilityManager = (AccessibilityManager) context
                    .getSystemService(Context.ACCESSIBILITY_SERVICE);
            // Nothing is sent while accessibility is off; otherwise a hover-enter event carrying
            // the text is sent.
            if (accessibilityManager.isEnabled()) {
                AccessibilityEvent event = AccessibilityEvent
                        .obtain(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                event.getText().add(content);
                accessibilityManager.sendAccessibilityEvent(event);
            }
        }
    }

    public static boolean getLanguage(String language) {
        // Compares the default locale's language code, such as "en", exactly with the argument.
        return TextUtils.equals(Locale.getDefault().getLanguage(),language);
    }

    public static int getOkId(){
        return android.R.string.ok;
    }

    public static int getCancelId(){
        return android.R.string.cancel;
    }

    /**
     * 检测是否有emoji表情
     *
     * @param source
     * @return 一旦含有就抛出true，没有就返回false
     */
    public static boolean containsEmoji(String source) {
        // source must be non-null. Each UTF-16 char is tested on its own, so a character outside
        // the basic plane is caught through its surrogate halves; a string containing high
        // surrogate 0xD83D returns true.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) {
                return true;
            }
        }

        return false;
    }

    // True for characters outside the ranges of ordinary text characters
    private static boolean isEmojiCharacter(char codePoint) {
        // Allowed are 0x0, tab, line feed, carriage return and the ranges 0x20 to 0xD7FF and
        // 0xE000 to 0xFFFD. Surrogates, 0xFFFE, 0xFFFF and control characters such as 0x1
        // therefore count, and any character inside the allowed ranges is never flagged.
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)));
    }

    public static class ToastFactory {

        /**
         * Both methods synchronize on the ToastFactory class and show a long toast at once.
         * Toast.makeText needs a thread with a Looper, usually the main thread.
         */
        public static synchronized void getToast(Context context, String hint) {
            Toast.makeText(context, hint, Toast.LENGTH_LONG).show();
        }

        public static synchronized void getToast(Context context, int hint) {
            Toast.makeText(context, hint, Toast.LENGTH_LONG).show();
        }
    }

    public static boolean isAddBookMark() {
        // True when at least one selected item's complete text is not yet a bookmark key. An empty
        // selection, a missing list, or a selection that is all bookmarked gives false.
        if (FileGlobal.mSELFILELIST != null
                && BookMarkFactory.mBOOKMARK != null) {
            HashMap<String, String> bookList = BookMarkFactory.mBOOKMARK.getList();
            if (bookList != null) {
                for (int i = 0; i < FileGlobal.mSELFILELIST.size(); i++) {
                    if (!bookList.containsKey(FileGlobal.mSELFILELIST.get(i)
                            .getCompleteText())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static String getFileEncoding(String filePath) throws Exception {
        String charSet;
        BufferedInputStream bin = new BufferedInputStream(
                new FileInputStream(filePath));
        // Reads only the first two bytes, as a big-endian number. A UTF-8 byte order mark starts
        // EF BB, giving 0xefbb; FF FE is the UTF-16 little-endian mark, mapped to Java's "Unicode"
        // charset, which detects byte order from the mark; FE FF is UTF-16 big-endian.
        int p = (bin.read() << 8) + bin.read();

        switch (p) {
        case 0xefbb:
            charSet = "UTF-8";
            break;
        case 0xfffe:
            charSet = "Unicode";
            break;
        case 0xfeff:
            charSet = "UTF-16BE";
            break;
        // Any other value falls back to GBK. That includes a file shorter than two bytes, where
        // read returns -1; an empty file gives (-1 << 8) + -1 = -257.
        default:
            charSet = "GBK";
        }
        bin.close();
        return charSet;
    }

    public static String getUrl(String path) {
        String url = "";
        // Returns a file: URI string for the path, or an empty string for null.
        if (path != null) {
            File f = new File(path);
            Uri uri = Uri.fromFile(f);
            url = uri.toString();
        }
        return url;
    }
}
