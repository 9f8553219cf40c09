// Stand-in for the device framework's ActionModeBackgroundHelper: tints the tab strip while an action mode runs and restores it afterwards.
package lenovo.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import lenovo.support.design.widget.TabLayout;

public class ActionModeBackgroundHelper {
    private static final int ACTION_MODE_COLOR = 0xFF37474F;
    private final View mTabs;
    private final Drawable mNormal;

    public ActionModeBackgroundHelper(Activity activity, TabLayout tabs) {
        mTabs = tabs;
        mNormal = tabs == null ? null : tabs.getBackground();
    }

    public void setActionModeColor() {
        if (mTabs != null) mTabs.setBackgroundColor(ACTION_MODE_COLOR);
    }

    public void setNormalColor() {
        if (mTabs != null) mTabs.setBackground(mNormal);
    }
}
