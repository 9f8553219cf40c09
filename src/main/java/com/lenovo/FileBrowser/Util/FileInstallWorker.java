/*
 * Installs the APK files given to setWorkItems one at a time through
 * PackageManager.installPackage, reporting progress as it goes. For each item, work builds the
 * install flags, starts the install with a PackageInstallObserver and then blocks in waitForResult
 * on mLock. It stays blocked until the observer sets installFinish and notifies. The observer also
 * posts an INSTALL_FINISH message with the result code and the current item to mHandler. onCancel
 * sets the cancel flag and wakes the waiting thread, so work stops before the next item.
 */
package com.lenovo.FileBrowser.Util;

import android.content.Context;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lenovo.FileBrowser.common.FBProgressWorker;
import com.lenovo.FileBrowser.common.ListItem;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileInstallWorker extends FBProgressWorker {
	private AtomicBoolean mCancelAtomic;
	private AtomicBoolean mBackgroudAtomic;
	private List<ListItem> mItems;
	private int mMaxEntry;
	private int mItemCount;
	/**
	 * The item whose install is in progress; the observer attaches it to the INSTALL_FINISH
	 * message.
	 */
	private ListItem apkFile;
	// true: install to external storage when possible
	private boolean bInstallLoc = false;

	private Object mLock = new Object();
	public static final int INSTALL_FINISH = 501;
	/**
	 * Set by the observer or onCancel, and checked and cleared under mLock in waitForResult.
	 */
	private boolean installFinish = false;

	public FileInstallWorker(boolean installLoc) {
		bInstallLoc = installLoc;
		mCancelAtomic = new AtomicBoolean(false);
		mBackgroudAtomic = new AtomicBoolean(false);
	}

	public boolean isBackgroud() {
		boolean bResult = false;
		if (this.mBackgroudAtomic != null) {
			bResult = this.mBackgroudAtomic.get();
		}
		return bResult;
	}

	public boolean isCancel() {
		boolean bResult = false;
		if (this.mCancelAtomic != null) {
			bResult = this.mCancelAtomic.get();
		}
		return bResult;
	}

	public void onBackgroud() {
		if (this.mBackgroudAtomic != null) {
			this.mBackgroudAtomic.set(true);
		}
	}

	public void onCancel() {
		if (this.mCancelAtomic != null) {
			this.mCancelAtomic.set(true);

		}
		// Set before notifying, so a thread blocked in waitForResult leaves its while loop instead
		// of waiting again.
		this.installFinish = true;
		synchronized (mLock) {
			mLock.notify();
		}
	}

	public void onFinish() {
		this.mCancelAtomic = null;
		this.mBackgroudAtomic = null;
		sendOverState();
	}

	@Override
	public void updateProgressMax(int maxValue) {
		if (!mBackgroudAtomic.get()) {
			super.updateProgressMax(maxValue);
		}
	}

	@Override
	public void updateProgressText(String text) {
		if (!mBackgroudAtomic.get()) {
			super.updateProgressText(text);
		}
	}

	@Override
	public void updateProgressValue(int value) {
		if (!mBackgroudAtomic.get()) {
			super.updateProgressValue(value);
		}
	}

	@Override
	protected void sendOverState() {
		sendBundle("update_over", " ");
	}

	public void setWorkItems(List<ListItem> items) {
		mItems = items;
	}

	public void prepareFileList() {
		for (int i = 0; i < mItems.size() && !isCancel(); i++) {
		}
		mMaxEntry = mItems.size();
	}

	public void startUpdateProgressValue1by1() {
		mItemCount = 0;
	}

	public void updateProgressValue() {
		if (!mBackgroudAtomic.get()) {
			this.updateProgressValue(mItemCount);
		}
	}

	public void work(Context context) {
		mMaxEntry = mItems.size();
		if (!isCancel()) {
			updateProgressMax(mMaxEntry);
			startUpdateProgressValue1by1();
			Iterator<ListItem> iterator = mItems.iterator();
			updateProgressMax(mItems.size());
			mItemCount = 0;

			try {
				while (iterator.hasNext() && !isCancel()) {
					updateProgressValue();
					ListItem listItem = iterator.next();
					if (listItem != null && context != null) {
						updateProgressText(listItem.getText());
						PackageManager publicMgr = context.getPackageManager();
						final File pkg = new File(listItem.getCompleteText());
						String pkgName = listItem.getPackageName();

						// Replaces an already installed package of the same name; external storage
						// is added only when the caller asked for it and canInstallSD agrees.
						int installFlags = PackageManager.INSTALL_REPLACE_EXISTING;
						boolean can = canInstallSD(listItem);
						if (can && bInstallLoc) {
							Log.v("FileBrowser",
									"FileInstallWorker INSTALL_EXTERNAL");
							installFlags |= PackageManager.INSTALL_EXTERNAL;
						}

						if (pkg.exists()) {
							try {
								Log.v("FileBrowser",
										"InstallAppHandler->" + pkgName
												+ "step 1: install");
								apkFile = listItem;
								publicMgr.installPackage(Uri.fromFile(pkg),
										new PackageInstallObserver(pkgName),
										installFlags, pkgName);

								Log.v("FileBrowser",
										"InstallWorker->" + pkgName
												+ "step 2: waitforResult begin");
								// Blocks this worker thread until the observer reports; without
								// it, the next install would start before this one completes.
								waitForResult();
								Log.v("FileBrowser",
										"InstallWorker->" + pkgName
												+ "step final!! InstallWorker end!!");
							} catch (Exception e) {
								// If installPackage throws, the wait is skipped and the loop moves
								// to the next item.
								Log.e("FileBrowser", "InstallWorker->" + pkgName + " install could not be started", e);
							}
						}
					} else {
						Log.e("", "error!");
					}
					// Advances once per item even when the file is missing or the install could
					// not start, so progress reaches the item count.
					mItemCount++;
				}
			} catch (Exception e) {
			}
		}
	}

	private class PackageInstallObserver extends IPackageInstallObserver.Stub {
		private String mPkgName = null;

		public PackageInstallObserver(String pkgName) {
			mPkgName = pkgName;
		}

		/**
		 * Called with the package manager's result; returnCode is forwarded in arg1 for the
		 * handler.
		 */
		public void packageInstalled(String pkgName, final int returnCode)
				throws RemoteException {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(INSTALL_FINISH);
				msg.arg1 = returnCode;
				msg.obj = apkFile;
				mHandler.sendMessage(msg);
			}
			// Set before waking the worker so its while loop sees it; if this callback arrives
			// before waitForResult starts, the flag alone lets the wait return at once.
			installFinish = true;
			Log.v("FileBrowser", "InstallAppHandler->" + mPkgName
					+ "step 3: install complete notify to wake up");
			// The notify is issued from a new thread that takes mLock, so this callback returns
			// without blocking on the lock.
			Thread temp = new Thread() {
				public void run() {
					synchronized (mLock) {
						mLock.notify();
					}
				}
			};
			temp.start();

		}
	}

	/**
	 * Returns at once when cancelled; otherwise it waits on mLock until installFinish is true,
	 * then clears it for the next install. An interrupt is printed and ends the wait without
	 * clearing the flag.
	 */
	public void waitForResult() {
		try {
			if (!isCancel()) {
				synchronized (mLock) {
					while (!installFinish) {
						Log.v("FileBrowser",
								"InstallWorker->----waitting for install result");
						mLock.wait();
						Log.v("FileBrowser",
								"InstallWorker->----awake cause install complete");
					}
					installFinish = false;
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	// decide whether this app can be install to sdcard
	private boolean canInstallSD(ListItem item) {
		String filePath = item.getCompleteText();
		PackageParser pp = new PackageParser(filePath);
		DisplayMetrics metrics = new DisplayMetrics();
		metrics.setToDefaults();
		final File sourceFile = new File(filePath);
		// A null result from parsing is treated as not installable to external storage. So is any
		// manifest location other than auto or preferExternal. Otherwise mounted external storage is
		// still required.
		PackageParser.Package pkg = pp.parsePackage(sourceFile, filePath,
				metrics, 0);
		if (pkg != null
				&& (pkg.installLocation == PackageInfo.INSTALL_LOCATION_AUTO || pkg.installLocation == PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL)) {
			if (hasSdCard()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	private boolean hasSdCard() {
		String status = Environment.getExternalStorageState();
		// True only for the mounted state; read-only media counts as unavailable.
		return status.equals(Environment.MEDIA_MOUNTED);
	}

}
