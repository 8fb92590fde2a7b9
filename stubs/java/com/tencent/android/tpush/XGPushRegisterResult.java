// Stand-in for Tencent XG push's XGPushRegisterResult: written here from the app's callers, not the
// real SDK. Built by XGPushBaseReceiver from the broadcast's "token" extra.
package com.tencent.android.tpush;

/**
 * Unlike the XG SDK, this result offers no getToken.
 */
public class XGPushRegisterResult {
    private final String token;

    XGPushRegisterResult(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult[token=" + token + "]";
    }
}
