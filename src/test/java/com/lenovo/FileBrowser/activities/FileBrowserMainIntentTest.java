/*
 * Drives FileBrowserMain through the intents other apps send it and checks the screen, the
 * activity result or what the package manager resolves. Each test starts it through LocalTab.start
 * with an intent and a list of paths to create under phone storage; a trailing slash marks a
 * folder, as the folders-only check on Docs/in shows. LocalTab and MainScreen hold the shared
 * helpers. The tall-screen qualifier applies to every test.
 */
package com.lenovo.FileBrowser.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;
import android.view.Window;

import com.lenovo.FileBrowser.DeviceStorage;
import com.lenovo.FileBrowser.Local.LocalTab;
import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.FileBrowser.R;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import lenovo.support.v7.view.ViewPager;

/** What other apps ask of FileBrowserMain: pick a file, open or choose a folder, and the SD-card write hint. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class FileBrowserMainIntentTest {

    /**
     * JUnit runs this after every test, failed or not, so LocalTab.reset always comes between two
     * tests.
     */
    @After
    public void newProcess() {
        LocalTab.reset();
    }

    /**
     * Absolute path of Docs under phone storage; the tests create it through the paths they give
     * LocalTab.start and then pass it in intent extras.
     */
    private static String docs() {
        return new File(DeviceStorage.phone(), "Docs").getPath();
    }

    /**
     * Page 2 of the view pager is the third tab, Local storage, in the tab order
     * FileBrowserMainTest checks; the names are handed straight to LocalTab.shows.
     */
    private static void opensOnTheLocalTab(LocalTab t, String... names) {
        t.shows(names);
        assertEquals(2, ((ViewPager) t.main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void pickingAFileReturnsItsFileUri() throws Exception {
        LocalTab t = LocalTab.start(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), "Docs/a.txt").open("Docs");
        SecurityManager before = System.getSecurityManager();
        // checkExit turns the exit into a SecurityException thrown out of tap, so the JVM running
        // the tests keeps going; checkPermission is empty so every other check passes.
        System.setSecurityManager(new SecurityManager() {   // the picker ends its process with System.exit
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        // The catch lets the test go on whether or not the exit happens, and finally puts the
        // earlier manager back so later tests are not affected.
        try {
            t.tap("a.txt");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        // The result is already set when the exit is refused, so the shadow shows RESULT_OK with a
        // file URI of the tapped a.txt.
        assertEquals(Activity.RESULT_OK, shadowOf(t.main).getResultCode());
        assertEquals(Uri.fromFile(t.file("Docs/a.txt")), shadowOf(t.main).getResultIntent().getData());
        assertTrue(t.main.isFinishing());
    }

    @Test
    public void viewOnAFolderOpensItButAFileOfAnotherTypeGoesElsewhere() throws Exception {
        // A VIEW intent with a folder's file URI and no type must resolve to FileBrowserMain
        // itself and open that folder.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(docs())));
        LocalTab t = LocalTab.start(view, "Docs/a.txt", "Docs/in/");
        ResolveInfo handler = t.main.getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(FileBrowserMain.class.getName(), handler.activityInfo.name);
        opensOnTheLocalTab(t, "in", "a.txt");

        // The same action on a text/plain file finds no activity at all in this package manager.
        Intent text = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(t.file("Docs/a.txt")), "text/plain");
        assertTrue(t.main.getPackageManager().queryIntentActivities(text, 0).isEmpty());
    }

    @Test
    public void enterSpecificPathOpensTheFolderOfAFileAndTellsOfAMissingPath() throws Exception {
        // file_path names a file, and the Local tab opens the folder that holds it, listing both
        // entries of Docs.
        LocalTab t = LocalTab.start(new Intent("com.lenovo.filebrowser.ENTER_SPECIFICPATH")
                .putExtra("file_path", docs() + "/a.txt"), "Docs/a.txt", "Docs/in/");
        opensOnTheLocalTab(t, "in", "a.txt");

        // A path that does not exist ends in this toast text.
        MainScreen.launch(new Intent("com.lenovo.filebrowser.ENTER_SPECIFICPATH").putExtra("file_path", docs() + "/gone"));
        assertEquals("The file does not exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadLocationShowsFoldersOnlyAndReturnsTheFolderChosen() throws Exception {
        // The start folder comes in the "download path" extra, a key with a space in it, and only
        // folders are listed, so a.txt is absent.
        LocalTab t = LocalTab.start(new Intent("com.lenovo.filebrowser.DOWNLOAD_LOCATION")
                .putExtra("download path", docs()), "Docs/a.txt", "Docs/in/");
        opensOnTheLocalTab(t, "in");
        assertEquals("Select folder", t.main.getTitle());
        t.tap("in");
        // Tapping a folder does not move at once; waiting on the breadcrumbs keeps the menu from
        // being read before the move.
        MainScreen.idleUntil(() -> t.crumbs().contains("in"));
        Menu menu = shadowOf(t.main).getOptionsMenu();
        // Calls onPreparePanel by hand so the visibility checked reflects the folder now open.
        t.main.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        assertTrue(menu.findItem(R.id.menu_paste).isVisible() && menu.findItem(R.id.menu_cancel).isVisible());
        // Here menu_paste confirms the choice: the result carries docs()/in under the same extra
        // key, and the activity finishes.
        t.menu(R.id.menu_paste);
        assertEquals(Activity.RESULT_OK, shadowOf(t.main).getResultCode());
        assertEquals(docs() + "/in", shadowOf(t.main).getResultIntent().getStringExtra("download path"));
        assertTrue(t.main.isFinishing());
    }

    @Test
    public void sdRootHintAsksForTheCardsTreeAndKeepsTheGrant() throws Exception {
        LocalTab t = LocalTab.start(null);
        // The broadcast brings up a dialog asking for SD access; idle(300) gives it time to show.
        t.main.sendBroadcast(new Intent("action_file_sd_root"));
        MainScreen.idle(300);
        assertEquals("Allow access to the SD card", LocalTab.texts(LocalTab.dialog()).get(0));
        // Answering the dialog starts the system's folder-tree picker for a result.
        t.answer(null);
        ShadowActivity.IntentForResult asked = shadowOf(t.main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, asked.intent.getAction());

        Uri card = Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A");
        // Feeds back a tree URI with read and write grant flags, as the picker would; the activity
        // must persist that grant, which is then first among the persisted permissions.
        shadowOf(t.main).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(card)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        assertEquals(card, t.main.getContentResolver().getPersistedUriPermissions().get(0).getUri());
    }
}
