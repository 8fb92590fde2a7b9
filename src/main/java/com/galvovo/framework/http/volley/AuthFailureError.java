package com.galvovo.framework.http.volley;

/**
 * The server refused the credentials (401/403), or a request could not supply its
 * headers or params.
 */
public class AuthFailureError extends VolleyError {

    public AuthFailureError() {
    }

    public AuthFailureError(String message) {
        super(message);
    }

    /**
     * Keeps the 401/403 response, so its status and body stay available.
     */
    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
