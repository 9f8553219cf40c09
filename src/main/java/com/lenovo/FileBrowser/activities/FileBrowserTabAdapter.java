/*
 * Pager adapter that serves fragments from a list supplied by the caller and registers itself on
 * the given ViewPager in its constructor. The page count comes only from setPageSize, not from the
 * list. The size set there must not exceed the list length, or getItem fails.
 */
package com.lenovo.FileBrowser.activities;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TabHost;

import com.lenovo.FileBrowser.R;
import com.lenovo.ideauictrl.ViewPager;

import java.util.ArrayList;

public class FileBrowserTabAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    private final ViewPager mViewPager;

    private ArrayList<Fragment> fragmentList = null;
    private int mPageSize = 0;

    public FileBrowserTabAdapter(FragmentActivity activity,
    		ViewPager pager, ArrayList<Fragment> fragments) {
        super(activity.getSupportFragmentManager());
        mContext = activity;
        mViewPager = pager;
        // The list is held by reference, so fragments added through addTab or by the caller show
        // up in getItem.
        fragmentList = fragments;
        mViewPager.setAdapter(this);
    }

    /**
     * The tab spec is ignored; only the fragment is appended.
     */
    public void addTab(TabHost.TabSpec tabSpec, Fragment fragment) {
        if (fragmentList != null) {
        	fragmentList.add(fragment);
            notifyDataSetChanged();
        }
    }

    public void setPageSize(int pagesize){
    	mPageSize = pagesize;
    }

    /**
     * Gives TabHost tabs an empty zero-size view and leaves page content to the pager.
     */
    static class DummyTabFactory implements TabHost.TabContentFactory {
        private final Context mContext;

        public DummyTabFactory(Context context) {
            mContext = context;
        }

        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    public CharSequence getPageTitle (int position){
    	// A single page has no title. Otherwise page 0 uses File_App and every other page uses
    	// File_About.
    	if (mPageSize ==1) return null;
    	return position == 0 ? mContext.getText(R.string.File_App) : mContext.getText(R.string.File_About);
    }

    public int getCount() {
        return mPageSize;
    }

    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }
}
