/*
 * Drives NetworkDriveService end to end against a local CloudServer rooted in a temporary folder:
 * a batch upload of a file and a folder, a listing of the cloud root through LeCloud, a batch
 * download of that listing, and the history screen. setUp creates the LeCloud account, whose
 * main-looper handler collects every listing it sends into lists, hands it to a freshly created
 * service and binds that service's binder for the app. tearDown stops the server. Transfers finish
 * asynchronously, so rows polls the upload and download tables until they settle.
 */
package com.lenovo.FileBrowser.netDownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.FileBrowser.netDisk.LeCloud;
import com.lenovo.FileBrowser.netDisk.TransmitHistoryActivity;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.Util;
import com.lenovo.leos.cloud.lcp.CloudServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkDriveServiceTest {
    private File cloud;
    private File phone;
    private HttpServer server;
    /**
     * Each message's obj is added on the main looper, so this only grows while the test idles that
     * looper; the test reads its first entry as the listing of the cloud root.
     */
    private final List<Object> lists = new ArrayList<>();
    private LeCloud leCloud;
    private NetworkDriveService service;

    @Before
    public void setUp() throws Exception {
        cloud = Files.createTempDirectory("cloud").toFile();
        server = CloudServer.start(cloud);
        phone = MainScreen.storage(null);
        Util.initFirmware(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        leCloud = new LeCloud(activity, new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                lists.add(msg.obj);
            }
        });
        service = Robolectric.buildService(NetworkDriveService.class).create().get();
        service.setNetDriverAccount(leCloud);
        // binding the app's own service gives its binder, as on a device
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), NetworkDriveService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void queuedUploadAndDownloadAreRecordedAndListed() throws Exception {
        File docs = new File(phone, "docs");
        docs.mkdirs();
        Files.write(new File(docs, "b.txt").toPath(), "bee".getBytes());
        File a = new File(phone, "a.txt");
        Files.write(a.toPath(), "ay".getBytes());
        // The folder item expands into its files: the expected rows are a.txt and b.txt, with no
        // row for docs itself, and b.txt lands under docs in the cloud.
        service.batchUpload(Arrays.asList(item(a), item(docs)), "-1", false);
        assertEquals("[a.txt:3, b.txt:3]", rows(false, 2));
        assertEquals("bee", new String(Files.readAllBytes(new File(cloud, "docs/b.txt").toPath())));

        // Lists the same folder the upload targeted; the result arrives later through the handler,
        // hence the wait on lists.
        leCloud.getFileList(null, "-1");
        MainScreen.idleUntil(() -> !lists.isEmpty());
        File download = new File(phone, "Download");
        // The unchecked cast relies on the handler's first message carrying a List of ListItem;
        // the download keeps the docs folder under Download.
        service.batchDownload((List<ListItem>) lists.get(0), download.getPath(), false);
        assertEquals("[a.txt:3, b.txt:3]", rows(true, 2));
        assertArrayEquals("ay".getBytes(), Files.readAllBytes(new File(download, "a.txt").toPath()));
        assertArrayEquals("bee".getBytes(), Files.readAllBytes(new File(download, "docs/b.txt").toPath()));

        Activity history = Robolectric.buildActivity(TransmitHistoryActivity.class).setup().get();
        MainScreen.idle(500);
        List<String> texts = MainScreen.texts(history.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("a.txt", "b.txt", "100%")));
    }

    private static ListItem item(File file) {
        ListItem item = new ListItem(file.getPath(), null);
        item.setText(file.getName());
        item.setIsDir(file.isDirectory());
        item.setSize(file.length());
        return item;
    }

    /** The rows of the table, name:status, once there are that many and none is queued or running. */
    private String rows(boolean download, int count) {
        List<String> rows = new ArrayList<>();
        // Keeps polling, at most 100 times, while fewer than count rows exist or any row's status
        // is 1 or 21. The word boundary keeps ":12" from matching ":1", while "[a.txt:1, b.txt:3]"
        // matches and goes on waiting.
        for (int i = 0; i < 100 && (rows.size() < count || rows.toString().matches(".*:(1|21)\\b.*")); i++) {
            MainScreen.idle(100);
            rows.clear();
            AppDao dao = DbHelper.getInstance().getAppDao();
            try (Cursor c = download ? dao.getDownloadCursor() : dao.getUploadCursor()) {
                while (c.moveToNext()) {
                    DbItem row = dao.getItemFromCursor(c);
                    rows.add(row.fileName + ":" + row.status);
                }
            }
        }
        // Sorted by name so the assertions do not depend on the cursor's order.
        rows.sort(null);
        return rows.toString();
    }
}
