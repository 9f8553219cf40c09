/*
 * Walks a list of APK items and starts the system installer for each one whose file exists,
 * through an ACTION_VIEW intent. Progress is reported through the FBProgressWorker methods.
 * setWorkItems must run before work. Cancel and background requests arrive through atomic flags
 * that are checked between items, and onFinish drops those flags and sends the over message.
 * FileGlobal here is the class imported from com.lenovo.common.util, not the class of the same
 * name in this package.
 */
package com.lenovo.FileBrowser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import com.lenovo.common.util.FBProgressWorker;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.ListItem;

/**
 * Hands a list of APK entries one after another to the system installer.
 */
public class FileInstallWorker extends FBProgressWorker{
	
	private boolean bInstallLoc = false;
	/**
	 * Atomic, so a cancel or background request from another thread is seen by the loop in work.
	 */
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
	 * Afterwards isCancel and isBackgroud report false. The update methods below read
	 * mBackgroudAtomic with no null check, so they must not be called after this.
	 */
	public void onFinish() {
	    mCancelAtomic = null;
	    mBackgroudAtomic = null;
	    sendOverState();
	}
	
    /**
     * Once onBackgroud has run, progress calls no longer reach FBProgressWorker.
     */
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
    
    /**
     * Leaves mMaxEntry equal to the item count, so mItems must be set first.
     */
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
    
    /**
     * Reports mItemCount, the number of items handled before the current one.
     */
    public void updateProgressValue() {
        if(!mBackgroudAtomic.get()) {
            updateProgressValue(mItemCount);
        }
    }
    
    @Override
    public void work(Context context) {
    	Iterator<ListItem> localEntryIterator = null;
    	// Needs mItems set; a null list throws here, outside the try block.
    	mMaxEntry = mItems.size();
    	if(!isCancel()) {
    		updateProgressMax(mMaxEntry);
    		
    		startUpdateProgressValue1by1();
    		
    		localEntryIterator = mItems.iterator();
    		updateProgressMax(mItems.size());
    		
    		mItemCount=0;
    		// Any exception that escapes the loop ends it silently, and the remaining items are
    		// not processed.
    		try {
				// Cancel is checked before each item, so an item already handed to the installer
				// stays handed over. Progress reads 0 for the first item and 1 for the second,
				// because the count rises only after each item.
				while (  localEntryIterator.hasNext() && !isCancel()) {
				        		
				    updateProgressValue();
				     
				    ListItem apkFile = localEntryIterator.next();
				    if(apkFile != null && context != null){
				         updateProgressText(apkFile.getText());
				         File file = new File(apkFile.getCompleteText());
				         // A missing file is skipped without a log entry but still counts toward
				         // progress.
				         if(file.exists()){
				             try {
				                 Log.v(FileGlobal.TAG, "InstallAppHandler->" +apkFile.getPackageName()+ "step 1: install");
				                 // The hidden installPackage is gone: the system installer is asked by an
				                 // install intent, which reports no result (no install location choice).
				                 context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file),
				                         FileStr.MIMETYPE_APK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				                 Log.v(FileGlobal.TAG,
				                         "InstallWorker->" + apkFile.getPackageName() + "step final!! InstallWorker end!!");
				             } catch (Exception e) {
				                 Log.e(FileGlobal.TAG, "InstallWorker->" + apkFile.getPackageName() + " install could not be started", e);
				             }
				         } 
				    }else {
				        // Reached for a null item or a null context. The loop still moves on to
				        // the next item.
				        Log.e("", "error!");
				    }
				    mItemCount++;
				}
 		   } catch (Exception localException) {
		   }
    	}
    } 
    
    public static final int INSTALL_FINISH = 501;
}
