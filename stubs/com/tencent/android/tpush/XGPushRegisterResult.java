// Stand-in for the Tencent XG push SDK type com.tencent.android.tpush.XGPushRegisterResult:
// a plain data holder, filled by a host or a test.
package com.tencent.android.tpush;

/**
 * Stand-in: result of a push registration.
 */
public class XGPushRegisterResult {

    private final String token;

    public XGPushRegisterResult(String token) {
        this.token = token;
    }

    /** The device token the push service gave. */
    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + "]";
    }
}
