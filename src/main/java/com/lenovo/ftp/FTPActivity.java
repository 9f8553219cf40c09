package com.lenovo.ftp;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts FTPFragment, which starts and stops FTPServerService.
 */
public class FTPActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(android.R.id.content, new FTPFragment()).commit();
		}
	}
}
