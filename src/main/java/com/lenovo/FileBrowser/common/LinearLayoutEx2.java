package com.lenovo.FileBrowser.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LinearLayoutEx2 extends LinearLayout {
	private boolean bIsCanDispatchTouch = true;
	private LinearLayoutExInterface mLinearLayoutExInterface;
	
	public LinearLayoutEx2(Context context) {
		super(context);
	}
	public LinearLayoutEx2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	public LinearLayoutEx2(Context context, AttributeSet attrs,int defStyle)
	{
		super(context,attrs,defStyle);
		
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (bIsCanDispatchTouch == false) {
			Log.v("FileBrowser", "LinearLayoutEx onInterceptTouchEvent");
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming the event keeps the rest of the gesture arriving here while the listener
		// handles it.
		if (bIsCanDispatchTouch == false) {
			if (mLinearLayoutExInterface != null)
				mLinearLayoutExInterface.onTouchEventEx(event);
			return true;
		}
		return super.onTouchEvent(event);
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
    	// Called after the children are drawn, on every draw pass.
    	if (mLinearLayoutExInterface != null) {
    		mLinearLayoutExInterface.onMeasureEnd();
    	}
	}
	
	public void setCanDispatchTouch(boolean bIsCan) {
		bIsCanDispatchTouch = bIsCan;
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
