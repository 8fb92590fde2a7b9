/*
 * Fetches a JSON array with an HTTP GET. The constructor fixes the method to GET and sends no
 * body. parseNetworkResponse decodes the response bytes in the charset named by the headers,
 * parses them as a JSONArray, and attaches cache data derived from the headers.
 */
package com.galvovo.framework.http.volley.toolbox;

import com.galvovo.framework.http.volley.NetworkResponse;
import com.galvovo.framework.http.volley.ParseError;
import com.galvovo.framework.http.volley.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JSON解析 -> JSON
 */
public class JsonArrayRequest extends JsonRequest<JSONArray> {

    /**
     * 创建一个新的请求。
     *
     * @param url           URL 来获取 JSONArray
     * @param listener      监听器收到 JSONArray 响应
     * @param errorListener 错误的监听器
     */
    public JsonArrayRequest(String url, Response.Listener<JSONArray> listener,
                            Response.ErrorListener errorListener) {
        // The null request body makes this a bodyless GET.
        super(Method.GET, url, null, listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONArray(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Charset and JSON failures both come back as a ParseError response instead of a
            // thrown exception, so they reach errorListener.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

}
