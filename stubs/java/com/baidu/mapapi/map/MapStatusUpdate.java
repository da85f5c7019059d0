/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate: a camera change made by
 * MapStatusUpdateFactory and applied with BaiduMap.setMapStatus / animateMapStatus.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    /** New centre, or null to keep it. */
    final LatLng target;
    /** New zoom level, or NaN to keep it. */
    final float zoom;
    /** Region to fit in the view, or null. */
    final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }
}
