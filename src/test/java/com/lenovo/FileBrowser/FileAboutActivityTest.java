/*
 * Runs the about screen's update check against a local HTTP server from UpdateServer that serves
 * version.properties and an APK. A higher VerCode leads to an offer dialog whose accept downloads
 * the APK into SUSdownload under the storage root and opens it with ACTION_VIEW. After the file is
 * rewritten with a code lower by one, the same check shows the latest-version toast instead.
 */
package com.lenovo.FileBrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lenovo.lps.sus.UpdateServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileAboutActivityTest {

    @Test
    public void checkUpdateOffersAHigherVersionAndSaysLatestForTheSame() throws Exception {
        File root = MainScreen.storage(null);
        // Outside the storage root, so only the download can put the APK there.
        File served = Files.createTempDirectory("sus").toFile();
        File version = new File(served, "version.properties");
        Files.write(new File(served, "FileBrowser.apk").toPath(), "apk".getBytes());
        Files.write(version.toPath(), "VerCode=30070080\nVerName=v3.7.80\nFileName=FileBrowser.apk\n".getBytes());
        HttpServer server = UpdateServer.start(version);
        try {
            Activity about = Robolectric.buildActivity(FileAboutActivity.class).setup().get();
            about.findViewById(R.id.checkUpdate).performClick();
            // The check answers asynchronously, so the test idles until the dialog exists.
            MainScreen.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 25);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("New version: v3.7.80", shadowOf(offer).getTitle().toString());
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Starting the installer marks the end of the download, so the file can be read after
            // this.
            MainScreen.idleUntil(() -> shadowOf(about).peekNextStartedActivity() != null, 25);
            assertArrayEquals("apk".getBytes(), Files.readAllBytes(new File(root, "SUSdownload/FileBrowser.apk").toPath()));
            assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());

            // Rewritten in place for the running server; the check below then sees the lower code.
            Files.write(version.toPath(), "VerCode=30070079\nVerName=v3.7.79\nFileName=FileBrowser.apk\n".getBytes());
            about.findViewById(R.id.checkUpdate).performClick();
            MainScreen.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 25);
            assertEquals("You already have the latest version", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running.
            server.stop(0);
        }
    }
}
