/*
 * Opens FileGlobalSearchActivity the way the Local tab's search button does. The main screen
 * starts it for a result, and the test takes that intent and builds the activity by hand, since
 * Robolectric only records started activities. Queries go through the action bar's SearchView and
 * rows are found by their texts. Results reach the main screen by replaying the search activity's
 * result into it, after which the Local tab's texts are read. Selection actions are sent by number
 * straight to the fragment in android.R.id.content.
 */
package com.lenovo.FileBrowser.globalSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import com.lenovo.FileBrowser.Local.ActionModeManager;
import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.FileBrowser.R;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import lenovo.support.v7.view.ViewPager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class FileGlobalSearchActivityTest {
    private File root;
    private Activity main;
    /**
     * The for-result request the main screen made; its intent is reused when the result is handed
     * back.
     */
    private ShadowActivity.IntentForResult asked;
    private Activity search;
    private ListView list;

    /** Files named alike in several folders; the search button of the Local tab opens the search. */
    @Before
    public void searchFromTheLocalTab() throws Exception {
        root = MainScreen.storage(null);
        for (String name : new String[] {"Documents/plan.txt", "Download/plan.pdf", "Music/plans/a.mp3", "Pictures/other.png"}) {
            new File(root, name).getParentFile().mkdirs();
            new File(root, name).createNewFile();
        }
        main = MainScreen.launch(null);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        MainScreen.idle(500);
        main.findViewById(R.id.fab).performClick();
        asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10001, asked.requestCode);
        search = Robolectric.buildActivity(FileGlobalSearchActivity.class, asked.intent).setup().get();
        list = search.findViewById(R.id.myList);
    }

    private List<String> find(String text) {
        ((SearchView) search.getActionBar().getCustomView()).setQuery(text, false);
        // The comparison binds before the equality, so this waits until the list has rows for a
        // non-empty query and none for an empty one.
        MainScreen.idleUntil(() -> list.getChildCount() > 0 == !text.isEmpty());
        return MainScreen.texts(list);
    }

    private int row(String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (MainScreen.texts(list.getChildAt(i)).contains(name)) {
                return i;
            }
        }
        // A name not on screen fails the test at once, naming the row it looked for.
        throw new AssertionError(name);
    }

    /** Hands the search screen's result to the main screen, as the system does when it finishes; the Local tab's texts. */
    private List<String> backInMain() {
        // The search activity finishes itself after a choice, and only then are its result code
        // and intent final.
        MainScreen.idleUntil(search::isFinishing);
        shadowOf(main).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // 1500 ms lets the Local tab act on the result and reload before its view is read;
        // position 2 is that tab's page.
        MainScreen.idle(1500);
        return MainScreen.texts(main.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":2").getView());
    }

    private void select(String name) {
        // Calls the long-click listener directly, with id 0, to start selection mode on that row.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row(name)), row(name), 0);
    }

    private void action(int id) {
        ((ActionModeManager.onActionModeClickListener) search.getFragmentManager().findFragmentById(android.R.id.content))
                .onActionModeClick(id);
    }

    @Test
    public void findsTheAlikeNamesAndAFolderResultIsBrowsedInTheMainScreen() {
        List<String> found = find("plan");
        // plans is a folder whose name contains the query, so folders match too; other.png does
        // not.
        assertTrue(found.toString(), found.contains("plan.txt") && found.contains("plan.pdf") && found.contains("plans"));
        assertFalse(found.contains("other.png"));
        // An empty query leaves the list with no rows.
        assertEquals(0, find("").size());

        find("plan");
        // Clicking the folder hands it back to the main screen, which browses into it: a.mp3
        // shows, and plan.txt from Documents does not.
        list.performItemClick(list.getChildAt(row("plans")), row("plans"), 0);
        List<String> shown = backInMain();
        assertTrue(shown.toString(), shown.contains("plans") && shown.contains("a.mp3") && !shown.contains("plan.txt"));
    }

    @Test
    public void aFileResultOpensAndARenameShowsInTheMainScreen() {
        find("plan");
        list.performItemClick(list.getChildAt(row("plan.txt")), row("plan.txt"), 0);
        Intent opened = shadowOf(search).getNextStartedActivity();
        // Clicking a file starts a viewer intent typed by its extension, text/plain for .txt, with
        // the file's path in its data.
        assertEquals("text/plain", opened.getType());
        assertTrue(opened.getData().getPath().endsWith(new File(root, "Documents/plan.txt").getPath()));

        select("plan.pdf");
        action(14); // rename
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.EditText_PROM)).setText("plan-final.pdf");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<String> shown = backInMain();
        assertTrue(new File(root, "Download/plan-final.pdf").exists());
        // Afterwards the main screen shows the renamed file's folder, Download.
        assertTrue(shown.toString(), shown.contains("Download") && shown.contains("plan-final.pdf") && !shown.contains("plan.txt"));
    }

    @Test
    public void aCutResultIsPastedFromTheMainScreen() {
        find("plan");
        select("plan.pdf");
        action(10); // cut
        backInMain();
        // After a cut, the main screen shows the paste bar, labeled Paste to.
        assertTrue(MainScreen.texts(main.getWindow().getDecorView()).contains("Paste to"));
        shadowOf(main).clickMenuItem(R.id.menu_paste);
        // Pasting puts plan.pdf in the storage root and removes it from Download, so it is a move,
        // not a copy.
        MainScreen.idleUntil(() -> new File(root, "plan.pdf").exists());
        assertTrue(new File(root, "plan.pdf").exists());
        assertFalse(new File(root, "Download/plan.pdf").exists());
    }
}
