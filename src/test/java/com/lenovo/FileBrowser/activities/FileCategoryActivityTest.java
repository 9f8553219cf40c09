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
        screen.recreate();
        MainScreen.idle(1000);
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.file_category_fragment)).getChildCount());
        assertEquals(Arrays.asList("notes.txt"), FileBrowserActivityTest.names(screen.get()));
    }
}
