package com.lenovo.online;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.lenovo.FileBrowser.MainScreen;
import com.lenovo.online.app.ams.StoreServer;
import com.lenovo.online.app.onlineDownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The host's part for the online screens: the store's folder served by the stand-in, the download service, the storage. */
public final class OnlineStore {
    public static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    private OnlineStore() {
    }

    /**
     * Serves apps Notes (red icon), Chess (green), both free, and Weather (blue) for 1.99, and pictures
     * "Picture 0" to "Picture 2" in those colours with 0, 10 and 20 downloads. Returns the storage.
     */
    public static File start() throws Exception {
        File store = Files.createTempDirectory("store").toFile();
        String[] names = {"Notes", "Chess", "Weather"};
        for (int i = 0; i < 3; i++) {
            String pkg = "com.example." + names[i].toLowerCase();
            Files.write(new File(store, pkg + ".app").toPath(), ("name=" + names[i] + "\npackage=" + pkg
                    + "\nversionCode=3\nversion=1.2\ndeveloper=Example\nprice=" + (i == 2 ? "1.99" : "0")
                    + "\nstar=4\ndownloads=120\ndate=2016-07-01 10:00:00\ndescription=About " + names[i]
                    + "\napk=" + pkg + ".apk\nicon=" + pkg + ".png\n").getBytes());
            Files.write(new File(store, pkg + ".apk").toPath(), ("apk of " + pkg).getBytes());
            png(new File(store, pkg + ".png"), COLORS[i]);
            Files.write(new File(store, "pic" + i + ".pic").toPath(), ("name=Picture " + i + "\nauthor=Painter " + i
                    + "\nrank=" + 10 * i + "\nimage=pic" + i + ".png\n").getBytes());
            png(new File(store, "pic" + i + ".png"), COLORS[i]);
        }
        return serve(store);
    }

    /** Serves a folder of entries (as StoreServer reads them), binds the download service, mounts the storage. */
    public static File serve(File store) throws Exception {
        StoreServer.start(store);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, onlineDownloadService.class),
                Robolectric.setupService(onlineDownloadService.class).onBind(null));
        return MainScreen.storage(null);
    }

    private static void png(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(48, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Starts an activity as the system would for the intent. */
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static Activity open(Class<? extends Activity> cls) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The colour an image view shows, 0 for none. */
    public static int color(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0) : 0;
    }

    public static void waitFor(BooleanSupplier done) {
        MainScreen.idleUntil(done, 15);
    }
}
