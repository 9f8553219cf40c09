/*
 * Tests the online app store screens against the store folder that OnlineStore serves, with the
 * download service bound and storage mounted. The tests cover the sorted listing with icons,
 * search from the action bar, the preview details, and downloads handed to the installer. They
 * also cover the install broadcast, free versus paid downloads, and the error panel for an
 * unreachable host. Loading is asynchronous, so each check waits with waitFor before asserting.
 */
package com.lenovo.online.app;

import static com.lenovo.online.OnlineStore.COLORS;
import static com.lenovo.online.OnlineStore.color;
import static com.lenovo.online.OnlineStore.open;
import static com.lenovo.online.OnlineStore.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.FileBrowser.R;
import com.lenovo.online.OnlineStore;
import com.lenovo.online.app.ams.AmsSession5;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineAppActivityTest {

    /**
     * Waits until exactly the given number of rows is laid out, so a list that is still loading
     * cannot pass.
     */
    private static ListView loadedList(Activity activity, int rows) {
        ListView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == rows);
        return list;
    }

    @Test
    public void listsTheStoresAppsWithNamesAndIcons() throws Exception {
        OnlineStore.start();
        ListView list = loadedList(open(OnlineAppActivity.class), 3);
        // Waiting for the last row's icon makes sure all icons have loaded before the colour
        // checks.
        waitFor(() -> color((ImageView) list.getChildAt(2).findViewById(R.id.app_icon)) == COLORS[2]);
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            // Rows are sorted by name. OnlineStore gives red to Notes, green to Chess and blue to
            // Weather, so the rows map to COLORS indices 1, 0, 2.
            assertEquals(new String[] {"Chess", "Notes", "Weather"}[i], MainScreen.texts(row).get(0));
            assertEquals(COLORS[new int[] {1, 0, 2}[i]], color((ImageView) row.findViewById(R.id.app_icon)));
        }
    }

    @Test
    public void searchNarrowsTheAppsToTheMatchingNames() throws Exception {
        OnlineStore.start();
        // The uppercase term still finds Chess and nothing else, so the match ignores case.
        Activity search = search("CH");
        assertEquals("Chess", MainScreen.texts(loadedList(search, 1).getChildAt(0)).get(0));
        EditText text = search.findViewById(R.id.searchviewex_text);
        text.setText("ZZZ");
        // The second search reuses the same screen, and it must clear the earlier result down to
        // no rows.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(0, loadedList(search, 0).getChildCount());
    }

    /** Opens the store's search screen and searches for the term. */
    private static Activity search(String term) throws Exception {
        Activity list = open(OnlineAppActivity.class);
        // The action bar icon opens the search screen through an intent, which the test then opens
        // itself.
        list.findViewById(R.id.actionbar_icon).performClick();
        Activity search = open(shadowOf(list).getNextStartedActivity());
        EditText text = search.findViewById(R.id.searchviewex_text);
        text.setText(term);
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    @Test
    public void searchFindsANameWithASpace() throws Exception {
        // Entry files are named by name length, 5.app and 9.app. Both names contain "Chess", but
        // only one contains the whole spaced term.
        File store = Files.createTempDirectory("store").toFile();
        for (String name : new String[] {"Chess", "Sea Chess"}) {
            Files.write(new File(store, name.length() + ".app").toPath(), ("name=" + name + "\npackage=com.example.c" + name.length()
                    + "\nversionCode=3\nversion=1.2\ndeveloper=Example\nprice=0\nstar=4\ndownloads=1\ndate=2016-07-01 10:00:00"
                    + "\ndescription=About\napk=c.apk\nicon=c.png\n").getBytes());
        }
        OnlineStore.serve(store);
        assertEquals("Sea Chess", MainScreen.texts(loadedList(search("Sea Chess"), 1).getChildAt(0)).get(0));
    }

    @Test
    public void aHigherStoreVersionCodeOffersAnUpdate() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // As text, "10" sorts before "9", so this label shows that the version codes are compared
        // as numbers.
        assertEquals(app.getString(R.string.File_Update), OnlineUtils.getDownloadButtonStr(app, "10", "9"));
    }

    @Test
    public void previewShowsTheDetailsAndHandsTheDownloadedApkToTheInstaller() throws Exception {
        File root = OnlineStore.start();
        Activity apps = open(OnlineAppActivity.class);
        ListView list = loadedList(apps, 3);
        // Row 1 is Notes in the name-sorted list.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity preview = open(shadowOf(apps).getNextStartedActivity());
        waitFor(() -> MainScreen.texts(preview.getWindow().getDecorView()).contains("About Notes"));
        List<String> texts = MainScreen.texts(preview.getWindow().getDecorView());
        // The size 24 B is the length of the served apk content "apk of com.example.notes".
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Notes", "Version: 1.2", "Size: 24 B")));

        preview.findViewById(R.id.preview_downloadButton).performClick();
        // The installer activity starts once the download completes, and the file is saved under
        // Download in the storage root.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        File apk = new File(root, "Download/com.example.notes.apk");
        assertEquals("apk of com.example.notes", new String(Files.readAllBytes(apk.toPath())));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void anAppInstalledAfterItsDownloadIsNoLongerShownAsInstalling() throws Exception {
        OnlineStore.start();
        Activity apps = open(OnlineAppActivity.class);
        ListView list = loadedList(apps, 3);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent notes = shadowOf(apps).getNextStartedActivity();
        TextView button = open(notes).findViewById(R.id.preview_downloadButton);
        button.performClick();
        // After the download is handed over, the button shows the installing label until the
        // package appears.
        waitFor(() -> apps.getString(R.string.File_Installing).equals(button.getText().toString()));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        info.versionCode = 3;
        shadowOf(apps.getPackageManager()).installPackage(info);
        // The shadow's install alone is not announced, so the broadcast is sent by hand to tell
        // the screen.
        apps.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        waitFor(() -> apps.getString(R.string.File_Start).equals(button.getText().toString()));
        assertEquals(apps.getString(R.string.File_Start), button.getText().toString());
        TextView again = open(notes).findViewById(R.id.preview_downloadButton);
        MainScreen.idle(1000);
        // A freshly opened preview must also show Start, so the installed state does not live only
        // in the first screen.
        assertEquals(apps.getString(R.string.File_Start), again.getText().toString());
    }

    @Test
    public void aPaidAppIsNotDownloadedWhileAFreeOneIs() throws Exception {
        File root = OnlineStore.start();
        ListView list = loadedList(open(OnlineAppActivity.class), 3);
        // Row 2 is Weather, priced at 1.99, and row 0 is Chess, which is free. The paid button is
        // clicked first.
        list.getChildAt(2).findViewById(R.id.app_downloadButton).performClick();
        list.getChildAt(0).findViewById(R.id.app_downloadButton).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // An extra idle gives any download of Weather time to finish before the test checks that
        // its file is absent.
        MainScreen.idle(1000);
        assertTrue(new File(root, "Download/com.example.chess.apk").exists());
        assertFalse(new File(root, "Download/com.example.weather.apk").exists());
    }

    @Test
    public void anUnreachableStoreShowsTheNetworkErrorPanel() throws Exception {
        OnlineStore.start();
        String host = AmsSession5.sAmsRequestHost;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so requests to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            AmsSession5.sAmsRequestHost = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        try {
            Activity apps = open(OnlineAppActivity.class);
            waitFor(() -> apps.findViewById(R.id.error_pannel).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, apps.findViewById(R.id.error_pannel).getVisibility());
            assertEquals(View.GONE, apps.findViewById(R.id.preview_detail).getVisibility());
        } finally {
            // The host is static and shared, so it is restored even if the assertions fail.
            AmsSession5.sAmsRequestHost = host;
        }
    }
}
