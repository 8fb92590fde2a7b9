/*
 * Serves bitmaps by URL: get answers from the ImageCache when it can, otherwise parks the caller's
 * ImageContainer in inFlight under the URL, and only the first caller for that URL queues a
 * BitmapRequest, which is tracked in requests. A decoded bitmap goes through deliverResponse to
 * onBitmap, which caches it and hands it to every waiting container. An error goes to the listener
 * built in get, which fails every waiting container. inFlight and requests are plain HashMaps
 * shared by these paths with no locking.
 */
package com.galvovo.framework.http.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galvovo.framework.http.volley.NetworkResponse;
import com.galvovo.framework.http.volley.ParseError;
import com.galvovo.framework.http.volley.Request;
import com.galvovo.framework.http.volley.RequestQueue;
import com.galvovo.framework.http.volley.Response;
import com.galvovo.framework.http.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads bitmaps by URL through a request queue, first from the given memory cache.
 * Requests for a URL already on its way share one download. Call on the main thread.
 */
public class ImageLoader {

    /** Memory cache of decoded bitmaps, keyed by URL. */
    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }

    /** Told of the bitmap (isImmediate when it came from the cache) or of the failure. */
    public interface ImageListener extends Response.ErrorListener {
        void onResponse(ImageContainer container, boolean isImmediate);
    }

    /** One caller's interest in a URL; cancelRequest drops it. */
    public class ImageContainer {
        private Bitmap bitmap;
        private final String url;
        private final ImageListener listener;

        ImageContainer(Bitmap bitmap, String url, ImageListener listener) {
            this.bitmap = bitmap;
            this.url = url;
            this.listener = listener;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getRequestUrl() {
            return url;
        }

        public void cancelRequest() {
            // Only this caller is dropped; the download itself is cancelled only when no other
            // container waits on the URL. A container served from the cache or already delivered
            // finds no list, or a list without itself, and changes nothing.
            List<ImageContainer> waiting = inFlight.get(url);
            if (waiting != null) {
                waiting.remove(this);
                if (waiting.isEmpty()) {
                    // Both maps are cleared together, so a later get for this URL starts a fresh
                    // download.
                    Request<?> request = requests.remove(url);
                    inFlight.remove(url);
                    if (request != null) {
                        request.cancel();
                    }
                }
            }
        }
    }

    private final RequestQueue queue;
    private final ImageCache cache;
    private final Map<String, List<ImageContainer>> inFlight = new HashMap<String, List<ImageContainer>>();
    private final Map<String, Request<?>> requests = new HashMap<String, Request<?>>();

    public ImageLoader(RequestQueue queue, ImageCache cache) {
        this.queue = queue;
        this.cache = cache;
    }

    public ImageContainer get(final String url, ImageListener listener) {
        Bitmap cached = cache.getBitmap(url);
        if (cached != null) {
            ImageContainer container = new ImageContainer(cached, url, listener);
            // A cache hit is reported at once with isImmediate true and is never tracked in
            // inFlight, so cancelling it does nothing.
            listener.onResponse(container, true);
            return container;
        }
        ImageContainer container = new ImageContainer(null, url, listener);
        // The listener first hears that nothing is there yet, so the view can show its default.
        listener.onResponse(container, true);
        // A download for this URL is already queued, so the container only joins its waiting list.
        List<ImageContainer> waiting = inFlight.get(url);
        if (waiting != null) {
            waiting.add(container);
            return container;
        }
        waiting = new ArrayList<ImageContainer>();
        waiting.add(container);
        inFlight.put(url, waiting);
        Request<Bitmap> request = new BitmapRequest(url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both maps are cleared before any listener runs, so a listener that calls get
                // again for this URL queues a new request.
                requests.remove(url);
                List<ImageContainer> done = inFlight.remove(url);
                if (done != null) {
                    for (ImageContainer c : done) {
                        c.listener.onErrorResponse(error);
                    }
                }
            }
        });
        requests.put(url, request);
        queue.add(request);
        return container;
    }

    /**
     * The bitmap is cached first, so a get made from inside a listener below is answered from the
     * cache.
     */
    private void onBitmap(String url, Bitmap bitmap) {
        cache.putBitmap(url, bitmap);
        requests.remove(url);
        List<ImageContainer> done = inFlight.remove(url);
        if (done != null) {
            for (ImageContainer c : done) {
                // The bitmap is set before the listener runs, so getBitmap inside onResponse
                // returns it; isImmediate is false to mark a downloaded result.
                c.bitmap = bitmap;
                c.listener.onResponse(c, false);
            }
        }
    }

    private class BitmapRequest extends Request<Bitmap> {
        BitmapRequest(String url, Response.ErrorListener errorListener) {
            super(Method.GET, url, errorListener);
        }

        @Override
        protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
            // decodeByteArray returns null for bytes it cannot decode, and that case becomes an
            // error Response instead of a success.
            Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length);
            if (bitmap == null) {
                return Response.error(new ParseError(new IllegalArgumentException("not an image")));
            }
            // The cache entry comes from the reply headers and is null when they forbid caching.
            return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(Bitmap response) {
            onBitmap(getUrl(), response);
        }
    }
}
