/*
 * Starts at the native storage root from Util and goes depth first, one directory at a time on the
 * worker's thread. Each file takes one of the four kind indexes, which picks both its minimum size
 * and its list in the shared factory. Nothing is cleared here, so the caller resets the factory
 * before a scan and sums the sizes after it. A cancel stops the walk at the next entry it checks.
 */
package com.lenovo.keytransfer;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.common.util.FBProgressWorker;
import com.lenovo.common.util.FileBrowserIcon;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.Util;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Walks internal storage and files each picture, music, video and other file of at least
 * KeyTransferUtil.sKeyTransferFileSize of its kind into FileKeyTransferDataFactory. Hidden entries
 * and the apps' own "Android" folder are left out. The end is sent as "update_over".
 */
public class FileKeyTransferScan extends FBProgressWorker {
    /**
     * Set by onCancel and read by the loop between entries; the atomic flag makes the change seen
     * on whichever thread runs the walk.
     */
    private AtomicBoolean mCancelAtomic = new AtomicBoolean(false);
    private FileKeyTransferDataFactory mFileKeyTransferDataFactory = FileKeyTransferDataFactory.getInstance();
    private Context mContext;

    private boolean isCancel() {
        return mCancelAtomic.get();
    }

    @Override
    public void onCancel() {
        mCancelAtomic.set(true);
    }

    @Override
    public void onBackgroud() {
        // The scan sends nothing but its end, so there is nothing to hold back in the background.
    }

    @Override
    public void onFinish() {
        super.sendOverState();
    }

    @Override
    public void work(Context context) {
        // Kept so the recursion can look up mime types and icons without passing the context down.
        mContext = context;
        String nativePath = Util.getNativeSdCardPath(context);
        if (!TextUtils.isEmpty(nativePath)) {
            doSearchFile(new File(nativePath), true);
        }
    }

    private void doSearchFile(File dir, boolean bIsRoot) {
        File[] files = dir.listFiles();
        // listFiles gives null for a folder it cannot read, and that whole subtree is skipped.
        if (files == null) {
            return;
        }
        // The flag is checked before each entry, so after a cancel each level of the recursion
        // stops at its next check and returns.
        for (int i = 0; i < files.length && !isCancel(); i++) {
            File file = files[i];
            String name = file.getName();
            // "Android" is skipped only at the root, so a folder with that name deeper down is
            // still walked.
            if (name.startsWith(".") || (bIsRoot && name.equals("Android"))) {
                continue;
            }
            if (file.isDirectory()) {
                doSearchFile(file, false);
                continue;
            }
            String path = file.getAbsolutePath();
            String mimeType = FileStr.getMimeType(mContext, path);
            // Other is the default. The tests run image, then audio, then video, and the first
            // match wins.
            int type = KeyTransferUtil.fbKeyTransferMode.KEYTRANSFER_MODE_OTHER.ordinal();
            if (FileStr.isImageFile(mimeType)) {
                type = KeyTransferUtil.fbKeyTransferMode.KEYTRANSFER_MODE_IMAGE.ordinal();
            } else if (FileStr.isAudioFile(mimeType)) {
                type = KeyTransferUtil.fbKeyTransferMode.KEYTRANSFER_MODE_MUSIC.ordinal();
            } else if (FileStr.isVideoFile(mimeType)) {
                type = KeyTransferUtil.fbKeyTransferMode.KEYTRANSFER_MODE_VIDEO.ordinal();
            }
            // The kind's ordinal indexes the threshold table, so a video shorter than
            // sKeyTransferFileSize[2] bytes is dropped.
            if (file.length() < KeyTransferUtil.sKeyTransferFileSize[type]) {
                continue;
            }
            ListItem item = new ListItem(path, FileBrowserIcon.getInstance(mContext).getDefaultDrawable(path));
            item.setText(name);
            item.setSize(file.length());
            item.setTime(file.lastModified());
            item.setMimeType(mimeType);
            mFileKeyTransferDataFactory.addListItem(type, item);
        }
    }
}
