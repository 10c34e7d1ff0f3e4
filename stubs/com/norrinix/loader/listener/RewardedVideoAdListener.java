// Stand-in for the ad SDK's reward-video listener.
package com.norrinix.loader.listener;

public interface RewardedVideoAdListener {

    void onVideoComplete();

    void onRewardVerify(boolean verified, int amount, String name);
}
