// Stand-in for the maker's pull-to-refresh frame: pulling its list down at the top refreshes, pulling up at the end loads more.
package com.lenovo.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.FileBrowser.R;

public class PullToRefreshView extends LinearLayout {
    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    private final TextView header;
    private final TextView footer;
    private CharSequence lastUpdated = "";
    private boolean headerRefreshing;
    private boolean footerRefreshing;
    private boolean pullLoadEnabled = true;
    private final int pull;
    private float downY;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pull = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
        header = label(context, R.string.fb_refreshing);
        footer = label(context, R.string.fb_loading);
        addView(header, 0);
    }

    private static TextView label(Context context, int text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        label.setPadding(0, 24, 0, 24);
        label.setVisibility(GONE);
        return label;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(footer);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setLastUpdated(CharSequence text) {
        lastUpdated = text;
    }

    /** Shows the header and asks the listener to refresh; it ends with onHeaderRefreshComplete. */
    public void headerRefreshing() {
        headerRefreshing = true;
        header.setText(lastUpdated.length() == 0 ? getContext().getText(R.string.fb_refreshing)
                : getContext().getText(R.string.fb_refreshing) + "\n" + lastUpdated);
        header.setVisibility(VISIBLE);
        if (headerListener != null) {
            headerListener.onHeaderRefresh(this);
        }
    }

    private void footerRefreshing() {
        footerRefreshing = true;
        footer.setVisibility(VISIBLE);
        if (footerListener != null) {
            footerListener.onFooterRefresh(this);
        }
    }

    /** True while a header refresh runs. */
    public boolean isRefreshing() {
        return headerRefreshing;
    }

    public void onHeaderRefreshComplete() {
        headerRefreshing = false;
        header.setVisibility(GONE);
    }

    public void onFooterRefreshComplete() {
        footerRefreshing = false;
        footer.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        return event.getAction() == MotionEvent.ACTION_MOVE && pulled(event.getY() - downY) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            int way = pulled(event.getY() - downY);
            if (way > 0) {
                headerRefreshing();
            } else if (way < 0) {
                footerRefreshing();
            }
        }
        return true;
    }

    /** 1 for a pull down at the list's top, -1 for a pull up at its end (when loading more is on), else 0. */
    private int pulled(float dy) {
        View list = getChildAt(1);
        if (headerRefreshing || footerRefreshing || list == null) {
            return 0;
        }
        return dy > pull && !list.canScrollVertically(-1) ? 1 : dy < -pull && pullLoadEnabled && !list.canScrollVertically(1) ? -1 : 0;
    }
}
