/*
 * Tests the storage-info screen reached from the main screen's drawer. The first test fakes a
 * volume size with ShadowStatFs and checks the free figure. It then swaps in a category worker
 * that charges a 200 MB video to the volume, broadcasts a refresh, and checks the video figure and
 * that the pie chart's video-coloured area grows. Native graphics mode lets the chart really draw
 * into a bitmap for pixels() to count. The second test checks that the clean menu item exists only
 * once some activity handles the cleaner action, and which intent it starts.
 */
package com.lenovo.FileBrowser.storageInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;
import android.widget.Toolbar;

import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.FileBrowser.R;
import com.lenovo.categorybrowser.CategoryWorkerFactory;
import com.lenovo.categorybrowser.InitCategoryWorker;
import com.lenovo.common.util.FileGlobal;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileBrowserStorageInfoActivityTest {
    /**
     * 1,048,576 bytes, so 512 * MB is 536,870,912 and 200 * MB is 209,715,200.
     */
    private static final long MB = 1024 * 1024;

    /** Opens the storage-info screen from the drawer of the main screen. */
    private Activity open() throws Exception {
        Activity main = MainScreen.launch(null);
        main.findViewById(R.id.storageinfo_ll).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity info = Robolectric.buildActivity(FileBrowserStorageInfoActivity.class, next).setup().get();
        MainScreen.idle(1500);
        return info;
    }

    private static int pixels(View chart, int color) {
        // Sized to the chart's laid-out width and height, which must be non-zero because
        // createBitmap rejects a zero size. Only pixels exactly equal to color are counted, so
        // blended edge pixels are left out.
        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                count += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void showsTheVolumeFiguresAndTheVideoSliceGrowsWithABigVideo() throws Exception {
        File root = MainScreen.storage(null);
        // With ShadowStatFs's 4096-byte blocks this registers 262,144 blocks in all and 131,072
        // free and available, that is 1024 MB total and 512 MB free.
        ShadowStatFs.registerStats(root, (int) (1024 * MB / 4096), (int) (512 * MB / 4096), (int) (512 * MB / 4096));
        Activity info = open();
        TextView free = info.findViewById(R.id.category_free_volume);
        assertEquals(Formatter.formatFileSize(info, 512 * MB), free.getText().toString());
        View chart = info.findViewById(R.id.spread_pie_chart);
        // The exact ARGB value the test counts as the chart's video slice.
        int video = 0xFFAB47BC;
        int before = pixels(chart, video);

        // a 200 MB video, charged to this volume by the category worker as its MediaStore scan does
        final File movie = MainScreen.file(root, "Movies/big.mp4", 200 * MB);
        int ordinal = FileGlobal.fTypeMode.FB_VIDEO.ordinal();
        // The factory's array starts at the recent-files mode, so the video worker sits at
        // FB_VIDEO's ordinal minus FB_RECENTFILE's. The anonymous subclass's initializer adds the
        // movie's path and its 200 MB size as soon as it is built.
        CategoryWorkerFactory.newInstance()[ordinal - FileGlobal.fTypeMode.FB_RECENTFILE.ordinal()] =
                new InitCategoryWorker(false, ordinal) {{
                    addSize(null, movie.getPath(), movie.length());
                }};
        info.sendBroadcast(new Intent(FileBrowserStorageInfo.DATA_REFRESH));
        MainScreen.idle(1500);
        TextView videos = info.findViewById(R.id.category_video_volume);
        assertEquals(Formatter.formatFileSize(info, 200 * MB), videos.getText().toString());
        int after = pixels(chart, video);
        // Requires more than ten times the earlier pixel count, so 40 before needs above 400
        // after; the message shows both counts.
        assertTrue(before + " -> " + after, after > before * 10);
    }

    @Test
    public void theCleanMenuStartsTheCleanerOnlyWhenOneIsInstalled() throws Exception {
        MainScreen.storage(null);
        Activity info = open();
        Toolbar toolbar = info.findViewById(R.id.toolbar);
        // No installed activity handles the cleaner action yet, so the item is absent.
        assertNull(toolbar.getMenu().findItem(R.id.onkey_bottom_item));

        ComponentName cleaner = new ComponentName("com.example.cleaner", "com.example.cleaner.Clean");
        shadowOf(info.getPackageManager()).addActivityIfNotPresent(cleaner);
        shadowOf(info.getPackageManager()).addIntentFilterForActivity(cleaner,
                new IntentFilter("com.lenovo.security.action.fileclean"));
        // Rebuilds the options menu so it is checked again now that an activity answers the
        // action.
        info.invalidateOptionsMenu();
        MainScreen.idle(100);
        assertNotNull(toolbar.getMenu().findItem(R.id.onkey_bottom_item));
        shadowOf(info).clickMenuItem(R.id.onkey_bottom_item);
        Intent started = shadowOf(info).getNextStartedActivity();
        assertEquals("com.lenovo.security.action.fileclean", started.getAction());
        assertTrue(started.getBooleanExtra("need_scan", false));
    }
}
