/*
 * Full-screen slideshow host that keeps the display on while it is visible. It records the screen
 * size into ImageUtil on creation and again after each rotation, and it looks up its fragment from
 * the layout. Unlike ImageViewActivity, it adds no navigation-bar height and forwards no intents
 * or configuration changes.
 */
package com.lenovo.imageview;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.lenovo.FileBrowser.R;
import com.lenovo.common.ui.BaseFragmentActivity;

import java.util.Locale;

public class ImageViewSliderActivity extends BaseFragmentActivity {
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private ImageViewSliderFragment mImageViewSliderFragment;
    public static Locale mLocale;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// remove title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.imageviewslider_activity);

        mOrientation = getResources().getConfiguration().orientation;
        // Keeps the screen from sleeping during the slideshow, for as long as this window is
        // shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.v("FileBrowser", "ImageViewActivity onConfigurationChanged:");
        // Only a rotation refreshes the size; other configuration changes, such as a language
        // change, are ignored here.
        if (mOrientation != newConfig.orientation) {
            mOrientation = newConfig.orientation;
            // recalculate the width and height of screen
            ImageUtil.screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
            ImageUtil.screenHeight = getWindow().getWindowManager().getDefaultDisplay()
                    .getHeight();
        }
    }

    /**
     * Must run after setContentView, because the fragment lookup depends on the inflated layout.
     */
    private void initViews() {
        // get and store the width and height of screen
        ImageUtil.screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        ImageUtil.screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        mImageViewSliderFragment = (ImageViewSliderFragment) getSupportFragmentManager()
                .findFragmentById(R.id.imageview_fragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
