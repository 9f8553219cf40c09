/*
 * Checks that turning on "Show hidden files" in the settings screen makes a hidden folder appear
 * in the phone storage listing of the Local tab. The test opens that listing and confirms .secret
 * is absent. It captures the settings intent the main screen starts for a result, toggles the item
 * in a separately built settings activity and hands a cancelled result back so the main screen
 * refreshes.
 */
package com.lenovo.FileBrowser.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.FileBrowser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lenovo.support.v7.view.ViewPager;

@RunWith(RobolectricTestRunner.class)
public class FileSettingActivityTest {

    @Test
    public void showHiddenFilesInSettingsShowsThemOnTheLocalTab() throws Exception {
        new File(MainScreen.storage(null), ".secret").mkdirs();
        Activity main = MainScreen.launch(null);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        MainScreen.idle(1000);
        ArrayList<View> phone = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(phone, "Phone storage", View.FIND_VIEWS_WITH_TEXT);
        ((View) phone.get(0).getParent()).performClick();
        MainScreen.idle(1000);
        assertFalse(shown(main).contains(".secret"));

        main.findViewById(R.id.setting_ll).performClick();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity settings = Robolectric.buildActivity(FileSettingActivity.class, started).setup().get();
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().startsWith("Show hidden files")) {
                // Clicks every item whose label starts with "Show hidden files", passing a null
                // view with the position as id.
                list.performItemClick(null, i, i);
            }
        }
        settings.finish();
        // The result is RESULT_CANCELED with no data, so the expected change does not hinge on a
        // result code or extras.
        shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null);
        MainScreen.idle(1000);
        assertTrue(shown(main).contains(".secret"));
    }

    private static List<String> shown(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // Lays the window out at 1080 by 4000 pixels so the list creates views for its rows before
        // their texts are collected.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 4000);
        return MainScreen.texts(screen);
    }
}
