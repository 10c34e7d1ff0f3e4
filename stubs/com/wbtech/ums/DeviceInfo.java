// Stand-in for Cobub Razor's DeviceInfo (com.wbtech.ums): the device id the SDK reports.
package com.wbtech.ums;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {

    /** The ANDROID_ID seen by the context UmsAgent.init got; "" before init or when there is none. */
    public static String getDeviceIMEI() {
        Context context = UmsAgent.getContext();
        if (context == null) {
            return "";
        }
        // Uses ANDROID_ID, where Razor's version reads the IMEI through TelephonyManager.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
