/*
 * Shows the online picture preview screen with no title bar, hosting an OnlinePicPreviewFragment
 * declared in the layout. It frees the fragment's resources on destroy and passes configuration
 * changes on only when the language changes.
 */
package com.lenovo.online.picture;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.lenovo.FileBrowser.R;

import java.util.Locale;

public class OnlinePicPreviewActivity extends Activity {

    private Locale mLocale;
    private ActionBar mActionBar;
    private OnlinePicPreviewFragment mOnlinePicPreviewFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.onlinepic_preview_activity);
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

    public void onDestroy() {
        // Fragment resources are freed before the activity's own teardown.
        mOnlinePicPreviewFragment.freeRes();
        super.onDestroy();
    }

    private void initCom() {

        mOnlinePicPreviewFragment = (OnlinePicPreviewFragment) getFragmentManager()
                .findFragmentById(R.id.online_preview_list);
        // Remembers the starting locale so onConfigurationChanged can tell whether the language
        // changed.
        mLocale = this.getResources().getConfiguration().locale;
    }

    public void onConfigurationChanged(Configuration config) {

        super.onConfigurationChanged(config);
        Log.v("FileBrowser", "OnlinePicPreviewActivity onConfigurationChanged:");
        String newLanguge = config.locale.getLanguage();
        Locale oldLocale = mLocale;
        String oldLanguge = oldLocale.getLanguage();
        // Only the language is compared, so a switch such as en-US to en-GB is not passed to the
        // fragment.
        if (!newLanguge.equals(oldLanguge)) {
            mLocale = config.locale;
            if (mOnlinePicPreviewFragment != null)
                mOnlinePicPreviewFragment.disposeConfigurationChanged(config);
        }
    }
}
