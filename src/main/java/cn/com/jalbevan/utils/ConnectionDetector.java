/*
 * Reports whether the active network is connected, using the ConnectivityManager reached through
 * the application context.
 */
package cn.com.jalbevan.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接检测
 */
public class ConnectionDetector {

    private ConnectionDetector() {
    }

    /** True when a network is connected. */
    public static boolean isConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // No active network gives null, and so false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
