package com.lenovo.FileBrowser.netDisk.ptrListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.FileBrowser.R;

/**
 * Wraps a scrolling view under a "Loading…" header. Pulling down while the view is at its top,
 * and letting go, starts a refresh: the header shows and the listener is called. The header stays
 * until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final TextView mHeader;
	private final T mRefreshableView;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mPullToRefreshEnabled = true;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = new TextView(context);
		mHeader.setText(R.string.File_Loading);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
		mHeader.setVisibility(GONE);
		addView(mHeader, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * True when the wrapped view shows its first row at the top.
	 */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setPullToRefreshEnabled(boolean enabled) {
		mPullToRefreshEnabled = enabled;
	}

	public void setRefreshing() {
		setRefreshingWithoutCallback();
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	public void setRefreshingWithoutCallback() {
		mHeader.setVisibility(VISIBLE);
	}

	public void onRefreshComplete() {
		mHeader.setVisibility(GONE);
	}

	/**
	 * Takes over the touches once a downward pull of more than the header's height starts at the
	 * top of the view.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		}
		return mPullToRefreshEnabled && ev.getAction() == MotionEvent.ACTION_MOVE
				&& ev.getY() - mDownY > mHeader.getMinHeight() && isReadyForPull();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && mPullToRefreshEnabled
				&& ev.getY() - mDownY > mHeader.getMinHeight()) {
			setRefreshing();
		}
		return true;
	}
}
