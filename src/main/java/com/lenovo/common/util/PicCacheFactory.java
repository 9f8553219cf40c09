/*
 * Keeps one process-wide LRU cache of cacheHolder entries keyed by string and weighed in bitmap
 * bytes, shared through reference counting. Each newInstance call adds a user and builds the cache
 * only on first use, and getCache hands out the shared instance. Each freeCache call drops a user,
 * and the last one clears the shared reference and empties the cache.
 */
package com.lenovo.common.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

public class PicCacheFactory {
    private static LruCache<String, FileGlobal.cacheHolder> mCache = null;
	private static int resSize = 0;
	/**
	 * Only a starting value, because newInstance replaces it before the cache is built.
	 */
	private static int mBitmapCacheSize = 6291456;//default 6MB
    
    public static void newInstance(Context context) {
    	if (mCache == null) {
    		int mBitmapCount = Util.getAppHeapMax(context);
    		// The heap value is treated as megabytes and a quarter of it becomes the byte limit,
    		// e.g. 256 gives 64 * 1024 * 1024 = 67108864 bytes.
    		mBitmapCacheSize = (mBitmapCount / 4) * 1024 * 1024;
    		mCache = new LruCache<String, FileGlobal.cacheHolder>(mBitmapCacheSize) {
                @Override
                protected int sizeOf(String key, FileGlobal.cacheHolder value) {
                    int size = 0;
                    if (value != null) {
                        try {
                            if (value.drawable != null) {
                                size = ((BitmapDrawable) value.drawable).getBitmap().getByteCount();
                            }                        
                        } catch (Exception e) {
                        }
                    }
                    return size;
                }
                
                @Override
                protected void entryRemoved(boolean evicted, String key, FileGlobal.cacheHolder oldValue,
                         FileGlobal.cacheHolder newValue) {
                   try {
                       if (oldValue != null) {
                           // Entries flagged bUsed are dropped from the cache without releasing
                           // their bitmap.
                           if (oldValue.drawable != null && !oldValue.bUsed) {
                               Util.releaseBitmap((BitmapDrawable) oldValue.drawable);
                           }
                       }
                   } catch (Exception e) {
                   }
                }
            };
    	}
    	resSize++;
    }
    
    public static LruCache<String, FileGlobal.cacheHolder> getCache() {
    	return mCache;
    }
    
    public static void freeCache() {
    	resSize--;
    	if (resSize == 0 && mCache != null) {
        	// The field is cleared before evictAll, so getCache returns null during eviction;
        	// evictAll calls entryRemoved for every entry, releasing unused bitmaps.
        	LruCache<String, FileGlobal.cacheHolder> mCacheTmp = mCache;
        	mCache = null;
        	mCacheTmp.evictAll();
    	}
    }
}
