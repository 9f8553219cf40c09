/*
 * Hosts the image-viewer fragment in a full-screen, untitled window. It records the screen size
 * into ImageUtil, adding the navigation bar height on KITKAT and later when a bar is shown, and
 * records the locale that GalleryEx uses for swipe direction. Configuration changes refresh these
 * values and are forwarded to the fragment, but only when the orientation or the language actually
 * changed. New intents are passed on to the fragment as well.
 */
package com.lenovo.imageview;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.lenovo.FileBrowser.R;
import com.lenovo.common.ui.BaseFragmentActivity;
import com.lenovo.common.util.Util;

import java.util.Locale;

public class ImageViewActivity extends BaseFragmentActivity {
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private ImageViewFragment mImageViewFragment;
    /**
     * Static so that GalleryEx can read it without a reference to the activity; it is set in
     * onCreate before any touch can occur.
     */
    public static Locale mLocale;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// remove title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.imageview_activity);

        mOrientation = getResources().getConfiguration().orientation;
        mLocale = getResources().getConfiguration().locale;
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The fragment is null if the layout has no fragment with id imageview_fragment.
        if (mImageViewFragment != null) {
            mImageViewFragment.disposeNewIntent(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.v("FileBrowser", "ImageViewActivity onConfigurationChanged:");
        // onConfigurationChanged also receives language changes, so
        // distinguish screen rotation from language change.
        if (mOrientation != newConfig.orientation) {
            // The orientation branch takes precedence: when orientation changes, the language
            // check in the else branch is not reached.
            mOrientation = newConfig.orientation;

            // recalculate the width and height of screen
            ImageUtil.screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
            ImageUtil.screenHeight = getWindow().getWindowManager().getDefaultDisplay()
                    .getHeight();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                    Util.isShowNavigationBar(this)) {
                // add the navigation bar height
                ImageUtil.screenHeight += getResources().getDimensionPixelSize(17104914);
            }

            if (mImageViewFragment != null) {
                mImageViewFragment.disposeConfigurationChanged(newConfig);
            }
        } else if (!newConfig.locale.getLanguage().equals(mLocale.getLanguage())) {
            mLocale = newConfig.locale;
            if (mImageViewFragment != null) {
                mImageViewFragment.disposeConfigurationChanged(newConfig);
            }
        }
    }

    private void initViews() {
        // get and store the width and height of screen
        ImageUtil.screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        ImageUtil.screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                Util.isShowNavigationBar(this)) {
            // add the navigation bar height
            ImageUtil.screenHeight += getResources().getDimensionPixelSize(17104914);
        }

        // The large-image limit becomes the longer screen side. Example: 1080x2340 gives 2340.
        if (ImageUtil.screenWidth > ImageUtil.screenHeight) {
            ImageUtil.sLargeImageMaxWidth = ImageUtil.screenWidth;
        } else {
            ImageUtil.sLargeImageMaxWidth = ImageUtil.screenHeight;
        }
        // Looked up after setContentView has inflated the layout that declares the fragment.
        mImageViewFragment = (ImageViewFragment) getSupportFragmentManager()
                .findFragmentById(R.id.imageview_fragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
