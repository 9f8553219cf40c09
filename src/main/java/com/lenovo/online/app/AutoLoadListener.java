package com.lenovo.online.app;

import android.widget.AbsListView;

/**
 * Passes scroll states on, and asks for more when the list comes to rest at its last item.
 */
public class AutoLoadListener implements AbsListView.OnScrollListener {

    public interface AutoLoadCallBack {
        void execute(int pos);

        void onScrollStateChanged(int scrollState);
    }

    private AutoLoadCallBack mCallBack;

    public AutoLoadListener(AutoLoadCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            mCallBack.execute(view.getLastVisiblePosition());
        }
        mCallBack.onScrollStateChanged(scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
