// Stand-in for the ad SDK's listener of one shown ad's events.
package com.anyun.immo;

import com.norrinix.ad.AdInfo;

public class AdEventListener {

    final AdInfo adInfo;

    public AdEventListener(AdInfo adInfo) {
        this.adInfo = adInfo;
    }
}
