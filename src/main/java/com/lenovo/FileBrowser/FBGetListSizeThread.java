/*
 * Works out the total size of a list of files on its own thread and hands it to a UI handler. run
 * sums the list while holding its lock, then builds a label of the File_AttrSize string plus the
 * size. If setFlag(true) has not been called by then and a handler was given, it posts that label
 * under the "update_getsizeover" key.
 */
package com.lenovo.FileBrowser;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.ListItem;

import java.util.List;

	/**
	 * Posts the size only if it was not cancelled; a receiver whose attribute dialog has closed
	 * drops it.
	 */
	public class FBGetListSizeThread extends Thread {
		private boolean bIsCancel = false;
		private List<ListItem> fileList;
		private String sizeStr = null;
		private Handler mHandler;
		private Activity mActivity;

		 /**
		  * With this constructor mHandler stays null, so run never posts the result.
		  */
		 public FBGetListSizeThread(List<ListItem> list){
			 fileList = list;
		 }

		 public FBGetListSizeThread(List<ListItem> list, Handler handler, Activity activity){
			 this(list);
			 mHandler = handler;
			 mActivity = activity;
		 }
         
		 /**
		  * The flag is read only after the size has been computed, so cancelling does not shorten
		  * the work; it only stops the message.
		  */
		 public void setFlag(boolean bCancel){
		 	bIsCancel = bCancel;
		 }
         
		 @Override
		 public void run() {
		   super.run(); 
		   // Holding the list's own lock keeps other code that synchronizes on the same list from
		   // changing it while it is summed.
		   synchronized(fileList){
			sizeStr	= FileStr.getFileListSizeStr(mActivity, fileList);
		   }
		   if( (!bIsCancel) && (mHandler != null) ){
			   String showFileSize = new String(mActivity.getString(R.string.File_AttrSize) + " " + sizeStr);
			   Bundle localBundle = new Bundle(); 
		 		localBundle.putString("update_getsizeover", showFileSize);
		 		Message localMessage = mHandler.obtainMessage();
		 		localMessage.setData(localBundle); 
		 		mHandler.sendMessage(localMessage);        	   
		   }
		 }
         
		 @Override
		 public void start() {
		   super.start();
		 }
	}
