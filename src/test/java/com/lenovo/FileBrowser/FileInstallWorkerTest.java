/*
 * Gives FileInstallWorker one apk that exists and one path that does not. It then checks that
 * exactly one installer activity starts, for the existing file.
 */
package com.lenovo.FileBrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.lenovo.common.util.ListItem;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileInstallWorkerTest {
    @Test
    public void eachApkThatExistsGoesToTheSystemInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "tool.apk");
        // Only tool.apk is created; gone.apk stays absent so that it has to be skipped.
        apk.createNewFile();
        FileInstallWorker worker = new FileInstallWorker(false);
        worker.setWorkItems(Arrays.asList(new ListItem(apk.getPath(), null),
                new ListItem(new File(app.getCacheDir(), "gone.apk").getPath(), null)));
        worker.work(app);
        Intent install = shadowOf(app).getNextStartedActivity();
        // The installer is reached as ACTION_VIEW on the file's URI with the package-archive MIME
        // type.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A second started activity would mean the missing apk was sent too.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
