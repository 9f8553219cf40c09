/*
 * Runs the bottom operation bar for multi-selected net-disk files. It enables or disables each
 * entry from the checked count. It opens and closes the bar by animating the main layout's height.
 * showDialog posts a message to mHandler, which runs a ValueAnimator from 0 to the measured common
 * height, or from the current height down to 0. A click on an entry records its tag and starts the
 * close. When the collapse ends, onAnimationEnd hides the bar and hands the tag to the listener.
 * The bar's state is always re-derived from its layout height against the heights that
 * onGetLayoutSie captures once.
 */
package com.lenovo.FileBrowser.netDisk;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.common.LinearLayoutEx;
import com.lenovo.common.util.FileGlobal;

/**
 * Registers itself with the main LinearLayoutEx so that layout's callbacks, mainly onGetLayoutSie,
 * reach this manager.
 */
public class NetFileMultiOpeManager implements LinearLayoutEx.LinearLayoutExInterface {
	private Context mContext = null;
	private View mRootView = null;
	/**
	 * Full height of the main layout, measured once in onGetLayoutSie; zero means not measured
	 * yet, which isLayoutOver reports.
	 */
	private int mLinearLayoutMainHeight = 0;
	/**
	 * Not advanced by transitions; getMenuState rewrites it from the current height and visibility
	 * before each decision.
	 */
	private State mState = State.STATE_INVISIBLE;
	private FileGlobal.fTypeMode mTypeMode = FileGlobal.fTypeMode.FB_CARD; 
	private int mCheckCount = 0;
	private LinearLayoutEx mLinearLayoutMain;
	private LinearLayout mLinearLayoutCommon;
	private LinearLayoutEx mMenuDelete;
	private LinearLayoutEx mMenuCopy;
	private LinearLayoutEx mMenuCut;
	private LinearLayoutEx mMenuRename;
	private LinearLayoutEx mMenuAttr;

	/**
	 * Measured height of the common panel; the open animation targets this value, not the full
	 * main height.
	 */
	private int mLinearLayoutCommonHeight;
	
	private TextView[] mTextViewCom;
	private TextView[] mTextViewComLand;
	private ImageView[] mImageViewCom;
	/**
	 * Integer tag of the entry clicked during the current close, or -1 for none; onAnimationEnd
	 * reports it only if it is above 0.
	 */
	private int mSelButtonNum = -1;
	private boolean bIsZipFile = false;
	private String mSelOneFilePath = null;
	private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
	private static final String UPDATE_ANIMATOR_OPEN = "update_animator_open";
	private static final String UPDATE_ANIMATOR_CLOSE = "update_animator_close";
	/**
	 * Set in onAnimationStart and cleared on end or cancel; while true the handler drops open and
	 * close requests.
	 */
	private boolean bIsAnimatoring = false;
	private multiOpeClickListener mOnMultiOpeClickListener = null;
	private ValueAnimator mvalueAnimator;
	/**
	 * Direction of the last animation started, so setConfigurationState can snap to that
	 * direction's final height.
	 */
	private String mAnimatorState;
	private enum State {
		STATE_INVISIBLE,
		STATE_MENUCOMMON,
		STATE_MENUMAIN,
		STATE_ANIMATORING,
	}
	public final class FileTypeListItem {  
        public ImageView imageView;  
        public TextView textView;  
	}
	
	public interface multiOpeClickListener {
		public void OnMultiOpeClick(int buttonM);
	}

