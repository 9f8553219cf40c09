/*
 * Shows PictureSliderFragment in a full-screen, title-less window that keeps the screen on.
 */
package com.lenovo.Picture;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen host for PictureSliderFragment; keeps the screen on while the slides advance.
 */
public class PictureSliderActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is added, so it comes ahead of the
		// fragment transaction.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// After a recreation the fragment manager restores the fragment itself, and adding another
		// would stack a second copy.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(android.R.id.content, new PictureSliderFragment()).commit();
		}
	}
}
