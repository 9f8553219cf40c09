/*
 * A vertical LinearLayout that slides between an open position, where translationY is zero, and a
 * closed offset, with a separate shadow image kept in step with it. Touches on the handle go
 * through touchListener and a GestureDetector. onScroll makes the panel follow the finger, and on
 * release or fling startNormalAnimation picks a target position, scale and duration, tells the
 * Panelinterface listener which kind of move began, and hands off to startAnimation. mState goes
 * from READY through ABOUT_TO_ANIMATE, TRACKING or FLYING to ANIMATING and back to READY, and
 * postProcess settles the scale and reports opened or closed. Handle buttons and touch
 * interception are forwarded to the attached BaseFragment, and subclasses supply the abstract list
 * and animation hooks.
 */
package com.lenovo.FileBrowser.common;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.CategoryBrowser.HomeListItem;
import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.activities.BaseFragment;
import com.lenovo.FileBrowser.activities.FileDetailListFragment;

import java.util.ArrayList;
import java.util.Collection;

public abstract class Panel extends LinearLayout {
	/**
	 * Fragment that receives handle button codes, intercepted touches, menu items and list
	 * refreshes. It may be null, and most forwarding methods then do nothing.
	 */
	protected BaseFragment mBaseFragment;
	protected int mPos;
	protected HomeListItem homeListItem;
	/**
	 * Read from styleable index 2 of R.styleable.Panel. The constructor throws if it is 0.
	 */
	protected int mContentId;
	/**
	 * Panel's orientation.
	 */
	protected int mOrientation;

	private Panelinterface mPanelinterface;
	/**
	 * Cached open flag. It is refreshed from isOpen() in setOpen, initChange, postProcess and at
	 * the end of an animation, and refreshHandleButton reads it.
	 */
	protected boolean mIsOpend = false;

	protected TextView mTextViewTitle;

	protected ImageView mPanelHandleImage;
	protected ImageView mPanelHandleEdit;
	protected ImageView mPanelHandleType;
	protected ImageView mPanelHandleOption;
	/**
	 * Sets the duration of the animation curve.
	 */
	protected int mDuration;
	
	protected LinearLayout mLinearLayoutEdit;
	protected ImageView mViewEditCancel;
	protected ImageView mViewEditSelAll;
	protected TextView mViewEditSelNum;
	

	/**
	 * Copied from mIsOpend each time startAnimation runs.
	 */
	protected boolean mStartAnimState = false;
	/**
	 * When true, the next postProcess notifies the listener and calls onAnimationEnd. postProcess
	 * always clears it afterwards.
	 */
	protected boolean mIsNeedCallback = false;
	/**
	 * Raw screen Y of the current ACTION_DOWN. A value of 0 means no tracked gesture, and
	 * touchListener turns a real 0 into 1 so a touch at the very top still counts.
	 */
	protected float mDownY = 0;
	protected float mMoveY = 0;
	/**
	 * Bottom target for a slide-down and the divisor for scaling animation time by distance.
	 */
	protected int mContentHeight; //Panel content height
	/**
	 * Closed-position offset. It is first captured in onFinishInflate and later replaced by
	 * setPanelParameter.
	 */
	protected float mTranslationY = 0;
	
	public void setInterpolator(Interpolator interpolator) {
	}

	/**
	 * Both heights stay 0 until the first onDraw measures them. The shadow is always offset from
	 * the panel's translation by mIconNoShadowH - mIconShadowH.
	 */
	protected int mIconShadowH = 0;	//Panel Handle window Shadow
	protected int mIconNoShadowH = 0;//Panel Handle window no Shadow
	/**
	 * Horizontal scale used while closed. The open state always uses scale 1.
	 */
	protected float mScaleX = 0;

	/**
	 * Velocity of the last fling
	 */
	protected float mVelocity;

	protected PanelOnGestureListener mGestureListener;
	protected GestureDetector mGestureDetector;

	/**
	 * Various states we can be in
	 */
	protected enum State {
		ABOUT_TO_ANIMATE, ANIMATING, READY, TRACKING, FLYING
	};

