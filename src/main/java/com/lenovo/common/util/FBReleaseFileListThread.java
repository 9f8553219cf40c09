/*
 * Releases the icons of a list of items on a minimum-priority background thread, passing each
 * item's icon to Util.releaseBitmap until the list ends or setFlag(true) stops the loop.
 */
package com.lenovo.common.util;

import android.graphics.drawable.BitmapDrawable;

import java.util.List;

public class FBReleaseFileListThread extends Thread {
    private List<ListItem> fileList = null;
    /**
     * Written by setFlag from another thread and read before each item, so a cancel takes effect
     * at the next item.
     */
    private volatile boolean bIsCancel = false;

    public FBReleaseFileListThread(List<ListItem> list) {
        this.fileList = list;
        this.setPriority(Thread.MIN_PRIORITY);
    }

    public void setFlag(boolean bCancel) {
        bIsCancel = bCancel;
    }

    public void run() {
        super.run();
        if (fileList != null) {
            try {
                int fileListSize = fileList.size();
                // The size is read once, so items added after the loop starts are not visited.
                for (int i = 0; i < fileListSize && !bIsCancel; i++) {
                    // An icon that is not a BitmapDrawable makes the cast throw, and the empty
                    // catch then ends the loop for all remaining items.
                    BitmapDrawable icon = (BitmapDrawable) fileList.get(i).getIcon();
                    Util.releaseBitmap(icon);
                }
            } catch (Exception e) {
            }
        }
    }

    public void start() {
        super.start();
    }
}
