/*
 * Tests the recent-files tab and the adapter behind such lists. The first test gives four files
 * staggered modification times and opens the tab on page 1 of the main screen's pager. It checks
 * the newest-first order and the recorded new-file time, then selects the top row, sends an action
 * code to the page's fragment and confirms the dialog to delete that file. The second test checks
 * that the 50-row cap never reports more rows than the adapter's list holds.
 */
package com.lenovo.FileBrowser.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.Local.ActionModeManager;
import com.lenovo.FileBrowser.Local.RecyclerViewAdapter;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.ListItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import lenovo.support.v7.view.ViewPager;
import lenovo.support.v7.widget.RecyclerView;

@RunWith(RobolectricTestRunner.class)
public class FileRecentListFragmentTest {

    private static List<String> names(View list) {
        List<String> names = new ArrayList<>();
        for (String text : MainScreen.texts(list)) {
            // Keeps only texts ending in one of the four extensions used here, so other texts
            // shown in the rows drop out.
            if (text.matches(".*\\.(jpg|txt|mp3|apk)")) {
                names.add(text);
            }
        }
        return names;
    }

    @Test
    public void listsTheFilesNewestFirstKeepsItsNewMarkAndDeletesASelection() throws Exception {
        File root = MainScreen.storage(null);
        String[] oldestFirst = {"Download/tool.apk", "Music/song.mp3", "Documents/notes.txt", "DCIM/beach.jpg"};
        long now = System.currentTimeMillis();
        for (int i = 0; i < oldestFirst.length; i++) {
            // File i is 4 - i hours old: tool.apk is 4 h old and beach.jpg 1 h, so the expected
            // order is this array reversed.
            MainScreen.file(root, oldestFirst[i], 1000).setLastModified(now - (oldestFirst.length - i) * 3600_000L);
        }
        Activity main = MainScreen.launch(null);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView list = main.findViewById(R.id.recentList);
        MainScreen.idleUntil(() -> names(list).size() == 4);
        assertEquals("[beach.jpg, notes.txt, song.mp3, tool.apk]", names(list).toString());
        // the time the list was seen, from which later files count as new
        assertTrue(FileGlobal.mSETTING.getNewFileTime(FileGlobal.fTypeMode.FB_RECENTFILE) >= now);

        // The first row is beach.jpg, the newest, and the long click selects it before the action
        // is sent.
        list.getChildAt(0).performLongClick();
        ((ActionModeManager.onActionModeClickListener) main.getFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":1")).onActionModeClick(8);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idleUntil(() -> names(list).size() == 3);
        assertFalse(new File(root, "DCIM/beach.jpg").exists());
        assertEquals("[notes.txt, song.mp3, tool.apk]", names(list).toString());
    }

    @Test
    public void theFiftyRowCapShowsNoRowsPastTheListsEndOnceItShrinks() {
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(RuntimeEnvironment.getApplication());
        List<ListItem> items = new ArrayList<>();
        for (int i = 0; i < 51; i++) {
            items.add(new ListItem("/sdcard/f" + i + ".txt", null));
        }
        adapter.setListItems(items);
        adapter.setCount(50);
        assertEquals(50, adapter.getItemCount());
        // two files deleted: the same adapter shows what is left
        items.subList(0, 2).clear();
        // After two of the 51 items are removed, the count follows the list's size of 49 rather
        // than the cap of 50.
        assertEquals(49, adapter.getItemCount());
    }
}
