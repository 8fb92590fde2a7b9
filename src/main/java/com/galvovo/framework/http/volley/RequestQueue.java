/*
 * Runs each added request on one of four daemon worker threads. process checks for cancellation,
 * serves a fresh cached GET body or calls perform, lets the request parse the reply, stores any
 * new cache entry, and posts delivery to the main looper. The set current holds each request from
 * add until its delivery or cancellation is handled, and cancelAll walks that set. The set is
 * locked because callers of add and cancelAll, the workers and the main thread all touch it.
 * Cancellation is a flag checked before work starts and again just before delivery.
 */
package com.galvovo.framework.http.volley;

import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.galvovo.framework.http.volley.toolbox.HttpStack;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs requests on a small pool of worker threads through an HttpStack and delivers
 * results and errors on the main thread. GET replies that may be cached (by their
 * headers) are kept in memory and served again while they are fresh.
 */
public class RequestQueue {

    private static final int THREADS = 4;

    private final HttpStack stack;
    /**
     * At most one megabyte of cached bodies, counted by MemoryCache's sizeOf.
     */
    private final Cache cache = new MemoryCache(1024 * 1024);
    private final Set<Request<?>> current = new HashSet<Request<?>>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService workers = Executors.newFixedThreadPool(THREADS, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "volley-worker");
            // Daemon threads do not keep the JVM from exiting.
            t.setDaemon(true);
            return t;
        }
    });

    public RequestQueue(HttpStack stack) {
        this.stack = stack;
    }

    /**
     * Returns at once; the request is processed later on a worker, never on the calling thread.
     */
    public <T> Request<T> add(final Request<T> request) {
        synchronized (current) {
            current.add(request);
        }
        workers.execute(new Runnable() {
            @Override
            public void run() {
                process(request);
            }
        });
        return request;
    }

    /** Cancels every queued or running request carrying this tag; a null tag cancels nothing. */
    public void cancelAll(Object tag) {
        if (tag == null) {
            return;
        }
        synchronized (current) {
            for (Request<?> r : current) {
                if (tag.equals(r.getTag())) {
                    r.cancel();
                }
            }
        }
    }

    private <T> void process(final Request<T> request) {
        if (request.isCanceled()) {
            finish(request);
            return;
        }
        Response<T> response;
        try {
            Cache.Entry entry = null;
            // Only GET requests that allow caching look in the cache, so POSTs always go to the
            // network.
            if (request.shouldCache() && request.getMethod() == Request.Method.GET) {
                entry = cache.get(request.getCacheKey());
            }
            NetworkResponse networkResponse;
            // An entry whose soft TTL has passed goes to perform, which sends its ETag, if it has
            // one, so the server can answer with a 304.
            if (entry != null && !entry.refreshNeeded()) {
                // A fresh entry is replayed as a 200 with its stored headers, without touching the
                // network.
                networkResponse = new NetworkResponse(200, entry.data, entry.responseHeaders, false);
            } else {
                networkResponse = perform(request, entry);
            }
            response = request.parseNetworkResponse(networkResponse);
            if (response.isSuccess() && request.shouldCache() && response.cacheEntry != null
                    && request.getMethod() == Request.Method.GET) {
                // A reply rebuilt from a 304 is parsed again here, so its new cache entry replaces
                // the old one.
                cache.put(request.getCacheKey(), response.cacheEntry);
            }
        } catch (VolleyError e) {
            response = Response.error(e);
        } catch (Exception e) {
            // A bad URL or a failing request method must reach the error listener, not kill the worker.
            response = Response.error(new VolleyError(e));
        }
        final Response<T> result = response;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // finish runs first so the request leaves current even when it was cancelled and
                // nothing is delivered.
                finish(request);
                if (request.isCanceled()) {
                    return;
                }
                if (result.isSuccess()) {
                    request.deliverResponse(result.result);
                } else {
                    request.deliverError(result.error);
                }
            }
        });
    }

    private void finish(Request<?> request) {
        synchronized (current) {
            current.remove(request);
        }
    }

    /**
     * One network exchange with retries on timeouts and on 401/403 as the request's retry
     * policy allows. An I/O failure before any response is a NoConnectionError; a status
     * outside 2xx is a VolleyError carrying the response.
     */
    private NetworkResponse perform(Request<?> request, Cache.Entry entry) throws VolleyError {
        while (true) {
            // The map is rebuilt on each pass so every retry sends the same conditional header
            // again.
            Map<String, String> extra = new HashMap<String, String>();
            if (entry != null && entry.etag != null) {
                extra.put("If-None-Match", entry.etag);
            }
            HttpResponse httpResponse;
            int status;
            Map<String, String> headers;
            byte[] data;
            try {
                httpResponse = stack.performRequest(request, extra);
                status = httpResponse.getStatusLine().getStatusCode();
                headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                for (Header h : httpResponse.getAllHeaders()) {
                    headers.put(h.getName(), h.getValue());
                }
                HttpEntity body = httpResponse.getEntity();
                data = body == null ? new byte[0] : EntityUtils.toByteArray(body);
            } catch (SocketTimeoutException e) {
                // retry throws the timeout error once the policy's retries are used up, which ends
                // the loop; otherwise the next pass uses the longer timeout.
                request.getRetryPolicy().retry(new VolleyError("timeout", e));
                continue;
            } catch (IOException e) {
                throw new NoConnectionError(e);
            }
            // A 304 with no cached entry falls through and fails as an error below.
            if (status == 304 && entry != null) {
                Map<String, String> merged = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                merged.putAll(entry.responseHeaders);
                // Headers from the 304 override stored headers with the same name, ignoring case,
                // and the reply is reported as a 200 carrying the stored body.
                merged.putAll(headers);
                return new NetworkResponse(200, entry.data, merged, true);
            }
            NetworkResponse networkResponse = new NetworkResponse(status, data, headers, false);
            if (status >= 200 && status <= 299) {
                return networkResponse;
            }
            if (status == 401 || status == 403) {
                // The AuthFailureError carries the response, so when retries run out, the error
                // thrown still holds the 401 or 403 reply.
                request.getRetryPolicy().retry(new AuthFailureError(networkResponse));
                continue;
            }
            // Other statuses, 3xx included, fail at once with no retry.
            throw new VolleyError(networkResponse);
        }
    }

    /** In-memory cache bounded by the total size of the stored bodies. */
    private static class MemoryCache implements Cache {
        private final LruCache<String, Entry> entries;

        MemoryCache(int maxBytes) {
            entries = new LruCache<String, Entry>(maxBytes) {
                @Override
                protected int sizeOf(String key, Entry value) {
                    // Each entry counts as at least 1, so even empty bodies use up room and the
                    // cache holds at most 1,048,576 entries.
                    return value.data == null ? 1 : Math.max(1, value.data.length);
                }
            };
        }

        @Override
        public Entry get(String key) {
            Entry e = entries.get(key);
            // An expired entry that has an ETag is kept so process can revalidate it; one without
            // an ETag is dropped, and the request goes to the network.
            if (e != null && e.isExpired() && e.etag == null) {
                entries.remove(key);
                return null;
            }
            return e;
        }

        @Override
        public void put(String key, Entry entry) {
            entries.put(key, entry);
        }
    }
}
