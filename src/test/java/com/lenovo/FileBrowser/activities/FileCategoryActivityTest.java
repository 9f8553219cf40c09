package com.lenovo.FileBrowser.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.lenovo.FileBrowser.FileBrowserActivityTest;
import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.common.util.FileGlobal;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
