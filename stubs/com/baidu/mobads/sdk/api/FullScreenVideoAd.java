// Stand-in for the Baidu ad SDK's full-screen video ad, as the ad wrapper calls it.
package com.baidu.mobads.sdk.api;

public interface FullScreenVideoAd {

    boolean isReady();

    void show();

    void biddingSuccess(String secondPrice);

    void biddingFail(String reason);
}
