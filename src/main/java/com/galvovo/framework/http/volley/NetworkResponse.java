package com.galvovo.framework.http.volley;

import java.util.Collections;
import java.util.Map;

/**
 * Raw reply of the server: status code, body bytes and headers (header names are
 * matched without regard to case).
 */
public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    /** True when the body came from the cache after a 304 reply. */
    public final boolean notModified;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified) {
        this.statusCode = statusCode;
        // An empty array instead of null, so callers can decode the body without a null check.
        this.data = data == null ? new byte[0] : data;
        // An empty map instead of null.
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.notModified = notModified;
    }
}
