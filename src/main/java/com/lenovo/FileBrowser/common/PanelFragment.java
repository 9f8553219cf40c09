/*
 * A Panel that hosts a list fragment as its content. It registers itself as the listener of the
 * LinearLayoutEx with id panelFragmentLayout, so touches that layout captures reach the Panel's
 * touchListener. On inflation it finds the fragment by mContentId through the activity's fragment
 * manager and gives it the handle buttons and this panel. File list updates and going up a level
 * are delegated to that fragment. The end of an animation shows or hides the handle buttons
 * according to the open state and mode.
 */
package com.lenovo.FileBrowser.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.CategoryBrowser.HomeListItem;
import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.activities.BaseFragment;
import com.lenovo.FileBrowser.activities.FileDetailListFragment;

public class PanelFragment extends Panel implements LinearLayoutEx.LinearLayoutExInterface{
	private LinearLayoutEx mPanelFragmentLayout;
	public PanelFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		Log.v("FileBrowser", "onFinishInflate");
		mPanelFragmentLayout = (LinearLayoutEx)findViewById(R.id.panelFragmentLayout);
		if (mPanelFragmentLayout != null) {
			mPanelFragmentLayout.setOnLinearLayoutExInterface(this);
		}
		// The fragment must already be attached when the panel finishes inflating; otherwise the
		// exception below names the missing id.
		mBaseFragment = (BaseFragment) mActivity.getSupportFragmentManager().findFragmentById(mContentId);
		
		if (mBaseFragment == null) {
			String name = getResources().getResourceEntryName(mContentId);
			throw new RuntimeException("Your Panel must have a child View whose id attribute is 'R.id."
					+ name + "'");
        }
        // The casts require a FileDetailListFragment; any other BaseFragment type throws
        // ClassCastException here.
        mBaseFragment.getView().setClickable(true);
        ((FileDetailListFragment)mBaseFragment).setPanelToolButton(mPanelHandleEdit, mPanelHandleType, mViewEditSelAll, mPanelHandleOption);
        ((FileDetailListFragment)mBaseFragment).setPanelMainView(this);
	}
	
	@Override
	public void resetAnimation(float scale, int duration) {
		animationDuration = duration;
		// A zero or negative duration closes the panel at once: scale and translation go back to
		// their stored values, and onAnimationEnd(false) runs synchronously. A positive duration
		// posts the reset runnable to run later on the UI thread.
		if (duration <= 0) {
			mIsOpend = false;
			setScaleX(mScaleX);
			onAnimationEnd(false);
			setTranslationY(mTranslationY);
		}
    	else{
     			post(startResetAnimation);
		}
	}
	
	@Override
	public void updataFileList(FileGlobal.fTypeMode typeMode, HomeListItem homeListItem) {
		// A hidden panel ignores updates, so mMode keeps its previous value.
		if (this.getVisibility() == View.GONE || this.getVisibility() == View.INVISIBLE)
			return;
		mMode = typeMode;
		if (mBaseFragment != null)
			mBaseFragment.updataFileList(typeMode, homeListItem);
	}

	@Override
	public boolean upLevel() {
		boolean ret = false;
		if (mBaseFragment != null)
			ret = mBaseFragment.upLevel();
		return ret;
	}
	

    @Override
    public void onAnimationEnd(boolean isOpening)
    {
    	// When open outside category mode, the edit and type handles are shown, and the option
    	// handle only on pads; in category mode their visibility is left unchanged. When closed,
    	// all three are hidden.
    	if (mIsOpend) {
	    	if (mMode != FileGlobal.fTypeMode.FB_CATEGORY) {
	    		mPanelHandleEdit.setVisibility(View.VISIBLE);
	    		mPanelHandleType.setVisibility(View.VISIBLE);
	    		if (FileGlobal.bIsPad)
	    			mPanelHandleOption.setVisibility(View.VISIBLE);
	    	}
    	}
    	else{
    		mPanelHandleEdit.setVisibility(View.GONE);
    		mPanelHandleType.setVisibility(View.GONE);
    		mPanelHandleOption.setVisibility(View.GONE);
    	}
    	mBaseFragment.setPanelOpend(mIsOpend);
    }
    
    @Override
	public void onTouchEventUp() {
	}
	
	@Override
	public void onTouchEventEx(MotionEvent event) {
		// Gestures captured by LinearLayoutEx are forwarded to the panel's own touch listener,
		// with null as the view.
		touchListener.onTouch(null, event);
	}
	
	@Override
	public void onMeasureEnd() {
	}
	@Override
	public void onGetLayoutSie() {
	}
}
