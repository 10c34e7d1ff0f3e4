// Stand-in for the ad SDK's ad description: its id and the reward-video countdown.
package com.norrinix.ad;

public class AdInfo {

    private final String uuid;
    private final AdSense adSense;

    public AdInfo(String uuid, int countdownSeconds) {
        this.uuid = uuid;
        this.adSense = new AdSense(new RewardVideoConfig(countdownSeconds));
    }

    public String getUuid() {
        return uuid;
    }

    public AdSense getAdSense() {
        return adSense;
    }

    public static class AdSense {

        private final RewardVideoConfig rewardVideoConfig;

        AdSense(RewardVideoConfig rewardVideoConfig) {
            this.rewardVideoConfig = rewardVideoConfig;
        }

        public RewardVideoConfig getRewardVideoConfig() {
            return rewardVideoConfig;
        }
    }

    public static class RewardVideoConfig {

        private final int countdownSeconds;

        RewardVideoConfig(int countdownSeconds) {
            this.countdownSeconds = countdownSeconds;
        }

        public int getCountdownSeconds() {
            return countdownSeconds;
        }
    }
}
