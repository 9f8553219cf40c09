package com.lenovo.FileBrowser.globalSearch;

import android.app.Activity;
import android.os.Bundle;

/**
 * The global search screen: hosts FileGlobalSearchDetailFragment, which hands its results back
 * to the caller through setResult.
 */
public class FileGlobalSearchActivity extends Activity {

    private FileGlobalSearchDetailFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            mFragment = new FileGlobalSearchDetailFragment();
            getFragmentManager().beginTransaction().replace(android.R.id.content, mFragment).commit();
        } else {
            mFragment = (FileGlobalSearchDetailFragment) getFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    /**
     * Back first leaves the fragment's selection mode, then the screen.
     */
    @Override
    public void onBackPressed() {
        if (mFragment == null || !mFragment.upLevel()) {
            super.onBackPressed();
        }
    }
}
