package com.ellavik.android.engine.helper.aptvlazyloadingimpl;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The process's memory cache of images, keyed by a positive hash of their address.
 */
public class ImageCacheManager {
    private static ImageCacheManager instance;
    public LruCache<Integer, Bitmap> memoryCache;
    private int cacheSize;

    public static synchronized ImageCacheManager getInstance() {
        if (instance == null)
            instance = new ImageCacheManager();
        return instance;
    }

    /** The size in bytes that initCache gives the cache. */
    public void setCacheSize(int bytes) {
        cacheSize = bytes;
    }

    public void initCache() {
        memoryCache = new LruCache<Integer, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(Integer key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public Bitmap getBitmap(int key) {
        return memoryCache == null ? null : memoryCache.get(key);
    }
}
