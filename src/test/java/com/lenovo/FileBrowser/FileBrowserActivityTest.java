/*
 * Drives the older FileBrowserActivity against a fresh internal storage holding big.txt from
 * MainScreen.file, an empty small.txt, a Music folder and cargo.zip. Every test starts after
 * openPhoneStorage has opened that folder, then works the screen through menu item ids, dialogs
 * and list clicks, and checks both the listed names and the files on disk. names reads the list
 * while skipping its search row, so the row positions used by tap and the context-menu calls are
 * offset by one.
 */
package com.lenovo.FileBrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lenovo.FileBrowser.activities.FileCategoryActivity;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.ListItem;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Tall screen so every row is laid out: tap and the context-menu calls use getChildAt, which only
 * returns rows on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FileBrowserActivityTest {
    /**
     * Internal storage root made for this test; its files exist before the screen starts.
     */
    private File root;
    private Activity screen;

    /** Starts the older main screen and opens the phone storage from its folder list. */
    @Before
    public void openPhoneStorage() throws Exception {
        root = MainScreen.storage(null);
        MainScreen.file(root, "big.txt", 5000);
        new File(root, "small.txt").createNewFile();
        new File(root, "Music").mkdir();
        // The archive has a nested entry, which the list shows as a docs folder, and note.txt with
        // no data.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "cargo.zip")))) {
            zip.putNextEntry(new ZipEntry("docs/list.txt"));
            zip.write("crates".getBytes());
            zip.putNextEntry(new ZipEntry("note.txt"));
        }
        screen = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
        // Lets the activity build its folder list before the phone storage entry is clicked.
        MainScreen.idle(1000);
        screen.findViewById(R.id.dirlist_native).performClick();
        // Waits for the listing itself rather than a fixed time.
        MainScreen.idleUntil(() -> names(screen).contains("small.txt"));
    }

    /** The names in the list of a FileDetailListFragment (its first row is the search field). */
    public static List<String> names(Activity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.myList)).getAdapter();
        List<String> out = new ArrayList<>();
        // A null adapter yields an empty result instead of throwing, so idleUntil can poll before
        // the list has loaded.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Only ListItem rows are named; the search row is not one and is skipped.
            if (adapter.getItem(i) instanceof ListItem) {
                out.add(((ListItem) adapter.getItem(i)).getText());
            }
        }
        return out;
    }

    /** Taps the named row (the list's first row is the search field). */
    private void tap(String name) {
        ListView list = screen.findViewById(R.id.myList);
        // Example: if names is [big.txt, small.txt], small.txt is at index 1 and row 2; a missing
        // name gives indexOf -1 and row 0, the search row.
        int row = 1 + names(screen).indexOf(name);
        list.performItemClick(list.getChildAt(row), row, row);
    }

    private void newFolder(String name) {
        shadowOf(screen).clickMenuItem(7);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.EditText_PROM)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the folder and the refreshed list before the caller checks them.
        MainScreen.idle(1000);
    }

    @Test
    public void listsTheStorageFolderAndMakesANewFolderInIt() {
        assertTrue(names(screen).containsAll(Arrays.asList("big.txt", "small.txt", "Music")));
        newFolder("Trips");
        assertTrue(new File(root, "Trips").isDirectory());
        assertTrue(names(screen).contains("Trips"));
    }

    @Test
    public void tappingTheSearchRowKeepsTheList() {
        ListView list = screen.findViewById(R.id.myList);
        // Position 0 is the search row; clicking it must leave the listing in place.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(names(screen).containsAll(Arrays.asList("big.txt", "small.txt", "Music")));
    }

    @Test
    public void newFolderRefusesATakenOrBadName() {
        // Music already exists, so creating it fails; a:b then fails on its colon and nothing is
        // made.
        newFolder("Music");
        assertEquals("Could not create the folder", ShadowToast.getTextOfLatestToast());
        newFolder("a:b");
        assertFalse(new File(root, "a:b").exists());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("A name cannot contain"));
    }

    @Test
    public void searchMatchesBracketsInTheTermAsTyped() throws Exception {
        // v1.txt would match "(1)" read as a regular expression, so its absence shows the term is
        // matched literally.
        new File(root, "v(1).txt").createNewFile();
        new File(root, "v1.txt").createNewFile();
        shadowOf(screen).clickMenuItem(2);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.searchedit)).setText("(1)");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idleUntil(() -> names(screen).contains("v(1).txt"));
        // The extra idle lets any late match arrive before the exact-list check.
        MainScreen.idle(1000);
        assertEquals(Arrays.asList("v(1).txt"), names(screen));
    }

    @Test
    public void sortBySizePutsTheBigFileFirst() {
        shadowOf(screen).clickMenuItem(1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1); // size
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // descending
        MainScreen.idleUntil(() -> names(screen).get(0).equals("big.txt"));
        List<String> names = names(screen);
        assertEquals("big.txt", names.get(0));
        // The empty small.txt must come after the Music folder.
        assertTrue(names.indexOf("small.txt") > names.indexOf("Music"));
    }

    @Test
    public void aTappedZipListsItsEntriesAndExtractsAnEntryHere() throws Exception {
        tap("cargo.zip");
        MainScreen.idleUntil(() -> names(screen).contains("note.txt"));
        assertEquals(Arrays.asList("docs", "note.txt"), names(screen));
        tap("docs");
        MainScreen.idleUntil(() -> names(screen).contains("list.txt"));
        assertEquals(Arrays.asList("list.txt"), names(screen));
        ListView list = screen.findViewById(R.id.myList);
        // Child 1 is the first file row, list.txt, after the search row.
        list.showContextMenuForChild(list.getChildAt(1));
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Extract here", String.valueOf(menu.getListView().getAdapter().getItem(0)));
        menu.getListView().performItemClick(null, 0, 0);
        // Extracting keeps the entry's path inside the archive, so the file lands at docs/list.txt
        // under the storage root.
        File extracted = new File(root, "docs/list.txt");
        // Waits until bytes are written, not merely until the file exists.
        MainScreen.idleUntil(() -> extracted.length() > 0);
        assertEquals("crates", new String(Files.readAllBytes(extracted.toPath())));
    }

    @Test
    public void aBookmarkedFileShowsInTheBookmarkCategory() {
        ListView list = screen.findViewById(R.id.myList);
        list.showContextMenuForChild(list.getChildAt(1 + names(screen).indexOf("small.txt")));
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            items.add(String.valueOf(menu.getListView().getAdapter().getItem(i)));
        }
        // The item is found by its text rather than a fixed position.
        int add = items.indexOf("Add bookmark");
        menu.getListView().performItemClick(null, add, add);
        // Opens the category screen in bookmark mode, passed as the enum's ordinal under the mode
        // extra.
        Intent bookmarks = new Intent(RuntimeEnvironment.getApplication(), FileCategoryActivity.class)
                .putExtra("mode", FileGlobal.fTypeMode.FB_BOOKMARK.ordinal());
        Activity category = Robolectric.buildActivity(FileCategoryActivity.class, bookmarks).setup().get();
        MainScreen.idle(500);
        // Only small.txt was bookmarked, so the category must list exactly that file.
        assertEquals(Arrays.asList("small.txt"), names(category));
    }
}
