/*
 * Checks that encryptDirPath gives one path segment that decryptDirPath turns back into the path,
 * and that a source row written with insertToSafeBoxDatabase can be read through getSourcePath
 * until deleteFromSafeBoxDatabase removes it.
 */
package com.lenovo.safebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeBoxCommonTest {

    @Test
    public void folderNameRoundTripsAndHoldsNoSlash() {
        // The path is long enough that a base64 encoder which wraps lines would insert a newline,
        // which the second assertion rules out.
        String path = "/storage/emulated/0/DCIM/Camera/a very long folder name that wraps the base64 line";
        String name = SafeBoxCommon.encryptDirPath(path);
        assertFalse(name.contains("/"));
        assertFalse(name.contains("\n"));
        assertEquals(path, SafeBoxCommon.decryptDirPath(name));
    }

    @Test
    public void providerKeepsTheSourceFolderOfAFileUntilItIsDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        // The apostrophes in the paths test how the provider handles a quote character in its
        // selection.
        SafeBoxCommon.insertToSafeBoxDatabase(context, "/sdcard/Music", "song's.mp3", "/sdcard/.FBSafeBox/x/song's.mp3");
        assertEquals("/sdcard/Music", SafeBoxCommon.getSourcePath(context, "/sdcard/.FBSafeBox/x/song's.mp3"));
        SafeBoxCommon.deleteFromSafeBoxDatabase(context, "/sdcard/.FBSafeBox/x/song's.mp3");
        // After the delete, the lookup gives an empty string, not null.
        assertEquals("", SafeBoxCommon.getSourcePath(context, "/sdcard/.FBSafeBox/x/song's.mp3"));
    }
}
