/*
 * Lets a list row be swiped left to uncover a delete action drawn in an overlay window. onTouch
 * watches the ListView's touches: once a drag is judged horizontal it copies the row under the
 * finger into a bitmap, places that bitmap in an overlay at the row's position, and scrolls it
 * left over a delete label with the finger. On release, hide() submits a RollingBack task to a
 * shared thread pool, which animates the scroll offset and posts each frame to
 * CircleProgressHandler, which moves the views. While the overlay is showing, ContentViewContainer
 * takes every touch itself: it closes, reopens, drags or reports a delete tap. The gesture flags,
 * touchedView, mDownPosition and a one-permit semaphore are shared by the list listener, the
 * overlay and the animation task, and the semaphore makes queued animations run one at a time.
 */
package com.lenovo.common.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.view.MotionEventCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.lenovo.FileBrowser.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Installed as the list's touch listener; it owns the overlay window, its child views and all
 * gesture state for one swipe at a time.
 */
public class SlidingWindow implements View.OnTouchListener{

	/**
	 * Screen position of the row last found by getTouchedChildView; addListItemView uses it when
	 * the row reports a window location of (0,0).
	 */
	private int mOldX = 0, mOldY = 0;
	/**
	 * Called when the delete area is tapped, with the row view and its list position; every call
	 * in this class passes false as the flag.
	 */
	public interface OnSlideMenuRollbackListener {
		void onSlideMenuClick(View v, int index, boolean is_enable);
	}

	private ListView mListView;
	private Context mContext;
	private TextView mRightView;
	/**
	 * Holds the row snapshot; its scrollX is the swipe offset, positive when the snapshot has
	 * moved left.
	 */
	private ItemViewContainer mItemViewGroup;

	/**
	 * Root of the overlay window; the delete label is added first and the item group second, so
	 * the item group covers the label.
	 */
	private ContentViewContainer mContentViewContainer;

	private WindowManager mWindowManager;
	private WindowManager.LayoutParams layoutParams;
	/**
	 * Width of the delete label in pixels, MESSAGE_LAYOUT_WIDTH dp times density; density 3 gives
	 * 336.
	 */
	private int layout_width_in_px;
	/**
	 * Size of the swiped row, copied from the row each time addListItemView runs; the height also
	 * sizes the overlay's children.
	 */
	private int mContainerWidth=0, mContainerHeight=0;
	private int[] point1;
	/**
	 * Screen height in pixels, used to clip the overlay so it ends at the bottom edge of the
	 * screen.
	 */
	private int mScreenHeight=0;

	private ImageView mItemView;
	private Scroller mScroller;

	private long mStartTime;
	/**
	 * Set to 1/mDuration so elapsed milliseconds times this gives the animation fraction; at 300
	 * ms, 150 ms elapsed gives 0.5.
	 */
	private float mDurationReciprocal;
	private int mCurrX;
	/**
	 * System touch slop: the distance a drag must cover before its direction is decided, and the
	 * margin added around isPointInView's hit box.
	 */
	private int mTouchSlop;
	private int mWindowLayoutType = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
	/**
	 * True once the overlay has been added to the window manager; later snapshots only update its
	 * layout.
	 */
	private boolean isAttached = false;
	private boolean isCheckForTap = false;
	/**
	 * True while a snapshot is shown for the current swipe; set by onTouch and cleared by hide.
	 */
	private boolean isAdded = false;
	private float mInitialMotionX;
	private float mInitialMotionY;
	private float mLastMotionX;
	private float mLastMotionY;

