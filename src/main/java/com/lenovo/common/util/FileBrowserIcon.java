/*
 * Keeps the shared file-type drawables in static fields, and as a process-wide singleton loads
 * per-file icons on a single background thread. getDefaultDrawable picks a type icon from a path
 * at once. doUpdate queues a real icon, which getCache returns after the handler has been
 * messaged. mLoading keeps a path from being queued twice until its load ends. fluchCache drops
 * pending loads, and clearCache also drops cached icons and APK states.
 */
package com.lenovo.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.LruCache;

import com.lenovo.FileBrowser.R;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The shared file-type icons, and per-file icons (picture, video and album-art thumbnails, APK
 * and installed-app icons) loaded one at a time off the main thread and kept in memory.
 */
public class FileBrowserIcon {
    /**
     * initFileBitmap fills these, so they are null until it has run, and several of them point to
     * the same Drawable object.
     */
    public static Drawable dDirectory, dImage, dAudio, dVideo, dWebtext, dPdf, dPpt, dRar, dTar,
            dJar, d7z, dText, dXls, dZip, dDoc, dVcf, dApk, dMyBlueTooth, dMyDownload,
            dMyPicture, dMyContact, dMyMusic, dFolderDel, dUnknowFile, dGridViewDefault;

    /** Package name and version code read from an APK file. */
    public static class AppStateInfo {
        public String packageName;
        public int versionCode;
    }

