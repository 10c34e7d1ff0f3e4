// Stand-in for the ad SDK's interstitial listener, as the app implements it.
package com.norrinix.loader.listener;

import java.util.List;

public interface InteractionExpressAdListener {

    void onInteractionExpressAdLoaded(List<InteractionExpressAdCallBack> ads);

    void onFailed(String errorCode, String description);

    void onRenderSuccess(InteractionExpressAdCallBack adCallback);

    void onRenderFail(InteractionExpressAdCallBack adCallback, String msg, int code);

    void onAdShow(InteractionExpressAdCallBack adCallback);

    void onAdClicked(InteractionExpressAdCallBack adCallback);

    void onAdClosed(InteractionExpressAdCallBack adCallback);
}
