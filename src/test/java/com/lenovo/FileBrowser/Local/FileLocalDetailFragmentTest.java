/*
 * Exercises the Local tab as a user would, through LocalTab. It browses by tapping rows, path
 * buttons, the up arrow and back, and keeps the last path across launches. It also covers sorting,
 * hidden files, folder sizes, refresh, new folders, the type filter and opening files. Each file
 * holds its own relative path as text, so every size checked is the length of that path. The tall
 * h1600dp screen is used because LocalTab reads only the list's child views.
 */
package com.lenovo.FileBrowser.Local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;


import com.lenovo.FileBrowser.DeviceStorage;
import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.FileBrowser.R;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The Local tab's jobs: browse, the options menu, the type filter and opening a file. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class FileLocalDetailFragmentTest {

    /**
     * Clears the app's statics, as a new process would.
     */
    @After
    public void newProcess() {
        LocalTab.reset();
    }

    private static void back(Activity main) throws InterruptedException {
        Thread.sleep(300);   // the screen drops a second back press within 200 ms
        // A key down followed by a key up makes one back press; the idle then lets the list
        // reload.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        MainScreen.idle(1000);
    }

    @Test
    public void browsesFoldersByTapPathButtonsUpAndBack() throws Exception {
        // open enters Phone storage, then Docs, then sub.
        LocalTab t = LocalTab.start(null, "Docs/a.txt", "Docs/sub/b.txt").open("Docs", "sub");
        assertEquals(Arrays.asList("b.txt"), t.names());
        // Each crumb is followed by a ">" text of its own.
        assertEquals("[Local storage, >, Phone storage, >, Docs, >, sub, >]", t.crumbs().toString());

        // This path button returns to Docs, which lists sub before a.txt.
        t.view.findViewById(R.id.dirbtn2).performClick();
        t.shows("sub", "a.txt");
        t.tap("sub");
        t.shows("b.txt");
        // The action bar's home item goes up one level.
        t.menu(android.R.id.home);
        t.shows("sub", "a.txt");
        // Back from Docs reaches the storage root, where Docs is listed.
        back(t.main);
        MainScreen.idleUntil(() -> t.names().contains("Docs"));
        assertTrue(t.names().contains("Docs"));
        // The local button brings back the storage cards.
        t.view.findViewById(R.id.dirbtnlocal).performClick();
        MainScreen.idle(300);
        assertEquals(View.VISIBLE, t.view.findViewById(R.id.localCardViewStub).getVisibility());
    }

    @Test
    public void theLastPathIsKeptForTheNextStart() throws Exception {
        LocalTab t = LocalTab.start(null, "Docs/sub/b.txt").open("Docs", "sub");
        // Pausing saves the current folder in preference_common under lastViewPath, written with
        // the "Phone storage" label.
        new Instrumentation().callActivityOnPause(t.main);
        assertEquals("/Phone storage/Docs/sub", t.main.getSharedPreferences("preference_common", 0).getString("lastViewPath", null));

        // A fresh launch reads that path and opens sub again.
        Activity again = MainScreen.launch(null);
        // The tag is the one the view pager gives the fragment at index 2, the Local tab.
        View local = again.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":2").getView();
        MainScreen.idleUntil(() -> MainScreen.texts(local.findViewById(R.id.recycler_view)).contains("b.txt"));
        assertEquals("[Local storage, >, Phone storage, >, Docs, >, sub, >]", MainScreen.texts(local.findViewById(R.id.dirPosbutton)).toString());
        assertTrue(MainScreen.texts(local.findViewById(R.id.recycler_view)).contains("b.txt"));
    }

    @Test
    public void aDeepFolderShowsItsSevenLastLevelsAndTheFirstButtonGoesThere() throws Exception {
        // Eight levels, a to h, under the phone storage.
        String deep = new File(DeviceStorage.phone(), "a/b/c/d/e/f/g/h").getPath();
        LocalTab t = LocalTab.start(new Intent("com.lenovo.filebrowser.ENTER_SPECIFICPATH").putExtra("file_path", deep),
                "a/b/c/d/e/f/g/h/x.txt");
        t.shows("x.txt");
        // Only the seven last levels, b to h, follow Local storage; a and Phone storage are left
        // out.
        assertEquals("[Local storage, >, b, >, c, >, d, >, e, >, f, >, g, >, h, >]", t.crumbs().toString());
        // The first button is b, whose listing shows c.
        t.view.findViewById(R.id.dirbtn1).performClick();
        t.shows("c");
    }

    private static LocalTab work() throws Exception {
        // .secret is hidden by default. "Work/alpha.txt" gives 14 bytes, "Work/zeta.jpg" 13 and
        // "Work/mid/x.txt" 14.
        LocalTab t = LocalTab.start(null, "Work/alpha.txt", "Work/zeta.jpg", "Work/mid/x.txt", "Work/.secret");
        // zeta.jpg gets a time one day ahead and alpha.txt an old one, so the order by time is
        // zeta.jpg, mid, alpha.txt.
        t.file("Work/zeta.jpg").setLastModified(System.currentTimeMillis() + 86400000L);
        t.file("Work/alpha.txt").setLastModified(1000000000000L);
        return t.open("Work");
    }

    private static void sortsTo(LocalTab t, int menu, String... names) {
        t.menu(menu);
        t.shows(names);
    }

    @Test
    public void sortsByNameTimeSizeAndTypeAndKeepsTheOrder() throws Exception {
        LocalTab t = work();
        // By name, folders come first and the hidden file is left out.
        t.shows("mid", "alpha.txt", "zeta.jpg");
        sortsTo(t, R.id.menu_sort_bytime, "zeta.jpg", "mid", "alpha.txt");
        // By size, alpha.txt (14 B) comes before zeta.jpg (13 B), and the folder comes last.
        sortsTo(t, R.id.menu_sort_bysize, "alpha.txt", "zeta.jpg", "mid");
        // By type, the folder comes first, then jpg before txt.
        sortsTo(t, R.id.menu_sort_bytype, "mid", "zeta.jpg", "alpha.txt");
        // The chosen order is kept in the "sort" preferences, so it holds for later listings.
        assertEquals("fileCom_type", t.main.getSharedPreferences("sort", 0).getString("sort_order", null));
        sortsTo(t, R.id.menu_sort_byname, "mid", "alpha.txt", "zeta.jpg");
    }

    @Test
    public void showsHiddenFilesAndFolderSizesAndRefreshes() throws Exception {
        LocalTab t = work();
        t.menu(R.id.menu_show_hidden_file);
        MainScreen.idleUntil(() -> t.names().contains(".secret"));
        assertTrue(t.names().contains(".secret"));
        t.menu(R.id.menu_show_folder_size);
        MainScreen.idleUntil(() -> ((TextView) t.row("mid").findViewById(R.id.viewSize)).getText().toString().startsWith("14"));
        // mid holds only x.txt, 14 bytes.
        assertEquals("14 B", ((TextView) t.row("mid").findViewById(R.id.viewSize)).getText().toString().trim());

        // A file made outside the app shows up after Refresh.
        assertTrue(t.file("Work/later.txt").createNewFile());
        t.menu(R.id.menu_refresh);
        MainScreen.idleUntil(() -> t.names().contains("later.txt"));
        assertTrue(t.names().contains("later.txt"));
    }

    @Test
    public void newFolderIsMadeAndEmptyOrClashingNamesAreRefused() throws Exception {
        LocalTab t = work();
        t.menu(R.id.menu_new_folder);
        t.answer("Made");
        assertTrue(t.file("Work/Made").isDirectory());
        assertEquals("Folder created", ShadowToast.getTextOfLatestToast());
        // After it is made, the new folder is entered.
        assertEquals("[Local storage, >, Phone storage, >, Work, >, Made, >]", t.crumbs().toString());

        t.view.findViewById(R.id.dirbtn2).performClick();
        t.shows("Made", "mid", "alpha.txt", "zeta.jpg");
        t.menu(R.id.menu_new_folder);
        t.answer("");
        assertEquals("Folder name cannot be empty", ShadowToast.getTextOfLatestToast());
        t.answer("mid");
        assertEquals("A file with this name already exists", ShadowToast.getTextOfLatestToast());
        // A name with ':' is refused by a toast that lists the forbidden characters.
        t.answer("a:b");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("A name cannot contain these characters"));
    }

    @Test
    public void typeMenuShowsOnlyFoldersOrOnlyFiles() throws Exception {
        LocalTab t = work();
        t.menu(R.id.menu_type);
        assertEquals("[File type, All, Folders, Files, Cancel]", LocalTab.texts(LocalTab.dialog()).toString());
        // Item indexes start at All, so 1 is Folders and 2 is Files.
        shadowOf(LocalTab.dialog()).clickOnItem(1);
        t.shows("mid");
        t.menu(R.id.menu_type);
        shadowOf(LocalTab.dialog()).clickOnItem(2);
        t.shows("alpha.txt", "zeta.jpg");
    }

    @Test
    public void opensAFileWithItsTypeOrAsAChosenTypeAndTellsOfAMissingOne() throws Exception {
        // gone.txt exists at first so that it gets a row; it is deleted later.
        LocalTab t = LocalTab.start(null, "Work/notes.txt", "Work/data.qqq", "Work/gone.txt").open("Work");
        t.tap("notes.txt");
        Intent view = shadowOf(t.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The MIME type comes from the .txt extension.
        assertEquals("text/plain", view.getType());
        assertEquals(android.net.Uri.fromFile(t.file("Work/notes.txt")), view.getData());

        // nothing handles the unknown type: the user picks one, which a text viewer takes
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.Viewer");
        shadowOf(t.main.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter text = new IntentFilter(Intent.ACTION_VIEW, "text/plain");
        text.addCategory(Intent.CATEGORY_DEFAULT);
        // The only viewer added accepts text/plain views.
        shadowOf(t.main.getPackageManager()).addIntentFilterForActivity(viewer, text);
        t.tap("data.qqq");
        assertEquals("[Open, Audio, Videos, Pictures, Docs]", LocalTab.texts(LocalTab.dialog()).toString());
        // The dialog's title is not an item, so index 3 is Docs, which opens the file as
        // text/plain.
        shadowOf(LocalTab.dialog()).clickOnItem(3);
        Intent as = shadowOf(t.main).getNextStartedActivity();
        assertEquals("text/plain", as.getType());
        assertTrue(as.getData().getPath().endsWith("/Work/data.qqq"));

        assertTrue(t.file("Work/gone.txt").delete());
        t.tap("gone.txt");
        // A missing file draws a toast, and the screen stays open.
        assertEquals("The file does not exist", ShadowToast.getTextOfLatestToast());
        assertFalse(t.main.isFinishing());
    }
}