    private static FileBrowserIcon sInstance;
    private final Context mContext;
    /**
     * Holds at most 200 icons, counted per entry rather than by bitmap size, and evicts the least
     * recently used first.
     */
    private final LruCache<String, Drawable> mCache = new LruCache<String, Drawable>(200);
    /**
     * The loader thread writes this map and callers read it, hence the concurrent map.
     */
    private final Map<String, AppStateInfo> mAppStates = new ConcurrentHashMap<String, AppStateInfo>();
    /**
     * Holds the paths that are queued or loading, guarded by synchronizing on the set itself
     * because HashSet is not thread-safe.
     */
    private final Set<String> mLoading = new HashSet<String>();
    private final LinkedBlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * With one thread over an unbounded queue, loads run one at a time in submission order, and
     * fluchCache can empty the pending ones through mQueue.
     */
    private final ThreadPoolExecutor mLoader = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, mQueue);

    private FileBrowserIcon(Context context) {
        mContext = context;
    }

    /**
     * It is synchronized so two first callers cannot both build an instance. It keeps the
     * application context, and a later call with another context gets the first instance
     * unchanged.
     */
    public static synchronized FileBrowserIcon getInstance(Context context) {
        if (sInstance == null) {
            initFileBitmap(context);
            sInstance = new FileBrowserIcon(context.getApplicationContext());
        }
        return sInstance;
    }

    public static void initFileBitmap(Context context) {
        Resources res = context.getResources();
        dDirectory = res.getDrawable(R.drawable.file_folder);
        dFolderDel = dDirectory;
        dMyBlueTooth = dMyDownload = dMyPicture = dMyContact = dMyMusic = res.getDrawable(R.drawable.file_folder_short_cut);
        dImage = res.getDrawable(R.drawable.file_image);
        dGridViewDefault = res.getDrawable(R.drawable.ic_file_missing_picture);
        dAudio = res.getDrawable(R.drawable.file_audio);
        dVideo = res.getDrawable(R.drawable.file_video);
        dWebtext = res.getDrawable(R.drawable.file_webtext);
        dPdf = res.getDrawable(R.drawable.file_pdf);
        dPpt = res.getDrawable(R.drawable.file_ppt);
        dRar = res.getDrawable(R.drawable.file_rar);
        dTar = res.getDrawable(R.drawable.file_tar);
        dJar = res.getDrawable(R.drawable.file_jar);
        d7z = res.getDrawable(R.drawable.file_7z);
        dText = res.getDrawable(R.drawable.file_text);
        dXls = res.getDrawable(R.drawable.file_xls);
        dZip = res.getDrawable(R.drawable.file_zip);
        dDoc = res.getDrawable(R.drawable.file_doc);
        dVcf = res.getDrawable(R.drawable.file_vcf);
        dApk = res.getDrawable(R.drawable.file_apk);
        dUnknowFile = res.getDrawable(R.drawable.file_unknow);
    }

    /** The type icon for path: MIME-based kinds first, then by extension. */
    public Drawable getDefaultDrawable(String path) {
        // Directories are tested first, so a folder named like a picture still gets the folder
        // icon.
        if (new File(path).isDirectory()) {
            return dDirectory;
        }
        String mimeType = FileStr.getMimeType(mContext, path);
        // Image, audio and video are judged by MIME type, and the rest by FileStr's path checks in
        // this order. The first match wins, and anything unmatched gets dUnknowFile.
        if (FileStr.isImageFile(mimeType)) return dImage;
        if (FileStr.isAudioFile(mimeType)) return dAudio;
        if (FileStr.isVideoFile(mimeType)) return dVideo;
        if (FileStr.isZipFile(path)) return dZip;
        if (FileStr.isRarFile(path)) return dRar;
        if (FileStr.is7zFile(path)) return d7z;
        if (FileStr.isTarFile(path)) return dTar;
        if (FileStr.isJarFile(path)) return dJar;
        if (FileStr.isVcfFile(path)) return dVcf;
        if (FileStr.isTxtFile(mContext, path)) return dText;
        if (FileStr.isPdfFile(path)) return dPdf;
        if (FileStr.isPptFile(path)) return dPpt;
        if (FileStr.isXlsFile(path)) return dXls;
        if (FileStr.isDocFile(path)) return dDoc;
        if (FileStr.isApkPackage(path)) return dApk;
        if (FileStr.isWebFile(path)) return dWebtext;
        return dUnknowFile;
    }

    /** The loaded icon of path, or null when doUpdate has not loaded it yet. */
    public Drawable getCache(String path) {
        return mCache.get(path);
    }

    /** What the last load of an APK read from it, or null. */
    public AppStateInfo getAppState(String path) {
        return mAppStates.get(path);
    }

    /**
     * Queues a load of item's icon; callback gets an empty message once a new icon is cached. A
     * path already queued is not queued again; a failed load caches the item's own icon.
     */
    public void doUpdate(final ListItem item, final Handler callback) {
        final String path = item.getCompleteText();
        synchronized (mLoading) {
            // add returns false while the path is queued or loading, so a row that is bound
            // several times queues a single load.
            if (!mLoading.add(path)) {
                return;
            }
        }
        mLoader.execute(new Runnable() {
            @Override
            public void run() {
                Drawable d = null;
                try {
                    // Errors are caught here so the path is still removed from mLoading below,
                    // otherwise it could never be queued again.
                    d = loadIcon(item, path);
                } catch (Exception e) {
                    LogUtils.d("FileBrowser", "FileBrowserIcon load failed: " + path);
                }
                synchronized (mLoading) {
                    mLoading.remove(path);
                }
                if (d != null) {
                    mCache.put(path, d);
                    // The handler is messaged only when a new icon was loaded.
                    callback.sendEmptyMessage(0);
                } else if (item.getIcon() != null) {
                    // On failure the item's current icon is cached without a message, so getCache
                    // stops returning null. If the item has no icon, nothing is cached and a later
                    // doUpdate tries again.
                    mCache.put(path, item.getIcon());
                }
            }
        });
    }

    private Drawable loadIcon(ListItem item, String path) {
        PackageManager pm = mContext.getPackageManager();
        // The target edge is 48 dp in pixels, so density 3.0 gives 144.
        int size = (int) (48 * mContext.getResources().getDisplayMetrics().density);
        // A folder gets an icon only when FilePathManager maps it to an entry with package names.
        if (item.getIsDir()) {
            // an app's data folder shows the app's icon
            Object pathItem = FilePathManager.getPathListMap(mContext).get(path);
            if (pathItem == null || ((FilePathManager.installPathItem) pathItem).packageName == null) {
                return null;
            }
            // packageName may list several packages separated by commas; the first installed one
            // supplies the icon, and a missing one falls through to the next.
            for (String pkg : ((FilePathManager.installPathItem) pathItem).packageName.split(",")) {
                try {
                    return pm.getApplicationIcon(pkg.trim());
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
            return null;
        }
        if (FileStr.isApkPackage(path)) {
            // Util.getAPKDrawable fills the holder. Its package name and version code are kept for
            // getAppState, and its drawable is returned without being cut to size.
            FileGlobal.cacheHolder ch = new FileGlobal.cacheHolder();
            Util.getAPKDrawable(mContext, path, ch, mContext.getResources(), true);
            if (ch.packageName != null) {
                AppStateInfo state = new AppStateInfo();
                state.packageName = ch.packageName;
                state.versionCode = ch.versionCode;
                mAppStates.put(path, state);
            }
            return ch.drawable;
        }
        String mimeType = FileStr.getMimeType(mContext, path);
        Bitmap bitmap = null;
        if (FileStr.isVideoFile(mimeType)) {
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
        } else if (FileStr.isAudioFile(mimeType)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                // Only embedded album art is used, so audio without it yields no icon.
                byte[] art = retriever.getEmbeddedPicture();
                if (art != null) {
                    bitmap = BitmapFactory.decodeByteArray(art, 0, art.length);
                }
            } catch (RuntimeException e) {
                // not a readable audio file: no art
            } finally {
                try {
                    retriever.release();
                } catch (java.io.IOException e) {
                    // nothing held
                }
            }
        } else {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            // The shorter edge divided by the target gives the sample size, at least 1. A
            // 4000x3000 photo with size 144 gives 20, and the decoder rounds that down to 16,
            // about 250x187. An unreadable file reports bounds of -1, falls back to 1, and its
            // second decode returns null.
            opts.inSampleSize = Math.max(1, Math.min(opts.outWidth, opts.outHeight) / size);
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, opts);
        }
        if (bitmap == null) {
            return null;
        }
        // extractThumbnail centre-crops the bitmap to a square of size by size.
        return new BitmapDrawable(mContext.getResources(), ThumbnailUtils.extractThumbnail(bitmap, size, size));
    }

    /** Drops the loads still queued (the screen went away); cached icons stay. */
    public void fluchCache() {
        // Only pending runnables are removed, so a load that is already running still finishes and
        // caches its icon.
        mQueue.clear();
        synchronized (mLoading) {
            // Clearing lets dropped paths be queued again, and this includes the running load's
            // path, which may then be queued a second time.
            mLoading.clear();
        }
    }

    /** Drops queued loads, cached icons and APK states. */
    public void clearCache() {
        fluchCache();
        // Later getCache calls return null until doUpdate reloads the icons.
        mCache.evictAll();
        mAppStates.clear();
    }
}
