// Stand-in for the feedback SDK's base screen: the screen steps, theme, action bar (back, my feedback, my information, add feedback).
package com.lenovo.feedback;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.lenovo.FileBrowser.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BaseActivity extends Activity {
    /** The SDK's open screens (ActivityInitializer lists them). */
    public static class FeedbackApplication {
        public final List<Activity> activities = new ArrayList<Activity>();

        public List<Activity> getActivities() {
            return new ArrayList<Activity>(activities);
        }
    }

    public static final FeedbackApplication APPLICATION = new FeedbackApplication();

    protected Context mContext;
    protected FeedbackApplication mFeedbackApplication = APPLICATION;
    // action bar items by their title: my feedback, my information, add feedback
    private final Set<Integer> shownItems = new LinkedHashSet<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        APPLICATION.activities.remove(this);
    }

    protected void configTheme() {
        if ("dark".equals(ThemeConfig.theme)) {
            setTheme(android.R.style.Theme_Material);
        }
    }

    protected void configActionBar() {
        showBackButton();
    }

    protected void initExtras() {
    }

    protected void prepareData() {
    }

    protected void findViews() {
    }

    protected void setListeners() {
    }

    protected void setViews() {
    }

    protected void showBackButton() {
        setBackButton(true);
    }

    protected void hideBackButton() {
        setBackButton(false);
    }

    private void setBackButton(boolean shown) {
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(shown);
        }
    }

    protected void showMyFeedback() {
        shownItems.add(R.string.fb_my_feedback);
    }

    protected void showMyInformation() {
        shownItems.add(R.string.fb_my_info);
    }

    protected void showAddFeedback() {
        shownItems.add(R.string.fb_feedback);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        for (int title : shownItems) {
            if (menu.findItem(title) == null) {
                menu.add(Menu.NONE, title, Menu.NONE, title).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        String screen = id == R.string.fb_my_feedback ? "com.lenovo.feedback.feedback.query.MyFeedbackActivity"
                : id == R.string.fb_my_info ? "com.lenovo.feedback.setting.SettingsActivity"
                : id == R.string.fb_feedback ? "com.lenovo.feedback.feedback.FeedbackActivity" : null;
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (screen != null) {
            startActivity(new Intent().setClassName(this, screen));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
