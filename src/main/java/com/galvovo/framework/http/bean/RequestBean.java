package com.galvovo.framework.http.bean;

import com.galvovo.framework.http.volley.RetryPolicy;

import java.util.HashMap;
import java.util.Map;

/**
 * What HttpProxy sends with a request: its params, headers, cache flag and retry policy.
 */
public abstract class RequestBean {

    /** Tag for cancelling; null for none. */
    public abstract Object getTag();

    /** Form params (POST body or GET query), or null. */
    public abstract HashMap<String, String> getParams();

    /** Extra request headers such as Cookie, or null. */
    public abstract Map<String, String> getCookie();

    /**
     * False makes the queue neither read nor store a cached reply.
     */
    public abstract boolean isSetCache();

    /**
     * Null keeps Request's default policy.
     */
    public abstract RetryPolicy getRetryPolicy();
}
