package com.lenovo.keytransfer;

import static org.junit.Assert.assertEquals;

import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.Util;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileKeyTransferScanTest {

    private static void file(File root, String path, long size) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            out.setLength(size);
        }
    }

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
        file(root, "DCIM/a.jpg", 2 * mb);
        file(root, "DCIM/tiny.jpg", mb - 1);
        file(root, "Music/b.mp3", mb);
        file(root, "Movies/Trip/c.mp4", 2 * mb);
        file(root, "Download/d.pdf", 2 * mb);
        file(root, "Download/e.zip", 3 * mb);
        file(root, ".hidden/f.jpg", 2 * mb);
        file(root, "Download/.g.mp3", 2 * mb);
        file(root, "Android/data/h.mp4", 2 * mb);

        Util.initFirmware(RuntimeEnvironment.getApplication());
        FileKeyTransferDataFactory.getInstance().reInitData();
        new FileKeyTransferScan().work(RuntimeEnvironment.getApplication());
        FileKeyTransferDataFactory.getInstance().initScanCrashSize();
        assertEquals("[a.jpg]", names(0));
        assertEquals("[b.mp3]", names(1));
        assertEquals("[c.mp4]", names(2));
        assertEquals("[d.pdf, e.zip]", names(3));
        assertEquals(5 * mb, FileKeyTransferDataFactory.getInstance().getSize(3));
    }
}
