/*
 * Tests clean mode, reached from the tools screen, on storage holding a log file, an empty folder
 * and the folder of an app that is not installed. scan() clears the cached path table and app
 * list, launches the app, opens clean mode, starts a scan and idles while it runs. The tests then
 * read the texts of the result rows, clean the checked kinds, open one kind's detail page or
 * supply app cache sizes through StorageStatsManager. Rows are clicked by their position in the
 * list, so the positions used depend on the screen's row order.
 */
package com.lenovo.cleanmode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.os.storage.StorageManager;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.activities.FileToolsMoreActivity;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FilePathManager;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // a screen tall enough for every row
public class FileCleanMainActivityTest {

    /** Storage holding a 3 kB log file, an empty folder and the 7 kB folder of the uninstalled OldPlayer. */
    private static File storage() throws Exception {
        File root = MainScreen.storage(null);
        MainScreen.file(root, "debug.log", 3000);
        new File(root, "EmptyDir").mkdirs();
        MainScreen.file(root, "OldPlayer/cache/a.dat", 7000);
        return root;
    }

    /** Starts the app, opens clean mode from the tools screen and scans. */
    private static ActivityController<FileCleanMainActivity> scan() throws Exception {
        FilePathManager.freeRes(); // a new process: no path table or app list kept from another test
        FileGlobal.mFBINSTALLAPPINFO = null;
        MainScreen.launch(null);
        Activity tools = Robolectric.buildActivity(FileToolsMoreActivity.class).setup().get();
        tools.findViewById(R.id.toolsmore_clean).performClick();
        // Built from the intent the tools screen started, so clean mode gets whatever extras a
        // real tap passes.
        ActivityController<FileCleanMainActivity> clean = Robolectric.buildActivity(FileCleanMainActivity.class,
                shadowOf(tools).getNextStartedActivity()).setup();
        clean.get().findViewById(R.id.scan_button).performClick();
        MainScreen.idle(4000);
        return clean;
    }

    private static List<String> texts(Activity activity) {
        return MainScreen.texts(activity.getWindow().getDecorView());
    }

    private static void clickRow(Activity activity, int row) {
        ListView list = (ListView) activity.findViewById(R.id.myList);
        // Passes a row view made by the adapter, so the item-click listener gets a real view for
        // that position rather than null.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void scanListsEachKindWithItsSizeAndLeavesFoldersOfInstalledApps() throws Exception {
        File root = storage();
        // 51 << 20 is 53,477,376 bytes, which the test expects to find as the text "Size: 53.48
        // MB" beside the file's name.
        MainScreen.file(root, "big.bin", 51L << 20);
        MainScreen.file(root, "ExampleNotes/cache/b.dat", 5000);
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.versionName = "1.0";
        notes.versionCode = 2;
        // Installs com.example.notes so the scan treats ExampleNotes as an installed app's folder
        // and leaves it out.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(notes);

        List<String> texts = texts(scan().get());
        assertTrue(texts.toString(), texts.contains("Files: 3, Size: 7.00 kB")); // OldPlayer only
        // debug.log's 3000 bytes, formatted as 3.00 kB.
        assertTrue(texts.contains("Files: 1, Size: 3.00 kB"));
        assertTrue(texts.contains("Files: 1"));
        assertTrue(texts.contains("big.bin"));
        assertTrue(texts.contains("Size: 53.48 MB"));
    }

    @Test
    public void cleanDeletesTheCheckedKindsAndTheNextVisitShowsTheFreedSize() throws Exception {
        File root = storage();
        ActivityController<FileCleanMainActivity> controller = scan();
        Activity clean = controller.get();
        clickRow(clean, 5); // unchecks the empty folders
        // The same button now cleans what is still checked: the log and OldPlayer go, EmptyDir
        // stays.
        clean.findViewById(R.id.scan_button).performClick();
        MainScreen.idle(2000);
        assertFalse(new File(root, "debug.log").exists());
        assertFalse(new File(root, "OldPlayer").exists());
        assertTrue(new File(root, "EmptyDir").exists());

        // The first activity is taken down before a fresh one is built, and that one is not asked
        // to scan.
        controller.pause().stop().destroy();
        Activity again = Robolectric.buildActivity(FileCleanMainActivity.class).setup().get();
        // Freed space is 3000 + 7000 = 10,000 bytes, expected as 10.00 kB at the end of the fourth
        // text.
        assertTrue(texts(again).get(3), texts(again).get(3).endsWith("Space freed: 10.00 kB"));
    }

    @Test
    public void checkingARowWithNoFilesLeavesTheCleanCountAsItIs() throws Exception {
        storage();
        Activity clean = scan().get();
        assertEquals("Clean all( 3 )", ((TextView) clean.findViewById(R.id.scan_button)).getText().toString());
        clickRow(clean, 3); // the thumbnails row, which found nothing
        assertEquals("Clean all( 3 )", ((TextView) clean.findViewById(R.id.scan_button)).getText().toString());
    }

    @Test
    public void appCacheSizesComeFromThePlatform() throws Exception {
        StorageStats stats = new StorageStats();
        // 4000 bytes of cache for the app's own package on the default volume and current user;
        // the scan is expected to show it as one file of 4.00 kB.
        stats.cacheBytes = 4000;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageStatsManager.class)).addStorageStats(
                StorageManager.UUID_DEFAULT, "com.lenovo.FileBrowser", Process.myUserHandle(), stats);
        MainScreen.storage(null);
        assertTrue(texts(scan().get()).contains("Files: 1, Size: 4.00 kB"));
    }

    @Test
    public void detailPageListsItsItemsAndReturnsWhatWasCleaned() throws Exception {
        File root = storage();
        Activity clean = scan().get();
        // Row 1 opens the detail page for the uninstalled app's folder, which lists OldPlayer with
        // its 7000 bytes.
        clickRow(clean, 1);
        Intent opened = shadowOf(clean).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(FileCleanDetailActivity.class, opened).setup().get();
        assertTrue(texts(detail).toString(), texts(detail).contains("OldPlayer"));
        assertTrue(texts(detail).contains("7.00 kB"));

        detail.findViewById(R.id.scan_button).performClick();
        MainScreen.idle(2000);
        assertFalse(new File(root, "OldPlayer").exists());
        detail.findViewById(R.id.actionbarBackImage).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The result carries type 1, the same number as the row that opened the page.
        assertEquals(1, shadowOf(detail).getResultIntent().getIntExtra("cleandetail_type", -1));
    }
}
