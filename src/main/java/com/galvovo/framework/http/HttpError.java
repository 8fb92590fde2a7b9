package com.galvovo.framework.http;

/**
 * A failed request: a code (HTTP status, or the caller's own code), a message, and in
 * cache the body the server sent with the failure, if any.
 */
public class HttpError {

    private int code;
    private String errMessage;
    private String cache;

    /**
     * Leaves code 0 and both strings null.
     */
    public HttpError() {
    }

    /**
     * HttpProxy uses -1 as the code when no response arrived.
     */
    public HttpError(int code, String message) {
        this.code = code;
        this.errMessage = message;
    }

    public int getCode() {
        return code;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    public String getCache() {
        return cache;
    }

    /**
     * Set only when the server answered with a status outside 2xx.
     */
    public void setCache(String cache) {
        this.cache = cache;
    }
}
