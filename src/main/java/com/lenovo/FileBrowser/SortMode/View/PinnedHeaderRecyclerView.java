package com.lenovo.FileBrowser.SortMode.View;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import lenovo.support.v7.widget.RecyclerView;

/**
 * A list that keeps the group header of its first visible row pinned at the top; the next
 * group's first row pushes it up. The adapter says per position what the header does and fills
 * it in. The owner calls configureHeaderView with the first visible position as the list
 * scrolls.
 */
public class PinnedHeaderRecyclerView extends RecyclerView {

    public interface PinnedHeaderAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        /** One of the PINNED_HEADER_ states for the header over position. */
        int getPinnedHeaderState(int position);

        /** Fills header for position; alpha is 255 unless it is being pushed up. */
        void configurePinnedHeader(View header, int position, int alpha);
    }

    private View mHeaderView;
    private boolean mHeaderViewVisible;
    private PinnedHeaderAdapter mAdapter;

    public PinnedHeaderRecyclerView(Context context) {
        super(context);
    }

    public PinnedHeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The header to pin, or null for none. */
    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        mHeaderViewVisible = false;
        requestLayout();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthSpec, heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
            configureHeaderView(getChildCount() > 0 ? getChildAdapterPosition(getChildAt(0)) : -1);
        }
    }

    public void configureHeaderView(int position) {
        mHeaderViewVisible = mHeaderView != null && mAdapter != null
                && placeHeader(mHeaderView, mAdapter, getChildAt(0), position);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    /** Fills and places header for position (firstChild is the row shown at the top); false when it is hidden. */
    static boolean placeHeader(View header, PinnedHeaderAdapter adapter, View firstChild, int position) {
        int state = adapter.getPinnedHeaderState(position);
        if (state == PinnedHeaderAdapter.PINNED_HEADER_GONE) {
            return false;
        }
        int height = header.getMeasuredHeight();
        int y = 0;
        if (state == PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP && firstChild != null
                && firstChild.getBottom() < height) {
            y = firstChild.getBottom() - height;
        }
        adapter.configurePinnedHeader(header, position, height == 0 ? 255 : 255 * (height + y) / height);
        if (header.getTop() != y) {
            header.layout(0, y, header.getMeasuredWidth(), height + y);
        }
        return true;
    }
}
