/*
 * Drives compress and extract through the real UI under Robolectric. openLocal launches the main
 * screen, switches the pager to the Local page and opens phone storage and any folders. select
 * long-presses a row, compressOrExtract fires the selection menu's zip action and returns the
 * newest dialog, and press clicks OK, idles and returns the dialog shown last. The results are
 * checked on disk with java.util.zip and zip4j. The helpers share screen and page, so openLocal
 * must run before tap, select or compressOrExtract.
 */
package com.lenovo.compression;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.TextView;

import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.FileBrowser.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lenovo.support.v7.view.ViewPager;

/** Compress and extract as a user does them in the Local tab: long-press to select, then Compress / Extract. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen, so that the list shows every row
public class FileZip4jWorkerTest {
    /**
     * The activity's decor view, set by openLocal and searched for the selection-mode menu.
     */
    private View screen;
    /** The Local tab's page, where rows are looked up: the Recent page beside it may list the same files. */
    private View page;

    @Test
    public void zipsAFolderIntoAnArchiveThatAStandardUnzipReadsBack() throws Exception {
        File root = MainScreen.storage(null);
        File docs = new File(root, "Docs");
        new File(docs, "sub/empty").mkdirs();
        // 100000 bytes from a Random seeded with 1 give content that repeats from run to run and
        // can be checked byte for byte after the read-back.
        byte[] data = new byte[100000];
        new Random(1).nextBytes(data);
        Files.write(new File(docs, "sub/b.bin").toPath(), data);
        Files.write(new File(docs, "a.txt").toPath(), "hello".getBytes());
        openLocal();
        select("Docs");
        press(compressOrExtract(), 3000); // the name offered is "Docs", saved beside it

        // The names are sorted because their order in the archive is not checked; folder entries
        // end in "/", and the empty folder must appear as its own entry.
        try (ZipFile zip = new ZipFile(new File(root, "Docs.zip"))) {
            List<String> names = new ArrayList<>();
            for (ZipEntry entry : Collections.list(zip.entries())) {
                names.add(entry.getName());
            }
            Collections.sort(names);
            assertEquals("[Docs/, Docs/a.txt, Docs/sub/, Docs/sub/b.bin, Docs/sub/empty/]", names.toString());
            assertArrayEquals(data, read(zip, "Docs/sub/b.bin"));
            assertEquals("hello", new String(read(zip, "Docs/a.txt")));
        }
    }

    @Test
    public void aPasswordZipNeedsItsPasswordAndAWrongOneIsToldOnceAndAskedAgain() throws Exception {
        File root = MainScreen.storage(null);
        File docs = new File(root, "Docs");
        docs.mkdirs();
        Files.write(new File(docs, "a.txt").toPath(), "secret text".getBytes());
        openLocal();
        select("Docs");
        AlertDialog zip = compressOrExtract();
        // The password checkbox is clicked before the password is typed.
        zip.findViewById(R.id.CheckBox_pwd).performClick();
        ((TextView) zip.findViewById(R.id.EditText_pwd)).setText("s3cret");
        press(zip, 3000);
        // zip4j's ZipFile reads the archive and must report it encrypted.
        assertTrue(new net.lingala.zip4j.ZipFile(new File(root, "Docs.zip")).isEncrypted());

        // With the source renamed, the only Docs folder later is the one Extract makes; the
        // archive's own Docs/ entry then puts a.txt at Docs/Docs/a.txt.
        assertTrue(docs.renameTo(new File(root, "Orig"))); // Extract writes to "<here>/Docs"
        select("Docs.zip");
        // OK on the Extract dialog of this encrypted archive brings up a password prompt, which
        // press returns as the latest dialog.
        AlertDialog pwd = press(compressOrExtract(), 2000);
        ((TextView) pwd.findViewById(R.id.Et_unzip_pwd)).setText("wrong");
        // After a wrong password there is exactly one toast, a new prompt object is showing, and
        // nothing has been extracted.
        AlertDialog again = press(pwd, 2000);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertNotSame(pwd, again);
        assertTrue(again.isShowing());
        assertFalse(new File(root, "Docs/Docs/a.txt").exists());

        ((TextView) again.findViewById(R.id.Et_unzip_pwd)).setText("s3cret");
        // The same prompt, now with the right password, extracts the file.
        press(again, 2000);
        assertEquals("secret text", new String(Files.readAllBytes(new File(root, "Docs/Docs/a.txt").toPath())));
    }

    @Test
    public void aZipMadeElsewhereListsItsEntriesAndExtractsTheChosenOne() throws Exception {
        File in = new File(MainScreen.storage(null), "In");
        in.mkdirs();
        // The archive has file entries only, with no "dir/" folder entry.
        zip(new File(in, "other.zip"), "dir/x.txt", "dir/deep/z.txt", "y.txt");
        openLocal("In");
        tap("other.zip");
        // The archive's top level must still list the folder dir, which exists only as the prefix
        // of its entry paths, beside y.txt.
        assertTrue(MainScreen.texts(screen).containsAll(java.util.Arrays.asList("dir", "y.txt")));
        tap("dir");
        select("deep");
        press(compressOrExtract(), 2000); // offered: the archive's folder

        // Only the chosen folder's subtree is written, as In/deep/z.txt without its "dir/" prefix;
        // its content is the entry's full name, as zip writes it.
        assertEquals("dir/deep/z.txt", new String(Files.readAllBytes(new File(in, "deep/z.txt").toPath())));
        assertFalse(new File(in, "x.txt").exists());
        assertFalse(new File(in, "y.txt").exists());
    }

    @Test
    public void extractingOverExistingFilesAsksOnceAndCancelKeepsThem() throws Exception {
        File in = new File(MainScreen.storage(null), "In");
        // The archive extracts into In/other; y.txt and dir/x.txt are made there with "old" so
        // that two entries clash and dir/z.txt does not.
        new File(in, "other/dir").mkdirs();
        zip(new File(in, "other.zip"), "dir/x.txt", "dir/z.txt", "y.txt");
        Files.write(new File(in, "other/y.txt").toPath(), "old".getBytes());
        Files.write(new File(in, "other/dir/x.txt").toPath(), "old".getBytes());
        openLocal("In");
        select("other.zip");
        AlertDialog replace = press(compressOrExtract(), 2000);
        // The first text in the dialog's window is its title.
        assertEquals("Replace file", MainScreen.texts(replace.getWindow().getDecorView()).get(0));
        replace.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        MainScreen.idle(2000);

        // The replace dialog is still the latest one, so one question covers both clashes.
        assertEquals(replace, ShadowDialog.getLatestDialog());
        assertEquals("old", new String(Files.readAllBytes(new File(in, "other/y.txt").toPath())));
        assertEquals("old", new String(Files.readAllBytes(new File(in, "other/dir/x.txt").toPath())));
        // The entry that clashes with nothing is still extracted.
        assertEquals("dir/z.txt", new String(Files.readAllBytes(new File(in, "other/dir/z.txt").toPath())));
    }

    /** A zip as another program writes it; each entry holds its own name. */
    private static void zip(File file, String... names) throws Exception {
        // Only the given names are written, so a path such as "dir/x.txt" gets no separate folder
        // entry.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
            }
        }
    }

    private static byte[] read(ZipFile zip, String name) throws Exception {
        ZipEntry entry = zip.getEntry(name);
        // The buffer is sized from the entry's recorded size, and readFully throws if the stream
        // ends before filling it.
        byte[] data = new byte[(int) entry.getSize()];
        new DataInputStream(zip.getInputStream(entry)).readFully(data);
        return data;
    }

    /** Starts the app, opens the Local tab's phone storage and the given folders in it. */
    private void openLocal(String... folders) throws Exception {
        Activity main = MainScreen.launch(null);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        MainScreen.idle(1000);
        screen = main.getWindow().getDecorView();
        // Climbs from the local card stub to the pager's direct child, which is the Local page, so
        // that later lookups skip the neighbouring pages.
        for (page = main.findViewById(R.id.localCardViewStub); !(page.getParent() instanceof ViewPager); ) {
            page = (View) page.getParent();
        }
        tap("Phone storage");
        for (String folder : folders) {
            tap(folder);
        }
    }

    private void tap(String text) throws InterruptedException {
        row(page, text).performClick();
        MainScreen.idle(1500);
        Thread.sleep(650); // the list drops a second tap within 650 ms (wall clock) of the last
    }

    private void select(String text) {
        // A long click enters selection mode with this row selected.
        row(page, text).performLongClick();
        MainScreen.idle(300);
    }

    /** The selection mode's Compress (Extract for an archive) menu item. */
    private AlertDialog compressOrExtract() {
        // The menu action is invoked by its id, as a tap on the Compress or Extract item would.
        menu(screen).performIdentifierAction(R.id.select_mode_zip, 0);
        MainScreen.idle(500);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses OK, lets the work run, and returns the dialog shown last. */
    private static AlertDialog press(AlertDialog dialog, long millis) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainScreen.idle(millis);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static View row(View view, String text) {
        // find returns the matching TextView, and the climb stops at its nearest clickable
        // ancestor, the row; with no match, find gives null and this throws a
        // NullPointerException.
        View found = find(view, text);
        while (!found.isClickable()) {
            found = (View) found.getParent();
        }
        return found;
    }

    private static View find(View view, String text) {
        // Depth-first in child order, and the first view whose text equals the wanted text exactly
        // wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Menu menu(View view) {
        // Looks for the ActionMenuView whose menu holds select_mode_zip, passing over other menus
        // in the tree; gives null when there is none.
        if (view instanceof ActionMenuView && ((ActionMenuView) view).getMenu().findItem(R.id.select_mode_zip) != null) {
            return ((ActionMenuView) view).getMenu();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Menu found = menu(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
