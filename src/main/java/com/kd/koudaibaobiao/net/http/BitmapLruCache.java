package com.kd.koudaibaobiao.net.http;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.galvovo.framework.http.volley.toolbox.ImageLoader;

/**
 * Memory cache of the image loader; its size is counted in bytes of bitmap pixels.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Bytes of pixel data, e.g. 100×100 ARGB_8888: 400 row bytes × 100 = 40 000. So maxSize
        // must be given in bytes.
        return value.getRowBytes() * value.getHeight();
    }

    @Override
    public Bitmap getBitmap(String url) {
        // Keys are the image URLs.
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
