package android.app.wallpaper;

/**
 * The host's part: Robolectric's wallpaper shadow names this class of a later Android, which the
 * Android 15 runtime lacks; without it WallpaperManager can't be loaded.
 */
public final class WallpaperDescription {
}
