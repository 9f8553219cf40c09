package com.lenovo.FileBrowser;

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

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Installs a list of ListItemApk entries one after another. It blocks on each install result
 * before starting the next.
 */
public class FileInstallWorker extends FBProgressWorker{
	
	private boolean bInstallLoc = false;
	private AtomicBoolean mCancelAtomic;
	 private AtomicBoolean mBackgroudAtomic;
	
	
	public FileInstallWorker(boolean bLoc) {
		bInstallLoc = bLoc;
		mCancelAtomic = new AtomicBoolean(false);
		mBackgroudAtomic = new AtomicBoolean(false);
	}
	
	public boolean isBackgroud() {
	    boolean bResult = false;
	    if(mBackgroudAtomic != null) {
	        bResult = mBackgroudAtomic.get();
        }
	    return bResult;    
	}
	
	public boolean isCancel() {
         boolean bResult = false;
         if(mCancelAtomic != null) {
             bResult = mCancelAtomic.get();
         }
         return bResult;    
    }
	
	
    public void onBackgroud() {
        if(mBackgroudAtomic != null) {
            mBackgroudAtomic.set(true);    
        }
    }
    
     public void onCancel() {
        if(mCancelAtomic != null) {
            mCancelAtomic.set(true);
        }    
     }
	
	/**
	 * After this, isCancel() and isBackgroud() return false. The updateProgress methods
	 * dereference mBackgroudAtomic directly and would throw, so call none of them after
	 * onFinish().
	 */
	public void onFinish() {
	    mCancelAtomic = null;
	    mBackgroudAtomic = null;
	    sendOverState();
	}
	
    public void updateProgressMax(int paramInt) {
        if(!mBackgroudAtomic.get()) {
            super.updateProgressMax(paramInt);
        }
    }

    public void updateProgressText(String paramString) {
        if(!mBackgroudAtomic.get()) {
            super.updateProgressText(paramString);
        }
    }

    public void updateProgressValue(int paramInt) {
        if(!mBackgroudAtomic.get()) {
            super.updateProgressValue(paramInt);
        }
    }	
	
	protected void sendOverState() {
		final String updateOver = FileGlobal.UPDATE_OVER;
        sendBundle(updateOver, " ");
	}
	
	  private int mMaxEntry;

	    private int mItemCount;
	    
    private List<ListItem> mItems;
    
    public void setWorkItems(List<ListItem> items) {
        mItems = items;
    }
    
    public void prepareFileList() {
        mMaxEntry = 0;
        int i =0;
        while(i < mItems.size()){
            if(isCancel()) {
                break;
            }
            i++;
        }
        mMaxEntry = mItems.size();
    }

    public void startUpdateProgressValue1by1() {
        mItemCount = 0;
    }
    
    public void updateProgressValue() {
        if(!mBackgroudAtomic.get()) {
            updateProgressValue(mItemCount);
        }
    }
    
