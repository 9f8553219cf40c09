/*
 * Static helpers for package checks, an "open as" type chooser and the storage root entries of the
 * home list. isAppInstalled and isAppFreezon query the PackageManager. getLocalItemData,
 * getRootHItem and getSpecMode each look up the internal, external and OTG mount paths through
 * Util and map them to an entry or mode: FB_CARD for internal storage, FB_CARD2 for the external
 * card and FB_OTG1 for the first OTG path.
 */
package com.lenovo.FileBrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lenovo.categorybrowser.HomeListItem;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.Util;

import java.util.List;

public class FileOperationUtil {
    public static boolean isAppInstalled(Context mContext, String packageName) {
        boolean installed = false;
        // Null or empty names are reported as not installed, with no lookup.
        if (packageName != null && !"".equals(packageName)) {
            try {
                // With GET_UNINSTALLED_PACKAGES the lookup also finds apps that were removed but
                // whose data was kept; a NameNotFoundException yields false.
                mContext.getPackageManager().getApplicationInfo(packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return installed;
    }
    public static boolean isAppFreezon(Context mContext, String packageName) {
        boolean freezon = false;
        if (packageName != null && !"".equals(packageName)) {
            try {
                // Scans all installed packages. The result is true only when the named package is
                // found and its application is disabled; a list of one or no packages, or any
                // exception, gives false.
                List<PackageInfo> packages = mContext.getPackageManager()
                        .getInstalledPackages(0);
                if (packages != null && packages.size() > 1) {
                    for (PackageInfo packageInfo : packages) {
                        if (packageInfo.packageName.equals(packageName)) {
                            if (!packageInfo.applicationInfo.enabled) {
                                freezon = true;
                            }
                            break;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return freezon;
    }

    public static void openWithOtherApp(final Activity mActivity, final Intent intent,
                                        final Uri uri) {
        final String[] items = {mActivity.getString(R.string.File_Audios_short),
                mActivity.getString(R.string.File_Videos_short),
                mActivity.getString(R.string.File_Pictures_short),
                mActivity.getString(R.string.File_Doc_short)};
        new AlertDialog.Builder(mActivity).setTitle(R.string.File_open).setItems(items,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String mimeType = "*/*";
                        switch (which) {
                            case 0:
                                mimeType = "audio/*";
                                break;
                            case 1:
                                mimeType = "video/*";
                                break;
                            case 2:
                                mimeType = "image/*";
                                break;
                            case 3:
                                mimeType = "text/plain";
                                break;
                            default:
                                break;
                        }
                        // Sets data and type on the caller's intent object itself before starting
                        // it; if starting fails, a toast is shown instead.
                        intent.setDataAndType(uri, mimeType);
                        try {
                            mActivity.startActivity(intent);
                        } catch (Exception e) {
                            Util.ToastFactory.getToast(mActivity,
                                    R.string.File_NoSuitableProgramToOpen);
                        }
                    }
                }).show();
    }

    public static void getLocalItemData(Activity mActivity, List<HomeListItem> mData, boolean isCopyStatus) {
        String nativePath = Util.getNativeSdCardPath(mActivity);
        String externelPath = Util.getExternelSdCardPath(mActivity);
        // With neither internal nor external storage, the user is told, the activity finishes and
        // mData is left unchanged.
        if (nativePath == null && externelPath == null) {
            String noSdcard = mActivity.getString(R.string.File_NoSdcard);
            Util.ToastFactory.getToast(mActivity,
                    noSdcard);
            mActivity.finish();
        } else {
            String nativeTitle = mActivity.getString(R.string.File_NativeMMC);
            String externelTitle = mActivity.getString(R.string.File_ExternelMMC);
            String otgTitle = mActivity.getString(R.string.File_ExternelOTG);
            // Only the first OTG path gets an entry.
            List<String> mOtgMountPath = Util.getOtgMountPath(mActivity);
            HomeListItem item;
            // Entries are appended after any existing ones, in the order internal, external, OTG.
            if (nativePath != null) {
                item = new HomeListItem(nativeTitle, R.drawable.ic_memory_40dp, 0);
                item.setMountPath(nativePath);
                item.setMode(FileGlobal.fTypeMode.FB_CARD);
                mData.add(item);
            }
            if (externelPath != null) {
                item = new HomeListItem(externelTitle, R.drawable.ic_sd_40dp, 0);
                item.setMountPath(externelPath);
                item.setMode(FileGlobal.fTypeMode.FB_CARD2);
                mData.add(item);
            }
            // OTG storage is left out while isCopyStatus is true.
            if (!isCopyStatus && mOtgMountPath != null && mOtgMountPath.size() > 0) {
                item = new HomeListItem(otgTitle, R.drawable.ic_usb_40dp, 0);
                item.setMountPath(mOtgMountPath.get(0));
                item.setMode(FileGlobal.fTypeMode.FB_OTG1);
                mData.add(item);
            }
        }
    }


    public static HomeListItem getRootHItem(Activity mActivity, String path) {
        String nativePath = Util.getNativeSdCardPath(mActivity);
        String externelPath = Util.getExternelSdCardPath(mActivity);
        List<String> mOtgMountPath = Util.getOtgMountPath(mActivity);
        HomeListItem item;
        // Matches whole root paths only, checked in the order internal, external, first OTG. A
        // subfolder of a root, or any other path, gives null, and a null path throws.
        if (path.equals(nativePath) && nativePath != null) {
            String nativeTitle = mActivity.getString(R.string.File_NativeMMC);
            item = new HomeListItem(nativeTitle, R.drawable.ic_memory_40dp, 0);
            item.setMountPath(nativePath);
            item.setMode(FileGlobal.fTypeMode.FB_CARD);
        } else if (path.equals(externelPath) && externelPath != null) {
            String externelTitle = mActivity.getString(R.string.File_ExternelMMC);
            item = new HomeListItem(externelTitle, R.drawable.ic_sd_40dp, 0);
            item.setMountPath(externelPath);
            item.setMode(FileGlobal.fTypeMode.FB_CARD2);
        } else if (mOtgMountPath != null && mOtgMountPath.size() > 0
                && path.equals(mOtgMountPath.get(0))) {
            String otgTitle = mActivity.getString(R.string.File_ExternelOTG);
            item = new HomeListItem(otgTitle, R.drawable.ic_usb_40dp, 0);
            item.setMountPath(mOtgMountPath.get(0));
            item.setMode(FileGlobal.fTypeMode.FB_OTG1);
        } else {
            item = null;
        }
        return item;
    }

    public static FileGlobal.fTypeMode getSpecMode(String filePath, Activity activity)
    {
        String nativePath = Util.getNativeSdCardPath(activity);
        String externelPath = Util.getExternelSdCardPath(activity);
        // Uses a prefix match, checking internal storage first; a path under neither root, such as
        // an OTG path, also gives FB_CARD. For example, with internal root "/a" and external root
        // "/b", "/b/music" gives FB_CARD2 and "/c/x" gives FB_CARD.
        return (nativePath != null && (filePath.startsWith(nativePath)))? FileGlobal.fTypeMode.FB_CARD: ((externelPath != null && filePath.startsWith(externelPath))? FileGlobal.fTypeMode.FB_CARD2:FileGlobal.fTypeMode.FB_CARD);
    }
}
