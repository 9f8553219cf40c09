/*
 * Static helpers for the file browser. Thin wrappers over FileOperation cover existence, size,
 * time, copy and recursive delete. Storage checks combine Environment's primary storage state with
 * StorageManager volume states to decide whether FileGlobal.rootFolder or rootFolder2 is the
 * built-in card and which is removable. StatFs handles capacity, broadcasts announce media
 * changes, and reflection probes look for optional classes, fields and methods. initFirmware fills
 * rootFolder and rootFolder2 from the volume list, so it has to run before the card-path, OTG and
 * mount checks that read those two fields.
 */
package com.lenovo.FileBrowser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemProperties;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/* 
 * 公共的静态函数
 */

public class Util {
	//是否已关联lenovo DRM 应用，有关lenovo应用的操作要判断这个参数
	public static boolean LENOVO_DRM_APP = getBooleanField("com.mediatek.featureoption.FeatureOption", "MTK_DRM_APP")
			|| getBooleanField("com.mediatek.common.featureoption.FeatureOption", "MTK_DRM_APP");

	//创建文件夹
	public static boolean newFolder(String pDir) {
		boolean creadok = false;
		try {
			// An existing path of either kind counts as success, so a plain file already sitting
			// at pDir also returns true and no directory is created.
			if(FileOperation.isExists(pDir) || FileOperation.isDirectory(pDir)) {
				return true;
			}

			creadok = FileOperation.newDir(pDir);
		} catch(Exception e) {
			e.printStackTrace();
			System.out.println(e);
			// Any exception from the existence check or the creation is reported as false rather
			// than thrown.
			creadok = false;
		}
		return creadok;
	}

	//拷贝文件
	public static boolean copyFile(String strFrom, String strTo) {
		return FileOperation.copyFile(strFrom, strTo);
	}

	//获取文件尺寸
	public static long getFileSize(String strFile) {
		// A missing file reports 0, the same value as an empty file, so the result alone cannot
		// tell the two apart.
		long filesize = 0;
		if(FileOperation.isExists(strFile)) {
			filesize = FileOperation.size(strFile);
		}
		return filesize;
	}

	//获取文件的最后修改时间
	public static long getFileTime(String strFile) {
		// A missing file gives 0 instead of a real timestamp.
		long filetime = 0;
		if(FileOperation.isExists(strFile)) {
			filetime = FileOperation.lastModified(strFile);
		}
		return filetime;
	}

	//判断是否是文件夹
	public static boolean bIsDir(String strPath) {
		return FileOperation.isDirectory(strPath);
	}

	//判断文件名末尾
	public static boolean checkEndsWithInStringArray(String checkItsEnd,
			String[] fileEndings) {
		// Matching is a plain case-sensitive suffix test, so "photo.JPG" does not match ".jpg"; an
		// empty array returns false and a null array throws.
		for(String aEnd : fileEndings) {
			if(checkItsEnd.endsWith(aEnd))
				return true;
		}
		return false;
	}

	//删除文件夹
	public static boolean deleteFolder(String strPath) {
		try {
			boolean bResult = false;
			final List<FileEx.fileInfo> childInfos = FileOperation.list2(
					strPath, false);
			// An empty folder, or one whose listing is null, is deleted directly, and the result
			// is just that delete's outcome.
			if(childInfos == null || (childInfos.size() <= 0)) {
				if(FileOperation.delete(strPath)) {
					bResult = true;
				}
				return bResult;
			}
			// Files are deleted and subfolders are handled by recursion, depth first; the first
			// failure stops the loop with false and leaves the remaining children in place.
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
			// The folder itself is removed only after its children; the returned value reflects
			// the children's deletions, not this call.
			FileOperation.delete(strPath);
			return bResult;
		} catch(Exception e) {
			// Any exception during listing or deletion ends in false.
			e.printStackTrace();
		}
		return false;
	}

