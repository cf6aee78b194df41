/*
 * Memory-bounded bitmap cache for Volley's ImageLoader, keyed by URL, with capacity and entry
 * sizes both counted in kilobytes so LruCache evicts the least recently used images once their sum
 * passes the limit.
 */
package com.quaratia.sistemas.autogestion;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class CacheMapaBits extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public static int getDimensionCacheDefecto() {
        //Cache es 1/8 del tamaño de la memoria
        int maxMemoria = (int) (Runtime.getRuntime().maxMemory() / 1024);
        return maxMemoria / 8;
    }

    public CacheMapaBits() {
        this(getDimensionCacheDefecto());
    }

    public CacheMapaBits(int dimensionCache) {
        super(dimensionCache);
    }

    /**
     * A 100x100 ARGB_8888 bitmap has 400 row bytes, so it counts as 400*100/1024 = 39 KB; images
     * under 1 KB count as 0.
     */
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        //Tamaño del bitmap en KB
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
