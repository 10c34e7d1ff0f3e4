// Stand-in for Google Maps' MapsInitializer: keeps the application context the map classes load resources with.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private static Context appContext;

    private MapsInitializer() {
    }

    /** May be called any number of times; map views call it when they create their map. */
    public static void initialize(Context context) {
        // Returns nothing here, unlike Google Maps, whose initialize reports a status code.
        appContext = context.getApplicationContext();
    }

    /** The context given to initialize(), or null before the first call. */
    public static Context getContext() {
        return appContext;
    }
}
