/*
 * Fills a grid with pages of pictures fetched through CategoryPicListAction, asking for the next
 * page when AutoLoadListener reports the grid's end. Paging state lives in fields from
 * OnlineBaseFragment: mOnlineAppListRequsted blocks a second request while one is out, mStartIndex
 * advances by each page's size, and bIsOver stops requests once an empty page arrives. A tap
 * publishes the current list through onlinePicUtils.mPicPreviewList and opens
 * OnlinePicPreviewActivity at the tapped position.
 */
package com.lenovo.online.picture;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lenovo.FileBrowser.R;
import com.lenovo.categorybrowser.HomeListItem;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.online.app.AutoLoadListener;
import com.lenovo.online.app.OnlineBaseFragment;
import com.lenovo.online.app.OnlineUtils;

import java.util.ArrayList;

/**
 * Grid of the server's hot pictures, loaded a page at a time as the grid is scrolled to its end.
 * A tap opens the preview on that picture, paging through the pictures loaded so far.
 */
public class onlinePicFragment extends OnlineBaseFragment {

    private OnlinePicAdapter mOnlinePicAdapter = null;
    private ArrayList<AmsPic> mPicList = new ArrayList<AmsPic>();

    /**
     * Ties paging and drawing to scrolling: execute asks for the next page, onScrollStateChanged
     * tells the adapter when the user flings.
     */
    AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack() {
        @Override
        public void execute(int pos) {
            // The spinner is shown only when a request was really sent, not when one is pending or
            // the list is complete.
            if (!bIsOver && requstList()) {
                mAppUpdateWaiting.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onScrollStateChanged(int scrollState) {
            if (mOnlinePicAdapter != null) {
                // Only SCROLL_STATE_FLING sets the flag; touch scrolling leaves it false.
                mOnlinePicAdapter.setIsScrolling(scrollState == OnScrollListener.SCROLL_STATE_FLING);
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    // Redraws once scrolling stops, so the adapter draws again with the flag
                    // cleared.
                    mOnlinePicAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    public static onlinePicFragment newInstance(FileGlobal.fTypeMode dType, HomeListItem p) {
        return new onlinePicFragment();
    }

    public void configActionBar() {
    }

    /** Reloads the texts for the new language. */
    public void disposeConfigurationChanged(Configuration newConfig) {
        mTitleTextView.setText(R.string.File_PicOnline);
        mErrorMsg.setText(R.string.network_connct_fail);
        mErrorSummary.setText(R.string.network_connct_introduction);
        mLoadingText.setText(R.string.settings_safetylegal_activity_loading);
    }

    @Override
    protected void setMainContentView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.onlinepic_fragment, container, false);
    }

    @Override
    protected void initMainCom() {
        mTitleTextView.setText(R.string.File_PicOnline);
        mGridView = (GridView) mListContainer;
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Passed by reference; each new page builds a new list, so an open preview keeps
                // the list it was given.
                onlinePicUtils.mPicPreviewList = mPicList;
                Intent intent = new Intent(mActivity, OnlinePicPreviewActivity.class);
                // The grid position is also the index into mPicPreviewList, since the adapter
                // shows mPicList in the same order.
                intent.putExtra(OnlineUtils.ATTR_PIC_SEL, position);
                mActivity.startActivity(intent);
            }
        });
        mGridView.setOnScrollListener(new AutoLoadListener(callBack));
    }

    @Override
    protected boolean requstList() {
        // A request already out is not repeated; false tells the callback that nothing was sent.
        if (mOnlineAppListRequsted) {
            return false;
        }
        // Asks for mCountPerTime pictures from mStartIndex, with mOnlineHandler for the reply.
        CategoryPicListAction.getInstance(mActivity, mOnlineHandler, null, mStartIndex, mCountPerTime).doAction();
        mOnlineAppListRequsted = true;
        return true;
    }

    /** Appends a page to a new list, as the action empties the list it sent before. */
    @Override
    protected void requstListSuccess(Object obj) {
        ArrayList<AmsPic> listNew = (ArrayList<AmsPic>) obj;
        if (listNew != null && listNew.size() > 0) {
            // Example: with 30 pictures loaded and a page of 20, the next request starts at 50.
            mStartIndex += listNew.size();
            // A fresh copy also leaves the list held by an open preview unchanged.
            mPicList = new ArrayList<AmsPic>(mPicList);
            mPicList.addAll(listNew);
            // The adapter is made on the first non-empty page, so an empty first answer leaves the
            // grid without one.
            if (mOnlinePicAdapter == null) {
                mOnlinePicAdapter = new OnlinePicAdapter(mActivity);
                mGridView.setAdapter(mOnlinePicAdapter);
            }
            mOnlinePicAdapter.setListItems(mPicList);
            mOnlinePicAdapter.notifyDataSetChanged();
            mOnlinAppMode = onlinAppMode.ONLINEAPPMODE_LIST;
            showViewByMode();
        } else {
            // A null or empty page ends paging for good, as the callback checks bIsOver before
            // requesting.
            bIsOver = true;
        }
    }

    @Override
    protected void destroyRes() {
        // Null check because this can run before any page has arrived.
        if (mOnlinePicAdapter != null) {
            mOnlinePicAdapter.freeRes();
            mOnlinePicAdapter.freeBitMapCache();
            mOnlinePicAdapter = null;
        }
    }
}
