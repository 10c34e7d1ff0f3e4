// Stand-in for the ad SDK's ad space: the id of the place an ad is asked for.
package com.norrinix.loader.adspace;

public class ReaperAdSpace {

    private final String spaceId;

    public ReaperAdSpace(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getSpaceId() {
        return spaceId;
    }
}
