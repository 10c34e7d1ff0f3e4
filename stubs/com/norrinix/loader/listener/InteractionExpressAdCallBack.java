// Stand-in for the ad SDK's loaded-interstitial handle; subclasses supply the rendering and showing.
package com.norrinix.loader.listener;

import android.app.Activity;

public abstract class InteractionExpressAdCallBack {

    private boolean destroyed;

    public void render() {
        renderView();
    }

    public void destroy() {
        destroyed = true;
        releaseAd();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean showInteractionExpressAd(Activity activity) {
        return showInteractionAd(activity);
    }

    public void sendWinNotification(int price, int secPrice) {
    }

    public void sendLossNotification(int winPrice, int reason, String adnId) {
    }

    public boolean isAdValidity() {
        return !destroyed;
    }

    protected abstract void renderView();

    protected abstract void releaseAd();

    protected abstract boolean showInteractionAd(Activity activity);
}
