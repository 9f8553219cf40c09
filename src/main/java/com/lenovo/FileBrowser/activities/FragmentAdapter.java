/*
 * Batches the pager's page changes into one fragment transaction. instantiateItem and destroyItem
 * open it on first need and queue an attach, add or detach. finishUpdate commits it and runs it at
 * once. setPrimaryItem keeps mCurrentPrimaryItem, the one fragment whose menu and user-visible
 * hint are on, and instantiateItem turns both off for any other page it brings in.
 */
package com.lenovo.FileBrowser.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Tab pages over platform fragments: each page is one of the given fragments, titled by the
 * title at the same index. A page left behind is detached, not removed, so it keeps its state,
 * and only the page shown adds its options menu.
 */
public class FragmentAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    private final List<Fragment> mFragments;
    private final List<String> mTitles;
    /**
     * The transaction open during one pager update; null when nothing is pending, so the first
     * instantiate or destroy of the next update begins a new one.
     */
    private FragmentTransaction mCurTransaction = null;
    private Fragment mCurrentPrimaryItem = null;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        mFragmentManager = fm;
        mFragments = fragments;
        mTitles = titles;
    }

    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        Fragment fragment = getItem(position);
        // A fragment detached earlier by destroyItem is attached again rather than added twice.
        // One never added goes into the container under a tag built from the container id and
        // position, such as "android:switcher:" + id + ":3" for position 3.
        if (fragment.isDetached()) {
            mCurTransaction.attach(fragment);
        } else if (!fragment.isAdded()) {
            mCurTransaction.add(container.getId(), fragment, "android:switcher:" + container.getId() + ":" + position);
        }
        // Turning the menu off here keeps a neighbouring page that is built ahead of time from
        // adding its menu items before setPrimaryItem chooses it.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        mCurTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            // Runs the commit now, so the fragments' views exist when the pager next matches views
            // to pages through isViewFromObject.
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the fragment itself, and its root view is the page's view.
        return ((Fragment) object).getView() == view;
    }
}
