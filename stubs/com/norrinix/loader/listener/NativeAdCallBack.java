// Stand-in for the ad SDK's native ad handle, as its reward-video page uses it.
package com.norrinix.loader.listener;

import android.view.View;

import com.norrinix.ad.AdInfo;

public interface NativeAdCallBack {

    View getAdView();

    AdInfo getAdInfo();

    void destroyNativeAd();

    void resumeVideo();

    void setOnDislikeListener(OnDislikeListener listener);
}
