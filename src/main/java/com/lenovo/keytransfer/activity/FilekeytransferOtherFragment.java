package com.lenovo.keytransfer.activity;

import com.lenovo.keytransfer.KeyTransferUtil;

/**
 * Key transfer tab of the other files (not pictures, music or videos) found in internal storage.
 */
public class FilekeytransferOtherFragment extends FilekeytransferBaseFragment {

	public FilekeytransferOtherFragment() {
		mMode = KeyTransferUtil.fbKeyTransferMode.KEYTRANSFER_MODE_OTHER;
	}
}
