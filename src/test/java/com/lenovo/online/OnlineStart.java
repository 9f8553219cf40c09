package com.lenovo.online;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.online.app.OnlineAppActivity;
import com.lenovo.online.picture.OnlinePicActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Tries the online screens in the host (runs only through -Dtest=OnlineStart): -Dstore=FOLDER, entries as
 * StoreServer reads them, is served as the app store and wallpaper server; the app list and the picture grid
 * are opened, their texts printed and screenshots saved to target/OnlineApps.png and target/OnlinePictures.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineStart {

    @Test
    public void start() throws Exception {
        OnlineStore.serve(new File(System.getProperty("store")));
        shot(OnlineStore.open(OnlineAppActivity.class), "OnlineApps");
        shot(OnlineStore.open(OnlinePicActivity.class), "OnlinePictures");
    }

    private static void shot(Activity activity, String name) throws Exception {
        MainScreen.idle(5000);
        View screen = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getName() + " " + MainScreen.texts(screen));
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot: " + png.getAbsolutePath());
    }
}
