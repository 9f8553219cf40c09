/*
 * Checks the app's content provider through the application's ContentResolver. A query with no
 * selection lists every row, and a query whose selection is a row's name returns that row alone.
 * Both tests first mount the phone storage through MainScreen.storage. The first also clears the
 * provider's static sPath by reflection, so the query runs as if no screen had set it. Column 1 of
 * a row is read as its name and column 2 as its folder path.
 */
package com.lenovo.FileBrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserProviderTest {

    @Test
    public void aQueryBeforeAnyScreenGivesTheCategoryFoldersAndFindsOneByName() throws Exception {
        // root is the mounted phone storage, and the Bluetooth row's path is checked against a
        // folder under it.
        File root = MainScreen.storage(null);
        // as in the provider's own process, where no screen has run initPath yet
        Field path = FileBrowserProvider.class.getDeclaredField("sPath");
        path.setAccessible(true);
        // The first null is the target object, which a static field takes; the second is the value
        // written.
        path.set(null, null);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor all = resolver.query(FileBrowserProvider.CONTENT_URI, null, null, null, null)) {
            // With no selection, all ten rows come back.
            assertEquals(10, all.getCount());
        }
        try (Cursor bluetooth = resolver.query(FileBrowserProvider.CONTENT_URI, null, "MyBluetooth", null, null)) {
            assertTrue(bluetooth.moveToFirst());
            // After the query, the path in column 2 must name a folder that exists on disk.
            assertEquals(new File(root, "Bluetooth").getPath(), bluetooth.getString(2));
            assertTrue(new File(root, "Bluetooth").isDirectory());
        }
    }

    @Test
    public void everyCategoryAnswersItsOwnRowByName() throws Exception {
        MainScreen.storage(null);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor all = resolver.query(FileBrowserProvider.CONTENT_URI, null, null, null, null)) {
            while (all.moveToNext()) {
                // Each row's name is fed back as the selection, and the single answer must carry
                // the same path.
                try (Cursor one = resolver.query(FileBrowserProvider.CONTENT_URI, null, all.getString(1), null, null)) {
                    // The name is the failure message, so a missing row is named in the report.
                    assertNotNull(all.getString(1), one);
                    assertTrue(one.moveToFirst());
                    assertEquals(all.getString(2), one.getString(2));
                }
            }
        }
    }
}
