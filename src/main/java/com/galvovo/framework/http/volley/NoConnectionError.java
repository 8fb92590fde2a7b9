package com.galvovo.framework.http.volley;

/**
 * No connection to the server could be made (no network, refused, unknown host),
 * so there is no response at all.
 */
public class NoConnectionError extends VolleyError {

    /**
     * The cause holds the underlying IOException.
     */
    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
