package com.galvovo.framework.http.volley.toolbox;

import android.content.Context;

import com.galvovo.framework.http.volley.OkHttpStack;
import com.galvovo.framework.http.volley.RequestQueue;

/**
 * Entry point that builds a running request queue.
 */
public class Volley {

    /**
     * @param stack the HTTP stack to send through; null means an OkHttpStack with a default client
     */
    public static RequestQueue newRequestQueue(Context context, HttpStack stack) {
        // A stack given by the caller is used as is.
        if (stack == null) {
            stack = new OkHttpStack(null, null);
        }
        return new RequestQueue(stack);
    }
}
