// Stand-in for the Baidu Map SDK's Overlay: something the code added to a BaiduMap.
package com.baidu.mapapi.map;

public class Overlay {

    /** The map this overlay is on, or null once removed. */
    BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    /** Takes this overlay off its map. */
    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }
}
