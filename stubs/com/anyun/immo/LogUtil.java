// Stand-in for the ad SDK's logger.
package com.anyun.immo;

import android.util.Log;

public final class LogUtil {

    private LogUtil() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
