/*
 * FragmentActivity base with the same MountPointManager handling: it gets the manager in onCreate
 * and, if one was obtained, frees its cache for this activity in onDestroy, before the superclass
 * runs.
 */
package com.lenovo.common.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lenovo.common.util.MountPointManager;

public class BaseFragmentActivity extends FragmentActivity {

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
