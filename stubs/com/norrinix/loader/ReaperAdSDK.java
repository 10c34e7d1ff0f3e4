// Stand-in for the ad SDK's entry point: no ad network is reachable here, so every load answers "no ad".
package com.norrinix.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.norrinix.loader.adspace.ReaperAdSpace;
import com.norrinix.loader.listener.InteractionExpressAdListener;

public final class ReaperAdSDK {

    private static final String TAG = "ReaperAdSDK";
    private static LoadManager loadManager;

    private ReaperAdSDK() {
    }

    public static void init(Context context, String appId, String appKey) {
        Log.d(TAG, "init " + appId);
        loadManager = new LoadManager();
    }

    public static boolean isInited() {
        return loadManager != null;
    }

    public static LoadManager getLoadManager() {
        return loadManager;
    }

    public static final class LoadManager {

        public void reportPV(String spaceId) {
            Log.d(TAG, "reportPV " + spaceId);
        }

        /** Answers on the main thread, as the SDK does, with no ad. */
        public void loadInteractionAd(final ReaperAdSpace space, final InteractionExpressAdListener listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailed("-1", "no ad for space " + space.getSpaceId());
                }
            });
        }
    }
}
