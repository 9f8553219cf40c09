/*
 * Hosts a caller's content view above a bottom action bar that can be hidden, shown, or expanded
 * with a scrollable overflow panel that slides up above the bar. Callers declare the button count
 * with setBottomButtonNum, then add buttons: with more than four declared, the first three go on
 * the bar with a "more" toggle after them and the rest go into the overflow panel. State changes
 * run through setStateWithAnimation or setStateWithoutAnimation, which move the bar and panel by
 * translationY, shrink the content view, size a dim overlay and add or remove a translucent mask
 * window through WindowManager. onLayout passes each new size to updateLayout, which reapplies the
 * current state's geometry, and mIsAnimatoring blocks animated transitions while an animator runs.
 */
package com.lenovo.component.contexturalappbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class CABContentLayout extends FrameLayout {
    /**
     * The three bar states: IDLE hides the bar, SHOW shows the bar, and MORE shows the bar plus
     * the overflow panel; mState holds the current one and the setState methods assign it.
     */
    final int STATE_IDLE = 0;
    final int STATE_SHOW = 1;
    final int STATE_MORE = 2;
    private int mState = STATE_IDLE;
    private LinearLayout mContentLayout;

    private LinearLayout mDimView;
    private ScrollView mBottomMoreView;
    private CABLinearLayout mBottomCommonView;

    private LinearLayout mCommonButtonView;
    private LinearLayout mMoreButtonView;
    private LinearLayout mMaskView;
    private View mContentView;

    private ImageView mMoreImage;

    /**
     * Message code for mHandler, which passes arg1 to setStateWithAnimation as the target state.
     */
    final int MSG_SETSTATE = 1;

    /**
     * Holds the most recently started animator so that updateLayout can cancel it when the size
     * changes mid-animation.
     */
    private ValueAnimator mValueAnimator;
    /**
     * Set in each animator's onAnimationStart and cleared on end or cancel; setStateWithAnimation
     * returns early while it is true.
     */
    private boolean mIsAnimatoring = false;

    /**
     * True while the layout is wider than tall; getScrollViewHeight then caps the overflow panel
     * at two and a half rows.
     */
    private boolean mIsScroll = false;
    /**
     * When true, updateLayout and updateContentLayout keep the content view at the full layout
     * height, so the bar overlaps it.
     */
    private boolean mIsContentViewFreeze = false;

    /**
     * Chosen by the first added button only; in this mode every bar button is a plain text button
     * sized to a share of the layout width.
     */
    private boolean mOnlyTextMode;
    /**
     * mBottomButtonNum is the declared total and mBottomButtonCount the number added so far; the
     * add methods stop at the total.
     */
    private int mBottomButtonNum = 0;
    private int mBottomButtonCount = 0;

    WindowManager mWindowManager;
    Context mContext;
    private WindowManager.LayoutParams mMaskLayoutParams;

    /**
     * Tracks whether mMaskView is currently added to WindowManager, so showMaskView and
     * hideMaskView never add twice or remove a view that isn't there.
     */
    private boolean mShowMask = false;

    /**
     * Size seen in the last changed onLayout; zero until then, and the getters fall back to
     * display width and getHeight.
     */
    private int mLayoutWidth = 0;
    private int mLayoutHeight = 0;

    /**
     * Handler on the creating thread's looper that turns MSG_SETSTATE messages into animated state
     * changes.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case MSG_SETSTATE:
                    setStateWithAnimation(msg.arg1);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    public CABContentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public CABContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CABContentLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Inserts at index 0 of the inflated content layout, so the caller's view comes before
     * anything that layout already holds; updateLayout later sets its height from this reference.
     */
    public void setContentView(View view) {
        mContentView = view;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mContentLayout.addView(view, 0, lp);
    }

    /**
     * Takes effect only on the next updateLayout or updateContentLayout call; it does not resize
     * the content view by itself.
     */
    public void setContentViewFreeze(boolean bFreeze) {
        mIsContentViewFreeze = bFreeze;
    }

    /**
     * Must be called before adding buttons, because the add methods compare against this total; it
     * does not reset the added count. With more than four, the overflow panel is sized now, e.g.
     * six declared in portrait gives three rows of cab_more_button_height.
     */
    public void setBottomButtonNum(int number) {
        mBottomButtonNum = number;
        mOnlyTextMode = false;

        if(mBottomButtonNum > 4) {
            LayoutParams svlp = (LayoutParams)mBottomMoreView.getLayoutParams();
            svlp.height = getScrollViewHeight();
            mBottomMoreView.setLayoutParams(svlp);
        }
    }

    /**
     * Places one button according to the declared total. Example with six declared: calls one to
     * three become bar buttons, the more toggle is added right after the third, and calls four to
     * six become rows in the overflow panel. With four or fewer, every button goes on the bar.
     */
    public View addBottomButton(int textId, int imageId, View.OnClickListener clickListener) {
        // Returns null without adding anything once the counter reaches the declared number.
        if(mBottomButtonCount >= mBottomButtonNum) {
            return null;
        }

        // Text-only mode is decided by the first button alone; later buttons follow that choice
        // even if they carry an image.
        if(mBottomButtonCount == 0 && imageId == 0 && mBottomButtonNum < 5) {
            mOnlyTextMode = true;
        }

        // Incremented before placement, so the checks below use the 1-based position of the button
        // being added.
        mBottomButtonCount ++;

        if(mOnlyTextMode) {
            return addTextButton(textId, clickListener);
        }

        if(mBottomButtonNum <= 4) {
            return addCommonButton(textId, imageId, clickListener);
        } else {
            View view;
            if(mBottomButtonCount < 4) {
                view = addCommonButton(textId, imageId, clickListener);
            } else {
                view = addMoreButton(textId, clickListener);
            }

            // Adding the toggle right after the third button makes it the fourth and last item on
            // the bar.
            if(mBottomButtonCount == 3) {
                addMoreButton();
            }
            return view;
        }
    }

    /**
     * Same placement rules as the resource-id overload, except that text-only mode here needs the
     * first button to have no image and fewer than four declared buttons.
     */
    public View addBottomButton(CharSequence text, int imageId, View.OnClickListener clickListener) {
        if(mBottomButtonCount >= mBottomButtonNum) {
            return null;
        }

        if(mBottomButtonCount == 0 && imageId == 0 && mBottomButtonNum < 4) {
            mOnlyTextMode = true;
        }

        mBottomButtonCount ++;

        if(mOnlyTextMode) {
            return addTextButton(text, clickListener);
        }

        if(mBottomButtonNum <= 4) {
            return addCommonButton(text, imageId, clickListener);
        } else {
            View view;
            if(mBottomButtonCount < 4) {
                view = addCommonButton(text, imageId, clickListener);
            } else {
                view = addMoreButton(text, clickListener);
            }

            if(mBottomButtonCount == 3) {
                addMoreButton();
            }
            return view;
        }
    }

    /**
     * Drawable variant that also assigns buttonID to the returned view in every branch; for icon
     * buttons that is the inner CABLinearLayout, not its inflated wrapper.
     */
    public View addBottomButton(CharSequence text, Drawable image, View.OnClickListener clickListener, int buttonID) {
        if(mBottomButtonCount >= mBottomButtonNum) {
            return null;
        }

        if(mBottomButtonCount == 0 && image == null && mBottomButtonNum < 4) {
            mOnlyTextMode = true;
        }

        mBottomButtonCount ++;

        View view;
        if(mOnlyTextMode) {
            view = addTextButton(text, clickListener);
            view.setId(buttonID);
            return view;
        }

        if(mBottomButtonNum <= 4) {
            view = addCommonButton(text, image, clickListener);
            view.setId(buttonID);
            return view;
        } else {
            if(mBottomButtonCount < 4) {
                view = addCommonButton(text, image, clickListener);
            } else {
                view = addMoreButton(text, clickListener);
            }

            if(mBottomButtonCount == 3) {
                addMoreButton();
            }
            view.setId(buttonID);
            return view;
        }
    }

    /**
     * Icon buttons are CABLinearLayout instances and get their label through setText so it is
     * sized and wrapped; text and overflow buttons are plain TextViews. Any other view type is
     * left unchanged.
     */
    public void setBottomButtonText(View button, int resid) {
        if(button instanceof CABLinearLayout) {
            TextView textView = (TextView)button.findViewById(R.id.cab_text);
            String text = getResources().getString(resid);
            setText(textView,text);
        } else if (button instanceof TextView) {
            ((TextView)button).setText(resid);
        }
    }

    public void setBottomButtonText(View button, CharSequence text) {
        if(button instanceof CABLinearLayout) {
            TextView textView = (TextView)button.findViewById(R.id.cab_text);
            setText(textView, text.toString());
        } else if (button instanceof TextView) {
            ((TextView)button).setText(text);
        }
    }

    /**
     * Only icon buttons have an image; text and overflow buttons are ignored.
     */
    public void setBottomButtonIcon(View button, int resid) {
        if(button instanceof CABLinearLayout) {
            ImageView imageView = (ImageView)button.findViewById(R.id.cab_image);
            imageView.setImageResource(resid);
        }
    }

    public void setBottomButtonClickListener(View button, View.OnClickListener clickListener) {
        button.setOnClickListener(clickListener);
    }

    /**
     * Icon buttons go through CABLinearLayout.setEnabledEx; every other view uses the plain
     * setEnabled.
     */
    public void setBottomButtonEnable(View button, boolean enable) {
        if(button instanceof CABLinearLayout) {
            ((CABLinearLayout)button).setEnabledEx(enable);
        } else
            button.setEnabled(enable);
    }

    /**
     * Acts only when four or fewer buttons were declared, and toggles the button's parent, which
     * for an icon button is the wrapper inflated in addCommonButton, so GONE frees its slot on the
     * bar.
     */
    public void setBottomButtonVisible(View button, boolean enable) {
        if(mBottomButtonNum <= 4) {
            View view = (View)button.getParent();
            if(enable)
                view.setVisibility(View.VISIBLE);
            else
                view.setVisibility(View.GONE);
        }
    }

    /**
     * Collapses MORE to SHOW first, without animation, so the overflow panel, dim view and mask
     * window are not left up, then clears all buttons and counters. setBottomButtonNum has to be
     * called again before adding new buttons.
     */
    public void removeBottomButton() {
        if(mState == STATE_MORE) {
            setStateWithoutAnimation(STATE_SHOW);
        }
        mBottomButtonNum = 0;
        mBottomButtonCount = 0;
        mOnlyTextMode = false;
        mCommonButtonView.removeAllViews();
        mMoreButtonView.removeAllViews();
    }

    /**
     * Passes image id 0, which makes the bar text-only only when this is the first button and the
     * declared count is small enough.
     */
    public View addBottomTextButton(int textId, View.OnClickListener clickListener) {
       return addBottomButton(textId, 0, clickListener);
    }

    public View addBottomTextButton(CharSequence text, View.OnClickListener clickListener) {
       return addBottomButton(text, 0, clickListener);
    }

    /**
     * Showing works only from IDLE and hiding works from SHOW or MORE; any other call does
     * nothing, so repeated calls are harmless.
     */
    public void showBottomBar(boolean show, boolean animation) {
        if(show && mState == STATE_IDLE) {
            if(animation) {
                setStateWithAnimation(STATE_SHOW);
            } else {
                setStateWithoutAnimation(STATE_SHOW);
            }
        } else if(!show && mState != STATE_IDLE) {
            if(animation) {
                setStateWithAnimation(STATE_IDLE);
            } else {
                setStateWithoutAnimation(STATE_IDLE);
            }
        }
    }

    /**
     * Inflates a wrapper layout, fills its inner CABLinearLayout with icon, listener and fitted
     * label, and adds the wrapper to the bar at a fixed size of image width plus text width by
     * image height. The inner button is returned so the setBottomButton* methods can find its
     * children.
     */
    private View addCommonButton(int textId, int imageId, View.OnClickListener clickListener) {
        LinearLayout view = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.cab_button_layout, null);
        CABLinearLayout button = (CABLinearLayout)view.findViewById(R.id.cab_button);
        button.setOnClickListener(clickListener);
        ImageView imageView = (ImageView)button.findViewById(R.id.cab_image);
        imageView.setImageResource(imageId);
        TextView textView = (TextView)button.findViewById(R.id.cab_text);
        String text = getResources().getString(textId);
        setText(textView, text);

        int width = getResources().getDimensionPixelSize(R.dimen.cab_image_width) +
                getResources().getDimensionPixelSize(R.dimen.cab_text_width);
        int height = getResources().getDimensionPixelSize(R.dimen.cab_image_height);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        mCommonButtonView.addView(view, lp);
        return button;
    }

    private View addCommonButton(CharSequence text, int imageId, View.OnClickListener clickListener) {
        LinearLayout view = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.cab_button_layout, null);
        CABLinearLayout button = (CABLinearLayout)view.findViewById(R.id.cab_button);
        button.setOnClickListener(clickListener);
        ImageView imageView = (ImageView)button.findViewById(R.id.cab_image);
        imageView.setImageResource(imageId);
        TextView textView = (TextView)button.findViewById(R.id.cab_text);
        setText(textView, text.toString());

        int width = getResources().getDimensionPixelSize(R.dimen.cab_image_width) +
                getResources().getDimensionPixelSize(R.dimen.cab_text_width);
        int height = getResources().getDimensionPixelSize(R.dimen.cab_image_height);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        mCommonButtonView.addView(view, lp);
        return button;
    }
    
    private View addCommonButton(CharSequence text, Drawable image, View.OnClickListener clickListener) {
        LinearLayout view = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.cab_button_layout, null);
        CABLinearLayout button = (CABLinearLayout)view.findViewById(R.id.cab_button);
        button.setOnClickListener(clickListener);
        ImageView imageView = (ImageView)button.findViewById(R.id.cab_image);
        imageView.setImageDrawable(image);
        TextView textView = (TextView)button.findViewById(R.id.cab_text);
        setText(textView, text.toString());
        
        int width = getResources().getDimensionPixelSize(R.dimen.cab_image_width) +
                getResources().getDimensionPixelSize(R.dimen.cab_text_width);
        int height = getResources().getDimensionPixelSize(R.dimen.cab_image_height);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        mCommonButtonView.addView(view, lp);
        return button;
    }

    /**
     * Builds the bar's toggle button; mMoreImage keeps its icon so imageRotation and
     * setStateWithoutAnimation can turn it between 0 and 90 degrees.
     */
    private void addMoreButton() {
        LinearLayout view = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.cab_button_layout, null);
        CABLinearLayout moreButton = (CABLinearLayout)view.findViewById(R.id.cab_button);
        // Toggles between SHOW and MORE; a tap in IDLE does nothing.
        moreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if((STATE_MORE == getState())) {
                    setStateWithAnimation(STATE_SHOW);
                } else if(STATE_SHOW == getState()) {
                    setStateWithAnimation(STATE_MORE);
                }
            }
        });
        mMoreImage = (ImageView)moreButton.findViewById(R.id.cab_image);
        mMoreImage.setImageResource(R.drawable.cab_more_icon);
        TextView textView = (TextView)moreButton.findViewById(R.id.cab_text);
        textView.setText(R.string.cab_more);

        int width = getResources().getDimensionPixelSize(R.dimen.cab_image_width) +
                getResources().getDimensionPixelSize(R.dimen.cab_text_width);
        int height = getResources().getDimensionPixelSize(R.dimen.cab_image_height);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        mCommonButtonView.addView(view, lp);
    }

    /**
     * Width is the layout width split evenly by the declared count, e.g. 1080 px with three
     * buttons gives 360 px each; updateLayout recomputes it when the size changes.
     */
    private View addTextButton(int textId, View.OnClickListener clickListener) {
        TextView textButton = (TextView)LayoutInflater.from(mContext).inflate(R.layout.cab_text_button, null);
        textButton.setText(textId);
        textButton.setOnClickListener(clickListener);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getLayoutWidth()/mBottomButtonNum,
                LayoutParams.MATCH_PARENT);
        mCommonButtonView.addView(textButton, lp);
        return textButton;
    }

    private View addTextButton(CharSequence text, View.OnClickListener clickListener) {
        TextView textButton = (TextView)LayoutInflater.from(mContext).inflate(R.layout.cab_text_button, null);
        textButton.setText(text);
        textButton.setOnClickListener(clickListener);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getLayoutWidth()/mBottomButtonNum,
                LayoutParams.MATCH_PARENT);
        mCommonButtonView.addView(textButton, lp);
        return textButton;
    }

    /**
     * Adds one full-width overflow row of fixed height to the panel inside the scroll view and
     * returns its TextView, which is the clickable part.
     */
    private View addMoreButton(int textId, View.OnClickListener clickListener) {
        LinearLayout view = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.cab_more_button, null);
        TextView textButton = (TextView)view.findViewById(R.id.cab_more_text_button);
        textButton.setText(textId);
        textButton.setOnClickListener(clickListener);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.cab_more_button_height));
        mMoreButtonView.addView(view, lp);
        return textButton;
    }

    private View addMoreButton(CharSequence text, View.OnClickListener clickListener) {
        LinearLayout view = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.cab_more_button, null);
        TextView textButton = (TextView)view.findViewById(R.id.cab_more_text_button);
        textButton.setText(text);
        textButton.setOnClickListener(clickListener);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.cab_more_button_height));
        mMoreButtonView.addView(view, lp);
        return textButton;
    }

    /**
     * The WindowManager must be fetched before initMaskView and the later showMaskView calls.
     * Children are added in the order content, dim view, overflow panel, bar, so the bar draws on
     * top and hides the panel while it sits behind it.
     */
    private void init() {
        mBottomButtonCount = 0;
        mBottomButtonNum = 0;
        mIsContentViewFreeze = false;

        mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        initContentView();
        initBottomView();
        initMaskView();
    }

    /**
     * The dim view starts with wrapped height; updateDimView later sets its height to the overflow
     * panel's top edge so it covers the content above the panel.
     */
    private void initContentView() {
        mContentLayout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.cab_content_layout, null);
        FrameLayout.LayoutParams cllp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(mContentLayout, cllp);

        mDimView = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.cab_dim_layout, null);
        FrameLayout.LayoutParams dvlp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(mDimView, dvlp);
        // A tap on the dimmed area collapses MORE back to SHOW with animation.
        mDimView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if((STATE_MORE == getState())) {
                    setStateWithAnimation(STATE_SHOW);
                }
            }
        });
        mDimView.setTranslationY(0);
    }

    private void initBottomView() {
        mBottomMoreView = (ScrollView)LayoutInflater.from(mContext).inflate(R.layout.cab_more_layout, null);
        FrameLayout.LayoutParams cmlp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(mBottomMoreView, cmlp);

        mBottomCommonView = (CABLinearLayout)LayoutInflater.from(mContext).inflate(R.layout.cab_common_layout, null);
        FrameLayout.LayoutParams cclp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(mBottomCommonView, cclp);

        mCommonButtonView = (LinearLayout)mBottomCommonView.findViewById(R.id.cab_common_button_view);
        mMoreButtonView = (LinearLayout)mBottomMoreView.findViewById(R.id.cab_more_button_view);
    }

    /**
     * The mask is a separate translucent panel window; NOT_TOUCH_MODAL and NOT_FOCUSABLE let
     * touches outside it reach other windows and keep it from taking key focus. Its height is set
     * in showMaskView at the moment it is added.
     */
    private void initMaskView() {
        mMaskView = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.cab_mask_layout, null);

        mMaskLayoutParams = new WindowManager.LayoutParams();
        mMaskLayoutParams.x = 0;
        mMaskLayoutParams.y = 0;
        mMaskLayoutParams.width = LayoutParams.MATCH_PARENT;
        mMaskLayoutParams.height = LayoutParams.WRAP_CONTENT;
        mMaskLayoutParams.format = PixelFormat.TRANSLUCENT;
        mMaskLayoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
        mMaskLayoutParams.flags= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                                 WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                 WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mMaskLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;

        mMaskLayoutParams.setTitle("cabmask");

        // A tap on the mask collapses MORE back to SHOW, like a tap on the dim view.
        mMaskView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if((STATE_MORE == getState())) {
                    setStateWithAnimation(STATE_SHOW);
                }
            }
        });
        // Window animation style used by WindowManager when the mask window is added and removed.
        mMaskLayoutParams.windowAnimations = R.style.cab_mask_animation;
    }

    /**
     * Slides the bar's translationY from begin to end with a decelerating curve. The shared
     * mAnimationListener fixes visibility at the end from mState, which setStateWithAnimation
     * assigns just after this returns and before the animation ends.
     */
    private void commonAnimation(int animatorBegin, int animatorEnd, int duration) {
        mValueAnimator = ValueAnimator.ofInt(animatorBegin,animatorEnd);
        mValueAnimator.setInterpolator(new DecelerateInterpolator(2));
        mValueAnimator.setDuration(duration);
        mValueAnimator.addListener(mAnimationListener);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer)animation.getAnimatedValue();
                mBottomCommonView.setTranslationY(animatedValue);
            }

        });
        mValueAnimator.start();
    }

    /**
     * Moves the panel from the bar's own offset, where it is hidden behind the bar, up by its
     * height. Example: layout 1000 px, bar 100 px, panel 300 px animates translationY from 900 to
     * 600, and the dim view's height follows the same value.
     */
    private void showMoreAnimation(int duration) {
        //show more view
        mValueAnimator = ValueAnimator.ofInt(getBottomBarOffset(false), getBottomBarOffset(true));
        mValueAnimator.setInterpolator(new DecelerateInterpolator(2));
        mValueAnimator.setDuration(duration);
        mValueAnimator.addListener(new Animator.AnimatorListener() {

            public void onAnimationCancel(Animator animation) {
                mIsAnimatoring = false;
            }

            public void onAnimationEnd(Animator animation) {
                mIsAnimatoring = false;
            }

            public void onAnimationRepeat(Animator animation) {
            }

            // Everything the open panel needs (both views visible, icon rotating, mask window, dim
            // view) is set up at the start, so the panel is visible while it slides.
            public void onAnimationStart(Animator animation) {
                mIsAnimatoring = true;
                mBottomCommonView.setVisibility(View.VISIBLE);
                mBottomMoreView.setVisibility(View.VISIBLE);
                imageRotation(0);
                showMaskView();
                mDimView.setVisibility(View.VISIBLE);
            }
        });

        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer)animation.getAnimatedValue();
                mBottomMoreView.setTranslationY(animatedValue);
                updateDimView(animatedValue);
            }
        });
        mValueAnimator.start();
    }

    /**
     * Reverse of showMoreAnimation: the panel slides back behind the bar, and the panel and dim
     * view are hidden only when the slide has finished.
     */
    private void hideMoreAnimation(int duration) {
        mValueAnimator = ValueAnimator.ofInt(getBottomBarOffset(true), getBottomBarOffset(false));
        mValueAnimator.setInterpolator(new DecelerateInterpolator(2));
        mValueAnimator.setDuration(duration);
        mValueAnimator.addListener(new Animator.AnimatorListener() {

            public void onAnimationCancel(Animator animation) {
                mIsAnimatoring = false;
            }

            public void onAnimationEnd(Animator animation) {
                mIsAnimatoring = false;
                mBottomMoreView.setVisibility(View.GONE);
                mDimView.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
                mIsAnimatoring = true;
                imageRotation(1);
                hideMaskView();
                // Content height goes back to bar-only at the start of the collapse.
                updateContentLayout(getBottomBarHeight(false));
            }
        });

        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer)animation.getAnimatedValue();
                mBottomMoreView.setTranslationY(animatedValue);
                updateDimView(animatedValue);
            }
        });
        mValueAnimator.start();
    }

    /**
     * Type 0 turns the more icon from 0 to 90 degrees and any other value turns it back, over 100
     * ms, with fillAfter keeping the final angle. Nothing happens when no toggle was created.
     */
    private void imageRotation(int type) {
        if(mMoreImage == null)return;
        Animation animation;
        if(type == 0) {
            animation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5F,
                    Animation.RELATIVE_TO_SELF, 0.5F);
        } else {
            animation = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5F,
                    Animation.RELATIVE_TO_SELF, 0.5F);
        }
        animation.setDuration(100);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);

        mMoreImage.startAnimation(animation);
    }

    /**
     * Ignored while an animation is running. mState is assigned after the animator starts, so the
     * listeners see the target state. The MORE case starts the slide without checking the previous
     * state; the shown callers request it only from SHOW.
     */
    private void setStateWithAnimation(int state) {
        if(mIsAnimatoring)return;

        switch(state) {
        case STATE_IDLE:
            mBottomMoreView.setVisibility(View.GONE);
            switch(mState) {
            case STATE_SHOW:
                // The content first returns to full height, then the bar slides from its offset to
                // the layout height, which is just below the bottom edge.
                updateContentLayout(0);
                commonAnimation(getBottomBarOffset(false), getLayoutHeight(), 200);
                break;
            case STATE_MORE:
                // MORE to IDLE hides the bar, panel, mask and dim view at once, with no slide.
                updateContentLayout(0);
                mBottomCommonView.setVisibility(View.GONE);
                hideMaskView();
                mDimView.setVisibility(View.GONE);
                break;
            default:
                break;
            }
            break;
        case STATE_SHOW:
            mBottomCommonView.setVisibility(View.VISIBLE);
            switch(mState) {
            case STATE_IDLE:
                mBottomMoreView.setVisibility(View.GONE);
                // The content is shrunk by the bar height first, then the bar slides up from below
                // the bottom edge to its resting offset.
                updateContentLayout(getBottomBarHeight(false));
                commonAnimation(getLayoutHeight(), getBottomBarOffset(false), 200);
                break;
            case STATE_MORE:
                hideMoreAnimation(500);
                break;
            default:
                break;
            }
            break;
        case STATE_MORE:
            showMoreAnimation(500);
            break;
        default:
            break;
        }
        mState = state;
    }

    /**
     * Applies the final geometry of a state at once; it does not check mIsAnimatoring. It is used
     * by showBottomBar and removeBottomButton.
     */
    private void setStateWithoutAnimation(int state) {
        switch(state) {
        case STATE_IDLE:
            updateContentLayout(0);
            mBottomCommonView.setVisibility(View.GONE);
            mBottomMoreView.setVisibility(View.GONE);
            hideMaskView();
            mDimView.setVisibility(View.GONE);
            break;
        case STATE_SHOW:
            mBottomCommonView.setVisibility(View.VISIBLE);
            mBottomMoreView.setVisibility(View.GONE);
            updateContentLayout(getBottomBarHeight(false));
            mBottomCommonView.setTranslationY(getBottomBarOffset(false));
            if(mMoreImage != null) {
                mMoreImage.setRotation(0);
            }
            hideMaskView();
            mDimView.setVisibility(View.GONE);
            break;
        case STATE_MORE:
            mBottomCommonView.setVisibility(View.VISIBLE);
            mBottomMoreView.setVisibility(View.VISIBLE);
            updateContentLayout(getBottomBarHeight(true));
            mBottomCommonView.setTranslationY(getBottomBarOffset(false));
            mBottomMoreView.setTranslationY(getBottomBarOffset(true));
            if(mMoreImage != null) {
                mMoreImage.setRotation(90);
            }
            showMaskView();
            mDimView.setVisibility(View.VISIBLE);
            // Sets the dim view's height to the panel's top edge, which gives it full opacity.
            updateDimView(getBottomBarOffset(true));
            break;
        default:
            break;
        }
        mState = state;
    }

    private int getState() {
        return mState;
    }

    /**
     * Translation that puts the bar, or the bar plus the panel, flush with the bottom edge, e.g.
     * height 1000 and bar 100 gives 900.
     */
    private int getBottomBarOffset(boolean showMore) {
        return getLayoutHeight() - getBottomBarHeight(showMore);
    }

    private int getBottomBarHeight(boolean showMore) {
        return showMore ?
                getResources().getDimensionPixelSize(R.dimen.cab_bottom_bar_height) +
                getScrollViewHeight()
                : getResources().getDimensionPixelSize(R.dimen.cab_bottom_bar_height);
    }

    /**
     * In landscape with more than five declared, the panel shows two and a half rows so it
     * scrolls; otherwise it shows one row for each overflow button. Example: five declared gives 2
     * rows, and eight declared in landscape gives 2.5 rows.
     */
    private int getScrollViewHeight() {
        return mIsScroll && mBottomButtonNum > 5? (int)(2.5*getResources().getDimensionPixelSize(
                R.dimen.cab_more_button_height)) : getResources().getDimensionPixelSize(
                R.dimen.cab_more_button_height)*(mBottomButtonNum-3);
    }

    /**
     * Before the first layout this falls back to the display width, so text buttons added early
     * are still sized.
     */
    private int getLayoutWidth() {
        return mLayoutWidth != 0 ? mLayoutWidth : mWindowManager.getDefaultDisplay().getWidth();
    }

    /**
     * Before the first layout this falls back to getHeight, which may still be zero.
     */
    private int getLayoutHeight() {
        return mLayoutHeight != 0 ? mLayoutHeight : getHeight();
    }

    /**
     * Cancels a running animator, whose listener then clears mIsAnimatoring, records the new size,
     * resizes the panel if the orientation flipped, spreads text buttons evenly again, reapplies
     * the current state's positions and finally sets the content height.
     */
    private void updateLayout(int width, int height) {
        if(mIsAnimatoring) {
            mValueAnimator.cancel();
        }

        mLayoutWidth = width;
        mLayoutHeight = height;

        boolean change = false;

        // Wider than tall counts as landscape, e.g. 1920x1080 sets mIsScroll, and 1080x1920 clears
        // it.
        if(width > height) {
            if(!mIsScroll)
                change = true;
            mIsScroll = true;
        } else {
            if(mIsScroll)
                change = true;
            mIsScroll = false;
        }

        // The panel height depends on mIsScroll only when more than four buttons were declared, so
        // it is resized only on a flip in that case.
        if(change && mBottomButtonNum > 4) {
            LayoutParams svlp = (LayoutParams)mBottomMoreView.getLayoutParams();
            svlp.height = getScrollViewHeight();
            mBottomMoreView.setLayoutParams(svlp);
        }

        if(mOnlyTextMode) {
            int buttonWidth;
            // With up to four declared the width is split by the declared count; otherwise it is
            // split into quarters.
            if(mBottomButtonNum <= 4) {
                buttonWidth = getLayoutWidth()/mBottomButtonNum;
            } else {
                buttonWidth = getLayoutWidth()/4;
            }

            int childCount = mCommonButtonView.getChildCount();
            for(int i = 0; i < childCount; i ++) {
                View view = mCommonButtonView.getChildAt(i);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)view.getLayoutParams();
                lp.width = buttonWidth;
                view.setLayoutParams(lp);
            }
        }

        int bottomBarHeight = 0;
        switch(mState) {
        case STATE_IDLE:
            mBottomCommonView.setVisibility(View.GONE);
            mBottomMoreView.setVisibility(View.GONE);
            break;
        case STATE_SHOW:
            mBottomCommonView.setVisibility(View.VISIBLE);
            mBottomMoreView.setVisibility(View.GONE);
            mBottomCommonView.setTranslationY(getBottomBarOffset(false));
            bottomBarHeight = getBottomBarHeight(false);
            break;
        case STATE_MORE:
            mBottomCommonView.setVisibility(View.VISIBLE);
            mBottomMoreView.setVisibility(View.VISIBLE);
            mBottomCommonView.setTranslationY(getBottomBarOffset(false));
            mBottomMoreView.setTranslationY(getBottomBarOffset(true));
            bottomBarHeight = getBottomBarHeight(true);
            updateDimView(getBottomBarOffset(true));
            break;
        default:
            break;
        }

        // A frozen content view keeps the full height whatever the state.
        if(mIsContentViewFreeze) {
            bottomBarHeight = 0;
        }

        if(mContentView != null) {
            LinearLayout.LayoutParams cvlp = (LinearLayout.LayoutParams)mContentView.getLayoutParams();
            // Content height is the new layout height minus the visible bar area, e.g. 1000 minus
            // 100 in SHOW gives 900.
            cvlp.height = height - bottomBarHeight;
            mContentView.setLayoutParams(cvlp);
        }
    }

    /**
     * height is the bar area to subtract from the current layout height; zero restores the full
     * height, and it is forced to zero when the content view is frozen.
     */
    private void updateContentLayout(int height) {
        if(mIsContentViewFreeze) {
            height = 0;
        }

        if(mContentView != null) {
            LinearLayout.LayoutParams cvlp = (LinearLayout.LayoutParams)mContentView.getLayoutParams();
            cvlp.height = getLayoutHeight() - height;
            mContentView.setLayoutParams(cvlp);
        }
    }

    @Override  
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a real size or position change triggers updateLayout, so normal relayouts do not
        // cancel animations.
        if(changed)
            updateLayout(right - left, bottom - top);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The mask window is removed on detach, so it is added again if the layout comes back
        // while in MORE.
        if(mState == STATE_MORE) {
            showMaskView();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The mask is removed before super's detach so the extra window does not outlive this
        // view.
        hideMaskView();
        super.onDetachedFromWindow();
    }

    /**
     * Fits a bar label into the icon width. If it fits at the normal size it stays on one line.
     * Otherwise the smaller size is used over several lines, and a line break is added when the
     * text has no newline, is longer than five characters and fits the width at the smaller size.
     * Example: limit 80 px, 100 px normal, 75 px small, "Delete all" gets a break.
     */
    private void setText(TextView textView, String text) {

        int limitContactsLength = getResources().getDimensionPixelSize(R.dimen.cab_image_width);

        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.cab_text_height));
        int textLength = (int) paint.measureText(text);

        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.cab_text_height_small));
        int textLengthSmall = (int) paint.measureText(text);

        if(limitContactsLength >= textLength){
            textView.setSingleLine(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.cab_text_height));
        }else {

            if(!text.contains("\n") && (limitContactsLength >= textLengthSmall) && text.length() > 5){
                text = addSpaceToString(text);
            }
            textView.setSingleLine(false);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.cab_text_height_small));
        }
        textView.setText(text);

    }

    /**
     * With no space, a newline goes before the last five characters, e.g. "Download" becomes
     * "Dow\nnload". With spaces that are separate and not adjacent, the first space is replaced if
     * the text before it is at least as long as the text after the last space, else the last space
     * is replaced: "Save as new copy" (first space 4, last space 11, tail 4) becomes "Save\nas new
     * copy". A single space, or two adjacent ones, becomes one newline, as in "Move to".
     */
    private String addSpaceToString(String text){
        StringBuffer stringBuffer = new StringBuffer(text);
        int length = text.length();
        if(!text.contains(" ")){
            stringBuffer.insert(length - 5,"\n");
        } else {
            int indexOf = text.indexOf(" ");
            int lastIndexOf = text.lastIndexOf(" ");
            if(indexOf != lastIndexOf && indexOf + 1 != lastIndexOf ){
                if(indexOf >= length - lastIndexOf - 1){
                    stringBuffer.replace(indexOf,indexOf + 1,"\n");
                }else {
                    stringBuffer.replace(lastIndexOf,lastIndexOf + 1,"\n");
                }
            }else {
                stringBuffer.replace(indexOf,lastIndexOf + 1,"\n");
            }
        }

        return stringBuffer.toString();
    }

    private void showMaskView() {
        if(!mShowMask) {
            // The mask sits at the top of the screen and is recomputed on each show as the display
            // height minus this layout's height.
            mMaskLayoutParams.height = mWindowManager.getDefaultDisplay().getHeight() - getLayoutHeight();
            mWindowManager.addView(mMaskView, mMaskLayoutParams);
            mShowMask = true;
        }
    }

    private void hideMaskView() {
        if(mShowMask) {
            mWindowManager.removeView(mMaskView);
            mShowMask = false;
        }
    }

    /**
     * Sets the dim view's height to the panel's current top edge and fades its alpha from 112 when
     * fully open to 0 when closed. Example: panel 300 px with open offset 600, at value 750: 112 -
     * 150*112/300 = 56. Shifting by 24 puts the value in the alpha byte with black RGB.
     */
    private void updateDimView(int value) {
        LayoutParams dvlp = (LayoutParams)mDimView.getLayoutParams();
        dvlp.height = value;
        mDimView.setLayoutParams(dvlp);
        int color = 112 - (value - getBottomBarOffset(true)) * 112/getScrollViewHeight();
        mDimView.setBackgroundColor(color<<24);
    }


    /**
     * Listener shared by commonAnimation. When the bar slide ends it sets final visibility from
     * mState: IDLE hides both views, and SHOW keeps the bar and hides the panel.
     */
    private Animator.AnimatorListener mAnimationListener = new Animator.AnimatorListener() {

        public void onAnimationCancel(Animator animation) {
            mIsAnimatoring = false;
        }

        public void onAnimationEnd(Animator animation) {
            mIsAnimatoring = false;
            switch(mState) {
            case STATE_IDLE:
                mBottomCommonView.setVisibility(View.GONE);
                mBottomMoreView.setVisibility(View.GONE);
                break;
            case STATE_SHOW:
                mBottomCommonView.setVisibility(View.VISIBLE);
                mBottomMoreView.setVisibility(View.GONE);
                break;
            default:
                break;
            }
        }

        public void onAnimationRepeat(Animator animation) {
        }

        public void onAnimationStart(Animator animation) {
            mIsAnimatoring = true;
        }
    };

}
