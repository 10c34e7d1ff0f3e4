// Stand-in for the ad SDK's wrapper around one ad source: the request state that its full-screen callback reads.
package com.norrinix.wrapper;

import android.content.Context;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.norrinix.ad.AdInfo;
import com.norrinix.loader.listener.InteractionExpressAdListener;

class BaiduSDKWrapper {

    static final String TAG = "BaiduSDKWrapper";

    final Context context;

    BaiduSDKWrapper(Context context) {
        this.context = context;
    }

    String getAdSourceName() {
        return "baidu";
    }

    static class AdRequestHandler {

        final BaiduSDKWrapper wrapper;

        AdRequestHandler(BaiduSDKWrapper wrapper) {
            this.wrapper = wrapper;
        }

        static class FullScreenVideoRequest {

            final AdRequestHandler parent;
            final FullScreenVideoAd fullScreenVideoAd;
            final AdInfo adInfo;
            InteractionExpressAdListener renderCallback;
            boolean videoCached;
            boolean isDownloadFail;
            int checkTimes;

            FullScreenVideoRequest(AdRequestHandler parent, FullScreenVideoAd fullScreenVideoAd, AdInfo adInfo) {
                this.parent = parent;
                this.fullScreenVideoAd = fullScreenVideoAd;
                this.adInfo = adInfo;
            }
        }
    }
}
