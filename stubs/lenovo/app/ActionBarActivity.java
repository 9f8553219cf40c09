// Stand-in for the device framework's ActionBarActivity: an Activity whose getActionBar() gives the device ActionBar.
package lenovo.app;

import android.app.Activity;
import android.view.ActionMode;

public class ActionBarActivity extends Activity {
    private ActionBar mLenovoActionBar;
    ActionMode mActionMode;

    /** The device's own window features; this host has none, so none is granted. */
    public boolean requestLenovoWindowFeature(int featureId) {
        return false;
    }

    /** Called when the side menu is toggled; nothing by default. */
    public void OnToggleMenu() {
    }

    @Override
    public ActionBar getActionBar() {
        android.app.ActionBar bar = super.getActionBar();
        if (bar == null) return null;
        if (mLenovoActionBar == null || mLenovoActionBar.mBar != bar) mLenovoActionBar = new ActionBar(this, bar);
        return mLenovoActionBar;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        mActionMode = mode;
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        if (mActionMode == mode) mActionMode = null;
    }
}
