package com.galvovo.framework.http.volley;

/**
 * The response arrived but its body could not be turned into the request's result type.
 */
public class ParseError extends VolleyError {

    /**
     * Holds the exception from decoding as its cause.
     */
    public ParseError(Throwable cause) {
        super(cause);
    }
}
