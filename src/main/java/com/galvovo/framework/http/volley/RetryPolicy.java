package com.galvovo.framework.http.volley;

/**
 * Timeout of a request and how often it is tried again after a timeout.
 */
public interface RetryPolicy {

    /**
     * Timeout for the attempt about to be made, as left by the last retry call.
     */
    int getCurrentTimeout();

    int getCurrentRetryCount();

    /**
     * Prepares the next attempt, or throws the error when no attempt is left.
     */
    void retry(VolleyError error) throws VolleyError;
}
