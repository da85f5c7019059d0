/*
 * Stand-in for the Baidu map SDK's MapStatus: a snapshot of the camera (centre, zoom level 3-21)
 * and the region the view shows.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {
    public final LatLng target;
    public final float zoom;
    /** The visible region; just the centre while the view has no size. */
    public final LatLngBounds bound;

    MapStatus(LatLng target, float zoom, LatLngBounds bound) {
        this.target = target;
        this.zoom = zoom;
        this.bound = bound;
    }
}
