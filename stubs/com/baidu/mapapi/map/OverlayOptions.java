// Stand-in for the Baidu Map SDK's OverlayOptions: the description of an overlay, given to BaiduMap.addOverlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    /** Makes the overlay these options describe, on the given map. */
    abstract Overlay create(BaiduMap map);
}
