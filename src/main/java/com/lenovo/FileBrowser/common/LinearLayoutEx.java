/*
 * A LinearLayout that can switch from passing touches to its children to capturing the gesture
 * itself and forwarding each event to a registered listener. When both flags are on,
 * dispatchTouchEvent remembers where the finger went down. Once a move drifts more than 10 pixels
 * away, it turns off dispatch, so onInterceptTouchEvent steals the stream and onTouchEvent
 * forwards it. Touches are also intercepted whenever the static ListViewEx.ListViewDispatchTouch
 * flag is false. Layout and draw passes notify the listener after the superclass work.
 */
package com.lenovo.FileBrowser.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lenovo.common.ui.ListViewEx;

public class LinearLayoutEx extends LinearLayout {
	private boolean bIsCanDispatchTouch = true;
	private boolean bIsCanClickChild = false;
	
	private float mDownX;
	private float mMoveX;
	private float mDownY = 0;
	private float mMoveY = 0;
	private LinearLayoutExInterface mLinearLayoutExInterface;

	public LinearLayoutEx(Context context) {
		super(context);
	}
	public LinearLayoutEx(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	public LinearLayoutEx(Context context, AttributeSet attrs,int defStyle)
	{
		super(context,attrs,defStyle);
		
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		Log.v("FileBrowser", "LinearLayoutEx onInterceptTouchEvent ListViewEx.ListViewDispatchTouch = " + ListViewEx.ListViewDispatchTouch);
		// With dispatch off, every event is intercepted, so children see a cancel and this view's
		// onTouchEvent receives the rest of the gesture.
		if (bIsCanDispatchTouch == false) {
			Log.v("FileBrowser", "LinearLayoutEx onInterceptTouchEvent");
			return true;
		}
		else if (ListViewEx.ListViewDispatchTouch){
			return super.onInterceptTouchEvent(ev);
		}
		else {
			// A false ListViewEx flag also steals the events, even while this layout's own
			// dispatch flag is on.
			return true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true keeps the gesture's later events coming here; the listener is only fed
		// while dispatch is off.
		if (bIsCanDispatchTouch == false) {
			if (mLinearLayoutExInterface != null)
				mLinearLayoutExInterface.onTouchEventEx(event);
			return true;
		}
		else {
			return super.onTouchEvent(event);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Once the drag handoff clears bIsCanDispatchTouch, this tracking stops, and nothing in
		// this class turns it back on; a caller must use setCanDispatchTouch(true).
		if (bIsCanDispatchTouch && bIsCanClickChild) {
			final int action = ev.getAction() & MotionEvent.ACTION_MASK;
			// Without a listener there is nobody to take over, so moves never trigger the handoff.
			if (action == MotionEvent.ACTION_MOVE && mLinearLayoutExInterface != null) {
				mMoveX = ev.getX();
				mMoveY = ev.getY();
				
				double distance = spacing (mDownX, mDownY, mMoveX, mMoveY);
				// Example: down at (0,0) and move to (6,8) gives exactly 10, which does not
				// trigger; (6,9) gives about 10.8, which does.
				if (distance > 10) {
					// slid: stop dispatching and hand the gesture to the listener as a new down
					bIsCanDispatchTouch = false;
					ev.setAction(MotionEvent.ACTION_DOWN);
				}

			} else if (action == MotionEvent.ACTION_DOWN) {
					mDownX=ev.getX(); 
					mDownY = ev.getY();
					// Move coordinates are cleared so a new gesture starts measuring from its own
					// down point.
					mMoveX = 0;
					mMoveY = 0;
			}
		}
		
		// The possibly rewritten event goes to the superclass, which now calls
		// onInterceptTouchEvent with dispatch off and routes the event to onTouchEvent.
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Straight-line (Euclidean) distance between the down point and the current point, in pixels.
	 */
	private double spacing(float downx, float downy, float movex, float movey)
	{
		float distanceX = downx - movex;
		float distanceY = downy - movey;
		return Math.sqrt(distanceX * distanceX + distanceY * distanceY);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mLinearLayoutExInterface != null) {
			mLinearLayoutExInterface.onGetLayoutSie();
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
    	// Runs after the children are drawn, on every draw pass, not just once.
    	if (mLinearLayoutExInterface != null) {
    		mLinearLayoutExInterface.onMeasureEnd();
    	}
	}
	
	/**
	 * Only direct children are changed; deeper descendants keep their own enabled state.
	 */
	public void setEnabledEx(boolean enabled) {
		setEnabled(enabled);
		View view = null;
		for (int i = 0; i < getChildCount(); i++) {
			view = getChildAt(i);
			if (view != null)
				view.setEnabled(enabled);
		}
	}
	
	public void setCanDispatchTouch(boolean bIsCan) {
		bIsCanDispatchTouch = bIsCan;
	}
	
	public void setCanClickChild(boolean bIsCan) {
		bIsCanClickChild = bIsCan;
	}
	
    public void setOnLinearLayoutExInterface(LinearLayoutExInterface listener){
    	mLinearLayoutExInterface = listener;
    }
    
    public interface LinearLayoutExInterface{
    	public void onMeasureEnd();
    	public void onTouchEventEx(MotionEvent event);
    	public void onTouchEventUp();
    	public void onGetLayoutSie();
    }

}
