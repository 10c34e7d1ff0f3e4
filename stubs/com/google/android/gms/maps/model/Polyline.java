// Stand-in for Google Maps' Polyline: a line through points, kept by the map (nothing is drawn).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final Cap startCap;
    private final Cap endCap;

    /** Made by GoogleMap.addPolyline. */
    public Polyline(PolylineOptions options) {
        points = new ArrayList<LatLng>(options.points);
        width = options.width;
        color = options.color;
        startCap = options.startCap;
        endCap = options.endCap;
    }
}
