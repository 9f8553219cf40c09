/*
 * The header view is never added as a child. It is measured in onMeasure, put at the top in
 * onLayout, and drawn over the rows in dispatchDraw while mHeaderViewVisible is true.
 * configureHeaderView hands the placing to PinnedHeaderRecyclerView.placeHeader, together with the
 * top visible row and the position. An adapter that does not implement the interface leaves the
 * header hidden.
 */
package com.lenovo.FileBrowser.SortMode.View;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The ListView form of PinnedHeaderRecyclerView: the group header of the first visible row stays
 * pinned at the top. The owner calls configureHeaderView from its scroll listener.
 */
public class PinnedHeaderListView extends ListView {

    /** What the list's adapter implements; see PinnedHeaderRecyclerView.PinnedHeaderAdapter. */
    public interface PinnedHeaderAdapter extends PinnedHeaderRecyclerView.PinnedHeaderAdapter {
    }

    private View mHeaderView;
    /**
     * Set only by configureHeaderView; a new header starts hidden until it has been placed.
     */
    private boolean mHeaderViewVisible;
    private PinnedHeaderRecyclerView.PinnedHeaderAdapter mAdapter;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The header to pin, or null for none. */
    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        mHeaderViewVisible = false;
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter leaves mAdapter null, so configureHeaderView always hides the header.
        mAdapter = adapter instanceof PinnedHeaderRecyclerView.PinnedHeaderAdapter
                ? (PinnedHeaderRecyclerView.PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is measured with the list's own specs, so it can take the list's width.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            // The header is put at the top at its full size; placeHeader may then move it up while
            // it is being pushed.
            mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
            // Placing the header again after every layout keeps it matched to the rows after data
            // changes.
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    public void configureHeaderView(int position) {
        // getChildAt(0) is the top visible row, and its bottom decides the push. For example, with
        // a header 40 high, the PUSHED_UP state and a row bottom of 30, the header goes to y = -10
        // with alpha 255 * 30 / 40 = 191.
        mHeaderViewVisible = mHeaderView != null && mAdapter != null
                && PinnedHeaderRecyclerView.placeHeader(mHeaderView, mAdapter, getChildAt(0), position);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            // The header is drawn after the rows, so it covers the top row.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
