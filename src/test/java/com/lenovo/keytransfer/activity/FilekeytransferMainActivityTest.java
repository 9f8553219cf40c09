/*
 * Follows the key-transfer flow from the main screen. It checks which files each kind page lists,
 * selects everything on the music page, and transfers the selection to a mounted SD card. The test
 * then checks the files on both storages, the progress screen's text and the recorded transfer
 * size.
 */
package com.lenovo.keytransfer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.format.Formatter;

import com.lenovo.FileBrowser.DeviceStorage;
import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.activities.FragmentAdapter;
import com.lenovo.common.util.FileGlobal;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lenovo.support.v7.view.ViewPager;

@RunWith(RobolectricTestRunner.class)
public class FilekeytransferMainActivityTest {


    /**
     * Clicks the view and builds the activity named by the recorded intent's component, as the
     * system would. It then idles 2000 ms for that screen's loading work.
     */
    private static Activity next(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        Activity started = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        MainScreen.idle(2000);
        return started;
    }

    @Test
    public void listsTheFilesByKindAndMovesTheChosenOnesToTheSdCard() throws Exception {
        File root = MainScreen.storage(null);
        // A temporary folder is mounted as the SD card that serves as the transfer target.
        File sd = DeviceStorage.mount(Files.createTempDirectory("sd").toFile(), "sd");
        // 2 << 20 is 2,097,152 bytes, which is 2 MB.
        File photo = MainScreen.file(root, "DCIM/photo.jpg", 2 << 20);
        File song = MainScreen.file(root, "Music/song.mp3", 2 << 20);
        MainScreen.file(root, "Download/report.pdf", 2 << 20);
        Activity screen = next(MainScreen.launch(null), R.id.keytransfer_ll);

        ViewPager pager = screen.findViewById(R.id.viewpager);
        // Page 1 is the music page, and it is the one selected before the select-all menu item is
        // used.
        pager.setCurrentItem(1);
        MainScreen.idle(500);
        FragmentAdapter pages = (FragmentAdapter) pager.getAdapter();
        List<String> music = MainScreen.texts(pages.getItem(1).getView());
        assertTrue(music.toString(), music.contains("song.mp3") && !music.contains("report.pdf"));
        assertTrue(MainScreen.texts(pages.getItem(3).getView()).contains("report.pdf"));
        // Select-all applies to the current page only, so just song.mp3 is chosen and photo.jpg
        // stays on internal storage.
        shadowOf(screen).clickMenuItem(R.id.sellAll);

        Activity progress = next(screen, R.id.key_transfer_btn);
        // The transfer moves the file, placing it under FileBrowser/Music on the card and removing
        // the original.
        assertTrue(new File(sd, "FileBrowser/Music/song.mp3").exists());
        assertFalse(song.exists());
        assertTrue(photo.exists());
        List<String> texts = MainScreen.texts(progress.getWindow().getDecorView());
        // The progress text combines the file count, two tabs and the formatted size. For one 2 MB
        // file it must match, along with "100%".
        assertTrue(texts.toString(), texts.contains(String.format(progress.getString(R.string.transfer_File_MultiFileSelNum), 1)
                + "\t\t" + Formatter.formatFileSize(progress, 2 * 1024 * 1024)) && texts.contains("100%"));
        // The settings keep the byte count of the last transfer, here 2,097,152.
        assertEquals(2 * 1024 * 1024, FileGlobal.mSETTING.getLastKeyTransferSize());
    }
}
