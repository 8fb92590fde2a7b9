package com.galvovo.framework.http.volley.toolbox;

import com.galvovo.framework.http.volley.Request;
import com.galvovo.framework.http.volley.Response;

import java.nio.charset.Charset;

/**
 * A request whose body, if any, is a JSON string; subclasses parse the reply into T,
 * which goes to the listener.
 */
public abstract class JsonRequest<T> extends Request<T> {

    private final String requestBody;
    private final Response.Listener<T> listener;

    public JsonRequest(int method, String url, String requestBody, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(T response) {
        // With no listener the parsed result is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public String getBodyContentType() {
        // Declared even when there is no body, and always names UTF-8.
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // Encoded as UTF-8 to match the charset in the content type; a null body stays null.
        return requestBody == null ? null : requestBody.getBytes(Charset.forName("UTF-8"));
    }
}
