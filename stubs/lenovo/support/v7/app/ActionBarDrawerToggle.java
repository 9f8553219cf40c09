// Stand-in for the device framework's ActionBarDrawerToggle: a drawer listener that keeps the action bar's home description in step with the drawer.
package lenovo.support.v7.app;

import android.app.Activity;
import android.app.ActionBar;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Activity mActivity;
    private final DrawerLayout mDrawerLayout;
    private final int mOpenDrawerContentDescRes;
    private final int mCloseDrawerContentDescRes;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes,
            int closeDrawerContentDescRes) {
        mActivity = activity;
        mDrawerLayout = drawerLayout;
        mOpenDrawerContentDescRes = openDrawerContentDescRes;
        mCloseDrawerContentDescRes = closeDrawerContentDescRes;
    }

    public void syncState() {
        setDescription(mDrawerLayout.isDrawerOpen(Gravity.START));
    }

    private void setDescription(boolean open) {
        ActionBar actionBar = mActivity.getActionBar();
        if (actionBar != null) actionBar.setHomeActionContentDescription(open ? mCloseDrawerContentDescRes : mOpenDrawerContentDescRes);
    }

    /**
     * The body is empty here. The support library's toggle moves its drawer-arrow icon with the
     * slide offset, and this stub only changes the home description.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        setDescription(true);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        setDescription(false);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
