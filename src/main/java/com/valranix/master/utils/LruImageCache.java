/*
 * A single process-wide bitmap memory cache for Volley's ImageLoader, created on first use and
 * keyed by the string that Volley passes in.
 */
package com.valranix.master.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley图片加载共用的内存缓存，占可用内存的1/8
 */
public class LruImageCache implements ImageLoader.ImageCache {

    private static LruImageCache lruImageCache;
    private LruCache<String, Bitmap> mMemoryCache;

    private LruImageCache() {
        // The limit is in bytes because sizeOf returns each bitmap's byte count. Example: a 256 MB
        // heap limit gives a 32 MB cache, and the least recently used bitmaps are evicted beyond
        // that.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mMemoryCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    /**
     * This is synchronized so that two threads making the first call cannot each build their own
     * cache.
     */
    public static synchronized LruImageCache instance() {
        if (lruImageCache == null) {
            lruImageCache = new LruImageCache();
        }
        return lruImageCache;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return mMemoryCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mMemoryCache.put(url, bitmap);
    }
}
