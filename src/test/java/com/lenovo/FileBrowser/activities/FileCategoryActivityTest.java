/*
 * Starts FileCategoryActivity directly with a category mode, passed as the ordinal of
 * FileGlobal.fTypeMode, over files created in a fresh storage root, and reads the listed names
 * through FileBrowserActivityTest.names. One test recreates the activity to check the fragment is
 * not added twice. Another builds real APKs with the aapt tool to check the highest-version
 * filter.
 */
package com.lenovo.FileBrowser.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.lenovo.FileBrowser.FileBrowserActivityTest;
import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.FileGlobal;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FileCategoryActivityTest {
    @Test
    public void theDocumentModeListsTheDocumentsInStorage() throws Exception {
        File root = MainScreen.storage(null);
        for (String name : new String[] {"Documents/notes.txt", "Download/report.pdf", "Music/song.mp3"}) {
            // Each file is 60 KiB (61440 bytes); the document mode must take notes.txt and
            // report.pdf and leave out song.mp3.
            MainScreen.file(root, name, 60 * 1024);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileCategoryActivity.class)
                .putExtra("mode", FileGlobal.fTypeMode.FB_DOC.ordinal());
        Activity screen = Robolectric.buildActivity(FileCategoryActivity.class, intent).setup().get();
        MainScreen.idle(1000);
        assertEquals(Arrays.asList("notes.txt", "report.pdf"), FileBrowserActivityTest.names(screen));
    }

    @Test
    public void turningTheScreenKeepsOneList() throws Exception {
        MainScreen.file(MainScreen.storage(null), "Documents/notes.txt", 60 * 1024);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileCategoryActivity.class)
                .putExtra("mode", FileGlobal.fTypeMode.FB_DOC.ordinal());
        ActivityController<FileCategoryActivity> screen = Robolectric.buildActivity(FileCategoryActivity.class, intent).setup();
        MainScreen.idle(1000);
        // recreate runs the full destroy and create cycle, as on rotation; afterwards the fragment
        // container must hold one child, not one from each creation.
        screen.recreate();
        MainScreen.idle(1000);
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.file_category_fragment)).getChildCount());
        assertEquals(Arrays.asList("notes.txt"), FileBrowserActivityTest.names(screen.get()));
    }

    @Test
    public void theHighestVersionFilterTakesVersionOneTenOverOneNine() throws Exception {
        File root = MainScreen.storage(null);
        // Comparing the versions part by part as numbers puts 1.10 above 1.9 (10 > 9), while a
        // plain string compare would pick 1.9; only tool-1.10.apk may remain.
        apk(new File(root, "Download/tool-1.9.apk"), "1.9");
        apk(new File(root, "Download/tool-1.10.apk"), "1.10");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileCategoryActivity.class)
                .putExtra("mode", FileGlobal.fTypeMode.FB_APP.ordinal());
        Activity screen = Robolectric.buildActivity(FileCategoryActivity.class, intent).setup().get();
        MainScreen.idle(1000);
        // slidingcheck2 switches the filter on; idle again so the list is rebuilt before reading
        // it.
        screen.findViewById(R.id.slidingcheck2).performClick();
        MainScreen.idle(1000);
        assertEquals(Arrays.asList("tool-1.10.apk"), FileBrowserActivityTest.names(screen));
    }

    /** Packs an APK of com.example.tool with the version name, as a build would. */
    private static void apk(File file, String version) throws Exception {
        // Each call writes its manifest into its own temp directory, so two calls never share a
        // manifest file.
        File manifest = new File(Files.createTempDirectory("apk").toFile(), "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.example.tool\""
                + " android:versionName=\"" + version + "\"><application/></manifest>").getBytes());
        file.getParentFile().mkdirs();
        // Needs aapt on the PATH and the framework resources at this fixed path; -f overwrites an
        // existing output, and a non-zero exit code fails the test.
        assertEquals(0, new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", file.getPath()).inheritIO().start().waitFor());
    }
}
