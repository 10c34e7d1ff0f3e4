// Stand-in for the ad SDK's cache of the ad that its reward-video page shows.
package com.norrinix.cache;

import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.listener.RewardedVideoAdListener;

public final class AdCacheManager {

    private static NativeAdCallBack nativeAdCallBack;
    private static RewardedVideoAdListener rewardedVideoAdListener;

    private AdCacheManager() {
    }

    public static void cache(NativeAdCallBack ad, RewardedVideoAdListener listener) {
        nativeAdCallBack = ad;
        rewardedVideoAdListener = listener;
    }

    public static NativeAdCallBack getNativeAdCallBack() {
        return nativeAdCallBack;
    }

    public static RewardedVideoAdListener getRewardedVideoAdListener() {
        return rewardedVideoAdListener;
    }
}
