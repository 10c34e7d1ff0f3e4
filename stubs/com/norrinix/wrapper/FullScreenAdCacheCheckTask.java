// Stand-in for the ad SDK's task that checks whether a full-screen video is cached, and retries while it is not.
package com.norrinix.wrapper;

import com.anyun.immo.MainThreadRunner;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.norrinix.ad.AdInfo;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;

class FullScreenAdCacheCheckTask implements Runnable {

    private final FullScreenAdCallback callback;
    private final FullScreenVideoAd ad;
    private final InteractionExpressAdCallBack adCallBack;
    private final AdInfo adInfo;

    FullScreenAdCacheCheckTask(FullScreenAdCallback callback, FullScreenVideoAd ad,
                               InteractionExpressAdCallBack adCallBack, AdInfo adInfo) {
        this.callback = callback;
        this.ad = ad;
        this.adCallBack = adCallBack;
        this.adInfo = adInfo;
    }

    @Override
    public void run() {
        if (ad.isReady()) {
            callback.owner.videoCached = true;
            MainThreadRunner.run(new FullScreenAdRenderTask(callback, adCallBack));
        } else {
            callback.checkAdCachedWithRetry(ad, adInfo, adCallBack);
        }
    }
}
