/*
 * Hosts a sliding panel that switches between a category grid and a file list shown through a view
 * pager. updataFileList picks the view by mode. Category mode shows the grid and refreshes the
 * FileDirListFragment. Any other mode shows the list and passes the mode to the
 * FileDetailListFragment, either directly or through the adapter until that fragment exists. The
 * adapter creates the detail fragment, wires it to the panel's handle buttons and makes it
 * mBaseFragment, which upLevel and the animation callbacks then use. mMode is shared by the panel
 * and the adapter, and it drives titles, handle buttons, item ids and page titles.
 */
package com.lenovo.FileBrowser.common;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.CategoryBrowser.FileDirListFragment;
import com.lenovo.CategoryBrowser.HomeListItem;
import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.activities.FileDetailListFragment;
import com.lenovo.FileBrowser.common.FileGlobal.fTypeMode;
import com.lenovo.FileBrowser.common.FileGlobal.fbOpeMode;
import com.lenovo.ideauictrl.ViewPager;
import com.lenovo.online.app.AppStoreList;
import com.lenovo.online.picture.onlinePicFragment;

/**
 * Registers itself as the listener of both content layouts, which is why it implements
 * LinearLayoutExInterface.
 */
public class PanelViewpage extends Panel implements
		LinearLayoutEx.LinearLayoutExInterface {
	private ViewPager mViewPager;
	private PagerTabStrip mPagerTitleStrip;

	private LinearLayoutEx mCategoryListLayout;
	private FileDetailListFragment mFileDetailListFragment;
	private onlinePicFragment mOnlinePicFragment;
	private FileDirListFragment mFileDirListFragment;
	private AppStoreList mAppStoreList;
	private int mContentIdList;

	private LinearLayoutEx mCategoryLayout;

	/**
	 * Created once, on the first non-category update, and kept for the panel's lifetime.
	 */
	private ViewPagerAdapter mTabsAdapter;
	// app tab
	private ViewPagerAdapter mTabsAdapterApp;

	public PanelViewpage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		Log.v("FileBrowser", "onFinishInflate");

		// Category grid children start clickable; onAnimationEnd allows clicks only while the
		// panel is closed.
		mCategoryLayout = (LinearLayoutEx) findViewById(R.id.layoutContentCategory);
		if (mCategoryLayout != null) {
			mCategoryLayout.setOnLinearLayoutExInterface(this);
			mCategoryLayout.setCanClickChild(true);
		}

		// The list layout starts hidden; updataFileList shows it for any mode other than
		// FB_CATEGORY.
		mCategoryListLayout = (LinearLayoutEx) findViewById(R.id.layoutContentCategoryList);
		if (mCategoryListLayout != null) {
			mCategoryListLayout.setOnLinearLayoutExInterface(this);
			mCategoryListLayout.setVisibility(View.GONE);
		}

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mPagerTitleStrip = (PagerTabStrip) findViewById(R.id.pagertabstrip);
		mPagerTitleStrip.setTabIndicatorColorResource(R.color.sub_tab_indicatorcolor);

		// The directory fragment is looked up by container id, so it must already be attached when
		// inflation finishes; if it is not, category refreshes are skipped.
		mFileDirListFragment = (FileDirListFragment) mActivity
				.getSupportFragmentManager().findFragmentById(
						R.id.panelContentCategoryList);
		if (mFileDirListFragment == null) {
			Log.e("FileBrowser", "CategoryPanel onFinishInflate");
		}

		// Tool buttons stay hidden until refreshHandleButton finds the panel open on a file list.
		mPanelHandleEdit.setVisibility(View.GONE);
		mPanelHandleType.setVisibility(View.GONE);
		mPanelHandleOption.setVisibility(View.GONE);

		mPanelHandleImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// In category mode the handle toggles the panel with animation; elsewhere it hides
				// the keyboard and acts as a back button.
				if (mMode == fTypeMode.FB_CATEGORY) {
					setOpen(!isOpen(), true);
				} else {
					Util.hideInputKeyboard(mContext);
					upLevel();
				}
			}
		});
	}

	/**
	 * Lazily builds a one-page adapter, then passes the mode on. Until the pager has created the
	 * detail fragment, the mode is parked in the adapter, and getItem applies it when it builds
	 * the fragment.
	 */
	private void updataFileDetailListFragment(fTypeMode mode,
			HomeListItem homeListItem) {
		mMode = mode;
		Log.v("FileBrowser", "updataFileDetailListFragment mViewPager = "
				+ mViewPager);
		if (mTabsAdapter == null) {
			mTabsAdapter = new ViewPagerAdapter(
					mActivity.getSupportFragmentManager());
			// With one page, getPageTitle returns null and no online tab exists, so the tab strip
			// is hidden.
			mTabsAdapter.setPageSize(1);
			mViewPager.setAdapter(mTabsAdapter);
			mViewPager.setOnPageChangeListener(mTabsAdapter);
			mPagerTitleStrip.setVisibility(View.GONE);

			Log.v("FileBrowser", "updataFileDetailListFragment ");
		}

		{
			// Tools and safebox modes leave the list untouched.
			if ((mMode != fTypeMode.FB_TOOLS && mMode != fTypeMode.FB_SAFEBOX)) {
				if (mFileDetailListFragment != null) {
					mFileDetailListFragment.updataFileList(mode, homeListItem);
				} else {
					mTabsAdapter.updataFileList(mode, homeListItem);
				}
			}
		}
	}

	/**
	 * Only the listed modes map to a title; for others nId stays 0 and the current handle title is
	 * kept.
	 */
	private void setTitle(fTypeMode type) {
		int nId = 0;
		switch (type) {
		case FB_MUSIC:
			nId = R.string.File_Music;
			break;
		case FB_IMAGE:
			nId = R.string.File_Pictures;
			break;
		case FB_VIDEO:
			nId = R.string.File_Videos;
			break;
		case FB_DOC:
			nId = R.string.File_Doc;
			break;
		case FB_APP:
			nId = R.string.File_App;
			break;
		case FB_COMPRESS:
			nId = R.string.File_Compression;
			break;
		case FB_BOOKMARK:
			nId = R.string.File_collection;
			break;
		case FB_HISTORY:
			nId = R.string.File_History;
			break;
		case FB_RECENTFILE:
			nId = R.string.File_RecentFile;
			break;

		case FB_CATEGORY:
			nId = R.string.File_MultiFileTab;
			break;
		default:
			break;
		}

		if (nId > 0)
			setHandleTitle(nId);
	}

	/**
	 * Edit, type and option buttons appear only when the panel is open, the pager is on page 0 and
	 * the mode is neither category nor history. Example: FB_BOOKMARK, open, on page 0 shows edit
	 * but hides type, and on a pad it also shows option.
	 */
	public void refreshHandleButton(boolean bOpen) {
		super.refreshHandleButton();

		mPanelHandleImage.setVisibility(View.VISIBLE);
		if (mMode == fTypeMode.FB_CATEGORY) {
			mPanelHandleImage.setImageResource(R.drawable.logo);
		} else {
			mPanelHandleImage.setImageResource(R.drawable.menu_back_bg);
		}
		int viewID = 0;
		if (mViewPager != null) {
			viewID = mViewPager.getCurrentItem();
		}

		if (bOpen && viewID == 0 && mMode != fTypeMode.FB_CATEGORY
				&& mMode != fTypeMode.FB_HISTORY) {
			mPanelHandleEdit.setVisibility(View.VISIBLE);

			if (FileGlobal.bIsPad) {
				mPanelHandleOption.setVisibility(View.VISIBLE);
			}

			if (mMode == fTypeMode.FB_BOOKMARK
					|| mMode == fTypeMode.FB_RECENTFILE) {
				mPanelHandleType.setVisibility(View.GONE);
			} else {
				mPanelHandleType.setVisibility(View.VISIBLE);
			}

		} else {
			mPanelHandleEdit.setVisibility(View.GONE);
			mPanelHandleType.setVisibility(View.GONE);
			mPanelHandleOption.setVisibility(View.GONE);
		}
	}

	public void updateCategory() {
		if (mFileDirListFragment != null)
			mFileDirListFragment.updateCategory();
	}

	@Override
	public void enterSelDirMode(boolean bEnter, fbOpeMode type) {
		super.enterSelDirMode(bEnter, type);

		if (mFileDirListFragment != null) {
			mFileDirListFragment.enterSelDirMode(bEnter);
		}
	}

	@Override
	public void enterMultiSelMode(boolean bEnter) {
		// While multi-selection is active the handle loses its touch and click listeners, so it
		// ignores both; leaving the mode reattaches touchListener and clickListener.
		mIsMultiSelMode = bEnter;
		if (mIsMultiSelMode) {
			mHandleIDClick.setOnTouchListener(null);
			mHandleIDClick.setOnClickListener(null);
		} else {
			mHandleIDClick.setOnTouchListener(touchListener);
			mHandleIDClick.setOnClickListener(clickListener);
		}
		refreshHandleButton();
	}

	@Override
	public void onAnimationEnd(boolean bOpen) {
		// Uses mIsOpend, not bOpen, for the buttons and the fragment; bOpen only decides whether
		// grid children can be clicked, which they can only while closed.
		refreshHandleButton(mIsOpend);

		if (mBaseFragment != null)
			mBaseFragment.setPanelOpend(mIsOpend);

		if (mCategoryLayout != null) {
			mCategoryLayout.setCanClickChild(!bOpen);
			mCategoryLayout.setCanDispatchTouch(true);
		}
	}

	@Override
	public void resetAnimation(float offsetScaleX, int nAnimTime) {
		animationDuration = nAnimTime;
		// A zero or negative duration snaps to the closed state at once and runs the end callback
		// synchronously; otherwise the reset animation is posted to the view's message queue.
		if (animationDuration <= 0) {
			mIsOpend = false;
			setScaleX(mScaleX);

			onAnimationEnd(false);
			setTranslationY(mTranslationY);
		} else {
			post(startResetAnimation);
		}
	}

	@Override
	public void updataFileList(fTypeMode mode, HomeListItem homeListItem) {
		// mMode is set first because updateCategory, updataFileDetailListFragment and setTitle all
		// read it.
		mMode = mode;

		if (mMode == fTypeMode.FB_CATEGORY) {
			if (mCategoryLayout != null) {
				mCategoryLayout.setVisibility(View.VISIBLE);
			}
			if (mCategoryListLayout != null)
				mCategoryListLayout.setVisibility(View.GONE);

			mPanelHandleEdit.setVisibility(View.GONE);
			mPanelHandleType.setVisibility(View.GONE);
			mPanelHandleOption.setVisibility(View.GONE);
			updateCategory();
		} else {
			if (mCategoryLayout != null) {
				mCategoryLayout.setVisibility(View.GONE);
			}
			if (mCategoryListLayout != null)
				mCategoryListLayout.setVisibility(View.VISIBLE);
			updataFileDetailListFragment(mode, homeListItem);
		}
		setTitle(mMode);
	}

	@Override
	public boolean upLevel() {
		boolean bResult = false;
		if (mMode != fTypeMode.FB_CATEGORY) {
			if (mBaseFragment != null)
				bResult = mBaseFragment.upLevel();
			if (bResult == false) {
				if (mCategoryLayout != null) {
					mCategoryLayout.setVisibility(View.VISIBLE);
				}
				if (mCategoryListLayout != null)
					mCategoryListLayout.setVisibility(View.GONE);
				mMode = fTypeMode.FB_CATEGORY;

				mPanelHandleEdit.setVisibility(View.GONE);
				mPanelHandleType.setVisibility(View.GONE);
				mPanelHandleOption.setVisibility(View.GONE);
				updateCategory();
				setTitle(mMode);
				bResult = true;
			}
		}
		return bResult;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mCategoryLayout != null) {

		}

		if (mCategoryListLayout != null) {
			boolean bCanDispatchTouch = false;
			// The list layout may forward touches only when the panel is open, no directory is
			// being selected and the state is READY; the flag is recomputed on every intercepted
			// event.
			if (isOpen() && !mIsSelDirMode && mState == State.READY) {
				bCanDispatchTouch = true;
			}
			mCategoryListLayout.setCanDispatchTouch(bCanDispatchTouch);
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.v("FileBrowser", "PanelViewpage onTouchEvent  = ");
		return super.onTouchEvent(event);
	}

	@Override
	public void onTouchEventUp() {
		// Releasing a touch opens the panel unless a directory is being selected.
		if (!mIsSelDirMode) {
			setOpen(true, true);
		}
	}

	/**
	 * Holds per-mode string resource ids for the local and online tabs; 0 means no title.
	 */
	public final class pageTitle {
		public int ordinalNum;
		public int nativeTitle;
		public int onlineTitle;

		public pageTitle(int ordinalNum, int nativeTitle, int onlineTitle) {
			this.ordinalNum = ordinalNum;
			this.nativeTitle = nativeTitle;
			this.onlineTitle = onlineTitle;
		}
	}

	public final class pageID {
		public int nativeID;
		public int onlineID;

		public pageID(int nativeID, int onlineID) {
			this.nativeID = nativeID;
			this.onlineID = onlineID;
		}
	}

	// Indexed by the mode's ordinal minus the ordinal of FB_APP
	public final pageID[] pageIDs = { new pageID(0, 0), new pageID(0, 41),
			new pageID(0, 0), new pageID(0, 0), new pageID(0, 53),
			new pageID(0, 0), new pageID(0, 0), new pageID(0, 0),
			new pageID(0, 0), };

	/**
	 * Uses the same index as pageIDs, and only entries 1 and 4 carry titles. A mode whose ordinal
	 * is not FB_APP's ordinal plus 0 to 8 makes the array lookups throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public final pageTitle[] pageTitles = { new pageTitle(0, 0, 0),
			new pageTitle(0, R.string.File_PicNative, R.string.File_PicOnline),
			new pageTitle(0, 0, 0), new pageTitle(0, 0, 0),
			new pageTitle(0, R.string.File_ApkNative, R.string.File_ApkOnline),
			new pageTitle(0, 0, 0), new pageTitle(0, 0, 0),
			new pageTitle(0, 0, 0), new pageTitle(0, 0, 0) };

	private static final int TAB_INDEX_LOCAL = 0;
	private static final int TAB_INDEX_ONLINE = 1;
	private static final int TAB_TOTLE = 2;

	/**
	 * Serves the detail fragment at position 0 and an online fragment at position 1, and listens
	 * for page changes to configure each page's action bar.
	 */
	public class ViewPagerAdapter extends FragmentPagerAdapter implements
			android.support.v4.view.ViewPager.OnPageChangeListener {

		private int mPageSize = 0;
		/**
		 * Set once a mode has been handed in, so getItem knows that mMode and mHomeListItem are
		 * valid for a freshly built fragment.
		 */
		boolean bIsNeedSetMode = false;

		fTypeMode mode;
		HomeListItem mHomeListItem;

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public long getItemId(int position) {
			int tabindex = (int) (mMode
					.ordinal() - fTypeMode.FB_APP.ordinal());
			int itemID = 0;
			if (position == TAB_INDEX_LOCAL) {
				itemID = pageIDs[tabindex].nativeID;
			} else {
				itemID = pageIDs[tabindex].onlineID;
			}
			Log.v("FileBrowser", "getItemId itemID = " + itemID);
			// ORs the id with the position so the two pages differ; for example, a nativeID of 0
			// at position 0 gives id 0. FragmentPagerAdapter tags fragments by this id, so a
			// changed id makes it build a new fragment instead of reusing one.
			return (long) itemID | position;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass reuses a fragment already held by the FragmentManager without calling
			// getItem, so the wiring to the panel is repeated here to cover restored fragments.
			Fragment createdFragment = (Fragment) super.instantiateItem(
					container, position);

			switch (position) {
			case TAB_INDEX_LOCAL:
				mFileDetailListFragment = (FileDetailListFragment) createdFragment;
				mFileDetailListFragment.setPanelToolButton(mPanelHandleEdit,
						mPanelHandleType, mViewEditSelAll, mPanelHandleOption);
				mFileDetailListFragment.setPanelMainView(PanelViewpage.this);
				mBaseFragment = mFileDetailListFragment;
				break;
			case TAB_INDEX_ONLINE:
				if (mMode == fTypeMode.FB_APP) {

				} else {

				}
				break;
			default:
				break;
			}
			return createdFragment;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			Log.v("FileBrowser", "getItem position = " + position);

			switch (position) {
			case TAB_INDEX_LOCAL:
				// Built at most once per panel; later calls reuse the same instance.
				if (mFileDetailListFragment == null) {
					mFileDetailListFragment = FileDetailListFragment
							.newInstance(null, null);

					if (bIsNeedSetMode)
						mFileDetailListFragment.updataFileList(mMode,
								mHomeListItem);
					mBaseFragment = mFileDetailListFragment;

					mFileDetailListFragment
							.setPanelToolButton(mPanelHandleEdit,
									mPanelHandleType, mViewEditSelAll,
									mPanelHandleOption);
					mFileDetailListFragment.setPanelMainView(PanelViewpage.this);
				}
				fragment = mFileDetailListFragment;
				break;
			case TAB_INDEX_ONLINE:
				// The online fragment is kept in a field so that onPageSelected can reach it.
				if (mMode == fTypeMode.FB_APP) {
					mAppStoreList = AppStoreList.newInstance(null, null);
				} else {
					mOnlinePicFragment = onlinePicFragment.newInstance(null,
							null);
				}
				break;
			default:
				throw new IllegalStateException("No fragment at position "
						+ position);
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return mPageSize;
		}

		public void setPageSize(int pageSize) {
			mPageSize = pageSize;
		}

		public void updataFileList(fTypeMode mode, HomeListItem homeListItem) {
			bIsNeedSetMode = true;
			mMode = mode;
			mHomeListItem = homeListItem;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			CharSequence title = null;
			// A single page has no tab titles, so null is returned.
			if (mPageSize != 1) {
				int tabindex = (int) (mMode.ordinal() - fTypeMode.FB_APP
						.ordinal());
				int titleIndex = 0;
				if (position == TAB_INDEX_LOCAL) {
					titleIndex = pageTitles[tabindex].nativeTitle;
				} else {
					titleIndex = pageTitles[tabindex].onlineTitle;
				}

				if (titleIndex != 0) {
					title = mActivity.getResources().getText(titleIndex);
				}
			}
			return title;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			Log.v("FileBrowser", "onPageSelected enter");
			// Whichever page becomes visible configures the action bar; on the online page, only
			// FB_APP and FB_IMAGE have a fragment to call.
			if (position == TAB_INDEX_LOCAL) {
				mFileDetailListFragment.configActionBar();
			} else {
				if (mMode == fTypeMode.FB_APP) {
					mAppStoreList.configActionBar();
				} else if (mMode == fTypeMode.FB_IMAGE) {
					mOnlinePicFragment.configActionBar();
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	@Override
	public void onGetLayoutSie() {

	}

	@Override
	public void onMeasureEnd() {
		// After the layout is measured, resyncs the handle buttons and the fragment with the
		// stored open state.
		refreshHandleButton(mIsOpend);

		if (mBaseFragment != null)
			mBaseFragment.setPanelOpend(mIsOpend);
	}

	@Override
	public void onTouchEventEx(MotionEvent ev) {
		if (!mIsSelDirMode) {
			// Forwards layout touches to the panel's own touch listener with no view, unless a
			// directory is being selected.
			touchListener.onTouch(null, ev);
		}
	}
}
