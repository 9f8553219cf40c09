/*
 * Runs LeCloud against CloudServer, started on a temp folder whose contents the tests read and
 * change directly. LeCloud reports through a Handler: every message is copied into a list, and
 * next takes the messages in arrival order and checks each what code, so a test must consume them
 * in the order they are sent. Uploads and downloads report through a progress listener instead,
 * and transfer waits for its onFinish bundle. Local files live in the storage root from
 * MainScreen.storage.
 */
package com.lenovo.FileBrowser.netDisk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.FileBrowser.netDownload.NetworkDriveService;
import com.lenovo.common.util.ListItem;
import com.lenovo.leos.cloud.lcp.CloudServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeCloudTest {
    private File cloud;
    private File phone;
    private HttpServer server;
    private final List<Message> messages = new ArrayList<>();
    private LeCloud leCloud;
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        cloud = Files.createTempDirectory("cloud").toFile();
        Files.write(new File(cloud, "notes.txt").toPath(), "cloud notes".getBytes());
        // Each test gets a new temp folder and server, and tearDown stops the server with no
        // delay.
        server = CloudServer.start(cloud);
        phone = MainScreen.storage(null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message because the looper recycles the original
                // once handleMessage returns, clearing its fields.
                messages.add(Message.obtain(msg));
            }
        };
        leCloud = new LeCloud(activity, handler);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void listsMakesAFolderUploadsIntoItAndDownloadsBack() throws Exception {
        assertTrue(leCloud.isLogin());
        leCloud.getFileList(null, "-1");
        // The root is addressed by id -1; the what-3 message carries the listing as a List.
        assertEquals("[notes.txt]", names(next(3)));

        leCloud.mkdir(leCloud.getCurrentDir(), "Photos");
        // A successful mkdir arrives as what 5 with the new folder's item, whose id is the upload
        // target.
        NetFileListItem photos = (NetFileListItem) next(5).obj;
        assertTrue(new File(cloud, "Photos").isDirectory());

        byte[] bytes = new byte[50000];
        // Seed 1 gives the same 50000 bytes on every run, and the byte-for-byte compare checks
        // both transfers end to end.
        new Random(1).nextBytes(bytes);
        File local = new File(phone, "a.bin");
        Files.write(local.toPath(), bytes);
        assertEquals(0, transfer(true, photos.getNetFileId(), local.getPath()));
        assertArrayEquals(bytes, Files.readAllBytes(new File(cloud, "Photos/a.bin").toPath()));

        leCloud.getFileList(null, photos.getNetFileId());
        NetFileListItem uploaded = (NetFileListItem) ((List<?>) next(3).obj).get(0);
        // Listing Photos gives the uploaded file the parent path /Photos/, with slashes at both
        // ends.
        assertEquals("/Photos/", uploaded.getParentPath());
        File back = new File(phone, "back.bin");
        assertEquals(0, transfer(false, uploaded.getNetFileId(), back.getPath()));
        assertArrayEquals(bytes, Files.readAllBytes(back.toPath()));
    }

    @Test
    public void takenNamesTooBigFilesAndMissingFoldersAreReported() throws Exception {
        File notes = new File(phone, "notes.txt");
        Files.write(notes.toPath(), "phone notes".getBytes());
        ListItem big = new ListItem(notes.getPath(), null);
        big.setText("big.iso");
        // 100 * 1024 * 1024 + 1 = 104857601 bytes, one byte over 100 MiB; only the item's recorded
        // size is set, while the file on disk is still the small notes.txt.
        big.setSize(100 * 1024 * 1024 + 1);
        ListItem same = new ListItem(notes.getPath(), null);
        same.setText(notes.getName());
        leCloud.getFileListForUpload(Arrays.asList(same, big), "-1", false, handler);
        // The handler gets what 5, then 6, then 3, in that order; afterwards nothing is queued, as
        // one name is taken and the other file is too big.
        next(5);
        next(6);
        next(3);
        assertEquals(0, leCloud.getFileListForUpload().size());

        new File(cloud, "Music").mkdir();
        leCloud.getFileList(null, "-1");
        next(3);
        leCloud.mkdir(leCloud.getCurrentDir(), "Music");
        // Making a folder whose name already exists fails with what 6 and this text as obj.
        assertEquals("A file with this name already exists", next(6).obj);

        leCloud.getFileList(null, "424242");
        // An unknown folder id fails with what 14, and the text names the id.
        assertEquals("no file with id 424242", next(14).obj);
    }

    @Test
    public void filesQueuedFromAFolderKeepTheirSize() throws Exception {
        File docs = new File(phone, "docs");
        docs.mkdirs();
        Files.write(new File(docs, "b.txt").toPath(), "bee".getBytes());
        ListItem folder = new ListItem(docs.getPath(), null);
        folder.setText(docs.getName());
        folder.setIsDir(true);
        leCloud.getFileListForUpload(Arrays.asList(folder), "-1", false, handler);
        next(3);
        // b.txt holds 3 bytes ("bee"), and the entry queued from the folder keeps that size.
        assertEquals(3, leCloud.getFileListForUpload().get(0).fileSize);
    }

    private int transfer(boolean upload, String remote, String local) {
        // A one-element array lets the anonymous listener store the bundle, since captured locals
        // must be effectively final.
        final Bundle[] done = new Bundle[1];
        NetworkDriveService.DownloadProgessListener listener = new NetworkDriveService.DownloadProgessListener() {
            public void onStart(Object obj) {
            }

            public boolean onDownloadProgess(int progress, int base, long size) {
                return false;
            }

            public void onFinish(Bundle bundle) {
                done[0] = bundle;
            }
        };
        if (upload) {
            leCloud.upload(remote, local, listener);
        } else {
            leCloud.download(remote, local, listener);
        }
        MainScreen.idleUntil(() -> done[0] != null);
        // The tests expect 0 on success; a bundle without the key gives -1.
        return done[0].getInt("result", -1);
    }

    private Message next(int what) {
        // Waits for at least one message, then takes the oldest; its obj text becomes the assert's
        // failure message, so a wrong code shows what arrived.
        MainScreen.idleUntil(() -> !messages.isEmpty());
        Message msg = messages.remove(0);
        assertEquals(String.valueOf(msg.obj), what, msg.what);
        return msg;
    }

    private static String names(Message msg) {
        List<String> names = new ArrayList<>();
        for (Object item : (List<?>) msg.obj) {
            // Each entry of the listing is a NetFileListItem, and its text is the name shown.
            names.add(((NetFileListItem) item).getText());
        }
        return names.toString();
    }
}
