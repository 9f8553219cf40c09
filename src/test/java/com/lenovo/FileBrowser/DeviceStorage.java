package com.lenovo.FileBrowser;

import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.DiskInfo;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStorageManager;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * The host's part: the phone's storage volumes, also for the hidden StorageManager calls the app
 * makes (getVolumes, getVolumeState), which Robolectric leaves unanswered.
 */
@Implements(StorageManager.class)
public class DeviceStorage extends ShadowStorageManager {
    private static final List<VolumeInfo> volumes = new ArrayList<>();
    /** This test JVM's folder under /storage, removed when the JVM ends. */
    private static Path run;
    /** This test's own folder in it, which stands for the device's /storage. */
    private static File device;
    /** The application of the test that the volumes and the folder belong to. */
    private static android.app.Application deviceOf;

    /**
     * A new test (a new application) starts with no volumes and no folder: Robolectric runs no
     * resetter for a shadow that robolectric.properties names.
     */
    private static void forThisTest() {
        if (deviceOf != RuntimeEnvironment.getApplication()) {
            deviceOf = RuntimeEnvironment.getApplication();
            volumes.clear();
            device = null;
        }
    }

    /** Where the phone's storage of this test is mounted, as a device has it under /storage. */
    public static File phone() {
        try {
            if (run == null) {
                Path storage = Files.createDirectories(new File("/storage").toPath());
                Path made = run = Files.createTempDirectory(storage, "filebrowser-run");
                Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                    try (java.util.stream.Stream<Path> all = Files.walk(made)) {
                        all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }));
            }
            forThisTest();
            if (device == null) {
                device = Files.createTempDirectory(run, "test").toFile();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new File(device, "emulated");
    }

    /**
     * Mounts a folder: the internal storage (kind null), a removable "sd" card or a "usb" drive. The
     * internal storage becomes the external storage directory, in the mounted state.
     */
    public static File mount(File path, String kind) {
        forThisTest();
        path.mkdirs();
        if (kind == null) {
            ShadowEnvironment.setExternalStorageDirectory(path.toPath());
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        }
        // StatFs on the folder reports the real figures of the disk that holds it
        org.robolectric.shadows.ShadowStatFs.registerStats(path, (int) (path.getTotalSpace() / 4096),
                (int) (path.getFreeSpace() / 4096), (int) (path.getUsableSpace() / 4096));
        StorageManager sm = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        org.robolectric.Shadows.shadowOf(sm).addStorageVolume(new StorageVolumeBuilder(
                kind == null ? "emulated" : kind + volumes.size(), path, kind == null ? "Internal storage" : kind,
                UserHandle.of(0), Environment.MEDIA_MOUNTED)
                .setIsPrimary(kind == null).setIsEmulated(kind == null).setIsRemovable(kind != null).build());
        DiskInfo disk = kind == null ? null : new DiskInfo("disk:" + volumes.size(),
                "usb".equals(kind) ? DiskInfo.FLAG_USB : DiskInfo.FLAG_SD);
        VolumeInfo volume = new VolumeInfo(kind == null ? "emulated" : "public:" + volumes.size(),
                kind == null ? VolumeInfo.TYPE_EMULATED : VolumeInfo.TYPE_PUBLIC, disk, null);
        volume.path = path.getPath();
        volume.state = VolumeInfo.STATE_MOUNTED;
        volumes.add(volume);
        return path;
    }

    @Implementation
    protected List<VolumeInfo> getVolumes() {
        forThisTest();
        return new ArrayList<>(volumes);
    }

    @Implementation
    protected String getVolumeState(String mountPoint) {
        forThisTest();
        for (VolumeInfo volume : volumes) {
            if (volume.path.equals(mountPoint)) {
                return Environment.MEDIA_MOUNTED;
            }
        }
        return Environment.MEDIA_UNMOUNTED;
    }
}
