// Stand-in for the Baidu Map SDK's LogoPosition: where a map view puts the map logo.
package com.baidu.mapapi.map;

public enum LogoPosition {
    /**
     * The real enum also lists the other logo positions; only this one exists here.
     */
    logoPostionleftTop
}
