/*
 * Builds the header view of a contextual action bar, holding a title and a select-all button, and
 * recolors the activity's chrome while contextual mode is on. setHeadBackground saves the action
 * bar or Toolbar background and the status bar color or decor background, applies the contextual
 * color and sets the entry navigation icon. reHeadBackground puts back what was saved and sets the
 * exit icon. mSetBackground pairs the two calls so each acts once per cycle. The context is cast
 * to Activity throughout.
 */
package com.lenovo.component.contexturalappbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

public class CABHeadBar {
    private TextView mHeadBarText;
    private TextView mHeadBarSel;
    private RelativeLayout mHeadBarView;
    private Context mContext;
    /**
     * Either the Toolbar given to setToolBar or the action bar view found by id in
     * setHeadBackground.
     */
    private View mActionBar = null;
    private Drawable mBackground;
    private Drawable mDecor;
    private boolean mUseDecor = false;
    private boolean mUseToolBar = false;
    /**
     * True while the contextual colors are applied, so a second setHeadBackground cannot save the
     * contextual color over the saved originals.
     */
    private boolean mSetBackground = false;
    /**
     * Navigation icon shown while contextual mode is on; mOutIcon is the one shown after
     * restoring, and 0 in either means no icon.
     */
    private int mInIcon = R.drawable.common_abs_ic_cancel_layer_holo_dark;
    private int mOutIcon = R.drawable.common_abs_ic_cancel_layer;
    private int mStatusBarColor;
    
    public CABHeadBar(Context context) {
        mContext = context;
        initHeadBarView();
    }

    /**
     * Must be called before setHeadBackground, otherwise the bar is looked up by id instead.
     */
    public void setToolBar(Toolbar toolBar) {
        mActionBar = toolBar;
        mUseToolBar = true;
    }
    
    public View getHeadBarView() {
        return mHeadBarView;
    }
    
    /**
     * Passing -1 for either argument selects its default icon.
     */
    public void setBackIcon(int in, int out) {
        if (in == -1) {
            mInIcon = R.drawable.common_abs_ic_cancel_layer_holo_dark;
        } else {
            mInIcon = in;
        }
        if (out == -1) {
            mOutIcon = R.drawable.common_abs_ic_cancel_layer;
        } else {
            mOutIcon = out;
        }
    }
    
    public void setHeadBarText(int resid) {
        mHeadBarText.setText(resid);
    }
    
    public void setHeadBarText(CharSequence text) {
        mHeadBarText.setText(text);
    }
    
    public void setHeadBarSelListener(View.OnClickListener clickListener) {
        mHeadBarSel.setOnClickListener(clickListener);
    }
    
    /**
     * false shows common_cab_all_txt and true shows common_cab_noall_txt.
     */
    public void setHeadBarSelAll(boolean enabled) {
        if (!enabled) {
            mHeadBarSel.setText(R.string.common_cab_all_txt);
        } else {
            mHeadBarSel.setText(R.string.common_cab_noall_txt);
        }
    }
    
    public void setHeadBarSelAllEnabled(boolean enabled) {
        mHeadBarSel.setEnabled(enabled);
    }
    
