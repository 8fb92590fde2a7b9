// Stand-in for Umeng social's SocializeException: written here from the app's callers, not the real SDK.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
    private final int errorCode;

    public SocializeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
