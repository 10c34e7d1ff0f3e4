// Stand-in for the Baidu Map SDK's MyLocationConfiguration: how the my-location layer looks.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    /** NORMAL: the map does not follow the position. */
    public enum LocationMode {
        NORMAL
    }

    final LocationMode locationMode;
    final boolean enableDirection;
    /** The icon of the position, or null for the default one. */
    final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
