/*
 * Reports whether the GPS location provider is enabled, asking the system LocationManager for it.
 */
package cn.com.jalbevan.utils;

import android.content.Context;
import android.location.LocationManager;

public class GpsIsOpenUtil {

    /**
     * 判断定位服务(GPS)是否已开启
     */
    public static boolean isOPen(Context context) {
        // A null context falls back to Utils.getContext().
        if (context == null) {
            context = Utils.getContext();
        }
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Only the GPS provider is checked; network location is ignored.
        if (gps) {
            return true;
        }
        return false;
    }
}
