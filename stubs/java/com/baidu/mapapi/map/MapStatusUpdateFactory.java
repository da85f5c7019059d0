/*
 * Stand-in for the Baidu map SDK's MapStatusUpdateFactory: makes camera changes (recentre,
 * recentre and zoom, zoom, fit a region).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return new MapStatusUpdate(latLng, Float.NaN, null);
    }

    public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new MapStatusUpdate(latLng, zoom, null);
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(null, zoom, null);
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapStatusUpdate(null, Float.NaN, bounds);
    }
}
