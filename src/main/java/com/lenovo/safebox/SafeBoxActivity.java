/*
 * Hosts the list fragment under a titled action bar and routes the back key and the up button. The
 * back key first asks the fragment to go up one level, and finishes the activity only when
 * upLevel() returns true. A second back press within 200 ms of the first is dropped. Of the
 * FileBrowserInterface callbacks, only OnBackToHomeList has a body, and it finishes the activity.
 */
package com.lenovo.safebox;

import android.app.ActionBar;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;

import com.lenovo.FileBrowser.R;
import com.lenovo.categorybrowser.HomeListItem;
import com.lenovo.common.ui.BaseFragment;
import com.lenovo.common.util.FileGlobal;

import lenovo.app.ActionBarActivity;

public class SafeBoxActivity extends ActionBarActivity implements BaseFragment.FileBrowserInterface{
	private SafeBoxFragment mSafeBoxFragment;
    private ActionBar mActionBar;
	private long  firstClick=0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Log.v("FileBrowser", "OnlineAppSearchActivity onCreate ");
        setContentView(R.layout.safebox_activity);
        initActionBar();
        initCom();
    }
	
	private void initActionBar() {
        mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.setTitle(R.string.File_SafeBox);// 设置标题
            // Home-as-up makes the action bar icon send android.R.id.home, which
            // onOptionsItemSelected() turns into finish().
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_TITLE);
        }
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			finish();
			return true;
		}
		default:
			return super.onOptionsItemSelected(item);
		}
	}

    @Override
    public void onStart() {
        super.onStart();
    }

	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
    public void onStop() {
        super.onStop();
    }
	
	@Override
    public void onDestroy() {
        super.onDestroy();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;

		// A repeat count of 0 ignores auto-repeat events from a held key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			bRet = true;
			boolean bUpLevel = true;
			//防止这个点击事件被子类和父类都捕获到 而短时间内执行退出两次的问题
			if( firstClick!=0&&(System.currentTimeMillis()-firstClick<200)){
				firstClick=0;
				return true;
			}
			Log.v("FileBrowser", "onKeyDown enter");
			firstClick= System.currentTimeMillis();
			// With no fragment, bUpLevel stays true and back finishes the activity.
			if (mSafeBoxFragment != null) {
				bUpLevel = mSafeBoxFragment.upLevel();
			}

			if (bUpLevel) {
				finish();
			}

		}
		// Keys other than back return false without calling super.
		return bRet;
	}

    private void initCom() {
    	// The cast assumes the fragment at safebox_list is a SafeBoxFragment.
    	mSafeBoxFragment = (SafeBoxFragment) getFragmentManager().findFragmentById(R.id.safebox_list);
	
    }
    
    @Override
    public void onHomeListSelected(FileGlobal.fTypeMode iType,
            HomeListItem item) {
    }

    @Override
    public void OnBackToHomeList(FileGlobal.fTypeMode type, boolean bNeedChangeList) {
    	
    	finish();
    }

    @Override
    public void OnBackToHomeSelDirMode(boolean SelDirMode, boolean MultiMode,
            boolean isLastLevel, FileGlobal.fbOpeMode ope) {

    }

    @Override
    public void OnEnterMultiMode(boolean bMulti) {
    	
    }

    @Override
    public void OnUpdateMultiSelPara(int selFileNum) {
    	
    }

    @Override
    public void OnEnterFileDir(String dir) {
    	
    }

	@Override
	public void OnToggleMenu() {
		
	}
}
