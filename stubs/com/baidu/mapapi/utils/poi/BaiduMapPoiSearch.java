// Stand-in for the Baidu Map SDK's BaiduMapPoiSearch: place search in the Baidu Maps app (only its release call is used).
package com.baidu.mapapi.utils.poi;

import android.content.Context;

public class BaiduMapPoiSearch {

    private BaiduMapPoiSearch() {
    }

    /** Nothing is held between calls, so there is nothing to release. */
    public static void finish(Context context) {
    }
}
