// Stand-in for Mob ShareSDK's ShareSDK (cn.sharesdk.framework): nothing is shared, so init only logs.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {

    public static void initSDK(Context context) {
        Log.i("ShareSDK", "init " + context.getPackageName());
    }
}
