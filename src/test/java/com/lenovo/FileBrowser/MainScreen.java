package com.lenovo.FileBrowser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Does the host's part for the start command and the tests: storage, the launch, the permission prompt, the looper. */
public final class MainScreen {
    private MainScreen() {
    }

    /** Copies a folder's contents into the phone's storage. */
    public static File storage(String fromFolder) throws IOException {
        // the app's data folder at the path the device gives it (FilePathManager keeps its database there)
        new File(com.lenovo.common.util.FilePathManager.DB_DIR_PATH).mkdirs();
        File root = DeviceStorage.mount(DeviceStorage.phone(), null);
        // the platform's media provider, answering MediaStore from the files in the mounted volumes
        Robolectric.setupContentProvider(com.android.providers.media.MediaProvider.class, "media");
        if (fromFolder != null) {
            copy(new File(fromFolder), root);
        }
        return root;
    }

    /** Mounts a second volume, a removable "sd" card or a "usb" drive, holding a copy of a folder's contents. */
    public static File volume(String kind, String fromFolder) throws IOException {
        File root = DeviceStorage.mount(new File(DeviceStorage.phone().getParentFile(), kind), kind);
        copy(new File(fromFolder), root);
        return root;
    }

    private static void copy(File from, File to) throws IOException {
        to.mkdirs();
        File[] files = from.listFiles();
        for (File f : files == null ? new File[0] : files) {
            File target = new File(to, f.getName());
            if (f.isDirectory()) {
                copy(f, target);
            } else {
                Files.copy(f.toPath(), target.toPath());
                target.setLastModified(f.lastModified());
            }
        }
    }

    /** Starts the MAIN/LAUNCHER activity of the manifest, as the launcher would. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        if (intent == null) {
            intent = main.setClassName(app, cls.getName()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setClassName(app, cls.getName());
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        Activity activity = controller.get();
        grantAsked(activity);
        idle(3000);
        return activity;
    }

    /** Answers the permission prompt as a user who grants it. */
    public static void grantAsked(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * Lets the main looper and the app's worker threads run for about the given time, then until no app
     * thread is still working (a loaded machine runs the workers slower than the looper's clock).
     */
    public static void idle(long millis) {
        for (long done = 0; done < millis || (appWorking() && done < millis + 20000); done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a thread other than this one runs or sleeps in the app's code (one waiting for an answer does not count). */
    private static boolean appWorking() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = t.getKey().getState();
            if (t.getKey() != Thread.currentThread()
                    && (state == Thread.State.RUNNABLE || state == Thread.State.TIMED_WAITING)) {
                for (StackTraceElement frame : t.getValue()) {
                    if (frame.getClassName().startsWith("com.lenovo.")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Lets the main looper and the worker threads run until the condition holds (10 s at most). */
    public static void idleUntil(java.util.function.BooleanSupplier condition) {
        idleUntil(condition, 10);
    }

    /** The same, for at most the given seconds. */
    public static void idleUntil(java.util.function.BooleanSupplier condition, int seconds) {
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
            idle(100);
        }
    }

    /** Makes a file of size zero bytes at path under root, with its folders. */
    public static File file(File root, String path, long size) throws IOException {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            out.setLength(size);
        }
        return f;
    }

    /** The texts shown on the screen, in view order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
