package com.lenovo.FileBrowser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's launcher (README: Start): runs only through -Dtest=FileBrowserStart.
 * -Dfiles=FOLDER copies that folder into the phone's storage first; -Dsd=FOLDER and -Dusb=FOLDER mount a
 * removable SD card or a USB drive holding a copy of that folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileBrowserStart {

    @Test
    public void start() throws Exception {
        MainScreen.storage(System.getProperty("files"));
        for (String kind : new String[] {"sd", "usb"}) {
            if (System.getProperty(kind) != null) {
                MainScreen.volume(kind, System.getProperty(kind));
            }
        }
        Activity activity = MainScreen.launch(null);
        View screen = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getName());
        for (String text : MainScreen.texts(screen)) {
            System.out.println(text);
        }
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/FileBrowserMain.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot: " + png.getAbsolutePath());
    }
}
