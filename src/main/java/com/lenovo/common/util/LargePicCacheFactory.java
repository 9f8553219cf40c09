package com.lenovo.common.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Shared cache of full-size pictures with a reference count, like PicCacheFactory. Pair each
 * newInstance call with one freeCache call; the cache is emptied when the count drops to zero.
 */
public class LargePicCacheFactory {
    private static LruCache<String, FileGlobal.largePicCacheHolder> mCache = null;
    private static int resSize = 0;

    public static void newInstance(Context context) {
        if (mCache == null) {
            // A quarter of the app's heap, in megabytes, turned into bytes.
            int cacheSize = (Util.getAppHeapMax(context) / 4) * 1024 * 1024;
            mCache = new LruCache<String, FileGlobal.largePicCacheHolder>(cacheSize) {
                @Override
                protected int sizeOf(String key, FileGlobal.largePicCacheHolder value) {
                    // Holders of pictures that failed to decode count as zero bytes.
                    if (value != null && value.drawable instanceof BitmapDrawable) {
                        return ((BitmapDrawable) value.drawable).getBitmap().getByteCount();
                    }
                    return 0;
                }
            };
        }
        resSize++;
    }

    public static LruCache<String, FileGlobal.largePicCacheHolder> getCache() {
        return mCache;
    }

    public static void freeCache() {
        resSize--;
        if (resSize == 0 && mCache != null) {
            LruCache<String, FileGlobal.largePicCacheHolder> cacheTmp = mCache;
            mCache = null;
            cacheTmp.evictAll();
        }
    }
}
