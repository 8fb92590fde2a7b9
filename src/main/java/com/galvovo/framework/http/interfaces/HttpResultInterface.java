package com.galvovo.framework.http.interfaces;

import com.galvovo.framework.http.HttpError;

/**
 * Result of an HttpProxy request, called on the main thread.
 */
public interface HttpResultInterface {

    /** The raw response body. */
    void onSuccess(String result);

    /**
     * On the main thread. Not called once the request is cancelled.
     */
    void onFailed(HttpError error);
}
