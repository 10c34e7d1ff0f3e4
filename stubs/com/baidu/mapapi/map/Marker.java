// Stand-in for the Baidu Map SDK's Marker: an icon at a position, drawn with its bottom centre on the position.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private final LatLng position;
    private final BitmapDescriptor icon;
    private final int zIndex;
    private String title;

    Marker(BaiduMap map, MarkerOptions options) {
        super(map);
        position = options.position;
        icon = options.icon;
        zIndex = options.zIndex;
        title = options.title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getZIndex() {
        return zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    /** Draws this marker above the others of the same zIndex (the zIndex itself stays). */
    public void setToTop() {
        if (map != null) {
            map.toTop(this);
        }
    }

    /** Whether a tap at view pixel (x, y) falls on this marker's icon. */
    boolean contains(Projection projection, float x, float y) {
        Point anchor = projection.toScreenLocation(position);
        int width = 0;
        int height = 0;
        if (icon != null && !icon.bitmap.isRecycled()) {
            width = icon.bitmap.getWidth();
            height = icon.bitmap.getHeight();
        }
        return x >= anchor.x - width / 2f && x <= anchor.x + width / 2f
                && y >= anchor.y - height && y <= anchor.y;
    }
}
