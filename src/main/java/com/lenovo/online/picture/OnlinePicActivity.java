/*
 * Hosts an untitled screen whose content comes from the onlinepic layout, and passes
 * locale-language changes on to the list fragment found in that layout. Back presses finish the
 * activity, with a short guard that swallows a quick second press.
 */
package com.lenovo.online.picture;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.lenovo.FileBrowser.R;

import java.util.Locale;

public class OnlinePicActivity extends Activity  {
    private Locale mLocale;
    private ActionBar mActionBar;
    private long firstClick = 0;
    private onlinePicFragment mOnlinePicFragment;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.v("FileBrowser", "OnlineAppSearchActivity onCreate ");
        setContentView(R.layout.onlinepic_activity);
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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.v("FileBrowser", "OnlinePicActivity onConfigurationChanged:");
        // mLocale is set in onCreate through initCom; the fragment is told only when the language
        // part changes, so a country-only change is ignored.
        if (!newConfig.locale.getLanguage().equals(mLocale.getLanguage())) {
            mLocale = newConfig.locale;
            if (null != mOnlinePicFragment) {
                mOnlinePicFragment.disposeConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                result = true;
                // A second back press within 200 ms is consumed without finishing
                if (firstClick == 0 || (System.currentTimeMillis() - firstClick) >= 200) {
                    Log.v("FileBrowser", "onKeyDown enter");
                    firstClick = System.currentTimeMillis();
                    if (result)
                        finish();
                } else {
                    firstClick = 0;
                }
            }
        }
        // Non-back keys and auto-repeated back events return false without calling super, so the
        // default Activity key handling never runs for them.
        return result;
    }

    private void initCom() {
        // Must run after setContentView, because the fragment is looked up in the inflated layout;
        // the cast expects that ID to hold an onlinePicFragment.
        mOnlinePicFragment = (onlinePicFragment) getFragmentManager().findFragmentById(R.id.onlinepic_list);
        mLocale = getResources().getConfiguration().locale;
    }
    

}
