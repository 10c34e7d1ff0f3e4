// Stand-in for the ad SDK's task that reports a full-screen ad as rendered.
package com.norrinix.wrapper;

import com.norrinix.loader.listener.InteractionExpressAdCallBack;

class FullScreenAdRenderTask implements Runnable {

    private final FullScreenAdCallback callback;
    private final InteractionExpressAdCallBack adCallBack;

    FullScreenAdRenderTask(FullScreenAdCallback callback, InteractionExpressAdCallBack adCallBack) {
        this.callback = callback;
        this.adCallBack = adCallBack;
    }

    @Override
    public void run() {
        if (callback.owner.renderCallback != null) {
            callback.owner.renderCallback.onRenderSuccess(adCallBack);
        }
    }
}
