/*
 * Checks that an upload which fails while the local cloud server is down can be retried from the
 * transmit history screen. The test binds a real NetworkDriveService instance and queues one
 * upload while no server answers. It polls the upload table until the row settles, then starts a
 * server on the same temporary folder, opens the history screen and clicks the row's button.
 * Because that one folder backs both servers, the retried upload's bytes can be read back from it.
 */
package com.lenovo.FileBrowser.netDisk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;

import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.netDownload.DbHelper;
import com.lenovo.FileBrowser.netDownload.DbItem;
import com.lenovo.FileBrowser.netDownload.NetworkDriveService;
import com.lenovo.leos.cloud.lcp.CloudServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransmitListFragmentTest {

    @Test
    public void aFailedUploadIsRetriedFromTheUploadList() throws Exception {
        File cloud = Files.createTempDirectory("cloud").toFile();
        File c = new File(MainScreen.storage(null), "c.txt");
        Files.write(c.toPath(), "sea".getBytes());
        NetworkDriveService service = Robolectric.buildService(NetworkDriveService.class).create().get();
        service.setNetDriverAccount(new LeCloud(Robolectric.buildActivity(Activity.class).setup().get(), null));
        // Registers the service's own binder for its component, so a bindService call for
        // NetworkDriveService from the history screen reaches this same instance and its queue.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), NetworkDriveService.class), service.onBind(null));

        // the cloud server is down
        CloudServer.start(cloud).stop(0);
        DbItem queued = new DbItem();
        queued.url = "-1";
        queued.fileName = c.getName();
        queued.filePath = DbItem.encodeUploadPath(c.getPath(), queued.url);
        service.executeTask(queued);
        // With no server answering, the row settles at status 2; row() stops polling as soon as
        // the text ends in 2 or 3.
        assertEquals("c.txt:2", row());

        HttpServer server = CloudServer.start(cloud);
        try {
            Activity history = Robolectric.buildActivity(TransmitHistoryActivity.class,
                    new Intent().putExtra("upload", true)).setup().get();
            MainScreen.idle(500);
            // Clicking the row's button is expected to move it to status 3 and to write the file's
            // bytes into the server's folder.
            history.findViewById(R.id.netdisk_transmit_history_item_btnSuccess).performClick();
            assertEquals("c.txt:3", row());
            assertEquals("sea", new String(Files.readAllBytes(new File(cloud, "c.txt").toPath())));
        } finally {
            server.stop(0);
        }
    }

    /** The only upload row, name:status, once it is neither queued nor running. */
    private static String row() {
        String row = "";
        // At most 100 passes of 100 ms idling each, about 10 s of main-looper time. Any row count
        // other than one leaves a text such as "0 rows", which never matches, so the loop runs to
        // its limit and the assertion then reports the count.
        for (int i = 0; i < 100 && !row.matches(".*:[23]"); i++) {
            MainScreen.idle(100);
            try (Cursor c = DbHelper.getInstance().getAppDao().getUploadCursor()) {
                row = c.getCount() + " rows";
                if (c.getCount() == 1 && c.moveToFirst()) {
                    DbItem item = DbHelper.getInstance().getAppDao().getItemFromCursor(c);
                    row = item.fileName + ":" + item.status;
                }
            }
        }
        return row;
    }
}
