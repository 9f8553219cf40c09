/*
 * Answers action bar layout questions for one Context from resources, the device's platform level
 * and the app's target SDK. get wraps the context in a new instance, so nothing is kept between
 * calls.
 */
package com.lenovo.internal.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.ViewConfiguration;

import com.lenovo.FileBrowser.R;

public class ActionBarPolicy {
    private Context mContext;

    public static ActionBarPolicy get(Context context) {
		return new ActionBarPolicy(context);
    }

    private ActionBarPolicy(Context context) {
        mContext = context;
    }

    public int getMaxActionButtons() {
		return mContext.getResources().getInteger(R.integer.leac_max_action_buttons);
    }

    /**
     * From KitKat on, an overflow button is always shown; before that, only on devices without a
     * hardware menu key.
     */
    public boolean showsOverflowMenuButton() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
			|| !ViewConfiguration.get(mContext).hasPermanentMenuKey();
    }

    public int getEmbeddedMenuWidthLimit() {
        // Half of the screen width in pixels.
        return mContext.getResources().getDisplayMetrics().widthPixels / 2;
    }

    /**
     * Apps targeting API 16 or later read a different flag than older targets, so tab embedding
     * can differ by target.
     */
    public boolean hasEmbeddedTabs(){
		if(mContext.getApplicationInfo().targetSdkVersion >= 16)
			return mContext.getResources().getBoolean(R.bool.leac_action_bar_embed_tabs);
		else
			return mContext.getResources().getBoolean(R.bool.leac_action_bar_embed_tabs_pre_jb);
    }

    /**
     * Reads a layout dimension from the ActionBar style, defaulting to 0. It caps it at the
     * stacked maximum only when tabs are not embedded, and recycles the TypedArray before
     * returning.
     */
    public int getTabContainerHeight() {
		TypedArray a = mContext.obtainStyledAttributes(null,
			com.lenovo.component.appcompat.R.styleable.ActionBar, android.R.attr.actionBarStyle, 0);
		int height = a.getLayoutDimension(6, 0);
        Resources r = mContext.getResources();
        if (!hasEmbeddedTabs()) {
			height = Math.min(height, r.getDimensionPixelSize(R.dimen.leac_action_bar_stacked_max_height));
        }
        a.recycle();
        return height;
    }

    /**
     * True only for apps targeting below API 14.
     */
    public boolean enableHomeButtonByDefault() {
        return mContext.getApplicationInfo().targetSdkVersion < 14;
    }

    public int getStackedTabMaxWidth() {
		return mContext.getResources().getDimensionPixelSize(
			R.dimen.leac_action_bar_stacked_tab_max_width);
    }
}
