/*
 * Serves fragments from a caller-owned list to a ViewPager and registers itself as that pager's
 * adapter. The page count comes only from setPageSize, not from the list, so the size must not
 * exceed the number of fragments or getItem will go past the end of the list.
 */
package com.lenovo.FileBrowser;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

public class FileBrowserTabAdapter extends FragmentPagerAdapter{
    private ArrayList<Fragment> fragmentList = null;
    private final Context mContext;
    private final ViewPager mViewPager;
    private int mPageSize = 0;
    

	/**
	 * Produces empty zero-size views so TabHost tabs have content while the pager shows the real
	 * pages.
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


	/**
	 * The TabSpec is ignored. The fragment is appended only when a list exists, and the visible
	 * count still comes from mPageSize.
	 */
	public void addTab(TabHost.TabSpec paramTabSpec, Fragment paramFragment)
	{
        if (fragmentList != null) {
            fragmentList.add(paramFragment);
            notifyDataSetChanged();
	    }
	}


	public FileBrowserTabAdapter(FragmentActivity activity, ViewPager pager, ArrayList<Fragment> list)
	{
            super( activity.getSupportFragmentManager());
            mContext = activity;
            mViewPager = pager;
            fragmentList = list;
            mViewPager.setAdapter(this);
	}

    public void setPageSize(int size)
	{
		mPageSize = size;
	}
	
	/**
	 * When the page size is not 1, position 0 is titled File_App and every other position
	 * File_About. A single page gets no title.
	 */
	public CharSequence getPageTitle(int position) {
		if (mPageSize != 1)
		{
	        return (position == 0) ? mContext.getText(
	            R.string.File_App) : mContext.getText(
	            R.string.File_About);
		    }
		return null;
	  }  

	@Override
	public int getCount()
	{
		return mPageSize;
	}

		
	public Fragment getItem(int paramInt)
	{
		return this.fragmentList.get(paramInt);
	}
		
}