	/**
	 * Exactly one of these three is set on each overlay ACTION_DOWN, and all three are cleared on
	 * ACTION_UP.
	 */
	private boolean isOutOfTouchedView;
	private boolean isBeyongTouchedView;
	private boolean isOnDeleteIconView;
	protected int mActivePointerId = INVALID_POINTER;
	/**
	 * Set once a drag moves the snapshot inside the overlay; it separates a plain tap on the
	 * delete area from a drag that ends there.
	 */
	private boolean isInScrolling;
	private static final int INVALID_POINTER = -1;
	/**
	 * Limits on scrollX: the left bound equals the delete label width (the open position), and the
	 * right bound 0 stops the snapshot from moving right of the row.
	 */
	private int scroll_ToLeftBound = 0;
	private int scroll_ToRightBound = 0;
	private long tapDownTime;
	private long tapUpTime;
	private long mCurrentTime;
	private long mLastTime;
	private long mLastDistance;
	private long mCurrentDistance;
	private long mCurrentVelocityX;
	private long mLastVelovityX;
	private long mCurrentAcceleration;
	private long mLastAcceleration;
	private VelocityTracker mVelocityTracker;
	private final int MESSAGE_LAYOUT_WIDTH = 112;
	private float mScale=0;
	private boolean isScrollUpToBound = false;
	private boolean isScrollHorizontal = false;
	private boolean isScrollVertical = false;
	private boolean isHasSendMessageToDrawMessageProgressBar=false;
	private final  int Message_Rollingback = 4;
	/**
	 * Length of a roll-back in ms; a delete tap sets it to 10, and it goes back to 300 when a roll
	 * to origin completes.
	 */
	private int mDuration = 300;
    /**
     * Row under the finger at ACTION_DOWN, or null when there is none or it is a header; cleared
     * when a roll to origin completes.
     */
    private View touchedView=null;
    private int mDownPosition = -1;
	/**
	 * True while a RollingBack task is animating; overlay drags are ignored meanwhile.
	 */
	private boolean mIsAutoScroll = false;
	/**
	 * One permit with fair ordering, so roll-back tasks animate one after another in the order
	 * they ask for it.
	 */
	private Semaphore mSemaphore = new Semaphore(1,true);
	private View.OnClickListener mOnIconClickListener;
    private boolean mIsMultiSelectMode = false;
	private CircleProgressHandler mCircleProgressHandler;
	private OnSlideMenuRollbackListener mOnSlideMenuRollbackListener;
	private Vibrator mVibrator;


	/**
	 * Roll-back kinds passed to hide(): open to the left bound, close to the origin, and fling
	 * with an overshoot; Message_Roll_To_Origin_Completed is a handler message.
	 */
	private final int Message_Roll_To_LeftBound = 1;
	private final int Message_Roll_To_Origin = 2;
	private final int Message_Roll_To_Origin_Completed = 3;
	private final int Message_Fling_To_Left_Normal = 4;


	/**
	 * Created in initialization, so it runs on the looper of the thread that built the window;
	 * pool threads use it to have the views changed on that thread.
	 */
	private class CircleProgressHandler extends Handler {


