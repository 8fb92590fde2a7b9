/*
 * Holds one static request queue, image loader and bitmap cache for the app. init sets them up,
 * and the getters throw IllegalStateException if init has not run. init must also run before
 * addRequest or cancelAll, which use the queue without a check.
 */
package com.kd.koudaibaobiao.net.http;

import android.app.ActivityManager;
import android.content.Context;

import com.kd.koudaibaobiao.component.KDBBApplication;
import com.galvovo.framework.http.volley.Request;
import com.galvovo.framework.http.volley.RequestQueue;
import com.galvovo.framework.http.volley.toolbox.ImageLoader;
import com.galvovo.framework.http.volley.toolbox.Volley;

import javax.net.ssl.SSLSocketFactory;

public class RequestManager {

    private static RequestQueue mRequestQueue;
    private static ImageLoader mImageLoader;
    private static BitmapLruCache mBitmapLruCache;

    private RequestManager() {
    }

    public static void init(Context context) {
        // Uses the queue owned by the application's HTTP wrapper when one is available, so both
        // share one dispatcher. Only when there is none is a new Volley queue built over an
        // OkHttpStack with the platform default SSL socket factory.
        if (KDBBApplication.getHttp() != null) {
            mRequestQueue = KDBBApplication.getHttp().getRequestQueue();
        }
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context, new com.galvovo.framework.http.volley.OkHttpStack(null,
                    (SSLSocketFactory) SSLSocketFactory.getDefault()));
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memClass = activityManager.getMemoryClass();
        // The cache size is one eighth of the app's memory class, in bytes. For example, a 64 MB
        // memory class gives 1024*1024*64/8 = 8388608 bytes.
        int size = 1024 * 1024 * memClass / 8;
        mBitmapLruCache = new BitmapLruCache(size);
        mImageLoader = new ImageLoader(mRequestQueue, mBitmapLruCache);
    }

    public static RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }

    public static void addRequest(Request<?> request, Object tag) {
        if (tag != null) {
            request.setTag(tag);
        }
        mRequestQueue.add(request);
    }

    public static void cancelAll(Object tag) {
        mRequestQueue.cancelAll(tag);
    }

    public static ImageLoader getImageLoader() {
        if (mImageLoader != null) {
            return mImageLoader;
        } else {
            throw new IllegalStateException("ImageLoader not initialized");
        }
    }

    public static BitmapLruCache getBitmapLruCache() {
        if (mBitmapLruCache != null) {
            return mBitmapLruCache;
        } else {
            throw new IllegalStateException("ImageLoader not initialized");
        }
    }
}
