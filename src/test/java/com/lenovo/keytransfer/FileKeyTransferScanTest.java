/*
 * Fills internal storage with files of different sizes, hidden paths and an Android/data folder.
 * It runs one scan and checks how the kept files are grouped by kind and how large each group is.
 * Kinds 0 to 3 hold pictures, audio, video and the remaining documents and archives in this data.
 */
package com.lenovo.keytransfer;

import static org.junit.Assert.assertEquals;

import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileKeyTransferScanTest {


    /**
     * The names are sorted, so the assertions do not depend on the order the scan found the files
     * in.
     */
    private static String names(int kind) {
        List<String> names = new ArrayList<>();
        for (ListItem item : FileKeyTransferDataFactory.getInstance().getFileList(kind)) {
            names.add(item.getText());
        }
        Collections.sort(names);
        return names.toString();
    }

    @Test
    public void groupsTheFilesOfInternalStorageByKindLeavingOutSmallHiddenAndAppFiles() throws Exception {
        File root = MainScreen.storage(null);
        long mb = 1024 * 1024;
        MainScreen.file(root, "DCIM/a.jpg", 2 * mb);
        // This file is one byte under 1 MB and is left out, while b.mp3 at exactly 1 MB is kept.
        MainScreen.file(root, "DCIM/tiny.jpg", mb - 1);
        MainScreen.file(root, "Music/b.mp3", mb);
        MainScreen.file(root, "Movies/Trip/c.mp4", 2 * mb);
        MainScreen.file(root, "Download/d.pdf", 2 * mb);
        MainScreen.file(root, "Download/e.zip", 3 * mb);
        // A hidden folder, a hidden file name and Android/data are all excluded, even though each
        // file is 2 MB.
        MainScreen.file(root, ".hidden/f.jpg", 2 * mb);
        MainScreen.file(root, "Download/.g.mp3", 2 * mb);
        MainScreen.file(root, "Android/data/h.mp4", 2 * mb);

        // Firmware init, a data reset, the scan itself and initScanCrashSize run in this order
        // before any list or size is read.
        Util.initFirmware(RuntimeEnvironment.getApplication());
        FileKeyTransferDataFactory.getInstance().reInitData();
        new FileKeyTransferScan().work(RuntimeEnvironment.getApplication());
        FileKeyTransferDataFactory.getInstance().initScanCrashSize();
        assertEquals("[a.jpg]", names(0));
        assertEquals("[b.mp3]", names(1));
        assertEquals("[c.mp4]", names(2));
        assertEquals("[d.pdf, e.zip]", names(3));
        // Kind 3 totals d.pdf at 2 MB plus e.zip at 3 MB, which is 5 MB.
        assertEquals(5 * mb, FileKeyTransferDataFactory.getInstance().getSize(3));
    }
}
