// Stand-in for Cobub Razor's CommonUtil (com.wbtech.ums): app facts the SDK reports.
package com.wbtech.ums;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommonUtil {

    /** The versionName of the app's package, "" if it cannot be read. */
    public static String getCurVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
