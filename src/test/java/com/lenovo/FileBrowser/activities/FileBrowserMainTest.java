/*
 * Launches the main screen over a storage root holding Documents/notes.txt, checks its three tab
 * labels, and checks that the third page lists phone storage.
 */
package com.lenovo.FileBrowser.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.FileBrowser.R;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lenovo.support.v7.view.ViewPager;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserMainTest {

    @Test
    public void startsWithItsThreeTabsAndTheLocalTabLeadsToTheFiles() throws Exception {
        // Files are made before launch, so they already exist when the screen first loads.
        File root = MainScreen.storage(null);
        new File(root, "Documents").mkdirs();
        new File(root, "Documents/notes.txt").createNewFile();
        Activity main = MainScreen.launch(null);
        View screen = main.getWindow().getDecorView();
        List<String> texts = MainScreen.texts(main.findViewById(R.id.tabs));
        assertEquals("[Categories, Recent, Local storage]", texts.toString());

        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Paging does not load at once; idle(1000) lets the Local tab fill before its texts are
        // read.
        MainScreen.idle(1000);
        assertTrue(MainScreen.texts(screen).contains("Phone storage"));
    }
}
