/*
 * Counts retries and stretches the timeout. The caller invokes retry after each failed attempt,
 * and retry either returns to allow another try or rethrows the error it was given.
 */
package com.galvovo.framework.http.volley;

/**
 * Starts with initialTimeoutMs and allows maxNumRetries further attempts; each retry
 * grows the timeout by timeout * backoffMultiplier.
 */
public class DefaultRetryPolicy implements RetryPolicy {

    private int currentTimeoutMs;
    private int currentRetryCount;
    private final int maxNumRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    @Override
    public int getCurrentRetryCount() {
        return currentRetryCount;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        currentRetryCount++;
        // With Request's default of 2500 ms, 1 retry and multiplier 1, the first retry raises the
        // timeout to 5000 ms and is allowed; the second raises the count to 2, which exceeds 1, so
        // it throws.
        currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
        if (currentRetryCount > maxNumRetries) {
            throw error;
        }
    }
}
