/*
 * Hosts the full-screen picture viewer. onCreate removes the title bar, sets the fullscreen flag
 * and inflates the layout, then on a fresh start adds a PictureFragment into the content frame.
 * onDestroy frees the shared picture cache.
 */
package com.lenovo.Picture;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.lenovo.FileBrowser.R;

public class PictureActivity extends Activity {
	private PictureFragment mPictureFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_picture);
		// A recreated activity skips this because the framework restores the saved fragment
		// itself, and adding another would stack a second viewer.
		if (savedInstanceState == null) {
			getFragment();
		}
	}
	
	private void getFragment(){
		mPictureFragment = new PictureFragment();
		Bundle args = new Bundle();
		mPictureFragment.setArguments(args);
		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.beginTransaction().add(R.id.content_frame, mPictureFragment).commit();
	}
	
	@Override
	public void onDestroy() {
	       PictureUtil.freeCache();
	    super.onDestroy();
	}
}
