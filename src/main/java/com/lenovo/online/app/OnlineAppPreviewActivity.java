/*
 * Shows the store's app preview screen, with only a custom action bar view (DISPLAY_SHOW_CUSTOM is
 * the only option set).
 */
package com.lenovo.online.app;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts OnlineAppPreviewFragment; the fragment puts its own view into the action bar.
 */
public class OnlineAppPreviewActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // On re-creation the fragment manager restores the fragment, and adding another would
        // stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, OnlineAppPreviewFragment.newInstance(null, null)).commit();
        }
    }
}
