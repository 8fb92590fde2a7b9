package com.galvovo.framework.http.volley;

/**
 * A request that did not produce a usable response. When the server answered,
 * networkResponse holds its status, headers and body; otherwise it is null.
 */
public class VolleyError extends Exception {

    /**
     * Null for every constructor but the NetworkResponse one; check it before reading a status or
     * body.
     */
    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        // The message is "HTTP " plus the status, e.g. "HTTP 404"; a null response leaves the
        // message null.
        super(response == null ? null : "HTTP " + response.statusCode);
        networkResponse = response;
    }
}
