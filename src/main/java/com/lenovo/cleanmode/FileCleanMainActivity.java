/*
 * Shows a screen of three swipeable pages under a custom action bar. onCreate removes the window
 * title, inflates the layout and calls initCom, which makes the back icon finish the activity and
 * installs a ViewPagerAdapter as both the pager's adapter and its page-change listener. The
 * adapter creates one fragment per page and keeps it in the activity's fields. Because
 * instantiateItem overwrites those fields with whatever fragment the FragmentManager returns,
 * after re-creation they point to the restored fragments rather than to new ones. Tab titles come
 * from string resources unless the page count is set to 1.
 */
package com.lenovo.CleanMode;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.FileBrowser.R;

public class FileCleanMainActivity extends FragmentActivity {

    /**
     * Positions of the three pages, in the same order as the cases in the adapter's getItem,
     * instantiateItem and getPageTitle.
     */
    private static final int TAB_INDEX_CTRASH = 0;
    private static final int TAB_INDEX_LARGEFILE = 1;
    private static final int TAB_INDEX_APPLICATION = 2;
    private ViewPager mViewPager;
    private PagerTabStrip mPagerTitleStrip;
    private ViewPagerAdapter mTabsAdapter;
    
    /**
     * Set by getItem when a page is first built and again by instantiateItem, so each field ends
     * up holding the fragment actually attached to that page.
     */
    private FileCleanAppFragment mFileCleanAppFragment;
    private FileCleanLargeFileFragment mFileCleanLargeFileFragment;
    private FileCleanCrashFragment mFileCleanCrashFragment;
    
	/**actionbar*/
	private RelativeLayout mActionbarNormal;
	private CheckBox mActionbarCheckBox;
	/** action bar's title */
	private TextView mTitleTextView;
	/** action bar's back icon */
	private ImageView mActionbarBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, because the framework rejects window feature requests
		// once content has been added; the layout supplies its own action bar views instead of the
		// window title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.v("FileBrowser", "FileCleanMainActivity onCreate ");
		setContentView(R.layout.fileclean_main);
		
		initCom();
	}
	
	@Override
	public void onStart() {
    	super.onStart();
    }
	@Override
    public void onPause() {
		super.onPause();
	}
	@Override
    public void onResume() {
		super.onResume();
	}
	@Override
	public void onStop() {
    	super.onStop();
    }
	@Override
	public void onDestroy() {
    	super.onDestroy();
    }
	/**
     * <BR>[功能简述]初始化界面组件
     */
	private void initCom(){
		
		mActionbarNormal = (RelativeLayout) findViewById(R.id.actionbar_normal);
		mTitleTextView = (TextView) findViewById(R.id.title);
		mActionbarBack = (ImageView) findViewById(R.id.actionbarBackImage);
		mActionbarCheckBox = (CheckBox) findViewById(R.id.CheckBox01);
		mTitleTextView.setText(R.string.File_Clean);	
		
		// The back icon only finishes this activity, which returns to whatever screen started it.
		mActionbarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FileCleanMainActivity.this.finish();
			}
		});
		
		
		mViewPager = (ViewPager) findViewById(R.id.pager);
		
		mPagerTitleStrip = (PagerTabStrip) findViewById(R.id.pagertabstrip);
		mPagerTitleStrip.setTabIndicatorColorResource(R.color.sub_tab_indicatorcolor);
    
		// The adapter is also the page-change listener, but its listener callbacks only log.
		mTabsAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mTabsAdapter);
		mViewPager.setOnPageChangeListener(mTabsAdapter);
	
   	
   }
    

	 public class ViewPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener 
	 {

		/**
		 * Value returned by getCount; a value of 1 also blanks the tab titles. getItem has cases
		 * only for positions 0 to 2, so a size above 3 would reach its exception.
		 */
		private int mPageSize=3;
		
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        
   
        
       @Override
       public Object instantiateItem(ViewGroup container, int position) {
       	// The base class returns the fragment already attached under this pager's tag, or calls
       	// getItem when there is none. The casts assume the fixed page order, and a fragment of
       	// another type at a position would throw ClassCastException.
       	Fragment fragment = (Fragment)super.instantiateItem(container, position);
           switch(position) {
           case 0:
        	   mFileCleanCrashFragment = (FileCleanCrashFragment) fragment;
               break;
           case 1:
        	   mFileCleanLargeFileFragment = (FileCleanLargeFileFragment) fragment;
               break;
           case 2:
        	   mFileCleanAppFragment = (FileCleanAppFragment) fragment;
               break;
           }
           return fragment;
       }

       @Override
       public long getItemId(int position) {
           // The base class builds each fragment's tag from this id, so returning the position
           // gives every page a stable identity across re-creation.
           return position;
       }

        @Override
        public Fragment getItem(int position) {
            Log.v("FileBrowser", "getItem position = " + position);
            Fragment currFragment = null;
            
            switch(position) {
            case 0:
           	 	// Reuses the cached instance when one exists, so asking for the same page twice
           	 	// returns the same fragment.
           	 	if(mFileCleanCrashFragment ==null)
           	 		mFileCleanCrashFragment = FileCleanCrashFragment.newInstance(0L);
           	 	currFragment = mFileCleanCrashFragment;
                break;
            case 1:
            	if(mFileCleanLargeFileFragment==null)
            		mFileCleanLargeFileFragment = FileCleanLargeFileFragment.newInstance(0L);
            	currFragment = mFileCleanLargeFileFragment;
                break;
            case 2:
            	if(mFileCleanAppFragment==null)
            		mFileCleanAppFragment = FileCleanAppFragment.newInstance(0L);
            	currFragment = mFileCleanAppFragment;
                break;
            	
            default:
                // Only positions 0, 1 and 2 have pages.
                throw new IllegalStateException("No fragment at position " + position);
            }

            return currFragment;
        }

  

        @Override
        public int getCount() {
            return mPageSize;
        }
       public void setPageSize(int pageSize)
       {
    	   mPageSize = pageSize;
       }


		@Override
		public CharSequence getPageTitle(int position) {
			CharSequence sequece = null;
			// With a single page the title stays null, so the strip shows no text. For example,
			// with the size at 3, position 1 yields the File_CleanLargeFile text, while position 5
			// leaves resId at 0 and also returns null.
			if(mPageSize!=1){
				int resId = 0;
			    if (position == 0) {
			        resId =  R.string.File_CleanCrash;
			    } else if (position == 1) {
			        resId = R.string.File_CleanLargeFile;
			    } else if(position == 2){
			    	resId =  R.string.File_CleanApp;
			    }
			    if(resId != 0)
			    	sequece = getResources().getText(resId);
			}
			return sequece;
			
		}



		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}



		@Override
		public void onPageScrollStateChanged(int status) {
			
		}



		@Override
		public void onPageSelected(int position) {
			// Selecting a page only writes a log line; nothing is reloaded.
			Log.v("FileBrowser", "onPageSelected enter");	
		}
		
    }

}
