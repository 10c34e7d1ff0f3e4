// Stand-in for the Baidu Map SDK's BaiduMapRoutePlan: opens a route in the Baidu Maps app, which must be installed.
package com.baidu.mapapi.utils.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapRoutePlan {

    private BaiduMapRoutePlan() {
    }

    /**
     * Opens walking directions in the Baidu Maps app.
     *
     * @throws IllegalStateException when no installed app takes the directions (the Baidu Maps app is missing)
     */
    public static void openBaiduMapWalkingRoute(RouteParaOption para, Context context) {
        Uri uri = new Uri.Builder().scheme("baidumap").authority("map").path("direction")
                .appendQueryParameter("origin", para.startPoint.latitude + "," + para.startPoint.longitude)
                .appendQueryParameter("destination", para.endPoint.latitude + "," + para.endPoint.longitude)
                .appendQueryParameter("coord_type", "bd09ll")
                .appendQueryParameter("mode", "walking")
                .appendQueryParameter("region", para.cityName)
                .appendQueryParameter("src", context.getPackageName())
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new IllegalStateException("The Baidu Maps app is not installed");
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Nothing is held between calls, so there is nothing to release. */
    public static void finish(Context context) {
    }
}
