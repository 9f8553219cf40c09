/*
 * Releases the bitmap icons of a list of items on a low-priority background thread, walking the
 * list in order and stopping early once another thread calls setFlag(true).
 */
package com.lenovo.FileBrowser;

import android.graphics.drawable.BitmapDrawable;

import java.util.List;

public class FBReleaseFileListThread extends Thread{
	private List<ListItem> fileList;
	/**
	 * Volatile so a cancel set from another thread is seen by the running loop.
	 */
	private volatile boolean bIsCancel = false;

	public FBReleaseFileListThread(List<ListItem> fileList) {
		this.fileList = fileList;
		this.setPriority(1);
	}

	public void setFlag(boolean bIsCancel){
		this.bIsCancel = bIsCancel;
	}

	@Override
	public void run() {
		super.run();
		if(fileList != null){
			for(int i = 0;i < fileList.size();i++){
				if(this.bIsCancel == false){
					BitmapDrawable ld = (BitmapDrawable) fileList.get(i).getIcon();
					Util.releaseBitmap(ld);
				}else {
					break;
				}
			}
			// The list reference is dropped after the walk, whether it finished or was cancelled.
			fileList = null;
		}
	}

	public void start(){
		super.start();
	}
}
