// Stand-in for the Baidu Map SDK's MapPoi: a point of interest on the base map (this map has none to tap).
package com.baidu.mapapi.map;

public final class MapPoi {

    private MapPoi() {
    }
}
