/*
 * Shows a paged list of online applications and fetches further pages as the user scrolls.
 * requstList starts a CategoryAppListAction fetch at mStartIndex unless a request is already
 * flagged as pending. requstListSuccess appends each returned page to a fresh copy of
 * mOnlineAppList, advances mStartIndex and rebuilds the adapter; an empty page sets bIsOver so
 * scrolling stops asking. Tapping a row opens OnlineAppPreviewActivity for that application.
 * initMainCom must run before any page arrives, because showFileList relies on the mListView it
 * finds.
 */
package com.lenovo.online.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lenovo.categorybrowser.HomeListItem;
import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

public class AppStoreList extends OnlineBaseFragment {

    private ListView mListView = null;

    private OnlineAppAdapter mOnlineAppAdapter = null;
    private List<AmsApplication> mOnlineAppList = null;


    /**
     * AutoLoadListener calls execute to ask for the next page and forwards scroll-state changes;
     * the pos argument is not used here.
     */
    AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack() {
        @Override
        public void execute(int pos) {
            // bIsOver is set by requstListSuccess once a page comes back empty, so no further
            // requests follow.
            if (!bIsOver) {
                // requstList() returns true when a new request was started
                if (requstList()) {
                    // The waiting indicator is shown only when a request was actually started, not
                    // when one was already pending.
                    mAppUpdateWaiting.setVisibility(View.VISIBLE);
                }
            }
        }
        @Override
        public void onScrollStateChanged(int scrollState){
            if(mOnlineAppAdapter != null){
                // Only a fling marks the adapter as scrolling; returning to idle clears the flag
                // and redraws the rows so they are rendered normally again.
                switch(scrollState){
                case OnScrollListener.SCROLL_STATE_IDLE:
                    mOnlineAppAdapter.setIsScrolling(false);
                    mOnlineAppAdapter.notifyDataSetChanged();
                    break;
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    mOnlineAppAdapter.setIsScrolling(false);
                    break;
                case OnScrollListener.SCROLL_STATE_FLING:
                    mOnlineAppAdapter.setIsScrolling(true);
                    break;
                }
            }
        }
    };
    
    

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v,
                int position, long id) {

            // Guards against a tap arriving before the first page exists or at a position past the
            // end of the current list.
            if(mOnlineAppList != null){
                if(mOnlineAppList.size() > position){
                    // turn to online apk browser
                    AmsApplication item = mOnlineAppList.get(position);
                    startOnlineAppPreviewActivity(mActivity, item);
                }
            }
        }
    };

    /**
     * Both arguments are ignored; the fragment is returned with no arguments set.
     */
    public static AppStoreList newInstance(FileGlobal.fTypeMode dType, HomeListItem p) {
        AppStoreList f = new AppStoreList();
        
        return f;
    }
    
    /**
     * Copies five fields of the application into string extras; the category is stored under the
     * key "component".
     */
    public static void startOnlineAppPreviewActivity(Context context,AmsApplication appInfo) {
        Intent intent = new Intent(context, OnlineAppPreviewActivity.class);
        String pkgName = appInfo.getAppPackageName();
        String author = appInfo.getAppAuthor();
        String appName = appInfo.getAppName();
        String version_code = appInfo.getAppVersionCode();
        String category = appInfo.getAppCategory();
        Log.v("FileBrowser","startThemePreviewActivity, pkgName = :"+pkgName+", appName= :"+appName+", author= :"+author+
                ", appName= :"+appName+", version_code= :"+version_code+", category= :"+category);
        intent.putExtra("packagename", pkgName);
        intent.putExtra("label", appName);
        intent.putExtra("author", author);
        intent.putExtra("versioncode", version_code);
        intent.putExtra("component", category);
        context.startActivity(intent);
    }

    /**
     * Builds a new adapter on every page instead of updating the old one, and frees the old
     * adapter's resources first.
     */
    private void showFileList() {
        // Read before setAdapter, which scrolls back to the top; setSelection then restores it, so
        // appending a page keeps the user in place.
        int firstVisPos = mListView.getFirstVisiblePosition();
        if (mOnlineAppAdapter != null) {
            mOnlineAppAdapter.freeRes();
            mOnlineAppAdapter = null;
        }
        mOnlineAppAdapter = new OnlineAppAdapter(mActivity);
        mOnlineAppAdapter.setListItems(mOnlineAppList);
        mListView.setAdapter(mOnlineAppAdapter);
        mListView.setEnabled(true);
        mListView.setSelection(firstVisPos);
        mOnlinAppMode = onlinAppMode.ONLINEAPPMODE_LIST;
        showViewByMode();
    }

    /**
     * Clones each item into a new ArrayList; a null list gives an empty one. An exception stops
     * the loop silently, so if the item at index 1 of three fails, only the clone of item 0 is
     * returned.
     */
    public static List<AmsApplication> cloneNewFileList(List<AmsApplication> list) {
        List<AmsApplication> newList = new ArrayList<AmsApplication>();
        if (list != null) {
            try {
                for (int i = 0; i < list.size(); i++) {
                    AmsApplication item = list.get(i);
                    AmsApplication newItem = (AmsApplication)item.clone();
                    newList.add(newItem);
                }
            } catch (Exception e) {
            }
        }
        return newList;
    }

    public void configActionBar(){}


    @Override
    protected void destroyRes() {

        // Unlike showFileList, this also frees the bitmap cache, so it belongs at teardown.
        if (mOnlineAppAdapter != null) {
            mOnlineAppAdapter.freeRes();
            mOnlineAppAdapter.freeBitMapCache();
            mOnlineAppAdapter = null;
        }
    }

    @Override
    protected void requstListSuccess(Object obj) {
        // Works on a copy, so the list held by the current adapter is not changed in place; on the
        // first page it also turns null into an empty list.
        mOnlineAppList = cloneNewFileList(mOnlineAppList);
        // obj must be an ArrayList of AmsApplication or null; any other type throws here.
        List<AmsApplication> listNew = (ArrayList<AmsApplication>) obj;
        if(listNew != null && listNew.size() > 0) {
            
            // For example, with mStartIndex 0 and a page of 20 items, the next request starts at
            // 20.
            mStartIndex += listNew.size();
            mOnlineAppList.addAll(listNew);
            showFileList();
        } else {
            // A null or empty page is taken as the end of the data.
            bIsOver = true;
        }
    }

    @Override
    protected void setMainContentView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.onlineapp_fragment, container, false);
    }

    @Override
    protected void initMainCom() {
        mTitleTextView.setText(R.string.File_ApkOnline);
        if (mListContainer != null) {
            View emptyView = mListContainer.findViewById(android.R.id.empty);
            mListView = (ListView) mListContainer.findViewById(R.id.list);
            if (emptyView != null) {
                mListView.setEmptyView(emptyView);
            }
            if (mListView != null) {
                mListView.setOnItemClickListener(onItemClickListener);
                mListView.setSaveEnabled(true);
                mListView.setClickable(true);
                mListView.setTextFilterEnabled(true);
                // One listener serves both automatic loading and the adapter's scrolling flag
                // through callBack.
                AutoLoadListener autoLoadListener = new AutoLoadListener(callBack);  
                mListView.setOnScrollListener(autoLoadListener);  
            }
        }

        mActionbarIcon.setVisibility(View.VISIBLE);
        mActionbarIcon.setImageResource(R.drawable.menu_search_bg);
        mActionbarIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, OnlineAppSearchActivity.class);
                // The search activity opens in a new task; if it cannot be resolved, the error is
                // logged and the click does nothing.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try{
                    mActivity.startActivity(intent);
                }catch (ActivityNotFoundException ex) {
                    Log.e("FileBrowser", "onClick, can't start OnlineAppSearchActivity!" + ex);
                }
            }});

        // The analytics event is only sent when the network flag is set.
        if(FileGlobal.bISCANCONNECTNET){
            // analytics: report that the online app list was entered
            AnalyticsTracker.getInstance().trackEvent("OnlineAppListActivity",
                    "Enter", null, 0);
        }
    }

    /**
     * Returns true only if a request was issued. mOnlineAppListRequsted blocks further requests
     * until it is cleared again. The shared action instance is reconfigured here with a null
     * category, the current start index and mCountPerTime.
     */
    @Override
    protected boolean requstList() {
        boolean bIsDownloading = false;
        if (!mOnlineAppListRequsted) {
            CategoryAppListAction categoyAction = CategoryAppListAction.getInstance(
                    mActivity, mOnlineHandler, null, mStartIndex, mCountPerTime);
            categoyAction.doAction();
            mOnlineAppListRequsted = true;
            bIsDownloading = true;
        }
        return bIsDownloading;
    }
}
