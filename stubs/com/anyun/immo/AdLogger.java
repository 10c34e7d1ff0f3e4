// Stand-in for the ad SDK's logger.
package com.anyun.immo;

import android.util.Log;

public final class AdLogger {

    private AdLogger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
