/*
 * Works out which storage root is the built-in card, which is the removable card and which mounted
 * volumes are USB OTG drives, using the StorageManager and the shared FileGlobal root paths. One
 * reference-counted instance is shared: getInstance raises the count, and freeCache lowers it and
 * drops the instance at zero. Each init method recomputes and stores its result, and each get
 * method calls its init first, so reads reflect the current volume state. Several of these methods
 * also write FileGlobal fields.
 */
package com.lenovo.common.util;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MountPointManager {
    private Context mContext;
    private StorageManager mStorageManager = null;
    private String nativeMountPoint;
    private String externelMountPoint;
    private List<String> mOtgMountPoints = new ArrayList<String>();
    private static MountPointManager sInstance = null;
    private static int resSize = 0;

    private MountPointManager(final Context context) {
        mContext = context;
        init(mContext);
        
        LogUtils.d("FileBrowser", "MountPointManager init");
        
    }

    public void init(Context context) {
        mStorageManager = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
    }
    
    /**
     * Every call adds one to the count, whether it creates the instance or returns the existing
     * one. Only the first caller's context is kept. Each call should be matched by one freeCache.
     */
    public static synchronized MountPointManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MountPointManager(context);
        }
        ++resSize;
        return sInstance;
    }
    
    /**
     * Only the count reaching exactly zero clears the instance; the next getInstance then builds a
     * fresh one with its own context.
     */
    public static synchronized void freeCache(Context context) {
        --resSize;

        if (resSize == 0) {
            if (sInstance != null) {
                sInstance = null;
            }
        }
    }
    
    public String getNativeSdCardPath() {
        initNativeSdCardPath(mContext);
        return nativeMountPoint;
    }
    
    public String getExternelSdCardPath() {
    	// On API 23 and later, FileGlobal.sROOTFOLDER2 is first set to the path of a public
    	// SD-card volume, and when several match, the last one in the list wins. The mount check
    	// in initExternelSdCardPath still decides whether that path is returned.
    	if(Build.VERSION.SDK_INT >= 23){
            StorageManager sm = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
            List<VolumeInfo> volumes = sm.getVolumes();
            for (int i = 0; i < volumes.size(); i++) {
                VolumeInfo volumeInfo = volumes.get(i);
                if (volumeInfo != null && volumeInfo.getType() == VolumeInfo.TYPE_PUBLIC
                        && volumeInfo.getDisk() != null && volumeInfo.getDisk().isSd() ) {
                    File sdFile = volumeInfo.getPath();
                    if (sdFile != null) {
                        FileGlobal.sROOTFOLDER2 = sdFile.getPath ();
                    }
                }
            }
        }
        initExternelSdCardPath(mContext);
        return externelMountPoint;
    }
    
    public List<String> getOtgMountPath(Context context) {
        initOtgMountPath(context);
        return mOtgMountPoints;
    }
    
    /**
     * Which root counts as built-in depends on Util.getEmmcPath. When it equals "/mnt/sdcard",
     * sROOTFOLDER is native; otherwise sROOTFOLDER2 is. The chosen root is returned only if it is
     * mounted read-write, otherwise null.
     */
    public String initNativeSdCardPath(Context context) {
        boolean bExternelCard = checkExternelCardMount(context,
                FileGlobal.sROOTFOLDER2);
        boolean bNativeCard = checkExternelCardMount(context, FileGlobal.sROOTFOLDER);

        String path = Util.getEmmcPath();
        nativeMountPoint = null;

        if (path.equals("/mnt/sdcard")) {
            if (bNativeCard) {
            	nativeMountPoint = FileGlobal.sROOTFOLDER;
            }
        } else {
            if (bExternelCard) {
            	nativeMountPoint = FileGlobal.sROOTFOLDER2;
            }
        }
        LogUtils.d("FileBrowser", "getNativeSdCardPath = " + nativeMountPoint);
        return nativeMountPoint;
    }
    
    /**
     * Mirror image of initNativeSdCardPath. With the EMMC path "/mnt/sdcard" the external root is
     * sROOTFOLDER2, otherwise sROOTFOLDER, again null unless mounted read-write. The field is
     * reset to null first, so after an unmount the next call returns null rather than the old
     * path.
     */
    public String initExternelSdCardPath(Context context) {
        boolean bExternelCard = checkExternelCardMount(context, FileGlobal.sROOTFOLDER2);
        boolean bNativeCard = checkExternelCardMount(context, FileGlobal.sROOTFOLDER);

        String path = Util.getEmmcPath();
        externelMountPoint = null;

        if (path.equals("/mnt/sdcard")) {
            if (bExternelCard) {
            	externelMountPoint = FileGlobal.sROOTFOLDER2;
            }
        } else {
            if (bNativeCard) {
            	externelMountPoint = FileGlobal.sROOTFOLDER;
            }
        }
        
        LogUtils.d("FileBrowser", "getExternelSdCardPath = " + externelMountPoint);
        return externelMountPoint;
    }
    
    public List<String> initOtgMountPath(Context context) {
        // Clears the list and both OTG globals first. sROOTOTGPATH2 is not set again below, and
        // sROOTOTGPATH ends up holding the last volume added.
        mOtgMountPoints.clear();
        FileGlobal.sROOTOTGPATH = null;
        FileGlobal.sROOTOTGPATH2 = null;

        if(Build.VERSION.SDK_INT >= 23){//for 6.0
            StorageManager sm = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
            List<VolumeInfo> volumes = sm.getVolumes();
            for (int i = 0; i < volumes.size(); i++) {
                VolumeInfo volumeInfo = volumes.get(i);
                // On API 23 and later, only public, USB-backed volumes in the mounted state are
                // taken.
                if (volumeInfo != null && volumeInfo.getType() == VolumeInfo.TYPE_PUBLIC
                        && volumeInfo.getDisk() != null && volumeInfo.getDisk().isUsb() 
                        && volumeInfo.state == VolumeInfo.STATE_MOUNTED) {
                    File sdFile = volumeInfo.getPath();
                    if (sdFile != null) {
                        FileGlobal.sROOTOTGPATH = sdFile.getPath();
                        mOtgMountPoints.add(FileGlobal.sROOTOTGPATH);
                    }
                }
            }
        } else{
            String[] mountPaths = mStorageManager.getVolumePaths();
            mOtgMountPoints.clear();
            for (int i = 0, len = mountPaths.length; i < len; i++) {
                // On older APIs, every volume path other than the two card roots counts as OTG if
                // checkExternelCardMount accepts it.
                if (mountPaths[i] != null
                        && !mountPaths[i].equalsIgnoreCase(FileGlobal.sROOTFOLDER)
                        && !mountPaths[i].equalsIgnoreCase(FileGlobal.sROOTFOLDER2)) {
                    if (checkExternelCardMount(context, mountPaths[i])) {
                        FileGlobal.sROOTOTGPATH = mountPaths[i];
                        mOtgMountPoints.add(FileGlobal.sROOTOTGPATH);
                        Log.v("FileBrowser", "getOtgMountPath mountPaths = "
                                + mountPaths[i]);
                    }
                }
            }
        }
        return mOtgMountPoints;
    }
    
    /**
     * Returns true only for the state "mounted". Read-only media, an empty or null mount point,
     * the sLENOVOFOLDER path, and any exception from getVolumeState (the state stays "unmounted")
     * all give false.
     */
    public boolean checkExternelCardMount(Context context, String mountPoint) {

        boolean mExternalStorageAvailable;
        boolean mExternalStorageWriteable;

        String state = "unmounted";

        if (!TextUtils.isEmpty(mountPoint) && !mountPoint.equals(FileGlobal.sLENOVOFOLDER)) {
            try {
                state = mStorageManager.getVolumeState(mountPoint);
            } catch (Exception ex) {
            }
        }

        if ("mounted".equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if ("mounted_ro".equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but
            // all we need
            // to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }

        if (mExternalStorageAvailable && mExternalStorageWriteable) {
            return true;
        } else {
            return false;
        }
    }
}
