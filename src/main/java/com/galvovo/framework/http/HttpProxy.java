/*
 * Entry point for the app's HTTP calls. getInstance creates a single proxy holding one
 * RequestQueue over an OkHttpStack built with defaults, and each onGetRequest or onPostRequest
 * turns a RequestBean into a StringRequest and adds it to that queue. A queue worker decodes the
 * reply body to text. Then, on the main thread, StringRequest passes it to onSuccess, or passes
 * the VolleyError through toHttpError to onFailed. Tags copied from the bean let cancelRequest
 * stop those callbacks.
 */
package com.galvovo.framework.http;

import android.content.Context;
import android.view.View;

import com.galvovo.framework.http.bean.RequestBean;
import com.galvovo.framework.http.interfaces.HttpResultInterface;
import com.galvovo.framework.http.volley.AuthFailureError;
import com.galvovo.framework.http.volley.NetworkResponse;
import com.galvovo.framework.http.volley.NoConnectionError;
import com.galvovo.framework.http.volley.OkHttpStack;
import com.galvovo.framework.http.volley.ParseError;
import com.galvovo.framework.http.volley.Request;
import com.galvovo.framework.http.volley.RequestQueue;
import com.galvovo.framework.http.volley.Response;
import com.galvovo.framework.http.volley.VolleyError;
import com.galvovo.framework.http.volley.toolbox.HttpHeaderParser;
import com.galvovo.framework.http.volley.toolbox.Volley;
import com.galvovo.imageloader.ImageLoaderProxy;
import com.galvovo.imageloader.interfaces.LoaderImageEvent;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

/**
 * One request queue for the process: sends RequestBeans as GET or POST and hands the raw
 * body, or an HttpError, to the callback on the main thread. Images go through
 * ImageLoaderProxy, which is set up at the first image call only.
 */
public class HttpProxy {

    private static HttpProxy instance;

    private final Context context;
    private final RequestQueue queue;

    private HttpProxy(Context context) {
        this.context = context;
        this.queue = Volley.newRequestQueue(context, new OkHttpStack(null, null));
    }

    /**
     * Only the context from the first call is used, and its application context is kept so the
     * singleton does not hold on to an activity.
     */
    public static synchronized HttpProxy getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new HttpProxy(app != null ? app : context);
        }
        return instance;
    }

    public void onGetRequest(String url, RequestBean requestBean, HttpResultInterface callBack) {
        Map<String, String> params = paramsOf(requestBean);
        if (!params.isEmpty()) {
            // Params go into the query string, joined with '&' when the URL already has a query,
            // so "a?x=1" with {y: "2"} becomes "a?x=1&y=2"; because the cache key is the URL,
            // different params also make different cache entries.
            url = url + (url.contains("?") ? "&" : "?") + Request.encodeParameters(params);
        }
        send(Request.Method.GET, url, requestBean, null, callBack);
    }

    public void onPostRequest(String url, RequestBean requestBean, HttpResultInterface callBack) {
        // An empty params map makes getBody return null, and OkHttpStack then sends an empty POST
        // body.
        send(Request.Method.POST, url, requestBean, paramsOf(requestBean), callBack);
    }

    private void send(int method, String url, RequestBean bean, Map<String, String> params,
                      HttpResultInterface callBack) {
        StringRequest request = new StringRequest(method, url, params,
                bean == null ? null : bean.getCookie(), callBack);
        if (bean != null) {
            if (bean.getRetryPolicy() != null) {
                request.setRetryPolicy(bean.getRetryPolicy());
            }
            // Without a bean the Request defaults apply: caching on, no tag, and a 2500 ms timeout
            // with one retry.
            request.setShouldCache(bean.isSetCache());
            request.setTag(bean.getTag());
        }
        queue.add(request);
    }

    private static Map<String, String> paramsOf(RequestBean bean) {
        Map<String, String> params = bean == null ? null : bean.getParams();
        // Returns the bean's own map, not a copy; an empty map is used when the bean or its params
        // are missing.
        return params == null ? Collections.<String, String>emptyMap() : params;
    }

    public void loadImage(View view, String url) {
        ImageLoaderProxy.init(context);
        ImageLoaderProxy.loadImage(url, view);
    }

    public void loadImageWithCallBack(View view, String url, LoaderImageEvent event) {
        ImageLoaderProxy.init(context);
        ImageLoaderProxy.loadImageWithCallBack(url, view, event);
    }

    /**
     * Requests without a tag are never cancelled, and a null tag here cancels nothing.
     */
    public void cancelRequest(Object tag) {
        queue.cancelAll(tag);
    }

    public RequestQueue getRequestQueue() {
        return queue;
    }

    /** A no-connection failure says "网络未连接"; any other "网络出错", with the server's body as cache. */
    private static HttpError toHttpError(VolleyError e) {
        if (e instanceof NoConnectionError) {
            return new HttpError(-1, "网络未连接");
        }
        // Without a server response there is no status, so -1 is used as the code.
        NetworkResponse r = e.networkResponse;
        if (r == null) {
            return new HttpError(-1, "网络出错");
        }
        HttpError error = new HttpError(r.statusCode, "网络出错");
        error.setCache(decode(r));
        return error;
    }

    private static String decode(NetworkResponse r) {
        try {
            // HttpHeaderParser picks the charset from the response headers; if Java does not
            // support that name, the bytes are decoded with the platform default charset.
            return new String(r.data, HttpHeaderParser.parseCharset(r.headers));
        } catch (UnsupportedEncodingException e) {
            return new String(r.data);
        }
    }

    /**
     * Holds the bean's params and headers plus the callback, which the error listener passed to
     * super also captures for failures.
     */
    private static class StringRequest extends Request<String> {
        private final Map<String, String> params;
        private final Map<String, String> headers;
        private final HttpResultInterface callBack;

        StringRequest(int method, String url, Map<String, String> params, Map<String, String> headers,
                      final HttpResultInterface callBack) {
            super(method, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (callBack != null) {
                        callBack.onFailed(toHttpError(error));
                    }
                }
            });
            this.params = params;
            this.headers = headers;
            this.callBack = callBack;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // Request's own headers are an empty map, so when the bean gives no headers, none are
            // added.
            return headers != null ? headers : super.getHeaders();
        }

        @Override
        protected Map<String, String> getParams() {
            return params;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            try {
                // Runs on a worker thread; the cache entry parsed here becomes
                // response.cacheEntry, which RequestQueue stores for GET requests.
                return Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers)),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(String response) {
            // With a null callback the body is still fetched, and may be cached, but nobody hears
            // the result.
            if (callBack != null) {
                callBack.onSuccess(response);
            }
        }
    }
}
