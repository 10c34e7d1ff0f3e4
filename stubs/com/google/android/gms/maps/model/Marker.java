// Stand-in for Google Maps' Marker: an icon on a GoogleMap, drawn with its bottom centre on its position.
package com.google.android.gms.maps.model;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap map;
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private Object tag;

    /** Made by GoogleMap.addMarker. */
    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        title = options.title;
        icon = options.icon;
    }

    /** Takes the marker (and its info window) off the map. */
    public void remove() {
        map.removeMarker(this);
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /** Shows the title above the marker, replacing any other info window; a marker without title has none. */
    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    /** The icon's pixels on the view when the position is at anchor (empty for a marker without icon). */
    public Rect iconBounds(Point anchor) {
        // A marker without an icon gets zero size here, where Google Maps draws its default pin.
        int width = icon == null ? 0 : icon.bitmap.getWidth();
        int height = icon == null ? 0 : icon.bitmap.getHeight();
        return new Rect(anchor.x - width / 2, anchor.y - height, anchor.x + (width + 1) / 2, anchor.y);
    }
}
