/*
 * Filters a list of APK files in one of three modes chosen through the base class radio buttons:
 * every APK, only the highest version of each package, or only APKs newer than the installed copy
 * of their package. A background pass reads the package name and version from each archive and
 * records the highest version per package. That record is cached until setSrcList supplies a new
 * list. The installed-package map is loaded once per list and then kept current by a package
 * broadcast receiver, which rebuilds the result while the updatable mode is showing. freeRes
 * unregisters that receiver.
 */
package com.lenovo.FileBrowser;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.lenovo.common.util.FBReleaseFileListThread;
import com.lenovo.common.util.ListItem;

public class FBApkListManager extends FBListManagerBase {
	private HashMap<String, String> mHighEditionMap = null; // 安装包里应用的高版本
	/**
	 * Guards against listing a package twice in one result, and is cleared at the start of each
	 * generateResultList.
	 */
	private HashMap<String, String> mHasAddResultListMap = null;// 已经添加的mResultList信息
	private HashMap<String, String> mInstallListMap = null;// 已经安装的所有应用程序，软件包名字和版本
	/**
	 * These two flags cache the APK scan and the installed-package load for the current source
	 * list, and setSrcList resets both.
	 */
	private boolean bGenerationhashMap = false;
	private boolean bGetAllInstallInfo = false;
	/**
	 * Field initializers run after the super constructor, so mContext is already set here.
	 */
	private PackageManager mPackageManager = mContext.getPackageManager();
	private BroadcastReceiver mPackageReceiver;

