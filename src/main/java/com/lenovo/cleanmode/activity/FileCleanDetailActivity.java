/*
 * Full-screen host for FileCleanDetailFragment, which it looks up from its layout. A mount
 * receiver is registered in onCreate and unregistered in onDestroy, and the activity closes when a
 * mount change reports no storage path. A back-key release first calls the fragment's
 * setOnBackResult and then finishes.
 */
package com.lenovo.cleanmode.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.lenovo.FileBrowser.R;
import com.lenovo.common.ui.BaseFragmentActivity;
import com.lenovo.common.util.MountReceiver;
import com.lenovo.common.util.Util;

public class FileCleanDetailActivity extends BaseFragmentActivity implements
		MountReceiver.MountListener {
	private MountReceiver mMountReceiver = null;
	/**
	 * Time of the last accepted back release; 0 means the next release is always accepted.
	 */
	private long firstClick;
	private FileCleanDetailFragment mFileCleanDetailFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.filecleandetail_activity);

		mMountReceiver = Util.registerSdcardStatusReceiver(this, this);

		initViews();
	}

	private void initViews() {
		FragmentManager fragmentMan = getSupportFragmentManager();
		// Looked up by id because the fragment is declared in filecleandetail_activity.
		mFileCleanDetailFragment = (FileCleanDetailFragment) fragmentMan
				.findFragmentById(R.id.filecleandetail_fragment);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// For example, releases at 1000 ms and 1150 ms: the second is within 200 ms, so it resets
		// firstClick to 0 and is consumed without finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			// ignore a second back release within 200 ms
			if (firstClick == 0
					|| (System.currentTimeMillis() - firstClick) >= 200L) {
				Log.v("FileBrowser", "onKeyUp enter");
				firstClick = System.currentTimeMillis();

				// The fragment's hook runs before finish().
				mFileCleanDetailFragment.setOnBackResult();
				finish();
			} else {
				firstClick = 0;
			}
		} else {
			return super.onKeyUp(keyCode, event);
		}

		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Util.unregisterSdcardStatusReceiver(this, mMountReceiver, this);
	}

	@Override
	public void onMountStateChangeReceiver(String nativePath,
			String externelPath, Intent intent) {
		// Finishes only when both paths are null or empty.
		if (TextUtils.isEmpty(nativePath) && TextUtils.isEmpty(externelPath)) {
			this.finish();
		}
	}
}
