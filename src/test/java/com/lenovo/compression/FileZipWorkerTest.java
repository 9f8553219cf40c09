/*
 * Extracts small archives with FileZipWorker in unzip mode and checks the files it writes. Each
 * test builds an archive in a temporary folder and runs the worker through FBProgressDialog.run. A
 * handler collects every Bundle key the worker sends, and the main looper is then idled so those
 * messages are handled. A test passes only if "update_unzipover" is among the keys and the
 * extracted files hold the expected bytes.
 */
package com.lenovo.compression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lenovo.common.util.FBProgressDialog;
import com.lenovo.common.util.ListItem;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older unzip worker: FileZipCom for a .zip, FileRarCom for anything else. */
@RunWith(RobolectricTestRunner.class)
public class FileZipWorkerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void extractsAZipWithFileZipCom() throws Exception {
        File archive = tmp.newFile("a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
            // "dir/" is a folder entry with no data; the file entries after it carry text.
            out.putNextEntry(new ZipEntry("dir/"));
            out.putNextEntry(new ZipEntry("dir/x.txt"));
            out.write("hello zip".getBytes());
            out.putNextEntry(new ZipEntry("y.txt"));
            out.write("y".getBytes());
        }
        File dest = new File(tmp.getRoot(), "out");

        // "update_unzipover" among the reported keys marks the extraction as having run to its
        // end.
        assertTrue(unzip(archive, dest).contains("update_unzipover"));
        assertEquals("hello zip", new String(Files.readAllBytes(new File(dest, "dir/x.txt").toPath())));
        assertEquals("y", new String(Files.readAllBytes(new File(dest, "y.txt").toPath())));
    }

    @Test
    public void extractsTheFilesAfterAnEmptyOne() throws Exception {
        File archive = tmp.newFile("a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
            // Nothing is written for empty.txt, so it is a zero-length entry; it must come out as
            // an empty file, and y.txt after it must still be extracted.
            out.putNextEntry(new ZipEntry("empty.txt"));
            out.putNextEntry(new ZipEntry("y.txt"));
            out.write("y".getBytes());
        }
        File dest = new File(tmp.getRoot(), "out");

        assertTrue(unzip(archive, dest).contains("update_unzipover"));
        assertTrue(new File(dest, "empty.txt").isFile());
        assertEquals("y", new String(Files.readAllBytes(new File(dest, "y.txt").toPath())));
    }

    @Test
    public void extractsARarWithFileRarCom() throws Exception {
        // A RAR 4 archive: marker, archive header, the stored file "d\a.txt" holding "hello", end block.
        File archive = tmp.newFile("a.rar");
        // BigInteger.toByteArray gives the number's two's-complement bytes, so the hex must not
        // start with a zero byte (it would be dropped) or with a byte of 80 or more (a sign byte
        // would be added).
        Files.write(archive.toPath(), new BigInteger("526172211a0700cf907300000d00000000000000c50f74008027000500000005000000"
                + "0286a610360000915a1430070020000000645c612e74787468656c6c6fc43d7b00400700", 16).toByteArray());
        File dest = new File(tmp.getRoot(), "out");

        assertTrue(unzip(archive, dest).contains("update_unzipover"));
        // The stored name's backslash comes out as a folder separator, giving d/a.txt.
        assertEquals("hello", new String(Files.readAllBytes(new File(dest, "d/a.txt").toPath())));
    }

    /** Extracts the whole archive into dest as the worker's callers do; returns the keys it reported. */
    private static List<String> unzip(File archive, File dest) {
        List<String> keys = new ArrayList<>();
        // The same one-row list serves as the work items and as the operand of setZipOperation.
        List<ListItem> items = Collections.singletonList(new ListItem(archive.getPath(), null));
        FileZipWorker worker = new FileZipWorker(false);
        worker.setWorkItems(items);
        worker.setDstPath(dest.getPath());
        worker.setZipOperation(FileZipWorker.zipOperation.unZipFun, items, null);
        // handleMessage only records keys; it runs only once the looper is idled below.
        worker.attachHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                keys.addAll(msg.getData().keySet());
            }
        });
        // The worker is run through run(), called directly here; the idle that follows delivers
        // the messages it posted.
        new FBProgressDialog(RuntimeEnvironment.getApplication(), worker).run();
        shadowOf(Looper.getMainLooper()).idle();
        return keys;
    }
}
