/*
 * An Activity without a title bar that shows the AppStoreList fragment from its layout and closes
 * on back. onCreate sets the window feature, then inflates the layout, then looks up the fragment.
 * onKeyDown tracks the time of the last back press in firstClick.
 */
package com.lenovo.online.app;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.lenovo.FileBrowser.R;

public class OnlineAppActivity extends Activity {
    private ActionBar mActionBar;
    private AppStoreList mAppStoreList;
    private long firstClick = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView; requesting a window feature after content is set throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Log.v("FileBrowser", "OnlineAppSearchActivity onCreate ");

        setContentView(R.layout.onlineapp_activity);

        // Runs after setContentView because the fragment exists only once the layout is inflated.
        initCom();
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
        boolean bResult = false;

        // Repeat count 0 keeps key-repeat events of a held back key out; those, and all other
        // keys, return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            bResult = true;
            // A second back press within 200 ms is swallowed
            if (firstClick != 0 && System.currentTimeMillis() - firstClick < 200) {
                // Example: a press at t=1000 ms finishes the activity, and a press at t=1150 ms
                // lands here. It resets firstClick and is consumed without calling finish, so the
                // next press counts as a first press again.
                firstClick = 0;
            } else {
                Log.v("FileBrowser", "onKeyDown enter");
                firstClick = System.currentTimeMillis();

                if(mAppStoreList != null)
                {
                }

                // bResult is always true on this path, so finish is always called.
                if (bResult) {
                    this.finish();
                }
            }
        }

        return bResult;
    }
    /**
     * findFragmentById returns null if the layout has no fragment with that id, so mAppStoreList
     * may be null.
     */
    private void initCom() {
        mAppStoreList =
                (AppStoreList) getFragmentManager().findFragmentById(R.id.onlineapp_list);
    }

}
