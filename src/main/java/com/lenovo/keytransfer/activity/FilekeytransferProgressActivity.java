/*
 * Hosts the progress screen for a one-key transfer. onCreate registers a mount-state listener,
 * sets up the shared settings, installs the toolbar as the action bar, then reuses or adds the
 * progress fragment in content_frame. Back-key releases are passed to the fragment, which may show
 * a stop confirmation instead of letting the activity finish. The fragment calls setLastInfo to
 * store the transferred size and time. onDestroy unregisters the listener and frees the settings
 * cache.
 */
package com.lenovo.keytransfer.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toolbar;

import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.MountReceiver;
import com.lenovo.common.util.Util;

public class FilekeytransferProgressActivity extends Activity implements MountReceiver.MountListener {
    
    private FilekeytransferProgressFragment mFilekeytransferProgressFragment;
    private MountReceiver mMountReceiver = null;
    private long firstClick = 0;
    private ActionBar mActionBar;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filekeytransferprogress_activity);
        
        // The returned receiver is kept because onDestroy needs it to unregister.
        mMountReceiver = Util.registerSdcardStatusReceiver(this, this);
        // Paired with FileGlobal.SettingFactory.freeCache in onDestroy.
        FileGlobal.SettingFactory.newInstance(this);
        
        Toolbar toolbar = (Toolbar) findViewById(com.lenovo.FileBrowser.R.id.toolbar);
        if (toolbar != null) {
            setActionBar(toolbar);
        }
        initActionbar();
        
        getFragment();
        
    }

    private void initActionbar() {
        
        mActionBar = getActionBar();
        if (null != mActionBar) {
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_TITLE);
        }
    }

    private void getFragment() {
        FragmentManager fm = getFragmentManager();
        // After a configuration change the framework restores the fragment itself, so it is reused
        // here rather than adding a second copy into content_frame.
        if (fm.findFragmentById(R.id.content_frame) instanceof FilekeytransferProgressFragment) {
            mFilekeytransferProgressFragment =
                    (FilekeytransferProgressFragment) fm.findFragmentById(R.id.content_frame);
            return;
        }
        mFilekeytransferProgressFragment = new FilekeytransferProgressFragment();
        Bundle args = new Bundle();
        mFilekeytransferProgressFragment.setArguments(args);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.content_frame, mFilekeytransferProgressFragment).commit();
    }

     @Override
     public boolean onKeyUp(int keyCode, KeyEvent event) {
         // Only the first event of a press counts; auto-repeat events are ignored.
         if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
              // a second back press within 200 ms is ignored
              if(firstClick == 0 || System.currentTimeMillis() - firstClick >= 200){
                  firstClick = System.currentTimeMillis();
                  // The fragment returns true while the transfer is still running and it has
                  // opened its confirmation dialog; only a false result closes the screen here.
                  if (!mFilekeytransferProgressFragment.setOnBackResult()) {
                 finish();
             }
         } else {
             // A fast second press clears firstClick, so a third press is treated as a fresh one.
             firstClick = 0;
         }
     }
     // Every key-up is reported as handled, so the default back handling never runs.
     return true;
     }
    
    public void setLastInfo(long keyTransferSize){
        // A size of zero or less is not recorded, so the stored size and time keep their previous
        // values.
        if(keyTransferSize>0){
            FileGlobal.mSETTING.setLastKeyTransferSize(keyTransferSize);
            FileGlobal.mSETTING.setLastKeyTransferTime(System.currentTimeMillis());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Util.unregisterSdcardStatusReceiver(this, mMountReceiver, this);
        FileGlobal.SettingFactory.freeCache();
    }
    
    @Override
    public void onMountStateChangeReceiver(String nativePath, String externelPath, Intent intent) {
        // An empty external path is taken to mean the destination storage is gone, so the transfer
        // screen closes.
        if (TextUtils.isEmpty(externelPath)) {
            finish();
        }
    }
}
