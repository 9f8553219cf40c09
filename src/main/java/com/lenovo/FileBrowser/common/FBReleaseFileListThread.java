/*
 * Frees the icon bitmaps of a ListItem list on a minimum-priority background thread. setFlag(true)
 * from another thread stops it before the next item, and the list reference is dropped either way.
 */
package com.lenovo.FileBrowser.common;

import android.graphics.drawable.BitmapDrawable;

import java.util.List;

public class FBReleaseFileListThread extends Thread {
    private List<ListItem> fileList;
    private volatile boolean bIsCancel = false;

    public FBReleaseFileListThread(List<ListItem> list) {
        fileList = list;
        this.setPriority(Thread.MIN_PRIORITY);
    }

    public void setFlag(boolean flag) {
        bIsCancel = flag;
    }

    @Override
    public void run() {
        super.run();

        if (fileList != null) {
            for (int i = 0;i<fileList.size();i++) {
                // 用户取消程序，停止运行
                if (bIsCancel) {
                    break;
                }

                // Icons are cast to BitmapDrawable, so the cast fails for any other Drawable type.
                BitmapDrawable bm = (BitmapDrawable)fileList.get(i).getIcon();
                Util.releaseBitmap(bm);
            }
            fileList = null;
        }
    }

    @Override
    public void start() {
        super.start();
    }
}
