/*
 * Background thread that fills PictureUtil.imageFileList with copies of the image entries of a
 * file list and tells the Handler where the entry for a chosen path landed in that new list. The
 * caller builds it with the list and path, starts it, and waits for a message whose Bundle holds
 * update_imageview_list_over.
 */
package com.lenovo.FileBrowser;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lenovo.Picture.PictureUtil;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.ListItem;

import java.util.ArrayList;
import java.util.List;

public class ImageUtilInitList extends Thread {
	private Context mContext;
	private Handler mHandler;
	private List<ListItem> mFileList;
	private String filePath;
	private boolean bIsCancel = false;
	private FileGlobal.fTypeMode  mTypeMode;
    public ImageUtilInitList(Context context, Handler handler, String path, List<ListItem> fileList, FileGlobal.fTypeMode typemode) {
        filePath = path;
        mContext = context;
        mHandler = handler;
        mTypeMode = typemode;
        mFileList = fileList;
    }
	
	public void run() {
		super.run();

		int filePos = 0;
		// With a null or empty list nothing is sent and PictureUtil.imageFileList is not replaced.
		if(mFileList!=null && mFileList.size()>0){
			PictureUtil.imageFileList = new ArrayList<ListItem>();
			int listSize = mFileList.size();
			// Recent-file lists are cut to their first 50 entries, so an image further down cannot
			// be found.
			if(mTypeMode == FileGlobal.fTypeMode.FB_RECENTFILE && mFileList.size()>50){
				listSize = 50;
			}
			// Large lists get an extra update_imageview_list_show_progress message first so the
			// receiver can show progress before the scan.
			if(listSize>= 1500){
				Bundle localBundle = new Bundle();
	            localBundle.putString("update_imageview_list_show_progress", "test");  
	            Message localMessage = mHandler.obtainMessage();
	            localMessage.setData(localBundle);
	            mHandler.sendMessage(localMessage);
			}
			for (int i = 0; i < listSize; i++) {
				try {
					ListItem item = mFileList.get(i);
					String path = item.getCompleteText();
					String mime = FileStr.getMimeType(mContext, path);
					boolean flagimage = FileStr.isImageFile(mime);
					// An entry counts as an image if either the MIME type derived from its path or
					// its own stored MIME type is an image type.
					if (flagimage|| FileStr.isImageFile(item.getMimeType())) {
						ListItem ret = null;
						try {
							ret = (ListItem) item.clone();
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
						
						PictureUtil.imageFileList.add(ret);
						// filePos is the index in the image list, not in the input: for a.txt,
						// b.jpg, c.png with filePath c.png the image list is b, c and filePos is
						// 1; with no match it stays 0, and with duplicate matches the last one
						// wins.
						if (path.equals(filePath)) {
							filePos = PictureUtil.imageFileList.size()-1;
						}
					}
				}catch (Exception e) {
					// stop scanning on any failure
					break;
				}

			}
			// Any exception in the loop only ends the scan, so this message still goes out with
			// the images gathered up to that point.
			if (!bIsCancel) {
	            Bundle localBundle = new Bundle();
	            localBundle.putString("update_imageview_list_over", String.valueOf(filePos));  
	            Message localMessage = mHandler.obtainMessage();
	            localMessage.setData(localBundle);
	            mHandler.sendMessage(localMessage);
			}
		}
	}
	
	public void start(){
		super.start();
	}

}
