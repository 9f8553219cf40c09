/*
 * Shows the app search screen full-window, with no title bar.
 */
package com.lenovo.online.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Hosts OnlineAppSearchFragment.
 */
public class OnlineAppSearchActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A restored activity already has its fragment back.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, OnlineAppSearchFragment.newInstance(null, null)).commit();
        }
    }
}