	public NetFileMultiOpeManager(){
		
	}
	/**
	 * The third argument is cast straight to multiOpeClickListener, so an object that doesn't
	 * implement it throws ClassCastException. Views and the handler are set up only when rootView
	 * is non-null.
	 */
	public NetFileMultiOpeManager(Context context,View rootView,Object fragmentview) {
		mContext = context;
		mRootView = rootView;
		mOnMultiOpeClickListener = (multiOpeClickListener)fragmentview;
		mOrientation = mContext.getResources().getConfiguration().orientation;
		if (mRootView != null) {
			initView();
		}
		if (mRootView !=null) {
			// A Handler built without a Looper binds to the constructing thread, so the animation
			// work runs on that thread.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Bundle bundl = msg.getData();
					String openString = bundl.getString(UPDATE_ANIMATOR_OPEN);
					String closeString = bundl.getString(UPDATE_ANIMATOR_CLOSE);
					// A message carries either the open key or the close key; requests that arrive
					// mid-animation are ignored rather than queued.
					if ((openString != null || closeString != null) && !bIsAnimatoring) {
						int startH = 0;
						int targetH = 0;
						int animatorDelay = 200;;
						getMenuState();
						if (bundl.getString(UPDATE_ANIMATOR_OPEN ) != null) {
							if (mState != State.STATE_INVISIBLE) {
								return;
							}
							// Height is forced to 0 before the view is made visible, so the bar
							// grows from nothing (0 to the common height over 200 ms) instead of
							// flashing at full size.
							startH = 0;
							targetH = mLinearLayoutCommonHeight;
							LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams)(mLinearLayoutMain.getLayoutParams());
							mlp.height = startH; 
							mLinearLayoutMain.setLayoutParams(mlp);
							mLinearLayoutMain.setVisibility(View.VISIBLE);
							mAnimatorState = UPDATE_ANIMATOR_OPEN;
						} else if (bundl.getString(UPDATE_ANIMATOR_CLOSE) !=null) {
							if (mState == State.STATE_INVISIBLE) {
								return;
							}
							// Closing starts from the real current height and reaches 0 in 100 ms,
							// half the open duration.
							startH = mLinearLayoutMain.getHeight();
							targetH = 0;
							animatorDelay = 100;
							mAnimatorState = UPDATE_ANIMATOR_CLOSE;
						}
						
						// The animator produces floats; each frame truncates the value to int and
						// applies it as the layout-param height, which is what getMenuState reads
						// later.
						mvalueAnimator = ValueAnimator.ofFloat(startH,targetH);
						mvalueAnimator.setInterpolator(new DecelerateInterpolator(2));
						mvalueAnimator.setDuration(animatorDelay);
						mvalueAnimator.addListener(animationListener);
						mvalueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								float animatedValue = ((Float)animation.getAnimatedValue()).floatValue();
								LinearLayout.LayoutParams mlp =(LinearLayout.LayoutParams) (mLinearLayoutMain.getLayoutParams());
								mlp.height = (int)animatedValue;
								mLinearLayoutMain.setLayoutParams(mlp);
								Log.v("FileBrowser", "FBMultiOpeManager animatedValue = "+animatedValue);
							}
						});
						mvalueAnimator.start();
					}
				}
			};
		}
	}
	
	/**
	 * Looks up the bar's views and gives each entry an Integer tag; menuCommonListener reads that
	 * tag and later passes it to the listener. Only the main layout lookup is null-checked.
	 */
	private void initView() {
		mLinearLayoutMain = (LinearLayoutEx)mRootView.findViewById(R.id.multi_optionmenu_main);
		if (mLinearLayoutMain != null) {
			mLinearLayoutMain.setOnLinearLayoutExInterface(this);
		}
		mLinearLayoutCommon = (LinearLayout)mRootView.findViewById(R.id.multi_optionmenu_common);
		
		mMenuDelete = (LinearLayoutEx)mRootView.findViewById(R.id.optionmenu_delete);
		mMenuDelete.setTag(8);
		mMenuDelete.setOnClickListener(menuCommonListener);
		
		mMenuCopy = (LinearLayoutEx)mRootView.findViewById(R.id.optionmenu_copy);
		mMenuCopy.setTag(9);
		mMenuCopy.setOnClickListener(menuCommonListener);
		
		mMenuCut = (LinearLayoutEx)mRootView.findViewById(R.id.optionmenu_cut);
		mMenuCut.setTag(10);
		mMenuCut.setOnClickListener(menuCommonListener);		
		
		mMenuRename = (LinearLayoutEx)mRootView.findViewById(R.id.optionmenu_rename);
		mMenuRename.setTag(14);
		mMenuRename.setOnClickListener(menuCommonListener);
		
		mMenuAttr = (LinearLayoutEx)mRootView.findViewById(R.id.optionmenu_attr);
		mMenuAttr.setTag(15);
		mMenuAttr.setOnClickListener(menuCommonListener);
		
		mTextViewCom = new TextView[] { 
                    (TextView) mRootView.findViewById(R.id.optionmenu_deleteText),  
                    (TextView) mRootView.findViewById(R.id.optionmenu_copyText),  
                    (TextView) mRootView.findViewById(R.id.optionmenu_cutText),
                    (TextView) mRootView.findViewById(R.id.optionmenu_renameText),
                    (TextView) mRootView.findViewById(R.id.optionmenu_attrText)
                };		
		
	}
	
	/**
	 * Compares the layout-param height, not the drawn height, with the two measured heights. For
	 * example, visible at height 0 is INVISIBLE, a height equal to the common height is
	 * MENUCOMMON, and any in-between value is ANIMATORING. The common height is tested first, so
	 * it wins if both heights are equal.
	 */
	private State getMenuState() {
		LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams)(mLinearLayoutMain.getLayoutParams());
		float currentHeight = mlp.height;
		int bVisible = mLinearLayoutMain.getVisibility();
		if (bVisible == View.GONE || bVisible == View.INVISIBLE ||
			(bVisible == View.VISIBLE && currentHeight == 0)) {
			mState = State.STATE_INVISIBLE;
		} else if (currentHeight == mLinearLayoutCommonHeight) {
			mState = State.STATE_MENUCOMMON;
		} else if (currentHeight == mLinearLayoutMainHeight) {
			mState = State.STATE_MENUMAIN;
		} else {
			mState = State.STATE_ANIMATORING;
		}
		Log.v("FileBrowser", "FBMultiOpeManager getMenuState mState = "+mState);
		return mState;
	}

	private void refreshLayoutForConfigeChange() {
		if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			
		}
	} 


	/**
	 * Each new count immediately re-evaluates which entries are enabled.
	 */
	public void setCheckCount(int count) {
		mCheckCount = count;
		updateOpeMenuState();
	}
	public void setIsZipFile(boolean bZip) {
		bIsZipFile = bZip;
		updateOpeMenuState();
	}
	/**
	 * Only stores the path; unlike the other setters, it does not refresh the entries.
	 */
	public void setOneCheckPath(String onePath) {
		mSelOneFilePath = onePath;
	}
	/**
	 * Delete and copy need at least one checked item, cut is always disabled, and rename and
	 * attributes need exactly one. For example, a count of 3 enables delete and copy only, and a
	 * count of 0 or below disables all five.
	 */
	private void updateOpeMenuState() {
		boolean bIsCountZero = mCheckCount > 0 ? false:true;
		mMenuDelete.setEnabledEx(!bIsCountZero);
		mMenuCopy.setEnabledEx(!bIsCountZero);
		mMenuCut.setEnabledEx(false);
		mMenuRename.setEnabledEx(bIsCountZero ? false : (mCheckCount == 1 ? true : false));
		mMenuAttr.setEnabledEx(bIsCountZero ? false : (mCheckCount == 1 ? true : false));
	}
	
	/**
	 * Requests open (true) or close (false) and returns early if the bar is already in the
	 * requested state. The actual animation runs 10 ms later in mHandler. The mode check guards
	 * only the orientation refresh that follows it; the state check and the posting always run.
	 */
	public void showDialog(boolean bisShow) {
		Bundle bundl = new Bundle();
		if (mTypeMode != FileGlobal.fTypeMode.FB_BOOKMARK && mTypeMode != FileGlobal.fTypeMode.FB_HISTORY)
		if (bisShow) {
			mOrientation = mContext.getResources().getConfiguration().orientation;
			refreshLayoutForConfigeChange();
		}
		getMenuState();
		if (bisShow) {
			if (mState != State.STATE_INVISIBLE) {
				return;
			}
			mLinearLayoutMain.setVisibility(View.VISIBLE);
			// Opening clears any earlier selection, so a stale tag cannot be reported when this
			// bar later closes.
			mSelButtonNum = -1;
			// Only the presence of the key matters; the handler tests the value for non-null.
			bundl.putString(UPDATE_ANIMATOR_OPEN, "test");
		} else {
			if (mState == State.STATE_INVISIBLE) {
				return;
			}
			bundl.putString(UPDATE_ANIMATOR_CLOSE, "test");
		}
		Message msg = mHandler.obtainMessage();
		msg.setData(bundl);
		mHandler.sendMessageDelayed(msg, 10);
	}
	
	/**
	 * True once onGetLayoutSie has captured a non-zero main height.
	 */
	public boolean isLayoutOver() {
		return mLinearLayoutMainHeight != 0;
	}
	
	/**
	 * Reacts to a rotation only outside bookmark and history modes and only if the orientation
	 * really changed. It then snaps the bar to a stable height: a fully expanded main layout drops
	 * to the common height, and a running animation is ended and pinned to its open or closed
	 * height.
	 */
	public void setConfigurationState(Configuration newConfig) {
		if (mTypeMode == FileGlobal.fTypeMode.FB_BOOKMARK || mTypeMode == FileGlobal.fTypeMode.FB_HISTORY
				|| mOrientation == newConfig.orientation) {
			return;
		}
		mOrientation = newConfig.orientation;
		getMenuState();
		if (mState == State.STATE_INVISIBLE) {
			return;
		}
		if (mState == State.STATE_MENUCOMMON) {
			refreshLayoutForConfigeChange();
		} else if (mState == State.STATE_MENUMAIN) {
			LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams)(mLinearLayoutMain.getLayoutParams());
			mlp.height = mLinearLayoutCommonHeight;
			mLinearLayoutMain.setLayoutParams(mlp);
			refreshLayoutForConfigeChange();
		} else if (mState == State.STATE_ANIMATORING) {
			Log.v("FileBrowser", "setConfigurationState STATE_ANIMATORING mvalueAnimator = "+mvalueAnimator);
			if (mvalueAnimator != null) {
				// end() first sets the height to the animation's target and then runs
				// onAnimationEnd, which reports a pending operation, resets mSelButtonNum and
				// clears mvalueAnimator before the height is snapped below.
				mvalueAnimator.end();
			}
			Log.v("FileBrowser", "setConfigurationState STATE_ANIMATORING mAnimatorState = "+mAnimatorState);
			if (!TextUtils.isEmpty(mAnimatorState)) {
				if (mAnimatorState.equals(UPDATE_ANIMATOR_OPEN)) {
					LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams)(mLinearLayoutMain.getLayoutParams());
					mlp.height = mLinearLayoutCommonHeight;
					mLinearLayoutMain.setLayoutParams(mlp);
				} else if (mAnimatorState.equals(UPDATE_ANIMATOR_CLOSE)) {
					LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams)(mLinearLayoutMain.getLayoutParams());
					mlp.height = 0;
					mLinearLayoutMain.setLayoutParams(mlp);
				}
				refreshLayoutForConfigeChange();
			}
			
		}
	}
	
	private Handler mHandler;
	/**
	 * Records the clicked view's tag and starts closing; the listener is called later from
	 * onAnimationEnd, not here. Clicks are ignored when no listener is set or the view is not a
	 * LinearLayout.
	 */
	private View.OnClickListener menuCommonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mOnMultiOpeClickListener != null) {
				if (v instanceof LinearLayout) {
					int buttonM = ((Integer)v.getTag()).intValue();
					mSelButtonNum = buttonM;
					showDialog(false);
				}
			}
		}
	};

	/**
	 * Same record-then-close flow as menuCommonListener, but for TextView sources.
	 */
	private View.OnClickListener menuMoreListenerPor = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int buttonM;
			if (mOnMultiOpeClickListener != null) {
				if (v instanceof TextView) {
					TextView button = (TextView) v;
					buttonM = (Integer)button.getTag();
					mSelButtonNum = buttonM;
					showDialog(false);
				}
			}
		}
	};
	
	/**
	 * Same record-then-close flow, for LinearLayoutEx sources.
	 */
	private View.OnClickListener menuMoreListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int buttonM;
			if (mOnMultiOpeClickListener != null) {
				if (v instanceof LinearLayoutEx) {
					LinearLayoutEx button = (LinearLayoutEx) v;
					buttonM = (Integer)button.getTag();
					mSelButtonNum = buttonM;
					showDialog(false);
				}
			}
		}
	};

	
	private Animator.AnimatorListener animationListener = new Animator.AnimatorListener(){
		@Override
		public void onAnimationCancel(Animator arg0) {
			bIsAnimatoring = false;
		}
		@Override
		public void onAnimationEnd(Animator arg0) {
			// The state is recomputed from the final height. Only a collapse to INVISIBLE reports
			// the pending tag and sets the bar GONE. The selection and animator are cleared in
			// every case, so a click applies only to the close that follows it.
			bIsAnimatoring = false;
			getMenuState();
			if (mState == State.STATE_INVISIBLE) {
				if (mSelButtonNum > 0) {
					mOnMultiOpeClickListener.OnMultiOpeClick(mSelButtonNum);
				}
			}
			if (mState == State.STATE_INVISIBLE) {
				mLinearLayoutMain.setVisibility(View.GONE);
			}
			mSelButtonNum = -1;
			mvalueAnimator = null;
		}
		@Override
		public void onAnimationRepeat(Animator arg0) {
		}

		@Override
		public void onAnimationStart(Animator arg0) {
			bIsAnimatoring = true;
			Log.v("FileBrowser", "onAnimationRepeat onAnimationStart");
		}
	};

	@Override
	public void onTouchEventUp() {
			
	}

	@Override
	public void onMeasureEnd() {
	}

	/**
	 * Runs its body once, on the first call that finds no measured height. It records the full and
	 * common heights, then collapses the bar to height 0 and GONE so it starts hidden. If the
	 * measured height is 0, the capture repeats on the next call.
	 */
	@Override
	public void onGetLayoutSie() {
		if (mLinearLayoutMainHeight == 0){
				mLinearLayoutMainHeight = mLinearLayoutMain.getHeight();
				mLinearLayoutCommonHeight = mLinearLayoutCommon.getHeight();
				LinearLayout.LayoutParams mlp =(LinearLayout.LayoutParams) (mLinearLayoutMain.getLayoutParams());
				mlp.height = 0; 
				mLinearLayoutMain.setLayoutParams(mlp);
				mLinearLayoutMain.setVisibility(View.GONE);
		}
	}
	@Override
	public void onTouchEventEx(MotionEvent event) {
	}
	
}
