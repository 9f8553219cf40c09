/*
 * Drives a collapsible multi-selection action panel: a FrameLayout whose height is animated
 * between 0, the height of the common button row, and the full height of the main layout. Callers
 * open or close it through showDialog, and the More button posts a toggle. Each request travels as
 * a Handler message that builds a ValueAnimator on the frame height. The menu state is not tracked
 * on its own but recomputed by getMenuState from the frame's visibility and height, compared with
 * the two heights that onGetLayoutSie records once. A chosen button's tag is held in mSelButtonNum
 * and reported to OnMultiOpeClickListener only after the closing animation ends, while
 * setCheckCount, setIsZipFile and setMode decide which buttons are enabled, labelled and shown.
 */
package com.lenovo.common.ui;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileStr;
import com.lenovo.FileBrowser.common.LinearLayoutEx;

public class FBMultiOpeManager implements LinearLayoutEx.LinearLayoutExInterface {

    private Context mContext = null;
    private View mRootView = null;
    private FrameLayout mFrameLayout;
    private LinearLayoutEx mLinearLayoutMain;
	private LinearLayout mLinearLayoutCommon;
	private LinearLayout mLinearLayoutMore;
	/**
	 * Zero means not yet measured; onGetLayoutSie fills it once, and isLayoutOver reports whether
	 * that has happened.
	 */
	private int mLinearLayoutMainHeight = 0;
	private int mLinearLayoutCommonHeight;
    /**
     * Cache of the last getMenuState result; call getMenuState before reading it, because
     * animations change the frame height underneath it.
     */
    private State mState = State.STATE_INVISIBLE;
    private FileGlobal.fTypeMode mTypeMode = FileGlobal.fTypeMode.FB_CARD;
    private int mCheckCount = 0; 
    /**
     * Tag of the button that asked for the close, or -1 for none; onAnimationEnd reports it only
     * when it is greater than 0 and then resets it.
     */
    private int mSelButtonNum = -1; 
    private boolean bIsZipFile = false;
    private String mSelOneFilePath = null;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Set in onAnimationStart and cleared on end or cancel; while it is true the handler drops
     * every new open, close or toggle request.
     */
    private boolean bIsAnimatoring = false;
    private Handler mHandler;
    private ValueAnimator mvalueAnimator;
    /**
     * Kind of the animation last started, one of the three keys below; setConfigurationState uses
     * it to snap the frame to a target height when a rotation cancels a running animation.
     */
    private String mAnimatorState;
    /**
     * Bundle keys for handler requests; only the presence of a key matters, and the string stored
     * under it is ignored.
     */
    private static final String UPDATE_ANIMATOR_OPEN = "update_animator_open";
    private static final String UPDATE_ANIMATOR_CLOSE = "update_animator_close";
    private static final String UPDATE_ANIMATOR_MORE = "update_animator_more";
    private LinearLayoutEx mMenuDelete, mMenuCopy, mMenuCut, mMenuMore;
    private LinearLayout mMenuCutLinearLayout, mMenuCopyLinearLayout, mMenuMoreLinearLayout;
    private LinearLayout mOptionMenuSend, mOptionMenuBookmark, mOptionMenuRename, mOptionMenuAttr, mOptionMenuZip, mOptionMenuSafe;
    private TextView[] mTextViewCom, mTextViewComLand;
    private ImageView[] mImageViewCom;
    private LinearLayout[] mLinearLayout;
	private LinearLayoutEx[] mLinearLayoutExLand;
    private TextView mTextViewReanme;
    private OnMultiOpeClickListener mOnMultiOpeClickListener = null;
    
	/**
	 * Receives the numeric tag of the chosen button: 8 to 10 for the delete, copy and cut views,
	 * and 12 to 17 for the send, bookmark, rename, detail, zip and safebox views.
	 */
	public interface OnMultiOpeClickListener {
		void OnMultiOpeClick(int nButtonNum);
	}
	
	public final class FileTypeListItem{
		public TextView textView;
	    public ImageView imageView;
	}