    @Override
    public void work(Context context) {
    	Iterator<ListItem> localEntryIterator = null;
    	mMaxEntry = mItems.size();
    	if(!isCancel()) {
    		updateProgressMax(mMaxEntry);
    		
    		startUpdateProgressValue1by1();
    		
    		localEntryIterator = mItems.iterator();
    		updateProgressMax(mItems.size());
    		
    		mItemCount=0;
    		try {
				while (  localEntryIterator.hasNext() && !isCancel()) {
				        		
				    updateProgressValue();
				     
				    // Every item must be a ListItemApk. Any other type throws here, and the outer
				    // catch ends the whole loop silently.
				    ListItemApk apkFile = (ListItemApk) localEntryIterator.next();
				    if(apkFile != null && context != null){
				         updateProgressText(apkFile.getText());
				         PackageManager manager = context.getPackageManager();
				         
				         File file = new File(apkFile.getCompleteText());
				         // Allows installing over an already installed package with the same name.
				         int installFlags = PackageManager.INSTALL_REPLACE_EXISTING;
				                 
				         // External install happens only when the caller asked for it and the
				         // manifest location is auto or unspecified. External storage must also be
				         // mounted.
				         if(canInstallSD(apkFile) && bInstallLoc){
				             Log.v(FileGlobal.TAG,"FileInstallWorker INSTALL_EXTERNAL");
				             installFlags |= PackageManager.INSTALL_EXTERNAL;
				         }
				                 
				         // A missing file is skipped but still counted in mItemCount.
				         if(file.exists()){
				             try {
				                 Log.v(FileGlobal.TAG, "InstallAppHandler->" +apkFile.getPackageName()+ "step 1: install");
				                 manager.installPackage(Uri.fromFile(file), new PackageInstallObserver(apkFile.getPackageName()),
				                        installFlags, apkFile.getPackageName());
				                 Log.v(FileGlobal.TAG,
				                         "InstallWorker->" + apkFile.getPackageName() + "step 2: waitforResult begin");
				                 this.apkFile = apkFile;
				                 // Blocks this worker thread until the observer reports, with no
				                 // timeout.
				                 waitForResult();
				                 Log.v(FileGlobal.TAG,
				                         "InstallWorker->" + apkFile.getPackageName() + "step final!! InstallWorker end!!");
				             } catch (Exception e) {
				             }
				         } 
				    }else {
				        Log.e("", "error!");
				    }
				    mItemCount++;
				}
 		   } catch (Exception localException) {
		   }
    	}
    } 
    
    private ListItemApk apkFile;

    /**
     * Called back by the package manager off this thread. Posts INSTALL_FINISH with the return
     * code in arg1.
     */
    private class PackageInstallObserver extends  IPackageInstallObserver.Stub {

        private String mPkgName;

        public PackageInstallObserver(String pkgName){
            mPkgName = pkgName;
        }

        @Override
        public void packageInstalled(final String packageName, int returnCode)
                throws RemoteException {

            if (mHandler != null){
                Message msg = mHandler.obtainMessage(INSTALL_FINISH);
                msg.arg1 = returnCode;
                msg.obj = apkFile;
                mHandler.sendMessage(msg);
            }

            // The flag is set before notifying. The waiter loops on it, so a notify that arrives
            // before wait() starts is not lost.
            installFinish = true;
            Log.v(FileGlobal.TAG,
                    "InstallAppHandler->" + mPkgName + "step 3: install complete notify to wake up");

            // awake from a new thread
            Thread thread = new Thread(){
                @Override
                public void run() {
                    synchronized (mLock) {
                        mLock.notify();
                    }
                }
            };
            thread.start();
        }
    }

    private boolean installFinish = false;
    private Object mLock = new Object();

    public void waitForResult(){
        try {
            synchronized (mLock) {
                while(!installFinish){
                    Log.v(FileGlobal.TAG, "InstallWorker->----waitting for install result");
                    mLock.wait();
                    Log.v(FileGlobal.TAG, "InstallWorker->----awake cause install complete");
                }
                // Reset so the next package's wait blocks again.
                installFinish = false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent as msg.what. The handler must not use 501 for anything else.
     */
    public static final int INSTALL_FINISH = 501;

    /**
     * Parses the APK on every call. A file that fails to parse counts as not installable
     * externally.
     */
    private boolean canInstallSD(ListItem item) {
        String filePath = item.getCompleteText();
        PackageParser packageParser = new PackageParser(filePath);
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setToDefaults();
        final File sourceFile = new File(filePath);
        PackageParser.Package pkg =  packageParser.parsePackage(sourceFile, filePath,
                   metrics, 0);
        return pkg != null && (pkg.installLocation == PackageInfo.INSTALL_LOCATION_AUTO || pkg.installLocation == PackageInfo.INSTALL_LOCATION_UNSPECIFIED) 
                && hasSdCard();
    }

    private boolean hasSdCard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
}
