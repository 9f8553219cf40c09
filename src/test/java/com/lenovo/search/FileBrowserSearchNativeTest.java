/*
 * A Robolectric test of FileBrowserSearchNative that reuses the static helpers of
 * FileBrowserSearchActivityTest. A search for "plan" must list both matching files, and tapping
 * the PDF must start a view intent with its type and path. The test then checks that the manifest
 * marks the activity singleTop and sends a second search to the same instance as a new intent,
 * which must replace the old results.
 */
package com.lenovo.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.lenovo.FileBrowser.MainScreen;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class FileBrowserSearchNativeTest {

    @Test
    public void theSearchItStartsWithAndEachNewOneListTheMatchesAndAFileResultOpens() throws Exception {
        File root = MainScreen.storage(null);
        for (String name : new String[] {"Documents/plan.txt", "Download/plan.pdf", "Pictures/other.png"}) {
            new File(root, name).getParentFile().mkdirs();
            new File(root, name).createNewFile();
        }
        // Unlike the other test's setup, the provider is created here after the files are written.
        FileBrowserSearchActivityTest.appStarts();
        Intent query = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "plan");
        ActivityController<? extends Activity> screen = FileBrowserSearchActivityTest.start(query, FileBrowserSearchNative.class);
        Activity search = screen.get();
        List<String> found = FileBrowserSearchActivityTest.results(search);
        assertTrue(found.toString(), found.contains("plan.txt") && found.contains("plan.pdf"));
        assertFalse(found.contains("other.png"));

        FileBrowserSearchActivityTest.tap(search, "plan.pdf");
        Intent opened = shadowOf(search).getNextStartedActivity();
        // The intent gives the type taken from the .pdf extension, along with the file's real path
        // under the root.
        assertEquals("application/pdf", opened.getType());
        assertTrue(opened.getData().getPath().endsWith(new File(root, "Download/plan.pdf").getPath()));

        // singleTop: a search made from the open screen comes back to it as a new intent
        ActivityInfo info = search.getPackageManager().getActivityInfo(search.getComponentName(), 0);
        // newIntent below hands the intent to the running instance, which matches the device only
        // if the launch mode is singleTop, so the mode is checked first.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
        screen.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "other"));
        // The wait ends when the new query's match appears; the next check shows that the earlier
        // matches were dropped, not kept alongside.
        MainScreen.idleUntil(() -> FileBrowserSearchActivityTest.results(search).contains("other.png"));
        assertFalse(FileBrowserSearchActivityTest.results(search).contains("plan.txt"));
    }
}
