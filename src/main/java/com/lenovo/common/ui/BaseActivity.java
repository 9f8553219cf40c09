/*
 * Activity base that gets the shared MountPointManager in onCreate and, if it got one, frees that
 * manager's cache for this activity in onDestroy before the superclass teardown.
 */
package com.lenovo.common.ui;

import android.os.Bundle;

import com.lenovo.common.util.MountPointManager;

import lenovo.app.ActionBarActivity;

public class BaseActivity extends ActionBarActivity {

    protected MountPointManager mMountPointManager = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMountPointManager = MountPointManager.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        if (mMountPointManager != null) {
            MountPointManager.freeCache(this);

        }
        super.onDestroy();
    }
}
