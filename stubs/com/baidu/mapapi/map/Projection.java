// Stand-in for the Baidu Map SDK's Projection: maps positions to view pixels for the current camera.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    /** Pixels per degree at a zoom level: the world is 256 * 2^zoom pixels wide. */
    static double pixelsPerDegree(float zoom) {
        return 256 * Math.pow(2, zoom) / 360;
    }

    /** A linear projection: the camera target sits at the view's centre, north is up. */
    public Point toScreenLocation(LatLng latLng) {
        double scale = pixelsPerDegree(status.zoom);
        long x = Math.round(width / 2.0 + (latLng.longitude - status.target.longitude) * scale);
        // Latitude is linear here, unlike the real map's Mercator projection, so away from the
        // target the pixels differ.
        long y = Math.round(height / 2.0 - (latLng.latitude - status.target.latitude) * scale);
        return new Point((int) x, (int) y);
    }
}