	public FBApkListManager(Context context, View view, Fragment fragmentview,
			fbCheckState state) {
		super(context, view, fragmentview, state);
		mHighEditionMap = new HashMap<String, String>();
		mHasAddResultListMap = new HashMap<String, String>();
		mInstallListMap = new HashMap<String, String>();
		// The receiver is registered only when there is a root view, and freeRes unregisters it
		// only if it was created.
		if (mRootView != null) {
			mPackageReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					intent.getAction();
					onBroadcastReceive(intent);

				}

			};
			IntentFilter filter = new IntentFilter(
					Intent.ACTION_PACKAGE_ADDED);
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
			// Package broadcasts carry a package: URI, and a filter without this data scheme would
			// match none of them.
			filter.addDataScheme("package");
			mContext.registerReceiver(mPackageReceiver, filter);
		}

	}

	protected void onBroadcastReceive(Intent intent) {
		String action = intent.getAction();
		Uri uri = intent.getData();
		Log.v("FileBrowser", "onBroadcastReceive action = " + action);
		if (uri != null) {
			// The package name is the scheme-specific part of the URI. Added or changed packages
			// have their current version read into mInstallListMap, and removed ones are dropped
			// from it.
			String packageName = uri.getSchemeSpecificPart();
			if (packageName != null) {
				if (action.equals(Intent.ACTION_PACKAGE_ADDED)
						|| action.equals(Intent.ACTION_PACKAGE_CHANGED)) {
					// getPackageInfo throws when the package can't be found, and the exception is
					// ignored, leaving the map as it was.
					try {
						if (mPackageManager != null) {
							PackageInfo packageInfo = mPackageManager
									.getPackageInfo(packageName, 0);
							if (packageInfo != null) {
								mInstallListMap.put(packageInfo.packageName,
										packageInfo.versionName);
							}
						}
					} catch (Exception e) {
					}
				} else if (action
						.equals(Intent.ACTION_PACKAGE_REMOVED)) {
					mInstallListMap.remove(packageName);
				}
				// Only the updatable mode depends on installed versions, so only it is
				// regenerated. A fresh non-cancelable loading dialog replaces any open one until
				// the handler dismisses it.
				if (mfbCheckState == fbCheckState.CHECKSTATE3) {
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					mProgressDialog = ProgressDialog.show(mContext, "",
							mContext.getString(R.string.File_Loading), true,
							false);
					new FBGenerateInfoThread().start();
				}
			}
		}
	}

	@Override
	public void freeRes() {
		if (mPackageReceiver != null) {
			mContext.unregisterReceiver(mPackageReceiver);
		}
	}

	@Override
	public void setSrcList(List<ListItem> list) {
		// Flags and map are reset before super.setSrcList starts the background thread, so the
		// thread rescans the new list instead of reusing the old per-package versions.
		bGenerationhashMap = false;
		bGetAllInstallInfo = false;
		mHighEditionMap.clear();
		super.setSrcList(list);

	}

	@Override
	public void showSliderDraw(boolean bShow) {
		if (bShow) {
			mRadio1.setText(R.string.File_apk_showall);
			mRadio1.setVisibility(View.VISIBLE);
			mRadio2.setText(R.string.File_apk_show_highedition);
			mRadio2.setVisibility(View.VISIBLE);
			mRadio3.setText(R.string.File_apk_show_canupdate);
			mRadio3.setVisibility(View.VISIBLE);
			mSlidingDrawer.setVisibility(View.VISIBLE);
			mSlidingDrawer.close();
		} else {
			mSlidingDrawer.setVisibility(View.GONE);
		}
	}

	@Override
	public List<ListItem> getResultList() {
		return mResultList;
	}

	/**
	 * 更新安装包的包名，版本信息
	 */
	public boolean generateInfo(ListItem item) {
		// Reads the APK at the item's full path without installing it. On success it gives the
		// item its package and version names and returns true; otherwise it leaves the item
		// unchanged and returns false.
		String completeTextPath = item.getCompleteText();
		PackageInfo mPkgInfo = mPackageManager.getPackageArchiveInfo(completeTextPath, 0);
		if (mPkgInfo == null) {
			Log.e("FileBrowser", "generateInfo pkg == null");
		} else {
			item.setPackageName(mPkgInfo.packageName);
			item.setVersionName(mPkgInfo.versionName);
			return true;
		}
		return false;
	}

	/**
	 * 加载所有安装程序相关信息
	 */
	public void loadInstallAppInfomation() {
		List<PackageInfo> installedList = mPackageManager
				.getInstalledPackages(0);
		// Cleared first so packages removed since the last load don't remain, and entries without
		// a package name are skipped.
		mInstallListMap.clear();
		for (int i = 0; i < installedList.size(); i++) {
			PackageInfo packageInfo = installedList.get(i);
			if (packageInfo.packageName != null) {
				mInstallListMap.put(packageInfo.packageName,
						packageInfo.versionName);
			}
		}
	}

	/**
	 * Compares version names part by part between the dots, numeric parts as numbers, so 1.10
	 * is above 1.9.
	 */
	static int compareVersionName(String a, String b) {
		// For example, "1.10" against "1.9" splits into [1,10] and [1,9]; 1 equals 1, then 10 > 9
		// gives a positive result. Parts that aren't numbers, or that overflow a long, fall back
		// to string order, so "2a" sorts below "2b". When all shared parts match, the longer name
		// wins: "1.2" against "1.2.1" returns 2 - 3 = -1.
		String[] partsA = a.split("\\.");
		String[] partsB = b.split("\\.");
		for (int i = 0; i < partsA.length && i < partsB.length; i++) {
			int result;
			try {
				result = Long.valueOf(partsA[i]).compareTo(Long.valueOf(partsB[i]));
			} catch (NumberFormatException e) {
				result = partsA[i].compareTo(partsB[i]);
			}
			if (result != 0) {
				return result;
			}
		}
		return partsA.length - partsB.length;
	}

	/**
	 * 加载所有安装包相关信息
	 */
	public void loadAllApkInfomation() {
		// Any exception ends the scan and keeps what was recorded so far.
		try {
			if (mSrcList != null) {
				for (int i = 0; i < mSrcList.size(); i++) {
					ListItem item = mSrcList.get(i);
					// generateInfo writes package and version into the source item itself, so
					// later generateResultList passes read them straight from mSrcList.
					boolean bResult = generateInfo(item);
					if (bResult) {
						String packageName = item.getPackageName();
						String packageVerson = item.getVersionName();
						if (packageName != null) {
							// The first APK of a package sets the entry, and later ones replace it
							// only if both versions are known and the new one compares higher. A
							// package first seen without a version name keeps null.
							if (mHighEditionMap.keySet().contains(packageName) == false) {
								mHighEditionMap.put(packageName, packageVerson);
							} else {
								String verson = mHighEditionMap.get(packageName);
								if (verson != null && packageVerson != null) {
									if (compareVersionName(packageVerson, verson) > 0) {
										mHighEditionMap.put(packageName,
												packageVerson);
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {

		}

	}

	@Override
	void generateResultList() {

		// The APK scan runs at most once per source list, so switching modes reuses it.
		if (bGenerationhashMap == false) {
			loadAllApkInfomation();
			bGenerationhashMap = true;
		}
		// The previous result list is handed to FBReleaseFileListThread before mResultList points
		// to a new list, which the handler later delivers.
		FBReleaseFileListThread mReleaseFileListThreadMusic = new FBReleaseFileListThread(
				mResultList);
		mReleaseFileListThreadMusic.start();

		mHasAddResultListMap.clear();

		mResultList = new ArrayList<ListItem>();
		// Mode 1 copies every source item by clone, so the result holds its own item objects, and
		// a failed clone adds null.
		if (mfbCheckState == fbCheckState.CHECKSTATE1) {
			int count = mSrcList.size();
			if (count >= 0) {
				for (int i = 0; i < mSrcList.size(); i++) {
					ListItem item = mSrcList.get(i);
					ListItem newitem = null;
					try {
						newitem = (ListItem) item.clone();
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
					mResultList.add(newitem);
				}
			}
		} else if (mfbCheckState == fbCheckState.CHECKSTATE2
				|| mfbCheckState == fbCheckState.CHECKSTATE3) {

			int count = mSrcList.size();
			if (count >= 0) {
				for (int i = 0; i < mSrcList.size(); i++) {
					ListItem item = mSrcList.get(i);
					String packageVerson = item.getVersionName();
					String packageName = item.getPackageName();

					// Items with no package name, such as APKs generateInfo couldn't read, are
					// left out of modes 2 and 3.
					if (packageName != null) {
						if (mHasAddResultListMap.keySet()
								.contains(packageName) == false) {
							// For example, installed 1.0 and APK 1.1 compare below zero, so the
							// APK goes on, while installed 1.1 and APK 1.1 is skipped. The
							// installed map is loaded here at most once per source list.
							if (mfbCheckState == fbCheckState.CHECKSTATE3) {
								if (bGetAllInstallInfo == false) {
									loadInstallAppInfomation();
									bGetAllInstallInfo = true;
								}
								// only packages whose installed version is older can be updated
								String verson = mInstallListMap.get(packageName);
								// An APK is kept only when its package is installed and the
								// installed version is below the APK's. APKs of packages that
								// aren't installed are skipped.
								if (verson != null
										&& packageVerson != null
										&& compareVersionName(verson, packageVerson) < 0) {

								} else {
									continue;
								}
							}
							// Keeps only the APK whose version string equals the recorded highest,
							// and a null highest admits the first APK of that package.
							// mHasAddResultListMap then blocks any later APK of the same package.
							String verson = mHighEditionMap.get(packageName);
							if (verson == null
									|| (packageVerson != null && (packageVerson
											.compareTo(verson) == 0))) {
								ListItem newitem = null;
								try {
									newitem = (ListItem) item.clone();
								} catch (CloneNotSupportedException e) {
									e.printStackTrace();
								}

								mHasAddResultListMap.put(packageName,
										packageVerson);

								mResultList.add(newitem);
							}
						}
					}
				}
			}
		}
	}
	
}
