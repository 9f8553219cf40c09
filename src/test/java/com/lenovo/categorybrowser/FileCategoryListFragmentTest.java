/*
 * Puts two JPEG files and one ZIP file of 60 kB each in a folder, launches the main screen, adds a
 * fresh category list fragment over its content and asks it to recount. The picture, compression
 * and app rows are expected to show (2), (1) and (0), and the FTP row to start FTPActivity.
 */
package com.lenovo.categorybrowser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.FileBrowser.R;
import com.lenovo.ftp.FTPActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileCategoryListFragmentTest {

    /** Each category row counts its own files (the rows are not in the order of the category modes). */
    @Test
    public void rowsCountTheirCategoryAndFtpOpensTheFtpScreen() throws Exception {
        File root = MainScreen.storage(null);
        new File(root, "Stuff").mkdirs();
        for (String name : new String[] {"a.jpg", "b.jpg", "c.zip"}) {
            Files.write(new File(root, "Stuff/" + name).toPath(), new byte[60 * 1024]);
        }
        Activity main = MainScreen.launch(null);
        // Three seconds of idling let the launch's own work finish before the fragment counts.
        MainScreen.idle(3000);
        FileCategoryListFragment list = FileCategoryListFragment.newInstance();
        // commitNow attaches the fragment and creates its view at once, so getView() is non-null
        // in the lines that follow.
        main.getFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        list.updateCategory();

        assertEquals("(2)", ((TextView) list.getView().findViewById(R.id.pictureNum)).getText().toString());
        assertEquals("(1)", ((TextView) list.getView().findViewById(R.id.compressionNum)).getText().toString());
        assertEquals("(0)", ((TextView) list.getView().findViewById(R.id.appNum)).getText().toString());
        list.getView().findViewById(R.id.ftp_category).performClick();
        assertEquals(FTPActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