	private enum State {
        STATE_INVISIBLE,
        STATE_MENUCOMMON,
        STATE_MENUMAIN,
        STATE_ANIMATORING;
    }
    
    public FBMultiOpeManager() {
    	
    }
    
    /**
     * obj must implement OnMultiOpeClickListener or the cast throws ClassCastException. The
     * orientation is read here so that setConfigurationState can tell a real change from a
     * repeated report.
     */
    public FBMultiOpeManager(Context context, View view, Object obj) {
        mContext = context;
        mRootView = view;
        mOnMultiOpeClickListener = (OnMultiOpeClickListener)obj;
        mOrientation = mContext.getResources().getConfiguration().orientation;
        initView();
        
        if (mRootView != null) {
            // A no-argument Handler runs messages later on the constructing thread's looper, so
            // each request re-checks the menu state when it is handled rather than when it was
            // posted.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle bundle = msg.getData();
                    String mString = bundle.getString(UPDATE_ANIMATOR_OPEN);
                    // Requests that arrive while an animation runs are dropped, not queued, so a
                    // second tap in the middle of an animation has no effect.
                    if((mString != null || bundle.getString(UPDATE_ANIMATOR_CLOSE) != null || bundle.getString(UPDATE_ANIMATOR_MORE) != null) && !bIsAnimatoring) {
                        int start = 0;
                        int end = 0;
                        int time = 200;
                        // Refreshes mState from the current frame height before the branches below
                        // test it.
                        getMenuState();
                        
                        if (bundle.getString(UPDATE_ANIMATOR_OPEN) != null) { // open menu
                            if (mState != State.STATE_INVISIBLE) {
                                return;
                            }
                            // Opening forces the frame to height 0 and visible, then animates up
                            // to the common row height, so the full menu is never what appears
                            // first.
                            start = 0;
                            end = mLinearLayoutCommonHeight;
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFrameLayout.getLayoutParams();
                            lp.height = start;
                            mFrameLayout.setLayoutParams(lp);
                            mFrameLayout.setVisibility(View.VISIBLE);
                            mAnimatorState = UPDATE_ANIMATOR_OPEN;
                        } else if (bundle.getString(UPDATE_ANIMATOR_CLOSE) != null) { // close menu
                            if (mState == State.STATE_INVISIBLE) {
                                return;
                            }
                            // Closing starts from the main layout's current height and runs in 100
                            // ms instead of 200.
                            start = mLinearLayoutMain.getHeight();
                            end = 0;
                            time = 100;
                            mAnimatorState = UPDATE_ANIMATOR_CLOSE;
                        } else if (bundle.getString(UPDATE_ANIMATOR_MORE) != null) { // toggle between common and full menu
                            if (mState != State.STATE_MENUCOMMON && mState != State.STATE_MENUMAIN) {
                                return;
                            } 
                            // Toggle: from the common row grow to the full height, and from the
                            // full menu shrink back to the common row. For example, with a common
                            // height of 120 and a main height of 360, a tap in STATE_MENUCOMMON
                            // animates the frame towards 360.
                            if (mState == State.STATE_MENUCOMMON) {
                                start = mLinearLayoutMain.getHeight();
                                end = mLinearLayoutMainHeight;
                            } else if (mState == State.STATE_MENUMAIN) {
                                start = mLinearLayoutMain.getHeight();
                                end = mLinearLayoutCommonHeight;
                            }
                            mAnimatorState = UPDATE_ANIMATOR_MORE;
                        }
                        
                        // The heights are ints, so they are widened to float here and truncated
                        // back to int in the update listener, which writes lp.height on every
                        // frame.
                        mvalueAnimator = ValueAnimator.ofFloat(start, end);
                        mvalueAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
                        mvalueAnimator.setDuration(time);
                        mvalueAnimator.addListener(animationListener);
                        mvalueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float value = ((Float) animation.getAnimatedValue()).floatValue();
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFrameLayout.getLayoutParams();
                                lp.height = (int) value;
                                mFrameLayout.setLayoutParams(lp);
                                Log.v("FileBrowser", "FBMultiOpeManager animatedValue = " + value);
                            }
                        });
                        mvalueAnimator.start();
                    }
                }
            };
        }

    }
    
    /**
     * Binds the views from mRootView and tags each clickable one with the number that will be
     * reported to the listener. The portrait option views and the landscape rows in mLinearLayout
     * share tags 12 to 17, so the listener gets the same number in either orientation.
     */
    private void initView() {
        mFrameLayout = (FrameLayout)mRootView.findViewById(R.id.multi_optionmenu_Frame);
        mLinearLayoutMain = (LinearLayoutEx)mRootView.findViewById(R.id.multi_optionmenu_main);
        if (mLinearLayoutMain != null) {
            mLinearLayoutMain.setOnLinearLayoutExInterface(this);
        }
        mLinearLayoutCommon = (LinearLayout)mRootView.findViewById(R.id.multi_optionmenu_common);
        mLinearLayoutMore = (LinearLayout)mRootView.findViewById(R.id.multi_optionmenu_more);

        // Tags 8 to 11 go to menuCommonListener, where 11 (More) toggles the panel instead of
        // closing it.
        mMenuDelete = (LinearLayoutEx)mRootView.findViewById(R.id.optionmenu_delete);
        mMenuDelete.setTag(8);
        mMenuDelete.setOnClickListener(menuCommonListener);
        mMenuCopy = (LinearLayoutEx)mRootView.findViewById(R.id.optionmenu_copy);
        mMenuCopy.setTag(9);
        mMenuCopy.setOnClickListener(menuCommonListener);
        mMenuCut = (LinearLayoutEx)mRootView.findViewById(R.id.optionmenu_cut);
        mMenuCut.setTag(10);
        mMenuCut.setOnClickListener(menuCommonListener);
        mMenuMore = (LinearLayoutEx)mRootView.findViewById(R.id.optionmenu_more);
        mMenuMore.setTag(11);
        mMenuMore.setOnClickListener(menuCommonListener);
        
        mMenuCutLinearLayout = (LinearLayout)mRootView.findViewById(R.id.optionmenu_cut_linearlayout);
        mMenuMoreLinearLayout = (LinearLayout)mRootView.findViewById(R.id.optionmenu_more_linearlayout);
        mMenuCopyLinearLayout = (LinearLayout)mRootView.findViewById(R.id.optionmenu_copy_linearlayout);
        mOptionMenuSend = (LinearLayout)mRootView.findViewById(R.id.optionmenu_send);
        mOptionMenuSend.setTag(12);
        mOptionMenuSend.setOnClickListener(menuMoreListener); 
        mOptionMenuBookmark = (LinearLayout)mRootView.findViewById(R.id.optionmenu_addbookmark);
        mOptionMenuBookmark.setTag(13);
        mOptionMenuBookmark.setClickable(true);
        mOptionMenuBookmark.setOnClickListener(menuMoreListener);
        mOptionMenuRename = (LinearLayout)mRootView.findViewById(R.id.optionmenu_rename);
        mOptionMenuRename.setTag(14);
        mOptionMenuRename.setClickable(true);
        mOptionMenuRename.setOnClickListener(menuMoreListener);
        mOptionMenuAttr = (LinearLayout)mRootView.findViewById(R.id.optionmenu_detail);
        mOptionMenuAttr.setTag(15);
        mOptionMenuAttr.setClickable(true);
        mOptionMenuAttr.setOnClickListener(menuMoreListener);
        mOptionMenuZip = (LinearLayout)mRootView.findViewById(R.id.optionmenu_zip);
        mOptionMenuZip.setTag(16);
        mOptionMenuZip.setClickable(true);
        mOptionMenuZip.setOnClickListener(menuMoreListener);
        mOptionMenuSafe = (LinearLayout)mRootView.findViewById(R.id.optionmenu_addsafebox);
        mOptionMenuSafe.setTag(17);
        mOptionMenuSafe.setClickable(true);
        mOptionMenuSafe.setOnClickListener(menuMoreListener);
        
        // Order matters: updateOpeMenuState treats index length-2, the zip text, specially, and
        // the rename text is kept apart in mTextViewReanme because its enable rule differs.
        mTextViewCom = new TextView[] {
                (TextView)mRootView.findViewById(R.id.optionmenu_deleteText),
                (TextView)mRootView.findViewById(R.id.optionmenu_copyText),
                (TextView)mRootView.findViewById(R.id.optionmenu_cutText),
                (TextView)mRootView.findViewById(R.id.optionmenu_sendText),
                (TextView)mRootView.findViewById(R.id.optionmenu_addbookmarkText),
                (TextView)mRootView.findViewById(R.id.optionmenu_detailText),
                (TextView)mRootView.findViewById(R.id.optionmenu_zipText),
                (TextView)mRootView.findViewById(R.id.optionmenu_addsafeboxText),
        };
        mTextViewReanme = (TextView)mRootView.findViewById(R.id.optionmenu_renameText);
        
        mImageViewCom = new ImageView[] {
                (ImageView)mRootView.findViewById(R.id.optionmenu_deleteImage),
                (ImageView)mRootView.findViewById(R.id.optionmenu_copyImage)
        };
        
        // Indices 0 to 5 line up with mTextViewComLand and mLinearLayoutExLand, and
        // updateOpeMenuState relies on index 2 being rename and index 4 being zip.
        mLinearLayout = new LinearLayout[]{
                (LinearLayout)mRootView.findViewById(R.id.optionmenu_common_send_linearlayout),
                (LinearLayout)mRootView.findViewById(R.id.optionmenu_common_bookmark_linearlayout),
                (LinearLayout)mRootView.findViewById(R.id.optionmenu_common_rename_linearlayout),
                (LinearLayout)mRootView.findViewById(R.id.optionmenu_common_attr_linearlayout),
                (LinearLayout)mRootView.findViewById(R.id.optionmenu_common_zip_linearlayout),
                (LinearLayout)mRootView.findViewById(R.id.optionmenu_common_safebox_linearlayout)    
        };
        mLinearLayout[0].setTag(12);
        mLinearLayout[0].setOnClickListener(menuMoreListener);
        mLinearLayout[1].setTag(13);
        mLinearLayout[1].setOnClickListener(menuMoreListener);
        mLinearLayout[2].setTag(14);
        mLinearLayout[2].setOnClickListener(menuMoreListener);
        mLinearLayout[3].setTag(15);
        mLinearLayout[3].setOnClickListener(menuMoreListener);
        mLinearLayout[4].setTag(16);
        mLinearLayout[4].setOnClickListener(menuMoreListener);
        mLinearLayout[5].setTag(17);
        mLinearLayout[5].setOnClickListener(menuMoreListener);

        mTextViewComLand = new TextView[]{
                (TextView)mRootView.findViewById(R.id.optionmenu_common_sendText),
                (TextView)mRootView.findViewById(R.id.optionmenu_common_bookmarkText),
                (TextView)mRootView.findViewById(R.id.optionmenu_common_renameText),
                (TextView)mRootView.findViewById(R.id.optionmenu_common_attrText),
                (TextView)mRootView.findViewById(R.id.optionmenu_common_zipText),
                (TextView)mRootView.findViewById(R.id.optionmenu_common_safeboxText)
        };
        
        mLinearLayoutExLand = new LinearLayoutEx[]{
                (LinearLayoutEx)mRootView.findViewById(R.id.optionmenu_common_send),
                (LinearLayoutEx)mRootView.findViewById(R.id.optionmenu_common_bookmark),
                (LinearLayoutEx)mRootView.findViewById(R.id.optionmenu_common_rename),
                (LinearLayoutEx)mRootView.findViewById(R.id.optionmenu_common_attr),
                (LinearLayoutEx)mRootView.findViewById(R.id.optionmenu_common_zip),
                (LinearLayoutEx)mRootView.findViewById(R.id.optionmenu_common_safebox)
           };

    }
    
    private android.animation.Animator.AnimatorListener animationListener = new android.animation.Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator anim) {
            bIsAnimatoring = true;
            Log.v("FileBrowser", "onAnimationRepeat onAnimationStart");
        }
        
        @Override
        public void onAnimationRepeat(Animator anim) {
        }
        
        @Override
        public void onAnimationEnd(Animator anim) {
            // The state is recomputed from the final height: a finished close leaves height 0,
            // which is STATE_INVISIBLE, and only then is the stored button reported, so the
            // listener runs once the panel has collapsed.
            bIsAnimatoring = false;
            getMenuState();
            if (mState == State.STATE_INVISIBLE && mSelButtonNum > 0) {
                mOnMultiOpeClickListener.OnMultiOpeClick(mSelButtonNum);
            }
            
            if (mState == State.STATE_INVISIBLE) {
                // GONE after a close removes the zero-height frame from layout, and getMenuState
                // also reads GONE as invisible.
                mFrameLayout.setVisibility(View.GONE);
            }
            // Cleared after every animation, so a stored tag survives at most one close.
            mSelButtonNum = -1;
            mvalueAnimator = null;
        }
        
        @Override
        public void onAnimationCancel(Animator anim) {
            bIsAnimatoring = false;
        }
    };
    
    /**
     * Derives the state from layout params alone: GONE, INVISIBLE, or VISIBLE with height 0 means
     * invisible; an exact match with the common or main height means that menu; any other height
     * counts as mid-animation. With a common height of 120 and a main height of 360, a visible
     * frame at 120 is STATE_MENUCOMMON and at 200 is STATE_ANIMATORING. If the two heights were
     * equal, the common check would win.
     */
    private State getMenuState() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFrameLayout.getLayoutParams();
        float currHeight = lp.height;
        int visible = mFrameLayout.getVisibility();
        if (visible == View.GONE || visible == View.INVISIBLE || visible == View.VISIBLE && currHeight == 0) {
            mState = State.STATE_INVISIBLE;
            
        } else {
            if (currHeight == mLinearLayoutCommonHeight) {
                mState = State.STATE_MENUCOMMON;
            } else if(currHeight == mLinearLayoutMainHeight) {
                mState = State.STATE_MENUMAIN;
            } else {
                mState = State.STATE_ANIMATORING;
            }
        }
        Log.v("FileBrowser", "FBMultiOpeManager getMenuState mState = " + mState);
        return mState;
    }
    
    /**
     * In landscape the extra actions appear inline in the mLinearLayout rows and the More button
     * is hidden; in portrait the rows are hidden and More is shown. The loop stops before the last
     * row and leaves that row's visibility untouched.
     */
    private void refreshLayoutForConfigeChange() {
        int visible = mOrientation == Configuration.ORIENTATION_LANDSCAPE ? View.VISIBLE : View.GONE;
        if (mLinearLayout != null) {
            for(int i = 0; i < mLinearLayout.length-1; i++) {
                mLinearLayout[i].setVisibility(visible);
            }
        }

        if (mMenuMore != null) {
            mMenuMoreLinearLayout.setVisibility(visible == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }
    
    /**
     * A null listener makes every button inert, including More.
     */
    private View.OnClickListener menuCommonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mOnMultiOpeClickListener == null) {
                return;
            }
            LinearLayout linearLayout = (LinearLayout)v;
            int tag = (Integer)linearLayout.getTag();
            // More (tag 11) is posted like any other request, with a 10 ms delay, and does not set
            // mSelButtonNum.
            if (tag == 11) {
                Bundle bundle = new Bundle();
                bundle.putString(UPDATE_ANIMATOR_MORE, "test");
                Message message = mHandler.obtainMessage();
                message.setData(bundle);
                mHandler.sendMessageDelayed(message, 10);
            } else {
                // Delete, copy or cut stores its tag and closes the panel; the listener is called
                // later from onAnimationEnd, not here.
                mSelButtonNum = tag;
                showDialog(false);
            }
        }
    };
    
    /**
     * Handles tags 12 to 17 from both the portrait option views and the landscape rows; each click
     * records its tag and closes the panel.
     */
    private View.OnClickListener menuMoreListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mOnMultiOpeClickListener == null) {
                return;
            }
            LinearLayout linearLayout = (LinearLayout)v;
            mSelButtonNum = (Integer)linearLayout.getTag();
            showDialog(false);
        }
    };
    
    /**
     * Each of these setters recomputes every enable state at once.
     */
    public void setCheckCount(int checkCount) {
        mCheckCount = checkCount;
        updateOpeMenuState();
    }
    
    public void setIsZipFile(boolean bIsZip) {
        bIsZipFile = bIsZip;
        updateOpeMenuState();
    }

    /**
     * Only stored; it takes effect on the next setCheckCount or setIsZipFile, so set it before
     * those when both change.
     */
    public void setOneCheckPath(String filePath) {
        mSelOneFilePath = filePath;
    }
    
    /**
     * Rules: nothing selected disables every action; the zip flag disables everything except the
     * zip action, which stays enabled whenever something is selected; rename needs exactly one
     * selection. The zip label reads unzip when the flag is set or when the single selection is a
     * file FileStr accepts as zip or rar. For example, with a count of 1, the flag false and a
     * path FileStr accepts as zip, every action is enabled and the zip label shows unzip.
     */
    private void updateOpeMenuState() {
        boolean bCheckZero = mCheckCount > 0 ? false : true;
        boolean bMenuRename = false;
        if (mCheckCount == 1) {
            bMenuRename = true;
        }
        mMenuDelete.setEnabledEx(!bCheckZero && !bIsZipFile);
        mMenuCopy.setEnabledEx(!bCheckZero && !bIsZipFile);
        mMenuCut.setEnabledEx(!bCheckZero && !bIsZipFile);
        mOptionMenuSend.setEnabled(!bCheckZero && !bIsZipFile);
        mOptionMenuBookmark.setEnabled(!bCheckZero && !bIsZipFile);
        mOptionMenuRename.setEnabled(bMenuRename && !bIsZipFile);
        mOptionMenuAttr.setEnabled(!bCheckZero && !bIsZipFile);
        mOptionMenuZip.setEnabled(!bCheckZero);
        mOptionMenuSafe.setEnabled(!bCheckZero && !bIsZipFile);
        for (int i = 0; i < mTextViewCom.length; i++) {
            mTextViewCom[i].setEnabled(!bCheckZero && !bIsZipFile);
        }
        // Index length-2 is the zip text; it is re-enabled after the loop because the zip action
        // ignores bIsZipFile.
        mTextViewCom[mTextViewCom.length-2].setEnabled(!bCheckZero);
        if (bIsZipFile || (mCheckCount == 1 && (FileStr.isZipFile(mSelOneFilePath) || FileStr.isRarFile(mSelOneFilePath)))) {
            mTextViewCom[mTextViewCom.length-2].setText(R.string.File_UnZip);
        } else {
            mTextViewCom[mTextViewCom.length-2].setText(R.string.File_zip);
        }
        mTextViewReanme.setEnabled(bMenuRename && !bIsZipFile);
        
        // In safebox and bookmark modes setMode hides the landscape rows, so they are left
        // untouched here.
        if (mTypeMode == FileGlobal.fTypeMode.FB_SAFEBOX || mTypeMode == FileGlobal.fTypeMode.FB_BOOKMARK) {
            return;
        }
        // The same rules as above, applied by shared index to each landscape row, its
        // LinearLayoutEx and its text.
        for (int i = 0; i < mLinearLayoutExLand.length; i++) {
            if (i == 2) { // rename menu
                mLinearLayoutExLand[i].setEnabledEx(bMenuRename && !bIsZipFile);
                mLinearLayout[i].setEnabled(bMenuRename && !bIsZipFile);
            } else if(i == 4) { // zip menu
                mLinearLayoutExLand[i].setEnabledEx(!bCheckZero);
                mLinearLayout[i].setEnabled(!bCheckZero);
            } else {
                mLinearLayoutExLand[i].setEnabledEx(!bCheckZero && !bIsZipFile);
                mLinearLayout[i].setEnabled(!bCheckZero && !bIsZipFile);
            }
        }
        for (int i = 0; i < mTextViewComLand.length; i++) {
            if (i == 2) { // rename menu
                mTextViewComLand[i].setEnabled(bMenuRename && !bIsZipFile);
            } else if(i == 4) { // zip menu
                mTextViewComLand[i].setEnabled(!bCheckZero);
                if (bIsZipFile || (mCheckCount == 1 && (FileStr.isZipFile(mSelOneFilePath) || FileStr.isRarFile(mSelOneFilePath)))) {
                    mTextViewComLand[i].setText(R.string.File_UnZip);
                } else {
                    mTextViewComLand[i].setText(R.string.File_zip);
                }
            } else {
                mTextViewComLand[i].setEnabled(!bCheckZero && !bIsZipFile);
            }
        }
    }
    
    /**
     * Changes visibility and labels only; enable states are not recalculated here. Safebox keeps
     * delete plus the copy button relabelled restore, and bookmark keeps only delete, relabelled
     * delete bookmark. Every other mode shows copy, cut, More and all landscape rows except the
     * last.
     */
    public void setMode(FileGlobal.fTypeMode mode) {
        mTypeMode = mode;
        Log.v("FileBrowser", "FBTypeManager setMode mTypeMode = " + mTypeMode);
        if (mTypeMode == FileGlobal.fTypeMode.FB_SAFEBOX) {
            mMenuCutLinearLayout.setVisibility(View.GONE);
            mMenuMoreLinearLayout.setVisibility(View.GONE);
            mTextViewCom[1].setText(R.string.File_Restore);
            for(int i = 0; i < mLinearLayout.length; i++) {
                mLinearLayout[i].setVisibility(View.GONE);
            }
        } else if(mTypeMode == FileGlobal.fTypeMode.FB_BOOKMARK) {
            mMenuCopyLinearLayout.setVisibility(View.GONE);
            mMenuCutLinearLayout.setVisibility(View.GONE);
            mMenuMoreLinearLayout.setVisibility(View.GONE);
            mTextViewCom[0].setText(R.string.File_DeleteBookmark);
            for(int i = 0; i < mLinearLayout.length; i++) {
                mLinearLayout[i].setVisibility(View.GONE);
            }
        } else {
            // Landscape rows and More are both made visible here; a later showDialog(true) matches
            // them to the orientation.
            mMenuCopyLinearLayout.setVisibility(View.VISIBLE);
            mMenuCutLinearLayout.setVisibility(View.VISIBLE);
            mMenuMoreLinearLayout.setVisibility(View.VISIBLE);
            mTextViewCom[0].setText(R.string.File_delete);
            for(int i = 0; i < mLinearLayout.length-1; i++) {
                mLinearLayout[i].setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * true asks to open and false to close. Opening first re-reads the orientation and switches
     * between the inline rows and More, except in safebox and bookmark modes. A request that
     * matches the current state, such as opening while shown or closing while hidden, is dropped.
     * Opening clears any stale tag, so reopening cannot report an earlier choice.
     */
    public void showDialog(boolean bShowDialog) {
        Bundle bundle = new Bundle();
        if (mTypeMode != FileGlobal.fTypeMode.FB_SAFEBOX && mTypeMode != FileGlobal.fTypeMode.FB_BOOKMARK && bShowDialog) {
            mOrientation = mContext.getResources().getConfiguration().orientation;
            refreshLayoutForConfigeChange();
        }
        getMenuState();
        if(bShowDialog) {
            if (mState != State.STATE_INVISIBLE) {
                return;
            } 
            mSelButtonNum = -1;
            bundle.putString(UPDATE_ANIMATOR_OPEN, "test");
        } else {
            if (mState == State.STATE_INVISIBLE) {
                return;
            }
            bundle.putString(UPDATE_ANIMATOR_CLOSE, "test");
        }
        // The handler receives this after 10 ms, checks the state again, and ignores the request
        // if an animation is running.
        Message message = mHandler.obtainMessage();
        message.setData(bundle);
        mHandler.sendMessageDelayed(message, 10);
    }

    /**
     * True once onGetLayoutSie has recorded a nonzero main height; before that the open animation
     * would target a common height of 0.
     */
    public boolean isLayoutOver() {
        return mLinearLayoutMainHeight == 0 ? false : true;
    }
    /**
     * Reacts to an orientation change while the panel is present, ignoring safebox and bookmark
     * modes and repeated reports of the same orientation. The full menu and any running animation
     * are snapped to a fixed height rather than animated again.
     */
    public void setConfigurationState(Configuration newConfig) {
        if (mTypeMode == FileGlobal.fTypeMode.FB_SAFEBOX || mTypeMode == FileGlobal.fTypeMode.FB_BOOKMARK) {
            return;
        }
        if (mOrientation == newConfig.orientation) {
            return;
        }
        mOrientation = newConfig.orientation;
		
		getMenuState();
        if (mState == State.STATE_INVISIBLE) {
            return;
        } else if(mState == State.STATE_MENUCOMMON) {
            refreshLayoutForConfigeChange();
        } else if(mState == State.STATE_MENUMAIN) {
            // The full menu collapses at once to the common row height before the rows are
            // switched.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mFrameLayout.getLayoutParams();
            lp.height = mLinearLayoutCommonHeight;
            mFrameLayout.setLayoutParams(lp);
            refreshLayoutForConfigeChange();
        } else if(mState == State.STATE_ANIMATORING) {
            Log.v("FileBrowser", "setConfigurationState STATE_ANIMATORING mvalueAnimator = " +  mvalueAnimator);
            if (mvalueAnimator != null) {
                // Cancelling runs onAnimationCancel, which clears bIsAnimatoring so later requests
                // are accepted.
                mvalueAnimator.cancel();
            }
            Log.v("FileBrowser", "setConfigurationState STATE_ANIMATORING mAnimatorState = " +  mAnimatorState);
            // With no animation kind recorded there is no target height to snap to, so the layout
            // is left as it is.
            if (TextUtils.isEmpty(mAnimatorState)) {
                return;
            }
            // Snaps to where the cancelled animation was heading: an open goes to the common row,
            // a close goes to 0, and a toggle goes to the common row whatever its direction. A
            // frame left VISIBLE at height 0 still reads as STATE_INVISIBLE.
            if (mAnimatorState.equals(UPDATE_ANIMATOR_OPEN)) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mFrameLayout.getLayoutParams();
                lp.height = mLinearLayoutCommonHeight;
                mFrameLayout.setLayoutParams(lp);
            } else if(mAnimatorState.equals(UPDATE_ANIMATOR_CLOSE)) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFrameLayout.getLayoutParams();
                lp.height = 0;
                mFrameLayout.setLayoutParams(lp);
            } else if(mAnimatorState.equals(UPDATE_ANIMATOR_MORE)) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mFrameLayout.getLayoutParams();
                lp.height = mLinearLayoutCommonHeight;
                mFrameLayout.setLayoutParams(lp);
            }
            refreshLayoutForConfigeChange();
        }
    }

    /**
     * Touch and measure callbacks from LinearLayoutEx are not used here.
     */
    @Override
    public void onTouchEventEx(MotionEvent event) {
        return;
    }

    @Override
    public void onTouchEventUp() {
        return;
    }

    @Override
    public void onMeasureEnd() {
        return;
    }

    /**
     * Works once, after the panel is first laid out at full size: both heights are read while the
     * rows are still expanded, then the frame is collapsed to 0 and hidden. Reversing that order
     * would record zeros. If the main layout measured 0, the guard lets the next call try again.
     */
    @Override
    public void onGetLayoutSie() {
        if (mLinearLayoutMainHeight != 0) {
            return;
        }
        mLinearLayoutMainHeight = mLinearLayoutMain.getHeight();
        mLinearLayoutCommonHeight = mLinearLayoutCommon.getHeight();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mFrameLayout.getLayoutParams();
        lp.height = 0;
        mFrameLayout.setLayoutParams(lp);
        mFrameLayout.setVisibility(View.GONE);
    }
       
}
