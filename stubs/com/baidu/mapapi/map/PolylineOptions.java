// Stand-in for the Baidu Map SDK's PolylineOptions: describes a Polyline.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Baidu SDK, which rejects under two points, takes any list.
 */
public final class PolylineOptions extends OverlayOptions {

    int width;
    int color;
    List<LatLng> points = new ArrayList<LatLng>();

    /** Line width in pixels. */
    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
        return this;
    }

    @Override
    Overlay create(BaiduMap map) {
        return new Polyline(map, this);
    }
}