    public void setHeadBarSelAllVisiable(boolean visiable) {
        if (visiable) {
            mHeadBarSel.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the layout, so the title does not shift.
            mHeadBarSel.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * When true, the decor view background is recolored instead of the status bar; it must keep
     * the same value until reHeadBackground, which branches on it again.
     */
    public void useKitKatSolution(boolean enable) {
        mUseDecor = enable;
    }
    
    public void setHeadBackground() {
        if (mSetBackground == true) return;
        if (mActionBar == null) {
            // Looks for the framework action_bar id first and falls back to the app's own
            // action_bar id only when no Toolbar is in use.
            mActionBar = ((Activity)mContext).findViewById(Resources.getSystem().getIdentifier("action_bar", "id", "android"));
            if (mActionBar == null && !mUseToolBar) {
                mActionBar = ((Activity)mContext).findViewById(mContext.getResources().getIdentifier("action_bar", "id", mContext.getPackageName()));
            }
        }
        // If no bar is found nothing changes and the flag stays false, so a later call retries and
        // reHeadBackground does nothing.
        if (mActionBar != null) {
            if (mUseToolBar) {
                // With a Toolbar the icon is set on it directly; the activity action bar branch
                // instead turns the home-as-up button on or off.
                if (mInIcon == 0) {
                    ((Toolbar)mActionBar).setNavigationIcon(null);
                } else {
                    ((Toolbar)mActionBar).setNavigationIcon(mInIcon);      
                }
            } else if (((Activity)mContext).getActionBar() != null) {
                //getActionBar(),not toobar
                if (mInIcon != 0) {
                    ((Activity)mContext).getActionBar().setDisplayHomeAsUpEnabled(true);
                    ((Activity)mContext).getActionBar().setHomeAsUpIndicator(mInIcon);
                    ((Activity)mContext).getActionBar().setHomeButtonEnabled(true);
                } else {
                    ((Activity)mContext).getActionBar().setDisplayHomeAsUpEnabled(false);
                    ((Activity)mContext).getActionBar().setHomeButtonEnabled(false);
                }
            }
            mBackground = mActionBar.getBackground();
            // View.setBackgroundColor changes the color of an existing ColorDrawable in place, so
            // a copy with the current color is saved instead of the shared drawable.
            if (mBackground instanceof ColorDrawable) {
                mBackground = new ColorDrawable(((ColorDrawable)mBackground).getColor());
            }
            mActionBar.setBackgroundColor(mContext.getResources().getColor(R.color.contextual_actionbar_background));
            if (mUseDecor) {
                mDecor = ((Activity)mContext).getWindow().getDecorView().getBackground();
                if (mDecor instanceof ColorDrawable) {
                    mDecor = new ColorDrawable(((ColorDrawable)mDecor).getColor());
                }
                ((Activity)mContext).getWindow().getDecorView().setBackgroundColor(mContext.getResources().getColor(R.color.contextual_actionbar_background));
            } else {
                // Saved before being overwritten so reHeadBackground can restore it.
                mStatusBarColor = ((Activity)mContext).getWindow().getStatusBarColor();
                ((Activity)mContext).getWindow().setStatusBarColor(mContext.getResources().getColor(R.color.contextual_actionbar_background));
            }
            mSetBackground = true;
        }
    }
    
    public void reHeadBackground() {
        // Without a prior successful setHeadBackground there is nothing saved to restore.
        if (mSetBackground == false) return;
        if (mUseToolBar) {
            if (mOutIcon == 0) {
                ((Toolbar)mActionBar).setNavigationIcon(null);
            } else {
                ((Toolbar)mActionBar).setNavigationIcon(mOutIcon);      
            }
        } else if (((Activity)mContext).getActionBar() != null) {
            //getActionBar(),not toobar
            if (mOutIcon != 0) {
                ((Activity)mContext).getActionBar().setDisplayHomeAsUpEnabled(true);
                ((Activity)mContext).getActionBar().setHomeAsUpIndicator(mOutIcon);
                ((Activity)mContext).getActionBar().setHomeButtonEnabled(true);
            } else {
                ((Activity)mContext).getActionBar().setDisplayHomeAsUpEnabled(false);
                ((Activity)mContext).getActionBar().setHomeButtonEnabled(false);
            }
        }
        if (mActionBar != null) {
            // Puts back the saved drawable, or the copy made for a ColorDrawable, so the original
            // color returns.
            mActionBar.setBackground(mBackground);
        }
        if (mUseDecor) {
            ((Activity)mContext).getWindow().getDecorView().setBackground(mDecor);
        } else {
            ((Activity)mContext).getWindow().setStatusBarColor(mStatusBarColor);
        }
        // Clearing the flag lets the next setHeadBackground save fresh originals.
        mSetBackground = false;
    }
    
    private void initHeadBarView() {
        mSetBackground = false;
        LayoutInflater inflaterHead = LayoutInflater.from(mContext);
        // Inflated with no parent; the caller attaches it through getHeadBarView.
        mHeadBarView = (RelativeLayout)inflaterHead.inflate(R.layout.common_cab_headbar, null);
        mHeadBarSel = (TextView)mHeadBarView.findViewById(R.id.common_cab_headbar_sel_bt);
        mHeadBarText = (TextView)mHeadBarView.findViewById(R.id.common_cab_headbar_text);
    }
}
