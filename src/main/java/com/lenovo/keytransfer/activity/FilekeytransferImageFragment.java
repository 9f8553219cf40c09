package com.lenovo.keytransfer.activity;

import com.lenovo.keytransfer.KeyTransferUtil;

/**
 * Key transfer tab of the pictures found in internal storage.
 */
public class FilekeytransferImageFragment extends FilekeytransferBaseFragment {

	public FilekeytransferImageFragment() {
		mMode = KeyTransferUtil.fbKeyTransferMode.KEYTRANSFER_MODE_IMAGE;
	}
}
