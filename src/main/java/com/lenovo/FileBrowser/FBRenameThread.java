package com.lenovo.FileBrowser;

import com.lenovo.common.util.MediaStoreHelper;

/**
 * Moves the media store row of a renamed file from its old path to the new one, off the
 * calling thread. Started once the rename on disk has succeeded.
 */
public class FBRenameThread extends Thread {
	private final String mSrcPath;
	private final String mDestPath;
	private final MediaStoreHelper mMediaStoreHelper;

	public FBRenameThread(String srcPath, String destPath, MediaStoreHelper helper) {
		mSrcPath = srcPath;
		mDestPath = destPath;
		mMediaStoreHelper = helper;
	}

	@Override
	public void run() {
		if (mMediaStoreHelper != null) {
			mMediaStoreHelper.updateInMediaStore(mDestPath, mSrcPath);
		}
	}
}
