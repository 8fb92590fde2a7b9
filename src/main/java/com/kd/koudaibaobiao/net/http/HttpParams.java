package com.kd.koudaibaobiao.net.http;

import java.util.HashMap;

/**
 * Form params of a request. add overwrites an earlier value of the same key and sends a
 * null value as "".
 */
public class HttpParams extends HashMap<String, String> {

    /**
     * HashMap is Serializable; a fixed id keeps the serialized form stable.
     */
    private static final long serialVersionUID = 1L;

    public void add(String key, String value) {
        put(key, value == null ? "" : value);
    }
}
