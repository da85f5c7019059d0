/*
 * Stand-in for the Baidu map SDK's OverlayOptions: the description of something to add to a
 * BaiduMap (BaiduMap.addOverlay). MarkerOptions is the only kind the stand-in has.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    OverlayOptions() {
    }

    /** Makes the overlay this describes, or throws if the description is incomplete. */
    abstract Overlay createOverlay();
}
