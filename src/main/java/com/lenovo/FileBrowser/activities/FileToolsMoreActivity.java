/*
 * Presents the tools fragment full screen with no title bar, and closes itself when the displayed
 * content may no longer apply. In onCreate it registers two receivers: a storage mount listener
 * through Util, and a receiver for the "update_enter_path" broadcast that carries file-scheme
 * data. onDestroy unregisters both. The activity finishes when that broadcast arrives, when a
 * mount change reports an empty internal or external path, or on a back press that is handled with
 * a short double-press guard.
 */
package com.lenovo.FileBrowser.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.lenovo.FileBrowser.R;
import com.lenovo.common.ui.BaseFragmentActivity;
import com.lenovo.common.util.MountReceiver;
import com.lenovo.common.util.Util;

public class FileToolsMoreActivity extends BaseFragmentActivity implements MountReceiver.MountListener {
    /**
     * Looked up from the layout in initViews; it is not created here.
     */
    private FileToolsMoreFragment mFileToolsMoreFragment;
    /**
     * Time in milliseconds of the last back key-up that finished the activity, or 0 when none is
     * pending; onKeyUp reads it to spot a quick second press.
     */
    private long firstClick;
    private BroadcastReceiver mReceiver;
    private MountReceiver mMountReceiver = null;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.filetoolsmore_activity);

        // Returns the receiver object, and onDestroy needs that same object to unregister it.
        mMountReceiver = Util.registerSdcardStatusReceiver(this, this);
        initViews();

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context mContext, Intent intent) {
                String action = intent.getAction();
                Log.v("FileBrowser", "onBroadcastReceive action = " + action);
                if (action.equals("update_enter_path")) {
                    FileToolsMoreActivity.this.finish();
                }

            }
        };

        IntentFilter enterPath_update = new IntentFilter();
        enterPath_update.addAction("update_enter_path");
        // With a data scheme on the filter, an intent matches only if it carries data with a
        // "file" URI, so a bare "update_enter_path" broadcast with no data is not delivered here.
        enterPath_update.addDataScheme("file");
        registerReceiver(mReceiver, enterPath_update);
    }

    private void initViews() {
        mFileToolsMoreFragment = (FileToolsMoreFragment) getSupportFragmentManager().findFragmentById(
                R.id.filecleandetail_fragment);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean bHandled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // The first press always takes the else branch because firstClick starts at 0. If it
            // is at t=1000 and a second back arrives at t=1150, 150 < 200, so the second press is
            // consumed without calling finish again, and the timer is reset.
            if (firstClick != 0 && (System.currentTimeMillis() - firstClick) < 200) {
                firstClick = 0;
                bHandled = true;
            } else {
                bHandled = true;
                Log.v("FileBrowser", "onKeyUp enter");
                firstClick = System.currentTimeMillis();
                FileToolsMoreActivity.this.finish();
            }
        } else {
            // Keys other than a first-time back press, including repeated back events, go to the
            // default handling.
            bHandled = super.onKeyUp(keyCode, event);
        }

        return bHandled;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        Util.unregisterSdcardStatusReceiver(this, mMountReceiver, this);
    }

    @Override
    public void onMountStateChangeReceiver(String nativePath, String externelPath, Intent intent) {
        // An empty path on either side ends the screen; the same condition makes the fragment
        // refuse to launch keytransfer.
        if (TextUtils.isEmpty(nativePath) || TextUtils.isEmpty(externelPath)) {
            FileToolsMoreActivity.this.finish();
        }
    }
}
