package com.lenovo.common.util;

import android.content.Context;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * For the "show folder size" view: in clean mode, sets each directory item's size to the total
 * bytes of the files under it, in place, then reports "update_list_show_dir_list_over".
 */
public class FileShowDirSizeWorker extends FBProgressWorker {
	private List<ListItem> mResultList;
	private boolean bIsCleanMode = false;
	private AtomicBoolean mCancelAtomic = new AtomicBoolean(false);

	public FileShowDirSizeWorker(List<ListItem> resultList) {
		mResultList = resultList;
	}

	public void setIsCleanMode(boolean isCleanMode) {
		bIsCleanMode = isCleanMode;
	}

	@Override
	public void onBackgroud() {
	}

	@Override
	public void onCancel() {
		mCancelAtomic.set(true);
	}

	@Override
	public void onFinish() {
		sendBundle(FileGlobal.UPDATE_LIST_SHOW_DIR_SIZE_OVER, "dir");
	}

	private long getDirSize(String folder) {
		long size = 0;
		List<FileEx.fileInfo> fileList = FileOperation.list2(folder, false);
		if (fileList != null) {
			for (int i = 0; i < fileList.size() && !mCancelAtomic.get(); i++) {
				FileEx.fileInfo info = fileList.get(i);
				size += info.bIsDir ? getDirSize(info.filePath) : info.fileSize;
			}
		}
		return size;
	}

	@Override
	public void work(Context context) {
		if (!bIsCleanMode) {
			return;
		}
		try {
			for (int i = 0; i < mResultList.size() && !mCancelAtomic.get(); i++) {
				ListItem li = mResultList.get(i);
				if (li.getIsDir()) {
					li.setSize(getDirSize(li.getCompleteText()));
				}
			}
		} catch (Exception e) {
			// the list changed under us: stop computing sizes
		}
	}
}
