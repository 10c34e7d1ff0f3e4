// Stand-in for the Baidu Map SDK's BaiduMapNavigation: navigation in the Baidu Maps app (only its release call is used).
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

    private BaiduMapNavigation() {
    }

    /** Nothing is held between calls, so there is nothing to release. */
    public static void finish(Context context) {
    }
}
