// Stand-in for the ad SDK's map of bidding-loss reasons to an ad source's codes: one source, the codes pass through.
package com.anyun.immo;

public final class LossReasonMapper {

    private LossReasonMapper() {
    }

    public static int map(String adSourceName, int reason) {
        return reason;
    }
}
