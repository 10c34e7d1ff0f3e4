/*
 * Adapts a Baidu full-screen video ad to the loader's interaction-ad callback, reading and
 * updating state held by the owning request. Bidding outcomes are forwarded to the ad as success
 * or failure strings, and validity follows the ad's readiness. Rendering either runs at once on
 * the main thread or waits for the video cache through delayed rechecks. Showing registers an
 * event listener for the ad info before calling show, and is refused once the callback is
 * destroyed.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.anyun.immo.AdEventDispatcher;
import com.anyun.immo.AdEventListener;
import com.anyun.immo.LogUtil;
import com.anyun.immo.LossReasonMapper;
import com.anyun.immo.MainThreadRunner;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.norrinix.ad.AdInfo;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;

class FullScreenAdCallback extends InteractionExpressAdCallBack {
    FullScreenAdCallback(BaiduSDKWrapper.AdRequestHandler.FullScreenVideoRequest owner) {
        this.owner = owner;
    }

    /**
     * Holds the request whose ad, flags and retry counter every method reads; the callback keeps
     * no state of its own.
     */
    final BaiduSDKWrapper.AdRequestHandler.FullScreenVideoRequest owner;

    @Override
    public void sendWinNotification(int price, int secPrice) {
        LogUtil.debug(BaiduSDKWrapper.TAG, "requestFullScreenVideoAd#sendWinNotification " +
                "price: " + price + ", secondPrice: " + secPrice);
        // A second price of zero or below is sent as an empty string, so secPrice 0 gives "" while
        // 1200 gives "1200".
        String secPriceStr = "";
        if (secPrice > 0) {
            secPriceStr = String.valueOf(secPrice);
        }
        owner.fullScreenVideoAd.biddingSuccess(secPriceStr);
    }

    @Override
    public void sendLossNotification(int winPrice, int reason, String adnId) {
        LogUtil.debug(BaiduSDKWrapper.TAG, "requestFullScreenVideoAd#sendLossNotification " +
                "price: " + winPrice + ", reason: " + reason + ", adnId: " + adnId);
        // The generic loss reason is translated for this ad source's name before it is reported as
        // a string code.
        int adsourceLossCode = LossReasonMapper.map(owner.parent.wrapper.getAdSourceName(), reason);
        owner.fullScreenVideoAd.biddingFail(String.valueOf(adsourceLossCode));
    }

    @Override
    public boolean isAdValidity() {
        return owner.fullScreenVideoAd.isReady();
    }

    @Override
    protected void renderView() {
        LogUtil.debug(BaiduSDKWrapper.TAG, "requestInteractionExpressAd onInterstitialAdLoad#renderView");
        // Returns without rendering or polling when no render callback is set.
        if (owner.renderCallback == null) {
            return;
        }
        // Polling starts only when the ad is not ready and the video is not marked cached; either
        // condition alone lets rendering go ahead.
        if (!owner.fullScreenVideoAd.isReady() && !owner.videoCached) {
            checkAdCachedWithRetry(owner.fullScreenVideoAd, owner.adInfo, this);
        } else {
            MainThreadRunner.run(new FullScreenAdRenderTask(this, this));
        }
    }

    @Override
    protected void releaseAd() {
        LogUtil.debug(BaiduSDKWrapper.TAG, "requestFullScreenVideoAd onInterstitialAdLoad#releaseAd");
    }

    @Override
    protected boolean showInteractionAd(Activity activity) {
        LogUtil.debug(BaiduSDKWrapper.TAG, "requestFullScreenVideoAd onInterstitialAdLoad#showInteractionAd");
        if (isDestroyed()) {
            LogUtil.debug(BaiduSDKWrapper.TAG,
                    "requestFullScreenVideoAd onInterstitialAdLoad#showInteractionAd isDestroyed ignore");
            return false;
        }
        AdEventListener listener = new AdEventListener(owner.adInfo);
        // The listener is registered before show() so it is already in place when showing begins.
        AdEventDispatcher.getInstance().register(owner.parent.wrapper.context, listener);
        owner.fullScreenVideoAd.show();
        return true;
    }

    /**
     * Re-checks the video cache every 500 ms, at most 30 times, unless the download failed.
     */
    final void checkAdCachedWithRetry(FullScreenVideoAd ad, AdInfo sspAd, InteractionExpressAdCallBack adCallBack) {
        LogUtil.debug(BaiduSDKWrapper.TAG, "checkAdCached. uuid: " + sspAd.getUuid());
        if (owner.isDownloadFail) {
            LogUtil.debug(BaiduSDKWrapper.TAG, "checkAdCached.isDownloadFail is true uuid: " + sspAd.getUuid());
            return;
        }
        // The counter lives on the owner, so the limit covers every recheck for that request,
        // capping the wait at about 15 seconds.
        if (owner.checkTimes >= 30) {
            LogUtil.debug(BaiduSDKWrapper.TAG, "checkAdCached.checkTimes has reached 30, uuid:" + sspAd.getUuid());
            return;
        }
        // The counter rises before scheduling, so the 30th call is the last one that posts a task.
        owner.checkTimes = owner.checkTimes + 1;
        com.norrinix.common.TaskScheduler.postDelayed(new FullScreenAdCacheCheckTask(this, ad, adCallBack, sspAd), 500L);
    }
}
