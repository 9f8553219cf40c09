/*
 * A LinearLayout that accepts at most two children and re-measures them when together they do not
 * fit. Horizontally, the right child keeps its natural width up to the full space and the left
 * child gets exactly the remainder. Vertically, the bottom child is capped at half the space and
 * the top child gets the remainder.
 */
package com.lenovo.FileBrowser.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class TwinsLinearLayout extends LinearLayout {

	public TwinsLinearLayout(Context context) {
		super(context);

	}

	public TwinsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public TwinsLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	/**
	 * A third child throws IllegalArgumentException. The other addView overloads route through
	 * this one.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (this.getChildCount() >= 2) {
			throw new IllegalArgumentException("only two childs allowed!");
		}
		super.addView(child, index, params);
	}
	
	/**
	 * addViewInLayout does not pass through addView, so it carries the same limit.
	 */
	@Override
	protected boolean addViewInLayout(View child, int index,ViewGroup.LayoutParams params, boolean preventRequestLayout) {
		if (this.getChildCount() >= 2) {
			throw new IllegalArgumentException("only two childs allowed!");
		}
		return super.addViewInLayout(child, index, params, preventRequestLayout);
	}
    
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default measure runs first. Children are re-measured only when their sizes together
		// reach (horizontal) or exceed (vertical) the available space.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (this.getOrientation() == LinearLayout.HORIZONTAL
				&& this.getChildCount() == 2) {
			int totalWidth = this.getMeasuredWidth() - this.getPaddingLeft()
					- this.getPaddingRight();

			View leftChild = this.getChildAt(0);
            View rightChild = this.getChildAt(1);

            // Example: inner width 300, left 250, right 100. The right child is re-measured
            // AT_MOST 300 and stays 100, and the left child is re-measured EXACTLY 200. Height is
            // then taken from the taller child plus padding, and width is kept.
            if(leftChild.getMeasuredWidth() + rightChild.getMeasuredWidth() >= totalWidth){
               int rightChildWidthMeasureSpec = MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.AT_MOST);  
               rightChild.measure(rightChildWidthMeasureSpec, heightMeasureSpec);  

               int leftChildWidthMeasureSpec = MeasureSpec.makeMeasureSpec(totalWidth - rightChild.getMeasuredWidth(), MeasureSpec.EXACTLY);  
               leftChild.measure(leftChildWidthMeasureSpec, heightMeasureSpec);

               int totalHeight = this.getPaddingTop() + this.getPaddingBottom() + Math.max(leftChild.getMeasuredHeight(), rightChild.getMeasuredHeight());  
               this.setMeasuredDimension(this.getMeasuredWidth(), totalHeight); 
            }
		}else if(this.getOrientation() == LinearLayout.VERTICAL && this.getChildCount() == 2){
	          int totalHeight = this.getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom();  
	          View topChild = this.getChildAt(0);  
	          View bottomChild = this.getChildAt(1);  
	          if(topChild.getMeasuredHeight() + bottomChild.getMeasuredHeight() > totalHeight){
	        	  // Example: inner height 400, top 300, bottom 250. The bottom child is
	        	  // re-measured AT_MOST 200, and the top child is re-measured EXACTLY 400 minus
	        	  // the bottom's new height. Width is then taken from the wider child plus
	        	  // padding, and height is kept.
	        	  int bottomChildHeightMeasureSpec = MeasureSpec.makeMeasureSpec(totalHeight/2, MeasureSpec.AT_MOST);  
	              bottomChild.measure(widthMeasureSpec, bottomChildHeightMeasureSpec);  
	              int topChildHeightMeasureSpec = MeasureSpec.makeMeasureSpec(totalHeight - bottomChild.getMeasuredHeight(), MeasureSpec.EXACTLY);  
	              topChild.measure(widthMeasureSpec, topChildHeightMeasureSpec);
	              int totalWidth = this.getPaddingLeft() + this.getPaddingRight() + Math.max(topChild.getMeasuredWidth(), bottomChild.getMeasuredWidth());
	              this.setMeasuredDimension(totalWidth, this.getMeasuredHeight());
	          }
		}
	}
}
