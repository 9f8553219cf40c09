/*
 * Checks how the app's manifest receivers react to a mounted volume: a removable SD card starts
 * nothing, while a USB drive starts FileBrowserMain, whose screen then lists USB storage.
 * DeviceStorage provides the volumes and mounted delivers the broadcast by hand.
 */
package com.lenovo.FileBrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.storage.StorageManager;

import com.lenovo.FileBrowser.activities.FileBrowserMain;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExternalStorageStateListenerTest {

    /** The system's MEDIA_MOUNTED broadcast, to the manifest receivers that take it (with its file: data). */
    private static void mounted(File folder) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The storage_volume extra carries the StorageVolume that DeviceStorage registered for
        // this folder.
        Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(folder)).putExtra("storage_volume",
                app.getSystemService(StorageManager.class).getStorageVolume(folder));
        // Receivers are looked up from the manifest, created by reflection and called directly, so
        // each one gets the intent at once.
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
        }
    }

    @Test
    public void anOtgDriveOpensTheMainScreenAndAnSdCardDoesNot() throws Exception {
        File root = MainScreen.storage(null);
        // The extra volumes are folders in the same parent as the internal storage root.
        File sd = DeviceStorage.mount(new File(root.getParentFile(), "sdcard1"), "sd");
        File otg = DeviceStorage.mount(new File(root.getParentFile(), "usbotg"), "usb");
        Application app = RuntimeEnvironment.getApplication();
        mounted(sd);
        // Null means the SD card mount started no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        mounted(otg);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FileBrowserMain.class.getName(), started.getComponent().getClassName());
        // The started intent is launched for real, to check that its screen names the drive.
        Activity main = MainScreen.launch(started);
        assertTrue(MainScreen.texts(main.getWindow().getDecorView()).contains("USB storage"));
    }
}
