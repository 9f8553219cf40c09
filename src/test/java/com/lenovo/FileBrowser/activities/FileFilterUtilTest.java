/*
 * Mounts a second storage, sdcard1, beside the phone root and puts files on both. It then checks
 * that switching off phone storage in the side drawer drops the phone's files from the category
 * counts and the recent list, and that the switch is saved in shared preferences.
 */
package com.lenovo.FileBrowser.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.lenovo.FileBrowser.DeviceStorage;
import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.FileBrowser.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lenovo.support.v4.widget.DrawerLayout;

@RunWith(RobolectricTestRunner.class)
public class FileFilterUtilTest {

    @Test
    public void switchingOffThePhoneStorageDropsItsFilesFromCategoriesAndRecent() throws Exception {
        File root = MainScreen.storage(null);
        // The card sits beside the phone root, not under it, yet its card.mp3 still counts toward
        // Audio.
        File sd = DeviceStorage.mount(new File(root.getParentFile(), "sdcard1"), "sd");
        for (File file : new File[] {new File(root, "Music/phone.mp3"), new File(root, "Documents/phone.txt"),
                new File(sd, "Music/card.mp3")}) {
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        Activity main = MainScreen.launch(null);
        View categories = main.findViewById(R.id.categoryMain);
        View recent = main.findViewById(R.id.recentList);
        MainScreen.idleUntil(() -> MainScreen.texts(categories).contains("(2)") && MainScreen.texts(recent).contains("phone.txt"));
        // Audio reads (2), phone.mp3 plus card.mp3; no images exist, so Pictures is (0).
        assertEquals("[Pictures, (0), Audio, (2)]", MainScreen.texts(categories).subList(0, 4).toString());

        DrawerLayout drawer = main.findViewById(R.id.dl_main_drawer);
        drawer.openDrawer(Gravity.START, false);
        // native_rl is clicked while the drawer is open; opening and closing without animation
        // means the test need not wait for either.
        main.findViewById(R.id.native_rl).performClick();
        drawer.closeDrawer(Gravity.START, false);
        // Once the phone's files drop out, Audio falls to (1), card.mp3 alone.
        MainScreen.idleUntil(() -> !MainScreen.texts(recent).contains("phone.txt") && MainScreen.texts(categories).get(3).equals("(1)"));
        assertEquals("[Pictures, (0), Audio, (1)]", MainScreen.texts(categories).subList(0, 4).toString());
        assertFalse(MainScreen.texts(recent).contains("phone.mp3"));
        // The switch is stored as false under this key; the default of true makes a missing key
        // fail the test.
        assertFalse(main.getSharedPreferences("file_filter_pre", 0).getBoolean("file_filter_keyFB_CARD", true));
    }
}
