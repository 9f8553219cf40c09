/*
 * Fills storage with files of each category, launches the main screen and waits until the category
 * rows show the expected counts. A category opens by clicking the row tagged with its name.
 * Pictures open in a grid, the others in a recycler view. The tests cover the grid-to-list switch,
 * searching within a category and deleting through selection mode, each starting from the state
 * startWithAFewFiles rebuilds.
 */
package com.lenovo.FileBrowser.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.Local.ActionModeManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class FileCategoryDetailFragmentTest {
    /**
     * Three pictures are on disk but the 100-byte icon.png is not counted, so Pictures reads (2);
     * Documents holds notes.txt and report.pdf, and each other row counts its 60 KiB files.
     */
    private static final String COUNTS = "[Pictures, (2), Audio, (1), Videos, (0), Archives, (1), Apps, (1), Documents, (2)]";
    private File root;
    private Activity main;

    @Before
    public void startWithAFewFiles() throws Exception {
        root = MainScreen.storage(null);
        for (String name : new String[] {"DCIM/beach.jpg", "Pictures/sunset.png", "Music/song.mp3",
                "Documents/notes.txt", "Documents/report.pdf", "Download/photos.zip", "Download/tool.apk"}) {
            MainScreen.file(root, name, 60 * 1024);
        }
        MainScreen.file(root, "Pictures/icon.png", 100);
        main = MainScreen.launch(null);
        // Waiting on the whole counts string makes sure loading is done before any test clicks.
        MainScreen.idleUntil(() -> counts().equals(COUNTS));
    }

    private String counts() {
        return MainScreen.texts(main.findViewById(R.id.categoryMain)).toString();
    }

    private List<String> open(String category) {
        main.findViewById(R.id.categoryMain).findViewWithTag(category).performClick();
        // The image category shows in myGrid and every other category in recycler_view; callers
        // need rows, so this waits for at least one.
        View list = main.findViewById(category.equals("image") ? R.id.myGrid : R.id.recycler_view);
        MainScreen.idleUntil(() -> ((ViewGroup) list).getChildCount() > 0);
        return MainScreen.texts(list);
    }

    @Test
    public void rowsCountTheFilesInStorageAndOpenTheirList() {
        assertEquals(COUNTS, counts());
        List<String> docs = open("doc");
        assertTrue(docs.contains("notes.txt") && docs.contains("report.pdf"));
        assertFalse(docs.contains("song.mp3"));
    }

    @Test
    public void picturesShowAsAGridAndSwitchToAList() {
        open("image");
        ViewGroup grid = main.findViewById(R.id.myGrid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Two grid cells, matching the Pictures count, so icon.png is not shown.
        assertEquals(2, grid.getChildCount());
        // menu_change swaps the grid for the list, and the grid becomes GONE.
        shadowOf(main).clickMenuItem(R.id.menu_change);
        View list = main.findViewById(R.id.recycler_view);
        MainScreen.idleUntil(() -> MainScreen.texts(list).contains("sunset.png"));
        assertEquals(View.GONE, grid.getVisibility());
        assertTrue(MainScreen.texts(list).containsAll(Arrays.asList("beach.jpg", "sunset.png")));
    }

    @Test
    public void theSearchButtonNarrowsTheCategoryList() {
        open("doc");
        main.findViewById(R.id.fab).performClick();
        ((SearchView) main.getActionBar().getCustomView()).setQuery("rep", false);
        View list = main.findViewById(R.id.recycler_view);
        MainScreen.idleUntil(() -> !MainScreen.texts(list).contains("notes.txt") && MainScreen.texts(list).contains("report.pdf"));
        List<String> found = MainScreen.texts(list);
        assertTrue(found.contains("report.pdf"));
        assertFalse(found.contains("notes.txt"));
    }

    @Test
    public void selectionModeDeletesTheChosenFile() {
        open("doc");
        ViewGroup list = main.findViewById(R.id.recycler_view);
        // A long click on the last row enters selection mode with that row chosen.
        list.getChildAt(list.getChildCount() - 1).performLongClick();
        ActionModeManager.onActionModeClickListener fragment = (ActionModeManager.onActionModeClickListener)
                main.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        fragment.onActionModeClick(8); // the action mode's delete
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idleUntil(() -> list.getChildCount() == 1);
        // One of the two documents is gone, both from disk and from the list.
        assertEquals(1, new File(root, "Documents").list().length);
        assertEquals(1, list.getChildCount());
    }
}
