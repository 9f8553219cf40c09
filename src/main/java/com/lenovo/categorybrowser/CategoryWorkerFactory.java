package com.lenovo.categorybrowser;

import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the one set of category workers the screens share: slot 0 is the recent files, then one
 * slot per category from FB_IMAGE to FB_DOC, each at its mode's ordinal minus FB_RECENTFILE's.
 * The owner fills and replaces the slots; the static readers look a category up by mode ordinal.
 */
public class CategoryWorkerFactory {

	private static InitCategoryWorker[] sWorkers = null;

	/**
	 * Returns the shared array, making an empty one the first time.
	 */
	public static synchronized InitCategoryWorker[] newInstance() {
		if (sWorkers == null) {
			sWorkers = new InitCategoryWorker[FileGlobal.fTypeMode.FB_DOC.ordinal()
					- FileGlobal.fTypeMode.FB_RECENTFILE.ordinal() + 1];
		}
		return sWorkers;
	}

	/**
	 * Cancels every worker and drops the array, so the next newInstance starts empty.
	 */
	public static synchronized void freeCache() {
		if (sWorkers != null) {
			for (InitCategoryWorker worker : sWorkers) {
				if (worker != null) {
					worker.onCancel();
				}
			}
		}
		sWorkers = null;
	}

	private static synchronized InitCategoryWorker getWorker(int ordinal) {
		int index = ordinal - FileGlobal.fTypeMode.FB_RECENTFILE.ordinal();
		if (sWorkers == null || index < 0 || index >= sWorkers.length) {
			return null;
		}
		return sWorkers[index];
	}

	/**
	 * The category's list; an empty list while it has no worker. Reading it clears its new-file
	 * count, as the worker's own getFileList does.
	 */
	public static List<ListItem> getFileList(int ordinal) {
		InitCategoryWorker worker = getWorker(ordinal);
		return worker != null ? worker.getFileList() : new ArrayList<ListItem>();
	}

	/**
	 * Bytes the category holds on one storage (1 internal, 2 SD card, 3 and 4 the OTG devices).
	 */
	public static long getSize(int ordinal, int storageType) {
		InitCategoryWorker worker = getWorker(ordinal);
		return worker != null ? worker.getSize(storageType) : 0;
	}

	public static int getListNum(int ordinal) {
		InitCategoryWorker worker = getWorker(ordinal);
		return worker != null ? worker.getListNum() : 0;
	}

	public static int getNewFileSize(int ordinal) {
		InitCategoryWorker worker = getWorker(ordinal);
		return worker != null ? worker.getNewFileSize() : 0;
	}
}
