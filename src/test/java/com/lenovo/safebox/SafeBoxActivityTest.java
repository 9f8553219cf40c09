/*
 * Robolectric tests of the SafeBox feature. Files are moved in through FileCopyWorker's SafeBox
 * mode, then SafeBoxActivity is entered through its password dialog, and its fragment's list and
 * batch operations are driven. storage() runs before each test and points SafeBoxCommon's static
 * root and tmp paths into a fresh storage root, so each test starts with no stored files. The
 * helpers chain: open builds the activity, answer fills in the dialog, and enter does both with
 * the first password and then waits in listed. select puts a row into selection mode before
 * OnMultiOpeClick acts on it. The checks read the files on disk, the source path SafeBoxCommon
 * keeps for each stored file, and the names on the list.
 */
package com.lenovo.safebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.FBProgressDialog;
import com.lenovo.common.util.FileCopyWorker;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.Util;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SafeBoxActivityTest {
    private File root;
    private File download;
    /**
     * Used for the preference, string and source-path lookups made in the tests themselves.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void storage() throws Exception {
        root = MainScreen.storage(null);
        // a phone has its storage mounted when the app starts and fixes the paths then;
        // this host mounts a new one for each test
        Util.initMountPoint(app);
        // SafeBoxCommon keeps these paths in static fields, so they are set again for each new
        // root; the tests build their expected stored paths from the same fields.
        SafeBoxCommon.sSAFEBOXROOTPATH = root + "/.FBSafeBox";
        SafeBoxCommon.sSAFEBOXTMPPATH = SafeBoxCommon.sSAFEBOXROOTPATH + "/tmp";
        download = new File(root, "Download");
        // moveIn writes its source files here, and one test expects the folder to be empty
        // afterwards, so the folder must exist before any test runs.
        download.mkdirs();
    }

    @Test
    public void firstEntrySetsThePasswordAndALaterEntryRefusesAWrongOne() throws Exception {
        Activity first = open();
        // With no password stored, the dialog takes it twice; matching entries set it, and the
        // activity stays open.
        answer(R.id.password_input1, "123456", R.id.password_input2, "123456");
        assertFalse(first.isFinishing());
        // The stored password is encryptDirPath of the entry, kept in the preference_common file,
        // not the typed text.
        assertEquals(SafeBoxCommon.encryptDirPath("123456"), app.getSharedPreferences("preference_common", 0).getString("safebox_password", null));

        Activity later = open();
        // The second field is given as 0, so answer types only into the first one.
        answer(R.id.password_input1, "654321", 0, null);
        assertEquals(later.getString(R.string.File_PasswordSetInputError), ShadowToast.getTextOfLatestToast());
        // A refused password leaves the list without an adapter, which is also the state listed
        // waits on.
        assertTrue(((ListView) later.findViewById(R.id.safeboxList)).getAdapter() == null);
    }

    @Test
    public void filesMovedInLeaveTheirFolderAndAreListedWithARowEach() throws Exception {
        moveIn("a.txt", "b.txt");
        // Download ends up empty, so the files were moved rather than copied.
        assertEquals(0, download.list().length);
        for (String name : new String[] {"a.txt", "b.txt"}) {
            // Each file is stored under its encoded name in the SafeBox root with its bytes
            // unchanged, and getSourcePath returns its original path in Download.
            String dest = SafeBoxCommon.sSAFEBOXROOTPATH + "/" + SafeBoxCommon.encryptDirPath(name);
            assertEquals(name, new String(Files.readAllBytes(new File(dest).toPath())));
            assertEquals(new File(download, name).getPath(), SafeBoxCommon.getSourcePath(app, dest));
        }
        Activity box = enter();
        assertEquals(Arrays.asList("a.txt", "b.txt"), listed(box));
    }

    @Test
    public void moveOutReturnsTheFileToItsFolderAndDropsItsRow() throws Exception {
        moveIn("a.txt", "b.txt");
        SafeBoxFragment fragment = fragment(enter());
        select(fragment, 0);
        fragment.OnMultiOpeClick(20);
        // The operation finishes after the call returns, so the test idles before checking the
        // disk and the list.
        MainScreen.idle(1000);
        assertEquals("a.txt", new String(Files.readAllBytes(new File(download, "a.txt").toPath())));
        String dest = SafeBoxCommon.sSAFEBOXROOTPATH + "/" + SafeBoxCommon.encryptDirPath("a.txt");
        assertFalse(new File(dest).exists());
        // Once the file has left the box, its source row is gone, and getSourcePath gives an empty
        // string.
        assertEquals("", SafeBoxCommon.getSourcePath(app, dest));
        assertEquals(Arrays.asList("b.txt"), listed(fragment.getActivity()));
    }

    @Test
    public void aFileFromAStorageThatIsNotMountedStaysInTheSafeBox() throws Exception {
        String dest = SafeBoxCommon.sSAFEBOXROOTPATH + "/" + SafeBoxCommon.encryptDirPath("card.txt");
        new File(SafeBoxCommon.sSAFEBOXROOTPATH).mkdirs();
        Files.write(new File(dest).toPath(), "card".getBytes());
        // The source row points at a card folder next to the storage root, where no volume is
        // mounted, so the move out has nowhere to put the file.
        String card = new File(root.getParentFile(), "card/card.txt").getPath();  // no volume there
        SafeBoxCommon.insertToSafeBoxDatabase(app, card, "card.txt", dest);
        SafeBoxFragment fragment = fragment(enter());
        select(fragment, 0);
        fragment.OnMultiOpeClick(20);
        MainScreen.idle(1000);
        // Both the stored file and its source row must remain after the attempt.
        assertTrue(new File(dest).exists());
        assertEquals(card, SafeBoxCommon.getSourcePath(app, dest));
    }

    @Test
    public void deleteRemovesTheFileAndItsRow() throws Exception {
        moveIn("a.txt", "b.txt");
        SafeBoxFragment fragment = fragment(enter());
        select(fragment, 1);
        fragment.OnMultiOpeClick(8);
        // The delete first shows a confirmation dialog; the idle lets it appear so that its
        // positive button can be pressed.
        MainScreen.idle(300);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreen.idle(1000);
        String dest = SafeBoxCommon.sSAFEBOXROOTPATH + "/" + SafeBoxCommon.encryptDirPath("b.txt");
        assertFalse(new File(dest).exists());
        // A deleted file is not put back in Download.
        assertFalse(new File(download, "b.txt").exists());
        assertEquals("", SafeBoxCommon.getSourcePath(app, dest));
        assertEquals(Arrays.asList("a.txt"), listed(fragment.getActivity()));
    }

    @Test
    public void openingAFileViewsADecodedTemporaryCopy() throws Exception {
        moveIn("a.txt");
        Activity box = enter();
        ListView list = (ListView) box.findViewById(R.id.safeboxList);
        list.performItemClick(list.getChildAt(0), 0, 0);
        MainScreen.idle(1000);
        Intent view = shadowOf(box).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent points at a copy under tmp with the plain name, not at the stored file,
        // and the copy holds the original text.
        assertTrue(view.getData().getPath().endsWith("/.FBSafeBox/tmp/a.txt"));
        assertEquals("a.txt", new String(Files.readAllBytes(new File(SafeBoxCommon.sSAFEBOXTMPPATH, "a.txt").toPath())));
    }

    /** The safe-box mode of the copy worker, as a move-in caller runs it. */
    private void moveIn(String... names) throws Exception {
        List<ListItem> items = new ArrayList<>();
        for (String name : names) {
            File f = new File(download, name);
            Files.write(f.toPath(), name.getBytes());
            ListItem item = new ListItem(f.getPath(), null);
            item.setText(name);
            item.setSize(f.length());
            items.add(item);
        }
        // Each item carries its path, display name and size, which the worker is given as it would
        // be from a move-in caller.
        FileCopyWorker worker = new FileCopyWorker(true);
        worker.setWorkItems(items);
        worker.setDstPath(SafeBoxCommon.sSAFEBOXROOTPATH);
        worker.setIsMoveInSafeBox(true);
        worker.attachHandler(new Handler(Looper.getMainLooper()));
        // The destination root is created before the worker runs; filesMovedIn then checks the
        // disk right after run returns, with no idle in between.
        new File(SafeBoxCommon.sSAFEBOXROOTPATH).mkdirs();
        new FBProgressDialog(app, worker).run();
    }

    private static Activity open() {
        Activity a = Robolectric.buildActivity(SafeBoxActivity.class).setup().get();
        // The idle lets the password dialog appear, so answer can find it as the latest
        // AlertDialog.
        MainScreen.idle(300);
        return a;
    }

    /** First entry: sets the password and shows the list. */
    private static Activity enter() {
        Activity a = open();
        answer(R.id.password_input1, "123456", R.id.password_input2, "123456");
        // Called so that enter returns only once the list has its adapter.
        listed(a);
        return a;
    }

    private static SafeBoxFragment fragment(Activity a) {
        return (SafeBoxFragment) a.getFragmentManager().findFragmentById(R.id.safebox_list);
    }

    /** A long press enters the selection mode; then a tap selects the row. */
    private static void select(SafeBoxFragment fragment, int row) {
        ListView list = (ListView) fragment.getView().findViewById(R.id.safeboxList);
        list.getChildAt(row).performLongClick();
        // Both the position and the id passed are the row index.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    /** Waits until the list is shown, and gives the names on it. */
    private static List<String> listed(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.safeboxList);
        // This waits for at most 50 idles of 200 ms each; if the adapter is still null after that,
        // the counting loop below throws a NullPointerException.
        for (int i = 0; i < 50 && list.getAdapter() == null; i++) {
            MainScreen.idle(200);
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((ListItem) list.getAdapter().getItem(i)).getText());
        }
        return names;
    }

    /** Types into the password dialog on the screen and presses OK. */
    private static void answer(int field1, String text1, int field2, String text2) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(field1)).setText(text1);
        if (field2 != 0) {
            ((EditText) dialog.findViewById(field2)).setText(text2);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the dialog's outcome, such as a toast, the list or a second dialog, take
        // effect before the caller checks it.
        MainScreen.idle(500);
    }
}
