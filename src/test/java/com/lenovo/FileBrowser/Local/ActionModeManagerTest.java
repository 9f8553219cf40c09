/*
 * Drives the Local tab's selection mode through LocalTab on a folder Work holding notes.txt,
 * other.txt, pic.jpg, Docs/a.txt and an empty Target. Each test selects rows, taps a
 * selection-menu item and checks what follows. That can be the list, the files on disk, a dialog,
 * a toast, or an intent or broadcast sent. Each file holds its own relative path as text, so sizes
 * follow from name lengths.
 */
package com.lenovo.FileBrowser.Local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.widget.TextView;

import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.FileBrowser.R;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The selection mode's jobs on the Local tab: copy, cut and paste, delete, rename, details, send, shortcut, select all. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ActionModeManagerTest {

    /**
     * The app keeps settings and picker modes in statics that outlive a test, so each test clears
     * them afterwards.
     */
    @After
    public void newProcess() {
        LocalTab.reset();
    }

    /**
     * File sizes come from the written paths: "Work/notes.txt" and "Work/other.txt" are 14 bytes
     * each, and "Work/Docs/a.txt" is 15.
     */
    private static LocalTab work() throws Exception {
        return LocalTab.start(null, "Work/notes.txt", "Work/other.txt", "Work/pic.jpg", "Work/Docs/a.txt", "Work/Target/")
                .open("Work");
    }

    /**
     * Opens the destination folder, then pastes, and waits until the action bar title shows that
     * folder's name.
     */
    private static void paste(LocalTab t, String into) throws Exception {
        t.tap(into);
        t.menu(R.id.menu_paste);
        MainScreen.idleUntil(() -> t.main.getActionBar().getTitle().equals(into));
    }

    @Test
    public void copyPastesIntoAnotherFolderButNotIntoItself() throws Exception {
        LocalTab t = work();
        t.select("notes.txt", "Docs");
        t.action(R.id.select_mode_copy);
        // While a destination is being picked, the title reads "Paste to".
        assertEquals("Paste to", t.main.getActionBar().getTitle());
        paste(t, "Target");
        // Target lists the copied folder before the copied file.
        t.shows("Docs", "notes.txt");
        assertTrue(t.file("Work/Target/Docs/a.txt").isFile());
        assertTrue(t.file("Work/notes.txt").isFile());

        // This path button leads back to Work, as the listing that follows shows.
        t.view.findViewById(R.id.dirbtn2).performClick();
        t.shows("Docs", "Target", "notes.txt", "other.txt", "pic.jpg");
        t.select("Docs");
        t.action(R.id.select_mode_copy);
        paste(t, "Docs");
        // Pasting Docs into itself leaves it holding only a.txt, with no nested copy.
        assertEquals(Arrays.asList("a.txt"), Arrays.asList(t.file("Work/Docs").list()));
    }

    @Test
    public void cutAndPasteMovesTheFile() throws Exception {
        LocalTab t = work();
        t.select("notes.txt");
        t.action(R.id.select_mode_cut);
        paste(t, "Target");
        t.shows("notes.txt");
        // A cut, unlike a copy, removes the source.
        assertFalse(t.file("Work/notes.txt").exists());
    }

    @Test
    public void selectAllThenDeleteRemovesEverythingAfterAsking() throws Exception {
        LocalTab t = work();
        t.select("notes.txt");
        // The selection mode's custom view is the count title; tapping it opens a popup that
        // offers select all.
        TextView title = (TextView) t.actionMode().getCustomView();
        assertEquals("1 selected", title.getText().toString());
        title.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(android.R.id.selectAll).performClick();
        // Five is every row in Work: Docs, Target, notes.txt, other.txt and pic.jpg.
        assertEquals("5 selected", title.getText().toString());

        t.action(R.id.select_mode_delete);
        // The dialog's texts read in view order: title, message, then the two buttons.
        assertEquals("[Delete, Delete the selected items?, Cancel, OK]", LocalTab.texts(LocalTab.dialog()).toString());
        LocalTab.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        t.shows();
        // Work is empty on disk as well as in the list.
        assertEquals(0, t.file("Work").list().length);
    }

    @Test
    public void renameShowsTheNewNameAndRefusesEmptyOrClashingNames() throws Exception {
        LocalTab t = work();
        t.select("notes.txt");
        t.action(R.id.select_mode_rename);
        t.answer("");
        assertEquals("File name cannot be empty", ShadowToast.getTextOfLatestToast());
        // A name that is only an extension draws the same toast as an empty one.
        t.answer(".txt");
        assertEquals("File name cannot be empty", ShadowToast.getTextOfLatestToast());
        t.answer("other.txt");
        assertEquals("A file with this name already exists", ShadowToast.getTextOfLatestToast());
        t.answer("memo.txt");
        // memo.txt takes its place among the files in name order, after the folders.
        t.shows("Docs", "Target", "memo.txt", "other.txt", "pic.jpg");
        assertTrue(t.file("Work/memo.txt").isFile());

        // a new extension is asked about first
        t.select("memo.txt");
        t.action(R.id.select_mode_rename);
        t.answer("memo.md");
        assertEquals("Change extension", LocalTab.texts(LocalTab.dialog()).get(0));
        // null keeps the typed name and presses OK, which confirms the extension change.
        t.answer(null);
        assertTrue(t.file("Work/memo.md").isFile());
    }

    @Test
    public void detailsShowTypePathAndSize() throws Exception {
        LocalTab t = work();
        t.select("Docs");
        t.action(R.id.select_mode_attr);
        // The size arrives later, so the dialog is polled. 15 B is the length of
        // "Work/Docs/a.txt".
        MainScreen.idleUntil(() -> LocalTab.texts(LocalTab.dialog()).contains("Size: 15 B"));
        List<String> texts = LocalTab.texts(LocalTab.dialog());
        // The location is shown under the "Phone storage" label, not as the real path on disk.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Type: Folder", "Location: /Phone storage/Work/Docs", "Size: 15 B")));

        LocalTab.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        t.select("notes.txt", "other.txt");
        t.action(R.id.select_mode_attr);
        // 28 B is the sum of the two selected 14-byte files.
        MainScreen.idleUntil(() -> LocalTab.texts(LocalTab.dialog()).contains("Size: 28 B"));
        assertTrue(LocalTab.texts(LocalTab.dialog()).toString(), LocalTab.texts(LocalTab.dialog()).contains("Size: 28 B"));
    }

    @Test
    public void sendSharesOneFileOrSeveralButNoFolder() throws Exception {
        LocalTab t = work();
        t.select("notes.txt");
        t.action(R.id.select_mode_send);
        Intent one = shadowOf(t.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, one.getAction());
        // One file goes out as ACTION_SEND, with its file URI in EXTRA_STREAM.
        assertEquals(Uri.fromFile(t.file("Work/notes.txt")), one.getParcelableExtra(Intent.EXTRA_STREAM));

        t.select("notes.txt", "pic.jpg", "Docs");
        t.action(R.id.select_mode_send);
        Intent several = shadowOf(t.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, several.getAction());
        // Three rows were selected, but the folder Docs is dropped, leaving two streams.
        assertEquals(2, several.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        t.select("Docs");
        t.action(R.id.select_mode_send);
        // A selection of only a folder sends nothing and tells the user so.
        assertEquals("Cannot send: no file to send", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortcutAsksTheLauncherToReopenTheFolder() throws Exception {
        LocalTab t = work();
        t.select("Docs");
        t.action(R.id.select_mode_shortcut);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The shortcut request is the latest broadcast.
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("Docs", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent reopen = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // The shortcut's intent reopens the launcher activity at the folder's path, carried in the
        // file_path extra.
        assertEquals("com.lenovo.filebrowser.ENTER_SPECIFICPATH", reopen.getAction());
        assertEquals("com.lenovo.FileBrowser.activities.FileBrowserMain", reopen.getComponent().getClassName());
        assertEquals(t.file("Work/Docs").getPath(), reopen.getStringExtra("file_path"));
    }

    @Test
    public void shortcutIsOfferedForOneFolderOnlyAndRenameForOneItemOnly() throws Exception {
        LocalTab t = work();
        t.select("Docs");
        Menu menu = t.actionMode().getMenu();
        assertTrue(menu.findItem(R.id.select_mode_shortcut).isEnabled());
        // Adding a file to the selection turns off both shortcut and rename.
        t.row("notes.txt").performClick();
        assertFalse(menu.findItem(R.id.select_mode_shortcut).isEnabled());
        assertFalse(menu.findItem(R.id.select_mode_rename).isEnabled());
        // Tapping Docs again unselects it; with only notes.txt left, rename returns but shortcut
        // stays off because a file is selected.
        t.row("Docs").performClick();
        assertFalse(menu.findItem(R.id.select_mode_shortcut).isEnabled());
        assertTrue(menu.findItem(R.id.select_mode_rename).isEnabled());
    }
}