		CircleProgressHandler() {

		}


		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// A roll to origin has ended: the overlay is hidden, the row is forgotten and the 10
			// ms delete-tap duration goes back to 300.
			case Message_Roll_To_Origin_Completed:
				if(mContentViewContainer!=null){
					mContentViewContainer.setVisibility(View.GONE);

				}
				if(touchedView!=null){
					touchedView=null;
				}
				mDuration = 300;
				break;
			// One animation frame: arg1 is the scrollX to jump to.
			case Message_Rollingback:
				int x = msg.arg1;
				Log.d("SlidingDebug","1318 x=="+x);
				mItemViewGroup.scrollTo(x, 0);
				break;
            default:
                throw new RuntimeException("Unknown message "+msg);
			}
		}
	}


	/**
	 * Last x seen by the overlay's own touch handling, kept apart from mLastMotionX, which onTouch
	 * uses.
	 */
	private float mLastMotionX2;

	private class ContentViewContainer extends ViewGroup {

		public ContentViewContainer(Context context) {
			super(context);
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = getDefaultSize(0, widthMeasureSpec);
			int height = getDefaultSize(0, heightMeasureSpec);
			Log.d("SlidingDebug","873 in onMeasure in ContentViewContainer width=="+ width+",height=="+height);
			setMeasuredDimension(width, height);

			// Because the requested sizes are positive, getChildMeasureSpec returns exact specs of
			// those pixel sizes whatever the parent's spec is.
			int HeightSpecOfItemViewGroup = ViewGroup.getChildMeasureSpec(widthMeasureSpec, 0, mContainerHeight);

			int WidthSpecOfSlidingMenu = ViewGroup.getChildMeasureSpec(widthMeasureSpec, 0, layout_width_in_px);
			int HeightSpecOfSlidingMenu = ViewGroup.getChildMeasureSpec(widthMeasureSpec, 0, mContainerHeight);

			if (mItemViewGroup != null) {
				// The item group gets the overlay's full width and the row height.
				mItemViewGroup.measure(widthMeasureSpec, HeightSpecOfItemViewGroup);

			}
			if (mRightView != null) {
				mRightView.measure(WidthSpecOfSlidingMenu, HeightSpecOfSlidingMenu);
			}

		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			// The label is pinned to the right edge under the full-width item group, so scrolling
			// the group left uncovers it; with width 1080 and label width 336 the label spans 744
			// to 1080.
			int width = right - left;
			if (mItemViewGroup != null) {
				mItemViewGroup.layout(0, 0, width, mContainerHeight);
			}
			if (mRightView != null) {


				mRightView.layout(width -layout_width_in_px, 0, width, mContainerHeight);
			}
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {

			Log.d("SlidingDebug","1103 in onInterceptTouchEvent in ContentViewContainer ev.getAction()=="+ ev.getAction());

			// Every touch goes to this container's onTouchEvent and not to its children.
			return true;
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// Shares the velocity tracker with onTouch, obtaining one if onTouch recycled it.
			final int action = ev.getAction() & MotionEvent.ACTION_MASK;
			if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            }
            mVelocityTracker.addMovement(ev);

            final int x = (int) ev.getX();
            final int y = (int) ev.getY();
            Log.d("SlidingDebug","1127 onTouchEvent in sliding window the x=="+x+", the y=="+y+", action=="+action);
			switch (action) {
			case MotionEvent.ACTION_UP:


				// Time held since ACTION_DOWN, used to accept a delete tap that included a drag
				// only if it lasted under 500 ms.
				tapUpTime = AnimationUtils.currentAnimationTimeMillis();
				long tapTimeDuration = tapUpTime - tapDownTime;

				// Release outside the snapshot closes it. In the drag zone it snaps back to open
				// if pulled past the left bound and closes otherwise. On the delete area a tap
				// with no drag closes in 10 ms and notifies the callback, and a drag under 500 ms
				// closes at normal speed and notifies it.
				if (isOutOfTouchedView) {
					Log.d("SlidingDebug","1171 out of touched view");
					hide(Message_Roll_To_Origin);
				} else if (isBeyongTouchedView){
					// With a bound of 336, scrollX 400 rolls back to 336 and scrollX 300 rolls to
					// 0.
					if (mItemViewGroup.getScrollX() > scroll_ToLeftBound) {
						Log.d("SlidingDebug","1176 scroll to left bound");
						hide(Message_Roll_To_LeftBound);
					} else if(mItemViewGroup.getScrollX() <= scroll_ToLeftBound){
						Log.d("SlidingDebug","1180 scroll to origin");
						hide(Message_Roll_To_Origin);
					}
				} else if (isOnDeleteIconView && !isInScrolling){
					Log.d("SlidingDebug","1185 scroll to origin and perform click event");
					mDuration = 10;
					hide(Message_Roll_To_Origin);
					if (mOnSlideMenuRollbackListener != null) {
						mOnSlideMenuRollbackListener.onSlideMenuClick(touchedView, mDownPosition,false);
					}
				} else if (isOnDeleteIconView && tapTimeDuration<500){
					Log.d("SlidingDebug","1192 scroll to origin and perform long press click event");
					hide(Message_Roll_To_Origin);
					if (mOnSlideMenuRollbackListener != null) {
						mOnSlideMenuRollbackListener.onSlideMenuClick(touchedView, mDownPosition,false);
					}
				}

				// Flags are cleared so the next ACTION_DOWN classifies its touch from scratch.
				isOutOfTouchedView = false;
				isBeyongTouchedView = false;
				isOnDeleteIconView = false;
				isInScrolling = false;
				break;

			case MotionEvent.ACTION_DOWN:
				tapDownTime = AnimationUtils.currentAnimationTimeMillis();

				// The touch is outside the snapshot (allowing the slop margin), left of the delete
				// area, or on the delete area; with width 1080 and bound 336, x below 744 is the
				// drag zone.
				if (!isPointInView(mItemViewGroup, x, y)) {
					isOutOfTouchedView = true;
					Log.d("SlidingDebug","1134 isOutOfTouchedView=="+isOutOfTouchedView);
				} else if ( x < mContainerWidth - scroll_ToLeftBound){
					isBeyongTouchedView = true;
					Log.d("SlidingDebug","1139 isBeyongTouchedView=="+isBeyongTouchedView);
				} else {
					isOnDeleteIconView = true;
					Log.d("SlidingDebug","1142 isOnDeleteIconView=="+isOnDeleteIconView);
				}

				mLastMotionX2 = x;
				break;

			case MotionEvent.ACTION_MOVE:

				// Only a drag that began in the drag zone moves the snapshot, and only while the
				// finger stays near it and no animation runs.
				if (isBeyongTouchedView){
					if (isPointInView(mItemViewGroup, x, y) && !mIsAutoScroll) {
						isInScrolling = true;
						// Finger delta since the last event; moving right gives a positive step,
						// which lowers scrollX.
						int CurrentscrollDistanceStepX = (int) (ev.getX() - mLastMotionX2);
						Log.d("SlidingDebug","1151 in ACTION_MOVE mLastMotionX2=="+mLastMotionX2+",ev.getX()=="+ev.getX()+",CurrentscrollDistanceStepX=="+CurrentscrollDistanceStepX);
						int scrolledDistanceX = mItemViewGroup.getScrollX();
						// If the step would take scrollX to 0 or below, it is cut to exactly reach
						// 0. From scrollX 50 with an 80 px move right, the step becomes 50 and
						// scrollX ends at 0. Moving left has no limit here, and ACTION_UP snaps
						// the snapshot back.
						if (scrolledDistanceX - CurrentscrollDistanceStepX <= scroll_ToRightBound){
							CurrentscrollDistanceStepX = (int) (scrolledDistanceX - scroll_ToRightBound + 0.5);
							Log.d("SlidingDebug","1158 the CurrentscrollDistanceStepX=="+CurrentscrollDistanceStepX+", scroll_ToRightBound=="+scroll_ToRightBound);
						}
						Log.d("SlidingDebug","1160 in CurrentscrollDistanceStepX=="+CurrentscrollDistanceStepX+",scrolledDistanceX=="+scrolledDistanceX+",isScrollUpToBound=="+isScrollUpToBound);
						mItemViewGroup.scrollBy(-CurrentscrollDistanceStepX, 0);
					}
				}

				// Updated on every move, even ignored ones, so the next step is measured from
				// here.
				mLastMotionX2 = x;
				break;
			}

			return true;
		}
  
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {

			// Releasing the back key closes the overlay and consumes the event; other key events
			// go to the default handling.
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_UP){
				hide(Message_Roll_To_Origin);
				return true;
			}else{
				return super.dispatchKeyEvent(event);
			}
		}
	}

	/**
	 * Scrolling this group moves the snapshot image, which always fills it.
	 */
	private class ItemViewContainer extends ViewGroup {

		public ItemViewContainer(Context context) {
			super(context);
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = getDefaultSize(0, widthMeasureSpec);
			int height = getDefaultSize(0, heightMeasureSpec);
			Log.d("SlidingDebug","592 in onMeasure in ItemViewContainer width=="+ width+",height=="+height);
			setMeasuredDimension(width, height);
			if (mItemView != null) {
				mItemView.measure(widthMeasureSpec, heightMeasureSpec);
			}
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			int width = right - left;
			int height = bottom - top;
			if (mItemView != null) {
				mItemView.layout(0, 0, width, height);
			}
		}

	}

	public SlidingWindow(ListView listView, OnSlideMenuRollbackListener listener) {

		// mContext is still null when the constructor runs, so the list's context is always used.
		if(mContext==null)mContext=listView.getContext();
		mListView = listView;
		mOnSlideMenuRollbackListener = listener;
		initialization();

	}


	/**
	 * Builds the overlay views, reads the touch slop, density and screen height, and creates the
	 * handler on the calling thread.
	 */
	private void initialization() {

		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		// Bottom Pane
		mContentViewContainer = new ContentViewContainer(mContext);
		mContentViewContainer.setBackgroundColor(Color.WHITE);


        if (mOnIconClickListener == null) {
            mOnIconClickListener = new onIconClickListenr();
        }


		mRightView = new TextView(mContext);
		if (mContentViewContainer != null) {
			mRightView.setBackgroundColor(0xFFFF3B2F);
            mRightView.setGravity(Gravity.CENTER);
            Drawable draw = mContext.getResources().getDrawable(R.drawable.menu_delete);
			// The delete icon is drawn at its minimum size, offset from the left by
			// list_item_space.
			int spaceSize = (int) mContext.getResources().getDimensionPixelSize(R.dimen.list_item_space);
            draw.setBounds( spaceSize,0, spaceSize+draw.getMinimumWidth(),draw.getMinimumHeight());
            mRightView.setCompoundDrawables(draw, null, null, null);

            String deleteString = mContext.getResources().getString(
                    R.string.File_delete);
            mRightView.setText(deleteString);

			mRightView.setTextColor(Color.WHITE);
			mRightView.setOnClickListener(mOnIconClickListener);

			mContentViewContainer.addView(mRightView);

		}

		mItemView = new ImageView(mContext);
		mItemViewGroup = new ItemViewContainer(mContext);
		if (mContentViewContainer != null) {
			mItemView.setBackgroundColor(Color.WHITE);
			mContentViewContainer.addView(mItemViewGroup);
			mItemViewGroup.addView(mItemView);

		}

		final ViewConfiguration configuration = ViewConfiguration.get(mContext);

		mTouchSlop = configuration.getScaledTouchSlop();
		Log.d("SlidingDebug","473 the mTouchSlop=="+mTouchSlop);

		mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

        // mScale is 0 only before the first call, so the label width is set here from the density;
        // with density 2 both it and the left bound come to 224 px.
        if(mScale == 0){
            initialScreenSize();
            layout_width_in_px= (int)(mScale * MESSAGE_LAYOUT_WIDTH );
        }
		scroll_ToLeftBound = (int)(mScale * MESSAGE_LAYOUT_WIDTH);
		point1 = new int[2];
		mCircleProgressHandler = new CircleProgressHandler();

	}

    /**
     * Replaces the delete label's text with a string resource.
     */
    public void setTextValue(int resId) {
        if (mRightView != null) {
            mRightView.setText(resId);
        }
    }

    /**
     * Shows a snapshot of row v in the overlay at the row's place. The first call adds the window
     * with the row's window token. Each call moves and sizes the window to the row, clips it to
     * the screen, copies the row's drawing cache into the image view and makes the overlay
     * visible.
     */
    public void addListItemView(final View v) {

        mContainerWidth = v.getWidth();
        mContainerHeight = v.getHeight();
		Log.d("SlidingDebug","701 the mContainerHeight height=="+mContainerHeight+", mContainerWidth=="+mContainerWidth);

        if (!isAttached) {
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.type = mWindowLayoutType;
            layoutParams.token = v.getWindowToken();
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

            if (mWindowManager != null && mContentViewContainer != null) {
                mWindowManager.addView(mContentViewContainer, layoutParams);
            }
            isAttached = true;
        }

        v.getLocationInWindow(point1);
		layoutParams.x = point1[0];
		layoutParams.y = point1[1];
        // A location of (0,0) falls back to the screen position that getTouchedChildView stored
        // for the row.
        if (point1[0] == 0 && point1[1] == 0) {
			layoutParams.x = mOldX;
			layoutParams.y = mOldY;
        }

        layoutParams.width = mContainerWidth;

		// The window is kept above the screen bottom: with screen height 1920, y 1800 and row
		// height 200, the height becomes 120.
		if(layoutParams.y + mContainerHeight <= mScreenHeight){
			layoutParams.height = mContainerHeight;
		}
		else{
			layoutParams.height = mScreenHeight - layoutParams.y;
		}

        if (mContentViewContainer != null) {
            // The row's drawing cache is turned on only long enough to capture it as a bitmap.
            v.setDrawingCacheEnabled(true);
            v.buildDrawingCache();
            WeakReference<Bitmap> weakBitmap = new WeakReference<Bitmap>(Bitmap.createBitmap(v.getDrawingCache()));
            if (weakBitmap != null && weakBitmap.get() != null) {
                if (mItemView != null) {
                    mItemView.setImageBitmap(weakBitmap.get());
                }
            }
            v.setDrawingCacheEnabled(false);
        }


        if (mContentViewContainer != null) {
            mContentViewContainer.requestLayout();
        }

        if (mWindowManager != null && mContentViewContainer != null) {
            mWindowManager.updateViewLayout(mContentViewContainer, layoutParams);
        }

        if (mContentViewContainer != null) {
            mContentViewContainer.setVisibility(View.VISIBLE);
        }
    }

    private void initialScreenSize() {
        // Density and height come from the application's resources; onConfigurationChanged reads
        // them again.
        mScale = mContext.getApplicationContext().getResources().getDisplayMetrics().density;
        mScreenHeight = mContext.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }



	private void endDrag() {
		mActivePointerId = INVALID_POINTER;
	}

	/**
	 * Returns the pointer's index in the event, or -1, in which case the active pointer is marked
	 * invalid.
	 */
	private int getPointerIndex(MotionEvent ev, int id) {
        int activePointerIndex = MotionEventCompat.findPointerIndex(ev, id);
        if (activePointerIndex == -1) {
            mActivePointerId = INVALID_POINTER;
        }
        return activePointerIndex;
    }

    /**
     * Quintic ease-out, (t-1)^5+1: t=0 gives 0, t=0.5 gives 0.96875 and t=1 gives 1, so most of
     * the movement happens early.
     */
    private static final Interpolator sInterpolator = new Interpolator() {
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    private static float sViscousFluidScale;
    private static float sViscousFluidNormalize;
    /**
     * Shared pool for roll-back tasks: 8 core and 9 maximum threads with a 6-slot queue; when the
     * queue is full, the oldest waiting task is dropped.
     */
    public final static ThreadPoolExecutor tpe = new ThreadPoolExecutor(8, 9, 2, TimeUnit.MICROSECONDS, new ArrayBlockingQueue<Runnable>(6), new ThreadPoolExecutor.DiscardOldestPolicy());

	/**
	 * Animates the snapshot's scrollX from its value when the task starts to EndX, posting a frame
	 * about every 10 ms. A fling runs two phases: first 120 px past the larger of scrollX and the
	 * left bound, then back to the left bound. With bound 336 and scrollX 200, it goes to 456 and
	 * then to 336.
	 */
	private class RollingBack implements Runnable{
		private int EndX ;
		private int hide_type;
		public RollingBack(int type, int endX) {
			hide_type = type;
			EndX = endX;
			if(Message_Fling_To_Left_Normal == type){
				// overshoot past the delete area before settling back to the left bound
				if(mItemViewGroup.getScrollX() < scroll_ToLeftBound){
					EndX = scroll_ToLeftBound + 120;
					Log.d("SlidingDebug","1299 the EndX=="+EndX);
				}
				else{
					EndX = mItemViewGroup.getScrollX() + 120;
					Log.d("SlidingDebug","1302 the EndX=="+EndX);
				}
			}
		}

		@Override
		public void run() {
			try {
				// Waits for any earlier roll-back to finish, then blocks overlay drags.
				mSemaphore.acquire();
				mIsAutoScroll = true;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// mDuration is read when the task starts, so a 10 ms value set just before hide()
			// applies to this task.
			mDurationReciprocal = 1.0f / mDuration;
			mStartTime = AnimationUtils.currentAnimationTimeMillis();
			int startX = mItemViewGroup.getScrollX();
			Log.d("SlidingDebug","1271 the startX=="+startX);
			do {
				int mTimePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - mStartTime);
				float x = mTimePassed * mDurationReciprocal;
				if (sInterpolator == null) {
					x = viscousFluid(x);
				} else {
					x = sInterpolator.getInterpolation(x);
				}
				// Start plus the eased fraction of the distance. From 336 to 0 after 150 of 300
				// ms: Math.round(-336 * 0.96875) is -325, so mCurrX is 11.
				mCurrX = Math.round((EndX - startX) * x) + startX;
				Log.d("SlidingDebug","1282 the mCurrX=="+mCurrX+", startX=="+startX+", x=="+x);

				Message msg = mCircleProgressHandler.obtainMessage();
				msg.what = Message_Rollingback;
				msg.arg1 = mCurrX;
				mCircleProgressHandler.sendMessage(msg);
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// The frame has already been posted; the loop ends once time is up or the position
				// reaches 0.
				if (mTimePassed >= mDuration || mCurrX == 0) {
					break;
				}
			} while (true);

			// The fling's second phase reuses the same duration, easing from the overshoot back to
			// the left bound.
			if(Message_Fling_To_Left_Normal == hide_type){
				EndX = scroll_ToLeftBound;
				mStartTime = AnimationUtils.currentAnimationTimeMillis();
				startX = mItemViewGroup.getScrollX();
				Log.d("SlidingDebug","1342 the startX=="+startX);
				do {
					int mTimePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - mStartTime);
					float x = mTimePassed * mDurationReciprocal;
					if (sInterpolator == null) {
						x = viscousFluid(x);
					} else {
						x = sInterpolator.getInterpolation(x);
					}
					mCurrX = Math.round((EndX - startX) * x) + startX;
					Log.d("SlidingDebug","1282 the mCurrX=="+mCurrX+", startX=="+startX+", x=="+x);

					Message msg = mCircleProgressHandler.obtainMessage();
					msg.what = Message_Rollingback;
					msg.arg1 = mCurrX;
					mCircleProgressHandler.sendMessage(msg);
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					if (mTimePassed >= mDuration || mCurrX == 0) {
						break;
					}
				} while (true);
			}

			// Only a roll to origin posts the completion message that hides the overlay; the other
			// kinds leave it showing in the open position.
			if(Message_Roll_To_Origin == hide_type){
				Message msg = mCircleProgressHandler.obtainMessage();
				msg.what = Message_Roll_To_Origin_Completed;
				mCircleProgressHandler.sendMessage(msg);

			}
			mSemaphore.release();
			mIsAutoScroll = false;
		}
	}

	/**
	 * Maps the kind to a target: left bound, 0, or the fling target worked out in RollingBack; any
	 * other value starts nothing. isAdded is cleared in every case, so the next horizontal drag
	 * takes a new snapshot.
	 */
	public void hide(final int type) {

		if(Message_Roll_To_LeftBound == type){
			Log.d("SlidingDebug","1209");
			tpe.submit(new RollingBack(type, scroll_ToLeftBound));
		}
		else if(Message_Roll_To_Origin == type){
			Log.d("SlidingDebug","1212");
			tpe.submit(new RollingBack(type, 0));
		}
		else if(Message_Fling_To_Left_Normal == type){
			tpe.submit(new RollingBack(type, 0));
		}
		
		if(isAdded){
			isAdded = false;
		}


	}

    /**
     * Piecewise easing curve scaled by the two static factors; it is called only when
     * sInterpolator is null.
     */
    static float viscousFluid(float x) {
        x *= sViscousFluidScale;
        if (x < 1.0f) {
            x -= (1.0f - (float)Math.exp(-x));
        } else {
            float start = 0.36787944117f;   // 1/e
            x = 1.0f - (float)Math.exp(1.0f - x);
            x = start + x * (1.0f - start);
        }
        x *= sViscousFluidNormalize;
        return x;
    }

	/**
	 * If necessary, creates a VelocityTracker object.
	 */
	private void initVelocityTrackerIfNotExists() {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
	}

	/**
	 * Returns the tracker to the system and clears the field, so the next event obtains a new one.
	 */
	private void recycleVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * Listener on the list. ACTION_DOWN finds the row under the finger. ACTION_MOVE fixes the drag
	 * direction once and, for a horizontal drag, shows and moves the snapshot. ACTION_UP chooses a
	 * fling, an open or a close.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
        Log.d("SlidingDebug","1785 in onTouch of SlidingMenuListener");
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
		switch (action) {
		case MotionEvent.ACTION_UP:


			// Vertical drags, taps and multi-select mode leave the release to the list.
			if (!isScrollHorizontal || mIsMultiSelectMode) {
			    return false;
            }

            mVelocityTracker.computeCurrentVelocity(1000);
            mCurrentVelocityX = (int) mVelocityTracker.getXVelocity();
            Log.d("SlidingDebug","1781 the scroll x=="+mItemViewGroup.getScrollX());
            if(isAdded){
                // Velocity is in px/s, so a leftward release faster than 1000 px/s flings.
                // Otherwise scrollX above the left bound opens, below it closes, and exactly at
                // the bound nothing is submitted.
                if(mCurrentVelocityX < -1000){
                    hide(Message_Fling_To_Left_Normal);
                }
                else if (mItemViewGroup.getScrollX() > scroll_ToLeftBound) {
                    Log.d("SlidingDebug","1785");
                    hide(Message_Roll_To_LeftBound);
                } else if(mItemViewGroup.getScrollX() < scroll_ToLeftBound){
                    Log.d("SlidingDebug","1789");
                    hide(Message_Roll_To_Origin);
                }
            }
            mListView.requestDisallowInterceptTouchEvent(false);
            recycleVelocityTracker();
            // The "FileSlideDelDemo" preference defaults to true and is written false after the
            // first horizontal swipe.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
            boolean isNeedGuide = sp.getBoolean("FileSlideDelDemo", true);
            if(isNeedGuide){
                final SharedPreferences.Editor ed = sp.edit();
                ed.putBoolean("FileSlideDelDemo", false);
                ed.commit();
            }

            break;

		case MotionEvent.ACTION_DOWN:
            isScrollUpToBound=false;
            isScrollHorizontal=false;
            isScrollVertical=false;
            mLastMotionX =mInitialMotionX = ev.getX();
            mLastMotionY = mInitialMotionY = ev.getY();
            Log.d("SlidingDebug","1750 in ACTION_DOWN in onTouch mInitialMotionX=="+mInitialMotionX+", mInitialMotionY=="+mInitialMotionY);
            // Raw coordinates are used because getTouchedChildView compares screen positions.
            touchedView = getTouchedChildView((int)ev.getRawX(), (int)ev.getRawY());
            if (touchedView != null) {
                    mDownPosition = mListView.getPositionForView(touchedView);
                    int headerViewsCount = mListView.getHeaderViewsCount();
                    // Positions below the header count are header rows; touchedView is cleared so
                    // they get no overlay.
                    if (mDownPosition < headerViewsCount) {
                        touchedView = null;
                    }
				Log.d("SlidingDebug","1756 mDownPosition=="+mDownPosition);
            }
			break;

		case MotionEvent.ACTION_MOVE:
			Log.d("SlidingDebug","1792 in ACTION_MOVE in onTouch isScrollHorizontal=="+isScrollHorizontal+", isScrollVertical=="+isScrollVertical);
			if (!isScrollHorizontal && !isScrollVertical) {
                final float dx = ev.getX() - mInitialMotionX;
                final float dy = ev.getY() - mInitialMotionY;
                // The direction is locked once: horizontal when |dx| is more than twice |dy| and
                // past the slop, vertical once |dy| passes the slop. With dx 40, dy 15 and slop
                // 16, the drag is horizontal.
                if (Math.abs(dx) * 0.5 > Math.abs(dy) && Math.abs(dx) > mTouchSlop) {
                    isScrollHorizontal = true;
                } else if (Math.abs(dy) > mTouchSlop) {
                    isScrollVertical = true;
                }

            }

			if (isScrollHorizontal && !mIsMultiSelectMode) {
                if (!isAdded && touchedView != null) {
                    addListItemView(touchedView);
                    Log.d("SlidingDebug","1815 enter into addListItemView");
                    isAdded = true;
                }

                // The list is told not to intercept and is sent a cancel copy of the event, so it
                // drops its own scroll or press for this gesture.
                mListView.requestDisallowInterceptTouchEvent(true);
                final MotionEvent cancelEvent = MotionEvent.obtain(ev);
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                mListView.onTouchEvent(cancelEvent);
                cancelEvent.recycle();
                boolean isTrue = isPointInView(mItemViewGroup, x, y);
                Log.d("SlidingDebug","1826 in ACTION_MOVE isTrue=="+isTrue);
                if (isAdded && mItemViewGroup != null) {
                    isScrollUpToBound=false;
                    int CurrentscrollDistanceStepX = (int) (ev.getX() - mLastMotionX);
                    Log.d("SlidingDebug","1830 in ACTION_MOVE mLastMotionX=="+mLastMotionX+",ev.getX()=="+ev.getX()+",CurrentscrollDistanceStepX=="+CurrentscrollDistanceStepX);
                    int scrolledDistanceX = mItemViewGroup.getScrollX();
                    // Same clamp as the overlay's drag: the snapshot stops at scrollX 0 instead of
                    // moving right of the row.
                    if (scrolledDistanceX - CurrentscrollDistanceStepX <= scroll_ToRightBound){
                        int TemporaryScrollDistanceX =  (int)( scrolledDistanceX - scroll_ToRightBound + 0.5);
                        CurrentscrollDistanceStepX = TemporaryScrollDistanceX;
                        Log.d("SlidingDebug","1837 the CurrentscrollDistanceStepX=="+CurrentscrollDistanceStepX+", scroll_ToRightBound=="+scroll_ToRightBound);
                    }
                    Log.d("SlidingDebug","1839 in CurrentscrollDistanceStepX=="+CurrentscrollDistanceStepX+",scrolledDistanceX=="+scrolledDistanceX+",isScrollUpToBound=="+isScrollUpToBound);

                    mItemViewGroup.scrollBy(-CurrentscrollDistanceStepX, 0);
                }
            }
            mLastMotionX = ev.getX();
            mLastMotionY = ev.getY();
			break;
		}
        // True once horizontal, so the list's own handling does not also get the event.
        return (isScrollHorizontal);
	}



	/**
	 * 此方法用于返回table view中被触及的item视图
	 */
	private View getTouchedChildView(int xOnScreen, int yOnScreen) {
		int[] view_coords = new int[2];
		int childCount = mListView.getChildCount();
		// Children are checked in order with inclusive edges, so on a shared border the earlier
		// child wins; the hit row's screen position is kept in mOldX/mOldY.
		for (int i = 0; i < childCount; i++) {
			View child = mListView.getChildAt(i);
			child.getLocationOnScreen(view_coords);
			if (xOnScreen >= view_coords[0] && xOnScreen <= view_coords[0] + child.getWidth()
					&& yOnScreen >= view_coords[1] && yOnScreen <= view_coords[1] + child.getHeight()) {
				mOldX = view_coords[0];
				mOldY = view_coords[1];
				return child;
			}
		}
		return null;
	}


	/**
	 * x and y are local to the view, and the box is widened by the touch slop on every side; with
	 * width 1080 and slop 16, x may range from -16 up to below 1096.
	 */
	public boolean isPointInView(View child, float localX, float localY) {
		return localX >= -mTouchSlop && localX < ((child.getRight() - child.getLeft()) + mTouchSlop)
				&& localY >= -mTouchSlop && localY < ((child.getBottom() - child.getTop()) + mTouchSlop);
	}



    /**
     * Forwards a click on the delete label to the callback with the current row and its position.
     */
    private class onIconClickListenr implements View.OnClickListener {
        onIconClickListenr() {}

        @Override
        public void onClick(View v) {
			Log.d("SlidingDebug","2233 we have touched the delete icon");
            if (mOnSlideMenuRollbackListener != null) {
                mOnSlideMenuRollbackListener.onSlideMenuClick(touchedView, mDownPosition, false);
            }
        }
    }


	/**
	 * While true, onTouch neither shows nor moves a snapshot, and ACTION_UP returns false.
	 */
	public void setMultiSelectMode(boolean isMultiSelectMode) {
		mIsMultiSelectMode = isMultiSelectMode;
	}

    /**
     * Closes the overlay and reads the density and screen height again for the new configuration.
     */
    public void onConfigurationChanged(Configuration newConfig) {
		hide(Message_Roll_To_Origin);
		initialScreenSize();
    }
}
