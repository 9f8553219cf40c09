/*
 * Shows the net-disk transfer list as two action-bar tabs, download and upload. Both tabs host
 * TransmitListFragment and differ only by an integer "type" argument. onCreate builds the tabs and
 * creates the DbHelper singleton if none exists. It then switches to the upload tab when the
 * launching intent asks for it. The home button closes the activity.
 */
package com.lenovo.FileBrowser.netDisk;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;

import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.netDownload.DbHelper;

import lenovo.app.ActionBar;
import lenovo.app.ActionBarActivity;

public class TransmitHistoryActivity extends ActionBarActivity {

    private ActionBar mActionBar;
    private android.app.ActionBar.Tab mTabDownload;
    private android.app.ActionBar.Tab mTabUpload;

    /**
     * Tab setup happens only when an action bar exists; otherwise no tabs are created and the
     * upload deep link is skipped.
     */
    private void initActionBar() {
        mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayShowTitleEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setTitle(getString(R.string.netdisk_transmit_list));
            mActionBar.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_TABS);
            
            
            // Download
            Bundle args = new Bundle();
            // Type 0 marks the download tab; each tab's tag carries the fragment class that
            // addFragmentTab hosts.
            args.putInt("type", 0);
            mTabDownload = mActionBar.newTab(args).setText(R.string.netdisk_transmit_tab_download)
                    .setTag(TransmitListFragment.class);
            // Upload
            args = new Bundle();
            args.putInt("type", 1);
            mTabUpload = mActionBar.newTab(args).setText(R.string.netdisk_transmit_tab_upload)
                    .setTag(TransmitListFragment.class);

            // Order sets the tab positions: download is 0 and starts selected, upload is 1, which
            // the deep-link selection in onCreate relies on.
            mActionBar.addFragmentTab(mTabDownload, true);
            mActionBar.addFragmentTab(mTabUpload, false);
        }
    }

    /**
     * Home finishes this activity instead of navigating to a parent; other items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initActionBar();
        // A new DbHelper is created from this activity only when no instance exists yet; an
        // existing one is reused.
        if(DbHelper.getInstance() == null){
        	DbHelper.init(this);
        }
        
        // The "upload" boolean extra defaults to false; selecting index 1 works only because
        // initActionBar has already added both tabs.
        boolean deeplinkUpload = getIntent().getBooleanExtra("upload", false);
        if (deeplinkUpload && mActionBar != null) {
            mActionBar.setSelectedNavigationItem(1);
        }
    }
    
    @Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
