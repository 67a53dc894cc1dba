// Stand-in for the Tencent statistics SDK class com.tencent.stat.StatService (called by AtyBase).
// The statistics service is not rebuilt: the calls do nothing.
package com.tencent.stat;

import android.content.Context;

/**
 * Stand-in: page statistics; records nothing.
 */
public final class StatService {

    private StatService() {
    }

    /** A page came to the foreground. */
    public static void onResume(Context context) {
    }

    /** A page left the foreground. */
    public static void onPause(Context context) {
    }
}
