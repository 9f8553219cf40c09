package com.lenovo.FileBrowser;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The host's part: the phone's wallpaper. Robolectric's own ShadowWallpaperManager can't load on
 * SDK 35 (it names a class of SDK 36), so this one keeps the picture last set.
 */
@Implements(WallpaperManager.class)
public class DeviceWallpaper {
    public static Bitmap wallpaper;

    @Implementation
    protected void setStream(InputStream data) {
        wallpaper = BitmapFactory.decodeStream(data);
    }

    @Resetter
    public static void reset() {
        wallpaper = null;
    }
}
