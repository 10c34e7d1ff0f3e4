// Stand-in for the ad SDK's dispatcher of ad events: it keeps the registered listeners.
package com.anyun.immo;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class AdEventDispatcher {

    private static final AdEventDispatcher INSTANCE = new AdEventDispatcher();
    private final List<AdEventListener> listeners = new ArrayList<>();

    private AdEventDispatcher() {
    }

    public static AdEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(Context context, AdEventListener listener) {
        listeners.add(listener);
        Log.d("AdEventDispatcher", "register " + listener.adInfo.getUuid());
    }
}
