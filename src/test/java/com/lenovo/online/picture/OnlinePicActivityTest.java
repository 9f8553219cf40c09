/*
 * Robolectric tests, with native graphics, of the online picture screen against the store that
 * OnlineStore.start() sets up. One test checks that the grid shows three pictures in download
 * order, and the other that tapping one opens a preview that saves the picture and sets it as
 * wallpaper. Both tests read the grid only after loadedGrid has waited for it. A picture is told
 * apart by its pixel color from COLORS, so the index of a color ties a grid row, the saved file
 * and the wallpaper to the same picture.
 */
package com.lenovo.online.picture;

import static com.lenovo.online.OnlineStore.COLORS;
import static com.lenovo.online.OnlineStore.color;
import static com.lenovo.online.OnlineStore.open;
import static com.lenovo.online.OnlineStore.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.GridView;
import android.widget.ImageView;

import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.FileBrowser.R;
import com.lenovo.online.OnlineStore;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlinePicActivityTest {

    private static GridView loadedGrid(Activity activity) {
        GridView grid = activity.findViewById(R.id.preview_detail);
        // The wait ends only when there are three rows and the third row's image has COLORS[0], so
        // the caller gets rows whose images are drawn, not just created.
        waitFor(() -> grid.getChildCount() == 3
                && color((ImageView) grid.getChildAt(2).findViewById(R.id.viewImage)) == COLORS[0]);
        return grid;
    }

    @Test
    public void listsThePicturesMostDownloadedFirst() throws Exception {
        OnlineStore.start();
        GridView grid = loadedGrid(open(OnlinePicActivity.class));
        // Row i must hold COLORS[2 - i]: row 0 has COLORS[2] and row 2 has COLORS[0], the order
        // the test name calls most downloaded first.
        for (int i = 0; i < 3; i++) {
            assertEquals(COLORS[2 - i], color((ImageView) grid.getChildAt(i).findViewById(R.id.viewImage)));
        }
    }

    @Test
    public void previewDownloadsThePictureAndSetsItAsWallpaper() throws Exception {
        File root = OnlineStore.start();
        Activity pictures = open(OnlinePicActivity.class);
        GridView grid = loadedGrid(pictures);
        // Row 1 holds COLORS[1], which is the color the saved file and the wallpaper are checked
        // for below.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // Robolectric records a started activity instead of running it, so the preview is built
        // from the intent the click started.
        Activity preview = open(shadowOf(pictures).getNextStartedActivity());
        List<String> texts = MainScreen.texts(preview.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Picture 1", "Downloads: 10", "Author: Painter 1")));

        preview.findViewById(R.id.downloadButton).performClick();
        waitFor(() -> "Download complete".equals(ShadowToast.getTextOfLatestToast()));
        // If the wait returns without the toast, this assertion fails and shows the toast text
        // that was actually there.
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
        // The picture is saved under the root that start() returned, as Download/pic1.png, and its
        // first pixel must be the tapped picture's color.
        byte[] saved = Files.readAllBytes(new File(root, "Download/pic1.png").toPath());
        assertEquals(COLORS[1], BitmapFactory.decodeByteArray(saved, 0, saved.length).getPixel(0, 0));

        preview.findViewById(R.id.preview_setwallpaper).performClick();
        waitFor(() -> "Set wallpaper Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Robolectric's WallpaperManager shadow keeps the bitmap that was set, so the system
        // wallpaper can be read back and checked for the same color.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(COLORS[1], wallpaper.getPixel(0, 0));
    }
}
