// Stand-in for Tencent MTA's StatService (com.tencent.stat): analytics events go to the log.
package com.tencent.stat;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Properties;

/**
 * Only logs, where MTA tracks activities and uploads events.
 */
public class StatService {

    private static final String TAG = "StatService";

    public static void registerActivityLifecycleCallbacks(Application application) {
        Log.i(TAG, "registered for " + application.getPackageName());
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        Log.i(TAG, "event " + eventId + " " + properties);
    }
}
