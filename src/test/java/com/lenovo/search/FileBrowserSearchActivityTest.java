/*
 * Robolectric tests of FileBrowserSearchActivity, which is reached through the manifest's intent
 * filters. The setup creates the app's content provider and then files with similar names under a
 * fresh storage root. The static helpers are shared with FileBrowserSearchNativeTest. start checks
 * that the intent resolves to the class and builds the activity. results waits for rows and
 * returns their texts, and tap clicks the row that holds a name. The tests cover a search intent,
 * whose results open a folder in FileBrowserMain or a picture in ImageViewActivity, and a view
 * intent, which opens the named file without showing a screen.
 */
package com.lenovo.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import com.lenovo.FileBrowser.FileBrowserProvider;
import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.activities.FileBrowserMain;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class FileBrowserSearchActivityTest {
    private File root;

    @Before
    public void filesNamedAlike() throws Exception {
        root = MainScreen.storage(null);
        // The provider is created before the files exist, so the search must find files written
        // after it starts.
        appStarts();
        // Three of these names contain "plan": a file in Documents, a file in Download and the
        // folder plans; a.mp3 inside plans and other.png do not. That gives the count of 3 the
        // first test expects.
        for (String name : new String[] {"Documents/plan.txt", "Download/plan.pdf", "Music/plans/a.mp3", "Pictures/other.png"}) {
            new File(root, name).getParentFile().mkdirs();
            new File(root, name).createNewFile();
        }
    }

    /** What the app's process does as it starts on the device: it creates its content provider, which reads the volumes. */
    static void appStarts() {
        // The authority given here has to match the one the app's code uses to reach this
        // provider.
        Robolectric.setupContentProvider(FileBrowserProvider.class, "com.lenovo.filemanager.provider");
    }

    /** Starts the activity of this class the manifest gives for the intent. */
    static ActivityController<? extends Activity> start(Intent intent, Class<?> cls) {
        // Restricting the intent to this app's package keeps other apps' activities out of the
        // resolution.
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<String> found = new ArrayList<>();
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0)) {
            found.add(info.activityInfo.name);
        }
        // On failure, the message lists the activities that did resolve, so each test also checks
        // that the manifest routes its intent to cls.
        assertTrue(found.toString(), found.contains(cls.getName()));
        // setup() takes the activity through create, start and resume with the intent as its
        // launch intent.
        return Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup();
    }

    static List<String> results(Activity search) {
        ListView list = search.findViewById(R.id.list_view);
        MainScreen.idleUntil(() -> list.getChildCount() > 0);
        return MainScreen.texts(list);
    }

    static void tap(Activity search, String name) {
        ListView list = search.findViewById(R.id.list_view);
        for (int i = 0; i < list.getCount(); i++) {
            if (MainScreen.texts(list.getChildAt(i)).contains(name)) {
                // Only the first row whose texts contain the name is clicked, with position and id
                // both set to i.
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
    }

    @Test
    public void aSearchIntentListsTheMatchesAndAFolderOpensInTheMainScreen() throws Exception {
        Activity search = start(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "plan"),
                FileBrowserSearchActivity.class).get();
        List<String> found = results(search);
        assertTrue(found.toString(), found.contains("plan.txt") && found.contains("plan.pdf") && found.contains("plans"));
        assertFalse(found.contains("other.png"));
        // The header counts the three matches, the two files and the folder.
        assertTrue(MainScreen.texts(search.getWindow().getDecorView()).contains("Results for \"plan\": 3"));

        tap(search, "plans");
        Intent main = shadowOf(search).getNextStartedActivity();
        assertEquals(FileBrowserMain.class.getName(), main.getComponent().getClassName());
        // Opening a folder hands it to FileBrowserMain and finishes the search screen.
        assertTrue(search.isFinishing());
        // The main screen opens inside the plans folder, so the folder's name and its file a.mp3
        // are both shown.
        List<String> shown = MainScreen.texts(MainScreen.launch(main).getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("plans") && shown.contains("a.mp3"));
    }

    @Test
    public void aPictureAmongTheResultsOpensInTheImageViewer() {
        Activity search = start(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "other"),
                FileBrowserSearchActivity.class).get();
        assertTrue(results(search).contains("other.png"));
        tap(search, "other.png");
        Intent opened = shadowOf(search).getNextStartedActivity();
        // A picture result starts the app's own image viewer rather than a generic view intent.
        assertEquals(com.lenovo.imageview.ImageViewActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aViewIntentOpensTheFileItNamesWithoutAScreen() {
        // The path begins with the volume's display name, which the activity must map back to the
        // storage root.
        Activity search = start(new Intent(Intent.ACTION_VIEW, Uri.parse("/Phone storage/Documents/plan.txt")),
                FileBrowserSearchActivity.class).get();
        assertTrue(search.isFinishing());
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The activity finishes without a screen and passes a view intent with the file's MIME
        // type and its real path.
        assertEquals("text/plain", opened.getType());
        assertTrue(opened.getData().getPath().endsWith(new File(root, "Documents/plan.txt").getPath()));
    }
}
