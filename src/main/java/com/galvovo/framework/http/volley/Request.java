package com.galvovo.framework.http.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * Base of every request: method, URL, headers, form params, retry policy, tag and cache
 * flag. Subclasses turn the raw response into a result and deliver it.
 */
public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private static final String PARAMS_ENCODING = "UTF-8";

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    /**
     * Default: first try 2500 ms, one retry, and the timeout doubles to 5000 ms on that retry.
     */
    private RetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1f);
    private Object tag;
    private boolean shouldCache = true;
    /**
     * Volatile because cancel runs on the main thread while workers read the flag.
     */
    private volatile boolean canceled;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The key is the URL, so GETs with different query params are separate cache entries.
     */
    public String getCacheKey() {
        return url;
    }

    /**
     * The policy keeps count, so an instance shared by two requests shares their retry count and
     * timeout.
     */
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    /**
     * Reflects retries, because the policy grows its timeout as it goes.
     */
    public int getTimeoutMs() {
        return retryPolicy.getCurrentTimeout();
    }

    public Request<?> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public Request<?> setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
        return this;
    }

    public boolean shouldCache() {
        return shouldCache;
    }

    /** After this, neither the result nor an error is delivered. */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Empty map, never null; OkHttpStack copies it.
     */
    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    /** Form params of a POST; null sends no body. */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + PARAMS_ENCODING;
    }

    /** The params form-encoded in UTF-8, or null when there are none. */
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        // An empty map counts as no params, so no body is sent.
        if (params == null || params.isEmpty()) {
            return null;
        }
        // For example, {a: "1 2"} gives "a=1+2", since URLEncoder writes a space as '+'.
        return encodeParameters(params).getBytes(java.nio.charset.Charset.forName(PARAMS_ENCODING));
    }

    /** key=value pairs joined by '&', each part URL-encoded in UTF-8; a null value is sent empty. */
    public static String encodeParameters(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), PARAMS_ENCODING)).append('=');
                // Keys are not guarded the same way; only a null value becomes empty.
                sb.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), PARAMS_ENCODING));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not expected.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    /**
     * A null listener drops the error silently.
     */
    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