	//判断SDCard是否已经正确Mount
	public static boolean checkSDCardMount() {
		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equals(state)) {
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}
		// Only MEDIA_MOUNTED yields true; a read-only mount marks the card available but not
		// writable, so the AND still returns false.
		return mExternalStorageAvailable && mExternalStorageWriteable;
	}

	//判断外置Mount是否已经正确Mount
	public static boolean checkExternelCardMount(Context context, String mountPaths) {
		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		// Starting from unmounted means any exception from the StorageManager lookup leaves the
		// volume reported as not writable.
		String state = Environment.MEDIA_UNMOUNTED;
		try {
			StorageManager mStorageManager = (StorageManager) context
					.getSystemService(Context.STORAGE_SERVICE);
			state = mStorageManager.getVolumeState(mountPaths);
		} catch(Exception e) {
		}
		if(Environment.MEDIA_MOUNTED.equals(state)) {
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}
		return mExternalStorageAvailable && mExternalStorageWriteable;
	}

	//获取内置SDCard的绝对路径，不存在返回null
	public static String getNativeSdCardPath(Context context) {
		// The emmc property decides the mapping. When it is /mnt/sdcard, the primary storage
		// (rootFolder) is the built-in card; otherwise rootFolder2 is. For example, with the
		// property unset the default /mnt/sdcard is used, and rootFolder is returned only if
		// primary storage is mounted read-write, else null.
		boolean bExternelCard = checkExternelCardMount(context,
				FileGlobal.rootFolder2);
		boolean bNativeCard = checkSDCardMount();
		String emmc_path = getEmmcPath();
		String strPath = null;
		if(emmc_path.equals("/mnt/sdcard")) {
			if(bNativeCard) {
				strPath = FileGlobal.rootFolder;
			}
		} else {
			if(bExternelCard) {
				strPath = FileGlobal.rootFolder2;
			}
		}
		Log.v("FileBrowser", "getNativeSdCardPath = " + strPath);
		return strPath;
	}

	//获取外置SDCard的绝对路径，不存在返回null
	public static String getExternelSdCardPath(Context context) {
		// This mirrors getNativeSdCardPath under the same property value, returning the other
		// root, so the two never hand back the same folder.
		boolean bExternelCard = checkExternelCardMount(context,
				FileGlobal.rootFolder2);
		boolean bNativeCard = checkSDCardMount();
		String emmc_path = getEmmcPath();
		String strPath = null;
		if(emmc_path.equals("/mnt/sdcard")) {
			if(bExternelCard) {
				strPath = FileGlobal.rootFolder2;
			}
		} else {
			if(bNativeCard) {
				strPath = FileGlobal.rootFolder;
			}
		}
		Log.v("FileBrowser", "getExternelSdCardPath = " + strPath);
		return strPath;
	}

	//读取系统属性中的emmc路径，默认为/mnt/sdcard
	public static String getEmmcPath() {
		// The default is returned when the property is unset, which sends both card-path methods
		// down their /mnt/sdcard branch.
		return SystemProperties.get("persist.sys.emmc", "/mnt/sdcard");
	}

	//获取Otg device 的Mount绝对路径列表
	public static List<String> getOtgMountPath(Context context) {
		StorageManager mStorageManager = (StorageManager) context
				.getSystemService(Context.STORAGE_SERVICE);
		String[] mountPaths = mStorageManager.getVolumePaths();
		List<String> mOtgMountPath = new ArrayList<String>();
		if(mOtgMountPath == null) {
			mOtgMountPath = null;
		} else {
			// Every volume other than the two card roots that is mounted read-write is listed. The
			// comparison ignores case, read-only volumes are skipped, and an empty list is
			// returned when nothing matches.
			for(int i = 0; i < mountPaths.length; i++) {
				if(mountPaths[i] != null) {
					if(!mountPaths[i].equalsIgnoreCase(FileGlobal.rootFolder)
							&& !mountPaths[i].equalsIgnoreCase(FileGlobal.rootFolder2)
							&& checkExternelCardMount(context, mountPaths[i])) {
						mOtgMountPath.add(new String(mountPaths[i]));
						Log.v("FileBrowser", "getOtgMountPath mountPaths = "
								+ mountPaths[i]);
					}
				}
			}
		}
		return mOtgMountPath;
	}

	//获取可用容量
	public static long getAvailableSize(String strFile) {
		// Bytes are the block count times the block size held as longs; for example, 1000 free
		// blocks of 4096 bytes gives 4096000. A StatFs failure leaves both values at 0, so an
		// unreadable path reports 0 instead of throwing.
		long availBlock = 0L, blockSize = 0L;
		if(strFile == null) {
			return 0L;
		}
		Log.v("FileBrowser", "getAvailableSize filePath = " + strFile);
		try {
			StatFs statfs = new StatFs(strFile);
			blockSize = statfs.getBlockSize();
			availBlock = statfs.getAvailableBlocks();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return availBlock * blockSize;
	}

	//获取总容量
	public static long getTotalSize(String strFile) {
		// Same computation as getAvailableSize, but using the total block count instead of the
		// available one.
		long totalBlock = 0L, blockSize = 0L;
		if(strFile == null) {
			return 0L;
		}
		Log.v("FileBrowser", "getAvailableSize filePath = " + strFile);
		try {
			StatFs statfs = new StatFs(strFile);
			blockSize = statfs.getBlockSize();
			totalBlock = statfs.getBlockCount();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return totalBlock * blockSize;
	}

	//通知刷新
	public static void notifyUpdates(Context context, String action, Uri data) {
		context.sendBroadcast(new Intent(action, data)); 
	}

	//通知刷新
	public static void notifyUpdates(Context context, String path) {
		if(path != null) {
			path = getRootPath(context, path);
			if(path != null)
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://" + path)));
		}
	}

	//获取文件所在存储卷的根路径，不存在返回null
	public static String getRootPath(Context context, String filePath) {
		String mountPoints = null;
		StorageManager storageManager = (StorageManager) context
				.getSystemService(Context.STORAGE_SERVICE);
		String[] storagePathList = storageManager.getVolumePaths();
		if(storagePathList != null) {
			for(int i = 0; i < storagePathList.length; i++) {
				// Appending "/" to both sides makes the match respect path boundaries: with volume
				// /storage/sdcard1, /storage/sdcard1/a matches but /storage/sdcard10/a does not.
				// The first matching volume in list order wins.
				if((filePath + "/").startsWith(storagePathList[i] + "/")
						|| (filePath + "/").equals(storagePathList[i] + "/")) {
					mountPoints = storagePathList[i];
					break;
				}
			}
		}
		return mountPoints;
	}

	//判断是否有主题配置，当前始终返回false
	public static boolean bIsHasThemeConfig() {
		return false;
	}

	/**
	 * Creates the class with its no-argument constructor and reads the named field by reflection;
	 * getField first requires the field to be public. A missing class, constructor or field yields
	 * false, while exceptions other than the four caught ones propagate. This result initializes
	 * the DRM flag when the class loads.
	 */
	static boolean getBooleanField(String classString, String nameString) {
		boolean bResult = false;
		try {
			Class c = Class.forName(classString);
			Object o = c.newInstance();
			c.getField(nameString);
			Field f = c.getDeclaredField(nameString);
			f.setAccessible(true);
			Boolean value = (Boolean) f.get(o);
			bResult = value;
		} catch(ClassNotFoundException e) {
			e.printStackTrace();
		} catch(InstantiationException e) {
			e.printStackTrace();
		} catch(IllegalAccessException e) {
			e.printStackTrace();
		} catch(NoSuchFieldException e) {
			e.printStackTrace();
		}
		return bResult;
	}

	/**
	 * True only if the class can be loaded; failures are logged and give false.
	 */
	static boolean bIsHasClass(String classString) {
		boolean bResult = false;
		try {
			Class.forName(classString);
			bResult = true;
		} catch(ClassNotFoundException e) {
			e.printStackTrace();
		} catch(SecurityException e) {
			e.printStackTrace();
		}
		return bResult;
	}

	static boolean bIsHasName(String classString, String nameString) {
		boolean bResult = false;
		try {
			Class c = Class.forName(classString);
			// getField also finds inherited public fields, but never non-public ones.
			c.getField(nameString);
			bResult = true;
		} catch(ClassNotFoundException e) {
			e.printStackTrace();
		} catch(SecurityException e) {
			e.printStackTrace();
		} catch(NoSuchFieldException e) {
			e.printStackTrace();
		}
		return bResult;
	}

	static boolean bIsHasFunction(String classString, String functionString) {
		boolean bResult = false;
		try {
			Class c = Class.forName(classString);
			// Only a public method taking no parameters is found, because no parameter types are
			// passed.
			c.getMethod(functionString);
			bResult = true;
		} catch(ClassNotFoundException e) {
			e.printStackTrace();
		} catch(SecurityException e) {
			e.printStackTrace();
		} catch(NoSuchMethodException e) {
			e.printStackTrace();
		}
		return bResult;
	}

	static boolean releaseBitmap(BitmapDrawable icon) {
		try {
			// The shared type icons held in FBListAdapter are excluded by reference, so their
			// bitmaps are never recycled. Any other drawable has its bitmap recycled and returns
			// true, and it must not be drawn afterwards. Null or a shared icon returns false.
			if(icon != null && icon != FBListAdapter.dDirectory
					&& icon != FBListAdapter.dImage
					&& icon != FBListAdapter.dAudio
					&& icon != FBListAdapter.dVideo
					&& icon != FBListAdapter.dWebtext
					&& icon != FBListAdapter.dPackage
					&& icon != FBListAdapter.dPdf
					&& icon != FBListAdapter.dPpt
					&& icon != FBListAdapter.dRar && icon != FBListAdapter.dText
					&& icon != FBListAdapter.dXls
					&& icon != FBListAdapter.dZip && icon != FBListAdapter.dDoc
					&& icon != FBListAdapter.dVcf
					&& icon != FBListAdapter.dApk
					&& icon != FBListAdapter.dUnknowFile) {
				Bitmap b = icon.getBitmap();
				if(b != null) {
					b.recycle();
				}
				return true;
			}
		} catch(Exception localException) {
			localException.printStackTrace();
		}
		return false;
	}

	public static boolean isMediaScannerScanning(Context c) {
		boolean result = false;
		// Asks the media scanner URI which volume is being scanned. The result is true only when
		// exactly one row comes back naming the external volume; no scan, or a scan of another
		// volume, gives false.
		Cursor cursor = c.getContentResolver().query(MediaStore.getMediaScannerUri(),
				new String[] { MediaStore.MEDIA_SCANNER_VOLUME }, null, null, null);
		if(cursor != null) {
			if(cursor.getCount() == 1) {
				cursor.moveToFirst();
				result = "external".equals(cursor.getString(0));
			}
			cursor.close();
		}
		return result;
	}

	public static boolean isRowProject() {
		final String version = Build.DISPLAY.toLowerCase();
		// True when "row" appears anywhere in the lowercased build display string.
		return (version != null && version.contains("row"));
	}

	//初始化firmwar
	public static void initFirmware(Context context) {
		StorageVolume[] volumes = null;
		try {
			StorageManager mStorageManager = (StorageManager) context
					.getSystemService(Context.STORAGE_SERVICE);
			volumes = mStorageManager.getVolumeList();
		} catch(Exception e) {
		}

		// rootFolder is always set to the primary external storage directory. rootFolder2 becomes
		// the first listed volume whose path differs from it, and is left unchanged when there is
		// no such volume or the lookup failed.
		FileGlobal.rootFolder = Environment.getExternalStorageDirectory()
				.getPath();
		int sdk_version = android.os.Build.VERSION.SDK_INT;
		if(volumes != null) {
			for(int i = 0; i < volumes.length; i++) {
				if(!volumes[i].getPath().equals(FileGlobal.rootFolder)) {
					FileGlobal.rootFolder2 = volumes[i].getPath();
					break;
				}
			}
		}
	}

	public static boolean isInstallSystemLocation(Context context) {
		boolean result = false;
		try {
			PackageManager pm = context.getPackageManager();
			if(pm != null) {
				String packageName = context.getPackageName();
				ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
				// The result is true only when the app's ApplicationInfo carries FLAG_SYSTEM; any
				// lookup error gives false.
				if(info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
					result = true;
				}
			}
		} catch(Exception e) {
		}
		return result;
	}

	//生成 LEAUI Analytics 所需的 category 参数
	public static String getReaperAnalyticsCategory(FileGlobal.fTypeMode mode) {
		// Each browsing mode maps to a fixed label. Modes not listed fall through to the default
		// and keep "NativeEMMC", the same label as FB_CARD.
		String category = "NativeEMMC";
		switch (mode) {
		case FB_CARD:
			category = "NativeEMMC";
			break;
		case FB_CARD2:
			category = "ExternelEMMC";
			break;
		case FB_QUICK:
			category = "QuickDir";
			break;
		case FB_BOOKMARK:
			category = "Bookmark";
			break;
		case FB_HISTORY:
			category = "History";
			break;
		case FB_MUSIC:
			category = "Music";
			break;
		case FB_IMAGE:
			category = "Image";
			break;
		case FB_VIDEO:
			category = "Video";
			break;
		case FB_DOC:
			category = "Doc";
			break;
		case FB_APP:
			category = "Application";
			break;
		case FB_COMPRESS:
			category = "Compression";
			break;
		default:
			break;
		}

		return category;
	}
};
