/*
 * Checks that ImageViewActivity is registered for JPEG view intents. It also checks that opening
 * b.jpg, from a folder of three pictures, shows all three in the gallery with b.jpg selected.
 */
package com.lenovo.imageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Gallery;

import com.lenovo.FileBrowser.R;
import com.lenovo.Picture.PictureActivityTest;
import com.lenovo.common.util.ListItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewActivityTest {

    @Test
    public void viewIntentOpensThePictureAmongItsFolder() throws Exception {
        File dir = PictureActivityTest.pictures(3);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(dir, "b.jpg")), "image/jpeg");
        List<String> viewers = new ArrayList<>();
        // Resolving through the package manager checks the manifest's intent filter, not only that
        // the class exists.
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0)) {
            viewers.add(info.activityInfo.name);
        }
        assertTrue(viewers.toString(), viewers.contains(ImageViewActivity.class.getName()));

        Activity viewer = Robolectric.buildActivity(ImageViewActivity.class, view).setup().get();
        Gallery gallery = viewer.findViewById(R.id.pic_gallery);
        assertTrue(PictureActivityTest.until(() -> "g".equals(PictureActivityTest.shown(viewer))));
        // The gallery holds every picture in the folder, not just the one named in the intent.
        assertEquals(3, gallery.getCount());
        // The selection is the viewed file, the second of the three, rather than the first.
        assertEquals(new File(dir, "b.jpg").getPath(), ((ListItem) gallery.getSelectedItem()).getCompleteText());
    }
}
