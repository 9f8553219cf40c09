package com.lenovo.keytransfer.activity;

import com.lenovo.keytransfer.KeyTransferUtil;

/**
 * Key transfer tab of the music found in internal storage.
 */
public class FilekeytransferMusicFragment extends FilekeytransferBaseFragment {

	public FilekeytransferMusicFragment() {
		mMode = KeyTransferUtil.fbKeyTransferMode.KEYTRANSFER_MODE_MUSIC;
	}
}
