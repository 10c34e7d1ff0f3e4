// Stand-in for the Baidu Map SDK's SDKInitializer: keeps the application context the map classes load resources with.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context appContext;

    private SDKInitializer() {
    }

    /** May be called any number of times; the last call's application context is kept. */
    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The context given to initialize(), or null before the first call. */
    public static Context getContext() {
        return appContext;
    }
}