	/**
	 * Only READY lets setOpen or initChange start a change, and ANIMATING makes touchListener
	 * ignore events.
	 */
	protected State mState;
	protected boolean mIsClicked = false;
	protected boolean mIsSelDirMode = false;
	/**
	 * Set from the fragment on each ACTION_DOWN. While true, onInterceptTouchEvent and
	 * onTouchEvent consume the gesture, and it stays set until the next down event.
	 */
	protected boolean mIsHandleTouch = false;
	protected boolean mIsMultiSelMode = false;
	DisplayMetrics mDisplayMetrics;
	/**
	 * The context is cast to FragmentActivity, so the panel must be inflated in one. The
	 * missing-content exception is held until after recycle() so the TypedArray is released before
	 * throwing. mDuration is the time in ms for a move across the full mContentHeight. Long press
	 * is disabled so a finger held still before dragging still produces onScroll calls.
	 */
	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mActivity = (FragmentActivity) context;
		TypedArray defStyle = context.obtainStyledAttributes(attrs, R.styleable.Panel);
		mDuration = 1200;//Sets the duration of the animation curve.

		mDisplayMetrics = getResources().getDisplayMetrics();
		RuntimeException exception = null;

		mContentId = defStyle.getResourceId(2, 0);
		if (mContentId == 0) {
			exception = new IllegalArgumentException(defStyle.getPositionDescription()+ ": The content attribute is required and " + "must refer to a valid child.");
		}
		defStyle.recycle();
		panelMe = this;
		if (exception != null) {
			throw exception;
		}		
		mOrientation = LinearLayout.VERTICAL;
		this.setOrientation(mOrientation);

		mState = State.READY;
		Log.v("FileBrowser", "Panel find State.READY mState = " + mState);

		mGestureListener = new PanelOnGestureListener();

		mGestureDetector = new GestureDetector(mGestureListener);
		mGestureDetector.setIsLongpressEnabled(false);

