// Stand-in for Tencent MTA's StatConfig (com.tencent.stat): analytics settings.
package com.tencent.stat;

public class StatConfig {

    static boolean sDebug;

    /**
     * Only stores the flag; the MTA class turns on its debug logging.
     */
    public static void setDebugEnable(boolean enable) {
        sDebug = enable;
    }
}
