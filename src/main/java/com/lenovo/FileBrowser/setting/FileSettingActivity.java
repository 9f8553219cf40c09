/*
 * Hosts the file settings screen. onCreate inflates the layout, then initViews, initToolBar and
 * initActionBar each apply the same File_set title and back behaviour to whichever is present: a
 * custom title view, a Toolbar or the platform action bar. initViews also places a
 * FileSettingFragment in the fileset_fragment container. Every back control, including the Up item
 * handled in onOptionsItemSelected, simply finishes the activity.
 */
package com.lenovo.FileBrowser.setting;

import com.lenovo.FileBrowser.R;
import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import lenovo.app.ActionBarActivity;

public class FileSettingActivity extends ActionBarActivity {
    private ImageView mActionbarBack;
    private Toolbar mToolBar;
    private ActionBar mActionBar;
    private TextView mTitleTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the init methods run, because each of them looks up views
        // with findViewById.
        setContentView(R.layout.fileset_activity);
        initViews();
        initToolBar();
        initActionBar();
    }

    private void initActionBar() {
        mActionBar = getActionBar();
        // Null when the theme provides no action bar; in that case only the layout's own title,
        // toolbar and back views apply.
        if (mActionBar != null) {
            mActionBar.setTitle(R.string.File_set);
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        // Respond to the action bar's Up/Home button
        case android.R.id.home:
            finish();
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
    }

    private void initToolBar() {
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is configured but never installed as the action bar, so its navigation click
        // is handled here rather than through onOptionsItemSelected.
        if (mToolBar != null) {
            mToolBar.setNavigationIcon(R.drawable.ic_back);
            mToolBar.setTitle(R.string.File_set);
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    private void initViews()
    {
        mTitleTextView = (TextView) findViewById(R.id.title);
        // Each view lookup is null-checked, so the layout may omit the title, the back image or
        // the toolbar.
        if(mTitleTextView != null)
        {
            mTitleTextView.setText(R.string.File_set);
        }

        mActionbarBack = (ImageView) findViewById(R.id.actionbarBackImage);
        if (mActionbarBack != null) {
            mActionbarBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        FileSettingFragment file_prefer_settings = new FileSettingFragment();
        // Using replace rather than add leaves one settings fragment in the container, including
        // when the activity is recreated and a previous fragment was restored.
        ft.replace(R.id.fileset_fragment, file_prefer_settings);
        ft.commit();
    }
}