		setBaselineAligned(false);
		// LinearLayout skips onDraw without this, and onDraw is where the handle and shadow
		// heights are measured.
		setWillNotDraw(false);
	}

	public void setOnPanelListener(Panelinterface onmPanelinterface) {
		mPanelinterface = onmPanelinterface;
	}
	
	public void setPos(int pos) {
		mPos = pos;
	}
	public int getPos() {
		return mPos;
	}
	public BaseFragment getContent() {
		return mBaseFragment;
	}
	/**
	 * Acts only in READY and only when the requested state differs from the current one, which is
	 * what the XOR tests. For example, a closed panel with open=true gives false ^ true. The
	 * animated path posts startNormalAnimation with mIsClicked set, so the tap branch toggles the
	 * panel. The immediate path jumps to the end pose and forces the callback. The return value is
	 * true only if a change started.
	 */
	public boolean setOpen(boolean open, boolean animate) {
		boolean startOk = false;
		mIsOpend = isOpen();

		if (mState == State.READY && mIsOpend ^ open) {
			if (animate) {
				mState = State.ABOUT_TO_ANIMATE;
				mIsClicked = true;
				post(startNormalAnimation);
				startOk = true;
			} else {
				if (open) {
					setTranslationY(0);
					
					mPanelHandleIconShadow.setTranslationY(mIconNoShadowH - mIconShadowH);
				} else {
					setTranslationY(mTranslationY);
					mPanelHandleIconShadow.setTranslationY(mTranslationY+mIconNoShadowH - mIconShadowH);
				}
				mIsNeedCallback = true;
				postProcess();
				startOk = true;
			}
		}
		return startOk;
	}

	public boolean isOpen() {
		// Only an exact zero counts as open, so a panel held part way by a drag reports closed.
		return this.getTranslationY() == 0;
	}
	
	public void updateMultiSelPara(int selNum) {		
		if (mViewEditSelNum != null) {
			// A count of zero or less shows the fixed prompt. A positive count is formatted into
			// the File_MultiFileSelNum string.
			if (selNum <= 0) {
				mViewEditSelNum.setText(R.string.File_SelectFile);
			} else {
				String sFormat = this.getResources().getString(R.string.File_MultiFileSelNum);
				String sFinalAge = String.format(sFormat, selNum);
				mViewEditSelNum.setText(sFinalAge);
			}
		}
	}
	
	protected View mHandleIDClick;
	protected View mHandleID;
	protected Panel panelMe;

	/**
	 * Every view looked up here must exist in the layout, because each is used without a null
	 * check. The panel's inflated translation and scale become the initial closed pose.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		Log.v("FileBrowser", "onFinishInflate");

		mHandleIDClick = findViewById(R.id.panelHandleIDClick);
		mHandleID = findViewById(R.id.panelHandleID);	
		mHandleIDClick.setOnTouchListener(touchListener);
		mHandleIDClick.setOnClickListener(clickListener);

		mTranslationY = panelMe.getTranslationY();
		mScaleX = panelMe.getScaleX();

		mPanelHandleEdit = (ImageView) findViewById(R.id.panelHandleDelete);
		mPanelHandleType = (ImageView) findViewById(R.id.panelHandleType);
		mPanelHandleOption = (ImageView) findViewById(R.id.panelHandleOption);
		// Each handle button passes its own fixed code to the fragment's onPanelFunSelect.
		mPanelHandleEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBaseFragment != null) {
					mBaseFragment.onPanelFunSelect(101);
				}
			}
		});	
		mPanelHandleType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBaseFragment != null) {
					mBaseFragment.onPanelFunSelect(100);
				}
			}
		});	
		mPanelHandleOption.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBaseFragment != null) {
					mBaseFragment.onPanelFunSelect(104);
				}
			}
		});	
		
		mTextViewTitle = (TextView) findViewById(R.id.panelHandleTitle);
		mPanelHandleImage = (ImageView) findViewById(R.id.panelHandleIcon);
		
		mLinearLayoutEdit = (LinearLayout) findViewById(R.id.panelHandleIDEdit);
		mLinearLayoutEdit.setOnClickListener(new OnClickListener() {
			// Swallows clicks on the edit bar.
			@Override
			public void onClick(View v) {
				
			}
		});	
		
		mViewEditCancel = (ImageView) findViewById(R.id.panelHandleCancel);
		mViewEditSelAll = (ImageView) findViewById(R.id.panelHandleSel);
		mViewEditSelNum = (TextView) findViewById(R.id.panelHandleSelNum);
		
		mViewEditCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaseFragment.onPanelFunSelect(102);
			}
		});
		
		mViewEditSelAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaseFragment.onPanelFunSelect(103);
			}
		});
	}
	
	/**
	 * A zero mIconNoShadowH marks the heights as unmeasured. The first draw after layout reads
	 * real heights and places the shadow at the closed pose. If the handle still measures 0, the
	 * check runs again on the next draw.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (mIconNoShadowH == 0) {
			mIconNoShadowH = mHandleIDClick.getHeight();
			mIconShadowH = mPanelHandleIconShadow.getHeight();
			setShadowImageTranslationY(0);
			
			Log.v("FileBrowser", "panel onDraw mIconNoShadowH = " + mIconNoShadowH );
			Log.v("FileBrowser", "panel onDraw mIconShadowH = " + mIconShadowH);
		}				
	}
		
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Takes the longer screen side whatever the orientation. For example, 1080x1920 gives
		// 1920, so a slide-down always travels at least a full screen.
		mContentHeight = mDisplayMetrics.heightPixels >  mDisplayMetrics.widthPixels ? mDisplayMetrics.heightPixels : mDisplayMetrics.widthPixels;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only the down event asks the fragment. If it claims the touch, the rest of the gesture
		// comes to this panel's onTouchEvent, which consumes it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (mBaseFragment != null) {
				mIsHandleTouch = mBaseFragment.handleTouchEvent(ev);
				if (mIsHandleTouch == true) {
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mIsHandleTouch == true) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Called on each handle ACTION_DOWN. It reserves the panel by leaving READY and caches whether
	 * it started open, which startNormalAnimation and onScroll use to choose directions. It
	 * returns false if a change is already in progress.
	 */
	public boolean initChange() {
		if (mState != State.READY) {
			return false;
		}
		mState = State.ABOUT_TO_ANIMATE;
		mIsOpend = isOpen();
		return true;
	}
	
	/**
	 * Resets the touch state and, if requested, notifies the listener
	 * that the panel has settled open or closed.
	 */
	private void postProcess() {
		Log.v("FileBrowser", "postProcess");
		mDownY = 0; 
		mMoveY = 0;
		mIsOpend = isOpen();
		// Snaps the scale to the exact end value, because an animator may finish slightly short of
		// it.
		if (mIsOpend) {
			this.setScaleX(1);
		} else {
			this.setScaleX(mScaleX);
		}
		if (mPanelinterface != null && mIsNeedCallback) {
			Log.v("FileBrowser", "postProcess mIsOpend = " + mIsOpend + " mMode" + mMode);
			if (mIsOpend) {
				mPanelinterface.onPanelOpened(this);
			} else {
				mPanelinterface.onPanelClosed(this);
			}
			
			onAnimationEnd(mIsOpend);
		}
		
		mIsNeedCallback = false;		
	}
	
	/**
	 * Clamping at 0 keeps a drag from lifting the panel above its open position.
	 */
	private void setPanelTranslationY(float y) {
		if (y < 0) {
			y = 0;
		}
		this.setTranslationY(y);
	}
	protected ImageView mPanelHandleIconShadow;//Panel Shadow image
	/**
	 * Must be called before the first draw or any move, because onDraw, setOpen and every
	 * animation frame use the shadow without a null check.
	 */
	public void setShadowImage(ImageView image) {
		mPanelHandleIconShadow = image;
	}
	
	public void setVisibilityEx(boolean bShow) {
		if (bShow) {
			mPanelHandleIconShadow.setVisibility(View.VISIBLE);

		} else {
			mPanelHandleIconShadow.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * y is measured from the closed position. For example, with mTranslationY 800, handle height
	 * 60 and shadow height 80, y = 0 puts the shadow at 780.
	 */
	public void setShadowImageTranslationY(float y) {
		mPanelHandleIconShadow.setTranslationY(mTranslationY + mIconNoShadowH - mIconShadowH + y);
	}
	
	/**
	 * Moves the panel and its shadow together by offset from the closed position, without the
	 * clamp that setPanelTranslationY applies.
	 */
	public void setPadOffset(int offset) {
		this.setTranslationY(mTranslationY + offset); 
		mPanelHandleIconShadow.setTranslationY(mTranslationY + mIconNoShadowH - mIconShadowH + offset);
	}
	
	/**
	 * Shared by startResetAnimation, startDownAnimation and startUpAnimation. downAnimation and
	 * upAnimation set it before posting. startNormalAnimation computes its own time instead.
	 */
	int animationDuration;
	public void downAnimation(int duration) {
		animationDuration = duration;
		post(startDownAnimation);
	}
	public void upAnimation(int duration, boolean bCallback) {
		animationDuration = duration;
		mIsNeedCallback = bCallback;
		post(startUpAnimation);
	}
	/**
	 * Chooses the target from how the gesture ended. A tap toggles the panel. A drag or fling that
	 * moves less than 50px snaps back. A longer one toggles, except when a closed panel is dragged
	 * down: that goes back to closed if the listener reports reallyPos 0, and otherwise slides off
	 * to mContentHeight. delta is positive when the finger moved down. fromY comes from getY(),
	 * which is the layout top plus the translation.
	 */
	Runnable startNormalAnimation = new Runnable() {
		@Override
		public void run() {
			boolean bNeedReset = false;
			boolean bDownAnimation = false;
			boolean bUpAnimation = false;
			boolean bPreviousUp = false;
			int fromY = 0;
			int toY = 0;
			float fromScaleX = 1;
			float toScaleX = 1;
			int calculatedDuration = 0;
			float delta = mMoveY - mDownY;
			
			if (mOrientation == VERTICAL) {
				fromY = (int) getY();
				if (mIsClicked) {
					if (mIsOpend) {
						toY = (int) mTranslationY;
						bUpAnimation = true;
						toScaleX = mScaleX;					
					} else {
						toY = 0;
						bDownAnimation = true;
						fromScaleX = mScaleX;
					}
				}			
				if (mState == State.TRACKING || mState == State.FLYING) {
					if (!mIsOpend && delta > 0) {
						int reallyPos = 0;
						if (mPanelinterface != null) {
							reallyPos = mPanelinterface.onGetReallyPos(Panel.this);
						}
						
						// For example, a closed panel dragged down 30px returns to closed, while a
						// 120px drag slides away if reallyPos is not zero.
						if (Math.abs(delta) < 50 || reallyPos == 0) {
							toY = (int) mTranslationY;
							bNeedReset = true;
						} else {
							toY = mContentHeight;
							bPreviousUp = true;
						}						
					} else {
						if (Math.abs(delta) < 50) {
							if (!mIsOpend) {
								toY = (int) mTranslationY;
							} else {
								toY = 0;
							}
						} else {
							if (!mIsOpend) {
								toY = 0;
								bDownAnimation = true;
								fromScaleX = mScaleX;
							} else {
								toY = (int) mTranslationY;
								bUpAnimation = true;
								toScaleX = mScaleX;
							}
						}
					}
				}

				// Guards the division below when no layout has run yet.
				if (mContentHeight == 0) {
					mContentHeight = 1000;
				}
				
				// Time scales with distance, with a 20ms floor and integer division. For example,
				// 1200 * 800 / 1920 gives 500ms.
				calculatedDuration = Math.max((mDuration * Math.abs(toY - fromY))/ mContentHeight, 20);
				
				Log.v("FileBrowser", "Panel startNormalAnimation State.FLYING calculatedDuration = " + calculatedDuration);
										
			}
			
			Log.v("FileBrowser", "startNormalAnimation calculatedDuration = " + calculatedDuration);
			Log.v("FileBrowser", "startNormalAnimation bNeedReset = " + bNeedReset);
			Log.v("FileBrowser", "startNormalAnimation bDownAnimation = " + bDownAnimation);
			Log.v("FileBrowser", "startNormalAnimation bUpAnimation = " + bUpAnimation);
			
			// Because of the 20ms floor, this branch is reached only when mOrientation is not
			// VERTICAL.
			if (calculatedDuration == 0) {
				mState = State.READY;
				Log.v("FileBrowser", "Panel find State.READY mState = " + mState);
				postProcess();
			} else {
				//is call postProcess	
				mIsNeedCallback = true;
				if (mPanelinterface != null) {
					if (bNeedReset) {
						mPanelinterface.onResetAnimation(Panel.this, delta, calculatedDuration);
					} else if (bDownAnimation) {
						mPanelinterface.onDownAnimation(Panel.this, calculatedDuration);
					} else if (bUpAnimation) {
						mPanelinterface.onUpAnimation(Panel.this, calculatedDuration);
					} else if (bPreviousUp) {
						mPanelinterface.onPreviousUpAnimation(Panel.this, calculatedDuration);
						// The slide off the bottom is reported only through onPreviousUpAnimation,
						// so no opened or closed callback follows it.
						mIsNeedCallback = false;
					}
				}
		
				startAnimation(fromY, toY, fromScaleX, toScaleX, calculatedDuration, animationListener);				
			}
		}				
	};
	
	/**
	 * onAnimationStart sets ANIMATING, which makes touchListener ignore touches. onAnimationEnd
	 * returns to READY, clears the tap flag and settles through postProcess.
	 */
	private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationCancel(Animator animation) {
		}
		@Override
		public void onAnimationEnd(Animator animation) {
			mIsClicked = false;
			mState = State.READY;
			mIsOpend = isOpen();
			
			postProcess();
			Log.v("FileBrowser", "onAnimationRepeat animationListener");
		}
		@Override
		public void onAnimationRepeat(Animator animation) {
		}
		@Override
		public void onAnimationStart(Animator animation) {
			mState = State.ANIMATING;
			Log.v("FileBrowser", "onAnimationRepeat onAnimationStart");
		}
	};
	
	/**
	 * Returns the panel to its closed offset at scale 1 and never triggers the opened or closed
	 * callback.
	 */
	Runnable startResetAnimation = new Runnable() {
		@Override
		public void run() {
			Log.v("FileBrowser", "startResetAnimation enter");	
			mIsNeedCallback = false;
			startAnimation(getTranslationY(), mTranslationY, 1, 1, animationDuration, animationListener);
		}
	};

	/**
	 * Slides the panel down to mContentHeight. Both scale values are 1, so only the translation
	 * animates, and no callback follows.
	 */
	Runnable startDownAnimation = new Runnable() {
		@Override
		public void run() {
			Log.v("FileBrowser", "startDownAnimation enter");	
			mIsNeedCallback = false;
			startAnimation(getTranslationY(), mContentHeight, 1, 1, animationDuration, animationListener);
		}
	};
	
	/**
	 * Opens the panel from wherever it is and restores full width. Whether a callback follows
	 * depends on the flag passed to upAnimation.
	 */
	Runnable startUpAnimation = new Runnable() {
		@Override
		public void run() {
			Log.v("FileBrowser", "startUpAnimation enter");
			startAnimation(getTranslationY(), 0, mScaleX, 1, animationDuration, animationListener);
		}
	};	
	
	/**
	 * Builds one animator for translation and one for scale, and skips either one when its start
	 * and end values are equal. If neither is needed, the panel settles at once through READY and
	 * postProcess. Only the translation uses DecelerateInterpolator(2), and every frame moves the
	 * shadow with the panel.
	 */
	private void startAnimation(float fromY, float toY, float fromX, float toX, int duration, Animator.AnimatorListener listener) {
		Log.v("FileBrowser", "startAnimation from = " + fromY + " to = " + toY);

		Collection<Animator> animatorList = new ArrayList<Animator>();

		mStartAnimState = mIsOpend;

		if (toY != fromY) {
	        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromY, toY);     
	        valueAnimator.setInterpolator(new DecelerateInterpolator(2));
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {			
				@Override  
		        public void onAnimationUpdate(ValueAnimator animation) {  
		             float value = (Float) animation.getAnimatedValue();  
		             setTranslationY(value);
		         	 mPanelHandleIconShadow.setTranslationY(mIconNoShadowH + value - mIconShadowH);
		        }   
			}); 
			
			animatorList.add(valueAnimator);
		}
		
		if (toX != fromX) {
			ValueAnimator valueAnimatorScale = ValueAnimator.ofFloat(fromX, toX);
			valueAnimatorScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {			
				@Override  
		        public void onAnimationUpdate(ValueAnimator animation) {  
					 float valueX = (Float) animation.getAnimatedValue();  
					 setScaleX(valueX);
		        }   
			});
			
			animatorList.add(valueAnimatorScale);
		}

		if (animatorList.size() > 0) {
			AnimatorSet animatorset = new AnimatorSet();
			
			animatorset.addListener(listener);
			animatorset.setDuration(duration);
			animatorset.playTogether(animatorList);
			animatorset.start();
		} else {
			mState = State.READY;
			Log.v("FileBrowser", "Panel find State.READY mState = " + mState);
			postProcess();
		}
	}

	class PanelOnGestureListener implements GestureDetector.OnGestureListener {
		float scrollX;
		float scrollY;
		public void setScroll(int x, int y) {
			scrollX = x;
			scrollY = y;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			Log.v("FileBrowser", "PanelOnGestureListener onDown mMode" + mMode);
			scrollY = 0;
			scrollX = 0;
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			Log.v("FileBrowser", "PanelOnGestureListener onFling mMode" + mMode);
			mState = State.FLYING;
			mVelocity = mOrientation == VERTICAL ? velocityY : velocityX;

			Panel.this.post(startNormalAnimation);

			ListViewEx.ListViewDispatchTouch = true;	
			return true;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {		
			float value = mMoveY - mDownY;
			
			mState = State.TRACKING;
			
			if (mIsOpend) {
				if (value < 0) {
					value = 0;
				}
				setPanelTranslationY(value);
		
				// The shadows gap is mIconNoShadowH - mIconShadowH
				mPanelHandleIconShadow.setTranslationY(mIconNoShadowH - mIconShadowH + value);
			} else {
				setPanelTranslationY(mTranslationY + value);			
				
				//Sdcard will down over, for Shawdow image
				if (mTranslationY + value < 0) {
					setShadowImageTranslationY(-mTranslationY);
				}else {
					setShadowImageTranslationY(value);
				}
				
				// If is show home left right button
				if (value > 0) {
					if (mPanelinterface != null) {
						mPanelinterface.onSetPadOffset(panelMe, value);
					}
				} else if (value < 0) {	
					float downValue = Math.abs(value);
					if (downValue > 20) {
						// It is shoud upLevel, display return home button
						if (mPanelinterface != null) {
							mPanelinterface.onUpInit(panelMe);
						}
					}
				}
			}		
			
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}		
	}

	/**
	 * Host callbacks. The animation callbacks say which move startNormalAnimation started and how
	 * long it lasts. onGetReallyPos decides whether a downward drag may slide the panel away, and
	 * onSetPadOffset and onUpInit report drag progress.
	 */
	public interface Panelinterface {
		void onPanelOpened(Panel panel);
		void onPanelClosed(Panel panel);
		void onSetPadOffset(Panel panel, float y);
		int onGetReallyPos(Panel panel);
		void onDownAnimation(Panel panel, int duration);
		void onUpAnimation(Panel panel, int duration);
		void onResetAnimation(Panel panel, float value, int duration);
		void onPreviousUpAnimation(Panel panel, int duration);
		void onUpInit(Panel panel);
	}
	
	/**
	 * Events that arrive while an animation runs are refused. Otherwise each event first updates
	 * the drag anchors and then goes to the gesture detector. On ACTION_UP that the detector did
	 * not consume, a gesture that never reached TRACKING or FLYING is treated as a tap. Either way
	 * startNormalAnimation is posted.
	 */
	public OnTouchListener touchListener = new OnTouchListener() {
		@Override public boolean onTouch(View v, MotionEvent event) {
			if (mState == State.ANIMATING)  {
				return false;
			}
			
			// Keep only the action code, dropping the pointer index bits.
			int action = event.getAction() & 255;
			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				mDownY = 0;
				mMoveY = 0;
				// The result is ignored, so the down event is recorded even when a change is
				// already in progress.
				initChange();
				mDownY = event.getRawY();
				if (mDownY == 0) {
					mDownY = 1;
				}
				mIsClicked = false;
				
				Util.hideInputKeyboard(mActivity);
				Log.v("FileBrowser", "touchListener ACTION_DOWN mMode" + mMode);
			}break;			
			case MotionEvent.ACTION_MOVE: {
				if (mDownY != 0) {
					mMoveY = event.getRawY();
				}		
			}break;
			}

			if (mDownY != 0 && (!mGestureDetector.onTouchEvent(event))) {
				switch (action) {
				case MotionEvent.ACTION_UP: {
					if (mState == State.TRACKING || mState == State.FLYING) {
					} else {
						mIsClicked = true;	
						if (mPanelinterface != null) {
							mPanelinterface.onUpInit(panelMe);
						}
					}	
					Panel.this.post(startNormalAnimation);
					Log.v("FileBrowser", "touchListener ACTION_UP mMode" + mMode);
					ListViewEx.ListViewDispatchTouch = true;	
				}break;
				}
			}
			
	
			return true;
		}		
	};
	
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.v("FileBrowser", "clickListener listener");
		}		
	};
	
	protected FragmentActivity mActivity;
	public FileGlobal.fTypeMode getMode() {
		return mMode;
	}
	
	/**
	 * Defines the closed pose and applies it at once, to the panel and its shadow, so the panel is
	 * shown closed afterwards.
	 */
	public void setPanelParameter(float translationY, float scaleX) {
		mTranslationY = translationY;
		mScaleX = scaleX;
		setTranslationY(mTranslationY);
		setScaleX(mScaleX);

		setShadowImageTranslationY(0);
		
		mPanelHandleIconShadow.setScaleX(mScaleX);
		Log.v("FileBrowser", "setPanelTranslationY mTranslationY = " + mTranslationY);		
	}
	
	protected FileGlobal.fTypeMode mMode = FileGlobal.fTypeMode.FB_CARD;
	
	/**
	 * Outside sdcard mode, per Util.isInSdcardMode, the handle's listeners are detached while
	 * selecting a directory, so the panel cannot be dragged or tapped. In sdcard mode the
	 * listeners are left as they are.
	 */
	public void enterSelDirMode(boolean bEnable, FileGlobal.fbOpeMode mode) {
		mIsSelDirMode = bEnable;
		if (Util.isInSdcardMode(mMode) == false) {
			if (bEnable) {
				mHandleIDClick.setOnTouchListener(null);
				mHandleIDClick.setOnClickListener(null);
			} else {
				mHandleIDClick.setOnTouchListener(touchListener);
				mHandleIDClick.setOnClickListener(clickListener);
			}
		}

		if (mBaseFragment != null) {
			mBaseFragment.enterSelDirMode(bEnable, mode);
		}
	}
	
	/**
	 * Uses the cached mIsOpend. The handle icon is shown only while open, and the edit bar
	 * replaces the handle row in multi-select mode.
	 */
	public void refreshHandleButton() {
		if (mIsMultiSelMode) {
			mHandleID.setVisibility(View.GONE);
			mLinearLayoutEdit.setVisibility(View.VISIBLE);
		} else {	
			if (mIsOpend) {
				mHandleID.setVisibility(View.VISIBLE);			
				mLinearLayoutEdit.setVisibility(View.GONE);
				mPanelHandleImage.setVisibility(View.VISIBLE);
			} else {
				mHandleID.setVisibility(View.VISIBLE);
				mLinearLayoutEdit.setVisibility(View.GONE);
				mPanelHandleImage.setVisibility(View.GONE);
			}		
		}
	}
	
	public void setHandleTitle(int resID) {
		if (mTextViewTitle != null) {
			mTextViewTitle.setText(resID);
		}
	}
	
	public void setHandleTitle(String res) {
		if (mTextViewTitle != null) {
			mTextViewTitle.setText(res);
		}
	}
	
	public void refreshFileList() {
		if (mBaseFragment != null) {
			mBaseFragment.refreshFileList(mMode);
		}
	}
	
	public String getCurrentPath() {
		String path = null;
		// Only FB_CARD and FB_CARD2 have a path. The fragment must then be a
		// FileDetailListFragment, and null is returned for other modes or when no fragment is
		// attached.
		if (mMode == FileGlobal.fTypeMode.FB_CARD || mMode == FileGlobal.fTypeMode.FB_CARD2) {
			if (mBaseFragment != null) {
				path = ((FileDetailListFragment)mBaseFragment).getCurrentPath();
			}
			
		}
		return path;
	}
	
	/**
	 * Unlike enterSelDirMode, this detaches the handle listeners in every mode before swapping the
	 * handle views.
	 */
	public void enterMultiSelMode(boolean bEnable) {
		mIsMultiSelMode = bEnable;
		
		if (mIsMultiSelMode) {
			mHandleIDClick.setOnTouchListener(null);
			mHandleIDClick.setOnClickListener(null);
		} else {
			mHandleIDClick.setOnTouchListener(touchListener);
			mHandleIDClick.setOnClickListener(clickListener);
		}
		
		refreshHandleButton();
	}

	public boolean getIsMultiSelMode() {
		return mIsMultiSelMode;
	}
	
	public boolean optionMenuSelect(int item) {
		if (mBaseFragment != null) {
			return mBaseFragment.optionMenuSelect(item);
		}
		return false;
	}
	
	public abstract boolean upLevel();
	/**
	 * Called from postProcess only when a callback was requested, right after the listener's
	 * opened or closed call.
	 */
	public abstract void onAnimationEnd(boolean bOpen);
	public abstract void resetAnimation(float value, int duration);
	public abstract void updataFileList(FileGlobal.fTypeMode mode, HomeListItem listItem);
	
}
