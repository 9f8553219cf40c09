/*
 * Constants and types for the transfer feature: message keys, scan states, a scan callback
 * interface, and parallel per-category arrays that all use the same index, 0 image, 1 music, 2
 * video and 3 other. The transfer worker sizes its cancel flags from keyTransferFileType and
 * builds folder paths from keyTransferFileTypePath with that index. cloneNewFileList copies a list
 * item by item.
 */
package com.lenovo.keytransfer;

import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.ListItem;

import java.util.ArrayList;
import java.util.List;

public class KeyTransferUtil {

	public static String sUpdateSTARTSCAN = "UpdateStartScan";
	public static String sUpdateScanProgress = "sUpdateScanProgress";
	public static String sUpdateScanDataSize = "sUpdateScanDataSize";
	public static String sUpdateScanEnd = "sUpdateScanEnd";

	/**
	 * 50 MiB, which is 52,428,800 bytes; sLargeFileSizeM turns it back into megabytes, giving 50.
	 */
	public static int sLargeFileSize = 50 * 1024 * 1024;
	public static int sLargeFileSizeM = sLargeFileSize / (1024 * 1024);

	public static final String sCLEANDETAIL_TYPE = "cleandetail_type";
	public static final String sCLEANDETAIL_RETURN_NUM = "cleandetail_return_num";

	public static final String UPDATE_FILETYPE_PROGRESS = "update_filetype_progress";
	public static final String UPDATE_FILETYPE_STATE = "update_filetype_state";

	public enum fbKeyTransferMode {
		KEYTRANSFER_MODE_IMAGE,
		KEYTRANSFER_MODE_MUSIC, KEYTRANSFER_MODE_VIDEO, KEYTRANSFER_MODE_OTHER
	};

	public enum fbKerTransferState {
		KEYTRANSFER_STATE_IDLE, KEYTRANSFER_STATE_SCANING, KEYTRANSFER_STATE_SCAN_END
	};

	/**
	 * Mutable static state shared by everything that reads or sets the scan state.
	 */
	public static fbKerTransferState sKerTransferState = fbKerTransferState.KEYTRANSFER_STATE_IDLE;

	/**
	 * Order must match keyTransferFileTypePath and sKeyTransferFileSize, because all three are
	 * read with the same category index.
	 */
	public static final int keyTransferFileType[] = { R.string.File_Pictures, R.string.File_Music, R.string.File_Videos,
			R.string.File_Others, };

	public static final String keyTransferFileTypePath[] = { "Pictures", "Music", "Videos", "Others", };
	// key transfer file size on every type, 0-image, 1-audio, 2-video, 3-other
	public static int[] sKeyTransferFileSize = { 1 * 1024 * 1024, 1 * 1024 * 1024, 1 * 1024 * 1024, 1 * 1024 * 1024 };

	/**
	 * Callback for scan results, reported per category as an index or as an fbScanFileType.
	 */
	public interface KeyTransferScanListener {
		/**
		 * @param type
		 *            - 0-image type, 1-audio type, 2-video type, 3-other type;
		 */
		public void onsUpdateScanEnd(int type);

		public void onsUpdateScanProgress(int type, String progress);

		/**
		 * @param type
		 *            - image, audio, video or other type;
		 */
		public void onUpdateScanSize(fbScanFileType type, long size, int count);
	}

	/**
	 * Scan categories in the same order as the category arrays.
	 */
	public enum fbScanFileType {

		SCAN_FILE_IMAGE,

		SCAN_FILE_MUSIC,

		SCAN_FILE_VIDEO,

		SCAN_FILE_OTHER
	};
	
	/**
	 * Holds only static members, so it cannot be instantiated.
	 */
	private KeyTransferUtil() {
	}
	
	/**
	 * Returns clones of the items; a null input gives an empty list, and a failing clone ends the
	 * copy, returning the items cloned so far.
	 */
	public static List<ListItem> cloneNewFileList(List<ListItem> mFileList) {
		List<ListItem> newList = new ArrayList<ListItem>();
		if (mFileList != null) {
			try {
				for (int i = 0; i < mFileList.size(); i++) {
					ListItem listItem = mFileList.get(i);
					ListItem newlistitem = (ListItem) listItem.clone();
					newList.add(newlistitem);
				}
			} catch (Exception e) {
			}
		}
		return newList;
	}
	
}
