package com.lenovo.keytransfer.activity;

import com.lenovo.keytransfer.KeyTransferUtil;

/**
 * Key transfer tab of the videos found in internal storage.
 */
public class FilekeytransferVideoFragment extends FilekeytransferBaseFragment {

	public FilekeytransferVideoFragment() {
		mMode = KeyTransferUtil.fbKeyTransferMode.KEYTRANSFER_MODE_VIDEO;
	}
}
